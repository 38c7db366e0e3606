/*
 * Parses a string as a decimal Short, substituting the stored default on any failure when
 * useDefault is set and rethrowing the exception otherwise.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class ShortStringConverter extends TypeStringConverter {
	protected static Short sStandardDefault = new Short((short) 0);

	// CONSTRUCTORS
	public ShortStringConverter() {
		this( sStandardDefault );
	}

	public ShortStringConverter( short defaultValue ) {
		this( new Short(defaultValue) );
	}

	public ShortStringConverter( Short defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		try {
			// Values outside -32768..32767, such as "40000", throw NumberFormatException, as does
			// null, and are caught below.
			return new Short(stringValue);
		} catch (Exception ex) {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw ex;
			}
		}
	}
}
