/*
 * Groups the target paths nested under one parent path and passes the parent's events on to them.
 * All of them share a doc-context prefix, which is pushed to each path when it is added and again
 * whenever it changes. activate starts each sub path at the current tree depth and collects the
 * appenders from their start points. complete passes end points only to sub paths that have no
 * parts and carry text info, and deactivate applies only to sub paths that have parts.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jostraca.util.Internal;

public class SubPathManager {

    private ArrayList iTargetPaths = new ArrayList();

    private String iDocContextPrefix = "";
    
    public SubPathManager(String docContextPrefix) {
        iDocContextPrefix = Internal.null_arg( docContextPrefix);
    }

    public void addPath(TargetPath tp) {
        tp = Internal.null_arg(tp);
        // A path added later still takes the manager's current prefix.
        tp.setDocContextPrefix(iDocContextPrefix);
        iTargetPaths.add(tp);
    }

    public void setDocContextPrefix(String sc) {

        iDocContextPrefix = sc;

        if(0==iTargetPaths.size()) {
            return;
        }

        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            ((TargetPath)i.next()).setDocContextPrefix(iDocContextPrefix);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("SPM(");
        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            // With paths numbered 3 and 7, this gives "SPM(3,7,)", including the trailing comma.
            sb.append(((TargetPath)i.next()).getInstanceNum()+",");
        }
        sb.append(")");


        return sb.toString();
    }


    public List activate( StartPoint pt, DocContext ctx ) {
        ArrayList frame = new ArrayList();

        if(0<iTargetPaths.size()) {
            // Depth is read once, so every sub path is activated at the depth of the element whose
            // start point is being handled.
            int depth = ctx.getTreeContext().getDepth();
            for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
                TargetPath tp = (TargetPath)i.next(); 
                tp.activate(depth, ctx);
                // Each path handles the start point right after its own activation, in list order,
                // and a null result adds nothing.
                List entry = tp.handleStartPoint(pt, ctx);
                if(null != entry) {
                   frame.addAll(entry);
                }
            }
        }

        return frame;
    }

    public void complete( EndPoint pt, DocContext ctx ) {
        if(0==iTargetPaths.size()) {
            return;
        }

        // The depth read here is not used.
        ctx.getTreeContext().getDepth();
        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            TargetPath tp = (TargetPath)i.next();
            if( 0==tp.getNumParts() && tp.hasTextInfo()) {
                tp.handleEndPoint( pt, ctx );
            }
        }

    }

    public void deactivate(DocContext ctx) {
        if(0==iTargetPaths.size()) {
            return;
        }

        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            TargetPath tp = (TargetPath)i.next();
            // Paths with no parts are left active.
            if(0<tp.getNumParts()) {
              tp.deactivate(ctx);
            }
        }

    }

    public void setRequiresDeactivation(DocContext ctx, boolean rd) {
        if(0==iTargetPaths.size()) {
            return;
        }

        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            TargetPath tp = (TargetPath)i.next();
            tp.setRequiresDeactivation(ctx,rd);
        }
    }


    public void setRequiresClear(DocContext ctx, boolean rc, TargetPath limit, String flag) {
        if(0==iTargetPaths.size()) {
            return;
        }

        for(Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            TargetPath tp = (TargetPath)i.next();

            // Only relative paths without an absolute parent are cleared
            if( tp.isAbsolute() || tp.hasAbsoluteParent() ) {
            }
            else {
              final String srq = "srq";
              // Every other sub path gets rc with the "srq" tag.
              tp.setFullRequiresClear(ctx,rc,srq);
            }
        }
    }

}
