/*
 * Stand-in for org.jostraca.util.Internal of the outside org.jostraca library, which no
 * registry serves. Written from this project's callers: only the members they call.
 */
package org.jostraca.util;

import java.util.List;

/**
 * Argument and state checks that fail with an unchecked exception.
 */
public class Internal
{
  /**
   * Returns the argument, or throws IllegalArgumentException when it is null.
   */
  public static <T> T null_arg( T pArg )
  {
    if( null == pArg )
    {
      throw new IllegalArgumentException( "null argument" );
    }
    return pArg;
  }

  /**
   * Rejects a null array; its elements may be null.
   */
  public static Object[] null_array( Object[] pArray )
  {
    return null_arg( pArray );
  }

  /**
   * Rejects a null list; its elements may be null.
   */
  public static List null_list( List pList )
  {
    return null_arg( pList );
  }

  /**
   * Throws IllegalStateException when a field that must have been set is null.
   */
  public static void null_state( Object pState )
  {
    if( null == pState )
    {
      throw new IllegalStateException( "required state is not set" );
    }
  }
}
