/*
 * Callback invoked on a start point or an end point with a TargetPath, the document context and a
 * matched flag; it also holds its own TargetPath.
 */
package com.fenrerio.xmlman.in;

public interface Trigger {

  public void execute(TargetPath aPath,
                      StartPoint aStart,
                      DocContext aDocContext,
                      boolean aMatched);

  public void execute(TargetPath aPath,
                      EndPoint aEnd,
                      DocContext aDocContext,
                      boolean aMatched);


  public void setTargetPath(TargetPath aPath);
  public TargetPath getTargetPath();

}
