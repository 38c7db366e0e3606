/*
 * Callback contract receiving failed records between start and end notifications.
 */
package com.fenrerio.xmlman;

public interface BadRecordListener
{
  public abstract void startProcess();
  public abstract void handleBadRecord( BadRecord aBadRecord );
  public abstract void endProcess();
}
