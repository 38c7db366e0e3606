package com.fenrerio.xmlman;

import com.fenrerio.xmlman.in.XmlManagerBaseException;

import java.util.Arrays;

import org.jostraca.util.PropertySet;
import org.jostraca.util.UserMessageFormatter;

/**
 * A <code>XmlManagerException</code> can be thrown by
 * <code>XmlManager</code> objects.<br> The exception will have its own <code>Code</code> and
 * <code>UserMessageFormatter</code> implementation.
 *
 */
public class XmlManagerException
        extends XmlManagerBaseException {


    // ------------------------------
    // static fields

    /** Shared UserMessageFormatter, created on first use by {@link #getUserMessageFormatter}. */
    private static UserMessageFormatter
      sUserMessageFormatter = null;




    // ----------------------------
    // instance fields

    /**
     * BadRecord instance, if the exception was caused by a bad data
     * record.
     */
    private BadRecord iBadRecord = null;



    // ---------------------------------
    // constructors

    public XmlManagerException() {
        super();
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode ) {

        super( pCode );
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode, BadRecord pBadRecord ) {

        // The record's details go to the base class as a property set, and the record itself is
        // kept for getBadRecord.
        super( pCode, handleBadRecord(pBadRecord) );

        iBadRecord = pBadRecord;
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode, Object pDetail ) {

        super( pCode, pDetail );
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode, String pMessage ) {

        super( pCode, pMessage );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String pMessage, Throwable pCause) {

        super( pCode, pMessage, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String[] pDetails) {

        super( pCode, pDetails );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, Throwable pCause) {

        super( pCode, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String[] pDetails, Throwable pCause) {

        super( pCode, pDetails, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, BadRecord pBadRecord, Throwable pCause) {

        super( pCode, handleBadRecord(pBadRecord), pCause );

        iBadRecord = pBadRecord;
    }


    public XmlManagerException(Throwable pCause) {

        super( pCause );
    }






    // --------------------------------
    // methods

    public boolean hasBadRecord() {

        // Also true once getBadRecord has been called, because that call creates an empty record
        // on demand.
        return null != iBadRecord;
    }


    public BadRecord getBadRecord() {

        // Never returns null; a missing record is replaced by an empty one that stays attached.
        if( null == iBadRecord ) {
            iBadRecord = new BadRecord();
        }

        return iBadRecord;
    }



    // ---------------------------
    // instance methods

    public String toString() {

        // Gives the formatted user message, not the default exception text.
        return getUserMessage();
    }


    // ----------------------------
    // override support methods


    /**
     * @see XmlManagerBaseException#getUserMessage
     */
    public String getUserMessage() {

        return getUserMessageFormatter().format( this );
    }


    /**
     * @see #getUserMessage
     */
    public UserMessageFormatter getUserMessageFormatter() {

        // Created once and shared by all instances; the bundle name is getPackage() followed by
        // ".messages".
        if (null == sUserMessageFormatter) {
            sUserMessageFormatter = new UserMessageFormatter(
              getPackage() + ".messages");
        }

        return sUserMessageFormatter;
    }


    protected static PropertySet handleBadRecord( BadRecord pBadRecord ) {

        PropertySet propSet = new PropertySet();

        // A null record yields an empty property set.
        if( null != pBadRecord ) {

            propSet.set( "recnum", "" + pBadRecord.getRecordNumber() );
            propSet.set( "errmsg", pBadRecord.getMessage() );

            // The record is rendered in list form: a record of "a" and "b" becomes "[a, b]".
            propSet.set( "record", "" + Arrays.asList(pBadRecord.getRecord() ) );
        }

        return propSet;
    }

}
