/*
 * Parses a string into a Boolean, accepting only true or false in any letter case, and falls back
 * to the stored default, or to an IllegalArgumentException, for anything else.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class BooleanStringConverter extends TypeStringConverter {
	protected static Boolean sStandardDefault = new Boolean(false);

	// CONSTRUCTORS
	public BooleanStringConverter() {
		this( sStandardDefault );
	}

	public BooleanStringConverter( boolean defaultValue ) {
		this( new Boolean(defaultValue) );
	}

	public BooleanStringConverter( Boolean defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		// Lower-casing first makes "TRUE" and "True" match; "yes", "1" or " true" with a leading
		// space do not, and fall through to the default branch.
		if ( null != stringValue && "true".equals( stringValue.toLowerCase() ) ) {
			return new Boolean(true);
		} else if ( null != stringValue && "false".equals( stringValue.toLowerCase() ) ) {
			return new Boolean(false);
		} else {
			if ( useDefault ) {
				return makeDefaultObjectImpl();
			} else {
				throw new IllegalArgumentException( "invalid boolean: "+stringValue );
			}
		}
	}
}
