/*
 * Holds an element node in the tree the parser tracks, or a standalone value node built from a
 * string, with its name, depth, language, an optional value and a fixed flag. Each node counts its
 * children per name in a map. incrementPosition hands out a 1-based position among same-named
 * siblings, and getChildPosition reports the last one given. Equality compares name, depth, child
 * position and value, but not language or the fixed flag.
 */
package com.fenrerio.xmlman.in;

import java.util.HashMap;

import org.jostraca.util.Internal;

public class TreeNode {

  private NameInfo iName;
  private int iDepth;

  private HashMap iChildPositionMap = new HashMap();
  private int iChildPosition = 0;

  private Object iValue;

  private String iLang;

  private boolean iFixed = false;

  public TreeNode(String aStringValue,boolean aSensitive) {
    // Value nodes get an empty name at depth 0 and no language.
    this(new NameInfo("","","",aSensitive), 0, "" );
    this.iValue = aStringValue;
  }

  public TreeNode(NameInfo aName, int aDepth, String aLang) {
    this.iName = Internal.null_arg( aName );
    this.iDepth = aDepth;
    this.iLang = Internal.null_arg(aLang);
  }

  /**
   * The copy shares the name and value objects but starts with an empty per-name map and an
   * unfixed flag, so later incrementPosition calls on it restart at 1 for every name.
   */
  public TreeNode duplicate(){
    TreeNode dup = new TreeNode(iName, iDepth, iLang );
    dup.iChildPosition = this.iChildPosition;
    dup.iValue = this.iValue;
    return dup;
  }


  public NameInfo getName() {
    return this.iName;
  }

  public int getDepth() {
    return this.iDepth;
  }

  public int getChildPosition() {
    return this.iChildPosition;
  }

  /**
   * Example: calls with names b, c, b give positions 1, 1, 2; names count as the same when
   * NameInfo equality says so.
   */
  public void incrementPosition(NameInfo aName) {
    int pos = 0;

    if( this.iChildPositionMap.containsKey(aName) ) {
      pos = ((Integer) this.iChildPositionMap.get(aName)).intValue();
    }

    pos++;
    this.iChildPositionMap.put(aName, new Integer(pos));

    this.iChildPosition = pos;
  }

  public void setValue(Object aValue) {
    this.iValue = aValue;
  }

  public Object getValue() {
    return this.iValue;
  }

  public void setFixed(boolean aFixed) {
    iFixed = aFixed;
  }

  public boolean isFixed() {
    return iFixed;
  }

  public String getLang() {
    return this.iLang;
  }

  /**
   * A null value prints as an empty string; the navigator uses this text as an element's string
   * value.
   */
  public String toString() {
    return (null == this.iValue) ? "" : String.valueOf(this.iValue);
  }

  public String toDebugString() {
    return "" + this.iName +
           ":d" + this.iDepth +
           "c" + this.iChildPosition +
           "v" + this.iValue;
  }


  public boolean equals(Object aOther){
    boolean matches = false;

    if( aOther instanceof TreeNode) {
      TreeNode tnode = (TreeNode) aOther;

      matches =
        this.iName.equals(tnode.iName) &&
        this.iDepth == tnode.iDepth &&
        this.iChildPosition == tnode.iChildPosition &&
        (null == this.iValue ? null == tnode.iValue : this.iValue.equals(tnode.iValue ) );

    }

    return matches;
  }



}
