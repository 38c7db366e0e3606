/*
 * Turns a string into a Character by taking its first character, using the stored default or an
 * IllegalArgumentException when the string is null or empty.
 */
package com.fenrerio.data.sc;

import org.jostraca.util.Internal;

public class CharacterStringConverter extends TypeStringConverter {
	protected static Character sStandardDefault = new Character((char)32);

	// CONSTRUCTORS
	public CharacterStringConverter() {
		this( sStandardDefault );
	}

	public CharacterStringConverter( char defaultValue ) {
		this( new Character(defaultValue) );
	}


	public CharacterStringConverter( Character defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
	}

	// METHODS

	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault ) throws Exception {
		if (null != stringValue && 0 < stringValue.length()) {
			// Extra characters are dropped: "abc" yields 'a', and nothing checks that the rest is
			// empty.
			return new Character(stringValue.charAt(0));
		} else if ( useDefault ) {
			return makeDefaultObjectImpl();
		} else {
			throw new IllegalArgumentException( "String value was empty" );
		}
	}

}
