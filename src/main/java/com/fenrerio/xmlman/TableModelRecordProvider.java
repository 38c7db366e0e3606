/*
 * Turns the rows of a Swing TableModel into String[] records, with the column names optionally
 * sent first as a header record. setTableModel caches the column count and a snapshot of the
 * names. setXmlSpecImpl reads the saveHeaders flag and re-runs setTableModel, so either may be
 * called first. startProcessImpl resets the header flag and the row cursor; hasNextRecordImpl and
 * nextRecordImpl then yield the header once, followed by each row in order.
 */
package com.fenrerio.xmlman;

import javax.swing.table.TableModel;

import org.jostraca.util.Internal;

/**
 * <code>TableModelRecordProvider</code> extends the {@link
 * RecordProviderSupport} class, providing records from a
 * <code>TableModel</code>. The column names can optionally be
 * provided as the first record.
 *
 */
public class TableModelRecordProvider
    extends RecordProviderSupport
{
    // -----------------------
    // static fields

    public static final String PROP_TableModel_saveHeaders = "TableModel.saveHeaders";


    // ---------------------------
    // instance fields

    protected TableModel iTableModel = null;

    /**
     * Forced back to false by setTableModel when the model has no columns.
     */
    protected boolean iSaveHeaders = false;

    /**
     * A copy taken in setTableModel; column names changed later are not seen.
     */
    protected String[] iHeaders = null;

    protected boolean iFirstRecord = true;

    /**
     * Fixed when setTableModel runs; if the model later gains columns, records keep the old width.
     */
    protected int iFieldCount = 0;

    /**
     * Counts data rows only; it is cast to int for getValueAt.
     */
    protected long iRecordIndex = 0;


    // ----------------------------
    // constructor

    public TableModelRecordProvider(){

    }


    public TableModelRecordProvider( TableModel pTableModel ){

        setTableModel( pTableModel );
    }


    // ------------------------------
    // instance methods

    public void setTableModel( TableModel pTableModel ){

        iTableModel = Internal.null_arg(pTableModel);

        iFieldCount = iTableModel.getColumnCount();


        // Headers are captured only here; setXmlSpecImpl calls this again for a model given before
        // the spec.
        if( iSaveHeaders && 0 < iFieldCount ){
            iHeaders = new String[iFieldCount];

            for( int i = 0; i < iFieldCount; i++ ){
                iHeaders[i] = iTableModel.getColumnName(i);
            }

        }
        else{
            // A model with zero columns switches headers off, so no empty header record is
            // produced.
            iSaveHeaders = false;
        }
    }


    // -------------------------------


    protected void setXmlSpecImpl(XmlSpec pSpec){

        iSaveHeaders = pSpec.getBooleanProperty(PROP_TableModel_saveHeaders);
        // Re-running setTableModel captures or drops the header snapshot to match the new flag.
        if( null != iTableModel ) setTableModel( iTableModel );
    }


    protected void startProcessImpl(){

        iFirstRecord = true;
        iRecordIndex = 0;
    }


    protected boolean hasNextRecordImpl(){

        // For example, 3 rows with saveHeaders on give 4 records: the header, then rows 0 to 2.
        return
            ( iSaveHeaders && iFirstRecord ) ||
            ( iRecordIndex < iTableModel.getRowCount() );

    }


    protected String[] nextRecordImpl(){

        String[] str;

        // A new array is built on each call, so records kept by a listener never share storage.
        str = new String[iFieldCount];

        if( iSaveHeaders && iFirstRecord ){

            int i = 0;

            while( i < iFieldCount ){

                str[i] = iHeaders[i];
                i++;
            }

            iFirstRecord = false;
        }
        else{

            int i = 0;

            while( i < iFieldCount ){

                // String.valueOf turns a null cell into the text "null".
                str[i] = String.valueOf(iTableModel.getValueAt((int)iRecordIndex,i));
                i++;
            }

            // Only data rows move the cursor; the header record leaves it at 0.
            iRecordIndex++;
        }

        return str;
    }

}
