/*
 * Converts between strings and arrays of booleans. Each element string is parsed by an inner
 * BooleanStringConverter that shares this converter's default, and iUseNative picks whether arrays
 * are boolean[] or Boolean[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class BooleanArrayStringConverter extends TypeArrayStringConverter {
	protected BooleanStringConverter iBooleanStringConverter = null;

	// CONSTRUCTORS
	public BooleanArrayStringConverter() {
		this( BooleanStringConverter.sStandardDefault );
	}

	public BooleanArrayStringConverter( boolean defaultValue ) {
		this( new Boolean(defaultValue) );
	}

	public BooleanArrayStringConverter( Boolean defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Reads iDefault back after setDefault, so the element converter gets the same default;
		// this line must stay after that call.
		iBooleanStringConverter = new BooleanStringConverter( (Boolean)iDefault );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iBooleanStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			// Native mode unboxes each element, so every list entry must be a Boolean: a null
			// entry throws NullPointerException here, while the wrapper branch copies nulls
			// through.
			boolean[] arr = new boolean[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				arr[i] = ((Boolean)list.get(i)).booleanValue();
			}
			return arr;
		} else {
			return list.toArray( new Boolean[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			boolean[] array = (boolean[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Boolean(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Boolean[])arr ) );
		}
	}

}
