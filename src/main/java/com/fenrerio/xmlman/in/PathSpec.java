/*
 * Holds a path's description in public fields: its parts, attribute name parts, text info,
 * namespace and absolute flags, sub-paths, precursors and further state flags. toString shows only
 * the part list.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;

public class PathSpec
{
    
    public ArrayList iPartList = new ArrayList();
    public boolean iHasAttr = false;
    public String iAttrLocalName = "";
    public String iAttrPrefix = "";
    public String iAttrNamespaceURI = "";
    public TextInfo iTextInfo = null;
    public boolean iHasNamespace = false;
    public boolean iIsAbsolute = false;
    public ArrayList iSubPathList = null;
    public ArrayList iPrecursors = null;
    public boolean iUnconditional = false;
    public boolean iFinished = false;
    public boolean iIsTopLevel = false;

    public PathSpec()
    {
    }


    public String toString()
    {
        return iPartList.toString();
    }
}
