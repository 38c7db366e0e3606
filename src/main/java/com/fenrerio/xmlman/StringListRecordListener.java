package com.fenrerio.xmlman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>StringListRecordListener</code> implements the
 * <code>RecordListener</code> interface, allowing XML records to be
 * stored in a <code>List</code> as <code>List</code> objects.
 *
 */
public class StringListRecordListener
    extends RecordListenerSupport
{

    // --------------------------------
    // instance fields

    protected ArrayList iRecords;


    public StringListRecordListener() {

        iRecords = new ArrayList();
    }


    public List getRecords() {
        return iRecords;
    }


    // ----------------------------------
    // instance methods

    public String toString() {
        return "StringListRecordListener[size=" +
            iRecords.size() + "]";
    }


    // ----------------------------------
    // protected methods

    protected BadRecord handleRecordImpl(String[] pRecord, long pRecordCount) {

        // Arrays.asList gives a fixed-size view backed by the array, so later changes to the array
        // show in the stored list, and adding to or removing from that list throws.
        iRecords.add( Arrays.asList(pRecord) );

        // Always null: no record is reported as bad here.
        return null;
    }
}
