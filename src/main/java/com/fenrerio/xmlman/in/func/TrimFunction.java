package com.fenrerio.xmlman.in.func;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.Navigator;
import org.jaxen.function.StringFunction;

import java.util.List;

/**
 * trim(value) will trim whitespace from beginning and end
 */
public class TrimFunction implements Function {

	private static StringFunction sStringFunction = null;

	public Object call(Context context, List args) throws FunctionCallException {
		// Exactly one argument is accepted. Any other count throws FunctionCallException.
		if (1 == args.size()) {
			return evaluate(args.get(0), context.getNavigator());
		} else {
			throw new FunctionCallException("trim() requires one string argument.");
		} // if
	} // call()

	/**
	 * Returns an empty string if the argument is null.
	 */
	public static String evaluate(Object value, Navigator navigator) {
		String rval = "";
		if (null != value) {
			// Strings are used as they are. Other values are converted through StringFunction.
			if (value instanceof String) {
				rval = String.valueOf(value);
			} else {
				if (null == sStringFunction) {
					sStringFunction = new StringFunction();
				} // if
				rval = String.valueOf(StringFunction.evaluate(value, navigator));
			} // if
		} // if
		// String.trim drops all leading and trailing characters up to and including space, control
		// characters among them.
		return rval.trim();
	} // evaluate()
} // class
