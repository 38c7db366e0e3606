/*
 * Converts between strings and arrays of bytes. Each element is parsed by an inner
 * ByteStringConverter holding the same default, and iUseNative picks whether arrays are byte[] or
 * Byte[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class ByteArrayStringConverter extends TypeArrayStringConverter {
	protected ByteStringConverter iByteStringConverter = null;

	// CONSTRUCTORS

	public ByteArrayStringConverter() {
		this( ByteStringConverter.sStandardDefault );
	}

	public ByteArrayStringConverter( byte defaultValue ) {
		this( new Byte(defaultValue) );
	}


	public ByteArrayStringConverter( Byte defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Built from iDefault after setDefault, so element parsing falls back to the same default;
		// the order of these two lines matters.
		iByteStringConverter = new ByteStringConverter( (Byte)iDefault );
	}

	// METHODS
	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iByteStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}

	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			byte[] arr = new byte[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
				arr[i] = ((Byte)list.get(i)).byteValue();
			}
			return arr;
		} else {
			return list.toArray( new Byte[ list.size() ] );
		}
	}

	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			// The cast requires arr to match the mode: a Byte[] passed while iUseNative is set
			// throws ClassCastException.
			byte[] array = (byte[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
				list.add( new Byte(array[i]) );
			}
			return list; 
		} else {
		  return new ArrayList( Arrays.asList( (Byte[])arr ) );
		}
	}

}
