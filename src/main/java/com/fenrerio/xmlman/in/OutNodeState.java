/*
 * Per-node traversal state held by OutState: child cursor, last seen values, change flags.
 */
package com.fenrerio.xmlman.in;

import java.util.HashMap;

public class OutNodeState
{
    
    public int iChildIndex = 0;

    public HashMap iChangeMap = new HashMap();

    public boolean iAnyChange = false;
    public boolean iSelfChange = false;

}
