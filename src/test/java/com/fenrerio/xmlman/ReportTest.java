/*
 * Checks what happens when a record listener rejects a record, what the load statistics hold, and
 * the user messages of XmlManagerException. NUMBERS has exactly one record that numbersOnly
 * rejects. Without ignoreBadRecords the load stops there with an exception. With ignoreBadRecords
 * set, loading goes on, the bad record goes to the manager's bad-record listener and is counted in
 * Stats. assertMessage expects the same sentence from getUserMessage and toString.
 */
package com.fenrerio.xmlman;

import static com.fenrerio.xmlman.TestData.DOC;
import static com.fenrerio.xmlman.TestData.spec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrerio.data.BeanSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Bad records, statistics and error messages.
 */
public class ReportTest
{
  /**
   * The second p, "bad", is the only non-numeric record, so it is record number 2.
   */
  static final String NUMBERS = "<r><p>1</p><p>bad</p><p>3</p></r>";

  /**
   * Rejects any record that is not a number.
   */
  static RecordListenerSupport numbersOnly( final List aAccepted )
  {
    // Returning null accepts a record; returning a BadRecord reports it.
    return new RecordListenerSupport()
    {
      protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
      {
        // matches needs the whole string to be digits, so "bad" and an empty string both fail.
        if ( ! aRecord[ 0 ].matches( "\\d+" ) )
        {
          return new BadRecord( aRecordNumber, aRecord, "not a number" );
        }
        aAccepted.add( aRecord[ 0 ] );
        return null;
      }
    };
  }

  static RecordSpec numbersSpec() throws Exception
  {
    return new RecordSpec( "/r/p", new String[] { "." } );
  }

  @Test
  public void rejectedRecordStopsTheLoad() throws Exception
  {
    List accepted = new ArrayList();

    XmlManagerException error = assertThrows( XmlManagerException.class,
      () -> new XmlManager().loadFromString( NUMBERS, numbersSpec(), numbersOnly( accepted ) ) );

    // The code is compared by identity with the CODE_bad_record constant.
    assertSame( XmlManagerException.CODE_bad_record, error.getCode() );
    assertEquals( 2, error.getBadRecord().getRecordNumber() );
    // The message has the form "Record N [fields] is bad: reason".
    assertEquals( "Record 2 [bad] is bad: not a number", error.getUserMessage() );
    // The load stops at record 2, so record 3 never reaches the listener.
    assertEquals( Arrays.asList( "1" ), accepted );
  }

  @Test
  public void ignoredBadRecordsAreCollectedAndCounted() throws Exception
  {
    final List collected = new ArrayList();
    // The RecordSpec is set on the manager, so the loads below pass none.
    XmlManager manager = new XmlManager( numbersSpec() );
    manager.getXmlSpec().setIgnoreBadRecords( true );
    // The collector's list is what getBadRecords returns afterwards.
    manager.setBadRecordListener( new CollectingBadRecordListener()
    {
      protected void handleBadRecordImpl( BadRecord aBadRecord ) { collected.add( aBadRecord ); }
      protected List getBadRecordsImpl() { return collected; }
    } );
    List accepted = new ArrayList();

    manager.loadFromString( NUMBERS, numbersOnly( accepted ) );

    assertEquals( Arrays.asList( "1", "3" ), accepted );
    assertEquals( 1, manager.getBadRecords().size() );
    assertEquals( "bad", ( (BadRecord) manager.getBadRecords().get( 0 ) ).getRecord()[ 0 ] );
    // The total counts every record read, the bad one included: 3.
    assertEquals( 3, manager.getStats().getTotalRecords() );
    assertEquals( 1, manager.getStats().getTotalBadRecords() );

    // a bad record made from an exception with no message
    collected.clear();
    // Every record is rejected here with a message-less cause, and only the first collected one is
    // checked.
    manager.loadFromString( NUMBERS, new RecordListenerSupport()
    {
      protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
      {
        return new BadRecord( aRecordNumber, aRecord, new NullPointerException() );
      }
    } );
    // With no message from the exception, the BadRecord message falls back to its class name.
    assertEquals( "java.lang.NullPointerException", ( (BadRecord) collected.get( 0 ) ).getMessage() );
  }

  @Test
  public void listenerFailureBecomesBadRecordAndStandardListenerKeepsNone() throws Exception
  {
    XmlManager manager = new XmlManager();
    manager.getXmlSpec().setIgnoreBadRecords( true );

    // parseInt throws on "bad", and the load counts that record as bad instead of failing.
    manager.loadFromString( NUMBERS, numbersSpec(), new RecordListenerSupport()
    {
      protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
      {
        Integer.parseInt( aRecord[ 0 ] );
        return null;
      }
    } );

    assertEquals( 1, manager.getStats().getTotalBadRecords() );
    // The default bad-record listener keeps no records even though one bad record was counted.
    assertTrue( manager.getBadRecords().isEmpty() );
  }

  @Test
  public void statsSummariseTheLastLoad() throws Exception
  {
    XmlManager manager = new XmlManager();

    manager.loadFromString( DOC, spec() );

    Stats stats = manager.getStats();
    assertEquals( 2, stats.getTotalRecords() );
    assertFalse( stats.getEndDate().before( stats.getStartDate() ) );
    // Only the prefix is fixed, because the summary goes on with values that vary between runs.
    // The second argument shows the whole summary if the check fails.
    assertTrue( stats.getSummary().startsWith( "[XML:Summary:fin=true:recs=2:bad=0:" ), stats.getSummary() );
  }

  @Test
  public void errorsReadAsSentences() throws Exception
  {
    XmlManager manager = new XmlManager();

    assertMessage( "The RecordSpec is null.", () -> manager.setRecordSpec( null ) );
    assertMessage( "No RecordSpec was given, and none is set on the XmlManager.",
                   () -> manager.loadFromString( DOC ) );
    // The expected name uses File.toString, so the separator follows the platform.
    assertMessage( "The file " + new java.io.File( "no/such.xml" ) + " does not exist.",
                   () -> manager.load( "no/such.xml", spec() ) );
    // The parser's own message follows the fixed opening sentence.
    assertMessage( "The XML string \"<a><b>\" is not valid: XML document structures must start "
                   + "and end within the same entity.",
                   () -> manager.loadFromString( "<a><b>", spec() ) );
    // The field path is wrapped in string(...), so position 9 counts from s at 0: c is at 7, [ at
    // 8 and ) at 9.
    assertMessage( "The XPath expression string(c[) has a syntax error at position 9: Unexpected ')'",
                   () -> manager.loadFromString( DOC, new RecordSpec( "/r/b", new String[] { "c[" } ) ) );
    // The quoted 'b' is a string literal, not a location path.
    assertMessage( "The record path 'b' is not a location path.",
                   () -> manager.loadFromString( DOC, new RecordSpec( "'b'", new String[ 0 ] ) ) );
    // The path / selects only the root, leaving no element to match.
    assertMessage( "The record path / gives no path to match.",
                   () -> manager.loadFromString( DOC, new RecordSpec( "/", new String[] { "." } ) ) );
    // This RecordSpec gives field paths but no field names, which the bean load needs.
    assertMessage( "loadBeans needs field names: give them in the RecordSpec.",
                   () -> manager.loadBeansFromString( DOC, new RecordSpec( "/r/b", new String[] { "c" } ),
                                                      new BeanSpec( TestBean.class ) ) );
  }

  static void assertMessage( String aMessage, org.junit.jupiter.api.function.Executable aCall )
  {
    XmlManagerException error = assertThrows( XmlManagerException.class, aCall );
    assertEquals( aMessage, error.getUserMessage() );
    // toString must read the same as the user message.
    assertEquals( aMessage, error.toString() );
  }
}
