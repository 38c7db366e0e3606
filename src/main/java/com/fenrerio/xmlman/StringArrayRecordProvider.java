/*
 * Serves records from a List whose elements must already be String[] arrays, returning each
 * element as it is, in list order. startProcessImpl rewinds the cursor, and hasNextRecordImpl and
 * nextRecordImpl then walk it forward one element per call. An element of another type raises
 * XmlManagerException with CODE_cce_list_record.
 */
package com.fenrerio.xmlman;

import java.util.List;

import org.jostraca.util.Internal;

/**
 * <code>StringArrayRecordProvider</code> extends the {@link
 * RecordProviderSupport} class providing an implementation of
 * hasNextRecordImpl and nextRecordImpl.
 *
 */
public class StringArrayRecordProvider
    extends RecordProviderSupport
{


    // --------------------------
    // instance fields

    protected List iData = null;

    /**
     * Position of the next element to return; it is set back to 0 by startProcessImpl.
     */
    protected int iRecordIndex = 0;


    // --------------------------
    // constructors

    public StringArrayRecordProvider() {

    }

    public StringArrayRecordProvider( List pData ) {

        setData( pData );
    }


    // ---------------------------
    // instance methods

    public void setData( List pData ) {

        iData = Internal.null_list( pData );
    }



    // -------------------------
    // protected methods

    protected void startProcessImpl() {
        iRecordIndex = 0;
    }


    protected boolean hasNextRecordImpl() {

        return iRecordIndex < iData.size();
    }


    protected String[] nextRecordImpl() {

        // Reads before checking any bound, so callers must ask hasNextRecordImpl first; an index
        // past the end throws from the List.
        Object objrec = iData.get(iRecordIndex);

        try {
            // The index is incremented before the cast, so a failing cast reports the one-based
            // position: a bad element at 0 is reported as index "1".
            ++iRecordIndex;
            // A null element passes the cast and is returned as null.
            return (String[])objrec;
        }
        catch( ClassCastException pCCE ) {

            // Details go as name/value pairs: index, expected type, and the found element's class
            // name joined to its toString.
            throw new XmlManagerException( XmlManagerException.CODE_cce_list_record,
                                           new String[] {
                                               "index", String.valueOf(iRecordIndex),
                                               "expected", "String[]",
                                               "found", null == objrec ?
                                               "null" :
                                               objrec.getClass().getName() +
                                               ":" + objrec,
                                           });
        }
    }

}
