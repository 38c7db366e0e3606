/*
 * Turns the rows of a JDBC result set into string arrays, one per record, for the record provider
 * base class. setResultSet reads the column count and cursor type from the metadata, and the
 * column names when headers are wanted. setXmlSpecImpl reads the two spec flags and reruns
 * setResultSet so that header collection matches them. In a run, startProcessImpl re-arms the
 * header row, and hasNextRecordImpl must come before each nextRecordImpl, because it moves the
 * cursor to the row that is read next. endProcessImpl can rewind a scrollable cursor, and every
 * JDBC failure is rethrown as an XmlManagerException naming the method and its parameters.
 */
package com.fenrerio.xmlman;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.jostraca.util.Internal;

/**
 * Fetch records from a java.sql.ResultSet object.
 */

public class ResultSetRecordProvider extends RecordProviderSupport
{
    //////// PUBLIC SPEC CONSTANTS

    /**
     * XmlSpec Property - boolean to indicate whether the column names
     * (metadata) should be provided as the first record
     */
    public static final String PROP_ResultSet_saveHeaders = "ResultSet.saveHeaders";

    /**
     * XmlSpec Property - boolean to indicate that the
     * ResultSet.beforeFirst() method should be called on completion if
     * the cursor is not of type TYPE_FORWARD_ONLY
     */
    public static final String PROP_ResultSet_resetBeforeFirst = "ResultSet.resetBeforeFirst";


    
    //////// IVAR

    protected ResultSet iResultSet       = null;
    /**
     * Taken from the spec, and cleared by setResultSet when the column count is negative, so it is
     * true only while a header row can be built.
     */
    protected boolean   iSaveHeaders     = false;
    /**
     * Column names stored at indices 1 to iFieldCount to match JDBC numbering; index 0 stays null.
     */
    protected String[]  iHeaders         = null;
    /**
     * True until the header row has been emitted in the current run; startProcessImpl sets it
     * again for each run.
     */
    protected boolean   iFirstRecord     = true;
    /**
     * Column count, and so the length of every array nextRecordImpl returns.
     */
    protected int       iFieldCount      = 0;
    /**
     * The forward-only default makes endProcessImpl skip the rewind until getType has reported a
     * scrollable cursor.
     */
    protected int       iResultSetType   = ResultSet.TYPE_FORWARD_ONLY;
    protected boolean   iResetBeforeFirst = false;

    
    /**
     * Leaves iResultSet null, so setResultSet must be called before any records are read.
     */
    public ResultSetRecordProvider () {}
    public ResultSetRecordProvider (ResultSet rs) 
    {
        setResultSet (rs);
    }


    //////// RESULTSET

    /**
     * Set the resultset to be processed.
     */

    public void setResultSet (ResultSet r) 
    {
        iResultSet = Internal.null_arg(r);
    
        // Get metadata for record headers and extracting values:
        
        ResultSetMetaData rsmd = null;
        
        try { rsmd = iResultSet.getMetaData(); }
        catch (Exception e) {
            throw new XmlManagerException
                (
                 XmlManagerException.CODE_resultset_method,
                 new String[] {
                     "resultset", String.valueOf(iResultSet),
                     "params", "",
                     "method", "getMetaData"
                 },
                 e
                 );
        }

        // A count of zero gives empty records; only a negative count disables headers below.
        try { iFieldCount = rsmd.getColumnCount();}
        catch (Exception e) {
            throw new XmlManagerException 
                (
                 XmlManagerException.CODE_rsmd_method,
                 new String[] {
                     "resultset", String.valueOf(iResultSet),
                     "resultsetmetadata", String.valueOf(rsmd),
                     "params", "",
                     "method", "getColumnCount"
                 },
                 e
                 );
        }
        
        //////// Determine what kind of cursor this is
        
        try {
            iResultSetType = iResultSet.getType();
        }
        catch (Exception e) {
            throw new XmlManagerException 
                (
                 XmlManagerException.CODE_resultset_method,
                 new String[] {
                     "resultset", String.valueOf(iResultSet),
                     "params", "",
                     "method", "getType"
                 },
                 e
                 );
        }


        //////// Get the field labels if they're wanted
        
        if (iSaveHeaders && (-1 < iFieldCount))
        {
            // One extra slot lets each name sit at its JDBC column number; three columns give an
            // array of length 4 with indices 1 to 3 filled.
            iHeaders = new String [iFieldCount + 1];
            
            {
                int i = 1; // yes, jdbc starts counting at 1 ;-)
                try {
                    // i is declared outside the loop so that the exception can report the column
                    // whose name could not be read.
                    for (; i <= iFieldCount; i++) iHeaders[i] = rsmd.getColumnName(i);
                }
                catch (Exception e) {
                    throw new XmlManagerException
                        (
                         XmlManagerException.CODE_rsmd_method,
                         new String[] {
                             "resultset", String.valueOf(iResultSet),
                             "method", "getColumnName",
                             "params", "" + i,
                             "resultsetmetadata", String.valueOf(rsmd)
                         },
                         e
                         );
                }
            }
        }
        else iSaveHeaders = false; // Can't save headers if there aren't any!
        
    }
    
    //////// SPECIFICATION
            
    protected void setXmlSpecImpl (XmlSpec xs) {
        // setResultSet reads iSaveHeaders, so a result set given before the spec is set again for
        // the column names to be collected.
        iSaveHeaders    = xs.getBooleanProperty(PROP_ResultSet_saveHeaders);
        iResetBeforeFirst = xs.getBooleanProperty(PROP_ResultSet_resetBeforeFirst);
        if (null != iResultSet) setResultSet(iResultSet);
    }


    //////// PROVIDE RECORDS

    protected void startProcessImpl () { iFirstRecord = true; }
	/**
	 * While the header row is still due, this reports a record without calling next(), so the
	 * first data row is not skipped. Otherwise next() moves the cursor to the row that
	 * nextRecordImpl reads.
	 */
	protected boolean hasNextRecordImpl () {
		if (iSaveHeaders && iFirstRecord) return true;
		try { return iResultSet.next(); }
		catch (Exception e) {
			throw new XmlManagerException 
			(
				XmlManagerException.CODE_resultset_method,
				new String[] 
				{
					"resultset", String.valueOf(iResultSet),
					"params", "",
					"method", "next"
				},
				e
			);
		}
	}

    /**
     * A fresh array is built on each call, so callers may keep the records they receive.
     */
    protected String[] nextRecordImpl () 
    {
        String[] v = new String[iFieldCount]; 
        if (iSaveHeaders && iFirstRecord) 
        {
            // header names are stored from index 1, as jdbc counts columns
            for (int i = 0; i < iFieldCount; i++) v[i] = iHeaders[i + 1];
            iFirstRecord = false;
        }
        else 
        {
            { 
                int i = 0; 
                try {
                    // String.valueOf turns an SQL NULL from getObject into the text "null" and any
                    // other value into its toString form; i survives the loop so the failing
                    // column can be reported.
                    for (; i < iFieldCount; i++) v[i] = String.valueOf(iResultSet.getObject(i+1));
                }
                catch (Exception e) 
                {
                    throw new XmlManagerException
                    (
                        XmlManagerException.CODE_resultset_method,
                        new String[] 
                        {
                            "resultset", String.valueOf(iResultSet),
                            "method", "getObject",
                            "params", String.valueOf(i+1)
                        },
                        e
                    );
                }
            }
        }
        return v;
    }

	protected void endProcessImpl () {
        if (iResetBeforeFirst) 
        {
            // Only a scrollable cursor can be rewound, so for a forward-only cursor the flag has
            // no effect and beforeFirst is never called.
            if (ResultSet.TYPE_FORWARD_ONLY != iResultSetType)
            {
                try { iResultSet.beforeFirst(); }
                catch (Exception e) {
                    throw new XmlManagerException 
                    (
                        XmlManagerException.CODE_resultset_reset,
                        new String[] 
                        {
                            "resultset", String.valueOf(iResultSet)
                        },
                        e
                    );
                }
            }
        }
    }
}
