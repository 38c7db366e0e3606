/*
 * Converts between strings and arrays of doubles. Each element is parsed by an inner
 * DoubleStringConverter holding the same default, and iUseNative picks whether arrays are double[]
 * or Double[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class DoubleArrayStringConverter extends TypeArrayStringConverter {
	protected DoubleStringConverter iDoubleStringConverter = null;

	// CONSTRUCTORS

	public DoubleArrayStringConverter() {
		this( DoubleStringConverter.sStandardDefault );
	}

	public DoubleArrayStringConverter( double defaultValue ) {
		this( new Double(defaultValue) );
	}


	public DoubleArrayStringConverter( Double defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Reads iDefault after setDefault has stored it, so element parsing falls back to the same
		// default; the two lines cannot swap.
		iDoubleStringConverter = new DoubleStringConverter( (Double)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iDoubleStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			double[] arr = new double[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				// Native mode unboxes each entry; every entry must be a Double, and a null one
				// throws NullPointerException, while the Double[] branch keeps nulls.
				arr[i] = ((Double)list.get(i)).doubleValue();
			}
			return arr;
		} else {
			return list.toArray( new Double[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: a Double[] passed while iUseNative is set
			// throws ClassCastException.
			double[] array = (double[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Double(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Double[])arr ) );
		}
	}

}
