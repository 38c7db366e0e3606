/*
 * Shared constants: namespace URIs and prefixes, two groups of integer codes whose values overlap,
 * and the wildcard string.
 */
package com.fenrerio.xmlman.in;

public class CoreDef {

  public static final String FENRERIO_NAMESPACE_URI    =  "http://www.fenrerio.com/xmlman";
  public static final String FENRERIO_NAMESPACE_PREFIX = "rb";
  public static final String XML_NAMESPACE_URI           = "http://www.w3.org/XML/1998/namespace";
  public static final String XML_NAMESPACE_PREFIX        = "xml";


  /**
   * Zero is used by the first group only; its other codes run from 1 to 4.
   */
  public static final int NONE = 0;

  public static final int CHILD = 1;
  public static final int DESCEND = 2;
  public static final int DESCENDORSELF = 3;
  public static final int NAMESPACE = 4;

  /**
   * This second group reuses the values 1 and 2, so codes from the two groups must not be mixed.
   */
  public static final int ANY = 1;
  public static final int NAME = 2;

  public static final String STRING_ANY = "*";
}
