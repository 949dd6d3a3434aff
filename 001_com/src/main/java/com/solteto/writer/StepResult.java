/*
 * Holds a field handler's answer. FieldHandlerChain passes the request on for action 0 and stops
 * on actions 1 and 2.
 */
package com.solteto.writer;

class StepResult {
  /**
   * Shared result with no request, action 0, both flags false and depth 0.
   */
  static StepResult EMPTY = new StepResult((Field) null, 0, false, false, 0);
  private Field request;
  private int action;
  private boolean halt;
  private boolean skip;
  private int depth;

  StepResult(Field result, int action, boolean halt, boolean skip, int depth) {
    this.request = result;
    this.action = action;
    this.halt = halt;
    this.skip = skip;
    this.depth = depth;
  }

  Field getRequest() {
    return this.request;
  }

  int getAction() {
    return this.action;
  }

  boolean isHalt() {
    return this.halt;
  }

  boolean isSkip() {
    return this.skip;
  }

  int getDepth() {
    return this.depth;
  }
}
