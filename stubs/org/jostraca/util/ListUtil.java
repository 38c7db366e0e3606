/*
 * Stand-in for org.jostraca.util.ListUtil of the outside org.jostraca library, which no
 * registry serves. Written from this project's callers: only the members they call.
 */
package org.jostraca.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes new, modifiable lists of the given items, nulls included.
 */
public class ListUtil
{
  public static List make( Object pItem0 )
  {
    return makeList( pItem0 );
  }

  public static List make( Object pItem0, Object pItem1 )
  {
    return makeList( pItem0, pItem1 );
  }

  public static List make( Object pItem0, Object pItem1, Object pItem2 )
  {
    return makeList( pItem0, pItem1, pItem2 );
  }

  private static List makeList( Object... pItems )
  {
    return new ArrayList( Arrays.asList( pItems ) );
  }
}
