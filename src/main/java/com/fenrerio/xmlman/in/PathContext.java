/*
 * Follows one streaming match of a TargetPath: the part being searched for, its parent part, the
 * depths where each part started and matched, and a PartContext per reached part that carries the
 * predicate context. descend moves to the next part after recording the matched document node on
 * the current one, and ascend moves back one part. handleTarget with a StartPoint captures a value
 * and records the match depth; the value is an attribute, a text holder, a namespace URI or the
 * first node of the node set. handleTarget with an EndPoint fixes collected text. clear ends a
 * match, keeping the value of absolute paths, and matchConditions tests every stored part's
 * predicate.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import org.jaxen.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jostraca.util.ListUtil;

/**
 * Expose the context of evaluation for a TargetPath expression. This class 
 * contains all of the information needed for the current state of the expression.
 * That is, in a streaming parser, there must be some local context in addition the
 * expression itself as information about the progress of a match on the expression will
 * be needed.  In this case, the handleTarget methods will need to reference
 * this context.
 *
 * @see DocContext
 */
public class PathContext 
{


    /** Position within overall expression. */
    private int iPartPosition;
    /** Matched parent element of this expression. */
    private PathPart iParentPart;
    /** Part of this expression currently being searched for. */
    private PathPart iSearchPart;
    /** Level of nesting of current parent element in containing document. */
    private int iStartDepth;
    /** Namespace aware flag - from DocContext */
    private boolean iNamespaceAware;
    /** Level of nesting of matched parent element in containing document. */
    private int iMatchDepth = -1;
    /** Flag to ignore a single 'clear' call for a given level (used for attributes) */
    private boolean iIgnoreClear = false;
    /** Appended text within nested elements in output value. */
    private TextAppender iTextAppender;
    /** The local value matched so far. */
    private Object iValue;
    /** The local value previous to matched value */
    private Object iPreviousValue;
    /** Context for evaluation of predicates at each level */
    private List iPartContextList = new ArrayList();
    /** Context for evaluation of predicates at the current level */
    private PartContext iPartContext = null;
    /** Number of times this part has matched in current subtree */
    private int iMatchCount = 0;


    /** Instance counter, used for debugging */
    private static int sInstanceCount = 0;
    /** Instance number, used for debugging */
    private int iInstanceNum = sInstanceCount++;


    public PathContext( TargetPath path, int startDepth, DocContext docContext ) 
    {
        // Starting at -1 makes the first descend select part 0. An empty path gets NONE for both
        // parts and no PartContext, so getContext returns null.
        iPartPosition = -1;
        iStartDepth = startDepth;
        iNamespaceAware = docContext.getNamespaceAware();
        int numParts = path.getNumParts();

        if( 0 < numParts ) 
        {
            descend( path, startDepth, docContext );
        } 
        else 
        {
            iParentPart = PathPart.NONE;
            iSearchPart = PathPart.NONE;
        }
    }


    /**
     * Copies the part position and parts and duplicates PartContexts 0 through the current part,
     * so the copy evaluates predicates apart from the source. Value, match depth and match count
     * start fresh. The source list must hold at least one more entry than its part position.
     */
    public PathContext( int startDepth, PathContext pathContext )
    {
        iStartDepth = startDepth;
        iNamespaceAware = pathContext.iNamespaceAware;
        iPartPosition = pathContext.iPartPosition;
        iParentPart = pathContext.iParentPart;
        iSearchPart = pathContext.iSearchPart;

        iPartContextList = new ArrayList();
        for( int i = 0; i <= iPartPosition; i++ )
        {
            PartContext pc = (PartContext)pathContext.iPartContextList.get( i );
            pc = pc.duplicate();
            iPartContextList.add( pc );
            // After the loop this is the duplicate for the current part, or null when the position
            // is -1.
            iPartContext = pc;
        }

    }


    public void descend( TargetPath path, int startDepth, DocContext docContext ) 
    {
        TreeContext tc = docContext.getTreeContext();

        // Handle context

        // set the part context prior to the current part
        if( null != iPartContext )
        {
            // Before moving on, the part just matched gets a node set made from a duplicate of the
            // current document node, plus its match depth and the node's position, so its
            // predicate is later tested against that node.
            iPartContext.getContext().setNodeSet( ListUtil.make(tc.getContextNode().duplicate()) );

            iPartContext.setMatchDepth( startDepth );
            iPartContext.setPosition( tc.getPosition() );
        }

        // select current part
        int partPosition = 1 + iPartPosition;
        // At the last part nothing advances; only the update above happens.
        if( partPosition < path.getNumParts() )
        {
            // After ascend, the earlier PartContext for this index is reused rather than replaced.
            if( partPosition < iPartContextList.size() )
            {
                iPartContext = (PartContext)iPartContextList.get(partPosition);
            }
            else
            {
                iPartContext = new PartContext( partPosition );
                iPartContextList.add( iPartContext );
            }
            // The search for the next part starts one level below the current node.
            iPartContext.setStartDepth( tc.getDepth() + 1 ); 
            iPartContext.setContext( docContext.getContext().duplicate() );
            iPartContext.setPosition( 1 );

            // Handle the matching part as guided by TargetPath
            iParentPart = iSearchPart;
            // After the first descend the parent is still null, which hasParent treats like NONE.
            iSearchPart = path.getPathPartAt( partPosition );
            iPartPosition = partPosition;
        }
    }


    /**
     * From part 2 this sets the search part to the old parent, the parent to part 0 and the
     * PartContext to entry 1. From part 1 the parent becomes NONE, and at part 0 nothing changes.
     * Deeper PartContext entries stay in the list.
     */
    public void ascend( TargetPath path ) 
    {
        int previous = iPartPosition - 1;
        if( -1 < previous ) {
            iSearchPart = iParentPart;
            iParentPart = 0 < previous ? path.getPathPartAt( previous - 1 ) : PathPart.NONE;
            iPartContext = (PartContext)iPartContextList.get( 0 < previous ? previous : 0 );
            iPartPosition = previous;
            iMatchCount = 0;
            iMatchDepth = -1;
        }
    }


    public void clearPredicateSubPaths( DocContext docContext )
    {
        if( null != iSearchPart )
        {
            iSearchPart.clearPredicateSubPaths( docContext );
        }
    }


    public int getMatchCount()
    {
        return iMatchCount;
    }


    public void incrementMatchCount()
    {
        iMatchCount++;
    }


    public void setIgnoreClear( boolean ignore )
    {
        iIgnoreClear = ignore;
    }


    /**
     * Clear local context for current depth - means matching has finished.
     */
    public void clear( TargetPath path )
    {
        // A swallowed call only disarms the flag, so the next clear resets as usual.
        if( iIgnoreClear ) 
        {
            iIgnoreClear = false;
        } 
        else 
        {
            iMatchCount = 0;
            iMatchDepth = -1;

            // values of absolute paths are kept
            if( !path.isAbsolute() )
            {
                clearValue();
            }
        }
    }


    public void revokeValue( TargetPath path ) 
    {
        // Only one earlier value is kept, so a second call leaves the value as it is.
        iValue = iPreviousValue;
    }


    public void setStartDepth( int depth ) 
    {
        iStartDepth = depth;
    }


    public int getPartPosition() 
    {
        return iPartPosition;
    }


    public int getParentMatchDepth() 
    {
        int matchDepth = -1;
        // At part 0 there is no parent part, so -1 is returned; at part 2 the match depth of
        // PartContext 1 is returned.
        if( 0 < iPartPosition && iPartPosition < iPartContextList.size() ) 
        {   
            matchDepth = ((PartContext)(iPartContextList.get( iPartPosition - 1 ))).getMatchDepth();
        }
        return matchDepth;
    }


    public int getSearchMatchDepth() 
    {
        int matchDepth = -1;
        if( -1 < iPartPosition && iPartPosition < iPartContextList.size() ) 
        {
            matchDepth = ((PartContext)(iPartContextList.get( iPartPosition ))).getMatchDepth();
        }
        return matchDepth;
    }


    public int getSearchStartDepth() 
    {
        int startDepth = -1;
        if( -1 < iPartPosition && iPartPosition < iPartContextList.size() ) 
        {
            startDepth = ((PartContext)(iPartContextList.get( iPartPosition ))).getStartDepth();
        }
        return startDepth;
    }


    public PathPart getParent() 
    {
        return iParentPart;
    }


    public boolean hasParent() 
    {
        return PathPart.NONE != iParentPart && null != iParentPart;
    }


    public PathPart getSearch() 
    {
        return iSearchPart;
    }


    public boolean hasSearch() 
    {
        return PathPart.NONE != iSearchPart && null != iSearchPart;
    }


    public boolean hasChild( TargetPath path ) 
    {
        int idx = 1 + iPartPosition;
        return  idx < path.getNumParts();
    }


    public PathPart getChild( TargetPath path ) 
    {
        PathPart child = PathPart.NONE;

        // At the last part there is no next part, and NONE is returned.
        int childIndex = 1 + iPartPosition;
        if( childIndex < path.getNumParts() ) 
        {
            child = path.getPathPartAt( childIndex );
        }

        return child;
    }


    public void setMatchDepth( int matchDepth ) 
    {
        iMatchDepth = matchDepth;
    }


    public int getMatchDepth() 
    {
        return iMatchDepth;
    }


    public int getStartDepth() 
    {
        return iStartDepth;
    }


    public Object getValue( TargetPath path )
    {
        // Until the EndPoint fixes the node, the text collected so far is written into it on each
        // read.
        if( iValue instanceof TreeNode &&
            ! ((TreeNode)iValue).isFixed() &&
            path.hasTextInfo() &&
            null != iTextAppender )
        {
            iValue = makeTreeNodeForText( iTextAppender.getText() );
        }
        return iValue;
    }


    public void clearValue() 
    { 
        iValue = null; 
        iPreviousValue = null;
    }


    public Context getContext()
    {
        Context context = null;
        if( null != iPartContext )
        {
            context = iPartContext.getContext();
        }
        return context;
    }


    public TextAppender getTextAppender()
    {
        return iTextAppender;
    }


    public String toString() 
    {
        StringBuffer str = new StringBuffer( "PC["+iInstanceNum+":" );

        // Newlines in the value become '~' so the string stays on one line.
        str.append( ("v:" + iValue).replace( '\n','~' ) );

        str.append( ",p:" + iPartPosition );
        str.append( ",sd:" + iStartDepth );
        str.append( ",md:" + iMatchDepth );
        str.append( ",mc:" + iMatchCount );
        str.append( ",pc:" + iPartContextList );

        str.append( "]" );

        return str.toString();
    }


    public void handleTarget( TargetPath path, StartPoint startPoint, int depth, DocContext docContext )
    {
        try
        {

            if( path.hasAttribute() )
            {
                // A missing attribute leaves the value and match count alone, though the match
                // depth below is still set.
                NameInfo attrInfo = startPoint.findAttribute( path.getAttrNameInfo() );
                if( null != attrInfo )
                {
                    String value = startPoint.getAttributeValue( attrInfo );

                    TreeNode tn = new TreeNode( attrInfo, depth, startPoint.getLang() );
                    tn.setValue( value );
                    iPreviousValue = iValue;
                    iValue = tn;

                    incrementMatchCount();
                }

            }
            else if( path.hasTextInfo() )
            {
                // A new appender per start discards text gathered for an earlier match. The value
                // starts as an empty node, later filled by getValue or the EndPoint.
                iTextAppender = new TextAppender( path.getTextInfo(), iPartContext, docContext.getContext() );

                TreeNode tn = new TreeNode( startPoint.getName(), depth, startPoint.getLang() );
                tn.setValue( "" );
                iPreviousValue = iValue;
                iValue = tn;
            }
            else if( path.hasNamespace() )
            {
                String namespace = startPoint.getName().getNamespaceURI();

                TreeNode tn = new TreeNode( startPoint.getName(), depth, startPoint.getLang() );
                tn.setValue( namespace );
                iPreviousValue = iValue;
                iValue = tn;
            }
            else if( null != iPartContext )
            {
                List nodeSet = iPartContext.getContext().getNodeSet();
                if( 0 < nodeSet.size() )
                {
                    // This branch does not save the old value, so a later revokeValue restores
                    // whatever iPreviousValue held before.
                    iValue = nodeSet.get( 0 );
                }
            }
            
            // The match depth is set in every branch, even when nothing was captured.
            iMatchDepth = depth;
        }
        catch( Exception e )
        {
            // Any failure is rethrown as an XmlManagerException naming the element.
            throw new XmlManagerException( XmlManagerException.CODE_target_start,
                                           new String[] {"element-name", startPoint.getName().toString() }, 
                                           e );
        }
    }


    public void handleTarget( TargetPath path, EndPoint endPoint )
    {
        if( path.hasTextInfo() &&
            null != iTextAppender ) 
        {
            String text = iTextAppender.getText();

            iValue = makeTreeNodeForText( text );


            // Fix node set with final value
            ((TreeNode)iValue).setFixed( true );
            if( null != iPartContext )
            {
                List nodeSet = iPartContext.getContext().getNodeSet();
                if( 0 < nodeSet.size() )
                {
                    // The first node of the part's node set gets the final text, so predicates on
                    // this part see it.
                    Object first = nodeSet.get( 0 );
                    if( first instanceof TreeNode )
                    {
                        ((TreeNode)first).setValue( text );
                    }
                }
            }
        }
    }


    public boolean matchConditions( TargetPath path, DocContext docContext )
    {
        boolean match = true;
        // Stops at the first failing predicate, and an empty list gives true. Entries beyond the
        // current part, left by ascend, are tested too.
        for( Iterator i = iPartContextList.iterator(); i.hasNext() && match; ) 
        {
            PartContext partContext = (PartContext)i.next();
            int idx = partContext.getPartPosition();
            PathPart part = path.getPathPartAt( idx );

            match =  part.match( partContext, docContext );
        }
        return match;
    }


    private Object makeTreeNodeForText( String text )
    {
        Object treeNode = null;
        // An existing TreeNode is updated in place, so any holder of the same object sees the new
        // text.
        if( iValue instanceof TreeNode )
        {
            treeNode = iValue;
            ((TreeNode)treeNode).setValue( text );
        }
        else
        {
            treeNode = new TreeNode( text, iNamespaceAware );
        }

        return treeNode;
    }


}
