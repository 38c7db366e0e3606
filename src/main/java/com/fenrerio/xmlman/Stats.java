/*
 * Tracks the record count, the bad-record count and the start and end times of one processing run,
 * and renders them as a one-line summary. clear() gives both dates the same Date object, and that
 * reference identity is how an unfinished run is told apart: getTimeTaken then measures up to the
 * current time, and getSummary reports fin=false. Subclasses update the protected fields. The
 * per-record average divides the time in seconds by the record count.
 */
package com.fenrerio.xmlman;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <code>Stats</code> is the base implementation for JavaBean like statistics data.
 *
 */
public abstract class Stats {

    // ---------------------------
    // instance fields

    protected long iTotalRecords;
    /**
     * Counts records reported as bad; it is zeroed by clear().
     */
    protected long iBadRecords;
    /**
     * Never null after construction, because the constructor calls clear(); getTimeTaken and
     * getSummary dereference it without a check.
     */
    protected Date iStartDate;
    /**
     * Holds the very same object as iStartDate until the run ends, so a subclass must assign a
     * distinct Date to mark the end.
     */
    protected Date iEndDate;


    // ---------------------------
    // constructor

    public Stats() {
        // Without this call both dates would be null and the time methods would throw.
        clear();
    }


    // ----------------------------
    // instance methods

    public long getTotalRecords() {
        return iTotalRecords;
    }

    public long getTotalBadRecords() {
        return iBadRecords;
    }

    public Date getStartDate() {
        return iStartDate;
    }

    public Date getEndDate() {
        return iEndDate;
    }

    public double getAverageTimePerRecordInSeconds() {
        double totalRecords = getTotalRecords();
        // Guards against dividing by zero records; otherwise, for example, 4 records over 2.5
        // seconds give 0.625.
        return (0 == totalRecords)  ? 0d : getTimeTakenInSeconds() / totalRecords;
    }

    public long getTimeTaken() {
        // while the end date is still the start date, measure up to now
        long time = (iEndDate == iStartDate) ?
                (new Date()).getTime() - iStartDate.getTime()
                :
                iEndDate.getTime() - iStartDate.getTime();
        return time;
    }

    public double getTimeTakenInSeconds() {
        // Converts milliseconds to seconds, e.g. 1500 ms becomes 1.5.
        return getTimeTaken() / 1000d;
    }

    public String getSummary() {
        String str;

        try {
            long totalRecords = 0;
            long badRecords = 0;
            Date startTime = null;
            double avgTime = 0;
            double totalTime = 0;
            Date endTime = null;

            endTime = new Date();
            final StringBuffer s = new StringBuffer();
            final String dateFormat = "yyyyMMddHHmmss";
            final SimpleDateFormat df = new SimpleDateFormat(dateFormat);
            // The pattern prints up to four fraction digits and drops trailing zeros, so 0.625
            // prints as "0.625" and 2.0 prints as "2".
            final DecimalFormat dd = new DecimalFormat("0.####");
            try {
                s.append("[XML:Summary");
                // Uses the same identity test as getTimeTaken, so fin=false until a subclass
                // replaces iEndDate.
                boolean finished = iEndDate != iStartDate;
                s.append(":fin=" + finished);
                totalRecords = getTotalRecords();
                s.append(":recs="+totalRecords);
                badRecords= getTotalBadRecords();
                s.append(":bad="+badRecords);
                avgTime = getAverageTimePerRecordInSeconds();
                s.append(":avgsec="+dd.format(avgTime));
                totalTime = getTimeTakenInSeconds();
                s.append(":totalsec="+dd.format(totalTime));
                startTime = getStartDate();
                s.append(":start="+df.format(startTime));
                endTime = getEndDate();
                s.append(":end="+df.format(endTime));
                s.append("]");
            }
            catch(Exception ge) {
                // The fields appended before the failure are kept, and the error closes the
                // bracket, e.g. "[XML:Summary:fin=true:recs=4!ERROR:...]".
                s.append("!ERROR:"+ge.getMessage()+"]");
            }
            finally {
                // A return in finally discards any exception from the try or catch block, so the
                // outer catch only sees failures in the setup lines above.
                return s.toString();
            }
        }
        catch (Exception e) {
            str = "[XML:Summary:!ERROR:"+e.getMessage()+"]";
        }

        return str;
    }



    public String toString() {
        return getSummary();
    }



    // -------------------------------
    // protected methods

    /**
     * clear the statistics
     */
    protected void clear() {
        iTotalRecords = 0;
        iBadRecords = 0;
        iStartDate = new Date();
        // Sharing one Date instance puts the run in the unfinished state.
        iEndDate = iStartDate;
    }


}
