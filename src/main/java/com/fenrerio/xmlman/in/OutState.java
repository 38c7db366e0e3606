/*
 * Holds one run's values: a string per OutData and an OutNodeState per OutNode. getValue yields ""
 * when unset and setValue stores null as "", so neither hands out null. getState creates a node's
 * state on first request and returns that same object afterwards.
 */
package com.fenrerio.xmlman.in;

import java.util.HashMap;

public class OutState {


    private HashMap iOutDataMap = new HashMap();
    private HashMap iOutNodeStateMap = new HashMap();


    public OutState() {
    }


    public String getValue( OutData outData ) {
        String value = "";
        if( iOutDataMap.containsKey( outData ) ) {
            value = (String)iOutDataMap.get( outData );
        }
        return value;
    }


    public void setValue( OutData outData, String value ) {
        value = null == value ? "" : value;
        iOutDataMap.put( outData, value );
    }


    public OutNodeState getState( OutNode node )
    {
        OutNodeState state = null;

        if( iOutNodeStateMap.containsKey( node ) )
        {
            state = (OutNodeState)iOutNodeStateMap.get( node );
        }
        else
        {
            state = new OutNodeState();
            iOutNodeStateMap.put( node, state );
        }

        return state;
    }


}
