/*
 * Keeps the target path a trigger is bound to and routes each execute call, for a start point or
 * an end point, to the subclass's executeImpl of the same shape, passing every argument through
 * unchanged.
 */
package com.fenrerio.xmlman.in;

/**
 * Holds the target path of a trigger and passes each execute on to the matching executeImpl.
 */
public abstract class TriggerSupport implements Trigger {

  /**
   * Null until setTargetPath is called; neither execute reads it, since each takes its path as an
   * argument.
   */
  protected TargetPath iTargetPath = null;

  public void execute(TargetPath aPath,
                      StartPoint aStart,
                      DocContext aDocContext,
                      boolean aMatched) {
    executeImpl(aPath, aStart, aDocContext, aMatched);
  }

  public void execute(TargetPath aPath,
                      EndPoint aEnd,
                      DocContext aDocContext,
                      boolean aMatched) {
    executeImpl(aPath, aEnd, aDocContext, aMatched);
  }

  public void setTargetPath(TargetPath aPath) { iTargetPath = aPath; }
  public TargetPath getTargetPath() { return iTargetPath; }

  protected abstract void executeImpl(TargetPath aPath, StartPoint aStart,
                                      DocContext aDocContext, boolean aMatched);

  protected abstract void executeImpl(TargetPath aPath, EndPoint aEnd,
                                      DocContext aDocContext, boolean aMatched);
}
