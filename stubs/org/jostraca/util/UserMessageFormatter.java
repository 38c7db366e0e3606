/*
 * Stand-in for org.jostraca.util.UserMessageFormatter of the outside org.jostraca library, which
 * no registry serves. Written from this project's callers: only the members they call.
 */
package org.jostraca.util;

import com.fenrerio.xmlman.in.XmlManagerBaseException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a message key and named values into a readable message, using the messages of a
 * resource bundle. A {name} in a message is replaced by the value of that name; {cause} by the
 * cause of an exception when no value has that name. Formatting never throws.
 */
public class UserMessageFormatter
{
  private static final Pattern sPlaceholder = Pattern.compile( "\\{([^{}]+)\\}" );

  private ResourceBundle iBundle = null;

  /**
   * A bundle that cannot be found leaves the messages as their keys and values.
   */
  public UserMessageFormatter( String pBundleName )
  {
    try
    {
      iBundle = ResourceBundle.getBundle( pBundleName );
    }
    catch( MissingResourceException tExc )
    {
      iBundle = null;
    }
  }

  /**
   * The message of the exception's code, or, for an exception without a code, the text of its
   * cause.
   */
  public String format( XmlManagerBaseException pException )
  {
    Throwable tCause = pException.getCause();
    // the cause's own message: for our exceptions that is their user message
    String tCauseText = null == tCause ? "" :
      ( tCause instanceof XmlManagerBaseException ? tCause.getMessage() : tCause.toString() );

    if( null == pException.getCode() )
    {
      return tCauseText;
    }

    return format( pException.getCode().getName(), pException.getDetails(), tCauseText );
  }

  public String format( String pKey, PropertySet pProperties )
  {
    return format( pKey, pProperties, "" );
  }

  private String format( String pKey, PropertySet pProperties, String pCauseText )
  {
    String tTemplate = null;
    try
    {
      tTemplate = iBundle.getString( pKey );
    }
    catch( RuntimeException tExc )
    {
      // no bundle or no message: the key and the values still tell what happened
      return pKey + " " + pProperties + ( "".equals( pCauseText ) ? "" : " " + pCauseText );
    }

    StringBuffer tMessage = new StringBuffer();
    Matcher tMatcher = sPlaceholder.matcher( tTemplate );
    while( tMatcher.find() )
    {
      String tValue = pProperties.get( tMatcher.group( 1 ) );
      if( null == tValue && "cause".equals( tMatcher.group( 1 ) ) )
      {
        tValue = pCauseText;
      }
      tMatcher.appendReplacement( tMessage, Matcher.quoteReplacement( null == tValue ? "" : tValue ) );
    }
    tMatcher.appendTail( tMessage );

    return tMessage.toString();
  }
}
