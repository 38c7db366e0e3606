/*
 * Lets Jaxen evaluate XPath over TreeNode objects. Any TreeNode counts as an element whose names
 * come from its NameInfo and whose string value is its toString. Nothing is ever a document,
 * attribute, text, comment, namespace or processing instruction. The child, parent, attribute and
 * namespace axes return an empty NoneIterator, and the remaining axes use Jaxen's stock iterators
 * built on this navigator.
 */
package com.fenrerio.xmlman.in;

import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.util.AncestorAxisIterator;
import org.jaxen.util.AncestorOrSelfAxisIterator;
import org.jaxen.util.DescendantAxisIterator;
import org.jaxen.util.DescendantOrSelfAxisIterator;
import org.jaxen.util.FollowingAxisIterator;
import org.jaxen.util.FollowingSiblingAxisIterator;
import org.jaxen.util.PrecedingAxisIterator;
import org.jaxen.util.PrecedingSiblingAxisIterator;
import org.jaxen.util.SelfAxisIterator;

import java.util.Iterator;

public class XmlManNavigator extends DefaultNavigator {

  /**
   * The document being parsed. Every Context made while an expression is evaluated shares this
   * navigator, so location paths reach their per-document state through it.
   */
  private DocContext iDocContext = null;

  /**
   * Set this before evaluating; until then getDocContext returns null.
   */
  public void setDocContext(DocContext aDocContext) {
    this.iDocContext = aDocContext;
  }

  public DocContext getDocContext() {
    return this.iDocContext;
  }

  /**
   * Objects that are not TreeNodes get an empty URI; the two name getters below use the same
   * empty-string fallback.
   */
  public String getElementNamespaceUri(Object aElement) {
    String uri = "";
    if( aElement instanceof TreeNode ) {
      uri = ((TreeNode) aElement).getName().getNamespaceURI();
    }
    return uri;
  }


  public String getElementName(Object aElement) {
    String name = "";
    if( aElement instanceof TreeNode ) {
      name = ((TreeNode) aElement).getName().getLocalName();
    }
    return name;
  }

  public String getElementQName(Object aElement) {
    String name = "";
    if( aElement instanceof TreeNode ) {
      name = ((TreeNode) aElement).getName().getQName();
    }
    return name;
  }

  /**
   * No node is ever an attribute, so the attribute getters only need to return empty strings.
   */
  public String getAttributeNamespaceUri(Object aElement) {
    return "";
  }

  public String getAttributeName(Object aElement) {
    return "";
  }

  public String getAttributeQName(Object aElement) {
    return "";
  }

  /**
   * Returns false even for the document node TreeContext creates, which is a TreeNode and so reads
   * as an element.
   */
  public boolean isDocument(Object aElement) {
    return false;
  }

  public boolean isElement(Object aElement) {
    boolean isElement = false;
    if( aElement instanceof TreeNode ) {
      isElement = true;
    }
    return isElement;
  }

  public boolean isAttribute(Object aElement) {
    return false;
  }

  public boolean isNamespace(Object aElement) {
    return false;
  }

  public boolean isComment(Object aElement) {
    return false;
  }

  public boolean isText(Object aElement) {
    return false;
  }

  public boolean isProcessingInstruction(Object aElement) {
    return false;
  }

  public String getCommentStringValue(Object aElement) {
    return "";
  }

  /**
   * Uses the object's toString; for a TreeNode that is its value, or empty when the value is null.
   */
  public String getElementStringValue(Object aElement) {
    return (null != aElement) ? String.valueOf(aElement) : "";
  }

  public String getAttributeStringValue(Object aElement) {
    return "";
  }

  public String getNamespaceStringValue(Object aElement) {
    return "";
  }

  public String getTextStringValue(Object aElement) {
    return "";
  }

  public String getNamespacePrefix(Object aElement) {
    return "";
  }

  /**
   * Child and parent steps always select nothing, since TreeNode holds no links to children or a
   * parent.
   */
  public Iterator getChildAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new NoneIterator();
  }

  public Iterator getDescendantAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new DescendantAxisIterator(aContextNode, this);
  }

  public Iterator getParentAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new NoneIterator();
  }

  public Iterator getAncestorAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new AncestorAxisIterator(aContextNode, this);
  }

  public Iterator getFollowingSiblingAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new FollowingSiblingAxisIterator(aContextNode, this);
  }

  public Iterator getPrecedingSiblingAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new PrecedingSiblingAxisIterator(aContextNode, this);
  }

  public Iterator getFollowingAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new FollowingAxisIterator(aContextNode, this);
  }

  public Iterator getPrecedingAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new PrecedingAxisIterator(aContextNode, this);
  }

  public Iterator getAttributeAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new NoneIterator();
  }

  public Iterator getNamespaceAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new NoneIterator();
  }

  /**
   * Yields just the context node, so a step such as self::b tests the current TreeNode's name.
   */
  public Iterator getSelfAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new SelfAxisIterator(aContextNode);
  }

  public Iterator getDescendantOrSelfAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new DescendantOrSelfAxisIterator(aContextNode, this);
  }

  public Iterator getAncestorOrSelfAxisIterator(Object aContextNode)
    throws UnsupportedAxisException {
    return new AncestorOrSelfAxisIterator(aContextNode, this);
  }

  /**
   * Expressions parsed here are bound to this navigator, so they follow the node rules above.
   */
  public XPath parseXPath(String aXPathExpr) throws SAXPathException {
    return new BaseXPath( aXPathExpr, this );
  }



  /**
   * Empty iterator: hasNext is always false, next returns null rather than throwing, and remove
   * does nothing.
   */
  public class NoneIterator
    implements Iterator {

    public void remove(){}
    public boolean hasNext(){ return false; }
    public Object next(){ return null; }
  }

}
