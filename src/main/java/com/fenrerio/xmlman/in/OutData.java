package com.fenrerio.xmlman.in;

/**
 * One value slot of an output node: an attribute, the text, or neither. The value itself is kept
 * in an OutState, so one tree serves several outputs. Equal only to itself.
 */
public class OutData
{
    private NameInfo iAttrName = null;
    private boolean iIsText = false;


    public OutData()
    {
    }


    public OutData( NameInfo attrName )
    {
        iAttrName = attrName;
    }


    public OutData( boolean isText )
    {
        iIsText = isText;
    }


    public boolean isAttribute()
    {
        return null != iAttrName;
    }


    public boolean isText()
    {
        return iIsText;
    }


    public NameInfo getAttrName()
    {
        return iAttrName;
    }


    public String getValue( OutState state )
    {
        return state.getValue( this );
    }


    public void setValue( OutState state, String value )
    {
        state.setValue( this, value );
    }
}
