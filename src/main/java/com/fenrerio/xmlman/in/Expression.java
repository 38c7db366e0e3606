package com.fenrerio.xmlman.in;

import org.jaxen.Context;

/**
 * A named value of a DocContext, worked out in the evaluation Context given.
 */
public interface Expression {

  public String resolve(Context aContext);
}
