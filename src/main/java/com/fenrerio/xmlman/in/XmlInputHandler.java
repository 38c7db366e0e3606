package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.BadRecordListener;
import com.fenrerio.xmlman.RecordListener;
import com.fenrerio.xmlman.RecordSpec;
import com.fenrerio.xmlman.StandardBadRecordListener;
import com.fenrerio.xmlman.XmlManagerException;
import com.fenrerio.xmlman.XmlSpec;
import org.jaxen.JaxenException;
import org.jaxen.XPathSyntaxException;
import org.jaxen.expr.Expr;
import org.jaxen.expr.FilterExpr;
import org.jaxen.expr.LocationPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jostraca.util.Internal;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
   Handles all input to this program. Builds the target paths and
   record triggers from a RecordSpec, and starts the actual parse
   with a SAX parser and a SaxHandler when told.

   @see com.fenrerio.xmlman.in.SaxHandler
*/
public class XmlInputHandler
  implements Runnable
{
  // ------------------------------------------------------------------
  //  methods constants
  // ------------------------------------------------------------------
  private static final int METHOD_NOT_SPECIFIED = 0;
  /**
   * Values of iRunMethod, telling run() which load to perform in the background.
   */
  private static final int METHOD_loadSaxFile = 1;
  private static final int METHOD_loadSaxInputStream = 2;
  private static final int METHOD_loadSaxInputSource = 3;
  private static final int METHOD_loadSaxURI = 4;
  private static final int METHOD_loadSaxFromString = 5;

  /**
     Method type name used in exception messages for the start of a process.
  */
  private static final String METHODTYPE_startProcess = "startProcess";

  /**
     Method type name used in exception messages for the end of a process.
  */
  private static final String METHODTYPE_endProcess = "endProcess";

  // ------------------------------------------------------------------
  //  members
  // ------------------------------------------------------------------

  /**
     Stored here for reference, so we don't have to go through the
     spec to get it.
  */
  private String[] iFieldNames = null;
  
  /**
     All of the target paths used in all scenarios in this XmlInputHandler.
  */
  private List iTargetPaths = null;
  
  /**
   * iDocContext, iTargetPaths and iRecordTriggers stay null until prepare creates them.
   */
  private DocContext iDocContext = null;

  private List iRecordTriggers = null;
  
  private SAXParserFactory iSAXParserFactory = null;
  
  private XmlSpec iXmlSpec = null;

  private RecordListener iAutoRecordListener = null;
  
  private BadRecordListener iBadRecordListener = null;

  private MutableStats iStats = null;
  
  /**
   * This is created with the handler, so prepareSaxHandler's null check on it holds even before
   * prepare.
   */
  private PointHandler iPointHandler = new PointHandler();

  private RecordListener iRecordListener = null;

  /**
   * startLoad sets these only for components whose startProcess succeeded, and endLoad ends only
   * those.
   */
  private boolean iStatsStarted = false;
  private boolean iRecordListenerStarted = false;
  private boolean iBadRecordListenerStarted = false;
  
  private int iRunMethod = METHOD_NOT_SPECIFIED;
  
  /**
   * This is true whenever no background load is running; only startInBackground and run set it
   * false.
   */
  private volatile boolean iFinished = true;

  /**
   * The last source given to each loadSax method, kept so run() can read it.
   */
  private File iXmlFile = null;
  private InputStream iXmlInputStream = null;
  private InputSource iXmlInputSource = null;
  private String iXmlURI = null;
  private String iXmlString = null;
  
  // ------------------------------------------------------------------
  //  public methods
  // ------------------------------------------------------------------
  /**
     <p>
     Gets a copy of this XmlInputHandler. Creates a new
     XmlInputHandler object with the same data fields initialized as
     in this XmlInputHandler. The internal data and behavior of the
     copy and the original are exactly the same. All related data and
     runtime contexts are copied as well (or created, since the copy
     may have entirely new stats and listeners objects, for
     example).
     </p>

     <p>
     Note that a separate DocContext is used for the copy, though its
     contents will be generally the same. This allows the copy and the
     original to be used at the same time on different threads or
     streams.
     </p>

     @param aSpec XmlSpec for the new XmlInputHandler. If this param is
     null, then the new XmlInputHandler will simply get a copy of the
     existing XmlSpec.
     
     @see loadSaxFile
     @see loadSaxInputStream
  */
  public XmlInputHandler copy( XmlSpec aSpec )
  {
    // With a null argument, the copy shares this handler's XmlSpec instance, which is created as a
    // default if none was set. A given spec is copied first.
    XmlSpec tXmlSpec = null == aSpec ? getXmlSpec() : aSpec.copy();
    
    XmlInputHandler tCopy = new XmlInputHandler();
    
    // copy requires prepare to have run: iFieldNames, iDocContext and iRecordTriggers are used
    // here without null checks. The new handler's own stats and listener fields are not set, so
    // its getters create defaults on first use.
    tCopy.iFieldNames = new String[ iFieldNames.length ];
    System.arraycopy( iFieldNames, 0, tCopy.iFieldNames, 0, iFieldNames.length );
    
    tCopy.iDocContext = iDocContext.copy( tXmlSpec );

    // The target path list is shared with the original, not copied. prepareSaxHandler on either
    // handler resets and uses these same TargetPath objects.
    tCopy.iTargetPaths = iTargetPaths;
    
    tCopy.iRecordTriggers = new ArrayList();
    
    for( Iterator tIter = iRecordTriggers.iterator(); tIter.hasNext(); )
    {
      RecordTrigger tOrig = ( RecordTrigger ) tIter.next();
      RecordTrigger tCopy2 = tOrig.copy();
      
      tCopy.iRecordTriggers.add( tCopy2 );
      // The copied trigger is also added to the copied DocContext's state for its target path, so
      // the new DocContext lists the copied trigger.
      tCopy.iDocContext.getState( tCopy2.getTargetPath() ).iTriggerList.add( tCopy2 );
    }

    // Set last, so the copied triggers get the spec's ignoreBadRecords flag.
    tCopy.setXmlSpec( tXmlSpec );
    
    return tCopy;
  }

  
  /**
     <p>
     Used internally with runInBackground.
     </p>

     <p>
     Note that this method also implements
     the <code>Runnable</code> interface.
     </p>
  */
  public void run()
  {
    try
    {
      iFinished = false;
      
      // iRunMethod is set by the loadSax method just before the thread starts.
      // METHOD_NOT_SPECIFIED or any other value ends in CODE_run_badmethod.
      switch( iRunMethod )
      {
      case METHOD_loadSaxFile:
        loadSaxFileImpl();
        break;
        
      case METHOD_loadSaxInputStream:
        loadSaxInputStreamImpl();
        break;
        
      case METHOD_loadSaxInputSource:
        loadSaxInputSourceImpl();
        break;
        
      case METHOD_loadSaxURI:
        loadSaxURIImpl();
        break;
        
      case METHOD_loadSaxFromString:
        loadSaxFromStringImpl();
        break;

      default:
        iFinished = true;
        throw new XmlManagerException( XmlManagerException.CODE_run_badmethod,
                                       new String[] { "methodnum", iRunMethod + "",
                                                      "handler", "XmlInputHandler" } );
      }
    }

    // pass on any XmlManagerException...
    catch( XmlManagerException exc )
    {
      throw exc;
    }

    // translate any other exception to one of
    // our types...
    catch( Exception exc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     exc );
    }
        
    finally
    {
      // This runs on every exit path, so isFinished turns true even when the load throws.
      iFinished = true;
    }
  }
  
  /**
     True unless runInBackground has been called and the background
     process has not yet finished. 
  */
  public boolean isFinished()
  {
    return iFinished;
  }
  
  /**
     Sets the xml control for this XmlInputHandler.

     @param aSpec A fully initialized document spec.
     @see XmlSpec
     @see getXmlSpec
  */
  public void setXmlSpec( XmlSpec aSpec )
  {
    iXmlSpec = Internal.null_arg( aSpec );

    // Triggers exist only after prepare; before that, makeRecordTrigger reads ignoreBadRecords
    // from the spec. After prepare, the new spec's value is pushed to every existing trigger. The
    // DocContext is not updated here.
    if( null != iRecordTriggers )
    {
      // set this again, just in case...
      boolean tIgnoreBadRecords = iXmlSpec.getIgnoreBadRecords();

      for( Iterator tIter = iRecordTriggers.iterator(); tIter.hasNext(); )
      {
        RecordTrigger tTrigger = ( RecordTrigger ) tIter.next();
        tTrigger.setIgnoreBadRecords( tIgnoreBadRecords );
      }
    }
  }

  /**
     Simply gets the XmlSpec used by this XmlInputHandler.

     @return The XmlSpec. If no value has been set
     yet, returns a new, default XmlSpec.
     @see XmlSpec
     @see setXmlSpec
  */
  public XmlSpec getXmlSpec()
  {
    if( null == iXmlSpec )
    {
      iXmlSpec = new XmlSpec();
    }

    return iXmlSpec;
  }
  
  /**
     Set the Stats object for this XmlInputHandler. The Stats
     object simply gives processing stats to some outside entity
     at certain points during processing.

     @see Stats
  */
  public void setStats( MutableStats aStats )
  {
    iStats = Internal.null_arg( aStats );

    // Before prepare there are no triggers; makeRecordTrigger picks up the stats when it creates
    // them.
    if( null != iRecordTriggers )
    {
      for( Iterator tIter = iRecordTriggers.iterator(); tIter.hasNext(); )
      {
        ( ( RecordTrigger ) tIter.next() ).setStats( iStats );
      }
    }
  }

  /**
     Simply gets the Stats object for this XmlInputHandler.

     @return The Stats. If no value has been set
     yet, returns a new, default Stats.
     @see Stats
     @see setStats
  */
  public MutableStats getStats()
  {
    if( null == iStats )
    {
      iStats = new MutableStats();
    }

    return iStats;
  }

  /**
     Set the RecordListener used by this XmlInputHandler that
     was automatically set by XmlManager.

     @see RecordListener
  */
  public void setAutoRecordListener( RecordListener aListener )
  {
    iAutoRecordListener = Internal.null_arg( aListener );
  }

  /**
     Gets the RecordListener used by this XmlInputHandler that
     was automatically set by XmlManager.

     @return The autoRecordListener. If no value has been set
     yet, returns null.
     @see RecordListener
     @see setAutoRecordListener
  */
  public RecordListener getAutoRecordListener()
  {
    // we don't gen a physical one for this...
    return iAutoRecordListener;
  }
  
  /**
     Set the BadRecordListener for this XmlInputHandler. The
     BadRecordListener object simply tells some outside entity
     when a bad record was found and not processed.

     @see BadRecordListener
  */
  public void setBadRecordListener( BadRecordListener aBadRecordListener)
  {
    iBadRecordListener = Internal.null_arg( aBadRecordListener );

    if( null != iRecordTriggers )
    {
      for( Iterator tIter = iRecordTriggers.iterator(); tIter.hasNext(); )
      {
        ( ( RecordTrigger ) tIter.next() ).setBadRecordListener( iBadRecordListener );
      }
    }
  }

  /**
     Simply gets the BadRecordListener object for this XmlInputHandler.

     @return The BadRecordListener. If no value has been set
     yet, returns a new StandardBadRecordListener.
     @see BadRecordListener
     @see setBadRecordListener
  */
  public BadRecordListener getBadRecordListener()
  {
    if( null == iBadRecordListener )
    {
      iBadRecordListener = new StandardBadRecordListener();
    }

    return iBadRecordListener;
  }
  
  /**
     Set the SAXParserFactory object for this XmlInputHandler. The
     SAXParserFactory is used to get a new SAXParser to do each XML
     document load.

     @see SAXParserFactory
  */
  public void setSAXParserFactory( SAXParserFactory aSAXParserFactory)
  {
    iSAXParserFactory = Internal.null_arg( aSAXParserFactory );
  }

  /**
     Simply gets the SAXParserFactory object for this XmlInputHandler.

     @return The SAXParserFactory. If no value has been set
     yet, returns a new, default object.
     @see SAXParserFactory
     @see setSAXParserFactory
  */
  public SAXParserFactory getSAXParserFactory()
  {
    if( null == iSAXParserFactory )
    {
      iSAXParserFactory = SAXParserFactory.newInstance();
    }

    return iSAXParserFactory;
  }
  
  /**
     Initialize this XmlInputHandler with the data from
     a RecordSpec, including all sub-RecordSpecs. This must be called
     after configuring the XmlSpec.
  */
  public void prepare( RecordSpec aRecordSpec )
    throws CloneNotSupportedException
  {
    // get the spec, and grab the field names, since we will
    // need them for the RecordMap.
    RecordSpec tRecordSpec = Internal.null_arg( aRecordSpec );
    // Field names come from the top-level spec only; tRecordSpec is reused for each secondary spec
    // in the loop below.
    iFieldNames = tRecordSpec.getFieldNames();

    // The top-level spec comes first, then its secondaries depth-first, each secondary at most
    // once.
    List tSpecs = listAll( tRecordSpec );

    // These are only created when missing, so calling prepare again adds to the existing paths,
    // triggers and expressions instead of replacing them. The DocContext takes the XmlSpec that is
    // current at this point, which is why the spec has to be configured first.
    if( null == iDocContext )
    {
      iDocContext = new DocContext( getXmlSpec() );
    }

    if( null == iTargetPaths )
    {
      iTargetPaths = new ArrayList();
    }

    if( null == iRecordTriggers )
    {
      iRecordTriggers = new ArrayList();
    }

    // awkward, but we handle every spec, main and sub, in the
    // same way...
    for( Iterator tSpecIter = tSpecs.iterator(); tSpecIter.hasNext(); )
    {
      tRecordSpec = ( RecordSpec ) tSpecIter.next();

      List tRecordPathTargets = new ArrayList();
    
      // parse the record path.
      String tRecordPath = tRecordSpec.getRecordPath();
      // The record path must be a location path. One that yields no target paths, or whose last
      // target path has no element step (such as "/" or "."), is rejected just below.
      ParseResult tResult = parse( tRecordPath, getXmlSpec(), true, true );
      List tRecordTws = tResult.iTargetPaths;

      if( 0 == tRecordTws.size()
          || 0 == ( ( TargetPath ) tRecordTws.get( tRecordTws.size() - 1 ) ).getNumParts() )
      {
        throw new XmlManagerException( XmlManagerException.CODE_no_record_path,
                                       new String[] { "record-path", tRecordPath } );
      }

      for( Iterator tIter = tRecordTws.iterator(); tIter.hasNext();)
      {
        TargetPath tTp = ( TargetPath ) tIter.next();
        tRecordPathTargets.add( tTp );
      }

      // the last target path is the record target path.
      TargetPath tRecordTargetPath =( TargetPath )
        tRecordTws.get( tRecordTws.size() - 1 );
      // The record target path is named in the DocContext by its own name and marked as the
      // record; the trigger below is attached to it.
      tRecordTargetPath.setDocContextPrefix( tRecordTargetPath.getName() );
      tRecordTargetPath.setIsRecord( true );
      
      List tTargetWalkers = new ArrayList();
      List tTopLevelTws = new ArrayList();

      // hold on to the set field exprs so we can use them in the
      // record trigger...
      List tFieldExprNames = new ArrayList();

      // for each field, parse the field path as a string expression, and
      // gather the target paths for it (and potentially some sub-paths).
      String[] tFieldPaths = tRecordSpec.getFieldPaths();
      // A spec with no field paths still gets a trigger, with an empty array of expression names.
      for( int tI = 0; tI < tFieldPaths.length; ++ tI )
      {
        String tFieldPath = tFieldPaths[ tI ];

        // make the expression name first for the expression
        String tFieldExprName = makeFieldExprName( tRecordPath, tFieldPath );
        tFieldExprNames.add( tFieldExprName );
        
        // convert to a string field path first.
        tFieldPath = "string(" + tFieldPath + ")";
        
        tResult = parse( tFieldPath, getXmlSpec(), false, true );
        List tTWs = tResult.iTargetPaths;
        Expr tRawExpr = tResult.iExpr;
        
        // put the expression in the registery to be evaluated later.
        XPathExpression tExprAdapter = new XPathExpression( tRawExpr );
        iDocContext.setExpression( tFieldExprName, tExprAdapter );
          
        for( int tIdx = 0; tIdx < tTWs.size(); ++ tIdx )
        {
          TargetPath tTargetWalker = ( TargetPath ) tTWs.get( tIdx );
          // Absolute field paths start active; relative ones do not start active by default.
          tTargetWalker.setDefaultActivation( tTargetWalker.isAbsolute() );
          tTargetWalkers.add( tTargetWalker );

          if( tTargetWalker.isTopLevel() )
          {
            tTopLevelTws.add( tTargetWalker );
          }
          
          tTargetWalker.resolveTextInfo();
        }
      }
      
      // add in all the other target walkers for this record from its sub paths
      for( Iterator tIter = tTopLevelTws.iterator(); tIter.hasNext(); )
      {
        // Each top-level walker is followed up to its topmost parent. A relative root is hung
        // under the record target path as a sub-path, while an absolute root stays only at top
        // level.
        TargetPath tTp = ( TargetPath ) tIter.next();
        
        // find the topmost
        while( tTp.hasParentPath() )
        {
          tTp = tTp.getParentPath();
        }
        
        // don't add the record root back to the sub-path list - we need
        // it to remain at top level...
        if( ! tTp.isAbsolute() )
        {
          tRecordTargetPath.addSubPath( tTp );
        }
      }
      
      // add a trigger to the record root
      RecordTrigger tTrigger = makeRecordTrigger( ( String[] )
                                                  tFieldExprNames.toArray( new String[ tFieldExprNames.size() ] ) );
      // The trigger is attached to the record target path and also kept in iRecordTriggers so the
      // setters can reach it later.
      tRecordTargetPath.addTrigger( iDocContext, tTrigger );
      iRecordTriggers.add( tTrigger );

      // put both the record and field target paths in the list
      List tAllTws = new ArrayList();
      // Field walkers come before the record path's walkers in iTargetPaths, the list later handed
      // to the PointHandler.
      tAllTws.addAll( tTargetWalkers );
      tAllTws.addAll( tRecordPathTargets );
      iTargetPaths.addAll( tAllTws );
    }
  }

  /**
     Gets the names of the fields in the RecordSpec this 
     XmlInputHandler was prepared with. 

     @return String[] names of the fields
     @see prepare
     @see RecordSpec
  */
  public String[] getFieldNames()
  {
    return iFieldNames;
  }

  /**
     Set the RecordListener for this XmlInputHandler.

     @param aRecordListener instance of the RecordListener.
     @see RecordListener
  */
  public void setRecordListener( RecordListener aRecordListener )
  {
    iRecordListener = Internal.null_arg( aRecordListener );

    // Triggers made before this call get the listener here; makeRecordTrigger gives it to later
    // ones.
    if( null != iRecordTriggers )
    {
      for( Iterator tIter = iRecordTriggers.iterator(); tIter.hasNext(); )
      {
        ( ( RecordTrigger ) tIter.next() ).setRecordListener( iRecordListener );
      }
    }
  }

  /**
     Get the current RecordListener for this XmlInputHandler.

     @return The RecordListener. If no value has been set
     yet, returns null.
     @see RecordListener
     @see setRecordListener
  */
  public RecordListener getRecordListener()
  {
    return iRecordListener;
  }

  /**
     Performs a single SAX parsing pass on the given document.

     @param aXmlFile the XML file to parse.
  */
  public void loadSaxFile( File aXmlFile )
  {
    iXmlFile = Internal.null_arg( aXmlFile );

    // The source is kept in a field so run() can read it on the background thread. A later call of
    // the same method replaces it.
    if( runInBackground() )
    {
      iRunMethod = METHOD_loadSaxFile;
      startInBackground( "file: " + iXmlFile );
    }
    else
    {
      loadSaxFileImpl();
    }
  }
  
  /**
     Performs a single SAX parsing pass on the given InputStream
     document. Does not close the InputStream, unless the XmlSpec
     closeStream property is true.
     
     @param aXmlInputStream the XML InputStream to parse.
     @see XmlSpec
  */
  public void loadSaxInputStream( InputStream aXmlInputStream )
  {
    iXmlInputStream = Internal.null_arg( aXmlInputStream );

    if( runInBackground() )
    {
      iRunMethod = METHOD_loadSaxInputStream;
      startInBackground( "inputstream: " + iXmlInputStream );
    }
    else
    {
      loadSaxInputStreamImpl();
    }
  }
  
  /**
     Performs a single SAX parsing pass on the given InputSource
     document. More or less no different from loadSaxInputStream().

     @see loadSaxInputStream
  */
  public void loadSaxInputSource( InputSource aXmlInputSource )
  {
    iXmlInputSource = Internal.null_arg( aXmlInputSource );

    if( runInBackground() )
    {
      iRunMethod = METHOD_loadSaxInputSource;
      startInBackground( "inputsource: " + iXmlInputSource );
    }
    else
    {
      loadSaxInputSourceImpl();
    }
  }
  
  /**
     Performs a single SAX parsing pass on the given URI
     document, using the regular SAXParser defaults.

     @see XmlInputHandler.loadSaxInputStream
  */
  public void loadSaxURI( String aXmlURI )
  {
    iXmlURI = Internal.null_arg( aXmlURI );

    if( runInBackground() )
    {
      iRunMethod = METHOD_loadSaxURI;
      startInBackground( "uri: " + iXmlURI );
    }
    else
    {
      loadSaxURIImpl();
    }
  }

  /**
   * Performs a single SAX parsing pass on the given XML text, in the background if the XmlSpec
   * says so.
   */
  public void loadSaxFromString( String aXmlString )
  {
    iXmlString = Internal.null_arg( aXmlString );

    if( runInBackground() )
    {
      iRunMethod = METHOD_loadSaxFromString;

      // 50 chars should be enough to ident in error...
      int tHeadLen = 50;
      // The thread name carries at most the first 50 characters. A 120-character string gives
      // "string: " followed by its first 50 characters.
      tHeadLen = iXmlString.length() < tHeadLen ? iXmlString.length() : tHeadLen;
      
      startInBackground( "string: " + iXmlString.substring( 0, tHeadLen ) );
    }
    else
    {
      loadSaxFromStringImpl();
    }
  }
  
  /**
     Helper method to get the encoding name for a particular XmlSpec
  */
  public static String makeEncoding( XmlSpec aXmlSpec )
  {
    String tEncoding = Internal.null_arg( aXmlSpec ).getEncoding();
    
    // A null or empty encoding means UTF-8. Any other name is tried once by decoding a single
    // byte, so an unsupported name fails here with CODE_bad_encoding rather than during the load.
    // The name is returned as given.
    if( null == tEncoding || "".equals( tEncoding ) )
    {
      tEncoding = "UTF-8";
    }
    else
    {
      try
      {
        // only done to check that the encoding is supported
        new String( new byte[] { 'A' }, tEncoding );
      }
      catch( UnsupportedEncodingException tExc )
      {
        throw new XmlManagerException( XmlManagerException.CODE_bad_encoding,
                                       new String[] { "encoding", tEncoding } );
      }
    }

    return tEncoding;
  }
  
  /**
     Builds the SaxHandler used for a parse.
  */
  public SaxHandler prepareSaxHandler()
  {
    // prepare must have run first. The same PointHandler and DocContext are reused by every parse
    // on this handler, so two parses at the same time need separate handlers made with copy().
    Internal.null_state( iTargetPaths );
    Internal.null_state( iPointHandler );
    Internal.null_state( iDocContext );

    // only now can we reset these things - we have to parse the record root paths
    // and field paths in order to construct the target and sub-paths;
    resetTargetPaths( iDocContext );
    
    iPointHandler.setTargetPaths( iTargetPaths );
    iPointHandler.setDocContext( iDocContext );
    
    SaxHandler tHandler = new SaxHandler( getXmlSpec().getNamespaceAware() );
    tHandler.setPointHandler( iPointHandler );
    tHandler.setDocContext( iDocContext );

    return tHandler;
  }

  /**
     Used internally. Parses an XPath expression into a list of
     target paths.

     @param aOrigXpath The XPath expression to parse
     @param aXmlSpec XmlSpec to control parse and namespaces
     @param aExpectPath true if you require your XPath expression to be
     a Path. false means it can be any Expr (meaning any result)
     @param aIncludeSubPaths true to include paths for all paths in
     parent/ancestor predicates in the result, false to include only
     the 'main' path(s).
  */
  public static ParseResult parse( String aOrigXpath, XmlSpec aXmlSpec,
                                   boolean aExpectPath, boolean aIncludeSubPaths )
    
  {
    try
    {
      // An empty or blank expression becomes the empty string literal "''" so the XPath parser
      // still gets valid input. As a record path it is then rejected below, because it is not a
      // location path.
      String tXpath = Internal.null_arg( aOrigXpath ).trim();

      if( "".equals( tXpath ) )
      {
        tXpath = "''";
      }
      
      XmlSpec tXmlSpec = Internal.null_arg( aXmlSpec );

      Expr tExpr = TargetXPathFactory.parse( tXpath );
      
      // Record paths must be location paths. A filter expression gets CODE_filter_expr, and any
      // other expression gets CODE_bad_record_path.
      if( aExpectPath && ! ( tExpr instanceof LocationPath ) )
      {
        if(  tExpr instanceof FilterExpr )
        {
          throw new XmlManagerException( XmlManagerException.CODE_filter_expr,
                                         new String[] { "orig-xpath", tXpath } );

        }
        else
        {
          throw new XmlManagerException( XmlManagerException.CODE_bad_record_path,
                                         new String[] { "path", tXpath } );
        }
      }

      ExprWalker tExprWalker = new ExprWalker( tXmlSpec.getNamespaceMap(),
                                               tXmlSpec.getFunctionMap(),
                                               tXmlSpec.getFenrerioPrefix(),
                                               tXmlSpec.getNamespaceAware() );

      List tPaths = tExprWalker.makePaths( tExpr, aIncludeSubPaths );

      return new ParseResult( tExpr, tPaths );
    }
    catch( XPathSyntaxException tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_xpath_syntax,
                                     new String[] { "nicemsg", tExc.getMultilineMessage(),
                                                    "position", tExc.getPosition() + "",
                                                    "badxpath", tExc.getXPath(),
                                                    "origmsg", tExc.getMessage() } );
    }
    catch( JaxenException tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                      tExc );
    }
    
    // pass on XmlManagerExceptions
    catch( XmlManagerException tExc )
    {
      // XmlManagerExceptions, including those raised above, pass through unchanged. Without this
      // catch, the catch for Exception below would wrap them as internal exceptions.
      throw tExc;
    }

    // translate anything else to our exception type...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }
  }

  // ------------------------------------------------------------------
  //  private methods
  // ------------------------------------------------------------------
  private RecordTrigger makeRecordTrigger( String[] aFieldExprNames )
  {
    RecordTrigger tTrigger = new RecordTrigger();

    tTrigger.setExprNames( aFieldExprNames );
    // getStats and getBadRecordListener create defaults when none are set, so every trigger has
    // stats and a bad record listener.
    tTrigger.setStats( getStats() );
    tTrigger.setBadRecordListener( getBadRecordListener() );
    tTrigger.setRecordListener( iRecordListener );
    tTrigger.setIgnoreBadRecords( getXmlSpec().getIgnoreBadRecords() );

    return tTrigger;
  }
  
  private void loadSaxFileImpl()
  {
    File tXmlFile = null;
    
    try
    {
      tXmlFile = iXmlFile;
      
      // Stats and listeners are started before the file is checked, so a missing or unreadable
      // file still gets a matching endLoad from the finally below.
      startLoad();
      
      if( tXmlFile.exists() )
      {
        if( ! tXmlFile.canRead() )
        {
          throw new XmlManagerException( XmlManagerException.CODE_file_cant_read,
                                         tXmlFile );
        }
      }
      else
      {
        throw new XmlManagerException( XmlManagerException.CODE_file_not_exist,
                                       tXmlFile );
      }
      
      SaxHandler tHandler = prepareSaxHandler();
      
      SAXParser tSaxParser = prepareSaxParser();
      
      tSaxParser.parse( tXmlFile, tHandler );
    }
    
    // pass on any XmlManagerException...
    catch( XmlManagerException tExc )
    {
      throw tExc;
    }

    // SAXParseExceptions will always be thrown when the content of
    // the SAX document isn't valid, so these are really 'user
    // errors' basically...
    catch( SAXParseException tExc )
    {
      // Rethrows any XmlManagerException wrapped inside the parse error before the error is
      // reported as a bad file.
      handleContainedException( tExc );
      
      throw new XmlManagerException( XmlManagerException.CODE_bad_xml_file,
                                     new String[] { "filepath", null == tXmlFile
                                                    ? "[unknown]" : tXmlFile.getAbsolutePath(),
                                                    "errmsg", tExc.getMessage() }, tExc );
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }

    finally
    {
      // stop the load...
      endLoad();
    }
  }

  private void loadSaxInputStreamImpl()
  {
    InputStream tInputStream = null;
    // This stays true while nothing has failed. Each catch below sets it false, so a later close
    // failure is dropped and the first exception is the one that propagates. After a clean parse,
    // a failed close throws CODE_close_exception.
    boolean tIgnoreCloseException = true;
    
    try
    {
      tInputStream = iXmlInputStream;
      
      startLoad();
      
      SaxHandler tHandler = prepareSaxHandler();
      
      SAXParser tSaxParser = prepareSaxParser();
      
      tSaxParser.parse( tInputStream, tHandler );
    }

    // pass on any XmlManagerException...
    catch( XmlManagerException tExc )
    {
      tIgnoreCloseException = false;
      throw tExc;
    }

    // SAXParseExceptions will always be thrown when the content of
    // the SAX document isn't valid, so these are really 'user
    // errors' basically...
    catch( SAXParseException tExc )
    {
      tIgnoreCloseException = false;
      throw new XmlManagerException( XmlManagerException.CODE_bad_instream,
                                     new String[] { "stream", tInputStream + "",
                                                    "errmsg", tExc.getMessage() } );
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      tIgnoreCloseException = false;
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }

    finally
    {
      try
      {
        // we only close the stream if the XmlSpec tells us to, otherwise, the caller
        // is responsible for closing the stream.
        if( iXmlSpec.getCloseStream() )
        {
          tInputStream.close();
        }
      }

      // only report these if nothing went wrong above - any earlier exception
      // is more important than a failure to close.
      catch( Exception exc )
      {
        if( tIgnoreCloseException )
        {
          throw new XmlManagerException( XmlManagerException.CODE_close_exception,
                                         new String[]
                                         {
                                           "stream-class", null == tInputStream
                                           ? "[unknown]" : tInputStream.getClass().getName()
                                         }, exc );
        }
      }

      finally
      {
        // endLoad runs even if closing the stream throws. An exception from endLoad replaces
        // whatever was already being thrown, as with any exception from a finally block.
        endLoad();
      }
    }
  }
  
  private void loadSaxInputSourceImpl()
  {
    InputSource tInputSource = null;
    
    try
    {
      tInputSource = iXmlInputSource;
      
      startLoad();
      
      SaxHandler tHandler = prepareSaxHandler();
      
      SAXParser tSaxParser = prepareSaxParser();
      
      tSaxParser.parse( tInputSource, tHandler );
    }

    // pass on any XmlManagerException...
    catch( XmlManagerException tExc )
    {
      throw tExc;
    }

    // SAXParseExceptions will always be thrown when the content of
    // the SAX document isn't valid, so these are really 'user
    // errors' basically...
    catch( SAXParseException tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_bad_insource,
                                     new String[] { "source", tInputSource + "",
                                                    "errmsg", tExc.getMessage() } );
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }

    finally
    {
      // stop the load...
      endLoad();
    }
  }

  private void loadSaxURIImpl()
  {
    String tURI = null;
    
    try
    {
      tURI = iXmlURI;
      
      startLoad();
      
      SaxHandler tHandler = prepareSaxHandler();
      
      SAXParser tSaxParser = prepareSaxParser();
      
      tSaxParser.parse( tURI, tHandler );
    }
    
    // pass on any XmlManagerException...
    catch( XmlManagerException tExc )
    {
      throw tExc;
    }

    // SAXParseExceptions will always be thrown when the content of
    // the SAX document isn't valid, so these are really 'user
    // errors' basically...
    catch( SAXParseException tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_bad_uricontent,
                                     new String[] { "uri", null == tURI
                                                    ? "[unknown]" : tURI,
                                                    "errmsg", tExc.getMessage() } );
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }

    finally
    {
      // stop the load...
      endLoad();
    }
  }
  
  private void loadSaxFromStringImpl()
  {
    String tXmlString = "";
    
    try
    {
      tXmlString = iXmlString;
      
      startLoad();
      
      SaxHandler tHandler = prepareSaxHandler();
      
      SAXParser tSaxParser = prepareSaxParser();

      // The bytes are produced in the spec's encoding, or UTF-8 when none is set. The parser
      // decodes them from the bytes and any XML declaration, so an encoding declared inside the
      // string has to match the spec's. An unsupported spec encoding raises CODE_bad_encoding
      // after startLoad, and endLoad still runs.
      ByteArrayInputStream tByteStream =
        new ByteArrayInputStream( tXmlString.getBytes( makeEncoding( iXmlSpec ) ) );
      
      tSaxParser.parse( tByteStream, tHandler );
    }
    
    // pass on any XmlManagerException...
    catch( XmlManagerException tExc )
    {
      throw tExc;
    }

    // SAXParseExceptions will always be thrown when the content of
    // the SAX document isn't valid, so these are really 'user
    // errors' basically...
    catch( SAXParseException tExc )
    {
      // This keeps the message short and on one line: it takes the first 22 characters, turns
      // newlines, returns and tabs into spaces, then appends "..." if the string was longer. A
      // 30-character string shows its first 22 characters plus "...", while one of exactly 22
      // characters is shown whole with no "...".
      int tMaxLen = 22;
      
      String tStringHead = tXmlString.length() < tMaxLen
        ? tXmlString : tXmlString.substring( 0, tMaxLen );

      tStringHead = tStringHead.replace( '\n', ' ' );
      tStringHead = tStringHead.replace( '\r', ' ' );
      tStringHead = tStringHead.replace( '\t', ' ' );

      if( tXmlString.length() > tMaxLen )
      {
        tStringHead += "..."; // tag on an ident that this is a substring
      }
       
      throw new XmlManagerException( XmlManagerException.CODE_bad_xml_string,
                                     new String[]
                                     {
                                       "stringhead", tStringHead,  
                                       "errmsg", tExc.getMessage()
                                     } );
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }

    finally
    {
      // stop the load...
      endLoad();
    }
  }

  // We check to see if someone actually threw one of our
  // runtime exceptions, and if so, throw it, ignoring the possible SAX exception
  // that may have encased our runtime exception in it.
  private void handleContainedException( SAXParseException aSaxException )
  {
    // If no XmlManagerException is found in the chain, this returns normally and the caller
    // reports the SAX error itself. One that is found reaches the caller unchanged instead of
    // being reported as bad XML.
    Exception tCheck = aSaxException;
    
    // Every value cast here is a SAXException: the first is the parse exception itself, and the
    // loop only continues past a cause that is a SAXException. The walk ends at a null cause or at
    // the first cause that is neither kind.
    while( null != ( tCheck = ( ( SAXException ) tCheck ).getException( ) ) )
    {
      if( tCheck instanceof XmlManagerException )
      {
        throw ( XmlManagerException ) tCheck;
      }

      // someone threw a SAXException, but there is still
      // something in there to check.
      else if( tCheck instanceof org.xml.sax.SAXException )
      {
        // fall through to the next iteration
      }

      // since this doesn't have a getException(), there is nothing more to check.
      else
      {
        // check finished, look no further.
        break;
      }
    }
  }

  private void startLoad()
  {
    // The flags are cleared first so endLoad only ends what this load started. Each flag is set
    // only after its startProcess returns. When one fails, the later components are never started,
    // and the finally in each load method still ends the earlier ones.
    iStatsStarted = false;
    iRecordListenerStarted = false;
    iBadRecordListenerStarted = false;

    MutableStats tStats = getStats();

    if( null != tStats )
    {
      try
      {
        tStats.startProcess();
        
        iStatsStarted = true;
      }
      catch( Exception tExc )
      {
        throw new XmlManagerException( XmlManagerException.CODE_stats_method,
                                       new String[] { "method-type", METHODTYPE_startProcess,
                                                      "stats", tStats + "" }, tExc );
      }
    }

    if( null != iRecordListener )
    {
      try
      {
        iRecordListener.startProcess();
        
        iRecordListenerStarted = true;
      }
      catch( Exception tExc )
      {
        throw new XmlManagerException( XmlManagerException.CODE_recordlistener_exception,
                                       new String[] { "methodname", METHODTYPE_startProcess,
                                                      "record-listener-class",
                                                      iRecordListener.getClass().getName() }, tExc );
      }
    }

    BadRecordListener tBadRecordListener = getBadRecordListener();
    
    if( null != tBadRecordListener )
    {
      try
      {
        tBadRecordListener.startProcess();
        
        iBadRecordListenerStarted = true;
      }
      catch( Exception tExc )
      {
        throw new XmlManagerException( XmlManagerException.CODE_badrecordlistener_exception,
                                       new String[] { "methodname", METHODTYPE_startProcess,
                                                      "bad-record-listener-class",
                                                      tBadRecordListener.getClass().getName() }, tExc );
      }
    }
  }

  private void endLoad()
  {
    // Every started component gets its endProcess call even when an earlier one fails. Failures
    // are collected and thrown together at the end. The order is the reverse of startLoad: bad
    // record listener, record listener, then stats.
    List tErrors = new ArrayList();

    BadRecordListener tBadRecordListener = getBadRecordListener();

    if( null != tBadRecordListener && iBadRecordListenerStarted )
    {
      try
      {
        getBadRecordListener().endProcess();
        
        // A flag stays true when its endProcess fails; the next startLoad clears it anyway.
        iBadRecordListenerStarted = false;
      }
      catch( Exception tExc )
      {
        tErrors.add( new XmlManagerException( XmlManagerException.CODE_badrecordlistener_exception,
                                              new String[]
                                              {
                                                "methodname", METHODTYPE_endProcess,
                                                "bad-record-listener-class",
                                                tBadRecordListener.getClass().getName()
                                              }, tExc ) );
      }
    }

    if( null != iRecordListener && iRecordListenerStarted )
    {
      try
      {
        iRecordListener.endProcess();
        
        iRecordListenerStarted = false;
      }
      catch( Exception tExc )
      {
        tErrors.add( new XmlManagerException( XmlManagerException.CODE_recordlistener_exception,
                                              new String[]
                                              {
                                                "methodname", METHODTYPE_endProcess,
                                                "record-listener-class",
                                                iRecordListener.getClass().getName()
                                              }, tExc ) );
      }
    }

    MutableStats tStats = getStats();

    if( null != tStats && iStatsStarted )
    {
      try
      {
        tStats.endProcess();
        
        iStatsStarted = false;
      }
      catch( Exception tExc )
      {
        tErrors.add( new XmlManagerException( XmlManagerException.CODE_stats_method,
                                              new String[] { "method-type", METHODTYPE_endProcess,
                                                             "stats", tStats + "" }, tExc ) );
      }
    }
    
    // straight through - if we have more than one error, return them all....
    if( 1 == tErrors.size() )
    {
      // A single failure is thrown as it is.
      throw ( XmlManagerException ) tErrors.get( 0 );
    }
    else if( 1 < tErrors.size() )
    {
      // With several failures, only their user messages are kept, joined one per line into a
      // CODE_multiple exception. For example, two failures give a two-line message.
      StringBuffer tMessageBuf = new StringBuffer();
      
      for( Iterator tIter = tErrors.iterator(); tIter.hasNext(); )
      {
        tMessageBuf.append( ( ( XmlManagerException ) tIter.next() ).getUserMessage() );
        tMessageBuf.append( "\n" );
      }
      
      throw new XmlManagerException( XmlManagerException.CODE_multiple,
                                     new String[] { "exceptions", tMessageBuf.toString() } );
    }
  }

  private boolean runInBackground()
  {
    return getXmlSpec().getBackground();
  }

  private void startInBackground( String aSourceDescription )
  {
    // This is set before the thread starts, so isFinished returns false as soon as this method
    // returns. run() only sets it once the thread is scheduled.
    iFinished = false;
    Thread tThread = new Thread( this, "XmlManager loading " + aSourceDescription );
    // As a daemon, the thread does not keep the JVM alive, so a caller that needs the results must
    // wait until isFinished returns true. Any exception from run() ends this thread and never
    // reaches the caller of the loadSax method.
    tThread.setDaemon( true );
    tThread.start();
  }
  
  private SAXParser prepareSaxParser()
  {
    try
    {
      SAXParserFactory tFactory = getSAXParserFactory();

      // get back to the XmlSpec, make sure everything has been
      // configured.
      XmlSpec tXmlSpec = getXmlSpec();

      // The factory is reconfigured on every parse, so spec changes since the previous parse take
      // effect. A factory given to setSAXParserFactory is changed as well. A parser that does not
      // recognise the two external-entity features makes setFeature throw, which ends in
      // CODE_internal_exception.
      tFactory.setNamespaceAware( tXmlSpec.getNamespaceAware() );
      tFactory.setValidating( tXmlSpec.getValidating() );

      // documents may still declare a DOCTYPE, but external entities
      // are never resolved.
      tFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      tFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

      // This Apache feature is optional, so parsers without it are let through. With validation
      // on, it is left alone so the DTD can still be loaded.
      if( ! tXmlSpec.getValidating() )
      {
        try
        {
          tFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        }
        catch( SAXNotRecognizedException tExc )
        {
          // parser does not offer this feature
        }
        catch( SAXNotSupportedException tExc )
        {
          // parser does not offer this feature
        }
      }

      // This runs last, so any feature it sets on the factory overrides the ones set above.
      tXmlSpec.applySAXFeatures( tFactory );
      
      // A fresh parser is made for every load.
      return tFactory.newSAXParser();
    }

    catch( ParserConfigurationException tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_saxparser_config,
                                     tExc );
    }

    catch( XmlManagerException tExc )
    {
      throw tExc;
    }

    // translate any other exception to one of
    // our types...
    catch( Exception tExc )
    {
      throw new XmlManagerException( XmlManagerException.CODE_internal_exception,
                                     tExc );
    }
  }

  private void resetTargetPaths( DocContext aDocContext )
  {
    // simply resets the target paths.
    for( Iterator tIter = iTargetPaths.iterator(); tIter.hasNext(); )
    {
      TargetPath tTw = ( TargetPath ) tIter.next();
      tTw.reset( aDocContext );
    }
  }
  
  private String makeFieldExprName( String aRecordPath, String aFieldPath )
  {
    return aRecordPath + "~&~" + aFieldPath;
  }

  private List listAll( RecordSpec aRecordSpec )
  {
    HashMap tAlreadyIn = new HashMap();
    tAlreadyIn.put( aRecordSpec, aRecordSpec );
    return listAll( aRecordSpec, tAlreadyIn );
  }

  /**
   * aAlreadyIn records the specs already visited, the top-level one included, so a secondary
   * reachable along several routes, or through a cycle, is listed once. Keys are compared by equals
   * and hashCode.
   */
  private List listAll( RecordSpec aRecordSpec, HashMap aAlreadyIn )
  {
    List tAll = new ArrayList();
    tAll.add( aRecordSpec );

    List tSecondaries = aRecordSpec.getSecondaryRecordSpecs();
    
    for( Iterator tIter = tSecondaries.iterator(); tIter.hasNext(); )
    {
      RecordSpec tSecondary = ( RecordSpec ) tIter.next();
      
      if( ! aAlreadyIn.containsKey( tSecondary ) )
      {
        aAlreadyIn.put( tSecondary, tSecondary );
        
        List tSubs = listAll( tSecondary, aAlreadyIn );
        tAll.addAll( tSubs );
      }
    }
    
    return tAll;
  }
  
}
