package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.Stats;

import java.util.Date;

/**
 * The Stats that a load or save updates as it runs.
 */
public class MutableStats extends Stats {

    public MutableStats() {
        super();
    }

    /**
     * Starts the clock; until endProcess the end date is the start date, which marks a run in
     * progress.
     */
    public void startProcess() {
        iStartDate = new Date();
        iEndDate = iStartDate;
    }

    public void endProcess() {
        iEndDate = new Date();
    }

    public void addRecord() {
        iTotalRecords++;
    }

    public void addBadRecord() {
        iBadRecords++;
    }

    public void clear() {
        super.clear();
    }
}
