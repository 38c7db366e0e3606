/*
 * Parses a string as a Double, substituting the stored default on any failure when useDefault is
 * set and rethrowing the exception otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class DoubleStringConverter extends TypeStringConverter {
	protected static Double sStandardDefault = new Double(0);

	// CONSTRUCTORS
	public DoubleStringConverter() {
		this( sStandardDefault );
	}

	public DoubleStringConverter( short defaultValue ) {
		this( new Double(defaultValue) );
	}

	public DoubleStringConverter( Double defaultValue ) {
	  super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		try {
			// Parsing trims surrounding whitespace and accepts forms like "1e3" and "NaN"; a null
			// string throws NullPointerException, which the catch also handles.
			return new Double(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
