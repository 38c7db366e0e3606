package com.fenrerio.xmlman;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>StringArrayRecordListener</code> implements the {@link
 * RecordListener} interface, allowing XML records to be stored in a
 * <code>List</code> as <code>String[]</code> objects.
 *
 */
public class StringArrayRecordListener
    extends RecordListenerSupport
{

    // --------------------------------
    // instance fields

    protected ArrayList iRecords;


    public StringArrayRecordListener() {

        iRecords = new ArrayList();
    }


    /**
     * Returns the live list, so records added later appear in it.
     */
    public List getRecords() {
        return iRecords;
    }


    // ----------------------------------
    // instance methods

    public String toString() {
        return "StringArrayRecordListener[size=" +
            iRecords.size() + "]";
    }


    // ----------------------------------
    // protected methods

    protected BadRecord handleRecordImpl(String[] pRecord, long pRecordCount) {
        // The array is stored as given, so later changes to it show in the list.
        iRecords.add(pRecord);
        // Always null: no record is reported as bad here.
        return null;
    }

}
