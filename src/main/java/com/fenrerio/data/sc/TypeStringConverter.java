/*
 * Base class for the single-value converters. It holds one default object, rejects null input with
 * a DataException unless useDefault is set, and hands parsing to each subclass's
 * makeTypeObjectImpl. Values are formatted with toString, and a null value falls back to the
 * default's string form.
 */
package com.fenrerio.data.sc;

import com.fenrerio.data.DataException;

import org.jostraca.util.Internal;

public abstract class TypeStringConverter extends StringConverterSupport {
	// A default value to use if the string value is null
	protected Object iDefault = null;

	// CONSTRUCTORS
	public TypeStringConverter() {	}

	public void setDefault(Object defaultValue){
		iDefault = Internal.null_arg(defaultValue);
	}


	// METHODS
	// Make an Object from a String value.
	protected Object makeObjectImpl(String stringValue, boolean useDefault) throws Exception {
		// A null string with useDefault false is rejected here, before any subclass code runs; a
		// null with useDefault true is passed on, so each subclass decides how to reach the
		// default.
		if ( null == stringValue && !useDefault ) {
			throw new com.fenrerio.data.DataException( DataException.CODE_sc_null, new String[]{"method-type","makeObject"} );
		}
		return makeTypeObjectImpl(stringValue,useDefault);
	}

	protected abstract Object makeTypeObjectImpl(String stringValue,
						     boolean useDefault) throws Exception;

	protected Object makeDefaultObjectImpl() {
		return iDefault;
	}

	protected String makeStringImpl(Object typeObject, boolean useDefault) throws Exception {
		if ( null == typeObject && !useDefault ) {
			throw new com.fenrerio.data.DataException( DataException.CODE_sc_null, new String[]{"method-type","makeString"} );
		} else {
			return makeTypeStringImpl(typeObject,useDefault);
		}
	}

	protected String makeDefaultStringImpl() {
		// Requires setDefault to have run: while iDefault is still null this throws
		// NullPointerException.
		return iDefault.toString();
	}

	protected String makeTypeStringImpl(Object typeObject, boolean useDefault) {
		// makeStringImpl already rejects null without a default, so the throw below is reached
		// only when this method is called directly.
		if ( null == typeObject  ) {
			if ( useDefault ) {
				return makeDefaultStringImpl();
			} else {
				throw new com.fenrerio.data.DataException( DataException.CODE_sc_null, new String[]{"method-type","makeString"} );
			}
		} else {
			return typeObject.toString();
		} 
	}
}
