package com.fenrerio.xmlman;

/**
 * Receives the records of a load, one at a time, bracketed by startProcess and endProcess.
 *
 * @see RecordListenerSupport
 */
public interface RecordListener
{
  public abstract void setXmlSpec( XmlSpec aXmlSpec );
  public abstract void setFieldNames( String[] aFieldNames );
  public abstract void startProcess();

  /**
   * Returns null when the record is accepted, or a BadRecord that tells why it is not.
   */
  public abstract BadRecord handleRecord( String[] aRecord, long aRecordNumber );
  public abstract void endProcess();
}
