/*
 * Funnels every failure of a string conversion into one unchecked type. Subclasses implement the
 * four Impl methods, which may throw anything, and callers of the public methods see only
 * DataExceptions.
 */
package com.fenrerio.data.sc;

import com.fenrerio.data.DataException;

/**
 * Each StringConverter method calls its protected Impl counterpart. DataExceptions pass through
 * unchanged; any other failure of a conversion is wrapped in a DataException.
 */
public abstract class StringConverterSupport implements StringConverter {

	public Object makeObject(String stringValue, boolean useDefault) {
		try {
			return makeObjectImpl(stringValue, useDefault);
		} catch (DataException dex) {
			throw dex;
		} catch (Exception ex) {
			// Runtime failures such as a NumberFormatException are wrapped here as well, not only
			// checked exceptions.
			throw new DataException(ex);
		}
	}

	public Object makeDefaultObject() {
		try {
			return makeDefaultObjectImpl();
		} catch (DataException dex) {
			throw dex;
		} catch (Exception ex) {
			throw new DataException(ex);
		}
	}

	public String makeString(Object typeObject, boolean useDefault) {
		try {
			return makeStringImpl(typeObject, useDefault);
		} catch (DataException dex) {
			throw dex;
		} catch (Exception ex) {
			throw new DataException(ex);
		}
	}

	public String makeDefaultString() {
		try {
			return makeDefaultStringImpl();
		} catch (DataException dex) {
			throw dex;
		} catch (Exception ex) {
			throw new DataException(ex);
		}
	}

	protected abstract Object makeObjectImpl(String stringValue, boolean useDefault) throws Exception;

	protected abstract Object makeDefaultObjectImpl() throws Exception;

	protected abstract String makeStringImpl(Object typeObject, boolean useDefault) throws Exception;

	protected abstract String makeDefaultStringImpl() throws Exception;
}
