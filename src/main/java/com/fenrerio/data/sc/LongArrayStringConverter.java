/*
 * Converts between strings and arrays of longs. Each element is parsed by an inner
 * LongStringConverter holding the same default, and iUseNative picks whether arrays are long[] or
 * Long[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class LongArrayStringConverter extends TypeArrayStringConverter {
	protected LongStringConverter iLongStringConverter = null;

	// CONSTRUCTORS

	public LongArrayStringConverter() {
		this( LongStringConverter.sStandardDefault );
	}

	public LongArrayStringConverter( long defaultValue ) {
		this( new Long(defaultValue) );
	}


	public LongArrayStringConverter( Long defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Built from iDefault after setDefault has stored it, so element parsing falls back to the
		// same default; the order matters.
		iLongStringConverter = new LongStringConverter( (Long)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iLongStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			long[] arr = new long[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				// Native mode unboxes each entry; every entry must be a Long, and a null one
				// throws NullPointerException, while the Long[] branch keeps nulls.
				arr[i] = ((Long)list.get(i)).longValue();
			}
			return arr;
		} else {
			return list.toArray( new Long[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: a Long[] passed while iUseNative is set
			// throws ClassCastException.
			long[] array = (long[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Long(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Long[])arr ) );
		}
	}

}
