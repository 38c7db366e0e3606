package com.fenrerio.xmlman;

import com.fenrerio.data.BeanSpec;
import com.fenrerio.xmlman.in.MutableStats;
import com.fenrerio.xmlman.in.XmlInputHandler;
import com.fenrerio.xmlman.in.XmlManagerStore;
import com.fenrerio.xmlman.in.XmlOutputHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.jostraca.util.Internal;
import org.xml.sax.InputSource;

/**
 * <p>
 * The XmlManager class provides an API for loading and saving XML record data using a
 * variety of Java container types.
 * </p>
 * <h3>Input methods</h3>
 * <p>
 * XmlManager can load data into Lists (of String arrays or of Lists), TableModels, ResultSets
 * and beans. For each of these, it provides methods for taking data from a local file, an
 * InputStream, an InputSource, a URI string, or a string of XML. Records can also be passed
 * one at a time to a user-supplied RecordListener.
 * </p>
 * <h3>Output methods</h3>
 * <p>
 * XmlManager can save data from Lists, TableModels, ResultSets and beans. For each of these,
 * it provides methods for writing to a local file, an OutputStream, or a String. Records can
 * also be supplied one at a time by a user-supplied RecordProvider.
 * </p>
 * @see XmlSpec
 */
@SuppressWarnings("unchecked")
public class XmlManager {

    // -------------------------------------------------------------------------------------
    // INSTANCE VARIABLES
    // -------------------------------------------------------------------------------------

    // supplies parsers, writers, listeners and providers
    private XmlManagerStore iXmlManagerStore = new XmlManagerStore();

    // prototypes for input and output handlers (can be null)
    private XmlInputHandler iPrototypeXmlInputHandler = null;
    /**
     * Guards the one-time creation of the input prototype. The output prototype has its own lock,
     * so building one does not wait on the other.
     */
    private Object iPrototypeXmlInputHandlerLock = new Object();
    private XmlOutputHandler iPrototypeXmlOutputHandler = null;
    private Object iPrototypeXmlOutputHandlerLock = new Object();

    // if not null, the XmlSpec and RecordSpec to use (if passed as params, then not used)
    private XmlSpec iSharedXmlSpec = null;
    /**
     * Read only when a prototype handler is first built. Once the input or output prototype
     * exists, replacing this value through setRecordSpec does not change the loads or saves that
     * rely on that prototype.
     */
    private RecordSpec iSharedRecordSpec = null;

    // the following hold thread-local resources.
    private ThreadLocal iStatsTL = new ThreadLocal();
    /**
     * Each thread has its own XmlSpec, bad-record listener, stats and most recent input and output
     * handlers. One XmlManager can then run loads and saves on several threads without one
     * thread's state replacing another's.
     */
    private ThreadLocal iXmlSpecTL = new ThreadLocal();
    private ThreadLocal iBadRecordListenerTL = new ThreadLocal();
    private ThreadLocal iXmlInputHandlerTL = new ThreadLocal();
    private ThreadLocal iXmlOutputHandlerTL = new ThreadLocal();

    // these are used to estimate the size of the buffers used to make strings
    private static final int ESTIMATED_AVERAGE_BYTES_PER_RECORD = 99;
    /**
     * These constants only set the initial capacity of the ByteArrayOutputStream used by the
     * ToString saves; the buffer grows past it as needed. With a known count of n records the
     * buffer starts at n * 99 bytes, so 40 records give 3960 bytes. Where the count is unknown it
     * starts at 222 * 99 = 21978 bytes.
     */
    private static final int ESTIMATED_AVERAGE_RECORDS = 222;


	// =================================================================================
    // PUBLIC INSTANCE METHODS: CREATION AND CONFIGURATION
	// =================================================================================

	/**
	 * <p>
	 * Create an instance of the XmlManager class. A default XmlSpec is created
     * when one is first needed.
	 * </p>
	 */
    public XmlManager() {
        // Left null so that getXmlSpec creates a default XmlSpec on first use.
        iSharedXmlSpec = null;
        init();
    }

	/**
	 * <p>
	 * Create an instance of the XmlManager class that uses the given XmlSpec.
	 * </p>
     * @param pXmlSpec an instance of XmlSpec
	 */
    public XmlManager(XmlSpec pXmlSpec) {
        // The given XmlSpec becomes the shared default for every thread that does not call
        // setXmlSpec.
        iSharedXmlSpec = Internal.null_arg(pXmlSpec);
        init();
    }

	/**
	 * <p>
	 * Create an instance of the XmlManager class. This constructor saves an instance
     * of the RecordSpec class for use by methods that are not passed a RecordSpec.
	 * </p>
     * @param pRecordSpec RecordSpec instance
	 */
    public XmlManager(RecordSpec pRecordSpec) {
        iSharedXmlSpec = null;
        // A null RecordSpec is rejected with CODE_rs_null. The spec is shared by all threads that
        // load or save without passing their own.
        setRecordSpec(pRecordSpec);
        init();
    }

	/**
	 * <p>
	 * Create an instance of this class using the given XmlSpec and RecordSpec.
	 * </p>
     * @param pXmlSpec an instance of XmlSpec
     * @param pRecordSpec RecordSpec instance
	 */
    public XmlManager(XmlSpec pXmlSpec,RecordSpec pRecordSpec) {
        this(pXmlSpec);
        setRecordSpec(pRecordSpec);
        init();
    }

	/**
	 * <p>This method sets the specification to use in loading and saving data when no
     * RecordSpec is passed to a load or save method. The instance is shared by all threads
     * using this XmlManager, so it should not be modified once it has been passed in.
     * </p>
     * @param pRecordSpec the RecordSpec instance to be used.
	 */
	public void setRecordSpec(RecordSpec pRecordSpec) { iSharedRecordSpec = nullcheck(pRecordSpec); }
	
	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA INTO JAVA OBJECTS
	// =================================================================================

	/**
	 * <p> Load data from a file. RecordSpec is taken from this object's stored state</p>
	 * @param pFile the File object referring to the file to load
	 * @return a java.util.List object containing a list of records
	 */
    public List load(File pFile) throws CloneNotSupportedException {return loadImpl(pFile, null);}

	/**
	 * <p> Load data from a file. RecordSpec is taken from this object's stored state</p>
	 * @param pFileName the name of the file to load
	 * @return a java.util.List object containing a list of records
	 */
    public List load(String pFileName) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadImpl(lFile, null);
    }

	/**
	 * <p>Load data from an InputStream object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputStream an InputStream containing the data records
	 * @return a java.util.List object containing a list of records
	 */
    public List load(InputStream pInputStream) throws CloneNotSupportedException {
        return loadImpl(pInputStream, null);
    }

	/**
	 * <p> Load data from an InputSource object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputSource an InputSource containing the data records
	 * @return a java.util.List object containing the list of records
	 */
    public List load(InputSource pInputSource) throws CloneNotSupportedException {
        return loadImpl(pInputSource, null);
    }

	/**
	 * <p> Load data from a URI. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pURI a URI string identifying the data to be loaded
	 * @return a java.util.List object containing a list of records
	 */
    public List loadFromURI(String pURI) throws CloneNotSupportedException {
        return loadFromURIImpl(pURI, null);
    }

	/**
	 * <p> Load data from a string. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pString string containing the data records
	 * @return a java.util.List object containing a list of records
	 */
    public List loadFromString(String pString) throws CloneNotSupportedException {
        return loadFromStringImpl(pString, null);
    }

	/**
	 * <p> Load data from a file using the given RecordSpec</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordSpec RecordSpec object to use in loading
	 * @return a java.util.List object containing the list of records
	 */
    public List load(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadImpl(pFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p> Load data from a file using the given RecordSpec</p>
	 * @param pFileName the name of the file to load
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing a list of records
	 */
    public List load(String pFileName,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadImpl(lFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p> Load data from an InputStream object using the given RecordSpec</p>
	 * @param pInputStream an InputStream containing the data
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing a list of records
	 */
    public List load(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadImpl(pInputStream, nullcheck(pRecordSpec));
    }

	/**
	 * <p> Load data from an InputSource object using the given RecordSpec</p>
	 * @param pInputSource an InputSource containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing a list of records
	 */
    public List load(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadImpl(pInputSource, nullcheck(pRecordSpec));
    }

	/**
	 * <p> Load data from a URI using the given RecordSpec</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing a list of records
	 */
    public List loadFromURI(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadFromURIImpl(pURI, nullcheck(pRecordSpec));
    }

	/**
	 * <p> Load data from a string using the given RecordSpec</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing a list of records
	 */
    public List loadFromString(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadFromStringImpl(pString, nullcheck(pRecordSpec));
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records as arrays
	// -------------------------------

    private List loadImpl(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File              lFile  = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec);
        lXmlInputHandler.loadSaxFile(lFile);
        return getData_load(lXmlInputHandler);
    }

    private List loadImpl(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        // Order matters: the input is checked, the handler is prepared with its listener and field
        // names, the parse fills the listener, and the records are then taken from the listener.
        InputStream       lIS    = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec);
        lXmlInputHandler.loadSaxInputStream(lIS);
        return getData_load(lXmlInputHandler);
    }

    private List loadImpl(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputSource       lIS    = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec);
        lXmlInputHandler.loadSaxInputSource(lIS);
        return getData_load(lXmlInputHandler);
    }

    private List loadFromURIImpl(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec);
        lXmlInputHandler.loadSaxURI(lStr);
        return getData_load(lXmlInputHandler);
    }

    private List loadFromStringImpl(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec);
        lXmlInputHandler.loadSaxFromString(lStr);
        return getData_load(lXmlInputHandler);
    }

	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA INTO JAVA LISTS
	// =================================================================================

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFile the File object referring to the file to load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(File pFile) throws CloneNotSupportedException {
        return loadAsListsImpl(pFile, null);
    }

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFileName the name of the file to load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(String pFileName) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadAsListsImpl(lFile, null);
    }

	/**
	 * <p>Load data from an InputStream object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputStream an InputStream containing the data records
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(InputStream pInputStream) throws CloneNotSupportedException {
        return loadAsListsImpl(pInputStream, null);
    }

	/**
	 * <p>Load data from an InputSource object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputSource an InputSource containing the data records
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(InputSource pInputSource) throws CloneNotSupportedException {
        return loadAsListsImpl(pInputSource, null);
    }

	/**
	 * <p>Load data from a URI. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pURI a URI string identifying the data to be loaded
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsListsFromURI(String pURI) throws CloneNotSupportedException {
        return loadAsListsFromURIImpl(pURI, null);
    }

	/**
	 * <p>Load data from a string. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pString string containing the data records
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsListsFromString(String pString) throws CloneNotSupportedException {
        return loadAsListsFromStringImpl(pString, null);
    }


	/**
	 * <p>Load data from a File using the given RecordSpec</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordSpec RecordSpec object to use in loading
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadAsListsImpl(pFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a File using the given RecordSpec</p>
	 * @param pFileName name of the file to load
	 * @param pRecordSpec RecordSpec object to use in loading
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(String pFileName,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadAsListsImpl(lFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputStream object using the given RecordSpec</p>
	 * @param pInputStream an InputStream containing the data
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadAsListsImpl(pInputStream, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputSource object using the given RecordSpec</p>
	 * @param pInputSource an InputSource containing the data
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsLists(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadAsListsImpl(pInputSource, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a URI using the given RecordSpec</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsListsFromURI(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadAsListsFromURIImpl(pURI, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a string using the given RecordSpec</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a java.util.List object containing the list of field lists
	 */
    public List loadAsListsFromString(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadAsListsFromStringImpl(pString, nullcheck(pRecordSpec));
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records as lists
	// -------------------------------

    private List loadAsListsImpl(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File              lFile  = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadAsLists(pRecordSpec);
        lXmlInputHandler.loadSaxFile(lFile);
        return getData_loadAsLists(lXmlInputHandler);
    }

    private List loadAsListsImpl(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputStream       lIS    = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadAsLists(pRecordSpec);
        lXmlInputHandler.loadSaxInputStream(lIS);
        return getData_loadAsLists(lXmlInputHandler);
    }

    private List loadAsListsImpl(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputSource       lIS    = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadAsLists(pRecordSpec);
        lXmlInputHandler.loadSaxInputSource(lIS);
        return getData_loadAsLists(lXmlInputHandler);
    }

    private List loadAsListsFromURIImpl(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadAsLists(pRecordSpec);
        lXmlInputHandler.loadSaxURI(lStr);
        return getData_loadAsLists(lXmlInputHandler);
    }

    private List loadAsListsFromStringImpl(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadAsLists(pRecordSpec);
        lXmlInputHandler.loadSaxFromString(lStr);
        return getData_loadAsLists(lXmlInputHandler);
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA INTO A TABLEMODEL
	// =================================================================================

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFile the File object referring to the file to load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(File pFile) throws CloneNotSupportedException  {
        return loadTableModelImpl(pFile, null);
    }

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFileName the name of the file to load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(String pFileName) throws CloneNotSupportedException  {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadTableModelImpl(lFile, null);
    }

	/**
	 * <p>Load data from an InputStream object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputStream an InputStream containing the data records
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(InputStream pInputStream) throws CloneNotSupportedException  {
        return loadTableModelImpl(pInputStream, null);
    }

	/**
	 * <p>Load data from an InputSource object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputSource an InputSource containing the data records
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(InputSource pInputSource) throws CloneNotSupportedException  {
        return loadTableModelImpl(pInputSource, null);
    }

	/**
	 * <p>Load data from a URI. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pURI a URI string identifying the data to be loaded
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModelFromURI(String pURI) throws CloneNotSupportedException  {
        return loadTableModelFromURIImpl(pURI, null);
    }

	/**
	 * <p>Load data from a String object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pString string containing the data records
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModelFromString(String pString) throws CloneNotSupportedException  {
        return loadTableModelFromStringImpl(pString, null);
    }

	/**
	 * <p>Load data from a File using the given RecordSpec</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordSpec RecordSpec object to use in loading
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadTableModelImpl(pFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a File using the given RecordSpec</p>
	 * @param pFileName the name of the file to load
	 * @param pRecordSpec RecordSpec object to use in loading
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(String pFileName,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadTableModelImpl(lFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputStream object using the given RecordSpec</p>
	 * @param pInputStream an InputStream containing the data
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadTableModelImpl(pInputStream, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputSource object using the given RecordSpec</p>
	 * @param pInputSource an InputSource containing the data
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModel(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadTableModelImpl(pInputSource, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a URI using the given RecordSpec</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModelFromURI(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadTableModelFromURIImpl(pURI, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a String object using the given RecordSpec</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a javax.swing.table.TableModel object containing the data records
	 */
    public TableModel loadTableModelFromString(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException  {
        return loadTableModelFromStringImpl(pString, nullcheck(pRecordSpec));
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records into a TableModel
	// -------------------------------

    private TableModel loadTableModelImpl(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File              lFile  = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadTableModel(pRecordSpec);
        lXmlInputHandler.loadSaxFile(lFile);
        return getData_loadTableModel(lXmlInputHandler);
    }

    private TableModel loadTableModelImpl(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputStream       lIS    = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadTableModel(pRecordSpec);
        lXmlInputHandler.loadSaxInputStream(lIS);
        return getData_loadTableModel(lXmlInputHandler);
    }

    private TableModel loadTableModelImpl(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputSource       lIS    = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadTableModel(pRecordSpec);
        lXmlInputHandler.loadSaxInputSource(lIS);
        return getData_loadTableModel(lXmlInputHandler);
    }

    private TableModel loadTableModelFromURIImpl(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadTableModel(pRecordSpec);
        lXmlInputHandler.loadSaxURI(lStr);
        return getData_loadTableModel(lXmlInputHandler);
    }

    private TableModel loadTableModelFromStringImpl(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadTableModel(pRecordSpec);
        lXmlInputHandler.loadSaxFromString(lStr);
        return getData_loadTableModel(lXmlInputHandler);
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA INTO A RESULTSET
	// =================================================================================

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFile the File object referring to the file to load
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(File pFile) throws CloneNotSupportedException {
        return loadResultSetImpl(pFile, null);
    }

	/**
	 * <p>Load data from a file. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pFileName the name of the file to load
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(String pFileName) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadResultSetImpl(lFile, null);
    }

	/**
	 * <p>Load data from an InputStream object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputStream an InputStream containing the data records
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(InputStream pInputStream) throws CloneNotSupportedException {
        return loadResultSetImpl(pInputStream, null);
    }

	/**
	 * <p>Load data from an InputSource object. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pInputSource an InputSource containing the data records
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(InputSource pInputSource) throws CloneNotSupportedException {
        return loadResultSetImpl(pInputSource, null);
    }

	/**
	 * <p>Load data from a URI. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pURI a URI string identifying the data to be loaded
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSetFromURI(String pURI) throws CloneNotSupportedException {
        return loadResultSetFromURIImpl(pURI, null);
    }

	/**
	 * <p>Load data from a string. RecordSpec is taken from this object's 
     * stored state</p>
	 * @param pString string containing the data records
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSetFromString(String pString) throws CloneNotSupportedException {
        return loadResultSetFromStringImpl(pString, null);
    }

	/**
	 * <p>Load data from a File using the given RecordSpec.</p>
	 * @param pFile the File object referring to the file to load
     * @param pRecordSpec RecordSpec to use in loading.
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadResultSetImpl(pFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a File using the given RecordSpec.</p>
	 * @param pFileName the name of the file to load
     * @param pRecordSpec RecordSpec to use in loading
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(String pFileName,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadResultSetImpl(lFile, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputStream using the given RecordSpec.</p>
	 * @param pInputStream an InputStream containing the data records
     * @param pRecordSpec RecordSpec to use in loading
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadResultSetImpl(pInputStream, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from an InputSource using the given RecordSpec.</p>
	 * @param pInputSource an InputSource containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSet(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadResultSetImpl(pInputSource, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a URI using the given RecordSpec.</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSetFromURI(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadResultSetFromURIImpl(pURI, nullcheck(pRecordSpec));
    }

	/**
	 * <p>Load data from a string using the given RecordSpec.</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to be used to carry out the load
	 * @return a JDBC ResultSet containing the data records
	 */
    public ResultSet loadResultSetFromString(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        return loadResultSetFromStringImpl(pString, nullcheck(pRecordSpec));
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records into a ResultSet
	// -------------------------------

    private ResultSet loadResultSetImpl(File pFile,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        File              lFile  = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadResultSet(pRecordSpec);
        lXmlInputHandler.loadSaxFile(lFile);
        return getData_loadResultSet(lXmlInputHandler);
    }

    private ResultSet loadResultSetImpl(InputStream pInputStream,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputStream       lIS    = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadResultSet(pRecordSpec);
        lXmlInputHandler.loadSaxInputStream(lIS);
        return getData_loadResultSet(lXmlInputHandler);
    }

    private ResultSet loadResultSetImpl(InputSource pInputSource,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        InputSource       lIS    = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadResultSet(pRecordSpec);
        lXmlInputHandler.loadSaxInputSource(lIS);
        return getData_loadResultSet(lXmlInputHandler);
    }

    private ResultSet loadResultSetFromURIImpl(String pURI,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadResultSet(pRecordSpec);
        lXmlInputHandler.loadSaxURI(lStr);
        return getData_loadResultSet(lXmlInputHandler);
    }

    private ResultSet loadResultSetFromStringImpl(String pString,RecordSpec pRecordSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadResultSet(pRecordSpec);
        lXmlInputHandler.loadSaxFromString(lStr);
        return getData_loadResultSet(lXmlInputHandler);
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA INTO BEANS
	// =================================================================================

	/**
	 * <p>Load data from a File using the given BeanSpec.</p>
	 * @param pFile the File object referring to the file to load
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(File pFile,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pFile, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a File using the given BeanSpec.</p>
	 * @param pFileName the name of the file to load
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(String pFileName,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadBeansImpl(lFile, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from an InputStream using the given BeanSpec.</p>
	 * @param pInputStream an InputStream containing the data records
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(InputStream pInputStream,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pInputStream, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from an InputSource using the given BeanSpec.</p>
	 * @param pInputSource an InputSource containing the data records
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(InputSource pInputSource,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pInputSource, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a URI using the given BeanSpec.</p>
	 * @param pURI URI String identifying the data records
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeansFromURI(String pURI,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansFromURIImpl(pURI, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a String using the given BeanSpec.</p>
	 * @param pString string containing the data records
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeansFromString(String pString,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansFromStringImpl(pString, null, Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a File using the given RecordSpec and BeanSpec.</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordSpec RecordSpec to use in loading
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(File pFile,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pFile, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a File using the given RecordSpec and BeanSpec.</p>
	 * @param pFileName the name of the file to load
	 * @param pRecordSpec RecordSpec to be used to load this bean
	 * @param pBeanSpec BeanSpec used to to fill the bean
	 * @return a List containing the data beans.
	 */
    public List loadBeans(String pFileName,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        return loadBeansImpl(lFile, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from an InputStream using the given RecordSpec and BeanSpec.</p>
	 * @param pInputStream an InputStream containing the data records
	 * @param pRecordSpec RecordSpec to use in loading
	 * @param pBeanSpec BeanSpec object to use in loading.
	 * @return a List containing the data beans.
	 */
    public List loadBeans(InputStream pInputStream,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pInputStream, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from an InputSource using the given RecordSpec and BeanSpec.</p>
	 * @param pInputSource an InputSource containing the data records
	 * @param pRecordSpec RecordSpec to be used to load this bean
	 * @param pBeanSpec BeanSpec used to to fill the bean
	 * @return a List containing the data beans.
	 */
    public List loadBeans(InputSource pInputSource,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansImpl(pInputSource, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a URI using the given RecordSpec and BeanSpec.</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to be used to load this bean
	 * @param pBeanSpec BeanSpec used to to fill the bean
	 * @return a List containing the data beans.
	 */
    public List loadBeansFromURI(String pURI,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansFromURIImpl(pURI, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }

	/**
	 * <p>Load data from a String using the given RecordSpec and BeanSpec.</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to be used to load this bean
	 * @param pBeanSpec BeanSpec used to to fill the bean
	 * @return a List containing the data beans.
	 */
    public List loadBeansFromString(String pString,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        return loadBeansFromStringImpl(pString, Internal.null_arg(pRecordSpec), Internal.null_arg(pBeanSpec));
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records into beans
	// -------------------------------

    private List loadBeansImpl(File pFile,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        File              lFile  = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadBeans(pRecordSpec, pBeanSpec);
        lXmlInputHandler.loadSaxFile(lFile);
        return getData_loadBeans(lXmlInputHandler);
    }

    private List loadBeansImpl(InputStream pInputStream,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        InputStream       lIS    = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadBeans(pRecordSpec, pBeanSpec);
        lXmlInputHandler.loadSaxInputStream(lIS);
        return getData_loadBeans(lXmlInputHandler);
    }

    private List loadBeansImpl(InputSource pInputSource,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        InputSource       lIS    = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadBeans(pRecordSpec, pBeanSpec);
        lXmlInputHandler.loadSaxInputSource(lIS);
        return getData_loadBeans(lXmlInputHandler);
    }

    private List loadBeansFromURIImpl(String pURI,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadBeans(pRecordSpec, pBeanSpec);
        lXmlInputHandler.loadSaxURI(lStr);
        return getData_loadBeans(lXmlInputHandler);
    }

    private List loadBeansFromStringImpl(String pString,RecordSpec pRecordSpec,BeanSpec pBeanSpec) throws CloneNotSupportedException {
        String            lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_loadBeans(pRecordSpec, pBeanSpec);
        lXmlInputHandler.loadSaxFromString(lStr);
        return getData_loadBeans(lXmlInputHandler);
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: LOADING DATA ONE-RECORD-AT-A-TIME
	// =================================================================================

	/**
	 * <p>Load data from a File using the given RecordListener.</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(File pFile,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pFile, null, pRecordListener);
    }

	/**
	 * <p>Load data from a File using the given RecordListener.
     * Any class that implements the RecordListener interface can be used.</p>
	 * @param pFileName the name of the file to load
	 * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(String pFileName,RecordListener pRecordListener) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        loadImpl(lFile, null, pRecordListener);
    }

	/**
	 * <p>Load data from an InputStream using the given RecordListener.</p>
	 * @param pInputStream an InputStream containing the data records
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(InputStream pInputStream,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pInputStream, null, pRecordListener);
    }

	/**
	 * <p>Load data from an InputSource using the given RecordListener.</p>
	 * @param pInputSource an InputSource containing the data records
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(InputSource pInputSource,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pInputSource, null, pRecordListener);
    }

	/**
	 * <p>Load data from a URI using the given RecordListener.</p>
	 * @param pURI URI String identifying the data records
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void loadFromURI(String pURI,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadFromURIImpl(pURI, null, pRecordListener);
    }

	/**
	 * <p>Load data from a string using the given RecordListener.</p>
	 * @param pString string containing the data records
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void loadFromString(String pString,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadFromStringImpl(pString, null, pRecordListener);
    }


	/**
	 * <p>Load data from a File using the given RecordSpec and RecordListener.</p>
	 * @param pFile the File object referring to the file to load
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(File pFile,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pFile, nullcheck(pRecordSpec), pRecordListener);
    }

	/**
	 * <p>Load data from a File using the given RecordSpec and RecordListener.</p>
	 * @param pFileName the name of the file to load
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(String pFileName,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        loadImpl(lFile, nullcheck(pRecordSpec), pRecordListener);
    }

	/**
	 * <p>Load data from an InputStream using the given RecordSpec and RecordListener.</p>
	 * @param pInputStream an InputStream containing the data records
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(InputStream pInputStream,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pInputStream, nullcheck(pRecordSpec), pRecordListener);
    }

	/**
	 * <p>Load data from an InputSource using the given RecordSpec and RecordListener.</p>
	 * @param pInputSource an InputSource containing the data records
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void load(InputSource pInputSource,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadImpl(pInputSource, nullcheck(pRecordSpec), pRecordListener);
    }

	/**
	 * <p>Load data from a URI using the given RecordSpec and RecordListener.</p>
	 * @param pURI URI String identifying the data records
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void loadFromURI(String pURI,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadFromURIImpl(pURI, nullcheck(pRecordSpec), pRecordListener);
    }

	/**
	 * <p>Load data from a string using the given RecordSpec and RecordListener.</p>
	 * @param pString string containing the data records
	 * @param pRecordSpec RecordSpec to use in loading
     * @param pRecordListener RecordListener object to use in loading
	 */
    public void loadFromString(String pString,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        loadFromStringImpl(pString, nullcheck(pRecordSpec), pRecordListener);
    }


	// -------------------------------
    // IMPLEMENTATION METHODS FOR: loading records into a RecordListener
	// -------------------------------

    private void loadImpl(File pFile,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        // Records reach the caller's listener during the parse, and nothing is returned.
        File lFile = Internal.null_arg(pFile);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec, pRecordListener);
        lXmlInputHandler.loadSaxFile(lFile);
    }

    private void loadImpl(InputStream pInputStream,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        // Records reach the caller's listener during the parse, and nothing is returned.
        InputStream lIS = Internal.null_arg(pInputStream);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec, pRecordListener);
        lXmlInputHandler.loadSaxInputStream(lIS);
    }

    private void loadImpl(InputSource pInputSource,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        InputSource lIS = Internal.null_arg(pInputSource);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec, pRecordListener);
        lXmlInputHandler.loadSaxInputSource(lIS);
    }

    private void loadFromURIImpl(String pURI,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        String lStr = Internal.null_arg(pURI);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec, pRecordListener);
        lXmlInputHandler.loadSaxURI(lStr);
    }

    private void loadFromStringImpl(String pString,RecordSpec pRecordSpec,RecordListener pRecordListener) throws CloneNotSupportedException {
        String lStr = Internal.null_arg(pString);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler_load(pRecordSpec, pRecordListener);
        lXmlInputHandler.loadSaxFromString(lStr);
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING RECORD ARRAYS
	// =================================================================================

	/**
	 * <p>Save String[] records in a List to a file. RecordSpec is 
     * taken from this object's stored state</p>
	 * @param pFile the file to save to
	 * @param pData java.util.List object containing the data records
	 */
    public void save(File pFile, List pData) throws CloneNotSupportedException {
        saveImpl(pFile, null, pData);
    }

	/**
	 * <p>Save String[] records in a List to a file. RecordSpec is 
     * taken from this object's stored state</p>
	 * @param pFileName the name of the file to save to
	 * @param pData java.util.List object containing the data records
	 */
    public void save(String pFileName, List pData) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveImpl(lFile, null, pData);
    }

	/**
	 * <p>Save String[] records in a List to an OutputStream. RecordSpec is 
     * taken from this object's stored state</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pData java.util.List object containing the data records
	 */
    public void save(OutputStream pOutputStream, List pData) throws CloneNotSupportedException {
        saveImpl(pOutputStream, null, pData);
    }

    /**
     * Returns the XML as a String decoded with this thread's XmlSpec encoding. The RecordSpec is
     * the shared one.
     */
    public String saveToString(List pData) throws CloneNotSupportedException {
        return saveToStringImpl(null, pData);
    }

	/**
	 * <p>Save String[] records in a List to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFile the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void save(File pFile, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        saveImpl(pFile, nullcheck(pRecordSpec), pData);
    }

	/**
	 * <p>Save String[] records in a List to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFileName the name of the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void save(String pFileName, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveImpl(lFile, nullcheck(pRecordSpec), pData);
    }

	/**
	 * <p>Save String[] records in a List to an OutputStream with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pOutputStream an OutputStream to which to write the data records
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void save(OutputStream pOutputStream, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        saveImpl(pOutputStream, nullcheck(pRecordSpec), pData);
    }

    /**
     * Returns the XML as a String decoded with this thread's XmlSpec encoding, using the given
     * non-null RecordSpec.
     */
    public String saveToString(RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        return saveToStringImpl(nullcheck(pRecordSpec), pData);
    }


    // saving impl methods

    private void saveImpl(File pFile,RecordSpec pRecordSpec,List pData) throws CloneNotSupportedException {
        // Order matters: the target is checked, the handler is prepared with its provider and
        // field names, and then the file is written.
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pData);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveImpl(OutputStream pOutputStream,RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pData);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveToStringImpl(RecordSpec pRecordSpec,List pData) throws CloneNotSupportedException {
        // The record count sets only the starting capacity. An empty list gives a zero-length
        // buffer, which then grows as the writer adds output.
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(pData.size() * 
                                                    ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pData);
        lXmlOutputHandler.saveOutputStream(lOS);
        // The bytes are decoded with the encoding derived from this thread's XmlSpec. An encoding
        // name the JVM does not support raises CODE_bad_encoding.
        String lStr = makeString(lOS);
        // Closing a ByteArrayOutputStream has no effect on its contents, and the string has
        // already been built.
        close(lOS, "save");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING records IN LISTS
	// =================================================================================

	/**
	 * <p>Save record data in a List of Lists to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFile the file to save to
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(File pFile, List pData) throws CloneNotSupportedException {
        saveAsListsImpl(pFile, null, pData);
    }

	/**
	 * <p>Save record data in a List of Lists to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFileName the name of the file to save to
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(String pFileName, List pData) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveAsListsImpl(lFile, null, pData);
    }

	/**
	 * <p>Save record data in a List of Lists to an OutputStream. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(OutputStream pOutputStream, List pData) throws CloneNotSupportedException {
        saveAsListsImpl(pOutputStream, null, pData);
    }

    /**
     * Returns the XML for a list of lists as a String decoded with this thread's XmlSpec encoding.
     */
    public String saveAsListsToString(List pData) throws CloneNotSupportedException {
        return saveAsListsToStringImpl(null, pData);
    }

	/**
	 * <p>Save record data in a List of Lists to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFile the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(File pFile, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        saveAsListsImpl(Internal.null_arg(pFile), nullcheck(pRecordSpec), pData);
    }

	/**
	 * <p>Save record data in a List of Lists to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFileName the name of the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(String pFileName, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveAsListsImpl(lFile, nullcheck(pRecordSpec), pData);
    }

	/**
	 * <p>Save record data in a List of Lists to an OutputStream with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pOutputStream an OutputStream to which to write the data records
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pData java.util.List object containing the data records
	 */
    public void saveAsLists(OutputStream pOutputStream, RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        saveAsListsImpl(pOutputStream, nullcheck(pRecordSpec), pData);
    }

    public String saveAsListsToString(RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        return saveAsListsToStringImpl(nullcheck(pRecordSpec), pData);
    }


    // saveAsLists impl methods

    private void saveAsListsImpl(File pFile,RecordSpec pRecordSpec,List pData) throws CloneNotSupportedException {
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveAsLists(pRecordSpec, pData);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveAsListsImpl(OutputStream pOutputStream,RecordSpec pRecordSpec, List pData) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveAsLists(pRecordSpec,pData);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveAsListsToStringImpl(RecordSpec pRecordSpec,List pData) throws CloneNotSupportedException {
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(pData.size() * ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveAsLists(pRecordSpec, pData);
        lXmlOutputHandler.saveOutputStream(lOS);
        String lStr = makeString(lOS);
        close(lOS, "saveAsLists");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING TABLEMODEL ROWS
	// =================================================================================

	/**
	 * <p>Save the records in a TableModel to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFile the file to save to
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(File pFile, TableModel pTabMod) throws CloneNotSupportedException {
        saveTableModelImpl(pFile, null, pTabMod);
    }

	/**
	 * <p>Save the records in a TableModel to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFileName the name of the file to save to
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(String pFileName, TableModel pTabMod) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveTableModelImpl(lFile, null, pTabMod);
    }

	/**
	 * <p>Save the records in a TableModel to an OutputStream. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(OutputStream pOutputStream, TableModel pTabMod) throws CloneNotSupportedException {
        saveTableModelImpl(pOutputStream, null, pTabMod);
    }

    /**
     * Returns the XML for the TableModel rows as a String decoded with this thread's XmlSpec
     * encoding.
     */
    public String saveTableModelToString(TableModel pTabMod) throws CloneNotSupportedException {
        return saveTableModelToStringImpl(null, pTabMod);
    }

	/**
	 * <p>Save the records in a TableModel to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFile the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(File pFile, RecordSpec pRecordSpec, TableModel pTabMod) throws CloneNotSupportedException {
        saveTableModelImpl(pFile, nullcheck(pRecordSpec), pTabMod);
    }

	/**
	 * <p>Save the records in a TableModel to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFileName the name of the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(String pFileName, RecordSpec pRecordSpec, TableModel pTabMod) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveTableModelImpl(lFile, nullcheck(pRecordSpec), pTabMod);
    }

	/**
	 * <p>Save the records in a TableModel to an OutputStream with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pOutputStream an OutputStream to which to write the data records
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pTabMod an instance of javax.swing.table.TableModel containing the data records
	 */
    public void saveTableModel(OutputStream pOutputStream, RecordSpec pRecordSpec, TableModel pTabMod) throws CloneNotSupportedException {
        saveTableModelImpl(pOutputStream, nullcheck(pRecordSpec), pTabMod);
    }

    public String saveTableModelToString(RecordSpec pRecordSpec, TableModel pTabMod) throws CloneNotSupportedException {
        return saveTableModelToStringImpl(nullcheck(pRecordSpec), pTabMod);
    }


    // saving impl methods

    private void saveTableModelImpl(File pFile,RecordSpec pRecordSpec,TableModel pTabMod) throws CloneNotSupportedException {
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveTableModel(pRecordSpec, pTabMod);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveTableModelImpl(OutputStream pOutputStream,RecordSpec pRecordSpec, TableModel pTabMod) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveTableModel(pRecordSpec, pTabMod);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveTableModelToStringImpl(RecordSpec pRecordSpec,TableModel pTabMod) throws CloneNotSupportedException {
        // Checked here because getRowCount sizes the buffer before the handler preparation that
        // also checks the model.
        pTabMod = Internal.null_arg(pTabMod);
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(pTabMod.getRowCount() * 
                                                    ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveTableModel(pRecordSpec, pTabMod);
        lXmlOutputHandler.saveOutputStream(lOS);
        String lStr = makeString(lOS);
        close(lOS, "saveTableModel");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING RESULTSET ROWS
	// =================================================================================

	/**
	 * <p>Save the records in a JDBC ResultSet to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFile the file to save to
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(File pFile, ResultSet pResultSet) throws CloneNotSupportedException {
        saveResultSetImpl(pFile, null, pResultSet);
    }

	/**
	 * <p>Save the records in a JDBC ResultSet to a file. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pFileName the name of the file to save to
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(String pFileName, ResultSet pResultSet) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveResultSetImpl(lFile, null, pResultSet);
    }

	/**
	 * <p>Save the records in a JDBC ResultSet to an OutputStream. 
     * RecordSpec is taken from this object's stored state</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(OutputStream pOutputStream, ResultSet pResultSet) throws CloneNotSupportedException {
        saveResultSetImpl(pOutputStream, null, pResultSet);
    }

    /**
     * Returns the XML for the ResultSet rows as a String decoded with this thread's XmlSpec
     * encoding.
     */
    public String saveResultSetToString(ResultSet pResultSet) throws CloneNotSupportedException {
        return saveResultSetToStringImpl(null, pResultSet);
    }

	/**
	 * <p>Save the records in a JDBC ResultSet to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFile the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(File pFile, RecordSpec pRecordSpec, ResultSet pResultSet) throws CloneNotSupportedException {
        saveResultSetImpl(pFile, nullcheck(pRecordSpec), pResultSet);
    }

	/**
	 * <p>Save the records in a JDBC ResultSet to a file with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pFileName the name of the file to save to
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(String pFileName, RecordSpec pRecordSpec, ResultSet pResultSet) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveResultSetImpl(lFile, nullcheck(pRecordSpec), pResultSet);
    }

	/**
	 * <p>Save the records in a JDBC ResultSet to an OutputStream with a 
     * RecordSpec supplied by the parameter</p>
	 * @param pOutputStream an OutputStream to which to write the data records
     * @param pRecordSpec RecordSpec instance to use in the save operation
	 * @param pResultSet an instance of java.sql.ResultSet containing the data records
	 */
    public void saveResultSet(OutputStream pOutputStream, RecordSpec pRecordSpec, ResultSet pResultSet) throws CloneNotSupportedException {
        saveResultSetImpl(pOutputStream, nullcheck(pRecordSpec), pResultSet);
    }

    public String saveResultSetToString(RecordSpec pRecordSpec, ResultSet pResultSet) throws CloneNotSupportedException {
        return saveResultSetToStringImpl(nullcheck(pRecordSpec), pResultSet);
    }


    // saving impl methods

    private void saveResultSetImpl(File pFile,RecordSpec pRecordSpec,ResultSet pResultSet) throws CloneNotSupportedException {
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveResultSet(pRecordSpec, pResultSet);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveResultSetImpl(OutputStream pOutputStream,RecordSpec pRecordSpec, ResultSet pResultSet) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveResultSet(pRecordSpec, pResultSet);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveResultSetToStringImpl(RecordSpec pRecordSpec,ResultSet pResultSet) throws CloneNotSupportedException {
        // A ResultSet offers no row count without moving its cursor, so the fixed 21978-byte
        // estimate is used.
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(ESTIMATED_AVERAGE_RECORDS * 
                                                    ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveResultSet(pRecordSpec, pResultSet);
        lXmlOutputHandler.saveOutputStream(lOS);
        String lStr = makeString(lOS);
        close(lOS, "saveResultSet");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING DATA OUT OF BEANS
	// =================================================================================

	/**
	 * <p>Save a List of beans to a file using the given BeanSpec.</p>
	 * @param pFile the file to save to
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(File pFile, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        saveBeansImpl(pFile, null, pBeanSpec, pBeans);
    }

	/**
	 * <p>Save a List of beans to a file using the given BeanSpec.</p>
	 * @param pFileName the name of the file to save to
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(String pFileName, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveBeansImpl(lFile, null, pBeanSpec, pBeans);
    }

	/**
	 * <p>Save a List of beans to an OutputStream using the given BeanSpec.</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(OutputStream pOutputStream, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        saveBeansImpl(pOutputStream, null, pBeanSpec, pBeans);
    }

    /**
     * Returns the XML for the beans as a String. The beans need field names from the shared
     * RecordSpec.
     */
    public String saveBeansToString(BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        return saveBeansToStringImpl(null, pBeanSpec, pBeans);
    }

	/**
	 * <p>Save a List of beans to a file using the given RecordSpec and BeanSpec.</p>
	 * @param pFile the file to save to
	 * @param pRecordSpec RecordSpec instance used to control write from beans to fields.
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(File pFile, RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        saveBeansImpl(pFile, nullcheck(pRecordSpec), pBeanSpec, pBeans);
    }

	/**
	 * <p>Save a List of beans to a file using the given RecordSpec and BeanSpec.</p>
	 * @param pFileName the name of the file to save to
	 * @param pRecordSpec RecordSpec instance used to control write from beans to fields.
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(String pFileName, RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveBeansImpl(lFile, nullcheck(pRecordSpec), pBeanSpec, pBeans);
    }

	/**
	 * <p>Save a List of beans to an OutputStream using the given RecordSpec and BeanSpec.</p>
	 * @param pOutputStream an OutputStream to which to write the data records
	 * @param pRecordSpec RecordSpec instance used to control write from beans to fields.
	 * @param pBeanSpec BeanSpec instance used to write the beans.
     * @param pBeans java.util.List object containing the beans.
	 */
    public void saveBeans(OutputStream pOutputStream, RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        saveBeansImpl(pOutputStream, nullcheck(pRecordSpec), pBeanSpec, pBeans);
    }

    public String saveBeansToString(RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        return saveBeansToStringImpl(nullcheck(pRecordSpec), pBeanSpec, pBeans);
    }


    // saving impl methods

    private void saveBeansImpl(File pFile,RecordSpec pRecordSpec,BeanSpec pBeanSpec,List pBeans) throws CloneNotSupportedException {
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveBeans(pRecordSpec, pBeanSpec, pBeans);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveBeansImpl(OutputStream pOutputStream,RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveBeans(pRecordSpec, pBeanSpec, pBeans);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveBeansToStringImpl(RecordSpec pRecordSpec,BeanSpec pBeanSpec,List pBeans) throws CloneNotSupportedException {
        // Checked here because pBeans.size() sizes the buffer.
        pBeans = Internal.null_arg(pBeans);
        // The handler is prepared before the buffer is allocated, so a missing-field-names failure
        // happens before any allocation.
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_saveBeans(pRecordSpec, pBeanSpec, pBeans);
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(pBeans.size() * 
                                                    ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        lXmlOutputHandler.saveOutputStream(lOS);
        String lStr = makeString(lOS);
        close(lOS, "saveBeansToString");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: SAVING DATA FROM RECORDPROVIDERS
	// =================================================================================

    /**
     * <p>Save data to a file, one record at a time, using the given RecordProvider.</p>
	 * @param pFile the file to save to
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
     */
    public void save(File pFile, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        saveImpl(pFile, null, pRecordProvider);
    }

    /**
     * <p>Save data to a file, one record at a time, using the given RecordProvider.</p>
	 * @param pFileName the name of the file to save to
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
    */
    public void save(String pFileName, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        File lFile = new File(Internal.null_arg(pFileName));
        saveImpl(lFile, null, pRecordProvider);
    }

    /**
     * <p>Save data to an OutputStream, one record at a time, using the given RecordProvider.</p>
	 * @param pOutputStream OutputStream to which the data is to be written
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
     */
    public void save(OutputStream pOutputStream, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        saveImpl(pOutputStream, null, pRecordProvider);
    }

    /**
     * Returns the XML for the records the provider supplies, as a String decoded with this
     * thread's XmlSpec encoding.
     */
    public String saveToString(RecordProvider pRecordProvider) throws CloneNotSupportedException {
        return saveToStringImpl(null, pRecordProvider);
    }

    /**
     * <p>Save data to a file, one record at a time, using the given RecordSpec
     * and RecordProvider.</p>
	 * @param pFile the file to save to
	 * @param pRecordSpec RecordSpec used to create a record structure
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
     */
    public void save(File pFile, RecordSpec pRecordSpec, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        saveImpl(pFile, nullcheck(pRecordSpec), pRecordProvider);
    }

    /**
     * <p>Save data to a file, one record at a time, using the given RecordSpec
     * and RecordProvider.</p>
	 * @param pFileName the name of the file to save to
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
     */
    public void save(String pFileName, RecordSpec pRecordSpec,RecordProvider pRecordProvider) throws CloneNotSupportedException {
        // Delegates to the File overload, which checks the RecordSpec again.
        save(new File(Internal.null_arg(pFileName)), nullcheck(pRecordSpec), pRecordProvider);
    }

    /**
     * <p>Save data to an OutputStream, one record at a time, using the given
     * RecordSpec and RecordProvider.</p>
	 * @param pOutputStream OutputStream to which the data is to be written
	 * @param pRecordProvider RecordProvider instance used to feed records, one at 
     * a time, to the save process.
     * @see RecordProvider
     */
    public void save(OutputStream pOutputStream, RecordSpec pRecordSpec, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        saveImpl(pOutputStream, nullcheck(pRecordSpec), pRecordProvider);
    }

    public String saveToString(RecordSpec pRecordSpec, RecordProvider pRecordProvider) throws CloneNotSupportedException {
        return saveToStringImpl(nullcheck(pRecordSpec), pRecordProvider);
    }


    // save-RecordProvider impl methods

    private void saveImpl(File pFile,RecordSpec pRecordSpec,RecordProvider pRecordProvider) throws CloneNotSupportedException {
        File lFile = Internal.null_arg(pFile);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pRecordProvider);
        lXmlOutputHandler.saveFile(lFile);
    }

    private void saveImpl(OutputStream pOutputStream,RecordSpec pRecordSpec,RecordProvider pRecordProvider) throws CloneNotSupportedException {
        OutputStream lOS = Internal.null_arg(pOutputStream);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pRecordProvider);
        lXmlOutputHandler.saveOutputStream(lOS);
    }

    private String saveToStringImpl(RecordSpec pRecordSpec,RecordProvider pRecordProvider) throws CloneNotSupportedException {
        // No record count is available from a RecordProvider here, so the fixed 21978-byte
        // estimate is used.
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler_save(pRecordSpec, pRecordProvider);
        ByteArrayOutputStream lOS = new java.io.ByteArrayOutputStream(ESTIMATED_AVERAGE_RECORDS * 
                                                    ESTIMATED_AVERAGE_BYTES_PER_RECORD);
        lXmlOutputHandler.saveOutputStream(lOS);
        String lStr = makeString(lOS);
        close(lOS, "saveToString");
        return lStr;
    }


	// =================================================================================
    // PUBLIC INSTANCE METHODS: MISC
	// =================================================================================

	/**
	 * <p>
	 * Test to see if the current thread's last load has finished. Returns true if
     * no load has been started in this thread.
	 * </p>
	 */
	public boolean isLoadFinished() { 
        // Reads the handler stored by the last load prepared in this thread. That handler is
        // stored before parsing starts, so the answer tracks the current or most recent load.
        XmlInputHandler lXmlInputHandler = (XmlInputHandler) iXmlInputHandlerTL.get();
        return null == lXmlInputHandler ? true : lXmlInputHandler.isFinished();
    }

	/**
	 * <p>
	 * Test to see if the current thread's last save has finished. Returns true if
     * no save has been started in this thread.
	 * </p>
	 */
	public boolean isSaveFinished() { 
        // Reads the handler stored by the last save prepared in this thread. Before any save there
        // is none, and the answer is true.
        XmlOutputHandler lXmlOutputHandler = (XmlOutputHandler) iXmlOutputHandlerTL.get();
        return null == lXmlOutputHandler ? true : lXmlOutputHandler.isFinished();
    }

	/**
	 * <p>Set the XmlSpec instance that will be used by the current thread for
     * load and save operations.</p>
     * @param pXmlSpec XmlSpec instance to use.
     * @see XmlSpec
	 */
    public void setXmlSpec(XmlSpec pXmlSpec) {
        pXmlSpec = Internal.null_arg(pXmlSpec);
        // Affects only the calling thread. Other threads and the prototypes keep their spec. The
        // new spec reaches a handler when the next load or save is prepared.
        iXmlSpecTL.set(pXmlSpec);
    }

	/**
	 * <p>Return the XmlSpec used by this XmlManager in the current thread</p>
	 * @return The XmlSpec used by this XmlManager
     * @see XmlSpec
	 */
    public XmlSpec getXmlSpec() {
        // The first call in a thread binds an XmlSpec to that thread: the shared one, created on
        // demand if none was given. Until a thread calls setXmlSpec it works on that same shared
        // instance, so changes made to it are seen by every such thread.
        XmlSpec lXmlSpec = (XmlSpec) iXmlSpecTL.get();
        if (null == lXmlSpec) {
            // A default XmlSpec is created only when none was passed to a constructor.
            synchronized (this) {
                if (null == iSharedXmlSpec) iSharedXmlSpec = new XmlSpec();
                lXmlSpec = iSharedXmlSpec;
            }
            iXmlSpecTL.set(lXmlSpec);
        }
        return lXmlSpec;
    }

	/**
	 * <p>Return the statistics of the current thread's last load or save operation.
	 * The statistics are cleared at the start of each operation.
	 * </p>
	 */
    public Stats getStats() {
        // The live per-thread object is returned, not a snapshot. The next load in this thread
        // clears it, and so does any save that builds a new output handler.
        return getMutableStats();
    }

	/**
	 * <p>Set the BadRecordListener used by the current thread. By default a
     * StandardBadRecordListener is used. Use a CollectingBadRecordListener if you
     * want to retrieve the bad records with getBadRecords.
     * </p>
     * @param pBadRecordListener instance of BadRecordListener.
     * @see BadRecordListener
	 */
    public void setBadRecordListener(BadRecordListener pBadRecordListener) {
        pBadRecordListener = Internal.null_arg(pBadRecordListener);
        // Takes effect when the next handler is prepared. A streaming output handler already in
        // use keeps the listener it was given when it was built.
        iBadRecordListenerTL.set(pBadRecordListener);
    }

	/**
	 * <p>Return the bad records, if any. This only works if the BadRecordListener
     * is a CollectingBadRecordListener; otherwise an empty list is returned.
	 * </p>
     * @return a list of bad records
     * @see CollectingBadRecordListener
     * @see Stats
	 */
    public java.util.List getBadRecords() {
        java.util.List lBadRecords = null;
        BadRecordListener lBadRecordListener = getBadRecordListener();
        // Any other listener type yields a new empty list, so the result is never null.
        if (null != lBadRecordListener && lBadRecordListener instanceof CollectingBadRecordListener) {
            try {
                // An exception thrown by the collecting listener is wrapped as
                // CODE_badrecordlistener_exception.
                lBadRecords = ((CollectingBadRecordListener)lBadRecordListener).getBadRecords();
            }
            catch (Exception e) {
                String[] lParams = new String[] {
                    "bad-record-listener-class" , lBadRecordListener.getClass().getName()
                    ,"methodname" , "getBadRecords"
                };
                throw new XmlManagerException(XmlManagerException.CODE_badrecordlistener_exception, lParams, e);
            }
        } else {
            lBadRecords = new ArrayList();
        }
        return lBadRecords;
    }

    public XmlManagerStore getXmlManagerStore() {
        // The store is shared by all threads. It is asked for new listeners, providers and
        // writers, and for the SAX parser factory, on every load or save.
        return iXmlManagerStore;
    }

	/**
	 * <p>Inform the XmlManager that you have finished saving data in a streaming situation.
     * If streaming output is not enabled in the XmlSpec, this method does nothing.
     * Otherwise it ends the write of the current thread's output handler.
     * </p>
	 */
    public void finishSave() {
        // Only streaming output keeps a handler across saves. Without streaming this returns
        // without touching any handler.
        if (getXmlSpec().getStreamOutput()) {
            XmlOutputHandler lXmlOutputHandler = (XmlOutputHandler) iXmlOutputHandlerTL.get();
            if (null != lXmlOutputHandler) {
                // Ends the write on the handler that this thread's streaming saves have been
                // reusing.
                lXmlOutputHandler.endWrite(true);
            }
        }
    }

	private BadRecordListener getBadRecordListener() {
        BadRecordListener lBadRecordListener = (BadRecordListener) iBadRecordListenerTL.get();
        // Each thread gets its own StandardBadRecordListener on first use, so bad records from
        // different threads are not mixed.
        if (null == lBadRecordListener) {
            lBadRecordListener = new StandardBadRecordListener();
            iBadRecordListenerTL.set(lBadRecordListener);
        }
        return lBadRecordListener;

    }

	// =================================================================================
    // IMPLEMENTATION METHODS 
	// =================================================================================


    // I/O handlers
    // ====================================================

    private XmlInputHandler prepareXmlInputHandler(boolean pProceedWithoutRecordSpec) 
                                                throws CloneNotSupportedException {
        XmlInputHandler lXmlInputHandler = null;

        // True when the caller passed no RecordSpec. The shared RecordSpec is then prepared once
        // into a prototype handler, and each call gets its own copy. The cost of prepare is paid
        // only on first use, and no two calls share handler state.
        if (pProceedWithoutRecordSpec) {
            boolean lPrototypeAlreadyInitialized = true;
            // The lock lets exactly one thread build the prototype. Threads that arrive later find
            // it non-null and go straight to copying.
            synchronized (iPrototypeXmlInputHandlerLock) {
                lPrototypeAlreadyInitialized = null != iPrototypeXmlInputHandler;
                if (!lPrototypeAlreadyInitialized) {
                    // There is neither a RecordSpec argument nor a shared RecordSpec, so
                    // CODE_no_recordspec is thrown. No prototype is stored, so a later call
                    // retries after setRecordSpec has been used.
                    if (null == iSharedRecordSpec) {
                        throw new XmlManagerException(XmlManagerException.CODE_no_recordspec);
                    }
                    iPrototypeXmlInputHandler = makePrototypeXmlInputHandler(iSharedRecordSpec);
                }
            }
            // This read is outside the lock. By this point the field is non-null and nothing shown
            // ever sets it back to null. The copy takes this thread's XmlSpec, not the spec the
            // prototype was built with.
            lXmlInputHandler = iPrototypeXmlInputHandler.copy(getXmlSpec());
        } else {
            // A fresh handler is used here. It is prepared with the caller's RecordSpec later, in
            // prepareLoad.
            lXmlInputHandler = new XmlInputHandler();
            lXmlInputHandler.setXmlSpec(getXmlSpec());
        }
        // The thread's stats object is cleared and reused rather than replaced. A Stats reference
        // obtained earlier from getStats in this thread therefore shows the new load.
        MutableStats lStats = getMutableStats();
        lStats.clear();
        lXmlInputHandler.setStats(lStats);
        lXmlInputHandler.setBadRecordListener(getBadRecordListener());
        // Every handler gets its parser factory from the store shared by this XmlManager.
        lXmlInputHandler.setSAXParserFactory(iXmlManagerStore.getSAXParserFactory());
        // Stored so that isLoadFinished reports on this handler. It replaces the handler left by
        // the thread's previous load.
        iXmlInputHandlerTL.set(lXmlInputHandler);
        return lXmlInputHandler;

    }


    private XmlInputHandler prepareXmlInputHandler_load(RecordSpec pRecordSpec) 
                                        throws CloneNotSupportedException {
        // A null RecordSpec selects the prototype path built from the shared RecordSpec.
        boolean lProceed = (null == pRecordSpec);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        StringArrayRecordListener lRecordListener = iXmlManagerStore.newStringArrayRecordListener();
        lRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, lRecordListener);
        // Field names are read from the handler after prepareLoad has applied any RecordSpec, so
        // they reflect the spec in use. Loading into String arrays does not require field names.
        setFieldNames(lRecordListener, lXmlInputHandler, false, METHODTYPE_load);
        return lXmlInputHandler;
    }

    private XmlInputHandler prepareXmlInputHandler_loadAsLists(RecordSpec pRecordSpec) 
                                            throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        StringListRecordListener lRecordListener = iXmlManagerStore.newStringListRecordListener();
        lRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, lRecordListener);
        setFieldNames(lRecordListener, lXmlInputHandler, false, METHODTYPE_loadAsLists);
        return lXmlInputHandler;
    }

    private XmlInputHandler prepareXmlInputHandler_loadTableModel(RecordSpec pRecordSpec) 
                                            throws CloneNotSupportedException {
        boolean lProceed = null == pRecordSpec;
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        TableModelRecordListener lRecordListener = iXmlManagerStore.newTableModelRecordListener();
        lRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, lRecordListener);
        setFieldNames(lRecordListener, lXmlInputHandler, false, METHODTYPE_loadTableModel);
        return lXmlInputHandler;
    }

    private XmlInputHandler prepareXmlInputHandler_loadResultSet(RecordSpec pRecordSpec) 
                                            throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        ResultSetRecordListener lRecordListener = iXmlManagerStore.newResultSetRecordListener();
        lRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, lRecordListener);
        setFieldNames(lRecordListener, lXmlInputHandler, false, METHODTYPE_loadResultSet);
        return lXmlInputHandler;
    }

    private XmlInputHandler prepareXmlInputHandler_loadBeans(RecordSpec pRecordSpec,BeanSpec pBeanSpec) 
                                        throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        BeanRecordListener lRecordListener = iXmlManagerStore.newBeanRecordListener();
        lRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, lRecordListener);
        // Loading beans requires field names. If the handler has none, CODE_no_fieldnames is
        // thrown before any input is read, because parsing starts only after this method returns.
        setFieldNames(lRecordListener, lXmlInputHandler, true, METHODTYPE_loadBeans);
        lRecordListener.setBeanSpec(pBeanSpec);
        return lXmlInputHandler;
    }

    private XmlInputHandler prepareXmlInputHandler_load(RecordSpec pRecordSpec, RecordListener pRecordListener) 
                                      throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        // The caller's listener is checked before the handler is built. A null listener therefore
        // fails before the thread's stats are cleared.
        pRecordListener = Internal.null_arg(pRecordListener);
        XmlInputHandler lXmlInputHandler = prepareXmlInputHandler(lProceed);
        // The listener's XmlSpec is overwritten with this thread's spec on every load.
        pRecordListener.setXmlSpec(getXmlSpec());
        prepareLoad(lXmlInputHandler, pRecordSpec, pRecordListener);
        // Field names are optional for a caller's listener. When present they are pushed into it.
        setFieldNames(pRecordListener, lXmlInputHandler, false, METHODTYPE_loadListener);
        return lXmlInputHandler;
    }


    private void setFieldNames(RecordListener pRecordListener, XmlInputHandler pXmlInputHandler,
                               boolean pThrowException, String pMethodType) {
        String[] lFieldNames = pXmlInputHandler.getFieldNames();
        // An empty array counts as no field names, the same as null.
        boolean lFieldNamesPresent = null != lFieldNames && 0 < lFieldNames.length;
        if (pThrowException && !lFieldNamesPresent) {
            String[] lParams = new String[] {
                   "method-type" , pMethodType
            };
            throw new XmlManagerException(XmlManagerException.CODE_no_fieldnames, lParams);
        }
        // When field names are absent and not required, the listener keeps whatever field names it
        // already had.
        if (lFieldNamesPresent) {
            pRecordListener.setFieldNames(lFieldNames);
        }
    }

    private void prepareLoad(XmlInputHandler pXmlInputHandler, RecordSpec pRecordSpec, RecordListener pRecordListener) throws CloneNotSupportedException {
        // With no RecordSpec the handler is a copy of the prototype and was already prepared with
        // the shared spec, so prepare is not called again.
        if (null != pRecordSpec) pXmlInputHandler.prepare(pRecordSpec);
        pXmlInputHandler.setRecordListener(pRecordListener);
    }


    private List getData_load(XmlInputHandler pXmlInputHandler) {
        RecordListener lRecordListener = pXmlInputHandler.getRecordListener();
        // The handler should hold the listener that prepareLoad attached. If it has none,
        // CODE_no_reclis is thrown, naming the method type.
        if (null == lRecordListener) {
            throw new XmlManagerException(XmlManagerException.CODE_no_reclis, new String[] { "method-type" , METHODTYPE_load });
        }
        StringArrayRecordListener lStringArrayRecordListener = null;
        // A listener of any other type is reported as CODE_cce_getdata, with the found and
        // expected class names, rather than as a bare ClassCastException.
        try { 
            lStringArrayRecordListener = (StringArrayRecordListener) lRecordListener;
        } catch (ClassCastException e) {
            String[] lParams = new String[] {
                "method-type" , METHODTYPE_load 
                ,"found-class" , lRecordListener.getClass().getName()
                ,"expected-class", "StringArrayRecordListener"
            };
            throw new XmlManagerException(XmlManagerException.CODE_cce_getdata, lParams);
        }
        // Called after the parse has returned, so the list holds what the listener gathered during
        // that parse.
        return lStringArrayRecordListener.getRecords();
    }

    private List getData_loadAsLists(XmlInputHandler pXmlInputHandler){
        // Same checks as getData_load, for a StringListRecordListener.
        RecordListener lRecordListener = pXmlInputHandler.getRecordListener();
        if (null == lRecordListener) {
            throw new XmlManagerException(XmlManagerException.CODE_no_reclis, new String[] { "method-type" , METHODTYPE_loadAsLists });
        }
        StringListRecordListener lStringListRecordListener = null;
        try { 
            lStringListRecordListener = (StringListRecordListener) lRecordListener;
        } catch (ClassCastException e) {
            String[] lParams = new String[] {
                "method-type" , METHODTYPE_loadAsLists 
                ,"found-class" , lRecordListener.getClass().getName()
                ,"expected-class", "StringListRecordListener"
            };
            throw new XmlManagerException(XmlManagerException.CODE_cce_getdata, lParams);
        }
        return lStringListRecordListener.getRecords();

    }

    private TableModel getData_loadTableModel(XmlInputHandler pXmlInputHandler) {
        // Same checks as getData_load, for a TableModelRecordListener.
        RecordListener lRecordListener = pXmlInputHandler.getRecordListener();
        if (null == lRecordListener) {
            throw new XmlManagerException(XmlManagerException.CODE_no_reclis, new String[] { "method-type" , METHODTYPE_loadTableModel });
        }
        TableModelRecordListener lTableModelRecordListener = null;
        try { 
            lTableModelRecordListener = (TableModelRecordListener) lRecordListener;
        } catch (ClassCastException e) {
            String[] lParams = new String[] {
                "method-type" , METHODTYPE_loadTableModel 
                ,"found-class" , lRecordListener.getClass().getName()
                ,"expected-class", "TableModelRecordListener"
            };
            throw new XmlManagerException(XmlManagerException.CODE_cce_getdata, lParams);
        }
        return lTableModelRecordListener.getTableModel();

    }

    private ResultSet getData_loadResultSet(XmlInputHandler pXmlInputHandler) {
        // Same checks as getData_load, for a ResultSetRecordListener.
        RecordListener lRecordListener = pXmlInputHandler.getRecordListener();
        if (null == lRecordListener) {
            throw new XmlManagerException(XmlManagerException.CODE_no_reclis, new String[] { "method-type" , METHODTYPE_loadResultSet });
        }
        ResultSetRecordListener lResultSetRecordListener = null;
        try { 
            lResultSetRecordListener = (ResultSetRecordListener) lRecordListener;
        } catch (ClassCastException e) {
            String[] lParams = new String[] {
                "method-type" , METHODTYPE_loadResultSet 
                ,"found-class" , lRecordListener.getClass().getName()
                ,"expected-class", "ResultSetRecordListener"
            };
            throw new XmlManagerException(XmlManagerException.CODE_cce_getdata, lParams);
        }
        return lResultSetRecordListener.getResultSet();

    }

    private List getData_loadBeans(XmlInputHandler pXmlInputHandler){
        // Same checks as getData_load, for a BeanRecordListener.
        RecordListener lRecordListener = pXmlInputHandler.getRecordListener();
        if (null == lRecordListener) {
            throw new XmlManagerException(XmlManagerException.CODE_no_reclis, new String[] { "method-type" , METHODTYPE_loadBeans });
        }
        BeanRecordListener lBeanRecordListener = null;
        try { 
            lBeanRecordListener = (BeanRecordListener) lRecordListener;
        } catch (ClassCastException e) {
            String[] lParams = new String[] {
                "method-type" , METHODTYPE_loadBeans 
                ,"found-class" , lRecordListener.getClass().getName()
                ,"expected-class", "BeanRecordListener"
            };
            throw new XmlManagerException(XmlManagerException.CODE_cce_getdata, lParams);
        }
        return lBeanRecordListener.getBeans();

    }

    private XmlOutputHandler prepareXmlOutputHandler(boolean pProceedWithoutRecordSpec) 
                                                   throws CloneNotSupportedException {
        XmlOutputHandler lXmlOutputHandler = null;
        XmlSpec lXmlSpec = getXmlSpec();
        boolean lStreaming = lXmlSpec.getStreamOutput();
        // with streaming output, the thread's existing handler is reused until finishSave
        if (lStreaming) {
            lXmlOutputHandler = (XmlOutputHandler) iXmlOutputHandlerTL.get();
            if (null != lXmlOutputHandler){
                // The reused handler takes the current thread's XmlSpec. A spec set with
                // setXmlSpec between streaming saves therefore applies to the next write.
                lXmlOutputHandler.setXmlSpec(lXmlSpec);
            }
        }
        // A new output handler is built only when no streaming handler is being reused. Stats are
        // cleared and the bad-record listener is attached only on this path. So while a streaming
        // handler is reused, the counts keep growing over successive saves in the thread, and the
        // handler keeps the listener it was built with.
        if (null == lXmlOutputHandler) {
            if (pProceedWithoutRecordSpec) {
                boolean lPrototypeAlreadyInitialized = true;
                synchronized (iPrototypeXmlOutputHandlerLock) {
                    lPrototypeAlreadyInitialized = null != iPrototypeXmlOutputHandler;
                    if (!lPrototypeAlreadyInitialized) {
                        if (null == iSharedRecordSpec) {
                            throw new XmlManagerException(XmlManagerException.CODE_no_recordspec);
                        }
                        iPrototypeXmlOutputHandler = makePrototypeXmlOutputHandler(iSharedRecordSpec);
                    }
                }
                // The copy takes the current thread's XmlSpec.
                lXmlOutputHandler = iPrototypeXmlOutputHandler.copy(getXmlSpec());
            } else {
                // A fresh handler is used here. It is prepared with the caller's RecordSpec later,
                // in prepareSave.
                lXmlOutputHandler = new XmlOutputHandler();
                lXmlOutputHandler.setXmlSpec(lXmlSpec);
            }
            MutableStats lStats = getMutableStats();
            lStats.clear();
            lXmlOutputHandler.setStats(lStats);
            lXmlOutputHandler.setBadRecordListener(getBadRecordListener());
            // Stored so that isSaveFinished and finishSave reach this handler, and so that
            // streaming saves in this thread can reuse it.
            iXmlOutputHandlerTL.set(lXmlOutputHandler);
        }

        return lXmlOutputHandler;

    }

    private XmlOutputHandler prepareXmlOutputHandler_save(RecordSpec pRecordSpec,List pData) 
                                         throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pData = Internal.null_list(pData);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        StringArrayRecordProvider lRecordProvider = iXmlManagerStore.newStringArrayRecordProvider();
        lRecordProvider.setXmlSpec(getXmlSpec());
        lRecordProvider.setData(pData);
        // Order matters: the provider is attached first, then prepareSave applies a writer and any
        // RecordSpec, and then field names are read from the prepared handler and pushed into the
        // provider.
        lXmlOutputHandler.setRecordProvider(lRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);
        
        // Field names are optional when saving String arrays.
        setFieldNames(lRecordProvider, lXmlOutputHandler, false, METHODTYPE_save);
        return lXmlOutputHandler;
    }

    private XmlOutputHandler prepareXmlOutputHandler_saveAsLists(RecordSpec pRecordSpec,List pData) 
                                                 throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pData = Internal.null_list(pData);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        StringListRecordProvider lRecordProvider = iXmlManagerStore.newStringListRecordProvider();
        lRecordProvider.setXmlSpec(getXmlSpec());
        lRecordProvider.setData(pData);
        lXmlOutputHandler.setRecordProvider(lRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);
        // Field names are optional when saving lists.
        setFieldNames(lRecordProvider, lXmlOutputHandler, false, METHODTYPE_saveAsLists);
        return lXmlOutputHandler;
    }

    private XmlOutputHandler prepareXmlOutputHandler_saveTableModel(RecordSpec pRecordSpec,TableModel pTabMod)
                                                     throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pTabMod = Internal.null_arg(pTabMod);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        TableModelRecordProvider lRecordProvider = iXmlManagerStore.newTableModelRecordProvider();
        lRecordProvider.setXmlSpec(getXmlSpec());
        lRecordProvider.setTableModel(pTabMod);
        lXmlOutputHandler.setRecordProvider(lRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);
        // Field names are optional when saving a TableModel.
        setFieldNames(lRecordProvider, lXmlOutputHandler, false, METHODTYPE_saveTableModel);
        return lXmlOutputHandler;
    }

    private XmlOutputHandler prepareXmlOutputHandler_saveResultSet(RecordSpec pRecordSpec,ResultSet pResultSet)
                                           throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pResultSet = Internal.null_arg(pResultSet);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        ResultSetRecordProvider lRecordProvider = iXmlManagerStore.newResultSetRecordProvider();
        lRecordProvider.setXmlSpec(getXmlSpec());
        lRecordProvider.setResultSet(pResultSet);
        lXmlOutputHandler.setRecordProvider(lRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);
        // Field names are optional when saving a ResultSet.
        setFieldNames(lRecordProvider, lXmlOutputHandler, false, METHODTYPE_saveResultSet);
        return lXmlOutputHandler;
    }

    private XmlOutputHandler prepareXmlOutputHandler_saveBeans(RecordSpec pRecordSpec, BeanSpec pBeanSpec, List pBeans) 
                                           throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pBeanSpec = Internal.null_arg(pBeanSpec);
        Internal.null_list(pBeans);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        BeanRecordProvider lRecordProvider = iXmlManagerStore.newBeanRecordProvider();
        lRecordProvider.setXmlSpec(getXmlSpec());
        lRecordProvider.setBeans(pBeans);
        lXmlOutputHandler.setRecordProvider(lRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);
        lRecordProvider.setBeanSpec(pBeanSpec);
        // Saving beans requires field names. With none, CODE_no_fieldnames is thrown before
        // anything is written, because writing starts only after this method returns.
        setFieldNames(lRecordProvider, lXmlOutputHandler, true, METHODTYPE_saveBeans);
        return lXmlOutputHandler;
    }

    private XmlOutputHandler prepareXmlOutputHandler_save(RecordSpec pRecordSpec,RecordProvider pRecordProvider)
                                         throws CloneNotSupportedException {
        boolean lProceed = (null == pRecordSpec);
        pRecordProvider = Internal.null_arg(pRecordProvider);
        XmlOutputHandler lXmlOutputHandler = prepareXmlOutputHandler(lProceed);
        // The caller's provider has its XmlSpec overwritten with this thread's spec on every save.
        pRecordProvider.setXmlSpec(getXmlSpec());
        lXmlOutputHandler.setRecordProvider(pRecordProvider);
        prepareSave(pRecordSpec, lXmlOutputHandler);

        // Field names are optional when saving from a RecordProvider. When present they are pushed
        // into the caller's provider.
        setFieldNames(pRecordProvider, lXmlOutputHandler, false, METHODTYPE_saveProvider);
        return lXmlOutputHandler;
    }


    private void setFieldNames(RecordProvider pRecordProvider, XmlOutputHandler pXmlOutputHandler,
                               boolean pThrowException, String pMethodType) {
        String[] lFieldNames = pXmlOutputHandler.getFieldNames();
        // An empty array counts as no field names, the same as null. In that case the provider
        // keeps whatever it already had, unless the caller requires field names.
        boolean lFieldNamesPresent = null != lFieldNames && 0 < lFieldNames.length;
        if (pThrowException && !lFieldNamesPresent) {
            String[] lParams = new String[] {
                   "method-type" , pMethodType
            };
            throw new XmlManagerException(XmlManagerException.CODE_no_fieldnames, lParams);
        }
        if (lFieldNamesPresent) {
            pRecordProvider.setFieldNames(lFieldNames);
        }
    }

    private void prepareSave(RecordSpec pRecordSpec, XmlOutputHandler pXmlOutputHandler) throws CloneNotSupportedException {
        // Each save is given a new writer from the store, including a save that reuses a streaming
        // handler.
        pXmlOutputHandler.setXmlWriter(iXmlManagerStore.newXmlWriter());
        // With no RecordSpec the handler was copied from the prototype and is already prepared
        // with the shared spec.
        if (null != pRecordSpec) pXmlOutputHandler.prepare(pRecordSpec);
    }

    private String makeString(ByteArrayOutputStream pOS) {
        // The encoding name comes from the XmlInputHandler helper, applied to this thread's
        // XmlSpec.
        String lEncoding = XmlInputHandler.makeEncoding(getXmlSpec());
        try {
            return pOS.toString(lEncoding);
        }
        catch (UnsupportedEncodingException e) {
            String[] lParams = new String[] {
                "encoding", lEncoding
            };
            throw new XmlManagerException(XmlManagerException.CODE_bad_encoding, lParams, e);
        }
    }

    private void close(ByteArrayOutputStream pOS, String pMethod) {
        try {
            // Tolerates a null stream. Any exception from close is wrapped as CODE_baos_close,
            // naming the calling method.
            if (null != pOS) {
                pOS.close();
            }
        }
        catch (Exception e) {
            String[] lParams = new String[] {
                "method", pMethod
            };
            throw new XmlManagerException(XmlManagerException.CODE_baos_close, lParams, e);
        }
    }

    private XmlInputHandler makePrototypeXmlInputHandler(RecordSpec pRecordSpec) 
                                                throws CloneNotSupportedException {
        XmlInputHandler lXmlInputHandler = new XmlInputHandler();
        // The prototype is built with the XmlSpec of whichever thread gets there first. Each copy
        // replaces that spec with its own thread's spec.
        XmlSpec lXmlSpec = getXmlSpec();
        if (null != lXmlSpec) lXmlInputHandler.setXmlSpec(lXmlSpec);
        // Preparing the prototype here, once, is what lets copies skip prepare when no RecordSpec
        // is passed to prepareLoad or prepareSave.
        lXmlInputHandler.prepare(pRecordSpec);
        return lXmlInputHandler;

    }

    private XmlOutputHandler makePrototypeXmlOutputHandler(RecordSpec pRecordSpec) 
                                                  throws CloneNotSupportedException {
        XmlOutputHandler lXmlOutputHandler = new XmlOutputHandler();
        XmlSpec lXmlSpec = getXmlSpec();
        if (null != lXmlSpec) lXmlOutputHandler.setXmlSpec(lXmlSpec);
        lXmlOutputHandler.prepare(pRecordSpec);
        return lXmlOutputHandler;

    }

    private MutableStats getMutableStats(){
        MutableStats lMutableStats = (MutableStats) iStatsTL.get();
        // Each thread gets its own stats object on first use. After that the same object is
        // cleared and reused.
        if (null == lMutableStats) {
            lMutableStats = new MutableStats();
            iStatsTL.set(lMutableStats);
        }
        return lMutableStats;

    }


    // GENERAL

private RecordSpec nullcheck(RecordSpec pRecordSpec) {
    // The load and save implementations read a null RecordSpec as "use the shared RecordSpec".
    // Every public method that takes an explicit RecordSpec passes it through here, so a null
    // argument fails with CODE_rs_null instead of quietly falling back to the shared spec.
    if (null == pRecordSpec) {
        throw new XmlManagerException(XmlManagerException.CODE_rs_null);
    }
    return pRecordSpec;
}

	// =================================================================================
    // CLASS VARIABLES
	// =================================================================================

    private static final String METHODTYPE_load             = "load";
    private static final String METHODTYPE_loadAsLists      = "loadAsLists";
    private static final String METHODTYPE_loadTableModel   = "loadTableModel";
    private static final String METHODTYPE_loadResultSet    = "loadResultSet";
    private static final String METHODTYPE_loadBeans		= "loadBeans";
    private static final String METHODTYPE_loadListener     = "load-RecordListener";

    /**
     * The save names, like the load names above, appear only as the method-type parameter of
     * exceptions, to name the failing operation.
     */
    private static final String METHODTYPE_save             = "save";
    private static final String METHODTYPE_saveAsLists      = "saveAsLists";
    private static final String METHODTYPE_saveTableModel   = "saveTableModel";
    private static final String METHODTYPE_saveResultSet    = "saveResultSet";
    private static final String METHODTYPE_saveBeans        = "saveBeans";
    private static final String METHODTYPE_saveProvider     = "save-RecordProvider";


	private void init() {

    }

}
