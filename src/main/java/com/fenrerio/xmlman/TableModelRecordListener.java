/*
 * Collects incoming records as rows of an XmlTableModel. The spec's two boolean properties switch
 * the model's header and editable modes, the field names become its column headers, and each
 * record is appended as a row. getTableModel returns that same live model, so rows show up in it
 * as they arrive.
 */
package com.fenrerio.xmlman;

import com.fenrerio.xmlman.in.XmlTableModel;

import javax.swing.table.TableModel;

/**
 * <code>TableModelRecordListener</code> implements the {@link
 * RecordListener} interface, storing records in a <code>TableModel</code>.
 *
 */
public class TableModelRecordListener
    extends RecordListenerSupport
{
    // -----------------------
    // static fields

    public static final String PROP_TableModel_dataHasHeaders = "TableModel.dataHasHeaders";

    /**
     * Both property names are read as booleans through XmlSpec.getBooleanProperty, which yields
     * false when the property was never set.
     */
    public static final String PROP_TableModel_editable = "TableModel.editable";


    // ---------------------------
    // instance fields

    protected XmlTableModel iTableModel = null;


    // ----------------------------
    // constructor

    public TableModelRecordListener(){
        iTableModel = new XmlTableModel();
    }


    // ------------------------------
    // instance methods

    public TableModel getTableModel(){

        return iTableModel;
    }


    public String toString() {

        return
            "TableModelRecordListener[rows="+iTableModel.getRowCount()+
            ",cols="+iTableModel.getColumnCount()+
            "]";
    }


    // -------------------------------
    // implement callbacks

    protected void setXmlSpecImpl(XmlSpec pSpec){

        // getBooleanProperty casts the stored value to Boolean, so these properties must be set
        // through the boolean setProperty overload.
        iTableModel.setDataHasHeaders(pSpec.getBooleanProperty(PROP_TableModel_dataHasHeaders));
        iTableModel.setEditable(pSpec.getBooleanProperty(PROP_TableModel_editable));
    }


    protected void setFieldNamesImpl(String[] pFieldNames){

        // The column headers come only from this callback; the records themselves are never read
        // for header names.
        iTableModel.setHeaders(pFieldNames);
    }


    protected BadRecord handleRecordImpl(String[] pRecord,long pRecordCount){

        // Every record is stored as it arrives, and null is returned, so this listener never
        // produces a BadRecord.
        iTableModel.addRecord(pRecord);

        return null;
    }
}
