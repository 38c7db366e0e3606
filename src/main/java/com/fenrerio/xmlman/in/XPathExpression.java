/*
 * Evaluates a Jaxen expression against a given Context and turns the result into a string with
 * String.valueOf, so a null result becomes "null".
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import org.jaxen.Context;
import org.jaxen.JaxenException;
import org.jaxen.expr.Expr;

public class XPathExpression extends ExpressionSupport {

  private Context iContext;
  private Expr iExpr;

  public XPathExpression(Expr aExpr) {
    this.iExpr = aExpr;
  }

  protected String resolveImpl(Context aContext) {
    String value = "";

    try {
      Object result = this.iExpr.evaluate(aContext);
      value = String.valueOf(result);
    }
    catch( XmlManagerException xme ) {
      // Caught first so it is rethrown as is rather than wrapped again by the generic handler
      // below.
      throw xme;
    }
    catch( JaxenException ne ) {
      // Jaxen errors keep only their message, under the xpath error code.
      throw new XmlManagerException(XmlManagerException.CODE_xpath_err,ne.getMessage());
    }
    catch( Exception e ) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception,e);
    }

    return value;
  }

  public String toString(){
    return "xe("+TargetXPathFactory.getOriginal(this.iExpr)+")";
  }


}
