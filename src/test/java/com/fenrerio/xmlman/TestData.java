package com.fenrerio.xmlman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The small document most tests load, and helpers to compare records.
 */
public class TestData
{
  public static final String DOC =
    "<r><b n=\"1\"><c>x</c></b><b n=\"2\"><c>y</c></b></r>";

  public static final List ROWS = Arrays.asList( Arrays.asList( "1", "x" ), Arrays.asList( "2", "y" ) );

  public static RecordSpec spec() throws Exception
  {
    return new RecordSpec( "/r/b", new String[] { "@n", "c" }, new String[] { "n", "c" } );
  }

  public static List data()
  {
    return new ArrayList( Arrays.asList( new String[] { "1", "x" }, new String[] { "2", "y" } ) );
  }

  /**
   * Waits up to five seconds for a background load or save to finish.
   */
  public static void waitUntil( BooleanSupplier aFinished ) throws InterruptedException
  {
    for ( int wait = 0; wait < 500 && ! aFinished.getAsBoolean(); wait++ )
    {
      Thread.sleep( 10 );
    }
  }

  /**
   * Records of String[] as lists, so they compare by value.
   */
  public static List rows( List aRecords )
  {
    List rows = new ArrayList();
    for ( Object record : aRecords )
    {
      rows.add( Arrays.asList( (String[]) record ) );
    }
    return rows;
  }
}
