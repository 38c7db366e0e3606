package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.BadRecord;
import com.fenrerio.xmlman.BadRecordListener;
import com.fenrerio.xmlman.RecordProvider;
import com.fenrerio.xmlman.RecordSpec;
import com.fenrerio.xmlman.StandardBadRecordListener;
import com.fenrerio.xmlman.XmlManagerException;
import com.fenrerio.xmlman.XmlSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jostraca.util.Internal;
import org.jostraca.util.PropertySet;

/**
* Handles output of data from readers to XML files or OutputStreams.
* This class represents a single XML file.
*/

public class XmlOutputHandler implements Runnable {

  /**
  * Object used keep track of changing state values for writing objects hierarchies.
  */

  private OutNode iRecordNode = null;
  private String  iRecordPathString = null;
  private String[]  iFieldNames = null;
  private OutState  iOutState = null;
  private XmlSpec iXmlSpec = null;
  private MutableStats iStats = null;
  private OutData[] iOutData = null;
  private boolean iFirstTime = true;
  private XmlWriter iXmlWriter = null;
  private RecordProvider iRecordProvider = null;
  private BadRecordListener iBadRecordListener = null;
  private long iRecordNumber = 0L;
  private boolean iStreamOutput = false;

  // Use to keep track of whether this writer has finished running in background

  private volatile boolean iFinished = true;

  // Various fields used by the 'run' method

  private int iRunMethod = METHOD_NOT_SPECIFIED;
  private File iXmlFile = null;
  private OutputStream iXmlOutputStream = null;
  private String iXmlString = null;

  // Used by the startWrite method to avoid small memory leaks when writes
  // go bad. If the method exits by some unexpected exception then sometimes
  // it might not call the respective end process methods. We keep track
  // to make sure that we don't call the methods more than once.

  private boolean 
      iStatsStarted = false,
      iRecordProviderStarted = false,
      iBadRecordListenerStarted = false;

  // Constants that indicate first-used run method

  private static final
  int
      METHOD_NOT_SPECIFIED = 0,
      METHOD_saveFile = 1,
      METHOD_saveOutputStream = 2;

  // Constants used in exception method names

  private static final
  String
      METHODTYPE_startProcess = "startProcess",
      METHODTYPE_endProcess = "endProcess";

  /**
  * ctor.
  */

  public XmlOutputHandler() {
    iOutState = new OutState();
  }

  /**
  * Creates a copy of the XmlOutputHandler. The new handler will contain the reference
  * to the RecordSpec, to the XML tree created from that spec, the XmlSpec, and
  * tree data, but not the XmlWriter or XML file/stream.
  * @param spec if not null, use this spec's values in the new handler. Otherwise use
  * the existing handler's XmlSpec, if any.
  */

  public XmlOutputHandler copy(XmlSpec spec) {
    XmlOutputHandler ret = null;

    XmlSpec useSpec = null;
    if (null == spec) {
      // Without a spec the copy shares this handler's XmlSpec object; with one it gets its own
      // copy.
      useSpec = getXmlSpec();
    }
    else {
      useSpec = spec.copy();
    }

    ret = new XmlOutputHandler();
    ret.setXmlSpec(useSpec);

    // Requires prepare to have run, since iFieldNames is read without a null check.
    ret.iFieldNames = new String[iFieldNames.length];
    System.arraycopy(iFieldNames, 0, ret.iFieldNames, 0, iFieldNames.length);

    // The node tree and OutData array are shared, not copied. Every value read or write passes
    // through the handler's own OutState, and the copy gets a fresh one from its constructor.
    ret.iRecordNode = this.iRecordNode;
    ret.iRecordPathString = this.iRecordPathString;
    ret.iOutData = this.iOutData;

    return ret;
  }

  /**
  * Run implementation.
  */

  public void run() {
    try {
      iFinished = false;

      switch (iRunMethod) {
        case METHOD_saveFile:
          saveFileImpl();
          break;
        case METHOD_saveOutputStream:
          saveOutputStreamImpl();
          break;

        // Reached when run is called before saveFile or saveOutputStream has chosen a method.
        default:
          iFinished = true;
          throw new XmlManagerException(
              XmlManagerException.CODE_run_badmethod, 
              new String[] {
                  "methodnum", (""+iRunMethod),
                  "handler", "XmlOutputHandler"
                }
              );
      }

    }
    catch (XmlManagerException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    }
    finally {
      // Set even when saving throws, so a caller waiting on isFinished does not wait forever.
      iFinished = true;
    }
  }

  /**
  * Returns a flag indicating if this instance has finished any background threads (if any) running data processing operations.
  * Note that this flag <i>will</i> be 'true' in the event that no threads were actually started.
  */

  public boolean isFinished() {
    return iFinished;
  }

  /**
  * Set the low level handler that converts Java objects to XML text.
  * Once set you probably shouldn't set it again.
  * If you need to set a different spec then set it in the XmlManager.
  */

  public void setXmlWriter(XmlWriter xmlWriter) {

    // In stream output mode, once writing has begun and a writer is present, a new writer is
    // ignored so the open document keeps its writer.
    if (! iStreamOutput || iFirstTime ||
        null == iXmlWriter) {

      iXmlWriter = Internal.null_arg(xmlWriter);

      updateXmlWriter();
    }
  }

  /**
  * Set the spec that describes the XML sections.
  * Associated with the XmlWriter also - should only call
  * at the same time as setting the XmlWriter.
  */

  public void setXmlSpec(XmlSpec xmlSpec) {
    iXmlSpec = Internal.null_arg(xmlSpec);

    updateXmlWriter();

    iStreamOutput = iXmlSpec.getStreamOutput();
  }

  /**
  * Get the XML spec.
  * Create one and don't set it if it's null.
  * @return valid XmlSpec
  */

  public XmlSpec getXmlSpec() {

    if (null == iXmlSpec) {
      iXmlSpec = new XmlSpec();
    }

    return iXmlSpec;
  }

  /**
  * Set the stats
  */

  public void setStats(MutableStats stats) {
    iStats = Internal.null_arg(stats);
  }

  /**
  * Get the stats.
  * @return valid Stats.
  */

  public MutableStats getStats() {
    if (null == iStats) {
      iStats = new MutableStats();
    }

    return iStats;
  }

  /**
  * Set the record provider.
  */

  public void setRecordProvider(RecordProvider recordProvider) {
    iRecordProvider =
        Internal.null_arg(recordProvider);
  }

  /**
  * Get the record provider.
  * @return actual record provider set, or null.
  */

  public RecordProvider getRecordProvider() {
    return iRecordProvider;
  }

  /**
  * Set the bad record listener.
  */

  public void setBadRecordListener(BadRecordListener badRecListener) {
    iBadRecordListener =
        Internal.null_arg(badRecListener);
  }

  /**
  * Get the bad record listener. Will create a standard bad record
  * listener and store it in this handler if none is actually set.
  * @return valid BadRecordListener.
  */

  public BadRecordListener getBadRecordListener() {
    if (null == iBadRecordListener) {
      iBadRecordListener =
          new StandardBadRecordListener();
    }

    return iBadRecordListener;
  }

  /**
  * Prepare to write objects using the given record spec.
  * Creates a hierarchical data structure for writing.
  * @param recSpec XML structure to follow
  */

  public void prepare(RecordSpec recSpec) throws CloneNotSupportedException {

    final RecordSpec rSpec = Internal.null_arg(recSpec);

    // Get field names

    this.iFieldNames = rSpec.getFieldNames();

    // Make sure there is an out state

    if (null == this.iOutState) {
      this.iOutState = new OutState();
    }

    // Create the out paths for all the fields.

    List fieldOutPaths = makeFieldOutPaths(recSpec);

    // Add out data to each path that writers, etc., will set

    this.iOutData = new OutData[fieldOutPaths.size()];
    // iOutData[i] belongs to the i-th field path, which is how setOutData maps record values by
    // index.
    for (int i=0; i<this.iOutData.length; i++) {
      OutPath thisPath = (OutPath) fieldOutPaths.get(i);
      this.iOutData[i] = thisPath.getOutData();
    }

    // Create a 'record-only' path in case there are no data fields,
    // or to ensure that some container for the records is created.

    OutPath recPath = makeRecordOutPath(rSpec);

    // Save the original out path string for reference

    this.iRecordPathString = rSpec.getRecordPath();

    // Create a new list to hold the out paths in tree order 
    // (absolute, record, relative). Insert the valid paths to their
    // proper place so that the parent nodes will be created first.

    ArrayList treeOrderedPaths = new ArrayList();

    // Add 'absolute' paths first

    Iterator pathIter = fieldOutPaths.iterator();
    OutPath thisPath = null;
    while (pathIter.hasNext()) {
      thisPath = (OutPath) pathIter.next();

      if (thisPath.isAbsolute()) {
        treeOrderedPaths.add(thisPath);
      }
    }

    // Add the record path

    treeOrderedPaths.add(recPath);

    // Add all the remaining paths.

    pathIter = fieldOutPaths.iterator();
    while (pathIter.hasNext()) {
      thisPath = (OutPath) pathIter.next();

      if (! thisPath.isAbsolute()) {
        treeOrderedPaths.add(thisPath);
      }
    }

    // Create a hierarchical structure of OutNode objects based
    // on the out paths.

    iRecordNode = createNodeTree(treeOrderedPaths);

    // Create the change management lists for all the nodes

    makeChangeLists(iRecordNode);

    // Indicate that this writer starts at the start of the tree,
    // but subsequent records start at the record parent. A streamed
    // document already begun goes on until endWrite.

    iFirstTime = iFirstTime || ! iStreamOutput;

  }

  /**
  * Get the field names from the last prepare.
  */

  public String[] getFieldNames() {
    return iFieldNames;
  }

  /**
  * Save file, maybe in background.
  * Describe file in output exceptions.
  */

  public void saveFile(File file) {

    this.iXmlFile = Internal.null_arg(file);

    if (this.runInBackground()) {
      iRunMethod = METHOD_saveFile;
      startInBackground("file: " + this.iXmlFile);
    }
    else {
      saveFileImpl();
    }
  }

  /**
  * Save output stream, maybe in background.
  * Describe stream in output exceptions.
  */

  public void saveOutputStream(OutputStream out) {

    this.iXmlOutputStream = Internal.null_arg(out);

    if (this.runInBackground()) {
      iRunMethod = METHOD_saveOutputStream;
      startInBackground("file: " + this.iXmlOutputStream);
    }
    else {
      saveOutputStreamImpl();
    }
  }

  /**
  * Loop and write all records.
  */

  public void write() {

    this.startWrite();

    boolean success = true;

    try {

      while (this.hasNextRecord()) {
        iStats.addRecord();

        String[] objectFields = this.nextRecord();
        this.writeRecord(objectFields);
      }
    }
    catch (XmlManagerException ex) {
      success = false;
      throw ex;
    }
    catch (Exception ex) {
      success = false;
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    }
    finally {

      // In stream output mode the document is left open so that later write calls can add records
      // to it, and the caller must end it with endWrite. Once a record has been written iFirstTime
      // stays false, so the next write skips startWrite and does not write a second header.
      if (! iStreamOutput) {
        this.endWrite(success);
      }

    }

  }

  /**
  * Start writing process.
  */

  public void startWrite() {

    // Only the first call for a document starts the listeners and writes the header. The flags are
    // cleared first so that endWrite ends only what this run started, including listeners started
    // before a later startProcess threw.
    if (iFirstTime) {
      iStatsStarted = false;
      iRecordProviderStarted = false;
      iBadRecordListenerStarted = false;

      MutableStats stats = getStats();
      if (null != stats) {
        try {
          stats.startProcess();
          iStatsStarted = true;
        }
        catch (Exception ex) {
          throw new XmlManagerException(XmlManagerException.CODE_stats_method,
              new String[] {
                  "method-type", METHODTYPE_startProcess,
                  "stats", ("" + stats)
                }, ex);
        }
      }

      if (null != iRecordProvider) {
          try {
            iRecordProvider.startProcess();
            iRecordProviderStarted = true;
          }
          catch (Exception ex) {
            throw new XmlManagerException(XmlManagerException.CODE_recordprovider_exception,
                new String[] {
                    "methodname", METHODTYPE_startProcess,
                    "record-provider-class", iRecordProvider.getClass().getName()
                  }, ex);
          }
      }

      BadRecordListener badRecListener = getBadRecordListener();
      if (null != badRecListener) {
          try {
            badRecListener.startProcess();
            iBadRecordListenerStarted = true;
          }
          catch (Exception ex) {
            throw new XmlManagerException(XmlManagerException.CODE_badrecordlistener_exception,
                new String[] {
                    "methodname", METHODTYPE_startProcess,
                    "bad-record-listener-class", badRecListener.getClass().getName()
                  }, ex);
          }
      }

      // Counts records written since the document began. endWrite treats zero as an empty
      // document.
      this.iRecordNumber = 0L;

      iXmlWriter.startDocument(iXmlSpec.getHeader());
    }
  }

  /**
  * End writing - close tags in order to follow hierarchy beneath record parent.
  * @param checkException flag indicating whether a collected exception should be thrown.
  */

  public void endWrite(boolean checkException) {

    XmlManagerException except = null;

    try {
      // Close any tags left open

      if (0L < this.iRecordNumber) {
        OutNode parent = iRecordNode;
        // Once records have been written, only the ancestors of the record node are closed here,
        // innermost first.
        while (null != (parent = parent.getParent())) {
          this.endNode(1, parent);
        }
      }
      else {

        // With no records, the root and every branch outside the record node are still written, so
        // an empty run still yields the container elements. traverse leaves the root open, hence
        // the explicit close.
        OutNode rootNode = findRoot();

        startNode(1, rootNode);
        traverse(rootNode, true);
        endNode(2, rootNode);
      }

      this.iXmlWriter.endDocument(iXmlSpec.getFooter());
      
    }
    catch (Exception ex) {
      except = handleEndFinallyException(ex, except);
    }
    finally {
      // Runs even when closing failed, so the next startWrite begins a new document.
      iFirstTime = true;

      // Listeners are ended in reverse start order, and only those whose startProcess succeeded.
      // Each failure is caught so the others still end, and the first exception is the one kept.
      if (null != iBadRecordListener && 
          iBadRecordListenerStarted) {
        try { 
          iBadRecordListener.endProcess();
        }
        catch (Exception ex) {
          except = handleEndFinallyException(ex, except);
        }
      }

      if (null != iRecordProvider &&
          iRecordProviderStarted) {
        try { 
          iRecordProvider.endProcess();
        }
        catch (Exception ex) {
          except = handleEndFinallyException(ex, except);
        }
      }

      if (null != iStats &&
          iStatsStarted) {
	try {
	  iStats.endProcess();
	}
	catch (Exception ex) {
	  except = handleEndFinallyException(ex, except);
	}
      }

      // With checkException false, any error here is dropped so that an exception already leaving
      // write is not replaced.
      if (checkException && null != except) {
        throw except;
      }
    }
  }

  /**
  * Write an object
  * @param objectFields field output data values.
  */

  public void writeRecord(String[] objectFields) {

    // Set the stored output values

    setOutData(objectFields);

    // Get the node to start output. Starts at the changing
    // node or record parent.

    OutNode startNode = this.findStartNode();

    // Close any opened tags up to the record parent.

    if (! iFirstTime && startNode != iRecordNode) {
      // Close closers
      OutNode parent = this.iRecordNode;
      // Closes the ancestors of the record node from the innermost outwards, stopping just below
      // startNode, so startNode must be an ancestor of iRecordNode here. For root > a > b > record
      // with the start node at a, only b is closed.
      while ( startNode != (parent = parent.getParent()) ) {
        this.endNode(3, parent);
      }

      // Also, if start node opens and closes with this data
      // set then it too must be closed before re-opening

      if (startNode.hasSelfChange(iOutState) && ! startNode.isRoot()) {
        this.endNode(4, startNode);
      }
    }

    // Always open if the start node has changing data or if
    // it's the first time through, so as to be able to print
    // non-changing nodes first.

    if ( (startNode.hasSelfChange(iOutState) && ! startNode.isRoot()) ||
         iFirstTime || startNode == iRecordNode ) {
      this.startNode(2, startNode);
    }

    // Now, process 'descending' branches occurring beneath the starting node,
    // but stopping at branches where inner data has possibly changed.
    //
    // Re-opening of descending nodes should only happen if a node has changing inner
    // parts, in which case it must be closed.

    traverse(startNode, false);

    // Reset all the node's children so that we can start again

    OutNode parent = iRecordNode;
    while ( null != (parent = parent.getParent()) ) {
      parent.resetChildren(iOutState);
    }

    // Reset the start node's children as well

    startNode.resetChildren(iOutState);

    // Set flags and counts

    iFirstTime = false;
    iRecordNumber ++;
  }

  /**
  * Find the opening node in the tree for the current record.
  */

  public OutNode findStartNode() {

    // Find the node where the change has occurred

    OutNode startNode = this.iRecordNode;

    OutNode parent = startNode;
    // The walk goes upwards, so a later match overwrites an earlier one and the result is the
    // highest ancestor with a change. Reopening there rewrites every level below it.
    while ( null != (parent = parent.getParent()) ) {

      // Important to call this so that change flags are reset. If we return
      // upon a 'true' flag then some might never get reset.
      parent.handleChanges(iOutState);

      if (parent.hasAnyChange(iOutState) ||
          parent.hasSelfChange(iOutState)) {
        startNode = parent;
        // do NOT return - keep going in order to reset flags !
      }
    }

    // If it's the first time through then we start at the root anyway because
    // we should output defaults for things like attributes found even higher
    // in the hierarchy than the record parent.

    if (this.iFirstTime) {
      startNode = findRoot(startNode);
    }

    return startNode;
  }

  /**
  * Creates a tree structure of OutNode objects using the given out path list.
  */

  public OutNode createNodeTree(List paths) {

    OutNode startNode = null;
    OutPath path = null;
    OutNode parentNode = null;

    // First, set initial parent node as record, if exists

    Iterator pathIter = paths.iterator();
    while (pathIter.hasNext()) {
      path = (OutPath) pathIter.next();

      if (path.isRecord()) {
        // If several record paths are present, the last one decides the shared parent.
        parentNode = new OutNode(path.getPartName(0), path.getPartPosition(0));
        path = null;
      }
    }

    // Construct a tree of node elements based on paths.
    // The tree will have data added later.

    pathIter = paths.iterator();
    while (pathIter.hasNext()) {

      path = (OutPath) pathIter.next();

      OutNode thisParent = null;

      // Absolute and record paths hang from the shared node built from the record path's first
      // part. Other paths hang from the record node, which is only known once the record path has
      // been processed. The list must therefore hold absolute paths, then the record path, then
      // the rest, which is the order prepare builds.
      if (path.isAbsolute() || path.isRecord()) {
        thisParent = parentNode;
      }
      else {
        thisParent = startNode;
      }

      // Ignore the beginning of a record path if it is an exact match
      // to the initial record node, so that its first part is not added again.

      if ( (path.isRecord() || path.isAbsolute()) && 0 < path.getNumParts() 
              && path.getPartName(0).equals(parentNode.getName()) ) {
        // Skips the first part because parentNode already represents it.
        path.nextPart();
      }

      while (path.nextPart()) {

        int partType = path.getPartType();
        String partName = path.getPartName();
        int partPos = path.getPartPosition();

        // A CHILD part reuses a direct child only when both name and position match. A DESCEND part
        // looks for a node of that name at any depth below and adds a child only if none is found.
        if (OutPath.CHILD == partType) {
          thisParent = addChild(thisParent, partName, partPos);
        }
        else if (OutPath.DESCEND == partType) {

          if (thisParent.hasChildren() == false) {
            // if no children then simply add it
            thisParent = addChild(thisParent, partName, partPos);
          }
          else {
            // otherwise search for it
            OutNode foundNode = findSubNode(thisParent, partName);
            if (null == foundNode) {
              thisParent = addChild(thisParent, partName, partPos);
            }
            else {
              thisParent = foundNode;
            }
          }
        }
      }


      // The path's data goes to the deepest node reached.
      thisParent.addOutData(path.getOutData());

      // If the path is a record node then flag it as such in order to
      // tell XmlManager where to start for writing objects.

      if (path.isRecord()) {
        startNode = thisParent;
        startNode.setIsRecord(true);
      }

    }

    // Return the start record.
    return startNode;
  }

  /**
  * Add a child node after finding a matching node on none already exists.
  */

  private OutNode addChild(OutNode parentNode, String childName, int childPos) {

    List children = parentNode.getChildren();
    int numChildren = children.size();

    OutNode retNode = null;
    for (int i=0; i<numChildren; i++) {
      OutNode child = (OutNode) children.get(i);
      // Reuses a child only on an exact name and position match; otherwise a new child is
      // appended.
      if (child.getName().equals(childName) && child.getPosition() == childPos) {
        retNode = child;
        break;
      }
    }

    if (null == retNode) {
      retNode = new OutNode(childName, childPos);
      parentNode.addChild(retNode);
    }

    return retNode;
  }

  /**
  * Generate a list for each node indicating their data members
  * that may or may not change during writing.
  */

  public void makeChangeLists(OutNode targetNode) {

    OutNode parent = null;

    OutNode node = targetNode;
    // For each ancestor in ancestor list ...
    while (null != (parent = node.getParent())) {
      // For each ancestor of the record node, gathers the data of that ancestor and of all its
      // descendants, except the branch leading down to the record node.
      findChanges(parent, parent, node);
      node = parent;
    }
  }

  /**
  * Looks at a node's out data and adds those that
  * might change due to ancestry to the build list.
  * @param buildNode node to which changes indicators are added.
  * @param targetNode node to examine for ancestry.
  * @param illegalSubTree must ignore connections to nodes reached via this node.
  */

  public void findChanges(OutNode buildNode, OutNode targetNode, OutNode illegalSubTree) {

    // Shouldn't this logic be in OutPath ?

    // Add the build node's own data to its changes

    buildNode.addChanges(buildNode.getOutDataList(), iOutState);

    // Recurse through all descendents in order to find
    // all data and add to the build node's changes.

    Iterator children = targetNode.getChildren().iterator();
    while (children.hasNext()) {
      OutNode kid = (OutNode) children.next();
      // Skips the branch that leads to the record node.
      if (kid != illegalSubTree) {

        List kidList = kid.getOutDataList();
        if (0 < kidList.size()) {
          buildNode.addChanges(kidList, iOutState);
        }
        findChanges(buildNode, kid, illegalSubTree);
      }
    }
  }

  /**
  * Find the tree's root node given the leaf one.
  */

  public OutNode findRoot() {
    return findRoot(iRecordNode);
  }

  public OutNode findRoot(OutNode node) {
    OutNode root = node;

    OutNode parent = root;
    while ( null != (parent = parent.getParent()) ) {
      root = parent;
    }

    return root;
  }

  /**
  * Find a sub-node starting at the given node.
  */

  public OutNode findSubNode(OutNode parentNode, String name) {
    OutNode ret = null;

    Iterator children = parentNode.getChildren().iterator();
    while (children.hasNext()) {

      OutNode child = (OutNode) children.next();

      // Depth-first search by name only, ignoring position. Each child is checked before its
      // descendants, so the first match in child order wins.
      if (child.getName().equals(name)) {
        ret = child;
        break;
      }
      else {
        ret = findSubNode(child, name);
        if (null != ret) {
          break;
        }
      }
    }

    return ret;
  }

  /**
  * Traverse a tree beneath (and including) the given node.
  * Obeys XmlWriter handler methods.
  * @param startNode where to start traversing.
  * @param stopAtRecord if true then obey records when found and don't descend into them.
  */

  public void traverse(OutNode startNode, boolean stopAtRecord) {

    boolean ascending = false;
    OutNode parent = null;
    OutNode thisNode = startNode;
    boolean traversing = true;

    // continue while we're either ascending or have children;
    // when we get to the top of the ancestor list we're done.

    OutNode child = thisNode.nextChild(iOutState);

    // Depth-first walk without recursion. nextChild keeps a per-node position in iOutState, so
    // each child is handed out once until resetChildren is called; writeRecord resets them after
    // each record.
    while (traversing) {

      if (! ascending) {

        if (null != child) {

          // Descend again ...

          if (stopAtRecord && child.isRecord()) {
            // With stopAtRecord set, a record node is neither opened nor entered, so only the
            // surrounding structure is written.
            ascending = true;
            child = null;
          }
          else {

            thisNode = child;
            this.startNode(3, thisNode);

            // Find the first child but if none for next loop, then finish this node

            child = thisNode.nextChild(iOutState);
          }
        }
        else {
          ascending = true;
        }
      }

      if (ascending) {

        // Ascend again ...

        if (null != child) {
          ascending = false;
        }
        else {

          parent = thisNode.getParent();

          // A start node with no parent is left open, so callers close the root themselves, as
          // endWrite does.
          if (null == parent) {
            traversing = false;
          }
          else {

            // Any start node that has a parent is closed here before the walk stops.
            this.endNode(5, thisNode);

            if (thisNode == startNode) {
              traversing = false;
            }
            else {

              thisNode = parent;

              child = thisNode.nextChild(iOutState);

              // Climbing back into a record node with no children left closes it and ends the
              // walk, even when the walk began above it.
              if (null == child && thisNode.isRecord()) {
                this.endNode(6, thisNode);
                traversing = false;
              }
            }
          }
        }
      }

    } // end loop

  }

  /**
  * Save the file using the object's field info and the current XmlSpec state.
  */

  private void saveFileImpl() {

    // Lots of error handling. Note that we don't generally
    // assume this situation will go on forever.

    final File file = this.iXmlFile;

    File folder = file.getParentFile();
    // Checked up front so that the failure carries a specific code naming the file, rather than a
    // wrapped internal exception.
    if (null != folder ) {
      if (! folder.canWrite()) {
        throw new XmlManagerException(XmlManagerException.CODE_folder_denied, file);
      }
    }

    if (file.exists() && ! file.canWrite()) {
      throw new XmlManagerException(XmlManagerException.CODE_file_cant_write, file);
    }

    boolean success = true;

    FileOutputStream stream = null;
    try {
      stream = new FileOutputStream(file);
      iXmlWriter.setOutput(stream, iXmlSpec.getEncoding());

      this.write();
    }
    catch (XmlManagerException ex) {
      success = false;
      throw ex;
    }
    catch (Exception ex) {
      success = false;
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    }
    finally {
      try {
        stream.close();
      }
      catch (Exception ex) {
        // A close failure is only reported when the write succeeded, so it never hides an
        // exception that is already propagating.
        if (success) {
          throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
        }
      }
    }
  }

  /**
  * Write to the given output stream.
  */

  private void saveOutputStreamImpl() {

    final OutputStream out = iXmlOutputStream;

    boolean success = true;

    try {
      this.iXmlWriter.setOutput(out, iXmlSpec.getEncoding());

      this.write();
    }
    catch (XmlManagerException ex) {
      success = false;
      throw ex;
    }
    catch (Exception ex) {
      success = false;
      throw new XmlManagerException(XmlManagerException.CODE_internal_exception, ex);
    }
    finally {

      try {
        // The stream is closed only when the spec says so. Otherwise the caller keeps ownership
        // and must close it.
        if (this.iXmlSpec.getCloseStream()) {
          out.close();
        }
      }
      catch (Exception ex) {

        // Reported only on success, so an earlier write exception is not replaced.
        if (success) {
          throw new XmlManagerException(
              XmlManagerException.CODE_close_exception, 
              new String[] {
                  "stream-class", out.getClass().getName(),
                }, 
              ex);
        }
      }
    }
  }

  /**
  * Determine whether data processing (reading/writing records)
  * runs in a background thread - as indicated by XmlSpec. If not then process runs
  * in the calling thread.
  */

  private boolean runInBackground() {
    return getXmlSpec().getBackground();
  }

  /**
  * Start running in a background thread.
  */

  private void startInBackground(String description) {

    // Cleared before the thread starts, so isFinished is already false when saveFile returns. A
    // caller polling it cannot see true before run begins.
    iFinished = false;

    Thread thread = new Thread(this, "XmlManager saving " + description);
    // A daemon thread does not keep the JVM alive, so a caller must wait for isFinished before
    // exiting. Exceptions from run end this thread and never reach the saveFile caller.
    thread.setDaemon(true);
    thread.start();
  }

  /**
  * Finds target paths in record spec and creates OutPath objects for them.
  * @return the full OutPath list.
  */

  private List makeFieldOutPaths(RecordSpec spec) throws CloneNotSupportedException {

    final RecordSpec rSpec = Internal.null_arg(spec);

    // Create a list to hold all the out paths.

    ArrayList listComplete = new ArrayList();

    // Add each real out path in the record spec to the list.

    TargetPath thisTargetPath = null;
    OutPath thisOutPath = null;
    String[] pathStrings = rSpec.getFieldPaths();
    for (int i=0; i<pathStrings.length; i++) {

      thisTargetPath = makeTargetPath(pathStrings[i], false);
      thisOutPath = new OutPath(thisTargetPath, false);

      listComplete.add(thisOutPath);
    }

    // All done, return

    return listComplete;
  }

  /**
  * Find the target path in the record spec that identifies
  * the record parent, and create an out path for it.
  *
  * @throws XmlManagerException if the path was missing or not valid as a record path.
  */

  private OutPath makeRecordOutPath(RecordSpec rSpec) {

    TargetPath recordPath = makeTargetPath(rSpec.getRecordPath(), true);

    OutPath ret = new OutPath(recordPath, true);

    // createNodeTree builds the shared parent from part 0 of the record path, so at least one part
    // is required.
    if (ret.getNumParts() < 1) {
      throw new XmlManagerException(
          XmlManagerException.CODE_bad_record_outpath,
          new String[] {
              "recpath", rSpec.getRecordPath()
            }
          );
    }

    return ret;
  }

  /**
  * Start the given node.
  * Sets attributes for all the node's data members
  * and writes any text content.
  */

  private void startNode(int startInfo, OutNode node) {

    String nodeName = node.getName();

    ArrayList attributeList = new ArrayList();
    StringBuffer txtBuff = new StringBuffer();

    List outDataList = node.getOutDataList();
    Iterator iter = outDataList.iterator();

    OutData out = null;
    while (iter.hasNext()) {
      out = (OutData) iter.next();
      if (out.isAttribute()) {
        // Attribute names and values alternate in the list, name first.
        attributeList.add(out.getAttrName().getQName());
        attributeList.add(out.getValue(iOutState));
      }
      else if (out.isText()) {
        txtBuff.append(out.getValue(iOutState));
      }
    }

    Map nsMap = null;
    if (node.isRoot()) {
      XmlSpec xmlSpec = this.getXmlSpec();
      // Namespace declarations go only on the root element. The map is copied so that removing the
      // fenrerio prefix leaves the spec's own map untouched.
      nsMap = new HashMap(xmlSpec.getNamespaceMap());

      if (nsMap.containsKey(xmlSpec.getFenrerioPrefix())) {
        nsMap.remove(xmlSpec.getFenrerioPrefix());
      }

    }

    iXmlWriter.startElement(nodeName, attributeList, nsMap);

    // The node's text values are joined in out-data order and written only when the result is
    // non-empty.
    if (0 < txtBuff.length()) {
      iXmlWriter.text(txtBuff.toString());
    }
  }

  /**
  * End the given node.
  * @see #startNode
  */

  private void endNode(int endInfo, OutNode node) {

    String nodeName = node.getName();

    iXmlWriter.endElement(nodeName);
  }

  /**
  * Create a new TargetPath object given the path
  * string.
  */

  private TargetPath makeTargetPath(String pathStr, boolean isObjectPath) {

    List targetList = XmlInputHandler.parse(pathStr, this.getXmlSpec(), isObjectPath, false).iTargetPaths;

    if (0 < targetList.size()) {

      // When the string yields several target paths, only the last is used; when it yields none,
      // the result is null.
      TargetPath targPath = (TargetPath) targetList.get(targetList.size()-1);

      // Resolve the text info here. This is approximately the
      // right place to do it, because TargetPath parse uses it for
      // some things during its creation.

      targPath.resolveTextInfo();

      return targPath;
    }
    else {
      return null;
    }
  }

  /**
  * Set the values of the out data objects.
  * @param fieldValues actual output values from user.
  */

  private void setOutData(String[] fieldValues) {

    // Missing or null values are written as empty strings.

    int numValues = 0;

    if (null != fieldValues) {
      numValues = fieldValues.length;
    }

    // Values are positional, in the order of the record spec's field paths. With three output
    // fields and {"a", null}, the fields get "a", "", "". Values beyond the field count are
    // ignored.
    for (int i=0; i<this.iOutData.length; i++) {

      if (i < numValues) {
        this.iOutData[i].setValue(iOutState,
          (null == fieldValues[i] ? "" : fieldValues[i])
        );
      }
      else {
        this.iOutData[i].setValue(iOutState, "");
      }
    }
  }

  /**
  * Is there another record?
  */

  private boolean hasNextRecord() {
    return this.iRecordProvider.hasNextRecord();
  }

  /**
  * Get the next record.
  */

  private String[] nextRecord() {

    String[] ret = null;
    try {
      ret = iRecordProvider.nextRecord();
    }
    catch (Exception ex) {

      XmlManagerException xEx = null;
      String dispMessage = null;

      if (ex instanceof XmlManagerException) {
        xEx = (XmlManagerException) ex;
        dispMessage = xEx.getUserMessage();
      }
      else {
        dispMessage = ex.getMessage();
      }

      // The substitute record has one empty value per output field. When bad records are ignored
      // it is written like any other record.
      ret = new String[iOutData.length];
      for (int i=0; i<ret.length; i++) {
        ret[i] = "";
      }

      PropertySet propSet = new PropertySet(new String[] {

        "exmsg", dispMessage,

      });

      String dispMsg = (new XmlManagerException()).getUserMessageFormatter().format(
          "unexpected_ex_handlerec", 
          propSet
        );

      // The record number is the count of records written before this one, so a failure on the
      // third record reports 2.
      BadRecord badRec = new BadRecord(this.iRecordPathString, this.iRecordNumber, ret, dispMsg, ex,
                                       BadRecord.UNEXPECTED);

      iStats.addBadRecord();

      if (null != iBadRecordListener) {
        iBadRecordListener.handleBadRecord(badRec);
      }

      if (! iXmlSpec.getIgnoreBadRecords()) {
        if (null == ex) {
          throw new XmlManagerException(XmlManagerException.CODE_bad_record, badRec);
        }
        else {
          throw new XmlManagerException(XmlManagerException.CODE_bad_record, badRec, ex);
        }
      }

    }

    return ret;
  }

  /**
  * Handles an exception within a finally block. If no previous exception has already been 
  * saved for re-throwing by the caller then the new exception is saved and returned. In 
  * the case of a previous error the new one is ignored, under the assumption that the later
  * exception might be consequential to the earlier one.
  */

  private XmlManagerException handleEndFinallyException(Exception newEx, XmlManagerException prevEx) {
    XmlManagerException ret = null;

    if (null != prevEx) {
      ret = prevEx;
    }
    else {
      if (newEx instanceof XmlManagerException) {
        ret = (XmlManagerException) newEx;
      }
      else {
        ret = new XmlManagerException(
            XmlManagerException.CODE_internal_exception,
            newEx
          );
      }
    }

    return ret;
  }

  /**
  * Update the XmlWriter using values presently in XmlSpec.
  */

  private void updateXmlWriter() {
    // Does nothing until a writer is set. setXmlSpec and setXmlWriter both call this, so whichever
    // is called last pushes the settings.
    if (null != iXmlWriter) {
      iXmlWriter.setIndent(getXmlSpec().getIndent());
      iXmlWriter.setFlush(getXmlSpec().getFlush());
      iXmlWriter.setClose(getXmlSpec().getCloseStream());
    }
  }

}
