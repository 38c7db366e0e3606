/*
 * Base for bad record listeners: a subclass supplies only handleBadRecordImpl and may override the
 * start and end hooks, which do nothing by default. Every failure that reaches a caller is an
 * XmlManagerException.
 */
package com.fenrerio.xmlman;

/**
 * Each public method calls its protected Impl counterpart. XmlManagerExceptions pass through
 * unchanged; anything else is wrapped with the class and method name.
 */
public abstract class BadRecordListenerSupport
  implements BadRecordListener
{

  public void startProcess()
  {
    try
    {
      startProcessImpl();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      // Checked and runtime exceptions alike are wrapped. Rethrowing an XmlManagerException first
      // keeps it from being wrapped twice.
      throw wrap( "startProcessImpl", ex );
    }
  }


  public void handleBadRecord( BadRecord aBadRecord )
  {
    try
    {
      handleBadRecordImpl( aBadRecord );
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw wrap( "handleBadRecordImpl", ex );
    }
  }


  public void endProcess()
  {
    try
    {
      endProcessImpl();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw wrap( "endProcessImpl", ex );
    }
  }


  /* **************************************************
   *  protected
   */

  protected void startProcessImpl() throws Exception
  {
    // no-op
  }

  protected abstract void handleBadRecordImpl( BadRecord aBadRecord ) throws Exception;

  protected void endProcessImpl() throws Exception
  {
    // no-op
  }


  private XmlManagerException wrap( String aMethodName, Exception aCause )
  {
    // The details are name-value pairs. getClass gives the runtime subclass, for example
    // StandardBadRecordListener, so the message names the actual listener and its Impl method, and
    // the cause is kept.
    return new XmlManagerException( XmlManagerException.CODE_badrecordlistener_exception,
                new String[] {
                  "bad-record-listener-class",
                          getClass().getName(),
                  "methodname", aMethodName,
                }, aCause
              );
  }
}
