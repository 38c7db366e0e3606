/*
 * Converts between strings and arrays of shorts. Each element is parsed by an inner
 * ShortStringConverter holding the same default, and iUseNative picks whether arrays are short[]
 * or Short[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class ShortArrayStringConverter extends TypeArrayStringConverter {
	protected ShortStringConverter iShortStringConverter = null;

	// CONSTRUCTORS
	public ShortArrayStringConverter() {
		this( ShortStringConverter.sStandardDefault );
	}

	public ShortArrayStringConverter( short defaultValue ) {
		this( new Short(defaultValue) );
	}

	public ShortArrayStringConverter( Short defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Reads iDefault after setDefault has stored it, so element parsing falls back to the same
		// default; this line must come second.
		iShortStringConverter = new ShortStringConverter( (Short)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iShortStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			short[] arr = new short[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				// Native mode unboxes each entry; every entry must be a Short, and a null one
				// throws NullPointerException, while the Short[] branch keeps nulls.
				arr[i] = ((Short)list.get(i)).shortValue();
			}
			return arr;
		} else {
			return list.toArray( new Short[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: a Short[] passed while iUseNative is set
			// throws ClassCastException.
			short[] array = (short[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Short(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Short[])arr ) );
		}
	}

}
