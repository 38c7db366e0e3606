/*
 * Stand-in for org.jostraca.util.PropertySet of the outside org.jostraca library, which no
 * registry serves. Written from this project's callers: only the members they call.
 */
package org.jostraca.util;

import java.util.HashMap;

/**
 * Named string values. A value may be null.
 */
public class PropertySet
{
  private HashMap iProperties = new HashMap();

  public PropertySet()
  {
  }

  /**
   * Takes name, value, name, value...; a trailing name without a value gets null.
   */
  public PropertySet( String[] pNameValuePairs )
  {
    for( int tI = 0; tI < pNameValuePairs.length; tI += 2 )
    {
      set( pNameValuePairs[ tI ], tI + 1 < pNameValuePairs.length ? pNameValuePairs[ tI + 1 ] : null );
    }
  }

  public void set( String pName, String pValue )
  {
    iProperties.put( pName, pValue );
  }

  /**
   * Null when the name is not set, or set to null.
   */
  public String get( String pName )
  {
    return (String) iProperties.get( pName );
  }

  public String toString()
  {
    return iProperties.toString();
  }
}
