/*
 * Describes one step of a target path: its name in local, prefixed and qualified form, an axis
 * type, a node test, an optional Condition predicate and a continue-after-match flag. The shared
 * NONE instance stands for a missing step, and PathContext compares against it by identity. match
 * defers to the Condition and succeeds when there is none. unconditionalDuplicate copies every
 * field except the Condition.
 */
package com.fenrerio.xmlman.in;

import java.util.Map;

public class PathPart {


    public static final PathPart NONE = new PathPart( "none", CoreDef.NONE );


    private String iLocalName = "";
    private String iPrefix = "";
    private String iQName = "";
    // URI resolved from the prefix
    private String iNamespaceURI = "";
    private int iType;
    private int iTest;
    private boolean iContinueAfterMatch = false;

    private Condition iCondition;


    private PathPart() {
    }


    /**
     * Uses the NAME test by default and has no prefix.
     */
    public PathPart( String name, int type ) {
        iLocalName = name;
            iPrefix = "";
        iQName = iLocalName;
        iType = type;
        iTest = CoreDef.NAME;
    }


    public PathPart( String name, int type, int test ) {
        iLocalName = name;
            iPrefix = "";
        iQName = iLocalName;
        iType = type;
        iTest = test;
    }


    public PathPart( String name, String prefix, int type, int test, boolean nsaware ) {

        iLocalName = name;
        iPrefix = prefix;
        iType = type;
        iTest = test;

        String pre = iPrefix;
        // A null or empty prefix gives a QName equal to the local name; prefix x with name a gives
        // x:a.
        if( null == pre || 0 == pre.length() ) {
            iQName = iLocalName;
        } else {
            iQName = pre + ":" + iLocalName;
        }


        // Without namespace awareness the local name becomes the full QName, so getLocalName
        // returns x:a in that example.
        if( !nsaware ) {
            iLocalName = iQName;
        }
    }


    public void resolveURI( Map resolvedNamespaces ) {
        String uri = "";
        // A prefix missing from the map leaves the URI as it was, which is "" unless set earlier.
        if( resolvedNamespaces.containsKey( iPrefix ) ) {
            uri = (String)resolvedNamespaces.get( iPrefix );
            iNamespaceURI = uri;
        }
    }


    public void setContinueAfterMatch( boolean flag ) {
        iContinueAfterMatch = flag;
    }


    public boolean getContinueAfterMatch() {
        return iContinueAfterMatch;
    }


    /**
     * With no Condition, the copy's match always returns true.
     */
    public PathPart unconditionalDuplicate() {
        PathPart part = new PathPart();
        part.iLocalName = iLocalName;
            part.iPrefix = iPrefix;
        part.iQName = iQName;
        part.iNamespaceURI = iNamespaceURI;
        part.iType = iType;
        part.iTest = iTest;
        part.iContinueAfterMatch = iContinueAfterMatch;
        return part;
    }


    public int getType() 
    {
        return iType;
    }


    public int getTest() 
    {
        return iTest;
    }


    public String getLocalName() 
    {
        return iLocalName;
    }


        public String getPrefix() 
        {
            return iPrefix;
        }


    public String getQName() 
    {
        return iQName;
    }


    public String getNamespaceURI() 
    {
        return iNamespaceURI;
    }


    public void setCondition( Condition pCondition ) 
    {
        iCondition = pCondition;
    }


    public Condition getCondition() 
    { 
        return iCondition; 
    }


    public void clearPredicateSubPaths( DocContext docContext )
    {
        if( null != iCondition )
        {
            iCondition.clearSubPaths( docContext );
        }
    }


    public boolean match( PartContext partContext, DocContext docContext ) 
    {
        boolean match = true;

        if( null != iCondition )
        {
            match = iCondition.isMatch( partContext, docContext );
        }

        return match;
    }


    public String toString( ) 
    {
        // Type 1 with continue-after-match and QName x:a prints <1C:x:a>, with :condition added
        // before the closing bracket when one is set.
        return "<" + iType + (iContinueAfterMatch ? "C" : "") + ":" + iQName 
            + (null == iCondition ? "" : ":"+iCondition)
            + ">";
    }


}
