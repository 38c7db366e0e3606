package com.fenrerio.xmlman.in;

/**
 * Base class for document substructures.
 */
abstract public class Point {


    /** Name of this start or end point */
    protected NameInfo iName;


    /**
     * The name is kept as given. toString needs it non-null.
     */
    public Point( NameInfo name ) {
        iName = name;
    }


    /**
     * Getter for the NameInfo.
     */
    public NameInfo getName() {
        return iName;
    }


    public String toString() {
        return iName.toString();
    }


}
