package com.fenrerio.data.sc;

/**
 *  A StringConverter converts an Object that represents a datatype
 *  to and from a String value.
 */
public interface StringConverter {

	/**
	 *  Make a datatype object from a String.
	 */
	public Object makeObject(String stringValue, boolean useDefault);

	/**
	 *  Return a default object if no value is set.
	 */
	public Object makeDefaultObject();

	/**
	 *  Make a String from a datatype object.
	 */
	public String makeString(Object typeObject, boolean useDefault);

	/**
	 *  Get the default String.
	 */
	public String makeDefaultString();
}
