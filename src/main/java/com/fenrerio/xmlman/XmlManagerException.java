/*
 * Declares the library's error codes as Code constants and an exception that carries one,
 * optionally with details, a cause or a bad data record. The message text comes from a single
 * static UserMessageFormatter over a messages resource; getUserMessage formats this exception with
 * it, and toString returns that text. The BadRecord constructors turn the record into a
 * PropertySet with recnum, errmsg and record entries, which becomes the detail passed to the base
 * class, and they keep the record itself for getBadRecord.
 */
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
    // codes, each the key of its message in messages.properties

    public static final XmlManagerBaseException.Code CODE_bad_encoding =
        new XmlManagerBaseException.Code( "bad_encoding" );
    public static final XmlManagerBaseException.Code CODE_bad_func_prefix =
        new XmlManagerBaseException.Code( "bad_func_prefix" );
    public static final XmlManagerBaseException.Code CODE_bad_insource =
        new XmlManagerBaseException.Code( "bad_insource" );
    public static final XmlManagerBaseException.Code CODE_bad_instream =
        new XmlManagerBaseException.Code( "bad_instream" );
    public static final XmlManagerBaseException.Code CODE_bad_record =
        new XmlManagerBaseException.Code( "bad_record" );
    public static final XmlManagerBaseException.Code CODE_bad_record_outpath =
        new XmlManagerBaseException.Code( "bad_record_outpath" );
    public static final XmlManagerBaseException.Code CODE_bad_record_path =
        new XmlManagerBaseException.Code( "bad_record_path" );
    public static final XmlManagerBaseException.Code CODE_bad_uricontent =
        new XmlManagerBaseException.Code( "bad_uricontent" );
    public static final XmlManagerBaseException.Code CODE_bad_xml_file =
        new XmlManagerBaseException.Code( "bad_xml_file" );
    public static final XmlManagerBaseException.Code CODE_bad_xml_string =
        new XmlManagerBaseException.Code( "bad_xml_string" );
    public static final XmlManagerBaseException.Code CODE_badnum_fieldnames =
        new XmlManagerBaseException.Code( "badnum_fieldnames" );
    public static final XmlManagerBaseException.Code CODE_badrecordlistener_exception =
        new XmlManagerBaseException.Code( "badrecordlistener_exception" );
    public static final XmlManagerBaseException.Code CODE_baos_close =
        new XmlManagerBaseException.Code( "baos_close" );
    public static final XmlManagerBaseException.Code CODE_cce_getdata =
        new XmlManagerBaseException.Code( "cce_getdata" );
    /**
     * Thrown by the List-based record providers with the details index, expected and found.
     */
    public static final XmlManagerBaseException.Code CODE_cce_list_record =
        new XmlManagerBaseException.Code( "cce_list_record" );
    public static final XmlManagerBaseException.Code CODE_close_exception =
        new XmlManagerBaseException.Code( "close_exception" );
    /**
     * Thrown by XmlSpec.setFenrerioPrefix when the new prefix is null or empty; it carries no
     * details.
     */
    public static final XmlManagerBaseException.Code CODE_empty_prefix =
        new XmlManagerBaseException.Code( "empty_prefix" );
    public static final XmlManagerBaseException.Code CODE_file_cant_read =
        new XmlManagerBaseException.Code( "file_cant_read" );
    public static final XmlManagerBaseException.Code CODE_file_cant_write =
        new XmlManagerBaseException.Code( "file_cant_write" );
    public static final XmlManagerBaseException.Code CODE_file_not_exist =
        new XmlManagerBaseException.Code( "file_not_exist" );
    public static final XmlManagerBaseException.Code CODE_filter_expr =
        new XmlManagerBaseException.Code( "filter_expr" );
    public static final XmlManagerBaseException.Code CODE_folder_denied =
        new XmlManagerBaseException.Code( "folder_denied" );
    public static final XmlManagerBaseException.Code CODE_getbadrecs =
        new XmlManagerBaseException.Code( "getbadrecs" );
    public static final XmlManagerBaseException.Code CODE_getbeanfield =
        new XmlManagerBaseException.Code( "getbeanfield" );
    public static final XmlManagerBaseException.Code CODE_getbeanfield_msg =
        new XmlManagerBaseException.Code( "getbeanfield_msg" );
    public static final XmlManagerBaseException.Code CODE_handlerecord_exception =
        new XmlManagerBaseException.Code( "handlerecord_exception" );
    public static final XmlManagerBaseException.Code CODE_internal_exception =
        new XmlManagerBaseException.Code( "internal_exception" );
    public static final XmlManagerBaseException.Code CODE_make_context =
        new XmlManagerBaseException.Code( "make_context" );
    public static final XmlManagerBaseException.Code CODE_multiple =
        new XmlManagerBaseException.Code( "multiple" );
    public static final XmlManagerBaseException.Code CODE_new_rl =
        new XmlManagerBaseException.Code( "new_rl" );
    public static final XmlManagerBaseException.Code CODE_new_rp =
        new XmlManagerBaseException.Code( "new_rp" );
    public static final XmlManagerBaseException.Code CODE_new_saxpf =
        new XmlManagerBaseException.Code( "new_saxpf" );
    public static final XmlManagerBaseException.Code CODE_new_xmlwrtr =
        new XmlManagerBaseException.Code( "new_xmlwrtr" );
    public static final XmlManagerBaseException.Code CODE_newbean =
        new XmlManagerBaseException.Code( "newbean" );
    public static final XmlManagerBaseException.Code CODE_no_fieldnames =
        new XmlManagerBaseException.Code( "no_fieldnames" );
    public static final XmlManagerBaseException.Code CODE_no_reclis =
        new XmlManagerBaseException.Code( "no_reclis" );
    public static final XmlManagerBaseException.Code CODE_no_record_path =
        new XmlManagerBaseException.Code( "no_record_path" );
    public static final XmlManagerBaseException.Code CODE_no_recordspec =
        new XmlManagerBaseException.Code( "no_recordspec" );
    /**
     * Thrown by XmlSpec.addNamespace for an empty prefix, with the namespace given under the
     * detail name "uri".
     */
    public static final XmlManagerBaseException.Code CODE_ns_empty_prefix =
        new XmlManagerBaseException.Code( "ns_empty_prefix" );
    /**
     * Thrown by XmlSpec.addNamespace for an empty namespace, with the prefix given under the
     * detail name "prefix".
     */
    public static final XmlManagerBaseException.Code CODE_ns_empty_uri =
        new XmlManagerBaseException.Code( "ns_empty_uri" );
    public static final XmlManagerBaseException.Code CODE_null_record =
        new XmlManagerBaseException.Code( "null_record" );
    public static final XmlManagerBaseException.Code CODE_osw_flush =
        new XmlManagerBaseException.Code( "osw_flush" );
    public static final XmlManagerBaseException.Code CODE_osw_write =
        new XmlManagerBaseException.Code( "osw_write" );
    public static final XmlManagerBaseException.Code CODE_recordlistener_exception =
        new XmlManagerBaseException.Code( "recordlistener_exception" );
    public static final XmlManagerBaseException.Code CODE_recordlistener_set =
        new XmlManagerBaseException.Code( "recordlistener_set" );
    public static final XmlManagerBaseException.Code CODE_recordprovider_exception =
        new XmlManagerBaseException.Code( "recordprovider_exception" );
    public static final XmlManagerBaseException.Code CODE_recordprovider_set =
        new XmlManagerBaseException.Code( "recordprovider_set" );
    public static final XmlManagerBaseException.Code CODE_resultset_method =
        new XmlManagerBaseException.Code( "resultset_method" );
    public static final XmlManagerBaseException.Code CODE_resultset_reset =
        new XmlManagerBaseException.Code( "resultset_reset" );
    public static final XmlManagerBaseException.Code CODE_rs_null =
        new XmlManagerBaseException.Code( "rs_null" );
    public static final XmlManagerBaseException.Code CODE_rsmd_method =
        new XmlManagerBaseException.Code( "rsmd_method" );
    public static final XmlManagerBaseException.Code CODE_run_badmethod =
        new XmlManagerBaseException.Code( "run_badmethod" );
    public static final XmlManagerBaseException.Code CODE_saxparser_config =
        new XmlManagerBaseException.Code( "saxparser_config" );
    public static final XmlManagerBaseException.Code CODE_setbeanfield =
        new XmlManagerBaseException.Code( "setbeanfield" );
    public static final XmlManagerBaseException.Code CODE_setbeanfield_msg =
        new XmlManagerBaseException.Code( "setbeanfield_msg" );
    /**
     * Thrown by XmlSpec.applySAXFeatures with the factory class name, the feature name and the
     * original exception as cause.
     */
    public static final XmlManagerBaseException.Code CODE_setfeature =
        new XmlManagerBaseException.Code( "setfeature" );
    public static final XmlManagerBaseException.Code CODE_stats_method =
        new XmlManagerBaseException.Code( "stats_method" );
    public static final XmlManagerBaseException.Code CODE_target_start =
        new XmlManagerBaseException.Code( "target_start" );
    public static final XmlManagerBaseException.Code CODE_unknown_dc_expr =
        new XmlManagerBaseException.Code( "unknown_dc_expr" );
    /**
     * Thrown by XmlSpec.addVariable for an empty name, with the variable's value given under the
     * detail name "value".
     */
    public static final XmlManagerBaseException.Code CODE_var_empty_name =
        new XmlManagerBaseException.Code( "var_empty_name" );
    public static final XmlManagerBaseException.Code CODE_xpath_err =
        new XmlManagerBaseException.Code( "xpath_err" );
    public static final XmlManagerBaseException.Code CODE_xpath_syntax =
        new XmlManagerBaseException.Code( "xpath_syntax" );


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
        // Builds an exception with no code, details or cause.
        super();
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode ) {

        super( pCode );
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode, BadRecord pBadRecord ) {

        // handleBadRecord is static because it runs inside the super(...) argument, where instance
        // members cannot yet be used; a null record gives an empty PropertySet.
        super( pCode, handleBadRecord(pBadRecord) );

        // Stored only after super returns, so hasBadRecord is true only when a non-null record was
        // passed.
        iBadRecord = pBadRecord;
    }


    /**
     * Java overload resolution sends a BadRecord, String or String[] argument to its more specific
     * constructor rather than to this one. A bare null second argument is ambiguous at compile
     * time and needs a cast.
     */
    public XmlManagerException( XmlManagerBaseException.Code pCode, Object pDetail ) {

        super( pCode, pDetail );
    }


    public XmlManagerException( XmlManagerBaseException.Code pCode, String pMessage ) {

        // The message goes to the base class as it is; it is not looked up in the messages
        // resource.
        super( pCode, pMessage );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String pMessage, Throwable pCause) {

        super( pCode, pMessage, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String[] pDetails) {

        // Callers pass the details as alternating name and value entries, e.g. {"prefix", "rb"}.
        super( pCode, pDetails );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, Throwable pCause) {

        super( pCode, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, String[] pDetails, Throwable pCause) {

        // Combines the name/value details with an underlying cause, as applySAXFeatures does.
        super( pCode, pDetails, pCause );
    }


    public XmlManagerException(XmlManagerBaseException.Code pCode, BadRecord pBadRecord, Throwable pCause) {

        // Same record handling as the two-argument BadRecord constructor, with a cause added.
        super( pCode, handleBadRecord(pBadRecord), pCause );

        iBadRecord = pBadRecord;
    }


    public XmlManagerException(Throwable pCause) {

        // Wraps a cause without giving a code from this class.
        super( pCause );
    }






    // --------------------------------
    // methods

    public boolean hasBadRecord() {

        // Also becomes true after any call to getBadRecord, because that method fills the field.
        return null != iBadRecord;
    }


    public BadRecord getBadRecord() {

        if( null == iBadRecord ) {
            // Creates an empty BadRecord on first use and keeps it, so callers never get null;
            // call hasBadRecord first to learn whether a real record was given.
            iBadRecord = new BadRecord();
        }

        return iBadRecord;
    }



    // ---------------------------
    // instance methods

    public String toString() {

        // Returns the formatted user message instead of Throwable's default class-name text.
        return getUserMessage();
    }


    // ----------------------------
    // override support methods


    /**
     * @see XmlManagerBaseException#getUserMessage
     */
    public String getUserMessage() {

        // The formatter reads this exception's code and details to build the text.
        return getUserMessageFormatter().format( this );
    }


    /**
     * @see #getUserMessage
     */
    public UserMessageFormatter getUserMessageFormatter() {

        if (null == sUserMessageFormatter) {
            // Built once on the first call and then shared by every instance; the resource name is
            // getPackage() followed by ".messages".
            sUserMessageFormatter = new UserMessageFormatter(
              getPackage() + ".messages");
        }

        return sUserMessageFormatter;
    }


    protected static PropertySet handleBadRecord( BadRecord pBadRecord ) {

        PropertySet propSet = new PropertySet();

        if( null != pBadRecord ) {

            // String concatenation turns the number into text, e.g. 7 becomes "7".
            propSet.set( "recnum", "" + pBadRecord.getRecordNumber() );
            propSet.set( "errmsg", pBadRecord.getMessage() );

            // Arrays.asList gives a readable list form, e.g. fields a and b become "[a, b]".
            propSet.set( "record", "" + Arrays.asList(pBadRecord.getRecord() ) );
        }

        // Without a record the set is empty, and the base class still receives a non-null detail.
        return propSet;
    }

}
