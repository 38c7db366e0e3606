/*
 * Builds one record for each matched element end. While the trigger is active, each end point
 * resolves every configured expression name against the target path's context into a string array.
 * That array goes to the record listener with a running record number, and the record is counted
 * in the stats. If the listener returns a bad record or throws, a BadRecord is counted, passed to
 * the bad-record listener when one is set, and thrown as an XmlManagerException unless bad records
 * are ignored.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.BadRecord;
import com.fenrerio.xmlman.BadRecordListener;
import com.fenrerio.xmlman.RecordListener;
import com.fenrerio.xmlman.XmlManagerException;

import org.jostraca.util.Internal;
import org.jostraca.util.PropertySet;

public class RecordTrigger
extends TriggerSupport {

    private String[] iExprNames;

    /**
     * Record numbers start at 1 and rise by one for every record built, good or bad.
     */
    private long iRecordNumber = 1;


    private MutableStats iStats;

    private BadRecordListener iBadRecordListener;
    private RecordListener iRecordListener;
    private boolean iIgnoreBadRecords;

    public RecordTrigger() {
        iExprNames = new String[0];
    }

    
    /**
     * Only the target path and a fresh copy of the names carry over. Stats, listeners, the ignore
     * flag and the counter start at their defaults, so they must be set again on the copy.
     */
    public RecordTrigger copy() {
        RecordTrigger copy = new RecordTrigger();
        
        copy.iTargetPath = this.iTargetPath;
        copy.iExprNames  = new String[this.iExprNames.length];
        System.arraycopy(this.iExprNames,0,copy.iExprNames,0,this.iExprNames.length);

        return copy;
    }

    public void setStats(MutableStats stats) {
        iStats = Internal.null_arg(stats);
    }

    public void setExprNames(String[] exprNames) {
        iExprNames = (String[]) Internal.null_array(exprNames);
    }

    public void setBadRecordListener(BadRecordListener badRecordListener) {
        iBadRecordListener = Internal.null_arg(badRecordListener);
    }

    public void setIgnoreBadRecords(boolean ib) {
        iIgnoreBadRecords = ib;
    }

    public void setRecordListener(RecordListener recordListener) {
        iRecordListener = recordListener;
    }


    /**
     * Start points produce no record; all the work happens at the end point.
     */
    protected void executeImpl(TargetPath targetPath, StartPoint startPoint, DocContext context, boolean active) {
    }


    protected void executeImpl(TargetPath targetPath, EndPoint endPoint, DocContext context, boolean active) {
        BadRecord badRecord;
        if(active){

            int len = iExprNames.length;
            String[] record = new String[len];

            for(int i=0; i<len; i++) {
              String name = iExprNames[i];
              // Values keep the order of iExprNames, so record[i] is the value of the i-th name.
              String val = context.resolve(name,targetPath.getContext(context));
              record[i] = val;
            }

            try {
                // A null return means the listener accepted the record.
                badRecord = iRecordListener.handleRecord(record, iRecordNumber);
            }
            catch( Exception ce ) {

                String userMessage = null;
                // An XmlManagerException supplies its user message; any other exception supplies
                // getMessage(), which may be null.
                if( ce instanceof XmlManagerException ) {
                    userMessage = ((XmlManagerException)ce).getUserMessage();
                }
                else {
                    userMessage = ce.getMessage();
                }

                PropertySet ps  = new PropertySet(new String[]{ "exmsg", userMessage });

                // The exception text is inserted under "exmsg" into the message keyed
                // "unexpected_ex_handlerec".
                String format_exmsg = 
                    new XmlManagerException().getUserMessageFormatter().
                        format("unexpected_ex_handlerec", ps);

                badRecord = new BadRecord(targetPath.getName(), iRecordNumber, record, 
                                          format_exmsg,
                                          ce, BadRecord.UNEXPECTED);
            }

            // The counter advances before the bad-record check, so a record that is thrown still
            // uses up its number.
            iRecordNumber++;

            // Every record is counted here, and bad ones are also counted as bad.
            iStats.addRecord();
            if( null != badRecord ) {

                iStats.addBadRecord();

                if( null != iBadRecordListener ) {
                    iBadRecordListener.handleBadRecord(badRecord);
                }

                if( !iIgnoreBadRecords ) {
                    // Unless ignoring is on, the failure propagates out of end-point handling and
                    // stops the parse.
                    throw new XmlManagerException(XmlManagerException.CODE_bad_record, badRecord);
                }
            }
        }
    }

        
}
