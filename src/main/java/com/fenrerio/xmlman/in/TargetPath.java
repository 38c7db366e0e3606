/*
 * Matches one parsed location path against the start and end events of an XML document, keeping
 * the matching state for each document in a TargetPathState fetched from the DocContext. A start
 * event goes through handleStartPoint and the isMatch depth gate. A match then runs the private
 * handleTarget, which descends the current PathContext, checks conditions up the parent chain,
 * activates sub-paths through the SubPathManager and runs the triggers. End events go through
 * handleEndPoint in the same way. activate, deactivate and reset set the active flag and keep a
 * stack of PathContexts through pushContext and popContext; precursor paths follow this path's
 * activation. splitOnDescend rebuilds the path into a chain of parent paths at its descendant
 * steps.
 */
package com.fenrerio.xmlman.in;

import org.jaxen.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jostraca.util.Internal;

public class TargetPath {

  /**
   * Shared by every instance; the constructors pre-increment it, so instance numbers start at 1.
   */
  private static int sInstanceCount = 0;

  private boolean iIsTopLevel;
  private boolean iIsRecord;
  private boolean iDefaultActivation;
  private boolean iTargetIsAttribute;
  private boolean iTargetIsNamespace;
  private TextInfo iTextInfo;
  private NameInfo iAttrNameInfo;

  private List iPartList;
  private int iNumParts;
  private String iPathName;
  private boolean iIsAbsolute;
  private boolean iAbsoluteParent;

  private SubPathManager iSubPathManager;

  private TargetPath iParentPath;
  /**
   * Paths that are activated and deactivated along with this one; it starts as an empty list, so
   * the loops over it need no null check.
   */
  private List iPrecursors = new ArrayList();

  private String iDocContextPrefix;
  /**
   * Equals the path name while the prefix is empty; otherwise it is prefix + "~&~" + path name.
   */
  private String iDocContextName;


  /**
   * toString uses this number to identify the parent path and the precursors.
   */
  public int iInstanceNum = 0;

  public TargetPath() {
    iInstanceNum = ++sInstanceCount;
  }



  public TargetPath( PathSpec pPathSpec ) {
    this( pPathSpec, true );
  }

  public TargetPath( PathSpec pPathSpec, boolean iPartSpan ) {

    PathSpec aPathSpec = Internal.null_arg(pPathSpec);

    iInstanceNum = ++sInstanceCount;

    iTargetIsAttribute = aPathSpec.iHasAttr;
    if( iTargetIsAttribute ) {
      // Builds the qualified attribute name, for example prefix "x" and local name "id" give
      // "x:id", and an empty prefix gives just "id".
      String aQName = (!"".equals(aPathSpec.iAttrPrefix)  ? aPathSpec.iAttrPrefix + ":" : "") +
        aPathSpec.iAttrLocalName;
      iAttrNameInfo = new NameInfo(aPathSpec.iAttrLocalName,aQName,aPathSpec.iAttrNamespaceURI,iPartSpan);
    }

    iTextInfo = aPathSpec.iTextInfo;

    iTargetIsNamespace = aPathSpec.iHasNamespace;

    iIsTopLevel = aPathSpec.iIsTopLevel;

    iPartList = Internal.null_arg(aPathSpec.iPartList);
    iNumParts = iPartList.size();

    iIsAbsolute = aPathSpec.iIsAbsolute;

    iPathName = makePathName(iPartList,iTargetIsAttribute,iAttrNameInfo,iIsAbsolute);
    // The prefix starts empty, so the doc context name equals the path name until
    // setDocContextPrefix is called.
    iDocContextPrefix = "";
    iDocContextName = makeDocContextName(iDocContextPrefix,iPathName);

    iSubPathManager = new SubPathManager(iDocContextPrefix);
    if( null != aPathSpec.iSubPathList ) {
      Iterator i = aPathSpec.iSubPathList.iterator();
      for( ; i.hasNext() ; ) {
        TargetPath aSubPath = (TargetPath)i.next();
        iSubPathManager.addPath(aSubPath);
      }
    }

    // The spec's own list is kept as it is, not a copy of it.
    if( null != pPathSpec.iPrecursors ) {
      iPrecursors = pPathSpec.iPrecursors;
    }
  }



  /**
   * Splits this path after each DESCEND or DESCENDORSELF part into a chain of parent paths, and
   * this path keeps the remaining parts as the innermost child. The list is returned outermost
   * first, this path last. Parts [a1,b3,c1,d2,e1] (name and CoreDef type) give
   * [{a,b}, {c,d}, this{e}]. This path's part list is changed in place.
   */
  public List splitOnDescend() {
    ArrayList aSubPathList = new ArrayList();

    boolean aSplitPerformed = false;
    TargetPath aCurrPath = null;
    int i;

    // The bound uses the current size, so the last part always stays with this path. After each
    // split i is set back to -1 so the scan restarts at the new front. For [a1,b3,c1,d2,e1], the
    // split at i=1 leaves [c1,d2,e1], the next split at i=1 leaves [e1], and the loop ends because
    // 0 < 0 fails.
    for( i = 0 ; i < (iPartList.size() - 1) ; i++ ) {

      int aType = ((PathPart)iPartList.get(i)).getType();
      if( CoreDef.DESCENDORSELF == aType || CoreDef.DESCEND == aType ) {
        aSplitPerformed = true;
        TargetPath aPath = new TargetPath();
        aSubPathList.add(aPath);

        aPath.iInstanceNum = ++sInstanceCount;

        aPath.iDefaultActivation = false;
        // Only the outermost split path can inherit default activation; the deeper ones start off.
        if( iDefaultActivation ) {
          aPath.iDefaultActivation = null == aCurrPath;
        }
        aPath.iTextInfo = null;
        aPath.iTargetIsAttribute = false;
        aPath.iTargetIsNamespace = false;

        aPath.iIsTopLevel = false;
        if( null == aCurrPath ) {
          aPath.iIsTopLevel = iIsTopLevel;
        }

        aPath.iIsAbsolute = false;
        if( null == aCurrPath ) {
          aPath.iIsAbsolute = iIsAbsolute;
        }

        // The flag records whether any path above in the chain is absolute, so it carries down
        // through every level.
        aPath.iAbsoluteParent = false;
        if( null != aCurrPath ) {
          aPath.iAbsoluteParent = aCurrPath.iIsAbsolute || aCurrPath.iAbsoluteParent;
        }

        aPath.iPartList = new ArrayList();
        // Moves parts 0..i off the front of this path's list, so this path is shortened in place.
        for( int j = 0 ; j <= i ; j++ ) {
          aPath.iPartList.add(iPartList.remove(0));
        }

        aPath.iNumParts = aPath.iPartList.size();

        aPath.iPathName = makePathName(aPath.iPartList,aPath.iTargetIsAttribute,aPath.iAttrNameInfo,aPath.iIsAbsolute);
        aPath.iDocContextPrefix = "";
        aPath.iDocContextName = makeDocContextName(aPath.iDocContextPrefix,aPath.iPathName);

        aPath.iSubPathManager = new SubPathManager(aPath.iDocContextPrefix);

        if( null != aCurrPath ) {
          aCurrPath.iSubPathManager.addPath(aPath);
          aPath.iParentPath = aCurrPath;
        }

        // The outermost path takes over this path's precursors, and the inner ones get none.
        if( null == aCurrPath ) {
          aPath.iPrecursors = this.iPrecursors;
        } else {
          aPath.iPrecursors = new ArrayList();
        }

        aCurrPath = aPath;
        // restart the scan on the remaining parts
        i = -1;
      }
    }

    if( aSplitPerformed ) {
      // This path becomes the innermost child of the last split path, loses its own absolute,
      // top-level and default-on status, and gets its name rebuilt from the remaining parts.
      this.iNumParts = iPartList.size();
      this.iIsAbsolute = false;
      this.iIsTopLevel = false;
      this.iAbsoluteParent = aCurrPath.iIsAbsolute || aCurrPath.iAbsoluteParent;
      this.iDefaultActivation = false;

      this.iPathName = makePathName(iPartList,iTargetIsAttribute,iAttrNameInfo,iIsAbsolute);

      aCurrPath.iSubPathManager.addPath(this);
      this.iParentPath = aCurrPath;

      this.iPrecursors = new ArrayList();
    }

    aSubPathList.add(this);

    return aSubPathList;
  }



  /**
   * A path that targets no attribute, namespace or text gets TextInfo(CONCAT_DESCEND) as its
   * default.
   */
  public void resolveTextInfo() {
    if( !hasAttribute() && !hasNamespace() && !hasTextInfo() ) {
      setTextInfo( new TextInfo(TextInfo.CONCAT_DESCEND) );
    }
  }

  public void setIsRecord(boolean pIsRecord) { iIsRecord = pIsRecord; }

  public boolean hasParentPath() { return null != iParentPath; }
  public TargetPath getParentPath() { return iParentPath; }

  public boolean hasAttribute() { return iTargetIsAttribute; }

  public NameInfo getAttrNameInfo() { return iAttrNameInfo; }

  public boolean hasTextInfo() { return null != iTextInfo; }
  public void setTextInfo(TextInfo pTextInfo) { iTextInfo = pTextInfo; }
  public TextInfo getTextInfo() { return iTextInfo; }

  public boolean hasNamespace() { return iTargetIsNamespace; }

  public boolean isAbsolute() { return iIsAbsolute; }
  public boolean hasAbsoluteParent() { return iAbsoluteParent; }

  public boolean isTopLevel() { return iIsTopLevel; }

  public void setDocContextPrefix( String pDocContextPrefix ) {
    // The new prefix goes to the sub-path manager too, so sub-paths build their names from the
    // same prefix.
    iDocContextPrefix = Internal.null_arg(pDocContextPrefix);
    iDocContextName = makeDocContextName( iDocContextPrefix, iPathName );
    if( null != iSubPathManager ) {
      iSubPathManager.setDocContextPrefix(iDocContextPrefix);
    }
  }

  /**
   * A trigger already in the list is not added again, but its target path is set to this one in
   * either case.
   */
  public void addTrigger(DocContext pContext, Trigger pTrigger ) {

    ArrayList aTriggerList = pContext.getState(this).iTriggerList;

    if( !aTriggerList.contains(pTrigger) ) {
      aTriggerList.add(pTrigger);
    }

    pTrigger.setTargetPath(this);
  }

  public void removeTrigger(DocContext pContext, Trigger pTrigger ) {
    ArrayList aTriggerList = pContext.getState(this).iTriggerList;
    aTriggerList.remove(pTrigger);
  }


  /**
   * Paths made with the no-argument constructor have no manager until one is needed, so it is
   * created on demand with the current prefix.
   */
  public void addSubPath( TargetPath pTargetPath ) {
    if( null == iSubPathManager ) {
      iSubPathManager = new SubPathManager(iDocContextPrefix);
    }

    iSubPathManager.addPath(pTargetPath);
  }

  public String getName() { return iPathName; }
  public String getDocContextName() { return iDocContextName; }

  public boolean active(DocContext pContext) {
    return pContext.getState(this).iActive;
  }

  /**
   * Pushes a new, non-duplicate context at pDepth before setting the flag. Each precursor is
   * activated at the same depth, except one that is absolute and already active.
   */
  public void activate(int pDepth, DocContext pContext) {
    pushContext(pDepth, false,pContext);
    pContext.getState(this).iActive = true;

    Iterator i = iPrecursors.iterator();
    for( ; i.hasNext() ; ) {
      TargetPath aPrecursor = (TargetPath)i.next();

      if( !(aPrecursor.isAbsolute() && aPrecursor.active(pContext) ) ) {
        aPrecursor.activate(pDepth,pContext);
      }
    }
  }

  /**
   * Sub-paths and precursors are deactivated first. The path stays active only if a saved context
   * existed before the pop; for example, with one saved context the flag becomes true and
   * popContext restores that context. A path with no parts always ends inactive.
   */
  public void deactivate(DocContext pContext) {

    TargetPathState aState = pContext.getState(this);

    if( null != iSubPathManager ) {
      iSubPathManager.deactivate(pContext);
    }

    Iterator i = iPrecursors.iterator();
    for( ; i.hasNext() ; ) {
      TargetPath aPrecursor = (TargetPath)i.next();
      aPrecursor.deactivate(pContext);
    }

    aState.iActive = 0 < aState.iPathContextList.size();
    popContext(pContext);

    if( 0 == iNumParts ) {
      aState.iActive = false;
    }

    aState.iRequiresDeactivation = false;
  }

  public void setRequiresDeactivation(DocContext pContext, boolean pRequiresDeactivation) {
    pContext.getState(this).iRequiresDeactivation = pRequiresDeactivation;
  }

  public boolean requiresDeactivation(DocContext pContext) {
    return pContext.getState(this).iRequiresDeactivation;
  }

  public void setFullRequiresClear(DocContext pContext, boolean pRequiresClear,String pFlag) {
    pContext.getState(this).iRequiresClear = pRequiresClear;
    if( null != iSubPathManager ) {
      iSubPathManager.setRequiresClear(pContext,pRequiresClear,this,"srq-"+pFlag);
    }
  }

  public boolean requiresClear(DocContext pContext) {
    return pContext.getState(this).iRequiresClear;
  }

  /**
   * Drops every context and returns to the default activation; a default-on path is then activated
   * again at depth 1.
   */
  public void reset(DocContext pContext) {
    TargetPathState aState = pContext.getState(this);

    aState.iPathContext = null;
    aState.iPathContextList.clear();
    aState.iActive = iDefaultActivation;

    if( aState.iActive ) {
      activate(1,pContext);
    }
  }

  public void clear(DocContext pContext) {
    TargetPathState aState = pContext.getState(this);

    // Clearing needs a current context; with none, only the requires-clear flag is reset.
    if( null != aState.iPathContext ) {
      aState.iPathContext.clear(this);
    }

    pContext.getState(this).iRequiresClear = false;
  }

  public void setDefaultActivation( boolean pDefaultActivation ) {
    iDefaultActivation = pDefaultActivation;
  }
  public boolean getDefaultActivation() { return iDefaultActivation; }

  /**
   * Needs a current path context. CHILD and NAMESPACE parts handle the target in the current
   * context, and DESCEND and DESCENDORSELF parts may push a duplicate. A part with a child only
   * descends. A path with no parts handles the target once and then deactivates itself.
   */
  public List handleStartPoint(StartPoint pStartPoint,
    DocContext pDocContext)
  {
    TargetPathState aState = pDocContext.getState(this);
    TreeContext aTreeContext = pDocContext.getTreeContext();

    List aResult = null;
    // The search part's type decides the handling below, and handleTarget reads the same context,
    // so the current context must be set before this call.
    boolean aHasChild = aState.iPathContext.hasChild(this);

    int aDepth = aTreeContext.getDepth();
    int aType = aState.iPathContext.getSearch().getType();

    Internal.null_state(aState.iPathContext);

    if( isMatch(pStartPoint,
      aState.iPathContext,
      aDepth) ) {

      if( CoreDef.CHILD == aType || CoreDef.NAMESPACE == aType ) {
        if( !aHasChild ) {
          aResult = handleTarget(pStartPoint,pDocContext, false);
        } else {
          aState.iPathContext.descend(this,aDepth,pDocContext);
        }

      } else if( CoreDef.DESCEND == aType ) {
        if( !aHasChild ) {
          aResult = handleTarget(pStartPoint,pDocContext, true);
        } else {
          aState.iPathContext.descend(this,aDepth,pDocContext);
        }

      } else if( CoreDef.DESCENDORSELF == aType ) {
        if( !aHasChild ) {
          aResult = handleTarget(pStartPoint,pDocContext, true);
        } else {
          aState.iPathContext.descend(this,aDepth,pDocContext);
        }

      } else if( 0 == iNumParts ) {
        aResult = handleTarget(pStartPoint,pDocContext, false);

        aState.iActive = false;
      }
    }

    return aResult;
  }


  /**
   * Returns true only when the end point closes a target at the match depth. Leaving the parent
   * match depth instead ascends the context. Both branches clear the predicate sub-paths.
   */
  public boolean handleEndPoint(EndPoint pEndPoint,
    DocContext pDocContext)
  {
    TargetPathState aState = pDocContext.getState(this);
    TreeContext aTreeContext = pDocContext.getTreeContext();

    boolean aHasMatched = false;

    Internal.null_state(aState.iPathContext);
    PathPart aPart = aState.iPathContext.getSearch();

    int aParentMatchDepth = aState.iPathContext.getParentMatchDepth();
    int aMatchDepth = aState.iPathContext.getMatchDepth();
    int aDepth = aTreeContext.getDepth();

    boolean aFinalMatch = 0 == iNumParts;
    boolean aNameMatch = pEndPoint.getName().nameMatch(aPart);

    if(  aMatchDepth == aDepth &&
        (aFinalMatch || aNameMatch) )
    {
      handleTarget(pEndPoint,pDocContext);
      aHasMatched = true;

      aState.iPathContext.clearPredicateSubPaths(pDocContext);

    } else if( aParentMatchDepth == aDepth ) {
      aState.iPathContext.ascend(this);

      aState.iPathContext.clearPredicateSubPaths(pDocContext);
    }

    return aHasMatched;
  }



  /**
   * Depth gate: a DESCEND or DESCENDORSELF part that continues after a match passes at any depth.
   * Other parts pass only when no match depth is set (-1) or the depth is exactly the match depth.
   * CHILD and NAMESPACE parts also need the element to be at the search start depth.
   */
  public boolean isMatch( StartPoint pStartPoint,
    PathContext pPathContext,
    int pDepth)
  {
    boolean aIsMatch = false;

    int aMatchDepth = pPathContext.getMatchDepth();
    PathPart aPart = pPathContext.getSearch();

    int aPartType = aPart.getType();
    boolean aMulti = aPart.getContinueAfterMatch();

    if( !( ( CoreDef.DESCEND == aPartType && aMulti )  ||
           ( CoreDef.DESCENDORSELF == aPartType && aMulti )  ||
            -1 == aMatchDepth ||
            pDepth == aMatchDepth ) ) {
      return false;
    }

    // A path with no parts matches any element that passes the depth gate.
    if( 0 == iNumParts ) {
      aIsMatch = true;
    } else {
      boolean aNameMatch = pStartPoint.getName().nameMatch(aPart);

      if( CoreDef.CHILD == aPartType || CoreDef.NAMESPACE == aPartType ) {
        // For example, with a search start depth of 3 a matching name at depth 3 gives true, and
        // the same name at depth 4 gives false.
        int aSearchStartDepth = pPathContext.getSearchStartDepth();
        aIsMatch = aNameMatch && aSearchStartDepth == pDepth;

      } else if( CoreDef.DESCEND == aPartType ) {
        aIsMatch = aNameMatch;

      } else if( CoreDef.DESCENDORSELF == aPartType ) {
        aIsMatch = aNameMatch;
      }
    }

    return aIsMatch;
  }

  /**
   * Without a current context the value is the empty string.
   */
  public Object getValue(DocContext pDocContext) {
    Object aValue = "";

    TargetPathState aState = pDocContext.getState(this);

    if( null != aState.iPathContext ) {
      aValue = aState.iPathContext.getValue(this);
    }

    return aValue;
  }

  /**
   * Without a current context the result is null.
   */
  public Context getContext(DocContext pDocContext) {
    Context aContext = null;
    TargetPathState aState = pDocContext.getState(this);
    if( null != aState.iPathContext ) {
      aContext = aState.iPathContext.getContext();
    }

    return aContext;
  }

  public int getNumParts() { return iNumParts; }

  public boolean hasPathPartAt(int pPartInd) {
    return ( 0 <= pPartInd && pPartInd < iNumParts );
  }

  /**
   * An out-of-range index returns PathPart.NONE instead of throwing.
   */
  public PathPart getPathPartAt(int pPartInd) {
    if( 0 <= pPartInd && pPartInd < iNumParts ) {
      return (PathPart)iPartList.get(pPartInd);
    }
    return PathPart.NONE;
  }

  /**
   * Without a current context the count is 0.
   */
  public int getMatchCount(DocContext pDocContext) {
    TargetPathState aState = pDocContext.getState(this);
    if( null == aState.iPathContext ) {
      return 0;
    } else {
      return aState.iPathContext.getMatchCount();
    }
  }

  public int getInstanceNum() { return iInstanceNum; }
  public SubPathManager getSubPathManager() {
    return iSubPathManager;
  }

  public String toString() {
    return toString(true);
  }

  public String toString(boolean pFull) {
    StringBuffer aBuf = new StringBuffer("TP[");

    aBuf.append(iIsRecord ? "R" : "" );
    aBuf.append(iIsTopLevel ? "T" : "" );
    aBuf.append(iIsAbsolute ? "A" : "" );

    aBuf.append(((pFull ? ""+iInstanceNum : "")+":"+getName())+":"+(iDefaultActivation ? "on" : "off"));

    aBuf.append(iTargetIsAttribute ?
      ":@" : ( hasTextInfo() ?
      ":"+iTextInfo : iTargetIsNamespace ?
      ":N" : "" ));

    aBuf.append(",pp:");
    for( Iterator i = iPartList.iterator() ; i.hasNext() ; ) {
      aBuf.append(i.next()+",");
    }

    if( null != iSubPathManager && pFull ) {
      aBuf.append(","+iSubPathManager);
    }

    if( null != iParentPath && pFull ) {
      aBuf.append(",cp:"+iParentPath.getInstanceNum());
    }

    if( null != iPrecursors && pFull ) {
      ArrayList aPrecursorInfo = new ArrayList();
      for( Iterator i = iPrecursors.iterator() ; i.hasNext() ; ) {
        aPrecursorInfo.add(new Integer(((TargetPath)i.next()).iInstanceNum));
      }
      aBuf.append(",prl:"+aPrecursorInfo);
    }

    aBuf.append("]");
    return aBuf.toString();
  }

  private List handleTarget(StartPoint pStartPoint,DocContext pDocContext, boolean pCreateContext) {
    TreeContext aTreeContext = pDocContext.getTreeContext();
    TargetPathState aState = pDocContext.getState(this);
    int aDepth = aTreeContext.getDepth();

    boolean aContinueAfterMatch = aState.iPathContext.getSearch().getContinueAfterMatch();

    // A descendant step that continues after a match, and already has a match depth, saves the
    // current context and works on a duplicate, so a nested match keeps the outer match on the
    // stack.
    if( pCreateContext && -1 != aState.iPathContext.getMatchDepth() && aContinueAfterMatch ) {
      pushContext(aDepth,true,pDocContext);
    }

    aState.iPathContext.descend(this,aDepth,pDocContext);

    // Conditions are checked before the target is handled so the same result can be passed to
    // every trigger.
    boolean aConditionResult = matchConditions(pDocContext);

    aState.iPathContext.handleTarget(this,pStartPoint,aDepth,pDocContext);

    List aWorkList = null;
    // Sub-path activation supplies the work list returned to the caller, and the context's text
    // appender, if any, is added to it.
    if( null != iSubPathManager ) {
      aWorkList = iSubPathManager.activate(pStartPoint,pDocContext);
    }

    for( Iterator i = aState.iTriggerList.iterator() ; i.hasNext(); ) {
      Trigger aTrigger = (Trigger)i.next();
      aTrigger.execute(this,pStartPoint,pDocContext,aConditionResult);
    }

    TextAppender aTextAppender = aState.iPathContext.getTextAppender();
    if( null != aTextAppender ) {
      aWorkList.add(aTextAppender);
    }

    return aWorkList;
  }


  /**
   * When the conditions hold, the target is handled, and only element targets add to the match
   * count. When they fail, a value collected for an attribute, text or namespace target is
   * revoked. In both cases sub-paths are completed and triggers run with the result.
   */
  private void handleTarget(EndPoint pEndPoint,DocContext pDocContext) {
    TargetPathState aState = pDocContext.getState(this);

    boolean aConditionResult = matchConditions(pDocContext);

    if( aConditionResult ) {
      aState.iPathContext.handleTarget(this,pEndPoint);
      if( !iTargetIsAttribute && !iTargetIsNamespace ) {
        aState.iPathContext.incrementMatchCount();
      }
    } else {
      if( iTargetIsAttribute || hasTextInfo() || iTargetIsNamespace ) {
        aState.iPathContext.revokeValue(this);
      }
    }

    if( null != iSubPathManager ) {
      iSubPathManager.complete(pEndPoint,pDocContext);
    }

    for( Iterator i = aState.iTriggerList.iterator() ; i.hasNext(); ) {
      Trigger aTrigger = (Trigger)i.next();
      aTrigger.execute(this,pEndPoint,pDocContext,aConditionResult);
    }

    // Sub-paths are marked for later deactivation; for a record path they are also marked to be
    // cleared.
    if( null != iSubPathManager ) {
      iSubPathManager.setRequiresDeactivation(pDocContext, true);

      if( iIsRecord ) {
        iSubPathManager.setRequiresClear(pDocContext,true,this,"rec");
      }
    }

    // A default-on path with a saved context returns to it. Otherwise the match depth goes back to
    // -1, so the isMatch depth gate accepts the next element.
    if( 0 < aState.iPathContextList.size() && true == iDefaultActivation ) {
      popContext(pDocContext);
    } else {
      aState.iPathContext.setMatchDepth(-1);
    }
  }

  /**
   * Recurses up the parent chain first, so every ancestor's conditions must hold before this
   * path's context is checked. A missing context counts as failure.
   */
  private boolean matchConditions(DocContext pDocContext) {
    boolean aResult = true;
    TargetPathState aState = pDocContext.getState(this);

    if( null != iParentPath ) {
      aResult = iParentPath.matchConditions(pDocContext);
    }

    if( aResult ) {
      if( null != aState.iPathContext ) {
        aResult = aState.iPathContext.matchConditions(this,pDocContext);
      } else {
        aResult = false;
      }
    }

    return aResult;
  }

  /**
   * With no current context, a new one is always made. A current context that started at a
   * positive depth shallower than pDepth is saved on the stack and replaced, either by a copy
   * (pDuplicate) or by a fresh one. Otherwise it is reused with only its start depth moved. For
   * example, start depth 2 and pDepth 5 give a stacked context and a new one at 5, and start depth
   * 0 keeps the context and sets its start to 5.
   */
  public void pushContext(int pDepth,boolean pDuplicate,DocContext pDocContext) {
    TargetPathState aState = pDocContext.getState(this);

    boolean aDupe = null == aState.iPathContext;
    int aStartDepth = aDupe ? 0 : aState.iPathContext.getStartDepth();

    if( !aDupe ) {
      if( 0 < aStartDepth && aStartDepth < pDepth ) {
        aState.iPathContextList.add(aState.iPathContext);
        aDupe = true;
      }
    }

    if( aDupe ) {
      if( pDuplicate ) {
        aState.iPathContext = new PathContext(pDepth,aState.iPathContext);
      } else {
        aState.iPathContext = new PathContext(this,pDepth,pDocContext);
      }
    }

    aState.iPathContext.setStartDepth(pDepth);
  }

  /**
   * Restores the most recently saved context; with an empty stack nothing changes. After a
   * restore, requires-clear is reset on this path and, for record paths, on its sub-paths.
   */
  private void popContext(DocContext pDocContext) {
    TargetPathState aState = pDocContext.getState(this);

    if( 0 < aState.iPathContextList.size() ) {
      aState.iPathContext = (PathContext)aState.iPathContextList.get(aState.iPathContextList.size()-1);
      aState.iPathContextList.remove(aState.iPathContextList.size()-1);

      if( iIsRecord ) {
        iSubPathManager.setRequiresClear(pDocContext,false,this,"popc");
      }
      aState.iRequiresClear = false;
    }
  }

  private static String makePathName( List pPartList, boolean pHasAttribute, NameInfo pAttrNameInfo, boolean pIsAbsolute ) {
    StringBuffer aBuf = new StringBuffer();
    String aPrefix;

    String aSlash = pIsAbsolute ? "/" : "";

    for( Iterator i = pPartList.iterator() ; i.hasNext() ; ) {
      PathPart aPart = (PathPart)i.next();
      aPrefix = aPart.getPrefix();
      String aPartLocalName = aPart.getLocalName();
      String aPartName = (!"".equals(aPrefix)  ? aPrefix + ":" : "" ) + aPartLocalName;
      if( aPart.getType() == CoreDef.CHILD ) {
        aBuf.append(aSlash+aPartName);
      } else if( aPart.getType() == CoreDef.DESCENDORSELF ) {
        aBuf.append("//"+aPartName);
      } else if( aPart.getType() == CoreDef.NAMESPACE ) {
        aBuf.append(aSlash+"namespace::"+aPartName);
      } else {
        aBuf.append(aPartName);
      }
      aSlash = "/";
    }
    if( pHasAttribute ) {
      aBuf.append(((pPartList.size() > 0) ? "/" : "")+"@"+pAttrNameInfo.getQName());
    }

    return aBuf.toString();
  }

  /**
   * For example, prefix "p" and name "/a" give "p~&~/a".
   */
  public static String makeDocContextName( String pDocContextPrefix, String pPathName ) {
    String aName = pPathName;
    if( !"".equals(pDocContextPrefix) ) {
      aName = pDocContextPrefix+"~&~"+pPathName;
    }
    return aName;
  }

}
