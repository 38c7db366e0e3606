package com.fenrerio.xmlman;

/**
 * The default bad record listener. It keeps nothing: whether a bad record stops the process is
 * decided by the ignorebadrecords setting, and the count is in the Stats.
 */
public class StandardBadRecordListener
  extends BadRecordListenerSupport
{
  protected void handleBadRecordImpl( BadRecord aBadRecord )
  {
    // no-op
  }
}
