package com.fenrerio.xmlman.in;

/**
 * The name of an element, attribute or variable. When namespace aware, names are the same when
 * local name and namespace URI are; otherwise when the qualified names are.
 */
public class NameInfo {

  private String iLocalName;
  private String iQName;
  private String iNamespaceURI;
  private boolean iNamespaceAware;

  /**
   * An empty qualified name is taken to be the local name.
   */
  public NameInfo(String aLocalName, String aQName, String aNamespaceURI, boolean aNamespaceAware) {
    this.iLocalName = aLocalName;
    this.iQName = "".equals(aQName) ? aLocalName : aQName;
    this.iNamespaceURI = aNamespaceURI;
    this.iNamespaceAware = aNamespaceAware;
  }

  public String getLocalName() { return iLocalName; }
  public String getQName() { return iQName; }
  public String getNamespaceURI() { return iNamespaceURI; }

  /**
   * True when this name is one the part looks for; a part that tests for any name (*) matches
   * every name, or, with a prefix, every name in that prefix's namespace.
   */
  public boolean nameMatch(PathPart aPart) {
    if( CoreDef.ANY == aPart.getTest() ) {
      return !iNamespaceAware || "".equals(aPart.getPrefix()) ||
        iNamespaceURI.equals(aPart.getNamespaceURI());
    }
    return iNamespaceAware ?
      iLocalName.equals(aPart.getLocalName()) && iNamespaceURI.equals(aPart.getNamespaceURI()) :
      iQName.equals(aPart.getQName());
  }

  public boolean equals(Object aOther) {
    if( !(aOther instanceof NameInfo) ) {
      return false;
    }
    NameInfo other = (NameInfo) aOther;
    return iNamespaceAware ?
      iLocalName.equals(other.iLocalName) && iNamespaceURI.equals(other.iNamespaceURI) :
      iQName.equals(other.iQName);
  }

  public int hashCode() {
    return iNamespaceAware ? (iLocalName + "}" + iNamespaceURI).hashCode() : iQName.hashCode();
  }

  public String debugString() {
    return "{" + iNamespaceURI + "}" + iLocalName + "(" + iQName + ")";
  }

  public String toString() {
    return iQName;
  }
}
