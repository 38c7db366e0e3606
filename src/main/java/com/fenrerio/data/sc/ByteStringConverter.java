/*
 * Parses a string as a decimal Byte, returning the stored default on any parse failure when
 * useDefault is set and rethrowing the exception otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class ByteStringConverter extends TypeStringConverter {
	protected static Byte sStandardDefault = new Byte((byte)0);

	// CONSTRUCTORS
	public ByteStringConverter() {
		this( sStandardDefault );
	}

	public ByteStringConverter( byte defaultValue ) {
		this( new Byte(defaultValue) );
	}


	public ByteStringConverter( Byte defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		try {
			// Values outside -128..127, such as "300", and a null string throw
			// NumberFormatException and land in the catch.
			return new Byte(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
