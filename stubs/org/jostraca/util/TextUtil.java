/*
 * Stand-in for org.jostraca.util.TextUtil of the outside org.jostraca library, which no
 * registry serves. Written from this project's callers: only the members they call.
 */
package org.jostraca.util;

/**
 * Text helpers.
 */
public class TextUtil
{
  /**
   * Joins the items with ", ": {"a","b"} gives "a, b". A null array gives "".
   */
  public static String array2text( String[] pItems )
  {
    return null == pItems ? "" : String.join( ", ", pItems );
  }
}
