/*
 * Tracks the chain of open elements while a document is read: descend pushes a TreeNode for each
 * start point and ascend pops one for each end point, so calls must nest like the tags.
 * iParentNode always points at the parent of the newest open node, or at the document node at top
 * level. getPosition therefore reports the newest node's count among its same-named siblings.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeContext {

  private ArrayList iTreeNodeList = new ArrayList();

  private TreeNode iDocNode = null;
  private TreeNode iParentNode = null;

  public TreeContext(boolean aSensitive) {
    // the document node sits above the root element, hence depth -1
    this.iDocNode = new TreeNode(new NameInfo("","","",aSensitive),
                                 -1,"");
    this.iParentNode = this.iDocNode;
  }

  public void descend(StartPoint aStart) {

    int size = this.iTreeNodeList.size();

    // The last open node becomes the parent of the new one; with nothing open, the document node
    // is the parent.
    this.iParentNode = (0 < size) ?
      (TreeNode) this.iTreeNodeList.get(size-1) : this.iDocNode;

    this.iParentNode.incrementPosition(aStart.getName());

    String lang = aStart.getLang();

    // An empty lang means none was declared, so the parent's value is inherited; the document
    // node's empty lang passes through unchanged.
    if("".equals(lang)) {
      lang = this.iParentNode.getLang();
    }

    // Depth is 1-based from the list size: the root element gets 1, its first child 2.
    TreeNode tnode = new TreeNode( aStart.getName(), size+1, lang );
    this.iTreeNodeList.add(tnode);
  }

  public void ascend(EndPoint aEnd) {


    // Assumes a matching earlier descend; on an empty list remove throws
    // IndexOutOfBoundsException.
    this.iTreeNodeList.remove(this.iTreeNodeList.size()-1);

    int size = this.iTreeNodeList.size();

    // The node now on top is the context node, so its parent sits one slot below it; with one or
    // no node left, the parent is the document node.
    TreeNode parent = (1 < size) ?
      (TreeNode) this.iTreeNodeList.get(size-2) : this.iDocNode;

    this.iParentNode = parent;
  }

  public int getDepth() {
    return this.iTreeNodeList.size();
  }

  public int getPosition() {
    return this.iParentNode.getChildPosition();
  }

  public TreeNode getContextNode() {
    TreeNode node = this.iDocNode;

    if( 0 < this.iTreeNodeList.size() ) {
      node = (TreeNode) this.iTreeNodeList.get(this.iTreeNodeList.size()-1);
    }

    return node;
  }


  public String toString() {
    StringBuffer sb = new StringBuffer();

    Iterator nodeit = this.iTreeNodeList.iterator();

    while( nodeit.hasNext() ) {
      TreeNode node = (TreeNode) nodeit.next();
      sb.append( node.toDebugString() + "," );
    }

    return "TC:" + this.getDepth() + ":" + this.getPosition() + ":" + sb;
  }

}
