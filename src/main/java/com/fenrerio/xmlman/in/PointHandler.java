/*
 * Dispatches each element start and end event to a list of target paths, keeping the shared
 * DocContext's tree position and XPath context in step with the parse. On a start point it
 * descends the tree context, points the Jaxen context at the new node, and gathers the text
 * appenders that active target paths return. On an end point it lets active paths finish, then
 * deactivates or clears the paths that ask for it, and ascends last. Start and end points must
 * arrive paired in document order, and both setters must have run before either handlePoint.
 */
package com.fenrerio.xmlman.in;

import org.jaxen.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jostraca.util.Internal;
import org.jostraca.util.ListUtil;

public class PointHandler {

    private ArrayList iTargetPaths;
    private DocContext iDocContext;

    public PointHandler() {}

    public PointHandler( List targetPaths, DocContext docContext) {
        setTargetPaths(targetPaths);
        setDocContext(docContext);
    }

    public void setTargetPaths( List targetPaths) {
        // The caller's list is copied into a new ArrayList, so later changes to that list do not
        // change dispatch.
        iTargetPaths = new ArrayList();
        iTargetPaths.addAll(Internal.null_arg(targetPaths));
    }

    public void setDocContext(DocContext docContext) {
        iDocContext = Internal.null_arg(docContext);
    }

    public List handlePoint( StartPoint pt ) {
        TreeContext tcx = iDocContext.getTreeContext();
        tcx.descend(pt);
        Context cx = iDocContext.getContext();
        cx.setPosition(tcx.getPosition());
        // The Jaxen context is rebound to the single current node, so expressions that target
        // paths evaluate see this element as the context node.
        cx.setNodeSet(ListUtil.make(tcx.getContextNode()));
        ((XmlManNavigator) cx.getNavigator()).setDocContext(iDocContext);

        // Collect the text appenders of all active target paths
        ArrayList textAppenders = new ArrayList();

        for( Iterator i = iTargetPaths.iterator(); i.hasNext(); ) {
            TargetPath tp = (TargetPath) i.next();
            // Paths are visited in list order, inactive ones are skipped, and a null result adds
            // nothing.
            if(tp.active(iDocContext)) {

                List list = tp.handleStartPoint(pt, iDocContext);
                if( null != list ) {
                    textAppenders.addAll(list);
                }

            }
        }

        // The result may be empty but is never null.
        return textAppenders;

    }


    public void handlePoint( EndPoint pt ) {
        TreeContext tcx = iDocContext.getTreeContext();
        for( int i=0; i<iTargetPaths.size(); i++) {
            TargetPath tp = (TargetPath) iTargetPaths.get(i);
            if(tp.active(iDocContext)) {
              tp.handleEndPoint(pt,iDocContext);
            }
        }

        // This second pass starts only after every active path has handled the end point, so one
        // path's deactivation or clearing cannot hide the end point from another.
        for( int i=0; i<iTargetPaths.size(); i++) {
            TargetPath tp = (TargetPath) iTargetPaths.get(i);

            // Are we no longer in context?
            if( tp.requiresDeactivation(iDocContext) ) {
                tp.deactivate(iDocContext);
            }

            // Is it time to reset?
            if(tp.requiresClear(iDocContext)) {
                tp.clear(iDocContext);
            }
        }
        // Ascending comes last, so all end handling above still sees this element's depth and
        // position.
        tcx.ascend(pt);
        iDocContext.getContext().setPosition(tcx.getPosition());
    }
}
