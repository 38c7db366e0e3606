package com.fenrerio.xmlman.in;

import org.jaxen.Context;

/**
 * Subclasses work out the value in resolveImpl.
 */
public abstract class ExpressionSupport implements Expression {

  public String resolve(Context aContext) {
    return resolveImpl(aContext);
  }

  protected abstract String resolveImpl(Context aContext);
}
