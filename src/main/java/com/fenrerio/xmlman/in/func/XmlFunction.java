package com.fenrerio.xmlman.in.func;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.Navigator;
import org.jaxen.function.StringFunction;

import java.util.List;

/**
 * xml(path) returns the string value of the selected item.
 */
public class XmlFunction implements Function {

	private static StringFunction sStringFunction = null;

	/**
	 * @arg0 path selector whose string value is returned
	 */
	public Object call(Context context, List args) throws FunctionCallException {
		// Exactly one argument is accepted. Any other count throws FunctionCallException.
		if (1 == args.size()) {
			return evaluate(args.get(0), context.getNavigator());
		} else {
			throw new FunctionCallException("xml() requires one path argument.");
		} // if
	} // call()

	/**
	 * Returns the string value of the argument, or an empty string if it is null.
	 */
	public static String evaluate(Object path, Navigator navigator) {
		String rval = "";
		if (null != path) {
			// Strings are returned as they are. Other values, such as a selection, are converted
			// through StringFunction.
			if (path instanceof String) {
				rval = String.valueOf(path);
			} else {
				if (null == sStringFunction) {
					sStringFunction = new StringFunction();
				} // if
				rval = String.valueOf(StringFunction.evaluate(
					path, navigator
				));
			} // if
		} // if
		// Unlike trim(), leading and trailing whitespace is kept.
		return rval;
	} // evaluate()

} // class
