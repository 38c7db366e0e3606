/*
 * Collects every record as a row of an XmlResultSet exposed through the JDBC ResultSet interface,
 * so processed XML can be read as a result set. Field names become the column headers, and the
 * ResultSet.dataHasHeaders property is passed on to the result set.
 */
package com.fenrerio.xmlman;

import com.fenrerio.xmlman.in.XmlResultSet;

import java.sql.ResultSet;

public class ResultSetRecordListener
  extends RecordListenerSupport
{
  public static final String PROP_ResultSet_dataHasHeaders =
                             "ResultSet.dataHasHeaders";

  protected XmlResultSet iResultSet = null;


  public ResultSetRecordListener()
  {
    iResultSet = new XmlResultSet();
  }

  public ResultSet getResultSet()
  {
    return iResultSet;
  }

  public String toString()
  {
    return "ResultSetRecordListener[size=" +
             iResultSet.getRowCount() + "]";
  }


  /* **************************************************
   *  protected
   */

  protected void setXmlSpecImpl( XmlSpec aXmlSpec )
  {
    iResultSet.setDataHasHeaders(
       aXmlSpec.getBooleanProperty( PROP_ResultSet_dataHasHeaders )
    );
  }


  protected void setFieldNamesImpl( String[] aFieldNames )
  {
    iResultSet.setHeaders( aFieldNames );
  }


  protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
  {
    iResultSet.addRecord( aRecord );
    // Never reports a bad record.
    return null;
  }

}
