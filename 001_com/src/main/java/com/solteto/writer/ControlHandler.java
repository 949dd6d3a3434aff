package com.solteto.writer;

import java.io.IOException;

/**
 * Base class for control words whose semantics are defined by subclasses.
 */
abstract class ControlHandler {
  private RtfWriterContext writer;

  ControlHandler(RtfWriterContext writer) {
    this.writer = writer;
  }

  /**
   * Returns true when the token was consumed.
   */
  protected abstract boolean handleControl(RtfToken sym) throws IOException;

  protected RtfWriterContext getWriter() {
    return writer;
  }

  protected abstract boolean handleKeyword(RtfToken sym) throws IOException;

  boolean handle(RtfToken sym) throws IOException {
    // Tries the control-word table first, then the keyword lookups.
    return handleControl(sym) || handleKeyword(sym);
  }
}
