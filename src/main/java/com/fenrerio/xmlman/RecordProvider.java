package com.fenrerio.xmlman;

/**
 * Gives the records of a save, one at a time, bracketed by startProcess and endProcess.
 *
 * @see RecordProviderSupport
 */
public interface RecordProvider
{
  public abstract void setXmlSpec( XmlSpec aXmlSpec );
  public abstract void setFieldNames( String[] aFieldNames );
  public abstract void startProcess();
  public abstract boolean hasNextRecord();
  public abstract String[] nextRecord();
  public abstract void endProcess();
}
