/*
 * Writes XML step by step to an OutputStreamWriter. setOutput must come first, then startDocument,
 * nested startElement/text/endElement calls, and finally endDocument, which also closes the writer
 * when iClose is set. Optional pretty-printing uses shared state: nesting depth is kept in
 * iIndentCount, and iIndentOfText records whether text was written inside the current element, so
 * that added newlines never break mixed content. Text and attribute values are escaped by
 * encodeText and encodeAttr. Each write failure surfaces as an XmlManagerException, and the writer
 * is flushed after each step when iFlush is set.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlWriter {

  /**
   * Stays null until setOutput succeeds, so a write before that fails and callers wrap the failure
   * as an internal exception.
   */
  protected OutputStreamWriter iOutputStreamWriter = null;
  protected boolean iFlush = false;
  protected boolean iVerbatimText = true;
  protected boolean iIndent = false;
  protected boolean iClose = true;

  /**
   * Set by startDocument so the first start tag gets no leading newline after the preamble.
   */
  protected boolean iFirstElement = false;
  /**
   * Name of the most recently started element; endElement compares against it to keep an empty
   * element's close tag on the same line as its start tag.
   */
  protected String iLastElement = "";
  protected int iNumIndentSpaces = 2;
  /**
   * -1 means no text has been written at the current nesting level; otherwise it holds the indent
   * count at which text appeared, and no newlines or indentation are added until that level
   * closes.
   */
  protected int iIndentOfText = -1;
  protected int iIndentCount = 0;
  /**
   * indent() takes a prefix of this string, so indentation deeper than its length is capped.
   */
  protected String iIndentString = "                                                                                                                                ";

  public void setOutput(OutputStream outs, String encoding) {
    try {
      iOutputStreamWriter = new OutputStreamWriter(outs, encoding);
    } catch (UnsupportedEncodingException uee) {
      throw new XmlManagerException(XmlManagerException.CODE_bad_encoding,
        new String[]{"encoding", encoding}, uee);
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    }
  } // setOutput()

  public void setFlush(boolean flag) {
    iFlush = flag;
  } // setFlush()

  public void setIndent(boolean flag) {
    iIndent = flag;
  } // setIndent()

  public void setClose(boolean flag) {
    iClose = flag;
  } // setClose()

  public void startDocument(String preamble) {
    try {
      write(preamble);
      // A newline is added only when indenting and the preamble lacks one, so the root element
      // starts on its own line.
      if (iIndent && 0 < preamble.length() && !preamble.endsWith("\n")) {
        write("\n");
      } // if
      iFirstElement = true;
      flush();
    } catch (XmlManagerException xme) {
      throw xme;
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    } // try/catch
  } // startDocument()

  public void endDocument(String postamble) {
    boolean notDone = true;
    try {
      // Mirrors startDocument: the postamble starts on a new line when indenting.
      if (iIndent && 0 < postamble.length() && !postamble.startsWith("\n")) {
        write("\n");
      } // if
      write(postamble);
      flush();
    } catch (XmlManagerException xme) {
      throw xme;
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    } finally {
      // Runs even if writing the postamble failed; an exception thrown here takes the place of one
      // from the try block.
      try {
        if (iClose) {
          iOutputStreamWriter.close();
        } // if
      } catch (IOException ioe) {
        if (notDone) {
          throw new XmlManagerException(XmlManagerException.CODE_osw_flush, ioe);
        } // if
      } catch (Exception ex) {
        if (notDone) {
          throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
        } // if
      } // try/catch
    } // try/finally
  } // endDocument()

  public void startElement(String name, List attrs, Map namespaces) {
    try {
      String prefix = "\n";
      if (iFirstElement) {
        prefix = "";
        iFirstElement = false;
      } // if
      // With indentation on, iIndentCount at 2, no text written and a non-first element, name b
      // becomes "\n  <b".
      String start = (null == namespaces) ?
          ("<" + name) :
          (("<" + name) + formatNamespaces(namespaces))
        ;
      start = (iIndent && -1 == iIndentOfText) ?
          (prefix + indent()) + start :
          start
        ;
      write((start + formatAttrs(attrs)) + ">");
      flush();
      if (iIndent) {
        // The depth grows only after the tag is written, so a start tag uses its parent's
        // indentation and its children are indented one step further.
        iIndentCount += iNumIndentSpaces;
      } // if
      iLastElement = name;
    } catch (XmlManagerException xme) {
      throw xme;
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    } // try/catch
  } // startElement()

  public String formatNamespaces(Map namespaces) {
    String prefix = null;
    String uri = null;
    StringBuffer sb = new StringBuffer();
    for (Iterator ite = namespaces.keySet().iterator(); ite.hasNext(); ) {
      prefix = encodeAttr(String.valueOf(ite.next()));
      uri = encodeAttr(String.valueOf(namespaces.get(prefix)));
      // The xml prefix namespace is predeclared by XML, so it is not written.
      if (!"http://www.w3.org/XML/1998/namespace".equals(uri)) {
        sb.append((((" xmlns:" + prefix) + "=\"") + uri) + "\"");
      } // if
    } // for
    return sb.toString();
  } // formatNamespaces()

  public String formatAttrs(List attrs) {
    if (null == attrs) {
      return "";
    } // if
    int size = attrs.size();
    StringBuffer sb = new StringBuffer();
    ArrayList names = new ArrayList();
    // attrs is a flat list alternating name and value. For example, ["c","1","d"] yields names c
    // and d; d's value index 3 is not below size 3, so the output is ` c="1" d=""`.
    for (int ii = 0; ii < size; ii += 2) {
      names.add(attrs.get(ii));
    } // for
    if (0 < names.size()) {
      String name = null;
      String value = null;
      for (int ii = 0; ii < names.size(); ii++) {
        name = encodeAttr(String.valueOf(names.get(ii)));
        value = ((2 * ii) + 1 < size) ? encodeAttr(String.valueOf(attrs.get((2 * ii) + 1))) : "";
        sb.append((((" " + name) + "=\"") + value) + "\"");
      } // for
    } // if
    return sb.toString();
  } // formatAttrs()

  /**
   * Write the text using a lenient format:
   * text might not retain it's indentation
   * leading or trailing whitespace may be consumed
   */
  public void text(String text) {
    // Null or empty text writes nothing and leaves iIndentOfText unchanged.
    if (null == text || 0 >= text.length()) {
      return;
    } // if
    try {
      // Lines are re-indented only when indenting and verbatim text is off; otherwise the text is
      // written as given.
      if (iIndent && !iVerbatimText) {
        text = indentText(text);
      } // if
      write(encodeText(text));
      flush();
      // Marks this depth as holding text, so start and end tags that follow at or below it are
      // written without newlines.
      iIndentOfText = iIndentCount;
    } catch (XmlManagerException xme) {
      throw xme;
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    } // try/catch
  } // text()

  public void endElement(String name) {
    try {
      if (iIndent) {
        // The depth is decremented before writing, so the close tag lines up with its start tag.
        iIndentCount -= iNumIndentSpaces;
      } // if
      // A newline goes before the close tag only when the element had children and no text. For
      // example, <a><b/></a> closes a on a new line, while <b></b> stays on one line.
      if (iIndent && -1 == iIndentOfText && !iLastElement.equals(name)) {
        write(("\n" + indent()));
      } // if
      write("</" + name + ">");
      flush();
      // Text written inside b at count 4 is cleared when b closes and the count drops to 2, so the
      // parent's close tag is again laid out on its own line.
      if (iIndentOfText >= iIndentCount) {
        iIndentOfText = -1;
      } // if
    } catch (XmlManagerException xme) {
      throw xme;
    } catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    } // try/catch
  } // endElement()

  public static String encodeText(String text) {
    if (null != text) {
      int len = text.length();
      if (0 < len) {
        char ch = (char) (0);
        // Extra capacity of one eighth of the length leaves room for entity expansions.
        StringBuffer sb = new StringBuffer(len + (len / 8));
        for (int ii = 0; ii < len; ii++) {
          switch (ch = text.charAt(ii)) {
            case '<':
              sb.append("&lt;");
              break;
            case '>':
              sb.append("&gt;");
              break;
            case '&':
              sb.append("&amp;");
              break;
            case '"':
              sb.append("&quot;");
              break;
            default:
              sb.append(ch);
              break;
          } // switch
        } // for
        return sb.toString();
      } // if
    } // if
    return "";
  } // encodeText()

  public static String encodeAttr(String attr) {
    if (null != attr) {
      int len = attr.length();
      if (0 < len) {
        char ch = (char) (0);
        StringBuffer sb = new StringBuffer(len + (len / 4));
        for (int ii = 0; ii < len; ii++) {
          switch (ch = attr.charAt(ii)) {
            case '<':
              sb.append("&lt;");
              break;
            case '>':
              sb.append("&gt;");
              break;
            case '&':
              sb.append("&amp;");
              break;
            case '"':
              sb.append("&quot;");
              break;
            // Tab, CR and LF become character references because an XML parser would otherwise
            // normalize them to spaces in attribute values.
            case '\t':
              sb.append("&#9;");
              break;
            case '\r':
              sb.append("&#13;");
              break;
            case '\n':
              sb.append("&#10;");
              break;
            default:
              sb.append(ch);
              break;
          } // switch
        } // for
        return sb.toString();
      } // if
    } // if
    return "";
  } // encodeAttr()

  protected String indent() {
    int len = iIndentCount;
    // Negative counts from unbalanced endElement calls clamp to no indentation.
    if (0 > len) {
      len = 0;
    } else if (iIndentString.length() < len) {
      len = iIndentString.length();
    } // if
    return iIndentString.substring(0, len);
  } // indent()

  protected String indentText(String text) {
    if (null != text && 0 < text.length()) {
      String indent = indent();
      StringBuffer sb = new StringBuffer();
      int pos = -1;
      int pos2 = 0;
      // A leading newline is consumed so it does not yield an empty indented line. For example,
      // "x\ny" with indent "  " becomes "\n  x\n  y".
      if (text.startsWith("\n")) {
        pos = 0;
        pos2 = 1;
      } // if
      while (-1 != (pos = text.indexOf("\n", pos + 1))) {
        sb.append(("\n" + indent) + text.substring(pos2, pos));
        pos2 = pos + 1;
      } // while
      sb.append(("\n" + indent) + text.substring(pos2));
      return sb.toString();
    } // if
    return "";
  } // indentText()

  protected void write(String string) {
    // Null or empty strings are skipped, so callers can pass optional pieces such as an empty
    // preamble.
    if (null != string && 0 < string.length()) {
      try {
        iOutputStreamWriter.write(string, 0, string.length());
      } catch (IOException ioe) {
        throw new XmlManagerException(XmlManagerException.CODE_osw_write,
          new String[]{"content", trimContent(string)}, ioe);
      } // try/catch
    } // if
  } // write()

  protected void flush() {
    if (iFlush) {
      try {
        iOutputStreamWriter.flush();
      } catch (IOException ioe) {
        throw new XmlManagerException(XmlManagerException.CODE_osw_flush, ioe);
      } // try/catch
    } // if
  } // flush()

  /**
   * Shortens content for error messages to 22 characters plus "..." when longer.
   */
  protected String trimContent(String in) {
    if (null != in && 0 < in.length()) {
      int maxlen = 22;
      int len = in.length();
      return (len <= maxlen)
        ? in
        : (in.substring(0, maxlen) + "...")
        ;
    } // if
    return "";
  } // trimContent()

} // class
