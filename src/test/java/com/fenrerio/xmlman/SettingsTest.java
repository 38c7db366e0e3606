/*
 * Checks how XmlSpec settings and XmlManagerStore classes change loading and saving. Output
 * settings set the encoding, indentation, header and footer, and closeStream decides whether save
 * closes the caller's stream. SAX features set on the spec reach the parser, and an unknown
 * feature fails the load. The store makes the listener, writer and SAX parser factory that loads
 * and saves use. The last check runs RunTrial with System.out captured.
 */
package com.fenrerio.xmlman;

import static com.fenrerio.xmlman.TestData.DOC;
import static com.fenrerio.xmlman.TestData.ROWS;
import static com.fenrerio.xmlman.TestData.data;
import static com.fenrerio.xmlman.TestData.rows;
import static com.fenrerio.xmlman.TestData.spec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrerio.xmlman.in.XmlWriter;
import com.fenrerio.xmlman.test.RunTrial;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;

/**
 * Output and parser settings, plugged-in classes, and the trial program.
 */
public class SettingsTest
{
  @Test
  public void outputSettingsShapeTheDocument() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    // In ISO-8859-1 the accented letter is written as a single byte.
    xmlSpec.setEncoding( "ISO-8859-1" );
    // Without indentation no newlines or spaces are put between elements.
    xmlSpec.setIndent( false );
    xmlSpec.setHeader( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" );
    xmlSpec.setFooter( "<!-- end -->" );
    XmlManager manager = new XmlManager( xmlSpec );
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    manager.save( stream, spec(), Collections.singletonList( new String[] { "1", "\u00e9" } ) );

    // Raw bytes are compared, so the encoding itself is checked along with the text.
    assertArrayEquals( ( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r><b n=\"1\"><c>\u00e9</c></b></r>"
                         + "<!-- end -->" ).getBytes( "ISO-8859-1" ), stream.toByteArray() );
  }

  @Test
  public void closeStreamDecidesWhetherTheStreamIsClosed() throws Exception
  {
    // The flag is an array so the anonymous stream can set it.
    final boolean[] closed = new boolean[ 1 ];
    ByteArrayOutputStream stream = new ByteArrayOutputStream()
    {
      public void close() { closed[ 0 ] = true; }
    };
    XmlManager manager = new XmlManager();

    // With closeStream off, close is never called and the stream can be read back afterwards.
    manager.getXmlSpec().setCloseStream( false );
    manager.save( stream, spec(), data() );
    assertFalse( closed[ 0 ] );
    assertEquals( ROWS, rows( manager.loadFromString( stream.toString( "UTF-8" ), spec() ) ) );

    manager.getXmlSpec().setCloseStream( true );
    // The second save appends to the same stream, and only the close is checked.
    manager.save( stream, spec(), data() );
    assertTrue( closed[ 0 ] );
  }

  @Test
  public void saxFeaturesReachTheParser() throws Exception
  {
    XmlManager manager = new XmlManager();
    String doctype = "<!DOCTYPE r>" + DOC;
    // A DOCTYPE is accepted by default, and both records load.
    assertEquals( 2, manager.loadFromString( doctype, spec() ).size() );

    // Xerces' feature rejects any DOCTYPE, so the same input now fails.
    manager.getXmlSpec().setSAXFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );

    assertThrows( XmlManagerException.class, () -> manager.loadFromString( doctype, spec() ) );

    // The unknown feature fails even on DOC, and the error code names the setFeature step.
    manager.getXmlSpec().setSAXFeature( "http://example.org/no-such-feature", true );
    XmlManagerException error = assertThrows( XmlManagerException.class,
                                              () -> manager.loadFromString( DOC, spec() ) );
    assertEquals( XmlManagerException.CODE_setfeature, error.getCode() );
  }

  /**
   * Listener and writer classes given to the store.
   */
  public static class ShoutingListener extends StringArrayRecordListener
  {
    /**
     * The record is replaced by one field, the second field in upper case, so records with c
     * values x and y load as X and Y.
     */
    protected BadRecord handleRecordImpl( String[] aRecord, long aRecordCount )
    {
      return super.handleRecordImpl( new String[] { aRecord[ 1 ].toUpperCase() }, aRecordCount );
    }
  }

  /**
   * Setting iVerbatimText to false lets the writer re-lay out text, and the header it starts with
   * is replaced by its own comment.
   */
  public static class CommentingWriter extends XmlWriter
  {
    { iVerbatimText = false; }

    public void startDocument( String aPreamble )
    {
      super.startDocument( "<!-- mine -->" );
    }
  }

  @Test
  public void storeMakesTheCallersClasses() throws Exception
  {
    XmlManager manager = new XmlManager();
    // The counter records how many parsers the store's factory makes.
    final int[] parsers = new int[ 1 ];
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    // The wrapper below ignores feature calls, so namespace awareness is set on the inner factory.
    factory.setNamespaceAware( true );
    manager.getXmlManagerStore().setStringArrayRecordListenerClass( ShoutingListener.class );
    manager.getXmlManagerStore().setXmlWriterClass( CommentingWriter.class );
    manager.getXmlManagerStore().setSAXParserFactory( new SAXParserFactory()
    {
      public javax.xml.parsers.SAXParser newSAXParser() throws javax.xml.parsers.ParserConfigurationException,
        org.xml.sax.SAXException
      {
        parsers[ 0 ]++;
        return factory.newSAXParser();
      }
      // Feature calls are ignored, so setting features cannot fail on this factory.
      public void setFeature( String aName, boolean aValue ) {}
      public boolean getFeature( String aName ) { return false; }
    } );

    List records = manager.loadFromString( DOC, spec() );

    assertEquals( Arrays.asList( Arrays.asList( "X" ), Arrays.asList( "Y" ) ), rows( records ) );
    // One load makes exactly one parser.
    assertEquals( 1, parsers[ 0 ] );
    assertTrue( manager.saveToString( spec(), data() ).startsWith( "<!-- mine -->" ) );
    String lenient = manager.saveToString( spec(), Collections.singletonList( new String[] { "1", "x\ny" } ) );
    // With verbatim text off, each line of "x\ny" goes on its own line indented to c's depth plus
    // one, and the closing tag follows at once.
    assertTrue( lenient.contains( "<c>\n      x\n      y</c>" ), lenient );
  }

  @Test
  public void runTrialPrintsTheTwoRecords() throws Exception
  {
    // System.out is swapped for a buffer and put back in finally, even if the trial throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut( new PrintStream( printed, true ) );
    try
    {
      RunTrial.main( new String[ 0 ] );
    }
    finally
    {
      System.setOut( out );
    }

    // trim drops the line end, leaving the printed list of two one-field records.
    assertEquals( "[[1], [2]]", printed.toString().trim() );
  }
}
