package com.fenrerio.xmlman.in;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.expr.Expr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.Step;

/**
 * A location path of a parsed expression. A streaming parse has no tree to walk, so the path
 * evaluates to the value of the TargetPath that ExprWalker made for it, in the document that the
 * Context's navigator is parsing: a TreeNode whose string value is the text, or "" when the path
 * holds nothing.
 */
public class TargetLocationPath implements LocationPath {

  private List iSteps = new ArrayList();
  private boolean iIsAbsolute;
  private TargetPath iTargetPath = null;

  public TargetLocationPath(boolean aIsAbsolute) {
    this.iIsAbsolute = aIsAbsolute;
  }

  public void setTargetPath(TargetPath aTargetPath) {
    this.iTargetPath = aTargetPath;
  }

  public void addStep(Step aStep) {
    this.iSteps.add(aStep);
  }

  public List getSteps() {
    return this.iSteps;
  }

  public boolean isAbsolute() {
    return this.iIsAbsolute;
  }

  /**
   * Number of matches of the path in the current context; a bare path used as a predicate tests
   * that it exists.
   */
  public int getMatchCount(DocContext aDocContext) {
    return this.iTargetPath.getMatchCount(aDocContext);
  }

  public Object evaluate(Context aContext) {
    DocContext docContext = ((XmlManNavigator) aContext.getNavigator()).getDocContext();
    Object value = this.iTargetPath.getValue(docContext);
    return null == value ? "" : value;
  }

  public Expr simplify() {
    for( Iterator stepIt = this.iSteps.iterator(); stepIt.hasNext(); ) {
      ((Step) stepIt.next()).simplify();
    }
    return this;
  }

  public String getText() {
    StringBuffer text = new StringBuffer(this.iIsAbsolute ? "/" : "");
    for( Iterator stepIt = this.iSteps.iterator(); stepIt.hasNext(); ) {
      text.append(((Step) stepIt.next()).getText());
      text.append(stepIt.hasNext() ? "/" : "");
    }
    return text.toString();
  }

  public String toString() {
    return getText();
  }
}
