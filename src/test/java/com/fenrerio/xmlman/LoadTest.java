/*
 * Loads one test document through XmlManager into each kind of container: string arrays, lists, a
 * TableModel, a ResultSet, beans and a caller's own listener. Most tests compare with ROWS from
 * TestData, converting loaded records through rows. The container tests check column names, values
 * and flags that properties on the XmlSpec switch on. The background test waits for isLoadFinished
 * before reading the list the load returned.
 */
package com.fenrerio.xmlman;

import static com.fenrerio.xmlman.TestData.DOC;
import static com.fenrerio.xmlman.TestData.ROWS;
import static com.fenrerio.xmlman.TestData.rows;
import static com.fenrerio.xmlman.TestData.spec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrerio.data.BeanSpec;
import com.fenrerio.xmlman.in.XmlInputHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * Loading, each into its container.
 */
public class LoadTest
{
  /**
   * JUnit gives each test a fresh temporary directory; only the first test writes a file into it.
   */
  @TempDir
  Path iDir;

  @Test
  public void loadsStringArraysFromEverySource() throws Exception
  {
    File file = iDir.resolve( "doc.xml" ).toFile();
    Files.writeString( file.toPath(), DOC );
    XmlManager manager = new XmlManager();

    // Each source below, a File, a path string, a stream, a SAX InputSource, a URI string and an
    // in-memory string, must give the same records.
    assertEquals( ROWS, rows( manager.load( file, spec() ) ) );
    assertEquals( ROWS, rows( manager.load( file.getPath(), spec() ) ) );
    assertEquals( ROWS, rows( manager.load( new ByteArrayInputStream( DOC.getBytes() ), spec() ) ) );
    assertEquals( ROWS, rows( manager.load( new InputSource( new StringReader( DOC ) ), spec() ) ) );
    assertEquals( ROWS, rows( manager.loadFromURI( file.toURI().toString(), spec() ) ) );
    assertEquals( ROWS, rows( manager.loadFromString( DOC, spec() ) ) );
    // the RecordSpec set on the manager
    assertEquals( ROWS, rows( new XmlManager( spec() ).load( file ) ) );
  }

  @Test
  public void loadsLists() throws Exception
  {
    assertEquals( ROWS, new XmlManager().loadAsListsFromString( DOC, spec() ) );
  }

  @Test
  public void loadsTableModelWithFieldNamesAsColumns() throws Exception
  {
    TableModel model = new XmlManager().loadTableModelFromString( DOC, spec() );

    assertEquals( 2, model.getRowCount() );
    // With no header record, the column names are the RecordSpec field names n and c.
    assertEquals( "n", model.getColumnName( 0 ) );
    assertEquals( "c", model.getColumnName( 1 ) );
    // getValueAt counts from 0: row 1, column 1 is the second record's c field, y.
    assertEquals( "y", model.getValueAt( 1, 1 ) );
    assertFalse( model.isCellEditable( 0, 0 ) );
  }

  @Test
  public void tableModelPropertiesTakeHeadersFromDataAndMakeCellsEditable() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    // Both properties are set on the XmlSpec the manager is built with, not on the RecordSpec.
    xmlSpec.setProperty( TableModelRecordListener.PROP_TableModel_dataHasHeaders, true );
    xmlSpec.setProperty( TableModelRecordListener.PROP_TableModel_editable, true );

    TableModel model = new XmlManager( xmlSpec ).loadTableModelFromString( DOC,
      new RecordSpec( "/r/b", new String[] { "@n", "c" } ) );

    // The first record becomes the column names, so only one of the two records remains as a row
    // and column 0 is named 1, the first record's n value.
    assertEquals( 1, model.getRowCount() );
    assertEquals( "1", model.getColumnName( 0 ) );
    assertEquals( "y", model.getValueAt( 0, 1 ) );
    assertTrue( model.isCellEditable( 0, 0 ) );
  }

  @Test
  public void loadsResultSetReadAsJdbc() throws Exception
  {
    ResultSet resultSet = new XmlManager().loadResultSetFromString( DOC, spec() );

    assertEquals( 2, resultSet.getMetaData().getColumnCount() );
    assertEquals( "c", resultSet.getMetaData().getColumnName( 2 ) );
    // The cursor starts before the first row, so next must come before the first getString.
    assertTrue( resultSet.next() );
    assertEquals( "1", resultSet.getString( 1 ) );
    assertEquals( "x", resultSet.getString( "c" ) );
    assertTrue( resultSet.next() );
    assertEquals( "y", resultSet.getObject( 2 ) );
    // After the second row next returns false.
    assertFalse( resultSet.next() );
  }

  @Test
  public void resultSetScrollsBothWays() throws Exception
  {
    ResultSet resultSet = new XmlManager().loadResultSetFromString( DOC, spec() );

    assertTrue( resultSet.last() );
    // last lands on row 2 of 2, and getRow reports it.
    assertEquals( 2, resultSet.getRow() );
    assertTrue( resultSet.previous() );
    // Upper-case N finds column n, since labels are compared ignoring case.
    assertEquals( "1", resultSet.getString( "N" ) );
    // previous from row 1 moves before the first row and returns false.
    assertFalse( resultSet.previous() );
    // -1 counts back to the last row.
    assertTrue( resultSet.absolute( -1 ) );
    assertEquals( "y", resultSet.getString( 2 ) );
    resultSet.beforeFirst();
    // Before the first row getRow reports 0.
    assertEquals( 0, resultSet.getRow() );
    assertEquals( ResultSet.CONCUR_READ_ONLY, resultSet.getConcurrency() );
  }

  @Test
  public void loadsBeansWithTypedProperties() throws Exception
  {
    // The name comes from an attribute and the other values from child elements; bob's scores
    // element is empty.
    String doc = "<r><p name=\"ann\"><age>31</age><active>true</active><grade>A</grade>"
      + "<scores>1.5,2</scores></p><p name=\"bob\"><age>7</age><active>false</active>"
      + "<grade>B</grade><scores></scores></p></r>";

    List beans = new XmlManager().loadBeansFromString( doc, beanSpec(), new BeanSpec( TestBean.class ) );

    assertAnn( (TestBean) beans.get( 0 ) );
    TestBean bob = (TestBean) beans.get( 1 );
    assertFalse( bob.isActive() );
    // Empty scores text becomes an empty array.
    assertEquals( 0, bob.getScores().length );
  }

  @Test
  public void beanUseDefaultDecidesWhatMissingValuesBecome() throws Exception
  {
    // cy has only a name, so age, grade and the rest arrive as empty text.
    String doc = "<r><p name=\"cy\"/></r>";
    XmlManager manager = new XmlManager();
    BeanSpec beanSpec = new BeanSpec( TestBean.class );

    // Without PROP_Bean_useDefault the empty age fails, and the message names the field, the bean
    // class and the empty value.
    XmlManagerException error = assertThrows( XmlManagerException.class,
      () -> manager.loadBeansFromString( doc, beanSpec(), beanSpec ) );
    assertTrue( error.getUserMessage().contains( "The field age of the bean " + TestBean.class.getName()
                                                 + " could not be set to \"\"" ), error.getUserMessage() );

    // Switched on the manager's own XmlSpec, then the same manager and specs are reused.
    manager.getXmlSpec().setProperty( BeanRecordListener.PROP_Bean_useDefault, true );
    TestBean bean = (TestBean) manager.loadBeansFromString( doc, beanSpec(), beanSpec ).get( 0 );
    assertEquals( "cy", bean.getName() );
    // With defaults allowed, the empty age becomes 0 and the empty grade a space.
    assertEquals( 0, bean.getAge() );
    assertEquals( ' ', bean.getGrade() );
  }

  @Test
  public void loadsThroughCallersListener() throws Exception
  {
    final List seen = new ArrayList();
    // Overrides the three hooks to record their order; iFieldNames belongs to
    // RecordListenerSupport and already holds the RecordSpec field names when records arrive.
    RecordListenerSupport listener = new RecordListenerSupport()
    {
      protected void startProcessImpl() { seen.add( "start" ); }
      protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
      {
        // Record numbers start at 1.
        seen.add( aRecordNumber + ":" + Arrays.asList( iFieldNames ) + Arrays.asList( aRecord ) );
        // Returns no BadRecord for any record.
        return null;
      }
      protected void endProcessImpl() { seen.add( "end" ); }
    };

    new XmlManager().loadFromString( DOC, spec(), listener );

    assertEquals( Arrays.asList( "start", "1:[n, c][1, x]", "2:[n, c][2, y]", "end" ), seen );

    // an XmlInputHandler given the listener before prepare
    seen.clear();
    // Drives the handler directly, listener first, then prepare with the spec, then the load; the
    // calls seen must match those made through the manager.
    XmlInputHandler handler = new XmlInputHandler();
    handler.setRecordListener( listener );
    handler.prepare( spec() );
    handler.loadSaxFromString( DOC );
    assertEquals( Arrays.asList( "start", "1:[n, c][1, x]", "2:[n, c][2, y]", "end" ), seen );
  }

  @Test
  public void loadsInBackground() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    // With background on, the records are only read after isLoadFinished reports true.
    xmlSpec.setBackground( true );
    XmlManager manager = new XmlManager( xmlSpec );

    List records = manager.loadFromString( DOC, spec() );
    // Blocks until the manager reports the load finished.
    TestData.waitUntil( manager::isLoadFinished );

    assertTrue( manager.isLoadFinished() );
    assertEquals( ROWS, rows( records ) );
  }

  /**
   * The bean that the bean tests load: ann, 31, active, grade A, scores 1.5 and 2.
   */
  static void assertAnn( TestBean aBean )
  {
    assertEquals( "ann", aBean.getName() );
    assertEquals( 31, aBean.getAge() );
    assertTrue( aBean.isActive() );
    assertEquals( 'A', aBean.getGrade() );
    assertArrayEquals( new double[] { 1.5, 2 }, aBean.getScores() );
  }

  static RecordSpec beanSpec() throws Exception
  {
    // The first array holds the record paths under /r/p, @name being the attribute; the second
    // holds the bean property names in the same order.
    return new RecordSpec( "/r/p", new String[] { "@name", "age", "active", "grade", "scores" },
                           new String[] { "name", "age", "active", "grade", "scores" } );
  }
}
