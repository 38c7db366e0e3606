package com.fenrerio.data.sc;

import com.fenrerio.data.DataException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for array converters. The string holds the elements separated by commas: "1,2,3"
 * gives {1,2,3}, and "" an empty array. Each element is converted by makeTypeObjectImpl; the
 * default stands in for an element that cannot be, when useDefault is set. With iUseNative the
 * array is of the primitive type (int[]), otherwise of its wrapper (Integer[]).
 */
public abstract class TypeArrayStringConverter extends TypeStringConverter {
	public static final String SEPARATOR = ",";

	protected boolean iUseNative = true;

	// CONSTRUCTORS
	public TypeArrayStringConverter() {	}

	public void setUseNative(boolean useNative) {
		iUseNative = useNative;
	}

	// METHODS
	// A null string gives an empty array when useDefault is set.
	protected Object makeObjectImpl(String stringValue, boolean useDefault) throws Exception {
		if ( null == stringValue && !useDefault ) {
			throw new DataException( DataException.CODE_sc_null, new String[]{"method-type","makeObject"} );
		}
		ArrayList list = new ArrayList();
		if ( null != stringValue && 0 < stringValue.length() ) {
			String[] elements = stringValue.split( SEPARATOR, -1 );
			for ( int i=0; i<elements.length; i++ ) {
				list.add( makeTypeObjectImpl( elements[i], useDefault ) );
			}
		}
		return makeArray( list );
	}

	protected Object makeDefaultObjectImpl() {
		return makeArray( new ArrayList() );
	}

	protected String makeTypeStringImpl(Object typeObject, boolean useDefault) {
		if ( null == typeObject ) {
			return super.makeTypeStringImpl( typeObject, useDefault );
		}
		StringBuffer str = new StringBuffer();
		for ( Iterator i = makeList( typeObject ).iterator(); i.hasNext(); ) {
			str.append( i.next() );
			if ( i.hasNext() ) {
				str.append( SEPARATOR );
			}
		}
		return str.toString();
	}

	protected String makeDefaultStringImpl() {
		return "";
	}

	// Turn a list of element objects into the array.
	protected abstract Object makeArray( List list );

	// Turn the array into a list of element objects.
	protected abstract ArrayList makeList( Object arr );
}
