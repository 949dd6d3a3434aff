package com.solteto.writer;

import java.io.IOException;

/**
 * A {@link Chainable} node that is copied together with a deep copy of its content.
 */
class CloneableNode implements Chainable, Cloneable {
  /**
   * Every copy made by advance gets its own deep copy of this, while the label is shared between
   * copies.
   */
  private ParentElement content;
  private String label;

  /** Returns the content of the node. */
  ParentElement getContent() {
    return content;
  }

  /** Sets the content of the node. */
  void setContent(ParentElement value) {
    content = value;
  }

  /** Associates an identifying label with the node. */
  void setLabel(String value) {
    label = value;
  }

  /** Returns the label identifying the node instance. */
  String getLabel() {
    return label;
  }

  /**
   * Returns a shallow copy of this instance made by {@code Object.clone()}.
   */
  protected Object copyObject() {
    // The class implements Cloneable, so this exception is not expected; it is rethrown unchecked
    // rather than declared.
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Returns false. (Overrides {@link Chainable#isTerminal()}.) */
  @Override
  public boolean isTerminal() {
    return false;
  }

  /**
   * Returns a copy of this node holding a deep copy of its content (overrides
   * {@link Chainable#advance()}).
   */
  @Override
  public Chainable advance() throws IOException {
    // At this point the shallow copy still references the original content.
    CloneableNode result = (CloneableNode) copyObject();
    // Give the copy its own content.
    result.content = (ParentElement) content.deepClone(true);
    return result;
  }
}
