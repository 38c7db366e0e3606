/*
 * Identity converter for strings: makeTypeObjectImpl returns its input unchanged, while the stored
 * default feeds the base class's default-value paths.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class StringStringConverter extends TypeStringConverter {
	protected static String sStandardDefault = "";

	// CONSTRUCTORS
	public StringStringConverter() {
		this( sStandardDefault );	
	}

	public StringStringConverter( String defaultValue ) {
	  super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) {
		return stringValue;
	}

}
