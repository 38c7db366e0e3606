/*
 * Converts between strings and arrays of floats. Each element is parsed by an inner
 * FloatStringConverter holding the same default, and iUseNative picks whether arrays are float[]
 * or Float[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class FloatArrayStringConverter extends TypeArrayStringConverter {
	protected FloatStringConverter iFloatStringConverter = null;

	// CONSTRUCTORS

	public FloatArrayStringConverter() {
		this( FloatStringConverter.sStandardDefault );
	}

	public FloatArrayStringConverter( float defaultValue ) {
		this( new Float(defaultValue) );
	}


	public FloatArrayStringConverter( Float defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Takes iDefault after setDefault has stored it, so element parsing shares this default;
		// this ordering must be kept.
		iFloatStringConverter = new FloatStringConverter( (Float)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iFloatStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			float[] arr = new float[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				// Native mode unboxes each entry; every entry must be a Float, and a null one
				// throws NullPointerException, while the Float[] branch keeps nulls.
				arr[i] = ((Float)list.get(i)).floatValue();
			}
			return arr;
		} else {
			return list.toArray( new Float[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: a Float[] passed while iUseNative is set
			// throws ClassCastException.
			float[] array = (float[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Float(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Float[])arr ) );
		}
	}

}
