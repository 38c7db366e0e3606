/*
 * Converts between strings and arrays of characters. Each element is parsed by an inner
 * CharacterStringConverter holding the same default, and iUseNative picks whether arrays are
 * char[] or Character[].
 */
package com.fenrerio.data.sc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jostraca.util.Internal;

public class CharacterArrayStringConverter extends TypeArrayStringConverter {
	protected CharacterStringConverter iCharacterStringConverter = null;

	// CONSTRUCTORS
	public CharacterArrayStringConverter() {
		this( CharacterStringConverter.sStandardDefault );
	}

	public CharacterArrayStringConverter( char defaultValue ) {
		this( new Character(defaultValue) );
	}

	public CharacterArrayStringConverter( Character defaultValue ) {
		super();
		setDefault( Internal.null_arg( defaultValue ) );
		// Created from iDefault only after setDefault has stored it, so element parsing shares
		// this converter's default; keep this line second.
		iCharacterStringConverter = new CharacterStringConverter( (Character)iDefault );
	}

	// METHODS

	// Convert a String to a class-specific value
	protected Object makeTypeObjectImpl( String stringValue, boolean useDefault) throws Exception {
		return iCharacterStringConverter.makeTypeObjectImpl(stringValue,useDefault );
	}
	protected Object makeArray( List list ) {
		if ( iUseNative ) {
			char[] arr = new char[ list.size() ];
			for ( int i=0; i<arr.length; i++  ) {
			  // Every list entry must be a Character; a null entry throws NullPointerException on
			  // unboxing, whereas the Character[] branch copies nulls as they are.
			  arr[i] = ((Character)list.get(i)).charValue();
			}
			return arr;
		} else {
			return list.toArray( new Character[ list.size() ] );
		}
	}
	protected ArrayList makeList( Object arr ) {
		if ( iUseNative ) {
			char[] array = (char[])arr;
			ArrayList list = new ArrayList();
			for ( int i=0; i<array.length; i++  ) {
			  list.add( new Character(array[i]) );
			}
			return list; 
		} else {
		  // The copy into a new ArrayList makes the result independent of arr, so later edits to
		  // the list do not write back into the array.
		  return new ArrayList( Arrays.asList( (Character[])arr ) );
		}
	}
}
