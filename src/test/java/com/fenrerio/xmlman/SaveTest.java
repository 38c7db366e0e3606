/*
 * Checks that every save target and every kind of record source write XML that loads back, with
 * the TestData spec, to the expected rows. Containers come as string arrays, lists, a TableModel,
 * a JDBC ResultSet, beans and a caller's RecordProvider. Targets are a string, a File, a file name
 * and an OutputStream. Two settings change when a save ends: stream output keeps one document open
 * across saves until finishSave, and background saving is checked by polling isSaveFinished.
 */
package com.fenrerio.xmlman;

import static com.fenrerio.xmlman.TestData.DOC;
import static com.fenrerio.xmlman.TestData.ROWS;
import static com.fenrerio.xmlman.TestData.data;
import static com.fenrerio.xmlman.TestData.rows;
import static com.fenrerio.xmlman.TestData.spec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrerio.data.BeanSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving: each container written as XML, read back with the same RecordSpec.
 */
public class SaveTest
{
  /**
   * JUnit gives each test a fresh temporary directory.
   */
  @TempDir
  Path iDir;

  @Test
  public void savesStringArraysToEveryTarget() throws Exception
  {
    XmlManager manager = new XmlManager();
    File file = iDir.resolve( "a.xml" ).toFile();
    String fileName = iDir.resolve( "b.xml" ).toString();
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // The same data go to a string, a File, a file name and a stream, and all four must hold the
    // same text.
    String xml = manager.saveToString( spec(), data() );
    manager.save( file, spec(), data() );
    manager.save( fileName, spec(), data() );
    manager.save( stream, spec(), data() );

    assertEquals( ROWS, rows( manager.loadFromString( xml, spec() ) ) );
    assertEquals( xml, Files.readString( file.toPath() ) );
    assertEquals( xml, Files.readString( Path.of( fileName ) ) );
    // The stream is decoded as UTF-8 to match the string output.
    assertEquals( xml, stream.toString( "UTF-8" ) );
    // the RecordSpec set on the manager
    assertEquals( xml, new XmlManager( spec() ).saveToString( data() ) );
  }

  @Test
  public void savesLists() throws Exception
  {
    XmlManager manager = new XmlManager();

    // Lists of strings load back equal to the lists that were saved.
    String xml = manager.saveAsListsToString( spec(), ROWS );

    assertEquals( ROWS, manager.loadAsListsFromString( xml, spec() ) );
  }

  @Test
  public void savesTableModelWithAndWithoutHeaders() throws Exception
  {
    XmlManager manager = new XmlManager();
    // The model loaded from DOC is the source of both saves.
    TableModel model = manager.loadTableModelFromString( DOC, spec() );

    String plain = manager.saveTableModelToString( spec(), model );
    // With headers on, the column names are written as an extra first record.
    manager.getXmlSpec().setProperty( TableModelRecordProvider.PROP_TableModel_saveHeaders, true );
    String headed = manager.saveTableModelToString( spec(), model );

    assertEquals( ROWS, manager.loadAsListsFromString( plain, spec() ) );
    // Read back, the header is just another record, n and c, before the data rows.
    assertEquals( Arrays.asList( Arrays.asList( "n", "c" ), ROWS.get( 0 ), ROWS.get( 1 ) ),
                  manager.loadAsListsFromString( headed, spec() ) );
    // the caller's own provider, given the model before the spec
    assertEquals( headed, manager.saveToString( spec(), new TableModelRecordProvider( model ) ) );
  }

  /**
   * The timeout runs on its own thread, so a database call that hangs cannot hold up the test run.
   */
  @Test
  @Timeout( value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
  public void savesJdbcResultSetWithAndWithoutHeaders() throws Exception
  {
    XmlManager manager = new XmlManager();
    // The in-memory H2 database lives only while this connection is open.
    try ( Connection connection = DriverManager.getConnection( "jdbc:h2:mem:save" );
          Statement statement = connection.createStatement() )
    {
      statement.execute( "create table t (n varchar(5), c varchar(5))" );
      statement.execute( "insert into t values ('1', 'x'), ('2', 'y')" );

      // Each save reads its result set to the end, so every save runs a new query.
      String plain = manager.saveResultSetToString( spec(), statement.executeQuery( "select * from t" ) );
      manager.getXmlSpec().setProperty( ResultSetRecordProvider.PROP_ResultSet_saveHeaders, true );
      String headed = manager.saveResultSetToString( spec(), statement.executeQuery( "select * from t" ) );

      assertEquals( ROWS, manager.loadAsListsFromString( plain, spec() ) );
      // H2 reports the unquoted column names in upper case, so the header row is N and C.
      assertEquals( Arrays.asList( Arrays.asList( "N", "C" ), ROWS.get( 0 ), ROWS.get( 1 ) ),
                    manager.loadAsListsFromString( headed, spec() ) );
      // the caller's own provider, given the result set before the spec
      assertEquals( headed, manager.saveToString( spec(),
        new ResultSetRecordProvider( statement.executeQuery( "select * from t" ) ) ) );
    }
  }

  @Test
  public void savesLoadedResultSetAndRewindsIt() throws Exception
  {
    XmlManager manager = new XmlManager();
    java.sql.ResultSet resultSet = manager.loadResultSetFromString( DOC, spec() );

    // The save reads the loaded result set to its end.
    String xml = manager.saveResultSetToString( spec(), resultSet );

    assertEquals( ROWS, manager.loadAsListsFromString( xml, spec() ) );
    // ResultSet.resetBeforeFirst is on by default
    assertTrue( resultSet.next() );
  }

  @Test
  public void savesBeansThatLoadBackTheSame() throws Exception
  {
    XmlManager manager = new XmlManager();
    BeanSpec beanSpec = new BeanSpec( TestBean.class );
    TestBean bean = new TestBean();
    bean.setName( "ann" );
    bean.setAge( 31 );
    bean.setActive( true );
    bean.setGrade( 'A' );
    bean.setScores( new double[] { 1.5, 2 } );

    // LoadTest.beanSpec supplies the field names that map fields to bean properties, and the bean
    // is saved twice.
    String xml = manager.saveBeansToString( LoadTest.beanSpec(), beanSpec, Arrays.asList( bean, bean ) );
    List beans = manager.loadBeansFromString( xml, LoadTest.beanSpec(), beanSpec );

    assertEquals( 2, beans.size() );
    // The second bean is checked, so both records must load fully.
    LoadTest.assertAnn( (TestBean) beans.get( 1 ) );
  }

  @Test
  public void savesFromCallersProvider() throws Exception
  {
    // The provider gives records 0 and 1 of data() and then reports no more.
    RecordProviderSupport provider = new RecordProviderSupport()
    {
      int iNext = 0;
      protected boolean hasNextRecordImpl() { return iNext < 2; }
      protected String[] nextRecordImpl() { return (String[]) data().get( iNext++ ); }
    };

    String xml = new XmlManager().saveToString( spec(), provider );

    assertEquals( ROWS, new XmlManager().loadAsListsFromString( xml, spec() ) );
  }

  @Test
  public void streamsSeveralSavesIntoOneDocument() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    // With stream output on, a save does not end the document, so later saves add records to it.
    xmlSpec.setStreamOutput( true );
    XmlManager manager = new XmlManager( xmlSpec );
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    manager.save( stream, spec(), data() );
    manager.save( stream, spec(), data() );
    // finishSave ends the document, which then holds four records from two saves of two.
    manager.finishSave();

    assertTrue( manager.isSaveFinished() );
    assertEquals( 4, new XmlManager().loadFromString( stream.toString( "UTF-8" ), spec() ).size() );
  }

  @Test
  public void savesInBackground() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    // A background save can return before the file is written.
    xmlSpec.setBackground( true );
    XmlManager manager = new XmlManager( xmlSpec );
    File file = iDir.resolve( "bg.xml" ).toFile();

    manager.save( file, spec(), data() );
    // isSaveFinished is polled until the background save is done, before the file is read.
    TestData.waitUntil( manager::isSaveFinished );

    assertTrue( manager.isSaveFinished() );
    assertEquals( ROWS, rows( new XmlManager().load( file, spec() ) ) );
  }
}
