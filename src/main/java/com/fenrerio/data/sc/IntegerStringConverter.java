/*
 * Parses a string as a decimal Integer, returning the stored default on any failure when
 * useDefault is set and rethrowing otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class IntegerStringConverter extends TypeStringConverter {
	protected static Integer sStandardDefault = new Integer(0);

	// CONSTRUCTORS
	public IntegerStringConverter() {
		this( sStandardDefault );
	}

	public IntegerStringConverter( int defaultValue ) {
		this( new Integer(defaultValue) );
	}

	public IntegerStringConverter( Integer defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		try {
			// " 5", "1.0" and "3000000000" all throw NumberFormatException, since surrounding
			// spaces, a fraction part and values beyond the int range are rejected.
			return new Integer(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
