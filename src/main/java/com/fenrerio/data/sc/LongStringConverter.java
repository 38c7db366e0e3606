/*
 * Parses a string as a decimal Long, returning the stored default on any parse failure when
 * useDefault is set and rethrowing otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class LongStringConverter extends TypeStringConverter {
	protected static Long sStandardDefault = new Long(0);

	// CONSTRUCTORS
	public LongStringConverter() {
		this( sStandardDefault );
	}

	public LongStringConverter( long defaultValue ) {
		this( new Long(defaultValue) );
	}

	public LongStringConverter( Long defaultValue ) {
	  super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		try {
			// Whitespace, a fraction part or a value beyond the long range makes this throw
			// NumberFormatException, as does null.
			return new Long(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
