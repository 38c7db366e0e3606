package com.fenrerio.xmlman.in;

import javax.swing.table.DefaultTableModel;

/**
 * The TableModel that loadTableModel fills: one row a record. Column names are the headers, or,
 * when the data has headers, the first record. Columns without a header keep the default names
 * (A, B, ...).
 */
public class XmlTableModel extends DefaultTableModel
{
    private boolean iDataHasHeaders = false;
    private boolean iEditable = false;
    private boolean iHeadersPending = true;


    public XmlTableModel()
    {
    }


    public void setDataHasHeaders( boolean pDataHasHeaders )
    {
        iDataHasHeaders = pDataHasHeaders;
    }


    public void setEditable( boolean pEditable )
    {
        iEditable = pEditable;
    }


    public void setHeaders( String[] pHeaders )
    {
        setColumnIdentifiers( pHeaders );
    }


    /**
     * With data headers, the first record gives the column names instead of a row. The model
     * widens to the longest record.
     */
    public void addRecord( String[] pRecord )
    {
        if( iDataHasHeaders && iHeadersPending )
        {
            setHeaders( pRecord );
        }
        else
        {
            if( getColumnCount() < pRecord.length )
            {
                setColumnCount( pRecord.length );
            }
            addRow( pRecord );
        }
        iHeadersPending = false;
    }


    public boolean isCellEditable( int pRow, int pColumn )
    {
        return iEditable;
    }
}
