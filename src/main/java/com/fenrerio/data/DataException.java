package com.fenrerio.data;

import com.fenrerio.xmlman.in.XmlManagerBaseException;

/**
 * Thrown when a data value cannot be converted. Its messages are in com/fenrerio/data/messages.
 */
public class DataException
  extends XmlManagerBaseException
{
  public static final XmlManagerBaseException.Code CODE_sc_null =
    new XmlManagerBaseException.Code( "sc_null" );


  public DataException( XmlManagerBaseException.Code pCode, String[] pDetails )
  {
    super( pCode, pDetails );
  }

  /**
   * Wraps a failure of a conversion; the message is the cause's.
   */
  public DataException( Throwable pCause )
  {
    super( pCause );
  }
}
