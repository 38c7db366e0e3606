/*
 * Builds a tree of named output nodes, each with a position among like-named siblings, a record
 * flag, its own OutData and a list of OutData watched for changes. Traversal state lives in an
 * OutNodeState looked up in the OutState passed in: the child cursor, the last seen values and the
 * two change flags. Because of this, one tree can be walked under several OutState objects.
 * Children are read with resetChildren and then nextChild until it returns null. handleChanges
 * compares current values with the stored ones, after which hasSelfChange and hasAnyChange report
 * the result.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tree nodes.
 */
public class OutNode
{


    private OutNode iParent = null;
    private ArrayList iChildren = new ArrayList();
    private String iName = "";
    private boolean iIsRecord = false;
    private int iPosition = 1;


    /**
     * OutData checked by handleChanges for the any-change flag and filled through addChange.
     */
    private ArrayList iChangeList = new ArrayList();
    private ArrayList iOutDataList = new ArrayList();


    public OutNode()
    {
    }


    public OutNode( String pName, int pPosition )
    {
        iName = pName;
        iPosition = pPosition;
    }


    /**
     * Inserts the node before the first like-named sibling with a greater position, otherwise
     * right after the last like-named sibling, or at the end if there is none. With children a1,
     * a3, b1, adding a2 gives a1, a2, a3, b1, while adding a4 stops at b1 and gives a1, a3, a4,
     * b1. A node with an equal position goes after the existing one.
     */
    public void addChild( OutNode node )
    {
        node.iParent = this;

        // Place within the group of like siblings by position.
        int position = node.getPosition();
        boolean foundFirst = false;
        boolean found = false;
        int i = 0;
        int c = iChildren.size();
        for( ; i < c && !found; i++ )
        {
            OutNode cn = (OutNode)iChildren.get( i );
            if( cn.getName().equals( node.getName() ) )
            {
                if( position < cn.getPosition() )
                {
                    iChildren.add( i, node );
                    found = true;
                }
                foundFirst = true;
            }
            else if( foundFirst )
            {
                // Leaving here skips the i++, so i points at the first sibling past the like-named
                // group.
                break;
            }
        }
        if( !found )
        {
            iChildren.add( i, node );
        }
                
    }


    public boolean hasChildren()
    {
        return 0 < iChildren.size();
    }


    public List getChildren()
    {
        return iChildren;
    }


    public void resetChildren( OutState state )
    {
        OutNodeState nodeState = state.getState( this );
        nodeState.iChildIndex = 0;
    }


    /**
     * Past the last child this returns null and rewinds the cursor, so the next loop starts again
     * at the first child; with no children it returns null at once.
     */
    public OutNode nextChild( OutState state )
    {
        OutNode child = null;

        OutNodeState nodeState = state.getState( this );
        if( nodeState.iChildIndex < iChildren.size() )
        {
            child = (OutNode)iChildren.get( nodeState.iChildIndex );
            nodeState.iChildIndex++;
        }
        else
        {
            nodeState.iChildIndex = 0;
        }

        return child;
    }


    public OutNode getParent()
    {
        return iParent;
    }


    public boolean isRoot()
    {
        return null == iParent;
    }


    public String getName()
    { 
        return iName;
    }


    public boolean isRecord()
    { 
        return iIsRecord;
    }


    public int getPosition()
    { 
        return iPosition;
    }


    public List getOutDataList()
    {
        return iOutDataList;
    }


    public void addOutData( OutData outData )
    {
        iOutDataList.add( outData );
    }


    public void setIsRecord( boolean pIsRecord )
    {
        iIsRecord = pIsRecord;
    }


    public void addChanges( List changeList, OutState state )
    {
        Iterator i = changeList.iterator();
        while( i.hasNext() )
        {
            OutData outData = (OutData)i.next();
            addChange( outData, state );
        }
    }


    /**
     * The value read now becomes the baseline, so the first handleChanges reports a change only if
     * the value moves afterwards. The duplicate check uses the given state's map, while the list
     * belongs to the node.
     */
    public void addChange( OutData pOutData, OutState state )
    {
        OutNodeState nodeState = state.getState( this );

        if( !nodeState.iChangeMap.containsKey( pOutData ) )
        {
            iChangeList.add( pOutData );

            nodeState.iChangeMap.put( pOutData, pOutData.getValue( state ) );
        }
    }


    public void handleChanges( OutState state )
    {
        OutNodeState nodeState = state.getState( this );

        nodeState.iSelfChange = false;
        nodeState.iAnyChange = false;


        for( OutData data : (List<OutData>)iOutDataList )
        {
            String previous = (String)nodeState.iChangeMap.get( data );
            String current = data.getValue( state );

            // A value never stored counts as the empty string, so a first read of "" is not a
            // change while any other first read is.
            previous = null == previous ? "" : previous;
            if( !previous.equals( current ) )
            {
                nodeState.iSelfChange = true;
            }
            
            nodeState.iChangeMap.put( data, current );
        }


        for( OutData data : (List<OutData>)iChangeList )
        {
            String previous = (String)nodeState.iChangeMap.get( data );
            String current =  data.getValue( state );

            previous = null == previous ? "" : previous;
            if( !previous.equals( current ) )
            {
                nodeState.iAnyChange = true;
            }

            nodeState.iChangeMap.put( data, current );
        }
    }


    public boolean hasAnyChange( OutState state )
    {
        return state.getState( this ).iAnyChange;
    }


    public boolean hasSelfChange( OutState state )   
    { 
        return state.getState( this ).iSelfChange; 
    }


    public String toString()
    {
        return iName 
            + (iIsRecord ? "-R-" : "")
            + (isRoot() ? "-root-" : "")
            + (0 == iOutDataList.size() ? "" : iOutDataList.toString() )
            + (0 == iChangeList.size() ? "" : "-C-"+iChangeList.toString() );
    }


    public String debugString()
    {
        return debugString("");
    }


    public String debugString( String indent )
    {
        StringBuffer str =  new StringBuffer( indent + toString() );

        Iterator i = iChildren.iterator();
        while( i.hasNext() )
        {
            OutNode child = (OutNode)i.next();
            str.append( "\n" + child.debugString( indent + "  " ) );
        }

        return str.toString();
    }


}
