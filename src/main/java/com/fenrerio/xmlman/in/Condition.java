/*
 * Holds a jaxen PredicateSet and decides whether a part's context satisfies its predicates,
 * testing them in order and stopping at the first that fails. At construction it also derives a
 * position from any numeric literal predicate. It keeps a list of TargetPaths added through
 * addSubPath so that clearSubPaths can mark each of them as needing a clear within a given
 * DocContext.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import org.jaxen.Context;
import org.jaxen.expr.Expr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.NumberExpr;
import org.jaxen.expr.Predicate;
import org.jaxen.expr.PredicateSet;

import java.util.ArrayList;
import java.util.Iterator;

public class Condition {

  public Condition(PredicateSet predicateSet) {
    this.iPredicateSet = predicateSet;
    // The position is worked out once, here, so the default of 1 on the field only survives when
    // no predicate is a numeric literal.
    this.iPosition = resolvePosition(this.iPredicateSet);
  }

  private PredicateSet iPredicateSet;
  private ArrayList iSubPathList = new ArrayList();
  /**
   * After construction this is at least 1.
   */
  private int iPosition = 1;

  public int getPosition() { return iPosition; }

  public PredicateSet getPredicateSet() { return iPredicateSet; }

  /**
   * An empty predicate set, a null part context or a part without a jaxen Context all count as a
   * match; otherwise true is returned only when every predicate passes.
   */
  public boolean isMatch(PartContext partContext, DocContext docContext) {
    boolean matchAll = true;

    if(null==partContext) return matchAll;

    Context context = partContext.getContext();
    if(null==context) return matchAll;

    for(
      Iterator pI = iPredicateSet.getPredicates().iterator(); 
      pI.hasNext(); 
    ) {
      Predicate predicate = (Predicate)pI.next();
      Expr expr = predicate.getExpr();
      try {
        Object value = expr.evaluate(context);

        if(value instanceof Boolean) {
          matchAll = ((Boolean)value).booleanValue();
        }

        // A bare number matches against the node's position.
        else if(value instanceof Number) {
          int position = partContext.getPosition();
          // The number is truncated, so a predicate evaluating to 2.7 matches only position 2.
          int compare = ((Number)value).intValue();
          matchAll = (compare == position);
        }

        else {

          // If the expression is a LocationPath, then it is really a
          // for-each, in disguise.  So we evaluate it by looking down from
          // this point in the tree.
          if(expr instanceof LocationPath) {
            // The cast requires the LocationPath to be a TargetLocationPath; a failed cast is
            // caught below and wrapped like any other error.
            int matches = ((TargetLocationPath)expr).getMatchCount(docContext);
            matchAll = (0<matches);
          }

          // Otherwise anything non-null, non-zero length is a match.
          else {
            if(null == value) {
              matchAll = false;
            }
            else {
              // An empty string fails, while any value whose string form is non-empty passes.
              matchAll = !("".equals(String.valueOf(value)));
            }
          }
        }
      } 
      catch (Exception exc) {
        // Any exception from evaluation is rethrown as an internal-exception XmlManagerException.
        throw new XmlManagerException(XmlManagerException.CODE_internal_exception, exc);
      }

      if(!matchAll) return matchAll;
    }

    return matchAll;
  }


  public void addSubPath(TargetPath target) {
    this.iSubPathList.add(target);
  }

  // Traverse all paths inside condition, ensure that
  // adds will work properly next time.
  public void clearSubPaths(DocContext docContext) {
    for(
      Iterator spI = iSubPathList.iterator();
      spI.hasNext();
    ) {
      TargetPath subPath = (TargetPath) spI.next();

      subPath.setFullRequiresClear(docContext,true,"csp");
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for(
      Iterator spI = iSubPathList.iterator();
      spI.hasNext();
    ) {
      TargetPath subPath = (TargetPath) spI.next();
      // Output looks like "CN:<predicates>:[3,5,]", listing each sub-path's instance number with a
      // trailing comma.
      sb.append(""+subPath.iInstanceNum+",");
    }
    return "CN:"+iPredicateSet.toString()+":["+sb+"]";
  }

  /**
   * The last numeric literal predicate wins, and values below 1 are raised to 1: [0] gives 1, [3]
   * gives 3, and non-numeric predicates leave 1.
   */
  private int resolvePosition(PredicateSet predicateSet) {
    int position = 1;
    for(
      Iterator pI = iPredicateSet.getPredicates().iterator();
      pI.hasNext();
    ) {
      Predicate predicate = (Predicate) pI.next();
      Expr expr = predicate.getExpr();
      if(expr instanceof NumberExpr) {
        position = ((NumberExpr)expr).getNumber().intValue();
        if(position<1) position = 1;
      }
    }
    return position;
  }

}
