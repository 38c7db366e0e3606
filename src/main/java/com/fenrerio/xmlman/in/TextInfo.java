/*
 * Pairs a text-handling mode code with an optional Condition; the Condition constructor always
 * sets the mode to CHILD_PRED, while the int constructor leaves the condition null.
 */
package com.fenrerio.xmlman.in;

public class TextInfo {

  public final static int CONCAT_DESCEND  = 1;
  public final static int CONCAT_CHILD    = 2;
  public final static int CHILD_PRED      = 3;
  public final static int AS_XML          = 4;


  private int iType;
  private Condition iCondition;

  public TextInfo( int aType ) {
    this.iType = aType;
  }

  public TextInfo(Condition aCondition) {
    this.iType = CHILD_PRED;
    this.iCondition = aCondition;
  }


  public int getType() {
    return this.iType;
  }

  public Condition getCondition() { return this.iCondition; }


  /**
   * Prints e.g. "#2", with the condition's text appended only when one is set.
   */
  public String toString() {
    return "#" + this.iType +
    ((null != this.iCondition) ? ""+this.iCondition : "");
  }


}
