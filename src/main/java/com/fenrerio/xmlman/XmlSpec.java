package com.fenrerio.xmlman;

import com.fenrerio.xmlman.in.NameInfo;
import com.fenrerio.xmlman.in.func.TrimFunction;
import com.fenrerio.xmlman.in.func.XmlFunction;
import org.jaxen.Function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.jostraca.util.Internal;

/**
 * <code>XmlSpec</code> holds the settings used for XML processing.
 * This includes namespace-prefix mapping, variable and function
 * definitions, configuration properties and SAX features.
 * <br><br>
 * <code>Function</code> definitions map a prefix and an alias to a
 * {@link org.jaxen.Function} instance.
 *
 */
public class XmlSpec
{


    // ---------------------------------
    // Property constants

    public static final String DEFAULT_ENCODING      = "UTF-8";
    public static final String PROP_encoding         = "encoding";
    public static final String PROP_indent           = "indent";
    public static final String PROP_flush            = "flush";
    public static final String PROP_header           = "header";
    public static final String PROP_footer           = "footer";
    public static final String PROP_background       = "background";
    public static final String PROP_ignorebadrecords = "ignorebadrecords";
    public static final String PROP_closestream      = "closestream";
    public static final String PROP_namespaceaware   = "namespaceaware";
    public static final String PROP_validating       = "validating";
    public static final String PROP_streamoutput     = "streamoutput";



    // ---------------------------------
    // instance fields

    /**
     * Namespace prefix/alias(key) to namespace(value) mapping.
     */
    private HashMap
        iNamespaceMap = new HashMap();


    /**
     * Variable name(key) to value(value) mapping.
     */
    private HashMap
        iVariableMap = new HashMap();


    /**
     * Prefix(key) to map of function alias(key) to Function(value).
     */
    private HashMap
        iFunctionMap = new HashMap();


    /**
     * The prefix namespace to use for the built-in functions.
     */
    private String
        iFenrerioPrefix = "rb";


    /**
     * The xml creation property map.
     */
    private HashMap
        iPropMap = new HashMap();


    /**
     * The SAX feature settings.
     */
    private HashMap
        iSAXFeatureMap = new HashMap();




    // ------------------------------------
    // constructor

    /**
     * Constructs a default <code>XmlSpec</code> instance.
     */
    public XmlSpec() {

        // default namespaces
        addNamespace( iFenrerioPrefix, "http://www.vendor.example/xmlman" );

        // XML namespace
        addNamespace( "xml", "http://www.w3.org/XML/1998/namespace" );

        // built-in functions
        addFunction( iFenrerioPrefix, "trim", new TrimFunction() );
        // Built-ins are registered under the current prefix; setFenrerioPrefix moves them along
        // with the prefix.
        addFunction( iFenrerioPrefix, "xml"     , new XmlFunction() );

        // Defaults are UTF-8, indented, flushed, namespace aware and closing the stream.
        setEncoding( DEFAULT_ENCODING );
        setIndent( true );
        setFlush( true );

        // Variable keys take the namespace awareness in force when each variable is added, so this
        // must be set before any addVariable.
        setNamespaceAware( true );

        setProperty( "ResultSet.resetBeforeFirst", true );

        setCloseStream( true );
    }


    /**
     * Each map is cloned shallowly. The per-prefix function maps inside iFunctionMap stay shared
     * with the source, so adding a function under an existing prefix on either spec shows in both.
     * Variable values are shared too.
     */
    private XmlSpec( XmlSpec pXmlSpec ) {

        iNamespaceMap = (HashMap)pXmlSpec.iNamespaceMap.clone();

        iVariableMap = (HashMap)pXmlSpec.iVariableMap.clone();

        iFunctionMap = (HashMap)pXmlSpec.iFunctionMap.clone();

        iPropMap = (HashMap)pXmlSpec.iPropMap.clone();

        iSAXFeatureMap = (HashMap)pXmlSpec.iSAXFeatureMap.clone();

        iFenrerioPrefix = pXmlSpec.iFenrerioPrefix;
    }


    /**
     * Provides a copy of the current state of this object.
     */
    public XmlSpec copy() {

        return new XmlSpec( this );
    }




    // -------------------------------
    // instance methods


    /**
     * Provides a shallow clone of the namespace prefix/alias(key) to namespace(value) map.
     * @return iNamespaceMap
     */
    public Map getNamespaceMap() {

        // Changing the returned map does not change this spec, but the values are the same
        // objects.
        return (Map)iNamespaceMap.clone();
    }


    /**
     * Adds a namespace prefix mapping.
     */
    public void addNamespace( String pPrefix, String pNamespace ) {

        pPrefix = Internal.null_arg(pPrefix);

        pNamespace = Internal.null_arg(pNamespace);

        // An empty prefix or namespace is rejected, and each error names the other value.
        if( "".equals(pPrefix) ) throw new XmlManagerException( XmlManagerException.CODE_ns_empty_prefix, new String[] { "uri", pNamespace } );

        if( "".equals(pNamespace) ) throw new XmlManagerException( XmlManagerException.CODE_ns_empty_uri, new String[] { "prefix", pPrefix } );

        // Adding an existing prefix again replaces its namespace.
        iNamespaceMap.put( pPrefix, pNamespace );
    }


    /**
     * Provides a shallow clone of the variable name(key) to value(value) map.
     * @return iVariableMap
     */
    public Map getVariableMap() {

        return (Map)iVariableMap.clone();
    }


    /**
     * Adds a variable to the <code>XmlSpec</code>.
     */
    public void addVariable( String pName, Object pValue ) {

        // Uses the empty namespace.
        addVariable(pName, "", pValue);
    }

    public void addVariable( String pName, String pNamespace, Object pValue ) {

        pName = Internal.null_arg(pName);

        pNamespace = Internal.null_arg(pNamespace);

        pValue = Internal.null_arg(pValue);

        // Only an empty name is rejected; an empty namespace is allowed.
        if( "".equals(pName) ) throw new XmlManagerException( XmlManagerException.CODE_var_empty_name, new String[] { "value", String.valueOf(pValue) } );

        // The key takes the namespace awareness in force now; changing that setting later does not
        // rekey variables already added.
        iVariableMap.put(new NameInfo(pName, "", pNamespace, getNamespaceAware()), pValue);
    }


    /**
     * Provides a shallow clone of the function alias(key) to function(value) map.
     * @return iFunctionMap
     */
    public Map getFunctionMap() {

        // Only the outer map is copied; the per-prefix function maps inside are still this spec's
        // own.
        return (Map)iFunctionMap.clone();
    }


    /**
     * Adds a function to the <code>XmlSpec</code>.<br> See the <code>org.jaxen</code>
     * package and the {@link org.jaxen.Function} interface
     * details.
     *
     * @param pPrefix the prefix alias of the namespace to "attach" this Function to.
     * @param pAlias function name
     * @param pFunction instance of Function
     */
    public void addFunction( String pPrefix, String pAlias, Function pFunction ) {

        HashMap namespaceFunctions = null;

        // The per-prefix map is created on first use; adding an alias again replaces its Function.
        if( iFunctionMap.containsKey(pPrefix) ) {
            namespaceFunctions = (HashMap)iFunctionMap.get(pPrefix);
        }
        else {
            namespaceFunctions = new HashMap();
            iFunctionMap.put( pPrefix, namespaceFunctions );
        }

        namespaceFunctions.put( pAlias, pFunction );
    }


    public void setFenrerioPrefix( String pPrefix ) {

        // A null or empty prefix throws CODE_empty_prefix.
        if( isValidPrefix(pPrefix) ) {

            // renaming to the current prefix must not drop its mappings
            if( pPrefix.equals(iFenrerioPrefix) ) {
                return;
            }

            // make sure that old prefix is linked to new prefix, then remove old
            iNamespaceMap.put( pPrefix, iNamespaceMap.get(iFenrerioPrefix) );
            iNamespaceMap.remove( iFenrerioPrefix );

            // make sure that the functions are linked to new prefix, then remove old
            iFunctionMap.put( pPrefix, iFunctionMap.get(iFenrerioPrefix) );
            iFunctionMap.remove( iFenrerioPrefix );

            // Updated last, because both moves above read the old prefix.
            iFenrerioPrefix = pPrefix;
        }
        else {
            throw new XmlManagerException( XmlManagerException.CODE_empty_prefix );
        }
    }


    /**
     * Gets the prefix namespace used for the built-in functions.
     * @return iFenrerioPrefix
     */
    public String getFenrerioPrefix() {

        return iFenrerioPrefix;
    }


    /**
     * Set the encoding, using {@link #PROP_encoding}.
     */
    public void setEncoding( String pEncoding ) {

        setProperty( PROP_encoding, pEncoding );
    }


    /**
     * @return the encoding (from {@link #PROP_encoding}).
     */
    public String getEncoding() {

        // A String property that was never set reads as the empty string.
        return getProperty( PROP_encoding );
    }


    /**
     * Set the indent property, using {@link #PROP_indent}.
     */
    public void setIndent( boolean pIndent ) {

        setProperty( PROP_indent, pIndent );
    }


    /**
     * @return the indent property (from {@link #PROP_indent}).
     */
    public boolean getIndent() {

        return getBooleanProperty( PROP_indent );
    }


    /**
     * Set the flush property, using {@link #PROP_flush}.
     */
    public void setFlush( boolean pFlush ) {

        setProperty( PROP_flush, pFlush );
    }


    /**
     * @return the flush property, from {@link #PROP_flush}.
     */
    public boolean getFlush() {

        return getBooleanProperty( PROP_flush );
    }


    /**
     * Set the header, using {@link #PROP_header}.
     */
    public void setHeader( String pHeader ) {

        setProperty( PROP_header, pHeader );
    }


    /**
     * @return the header, from {@link #PROP_header}.
     */
    public String getHeader() {

        return getProperty( PROP_header );
    }


    /**
     * Set the footer, using {@link #PROP_footer}.
     */
    public void setFooter( String pFooter ) {

        setProperty( PROP_footer, pFooter );
    }


    /**
     * @return the footer, from {@link #PROP_footer}.
     */
    public String getFooter() {

        return getProperty( PROP_footer );
    }


    /**
     * Set the background flag, using {@link #PROP_background}.
     */
    public void setBackground( boolean pBackground ) {

        setProperty( PROP_background, pBackground );
    }


    /**
     * @return the background flag.
     */
    public boolean getBackground() {

        return getBooleanProperty( PROP_background );
    }


    /**
     * Set the ignore bad record flag, using {@link #PROP_ignorebadrecords}.
     */
    public void setIgnoreBadRecords( boolean pIgnore ) {

        setProperty( PROP_ignorebadrecords, pIgnore );
    }


    /**
     * @return the ignore bad record flag.
     */
    public boolean getIgnoreBadRecords() {

        return getBooleanProperty( PROP_ignorebadrecords );
    }


    /**
     * Set the closeStream property, using {@link #PROP_closestream}.
     */
    public void setCloseStream( boolean pClose ) {

        setProperty( PROP_closestream, pClose );
    }


    /**
     * @return the closeStream property.
     */
    public boolean getCloseStream() {

        return getBooleanProperty( PROP_closestream );
    }


    /**
     * Set the namespace awareness property, using {@link #PROP_namespaceaware}.
     */
    public void setNamespaceAware( boolean pNamespaceAware ) {

        setProperty( PROP_namespaceaware, pNamespaceAware );
    }


    /**
     * @return the namespace awareness property.
     */
    public boolean getNamespaceAware() {

        return getBooleanProperty( PROP_namespaceaware );
    }


    /**
     * Set the validating property, using {@link #PROP_validating}.
     */
    public void setValidating( boolean pValidating ) {

        setProperty( PROP_validating, pValidating );
    }


    /**
     * @return the validating property.
     */
    public boolean getValidating() {

        return getBooleanProperty( PROP_validating );
    }


    /**
     * Set the streamOutput property, using {@link #PROP_streamoutput}.
     */
    public void setStreamOutput( boolean pStreamOutput ) {

        // Clearing the flag leaves closeStream as it is.
        setProperty( PROP_streamoutput, pStreamOutput );

        // streamed output leaves the stream open
        if( pStreamOutput ) {
            setCloseStream( false );
        }
    }


    /**
     * @return the streamOutput property.
     */
    public boolean getStreamOutput() {

        return getBooleanProperty( PROP_streamoutput );
    }



    /**
     * Sets a boolean configuration property on this <code>XmlSpec</code>.
     */
    public void setProperty( String pName, boolean pValue ) {

        pName = Internal.null_arg(pName);

        // Stored as a Boolean; getProperty on the same name returns "true" or "false".
        iPropMap.put( pName, new Boolean(pValue) );
    }


    /**
     * Sets a String configuration property on this <code>XmlSpec</code>.
     */
    public void setProperty( String pName, String pValue ) {

        pName = Internal.null_arg(pName);

        pValue = Internal.null_arg(pValue);

        // String and boolean properties share one map, so the last setter called for a name wins.
        iPropMap.put( pName, pValue );
    }


    /**
     * Retrieves a String configuration property from this <code>XmlSpec</code>.
     */
    public String getProperty( String pName ) {

        pName = Internal.null_arg(pName);

        String value = "";

        if( iPropMap.containsKey(pName) ) {
            // String.valueOf lets boolean properties be read as text too.
            value = String.valueOf(iPropMap.get( pName ));
        }

        return value;
    }


    /**
     * Retrieves a boolean configuration property from this <code>XmlSpec</code>.
     */
    public boolean getBooleanProperty( String pName ) {

        pName = Internal.null_arg(pName);

        // Unset properties read as false.
        boolean value = false;

        if( iPropMap.containsKey(pName) ) {
            // Expects a Boolean; a name last set with a String value fails this cast with
            // ClassCastException.
            value = ((Boolean)iPropMap.get( pName )).booleanValue();
        }

        return value;
    }


    /**
     * Sets a SAX feature on this <code>XmlSpec</code>.
     */
    public void setSAXFeature( String pName, boolean pValue ) {

        pName = Internal.null_arg(pName);

        iSAXFeatureMap.put( pName, new Boolean(pValue) );
    }


    /**
     * Gets a SAX feature from this <code>XmlSpec</code>.
     */
    public boolean getSAXFeature( String pName ) {

        pName = Internal.null_arg(pName);

        boolean value = false;

        if( iSAXFeatureMap.containsKey(pName) ) {
            value = ((Boolean)iSAXFeatureMap.get( pName )).booleanValue();
        }

        return value;
    }


    /**
     * Applies the SAX feature set to the given SAXParserFactory instance.
     */
    public void applySAXFeatures( SAXParserFactory pFactory ) {

        pFactory = Internal.null_arg(pFactory);

        // Only features that were explicitly set are applied, in HashMap order. The first one the
        // factory rejects stops the loop, and those applied before it stay on the factory.
        Iterator it = iSAXFeatureMap.keySet().iterator();

        while( it.hasNext() ) {

            String name = (String)it.next();

            try {
                pFactory.setFeature( name, getSAXFeature(name) );
            }
            catch( Exception pE ) {

                // The error names the factory class and the feature, with the original exception
                // as its cause.
                throw new XmlManagerException( XmlManagerException.CODE_setfeature,
                    new String[] {
                        "sax-parser-factory", pFactory.getClass().getName(),
                        "feature", name
                    },
                    pE );
            }
        }
    }


    public String toString() {

        StringBuffer str = new StringBuffer("[XmlSpec:");

        str.append( "props:" + iPropMap );
        str.append( ",ns:" + iNamespaceMap );
        // Functions are listed by class name, not by their own toString.
        str.append( ",funcs:" + formatFunctionMap(iFunctionMap) );
        str.append( ",vars:" + iVariableMap );
        str.append( ",rbprefix:" + iFenrerioPrefix );

        str.append("]");

        return str.toString();
    }

    private String formatFunctionMap( Map pFunctionMap ) {

        StringBuffer str = new StringBuffer("{");

        Iterator it1 = pFunctionMap.keySet().iterator();

        boolean first1 = true;

        while( it1.hasNext() ) {

            String prefix = String.valueOf(it1.next());

            // Output takes the form {prefix={alias=class,...},...}, with commas only between
            // entries.
            str.append( ( first1 ? "" : ",")  + prefix + "={" );

            Map funcs = (Map)pFunctionMap.get(prefix);

           Iterator it = funcs.keySet().iterator();

            String name = null;

            Object func = null;

            boolean first = true;

            while( it.hasNext() ) {

                name = String.valueOf(it.next());

                func = funcs.get(name);

                str.append( ( first ? "" : "," ) );
                first = false;

                if( func instanceof Function ) {
                    str.append( name + "=" + func.getClass().getName() );
                }
                else {
                    // Values that are not Functions are marked ERROR! followed by their class
                    // name.
                    str.append( name + "=ERROR!" + func.getClass().getName() );
                }
            }

            str.append("}");

            first1 = false;
        }

        str.append("}");

        return str.toString();
    }

    private boolean isValidPrefix( String pPrefix ) {

        // Only null and empty are refused; a whitespace-only prefix passes.
        return
            null != pPrefix &&
            0 < pPrefix.length();
    }

}  // class XmlSpec
