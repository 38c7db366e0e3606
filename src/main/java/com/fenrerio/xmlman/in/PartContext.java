/*
 * Records, for one part of a path, the document depth where its search started and where it
 * matched, with a jaxen Context whose node set and position serve its predicate. Position reads
 * and writes go to that Context, so setContext must come before setPosition, getPosition, toString
 * or duplicate.
 */
package com.fenrerio.xmlman.in;

import org.jaxen.Context;

public class PartContext
{
    private int iStartDepth;
    private int iMatchDepth;
    private int iPartPosition;
    private Context iContext;

    public PartContext( int pPartPosition )
    {
        iPartPosition = pPartPosition;
    }


    /**
     * Depths are copied and the Context is replaced by its own duplicate, so later setPosition
     * calls on either object leave the other alone.
     */
    public PartContext duplicate()
    {
        PartContext duplicate = new PartContext( iPartPosition );
        duplicate.iMatchDepth = iMatchDepth;
        duplicate.iStartDepth = iStartDepth;
        duplicate.iContext = iContext.duplicate();
        return duplicate;
    }


    public void setMatchDepth( int pMatchDepth )
    {
        iMatchDepth = pMatchDepth;
    }


    public void setStartDepth( int pStartDepth )
    {
        iStartDepth = pStartDepth;
    }


    /**
     * Set the position within current node set.
     */
    public void setPosition( int pPosition )
    {
        iContext.setPosition( pPosition );
    }

    
    public int getPartPosition()
    {
        return iPartPosition;
    }


    public int getMatchDepth()
    {
        return iMatchDepth;
    }


    public int getStartDepth()
    {
        return iStartDepth;
    }


    /**
     * Get the position within current node set.
     */
    public int getPosition()
    {
        return iContext.getPosition();
    }


    /**
     * Set the Context associated with this part.
     */
    public void setContext( Context pContext )
    {
        iContext = pContext;
    }


    /**
     * Get the Context associated with this part.
     */
    public Context getContext()
    {
        return iContext;
    }

    public String toString()
    {
        // For part 2, start depth 3, match depth 4 and position 1 this gives 2s3m4p1.
        return "" + iPartPosition+"s"+iStartDepth+"m"+iMatchDepth 
            + "p" + getPosition();
    }

}
