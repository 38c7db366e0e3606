/*
 * Adapts SAX parse events into start and end points for a PointHandler and routes element text to
 * text appenders. Character data is buffered until the next start or end tag, then flushed into
 * the current element's text buffer and to the appenders. Each element installs a frame holding
 * the appenders its start point produced. Appenders that append all also receive nested start and
 * end tags and all descendant text until their own element closes. Nested elements save the
 * parent's text buffer and appender frame on stacks and restore them on close. Failures other than
 * XmlManagerException are wrapped with the internal-exception code.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jostraca.util.Internal;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler {

    private PointHandler iPointHandler = null;
    private DocContext iDocContext = null;

    /**
     * Direct text of the innermost open element; enclosing elements' buffers wait on iTextStack.
     */
    private StringBuffer iCurrentText = null;
    private ArrayList iTextStack = new ArrayList();

    /**
     * SAX may split text into several characters calls; the chunks are joined here and flushed
     * once by previousTextNode.
     */
    private boolean iHasPendingChars = false;
    private StringBuffer iPendingChars = null;
    
    /**
     * Appenders produced by the innermost element's start point; frames of enclosing elements wait
     * on iTextAppenderStack.
     */
    private List iCurrentTextAppenderFrame = null;
    private ArrayList iTextAppenderStack = new ArrayList();

    /**
     * Append-all appenders from every open element; each receives every tag and text chunk beneath
     * its element.
     */
    private ArrayList iAppendAll = new ArrayList();

    private boolean iNamespaceAware = true;

    public SaxHandler(boolean namespaceAware) {
        iNamespaceAware = namespaceAware;
    }

    public void setPointHandler(PointHandler pointHandler) {
        iPointHandler = Internal.null_arg(pointHandler);
    }

    public void setDocContext(DocContext docContext) {
        iDocContext = Internal.null_arg(docContext);
    }

    public void startElement ( final String namespaceURI, final String localName, final String qName, 
                               final Attributes attrs ) throws SAXException {
        // Text before this tag is flushed first, so it reaches the parent element and the parent's
        // appenders before the new frame replaces them.
        previousTextNode();

        try {
            final NameInfo name = new NameInfo(localName, qName, namespaceURI, iNamespaceAware);

            final ArrayList attributeOrder = new ArrayList();
            final HashMap attributes = new HashMap();
            // Attributes are keyed by NameInfo and also listed in document order, which StartPoint
            // uses for wildcard lookups.
            for( int h=0, hend=attrs.getLength(); h<hend; h++ ) {
                NameInfo attribName = new NameInfo(attrs.getLocalName(h), attrs.getQName(h),
                                                   attrs.getURI(h), iNamespaceAware);
                String value = attrs.getValue(h);
                attributes.put(attribName,value);
                attributeOrder.add(attribName);
            }

            // The parent's buffer is saved before this element gets an empty one; iCurrentText is
            // null only before the root element.
            if( null != iCurrentText ) {
                iTextStack.add(iCurrentText);
            }
            iCurrentText = new StringBuffer();

            final StartPoint startPoint = new StartPoint(name,attributes,attributeOrder, iNamespaceAware);

            List textAppenders = iPointHandler.handlePoint(startPoint);

            ArrayList collective = new ArrayList(); // new frame

            if( null != textAppenders ) {
                for( Iterator as = textAppenders.iterator(); as.hasNext(); ) {
                    TextAppender tap = (TextAppender) as.next();
                    // An append-all appender joins the shared list at once, so the loop below
                    // already sends it this element's own start tag.
                    if(tap.appendsAll()) {
                        iAppendAll.add(tap);
                    }
                    collective.add(tap);
                }
            }

            // Execute any collective appenders
            for( Iterator i = iAppendAll.iterator(); i.hasNext(); ) {
                ((TextAppender)i.next()).appendStart(name,attributes);
            }

            // Set the current appender
            if( null != iCurrentTextAppenderFrame ) {
                iTextAppenderStack.add(iCurrentTextAppenderFrame);
            }
            // The new frame is installed after the point handler ran, so its appenders receive
            // only text that follows this start tag.
            iCurrentTextAppenderFrame = collective;

        }
        catch(XmlManagerException exc) {
           throw exc;
        }
        catch(Exception exc) {
           throw new XmlManagerException(XmlManagerException.CODE_internal_exception,exc);
        }


    }

    public void endElement ( final String namespaceURI, final String localName, final String qName ) throws SAXException {
        // Trailing text is flushed into this element before its text is read.
        previousTextNode();

        try {
            final NameInfo name = new NameInfo(localName, qName, namespaceURI, iNamespaceAware);
            // This holds only the element's direct character data, because each child collected
            // its own text in a separate buffer.
            final String text = iCurrentText.toString();
            final EndPoint endPoint = new EndPoint(name, text);

            if( 0 < iTextStack.size() ) {
                // The parent's buffer comes back; at the root's end the stack is empty and the
                // root's buffer stays current.
                iCurrentText = (StringBuffer) iTextStack.remove(iTextStack.size()-1);
            }

            // Execute any collective appenders
            for( Iterator i = iAppendAll.iterator(); i.hasNext(); ) {
                TextAppender tap = (TextAppender)i.next();
                // appendEnd runs before this element's append-all appenders are removed, so they
                // also receive their own closing tag.
                tap.appendEnd(name);
            }

            // Remove any collective appenders
            if( null != iCurrentTextAppenderFrame ) {
                for( Iterator i = iCurrentTextAppenderFrame.iterator(); i.hasNext(); ) {
                    TextAppender tap = (TextAppender) i.next();
                    if(tap.appendsAll()) {
                        iAppendAll.remove(tap);
                    }
                }
            }

            // Complete any active appenders
            if( null != iCurrentTextAppenderFrame ) {
                for( Iterator i = iCurrentTextAppenderFrame.iterator(); i.hasNext(); ) {
                    TextAppender tap = (TextAppender) i.next();
                    // finish is called for every appender in the frame, including append-all ones.
                    tap.finish();
                }
            }
            //Restore the appender on the top if we have one
            if( 0 < iTextAppenderStack.size() ) {
                iCurrentTextAppenderFrame = (List) iTextAppenderStack.remove(iTextAppenderStack.size()-1);
            }
            else {
                // After the root closes no frame remains.
                iCurrentTextAppenderFrame = null;
            }

            // The point handler sees the end point only after the element's appenders have
            // finished.
            iPointHandler.handlePoint(endPoint);

        }
        catch(XmlManagerException exc) {
           throw exc;
        }
        catch(Exception exc) {
           throw new XmlManagerException(XmlManagerException.CODE_internal_exception,exc);
        }
        
    }

    public void characters ( char[] ch, int start, int length ) throws SAXException {

        try {

            // Zero-length chunks are ignored and never start a pending buffer.
            if( 0 < length ) {

                String str = new String(ch,start,length);

                // The first chunk after a flush starts a new buffer; later chunks append to it.
                if(!iHasPendingChars) {
                    iPendingChars = new StringBuffer();
                }
                iHasPendingChars = true;
                iPendingChars.append(str);
            }
        }
        catch(XmlManagerException exc) {
           throw exc;
        }
        catch(Exception exc) {
           throw new XmlManagerException(XmlManagerException.CODE_internal_exception,exc);
        }
    }


    /**
     * Delivers buffered text once: to the current element's buffer, to each frame appender that
     * does not append all, then to every append-all appender. Append-all appenders are skipped in
     * the frame because they are also in iAppendAll and would otherwise get the text twice.
     */
    private void previousTextNode() {
        try {
            if(iHasPendingChars) {
                String str = iPendingChars.toString();
                iCurrentText.append(str);

                if( null != iCurrentTextAppenderFrame ) {
                    for( Iterator i = iCurrentTextAppenderFrame.iterator(); i.hasNext(); ) {
                        TextAppender tap = (TextAppender)i.next();
                        if(tap.appendsAll()) {
                            continue;
                        }
                        tap.append(str,iDocContext);
                    }

                }

                // Execute any collective appenders
                for( Iterator i = iAppendAll.iterator(); i.hasNext(); ) {
                    TextAppender tap = (TextAppender)i.next();
                    tap.append(str,iDocContext);
                }

            }

            // The flag is cleared even when nothing was pending, so the next characters call opens
            // a fresh buffer.
            iHasPendingChars = false;
        }
        catch(XmlManagerException exc) {
           throw exc;
        }
        catch(Exception exc) {
           throw new XmlManagerException(XmlManagerException.CODE_internal_exception,exc);
        }
    }


}
