/*
 * Converts between strings and String arrays. Elements are returned unparsed, and arrays are
 * String[] whatever iUseNative holds.
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class StringArrayStringConverter extends TypeArrayStringConverter {
	protected StringStringConverter iStringStringConverter = null;

	// CONSTRUCTORS
	public StringArrayStringConverter() {
		this( StringStringConverter.sStandardDefault );
	}

	public StringArrayStringConverter( String defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		iStringStringConverter = new StringStringConverter( (String)iDefault );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		// The element string comes back as given, including null; useDefault has no effect on this
		// path.
		return stringValue;
	}

	protected Object makeArray( List list ) {
		return list.toArray( new String[ list.size() ] );
	}

	protected ArrayList makeList( Object arr ) {
		// Returns a fresh ArrayList copy, so changes to the list do not write back into arr.
		return new ArrayList( Arrays.asList( (String[])arr ) );
	}

}
