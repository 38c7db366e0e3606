package com.fenrerio.xmlman.in;

import org.jostraca.util.PropertySet;
import org.jostraca.util.UserMessageFormatter;

/**
 * Base of the unchecked exceptions of this library: a Code that names a message in the bundle
 * <package>.messages, the named detail values that fill it, and an optional cause. The message
 * of the exception is its user message.
 */
public class XmlManagerBaseException
  extends RuntimeException
{

  /**
   * Names one kind of failure; the name is the key of its message.
   */
  public static class Code
  {
    private String iName;

    public Code( String pName )
    {
      iName = pName;
    }

    public String getName()
    {
      return iName;
    }

    public String toString()
    {
      return iName;
    }
  }


  private Code iCode = null;
  private PropertySet iDetails = null;


  public XmlManagerBaseException()
  {
    this( null, new PropertySet(), null );
  }

  public XmlManagerBaseException( Code pCode )
  {
    this( pCode, new PropertySet(), null );
  }

  /**
   * A PropertySet gives the details; any other object becomes the detail "detail".
   */
  public XmlManagerBaseException( Code pCode, Object pDetail )
  {
    this( pCode, pDetail instanceof PropertySet ? (PropertySet) pDetail
          : new PropertySet( new String[] { "detail", String.valueOf( pDetail ) } ), null );
  }

  public XmlManagerBaseException( Code pCode, String pDetail )
  {
    this( pCode, pDetail, null );
  }

  public XmlManagerBaseException( Code pCode, String pDetail, Throwable pCause )
  {
    this( pCode, new PropertySet( new String[] { "detail", pDetail } ), pCause );
  }

  /**
   * pDetails holds name, value, name, value...
   */
  public XmlManagerBaseException( Code pCode, String[] pDetails )
  {
    this( pCode, new PropertySet( pDetails ), null );
  }

  public XmlManagerBaseException( Code pCode, Throwable pCause )
  {
    this( pCode, new PropertySet(), pCause );
  }

  public XmlManagerBaseException( Code pCode, String[] pDetails, Throwable pCause )
  {
    this( pCode, new PropertySet( pDetails ), pCause );
  }

  public XmlManagerBaseException( Code pCode, PropertySet pDetails, Throwable pCause )
  {
    super( pCause );
    iCode = pCode;
    iDetails = pDetails;
  }

  public XmlManagerBaseException( Throwable pCause )
  {
    this( null, new PropertySet(), pCause );
  }


  public Code getCode()
  {
    return iCode;
  }

  public PropertySet getDetails()
  {
    return iDetails;
  }

  /**
   * The package of the runtime class, which holds the messages bundle.
   */
  public String getPackage()
  {
    return getClass().getPackageName();
  }

  public String getUserMessage()
  {
    return getUserMessageFormatter().format( this );
  }

  public UserMessageFormatter getUserMessageFormatter()
  {
    return new UserMessageFormatter( getPackage() + ".messages" );
  }

  public String getMessage()
  {
    return getUserMessage();
  }
}
