/*
 * Carries a name, through Point, together with a text value given at construction.
 */
package com.fenrerio.xmlman.in;

public class EndPoint extends Point {
  private String iText = null;

  public EndPoint(NameInfo nameInfo, String text) {
    super(nameInfo);
    this.iText = text;
  }

  public String getText() { return iText; }
}
