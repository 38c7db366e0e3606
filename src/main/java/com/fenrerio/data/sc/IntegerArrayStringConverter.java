/*
 * Converts between strings and arrays of ints. Each element is parsed by an inner
 * IntegerStringConverter holding the same default, and iUseNative picks whether arrays are int[]
 * or Integer[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class IntegerArrayStringConverter extends TypeArrayStringConverter {
	protected IntegerStringConverter iIntegerStringConverter = null;

	// CONSTRUCTORS

	public IntegerArrayStringConverter() {
		this( IntegerStringConverter.sStandardDefault );
	}

	public IntegerArrayStringConverter( int defaultValue ) {
		this( new Integer(defaultValue) );
	}


	public IntegerArrayStringConverter( Integer defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Uses iDefault as it stands after setDefault, so element parsing shares this converter's
		// default; keep the two lines in this order.
		iIntegerStringConverter = new IntegerStringConverter( (Integer)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iIntegerStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			int[] arr = new int[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				// Every list entry must be an Integer; a null one throws NullPointerException on
				// unboxing, whereas the Integer[] branch copies nulls through.
				arr[i] = ((Integer)list.get(i)).intValue();
			}
			return arr;
		} else {
			return list.toArray( new Integer[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: an Integer[] passed while iUseNative is set
			// throws ClassCastException.
			int[] array = (int[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Integer(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Integer[])arr ) );
		}
	}

}
