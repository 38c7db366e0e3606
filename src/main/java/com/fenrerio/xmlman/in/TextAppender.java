package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import org.jaxen.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the text of a matched target, either as plain text
 * or, for complete content, as XML written to a byte buffer.
 */
public class TextAppender {

  /**
   * The same encoding writes the XML and decodes the buffer in getText, so the two stay
   * consistent.
   */
  private static String DEFAULT_ENCODING = "UTF-8";

  private static int sInstanceCount = 0;

  private TextInfo iTextInfo;
  private StringBuffer iTextBuffer;
  private String iEncoding = DEFAULT_ENCODING;
  private ByteArrayOutputStream iBAOS;
  private XmlWriter iXmlWriter;
  private PartContext iPartContext;
  private int iInstanceNum = sInstanceCount++;

  /**
   * Copies the part context if one is given. Otherwise it starts a new one at position 1 from a
   * copy of pContext, which must then not be null. AS_XML writes XML into a byte buffer, and all
   * other types use a string buffer.
   */
  public TextAppender( TextInfo pTextInfo, PartContext pPartContext,Context pContext) {

    iTextInfo = pTextInfo;

    if( null != pPartContext ) {
      iPartContext = pPartContext.duplicate();
    } else {
      iPartContext = new PartContext(-1);
      iPartContext.setContext(pContext.duplicate());
      iPartContext.setPosition(1);
    }

    if( TextInfo.AS_XML == pTextInfo.getType() ) {
      iBAOS = new ByteArrayOutputStream();
      iXmlWriter = new XmlWriter();
      iXmlWriter.setOutput(iBAOS,iEncoding);

      iXmlWriter.startDocument("");
    } else {
      iTextBuffer = new StringBuffer();
    }
  }

  public boolean appendsAll() {
    int aType = iTextInfo.getType();

    return TextInfo.CONCAT_DESCEND == aType || TextInfo.AS_XML == aType;
  }

  /**
   * CHILD_PRED replaces the text with the latest piece that passes the condition, so only the last
   * one is kept. The position advances on every call, even for null text.
   */
  public void append(String pText,DocContext pDocContext) {
    if( null != pText ) {
      int aType = iTextInfo.getType();

      if( TextInfo.CHILD_PRED == aType ) {
        if( iTextInfo.getCondition().isMatch(iPartContext,pDocContext) ) {
          iTextBuffer = new StringBuffer(pText);
        }

      } else if( TextInfo.AS_XML == aType ) {
        iXmlWriter.text(pText);

      } else {
        iTextBuffer.append(pText);
      }
    }

    if( null != iPartContext ) {
      iPartContext.setPosition(iPartContext.getPosition()+1);
    }
  }

  public void appendStart( NameInfo pNameInfo, Map pAttributeMap ) {
    if( TextInfo.AS_XML == iTextInfo.getType() ) {
      iXmlWriter.startElement( pNameInfo.getQName(), flatten(pAttributeMap), null );
    }
  }
  public void appendEnd( NameInfo pNameInfo ) {
    if( TextInfo.AS_XML == iTextInfo.getType() ) {
      iXmlWriter.endElement( pNameInfo.getQName() );
    }
  }

  /**
   * Ends the XML document and closes the buffer. XmlManagerException passes through, and other
   * failures are wrapped in it.
   */
  public void finish() {
    try {
      if( null != iXmlWriter ) {
        iXmlWriter.endDocument("");
      }
      if( null != iBAOS ) {
        iBAOS.close();
      }
    } catch(XmlManagerException e) {
      throw e;
    } catch(Exception e) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception,e);
    }
  }

  public String getText() {
    String aText = "";
    if( null != iTextBuffer ) {
      aText = iTextBuffer.toString();
    } else if( null != iXmlWriter ) {
      try {
        aText = iBAOS.toString(iEncoding);
      } catch(XmlManagerException e) {
        throw e;
      } catch(Exception e) {
        throw new XmlManagerException(XmlManagerException.CODE_internal_exception,e);
      }
    }
    return aText;
  }

  public String toString() {
    return "TA:"+iInstanceNum+":"+iTextInfo+":"+getText().replace('\n','~');
  }

  public int getInstanceNum() { return iInstanceNum; }

  /**
   * Gives key, value, key, value… in the map's iteration order.
   */
  private List flatten(Map pAttributeMap) {
    ArrayList aList = new ArrayList();

    for( Iterator i = pAttributeMap.keySet().iterator() ; i.hasNext() ; ) {
      Object aKey = i.next();

      aList.add(aKey);
      aList.add(pAttributeMap.get(aKey));
    }

    return aList;
  }
}
