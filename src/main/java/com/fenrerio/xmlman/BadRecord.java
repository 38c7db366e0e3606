package com.fenrerio.xmlman;

import java.util.Arrays;

import org.jostraca.util.Internal;

/** BadRecords are used to define a single record that
 *  failed processing for some reason.
 *  Used to collect and report at the end of processing.
 */
public class BadRecord
{

  /** Unknown type */
  public static final int UNKNOWN    = 0;
  /** Field values are unexpected for the usage context */
  public static final int SEMANTIC   = 1;
  /** Field values are unexpected from the instance context */
  public static final int UNEXPECTED = 2;
  /**
   * Indexed by the type constants above, so the order must match their values 0, 1 and 2.
   */
  protected static final String[] sTypeNames =
    new String[]{ "UNKNOWN", "SEMANTIC", "UNEXPECTED" };

  protected String iTag;
  protected long iRecordNumber;
  protected String[] iRecord;
  protected String iMessage;
  protected Object iContext;
  protected int iType;


  public BadRecord()
  {
    // The null context selects the context constructor, so even an empty BadRecord gets type
    // SEMANTIC, not UNKNOWN.
    this( "", 0, new String[ 0 ], "", (Object)null );
  }

  public BadRecord( long aRecordNumber, String[] aRecord, Exception aCause )
  {
    // The cause is kept as the context and its message as the message, or the cause itself when it
    // has no message. The type is SEMANTIC.
    this( "", aRecordNumber, aRecord,
          null == aCause.getMessage() ? aCause.toString() : aCause.getMessage(), aCause );
  }

  public BadRecord( long aRecordNumber, String[] aRecord, String aMessage )
  {
    this( "", aRecordNumber, aRecord, aMessage, SEMANTIC );
  }

  public BadRecord( String aTag, long aRecordNumber, String[] aRecord,
                    String aMessage )
  {
    this( aTag, aRecordNumber, aRecord, aMessage, SEMANTIC );
  }


  public BadRecord( String aTag, long aRecordNumber, String[] aRecord,
                    String aMessage, int aType )
  {
    // Only this constructor assigns the fields. All the others chain here, and the context is set
    // afterwards when one is given.
    iTag            = Internal.null_arg( aTag );
    iRecordNumber   = aRecordNumber;
    iRecord         = (String[])Internal.null_array( aRecord );
    iMessage        = Internal.null_arg( aMessage );
    iType           = aType;
  }

  public BadRecord( String aTag, long aRecordNumber, String[] aRecord,
                    String aMessage, Object aContext )
  {
    this( aTag, aRecordNumber, aRecord, aMessage, aContext, SEMANTIC );
  }


  public BadRecord( String aTag, long aRecordNumber, String[] aRecord,
                    String aMessage, Object aContext, int aType )
  {
    this( aTag, aRecordNumber, aRecord, aMessage, aType );
    iContext = aContext;
  }


  public String getTag()                 { return iTag; }
  public long getRecordNumber()          { return iRecordNumber; }
  public String[] getRecord()            { return iRecord; }
  public String getMessage()             { return iMessage; }
  public Object getContext()             { return iContext; }
  public int getType()                   { return iType; }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append( "[BadRecord:" );
    int type = getType();
    // Any type outside 1..2 prints as UNKNOWN, e.g. -1 or 7, so an unexpected value cannot index
    // past the table.
    buf.append(
      sTypeNames[ (0 < type && type < sTypeNames.length) ? type : UNKNOWN ]
    );

    buf.append( "," + "tag=" + getTag() );
    buf.append( "," + "recnum=" + getRecordNumber() );

    buf.append( "," + "fields=" );
    // A null record prints as "[unknown]" rather than failing.
    if ( null != getRecord() )  buf.append( Arrays.asList( getRecord() ) );
    else                        buf.append( "[unknown]" );

    buf.append( "," + "msg=" + getMessage() );
    buf.append( "," + "context=" + getContext() );
    buf.append( "]" );
    return buf.toString();
  }
}
