package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.tp.BaseXPath;
import com.fenrerio.xmlman.tp.DefaultNavigator;
import com.fenrerio.xmlman.tp.UnsupportedAxisException;
import com.fenrerio.xmlman.tp.XPath;
import com.fenrerio.xmlman.tp.saxpath.SAXPathException;
import com.fenrerio.xmlman.tp.util.AncestorAxisIterator;
import com.fenrerio.xmlman.tp.util.AncestorOrSelfAxisIterator;
import com.fenrerio.xmlman.tp.util.DescendantAxisIterator;
import com.fenrerio.xmlman.tp.util.DescendantOrSelfAxisIterator;
import com.fenrerio.xmlman.tp.util.FollowingAxisIterator;
import com.fenrerio.xmlman.tp.util.FollowingSiblingAxisIterator;
import com.fenrerio.xmlman.tp.util.PrecedingAxisIterator;
import com.fenrerio.xmlman.tp.util.PrecedingSiblingAxisIterator;
import com.fenrerio.xmlman.tp.util.SelfAxisIterator;

import java.util.Iterator;

public class XmlManNavigator extends DefaultNavigator {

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

  public String getAttributeNamespaceUri(Object aElement) {
    return "";
  }

  public String getAttributeName(Object aElement) {
    return "";
  }

  public String getAttributeQName(Object aElement) {
    return "";
  }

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

  public XPath parseXPath(String aXPathExpr) throws SAXPathException {
    return new BaseXPath( aXPathExpr, this );
  }



  public class NoneIterator
    implements Iterator {

    public void remove(){}
    public boolean hasNext(){ return false; }
    public Object next(){ return null; }
  }

}
