/*
 * Supplies new XmlWriter instances, made by reflection from a configurable class that defaults to
 * XmlWriter. It also supplies a SAXParserFactory that is created on first request and then reused.
 * A setter can replace either one.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;

import javax.xml.parsers.SAXParserFactory;

import org.jostraca.util.Internal;

public class XmlManagerStore extends XmlManagerStoreBase {

  private Class iXmlWriterClass = XmlWriter.class;
  private SAXParserFactory iSAXParserFactory = null;


  public XmlWriter newXmlWriter() {
    XmlWriter xw = null;

    try {
      // Needs a public no-argument constructor; any failure, including a class that is not an
      // XmlWriter, is reported with the class name and the cause's message.
      xw = (XmlWriter) this.iXmlWriterClass.newInstance();
    }
    catch(Exception e) {
      throw new XmlManagerException(XmlManagerException.CODE_new_xmlwrtr,
                                    new String[] { "xw-class", this.iXmlWriterClass.getName(),
                                                   "errmsg", e.getMessage() });
    }

    return xw;
  }

  /**
   * Takes effect on the next newXmlWriter call; writers already made keep their class.
   */
  public void setXmlWriterClass(Class aClass) {
    this.iXmlWriterClass = Internal.null_arg(aClass);
  }




  public SAXParserFactory getSAXParserFactory() {

    // Created once and cached; a factory given to setSAXParserFactory is returned instead and
    // never replaced here.
    if(null == this.iSAXParserFactory) {
      try {
        this.iSAXParserFactory = SAXParserFactory.newInstance();
      }
      catch(Exception e) {
        throw new XmlManagerException(XmlManagerException.CODE_new_saxpf,
                                      new String[] { "saxpf-class", SAXParserFactory.class.getName(),
                                                     "errmsg", e.getMessage() });
      }
    }

    return this.iSAXParserFactory;
  }

  public void setSAXParserFactory(SAXParserFactory aSAXParserFactory) {
    this.iSAXParserFactory = Internal.null_arg(aSAXParserFactory);
  }


}
