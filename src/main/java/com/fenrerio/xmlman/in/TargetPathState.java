/*
 * Holds one TargetPath's changing state for a document: its active, deactivation and clear flags,
 * the current PathContext, the saved contexts and its triggers.
 */
package com.fenrerio.xmlman.in;

import java.util.ArrayList;

public class TargetPathState {

  protected boolean iActive = false;
  protected boolean iRequiresDeactivation = false;
  protected boolean iRequiresClear = false;
  protected PathContext iPathContext = null;
  protected ArrayList iPathContextList = new ArrayList();
  protected ArrayList iTriggerList = new ArrayList();

  public String toString() {
    return "pc:"+iPathContext+" pcl:"+iPathContextList;
  }
}
