package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import com.fenrerio.xmlman.in.func.XmlFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jaxen.expr.AllNodeStep;
import org.jaxen.expr.BinaryExpr;
import org.jaxen.expr.Expr;
import org.jaxen.expr.FilterExpr;
import org.jaxen.expr.FunctionCallExpr;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.PathExpr;
import org.jaxen.expr.Predicate;
import org.jaxen.expr.Step;
import org.jaxen.expr.TextNodeStep;
import org.jaxen.expr.UnaryExpr;
import org.jaxen.saxpath.Axis;

/**
 * Turns a parsed expression into the TargetPaths that match its location paths as the document
 * streams past, and links each location path to the TargetPath whose value it stands for.
 *
 * A location path inside a predicate becomes a sub-path, which the step's Condition clears after
 * each match. On the last step of its path it is a sub-path of that path, started each time the
 * step matches. On an earlier step, or when absolute, it is a precursor, started together with
 * the path: then it begins with the parts of the path up to the predicated step, without their
 * conditions, and matches side by side with it.
 */
public class ExprWalker {

  private Map iNamespaceMap;
  private Map iFunctionMap;
  private String iFenrerioPrefix;
  private boolean iNamespaceAware;

  private boolean iIncludeSubPaths = true;
  private List iPaths = null;


  public ExprWalker( Map pNamespaceMap, Map pFunctionMap, String pFenrerioPrefix,
                     boolean pNamespaceAware ) {
    iNamespaceMap = pNamespaceMap;
    iFunctionMap = pFunctionMap;
    iFenrerioPrefix = pFenrerioPrefix;
    iNamespaceAware = pNamespaceAware;
  }


  /**
   * Gives the TargetPaths of every location path in the expression. Split paths come outermost
   * first, sub-paths before the path they belong to, and the main path last. Sub-paths are left
   * out unless pIncludeSubPaths is set.
   */
  public List makePaths( Expr pExpr, boolean pIncludeSubPaths ) {
    iIncludeSubPaths = pIncludeSubPaths;
    iPaths = new ArrayList();
    walk( pExpr, null, null, null, null );
    return iPaths;
  }


  /**
   * pOwner is the spec of the path whose predicate holds pExpr, with pCondition that predicate's
   * step condition; both are null outside predicates. pPrefix holds the owner's parts up to a
   * predicated step that is not its last, else it is null. pTextInfo is how the paths take their
   * text.
   */
  private void walk( Expr pExpr, PathSpec pOwner, Condition pCondition, List pPrefix,
                     TextInfo pTextInfo ) {
    if( pExpr instanceof TargetLocationPath ) {
      makePath( (TargetLocationPath)pExpr, pOwner, pCondition, pPrefix, pTextInfo );
    }
    else if( pExpr instanceof FunctionCallExpr ) {
      FunctionCallExpr call = (FunctionCallExpr)pExpr;
      // the paths given to the built-in xml() take their content as XML
      TextInfo textInfo = isXmlFunction( call ) ? new TextInfo( TextInfo.AS_XML ) : pTextInfo;
      for( Iterator i = call.getParameters().iterator(); i.hasNext(); ) {
        walk( (Expr)i.next(), pOwner, pCondition, pPrefix, textInfo );
      }
    }
    else if( pExpr instanceof BinaryExpr ) {
      walk( ((BinaryExpr)pExpr).getLHS(), pOwner, pCondition, pPrefix, pTextInfo );
      walk( ((BinaryExpr)pExpr).getRHS(), pOwner, pCondition, pPrefix, pTextInfo );
    }
    else if( pExpr instanceof UnaryExpr ) {
      walk( ((UnaryExpr)pExpr).getExpr(), pOwner, pCondition, pPrefix, pTextInfo );
    }
    else if( pExpr instanceof FilterExpr ) {
      walk( ((FilterExpr)pExpr).getExpr(), pOwner, pCondition, pPrefix, pTextInfo );
      for( Iterator i = ((FilterExpr)pExpr).getPredicates().iterator(); i.hasNext(); ) {
        walk( ((Predicate)i.next()).getExpr(), pOwner, pCondition, pPrefix, pTextInfo );
      }
    }
    else if( pExpr instanceof PathExpr ) {
      walk( ((PathExpr)pExpr).getFilterExpr(), pOwner, pCondition, pPrefix, pTextInfo );
      walk( ((PathExpr)pExpr).getLocationPath(), pOwner, pCondition, pPrefix, pTextInfo );
    }
  }


  private void makePath( TargetLocationPath pPath, PathSpec pOwner, Condition pCondition,
                         List pPrefix, TextInfo pTextInfo ) {
    boolean isSubPath = null != pOwner;
    boolean isPrecursor = isSubPath && ( null != pPrefix || pPath.isAbsolute() );

    PathSpec spec = new PathSpec();
    spec.iIsAbsolute = pPath.isAbsolute();
    spec.iIsTopLevel = !isSubPath;
    if( isPrecursor && !spec.iIsAbsolute ) {
      for( Iterator i = pPrefix.iterator(); i.hasNext(); ) {
        spec.iPartList.add( ((PathPart)i.next()).unconditionalDuplicate() );
      }
    }

    // a "//" arrives as the step descendant-or-self::node() before the step it applies to
    boolean descend = false;
    List steps = pPath.getSteps();
    for( int s = 0; s < steps.size(); s++ ) {
      Step step = (Step)steps.get( s );
      int axis = step.getAxis();

      if( step instanceof AllNodeStep && Axis.DESCENDANT_OR_SELF == axis ) {
        descend = true;
        continue;
      }
      if( step instanceof AllNodeStep && Axis.SELF == axis ) {
        continue;
      }

      boolean isAttribute = step instanceof NameStep && Axis.ATTRIBUTE == axis;
      int type = partType( axis, descend );
      if( descend && ( isAttribute || step instanceof TextNodeStep ) ) {
        // any element at any depth below holds the attribute or text
        spec.iPartList.add( makePart( CoreDef.STRING_ANY, "", CoreDef.DESCENDORSELF ) );
      }

      if( step instanceof TextNodeStep ) {
        spec.iTextInfo = step.getPredicates().isEmpty() ?
          new TextInfo( TextInfo.CONCAT_CHILD ) : new TextInfo( makeCondition( step, spec, true ) );
      }
      else if( isAttribute ) {
        NameStep nameStep = (NameStep)step;
        spec.iHasAttr = true;
        spec.iAttrLocalName = nameStep.getLocalName();
        spec.iAttrPrefix = nameStep.getPrefix();
        spec.iAttrNamespaceURI = resolveURI( nameStep.getPrefix() );
      }
      else if( step instanceof NameStep && CoreDef.NONE != type ) {
        NameStep nameStep = (NameStep)step;
        PathPart part = makePart( nameStep.getLocalName(), nameStep.getPrefix(), type );
        spec.iPartList.add( part );
        spec.iHasNamespace = CoreDef.NAMESPACE == type;
        if( !step.getPredicates().isEmpty() ) {
          part.setCondition( makeCondition( step, spec, isLastPart( steps, s ) ) );
        }
      }
      else {
        throw new XmlManagerException( XmlManagerException.CODE_xpath_err,
                                       "the step " + step.getText() + " is not supported" );
      }
      descend = false;
    }

    if( null != pTextInfo && !spec.iHasAttr ) {
      spec.iTextInfo = pTextInfo;
    }

    TargetPath targetPath = new TargetPath( spec, iNamespaceAware );
    // main paths and absolute ones start active; a relative sub-path starts with its owner
    targetPath.setDefaultActivation( !isSubPath || spec.iIsAbsolute );
    List split = targetPath.splitOnDescend();
    pPath.setTargetPath( targetPath );

    if( isSubPath ) {
      targetPath.resolveTextInfo();
      pCondition.addSubPath( targetPath );
      if( isPrecursor ) {
        pOwner.iPrecursors = add( pOwner.iPrecursors, split.get( 0 ) );
      } else {
        pOwner.iSubPathList = add( pOwner.iSubPathList, split.get( 0 ) );
      }
    }

    if( !isSubPath || iIncludeSubPaths ) {
      iPaths.addAll( split );
    }
  }


  /**
   * The condition of a step's predicates. The paths inside them become sub-paths of pSpec, whose
   * parts end with this step; pLastPart tells that no part follows it.
   */
  private Condition makeCondition( Step pStep, PathSpec pSpec, boolean pLastPart ) {
    Condition condition = new Condition( pStep.getPredicateSet() );
    List prefix = pLastPart ? null : new ArrayList( pSpec.iPartList );
    for( Iterator i = pStep.getPredicates().iterator(); i.hasNext(); ) {
      walk( ((Predicate)i.next()).getExpr(), pSpec, condition, prefix, null );
    }
    return condition;
  }


  /**
   * True when no step after pIndex adds a part: the ones left select attributes or text, with no
   * "//" before them.
   */
  private boolean isLastPart( List pSteps, int pIndex ) {
    for( int s = pIndex + 1; s < pSteps.size(); s++ ) {
      Step step = (Step)pSteps.get( s );
      if( ( step instanceof NameStep && Axis.ATTRIBUTE != step.getAxis() ) ||
          ( step instanceof AllNodeStep && Axis.DESCENDANT_OR_SELF == step.getAxis() ) ) {
        return false;
      }
    }
    return true;
  }


  private static ArrayList add( ArrayList pList, Object pItem ) {
    ArrayList list = null == pList ? new ArrayList() : pList;
    list.add( pItem );
    return list;
  }


  private PathPart makePart( String pName, String pPrefix, int pType ) {
    int test = CoreDef.STRING_ANY.equals( pName ) ? CoreDef.ANY : CoreDef.NAME;
    PathPart part = new PathPart( pName, pPrefix, pType, test, iNamespaceAware );
    part.resolveURI( iNamespaceMap );
    // a descending part also matches inside an element it has matched
    part.setContinueAfterMatch( CoreDef.DESCEND == pType || CoreDef.DESCENDORSELF == pType );
    return part;
  }


  private int partType( int pAxis, boolean pDescend ) {
    if( pDescend ) {
      return Axis.CHILD == pAxis ? CoreDef.DESCENDORSELF : CoreDef.NONE;
    }
    switch( pAxis ) {
      case Axis.CHILD:              return CoreDef.CHILD;
      case Axis.DESCENDANT:         return CoreDef.DESCEND;
      case Axis.DESCENDANT_OR_SELF: return CoreDef.DESCENDORSELF;
      case Axis.NAMESPACE:          return CoreDef.NAMESPACE;
      default:                      return CoreDef.NONE;
    }
  }


  private String resolveURI( String pPrefix ) {
    String uri = (String)iNamespaceMap.get( pPrefix );
    return null == uri ? "" : uri;
  }


  /**
   * True for the built-in xml() under the fenrerio prefix.
   */
  private boolean isXmlFunction( FunctionCallExpr pCall ) {
    Map functions = (Map)iFunctionMap.get( pCall.getPrefix() );
    return iFenrerioPrefix.equals( pCall.getPrefix() ) && null != functions &&
      functions.get( pCall.getFunctionName() ) instanceof XmlFunction;
  }

}
