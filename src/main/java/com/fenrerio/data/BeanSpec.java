/*
 * Sets and reads the properties of a JavaBean as text. The constructor introspects the bean class
 * once and keeps its property descriptors by name. setStringValue and getStringValue look up a
 * descriptor, pick a converter class from the static type table by the property's exact type,
 * build a fresh converter, and call the property's write or read method by reflection. A property
 * whose type is not in the table can still be named, but converting it fails with an
 * IllegalArgumentException.
 */
package com.fenrerio.data;

import com.fenrerio.data.sc.BooleanArrayStringConverter;
import com.fenrerio.data.sc.BooleanStringConverter;
import com.fenrerio.data.sc.ByteArrayStringConverter;
import com.fenrerio.data.sc.ByteStringConverter;
import com.fenrerio.data.sc.CharacterArrayStringConverter;
import com.fenrerio.data.sc.CharacterStringConverter;
import com.fenrerio.data.sc.DoubleArrayStringConverter;
import com.fenrerio.data.sc.DoubleStringConverter;
import com.fenrerio.data.sc.FloatArrayStringConverter;
import com.fenrerio.data.sc.FloatStringConverter;
import com.fenrerio.data.sc.IntegerArrayStringConverter;
import com.fenrerio.data.sc.IntegerStringConverter;
import com.fenrerio.data.sc.LongArrayStringConverter;
import com.fenrerio.data.sc.LongStringConverter;
import com.fenrerio.data.sc.ShortArrayStringConverter;
import com.fenrerio.data.sc.ShortStringConverter;
import com.fenrerio.data.sc.StringArrayStringConverter;
import com.fenrerio.data.sc.StringConverter;
import com.fenrerio.data.sc.StringStringConverter;
import com.fenrerio.data.sc.TypeArrayStringConverter;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;

import org.jostraca.util.Internal;

/**
 * Describes a JavaBean class for loading and saving beans: field names are read as the bean's
 * properties, and each value is converted to and from text by the StringConverter for the
 * property's type (String, the primitives, their wrappers, and arrays of these).
 */
public class BeanSpec
{
  /**
   * Type to the class of its converter. Arrays of wrappers use the array converter of their
   * primitive, not native.
   */
  protected static HashMap sConverterClasses = new HashMap();

  /**
   * Filled once when the class loads, before any constructor runs, so every instance sees the
   * complete table.
   */
  static
  {
    // A flat list of pairs, each type followed by its converter class. Lookups are by exact Class,
    // so a subtype, or an array of any other type, finds nothing. The trailing comma adds no
    // element.
    Object[] typeConverters = new Object[] {
      String.class,    StringStringConverter.class,
      boolean.class,   BooleanStringConverter.class,   Boolean.class,   BooleanStringConverter.class,
      byte.class,      ByteStringConverter.class,      Byte.class,      ByteStringConverter.class,
      char.class,      CharacterStringConverter.class, Character.class, CharacterStringConverter.class,
      short.class,     ShortStringConverter.class,     Short.class,     ShortStringConverter.class,
      int.class,       IntegerStringConverter.class,   Integer.class,   IntegerStringConverter.class,
      long.class,      LongStringConverter.class,      Long.class,      LongStringConverter.class,
      float.class,     FloatStringConverter.class,     Float.class,     FloatStringConverter.class,
      double.class,    DoubleStringConverter.class,    Double.class,    DoubleStringConverter.class,
      String[].class,  StringArrayStringConverter.class,
      boolean[].class, BooleanArrayStringConverter.class,   Boolean[].class,   BooleanArrayStringConverter.class,
      byte[].class,    ByteArrayStringConverter.class,      Byte[].class,      ByteArrayStringConverter.class,
      char[].class,    CharacterArrayStringConverter.class, Character[].class, CharacterArrayStringConverter.class,
      short[].class,   ShortArrayStringConverter.class,     Short[].class,     ShortArrayStringConverter.class,
      int[].class,     IntegerArrayStringConverter.class,   Integer[].class,   IntegerArrayStringConverter.class,
      long[].class,    LongArrayStringConverter.class,      Long[].class,      LongArrayStringConverter.class,
      float[].class,   FloatArrayStringConverter.class,     Float[].class,     FloatArrayStringConverter.class,
      double[].class,  DoubleArrayStringConverter.class,    Double[].class,    DoubleArrayStringConverter.class,
    };
    // Steps by two over the pairs; for example, tI = 0 maps String.class to
    // StringStringConverter.class. The list must have an even length, or tI + 1 runs past its end.
    for ( int tI = 0; tI < typeConverters.length; tI += 2 )
    {
      sConverterClasses.put( typeConverters[ tI ], typeConverters[ tI + 1 ] );
    }
  }


  /**
   * Set once in the constructor; used for introspection and in error messages.
   */
  protected Class iBeanClass = null;

  /**
   * Property name to its descriptor.
   */
  protected HashMap iProperties = new HashMap();


  public BeanSpec( Class aBeanClass )
  {
    iBeanClass = Internal.null_arg( aBeanClass );

    try
    {
      // Introspector also reports the read-only class property inherited from Object. Its type,
      // Class, has no entry in the table, so that property can be looked up but not converted.
      PropertyDescriptor[] descriptors =
        Introspector.getBeanInfo( iBeanClass ).getPropertyDescriptors();
      for ( int tI = 0; tI < descriptors.length; tI++ )
      {
        // Descriptor names are the decapitalized property names, so getFirstName gives firstName,
        // and aField must use that form.
        iProperties.put( descriptors[ tI ].getName(), descriptors[ tI ] );
      }
    }
    catch ( IntrospectionException ex )
    {
      // The constructor declares no checked exceptions, so an introspection failure leaves as the
      // unchecked DataException, with the IntrospectionException as its cause.
      throw new DataException( ex );
    }
  }


  public Class getBeanClass()
  {
    return iBeanClass;
  }


  /**
   * Converts the value to the property's type and sets it on the bean.
   */
  public void setStringValue( Object aBean, String aField, String aValue, boolean aUseDefault )
    throws Exception
  {
    PropertyDescriptor property = getProperty( aField );
    // A new converter is made for each call, so the useNative flag set on an array converter never
    // carries over to another property.
    Object value = makeConverter( property ).makeObject( aValue, aUseDefault );
    // Method.invoke unwraps a wrapper value for a primitive parameter; a failure inside the setter
    // comes out as one of the reflection exceptions this method declares.
    property.getWriteMethod().invoke( aBean, new Object[] { value } );
  }


  /**
   * Reads the property from the bean and converts it to text.
   */
  public String getStringValue( Object aBean, String aField, boolean aUseDefault )
    throws Exception
  {
    PropertyDescriptor property = getProperty( aField );
    // Called with no arguments; a primitive result comes back boxed, and that boxed form is what
    // the converter receives.
    Object value = property.getReadMethod().invoke( aBean, new Object[ 0 ] );
    return makeConverter( property ).makeString( value, aUseDefault );
  }


  protected PropertyDescriptor getProperty( String aField )
  {
    PropertyDescriptor property = (PropertyDescriptor) iProperties.get( aField );
    // An unknown name fails here, before any converter is built or the bean is touched.
    if ( null == property )
    {
      throw new IllegalArgumentException( "no property " + aField + " in " + iBeanClass.getName() );
    }
    return property;
  }


  protected StringConverter makeConverter( PropertyDescriptor aProperty )
    throws Exception
  {
    Class type = aProperty.getPropertyType();
    // The lookup uses the exact type: a property of type int[] finds IntegerArrayStringConverter,
    // while one of type Object finds nothing.
    Class converterClass = (Class) sConverterClasses.get( type );
    if ( null == converterClass )
    {
      throw new IllegalArgumentException( "no converter for the type " + type + " of property "
                                          + aProperty.getName() );
    }

    // newInstance needs a public no-argument constructor on the converter class; its failures
    // propagate under this method's declared Exception.
    StringConverter converter = (StringConverter) converterClass.newInstance();
    // Only array converters carry the flag. For int[] the component int is primitive, so useNative
    // is true; for Integer[] it is false, so the array built matches the property's type.
    if ( converter instanceof TypeArrayStringConverter )
    {
      ( (TypeArrayStringConverter) converter ).setUseNative( type.getComponentType().isPrimitive() );
    }
    return converter;
  }
}
