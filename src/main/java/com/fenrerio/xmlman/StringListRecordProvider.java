package com.fenrerio.xmlman;

import java.util.List;

import org.jostraca.util.Internal;

/**
 * <code>StringListRecordProvider</code> extends the {@link
 * RecordProviderSupport} class providing an implementation of
 * hasNextRecordImpl and nextRecordImpl.
 *
 */
public class StringListRecordProvider
    extends RecordProviderSupport
{


    // --------------------------
    // instance fields

    protected List iData = null;

    protected int iRecordIndex = 0;



    // --------------------------
    // constructors

    public StringListRecordProvider() {
    }


    public StringListRecordProvider( List pData ) {

        setData( pData );
    }


    // ---------------------------
    // instance methods

    /**
     * @param pData, a List of records where each record is a List with 
     * elements cast to String
     */
    public void setData( List pData ) {

        iData = Internal.null_list( pData );
    }



    // -------------------------
    // protected methods

    protected void startProcessImpl() {
        iRecordIndex = 0;
    }


    protected boolean hasNextRecordImpl() {

        // setData must have been called first; the no-argument constructor leaves iData null.
        return iRecordIndex < iData.size();
    }


    protected String[] nextRecordImpl() {

        // This cast is outside the try, so a non-List element surfaces as a plain
        // ClassCastException.
        List line = (List)iData.get( iRecordIndex );

        try {
            // Advanced first, so the index in the error is one past the failing element.
            ++iRecordIndex;
            // The array is sized to the list, so toArray fills it instead of allocating another;
            // the elements must be Strings.
            return (String[])line.toArray( new String[line.size()] );
        }
        catch( ClassCastException pCCE ) {

            throw new XmlManagerException(
              XmlManagerException.CODE_cce_list_record,
              new String[] {
                  "index", String.valueOf(iRecordIndex),
                  "expected", "String[]",
                  "found", 
                  null == line ?
                  "null" :
                  line.getClass().getName() +
                  ":" + line,
              });
        }
    }

}
