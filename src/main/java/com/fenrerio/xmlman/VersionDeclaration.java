package com.fenrerio.xmlman;

/**
 * A simple versioning system for this (the) library.
 *
 */
public class VersionDeclaration {



    // --------------------------
    // static fields

    /** Major version component. */
    public static final int    MAJOR        = 1;
    /**
     * Text forms of the numeric components.
     */
    public static final String MAJOR_1      = String.valueOf(MAJOR);

    /** Minor version component. */
    public static final int    MINOR        = 1;
    public static final String MINOR_1      = String.valueOf(MINOR);

    /** Release version component. */
    public static final int    RELEASE      = 2;
    public static final String RELEASE_2    = String.valueOf(RELEASE);

    /**
     * Build version component -- not implemented.
     *
     */
    public static final int    BUILD        = -1;
    /**
     * Holds the BUILD value as text, "-1".
     */
    public static final String RELEASE__1   = String.valueOf(BUILD);


    // ----------------------
    // instance methods

    /**
     * Retrieve major version number.
     *
     * @return MAJOR
     */
    public int getMajor(){

        return MAJOR;
    }


    /**
     * Retrieve minor version number.
     *
     * @return MINOR
     */
    public int getMinor(){

        return MINOR;
    }


    /**
     * Retrieve the release version number.
     *
     * @return RELEASE
     */
    public int getRelease(){

        return RELEASE;
    }


    /**
     * Return the major.minor.release representation of this library's
     * version.
     *
     * @return <code>String - [major].[minor].[release]</code>
     */
    public String getVersion(){

        // Gives "1.1.2" with the current constants; BUILD is not included.
        StringBuffer str = new StringBuffer();

        str.append( getMajor() );

        str.append( "." );

        str.append( getMinor() );

        str.append( "." );

        str.append( getRelease() );

        return str.toString();
    }
}
