/*
 * Checks that each string converter turns text into its value and back into the same text, that
 * the int array converter yields wrapper arrays when native is off, when a default value replaces
 * missing or bad input, and that a BeanSpec sets and reads bean properties from text by each
 * property's type.
 */
package com.fenrerio.data.sc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenrerio.data.BeanSpec;
import com.fenrerio.data.DataException;
import com.fenrerio.xmlman.TestBean;

import org.junit.jupiter.api.Test;

/**
 * The string converters, alone and through a BeanSpec.
 */
public class ConverterTest
{
  /**
   * makeObject and then makeString, both with defaults disallowed; the text printed back must
   * equal the input exactly, so floats are written "1.5,2.0" and not "1.5,2".
   */
  static void assertRoundTrip( StringConverter aConverter, String aText, Object aValue )
  {
    Object made = aConverter.makeObject( aText, false );
    if ( made instanceof Object[] )
    {
      // Arrays of objects, String or wrapper, are compared element by element.
      assertArrayEquals( (Object[]) aValue, (Object[]) made );
    }
    else if ( made.getClass().isArray() )
    {
      // A primitive array cannot be cast to Object[]; wrapping each side in a one-element Object[]
      // lets deepToString print its contents, e.g. [[1, 2]], so equal contents give equal strings.
      assertEquals( java.util.Arrays.deepToString( new Object[] { aValue } ),
                    java.util.Arrays.deepToString( new Object[] { made } ) );
    }
    else
    {
      assertEquals( aValue, made );
    }
    // Prints the made value, not aValue, so a converter whose two directions disagree fails here
    // even when the value check passed.
    assertEquals( aText, aConverter.makeString( made, false ) );
  }

  @Test
  public void eachConverterTurnsTextIntoItsTypeAndBack()
  {
    assertRoundTrip( new StringStringConverter(), "s", "s" );
    assertRoundTrip( new BooleanStringConverter(), "true", Boolean.TRUE );
    assertRoundTrip( new ByteStringConverter(), "-8", Byte.valueOf( (byte) -8 ) );
    assertRoundTrip( new CharacterStringConverter(), "c", Character.valueOf( 'c' ) );
    assertRoundTrip( new ShortStringConverter(), "300", Short.valueOf( (short) 300 ) );
    assertRoundTrip( new IntegerStringConverter(), "70000", Integer.valueOf( 70000 ) );
    assertRoundTrip( new LongStringConverter(), "5000000000", Long.valueOf( 5000000000L ) );
    assertRoundTrip( new FloatStringConverter(), "1.5", Float.valueOf( 1.5f ) );
    assertRoundTrip( new DoubleStringConverter(), "2.25", Double.valueOf( 2.25 ) );

    assertRoundTrip( new StringArrayStringConverter(), "a,b", new String[] { "a", "b" } );
    assertRoundTrip( new BooleanArrayStringConverter(), "true,false", new boolean[] { true, false } );
    assertRoundTrip( new ByteArrayStringConverter(), "1,2", new byte[] { 1, 2 } );
    assertRoundTrip( new CharacterArrayStringConverter(), "a,b", new char[] { 'a', 'b' } );
    assertRoundTrip( new ShortArrayStringConverter(), "1,2", new short[] { 1, 2 } );
    assertRoundTrip( new IntegerArrayStringConverter(), "1,2", new int[] { 1, 2 } );
    assertRoundTrip( new LongArrayStringConverter(), "1,2", new long[] { 1, 2 } );
    assertRoundTrip( new FloatArrayStringConverter(), "1.5,2.0", new float[] { 1.5f, 2 } );
    assertRoundTrip( new DoubleArrayStringConverter(), "1.5,2.0", new double[] { 1.5, 2 } );
    // Empty text gives an empty array, and the empty array prints back as empty text.
    assertRoundTrip( new IntegerArrayStringConverter(), "", new int[ 0 ] );
  }

  @Test
  public void wrapperArraysWhenNotNative()
  {
    IntegerArrayStringConverter converter = new IntegerArrayStringConverter();
    converter.setUseNative( false );

    // With native off, the int array converter makes Integer[] instead of int[].
    assertRoundTrip( converter, "3,4", new Integer[] { 3, 4 } );
  }

  @Test
  public void defaultsStandInOnlyWhenAllowed()
  {
    // 9 is the value used whenever defaults are allowed and the input cannot be used.
    IntegerStringConverter converter = new IntegerStringConverter( 9 );

    // Both unparseable text and null give the default when the flag is true, and makeString of
    // null prints the default.
    assertEquals( 9, converter.makeObject( "x", true ) );
    assertEquals( 9, converter.makeObject( null, true ) );
    assertEquals( "9", converter.makeString( null, true ) );
    // The default replaces only the bad element: "1,x" with default 7 gives 1 and 7.
    assertArrayEquals( new int[] { 1, 7 }, (int[]) new IntegerArrayStringConverter( 7 ).makeObject( "1,x", true ) );
    // With no default given, null becomes an empty array.
    assertArrayEquals( new int[ 0 ], (int[]) new IntegerArrayStringConverter().makeObject( null, true ) );

    // With the flag false, null and bad text both throw DataException, and the user message tells
    // which: no value, or the parse exception as text.
    DataException missing = assertThrows( DataException.class, () -> converter.makeObject( null, false ) );
    assertEquals( "No value was given to makeObject, and no default may be used.", missing.getUserMessage() );
    DataException bad = assertThrows( DataException.class, () -> converter.makeObject( "x", false ) );
    assertEquals( "java.lang.NumberFormatException: For input string: \"x\"", bad.getUserMessage() );
  }

  @Test
  public void beanSpecConvertsByPropertyType() throws Exception
  {
    BeanSpec beanSpec = new BeanSpec( TestBean.class );
    TestBean bean = new TestBean();

    beanSpec.setStringValue( bean, "age", "42", false );
    // Empty text with defaults allowed leaves the char property grade at a space, checked below.
    beanSpec.setStringValue( bean, "grade", "", true );
    beanSpec.setStringValue( bean, "scores", "0.5", false );

    assertEquals( 42, bean.getAge() );
    assertEquals( ' ', bean.getGrade() );
    assertEquals( "0.5", beanSpec.getStringValue( bean, "scores", false ) );
    // active was never set and reads back as false.
    assertEquals( "false", beanSpec.getStringValue( bean, "active", false ) );
    // The same empty text for the int property age throws once defaults are off.
    assertThrows( DataException.class, () -> beanSpec.setStringValue( bean, "age", "", false ) );
  }
}
