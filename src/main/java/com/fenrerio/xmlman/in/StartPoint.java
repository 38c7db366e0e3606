/*
 * Holds an element's name and attributes as read from its start tag, with lookups by exact name,
 * by namespace wildcard, and for xml:lang. A missing attribute reads as an empty string. The map
 * and list given to the constructor are stored as passed, not copied.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartPoint extends Point {

    /**
     * With namespaces on, xml:lang is keyed by local name lang in the XML namespace; with them
     * off, the whole qualified name serves as the local name, with an empty URI.
     */
    private static NameInfo sXmlLangNameInfoWithNS = new NameInfo("lang","xml:lang", "http://www.w3.org/XML/1998/namespace", true);
    private static NameInfo sXmlLangNameInfoWithoutNS = new NameInfo("xml:lang","xml:lang", "", false);
    
    private HashMap iAttributeMap;
    private List iAttributeOrder;
    private NameInfo iXmlLangNameInfo;


    /**
     * Gives an element with no attributes, in namespace-aware mode.
     */
    public StartPoint(NameInfo name) {
        this(name,new HashMap(),new ArrayList(),true);
    }

    public StartPoint(NameInfo name, HashMap attributeMap,List attributeOrder, boolean namespaceAware) {
        super(name);
        iAttributeMap = attributeMap;
        iAttributeOrder = attributeOrder;
        iXmlLangNameInfo = (namespaceAware ? sXmlLangNameInfoWithNS : sXmlLangNameInfoWithoutNS);
    }

    public NameInfo getNameInfo() {
        return iName;
    }

    public boolean hasAttribute(NameInfo qualifiedName) {
        return iAttributeMap.containsKey(qualifiedName);
    }


    /**
     * An exact key wins. Otherwise a local name of "*" matches attributes with the same namespace
     * URI, and because the loop never stops early, the last match in document order is returned.
     * For example, with a:x then a:y, the name a:* yields a:y. The result is null when nothing
     * matches.
     */
    public NameInfo findAttribute( NameInfo qualifiedName) {
        NameInfo matched = null;

        if( iAttributeMap.containsKey(qualifiedName) ) {
            matched = qualifiedName;
        }
        else if( "*".equals(qualifiedName.getLocalName())) {
            for( Iterator i=iAttributeOrder.iterator(); i.hasNext(); ) {
                NameInfo qn = (NameInfo) i.next();
                if( qn.getNamespaceURI().equals( qualifiedName.getNamespaceURI() ) ) {
                    matched = qn;
                }
            }
        }
        return matched;
    }

    public String getAttributeValue(NameInfo qn) {
        String value = "";
        if(iAttributeMap.containsKey(qn)) {
            value = (String) iAttributeMap.get(qn);
        }
        return value;
    }

    public Map getAttributeMap() {
        return iAttributeMap;
    }

    public String getLang() {
        // Returns "" when the element has no xml:lang attribute.
        return (getAttributeValue(iXmlLangNameInfo));
    }

    public String toString() {
        return iName.debugString()+":"+iAttributeMap;
    }
}
