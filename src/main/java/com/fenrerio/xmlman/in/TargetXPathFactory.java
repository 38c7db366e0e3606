package com.fenrerio.xmlman.in;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jaxen.JaxenException;
import org.jaxen.JaxenHandler;
import org.jaxen.XPathSyntaxException;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.Expr;
import org.jaxen.expr.LocationPath;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

/**
 * Parses XPath text with Jaxen into expressions whose location paths are TargetLocationPaths,
 * and keeps the original text of each parsed expression.
 */
public class TargetXPathFactory extends DefaultXPathFactory {

  private static Map sOriginals = Collections.synchronizedMap(new WeakHashMap());

  public LocationPath createRelativeLocationPath() {
    return new TargetLocationPath(false);
  }

  public LocationPath createAbsoluteLocationPath() {
    return new TargetLocationPath(true);
  }

  /**
   * A syntax error is thrown as an XPathSyntaxException that tells where it is.
   */
  public static Expr parse(String aXpath) throws JaxenException {
    try {
      XPathReader reader = XPathReaderFactory.createReader();
      JaxenHandler handler = new JaxenHandler();
      handler.setXPathFactory(new TargetXPathFactory());
      reader.setXPathHandler(handler);
      reader.parse(aXpath);

      Expr expr = handler.getXPathExpr().getRootExpr();
      sOriginals.put(expr, aXpath);
      return expr;
    }
    catch( org.jaxen.saxpath.XPathSyntaxException e ) {
      throw new XPathSyntaxException(e);
    }
    catch( JaxenException e ) {
      throw e;
    }
    catch( SAXPathException e ) {
      throw new JaxenException(e);
    }
  }

  /**
   * The text an expression was parsed from, as given to parse.
   */
  public static String getOriginal(Expr aExpr) {
    return (String) sOriginals.get(aExpr);
  }
}
