/*
 * Parses a string as a Float, substituting the stored default on any failure when useDefault is
 * set and rethrowing the exception otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class FloatStringConverter extends TypeStringConverter {
	protected static Float sStandardDefault = new Float(0);

	// CONSTRUCTORS
	public FloatStringConverter() {
		this( sStandardDefault );
	}

	public FloatStringConverter( short defaultValue ) {
		this( new Float(defaultValue) );
	}

	public FloatStringConverter( Float defaultValue ) {
	  super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		try {
			// The text is rounded to the nearest float, so "0.1" does not read back as exactly
			// 0.1; a null string throws and is caught below.
			return new Float(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
