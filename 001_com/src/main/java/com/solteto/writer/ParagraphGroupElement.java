/*
 * Reads the destination with value 262 into a NodeState and attaches it to the document's lists.
 * enterDestination creates the group, numbered one past the existing groups. handleAttribute sets
 * its index and depth from \ipgp and \itap and forwards every other token first to the nested
 * paragraph handler, then to the border handler. Because the nested handler receives this object
 * as its RtfStyleContext, getContent points it at the group's attributes. exitDestination moves
 * the paragraph indents and spacing to keys 1592 to 1595, which ParagraphGroupTableWriter reads,
 * and then stores the group.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

/**
 * Paragraph group element.
 */
class ParagraphGroupElement extends DestinationHandler implements RtfStyleContext {

  // -- Fields -- //

  private static final AttributeIndex KEY_PAIR = new AttributeIndex("\\ipgp", "\\itap");

  /**
   * Created by enterDestination, so attribute tokens are expected only after a 262 destination has
   * been entered.
   */
  private NodeState paragraphGroup;
  private ParagraphControlHandler nestedHandler;
  private BorderHandler fallbackHandler;

  // -- Constructor -- //

  ParagraphGroupElement(RtfWriterContext context) {
    super(context);
    nestedHandler = new ParagraphControlHandler(context, this);
    fallbackHandler = new BorderHandler(context);
  }

  /**
   * Moves a value from one property key to another.
   */
  private static void moveProperty(AttributeSet2 attributes, int oldKey, int newKey) {
    // The value is copied only when present, and the old key is removed in every case.
    attributes.setIfNotNull(newKey, attributes.getRawValue(oldKey));
    attributes.remove(oldKey);
  }

  @Override
  DestinationHandler findHandler(Keyword token) {
    switch (token.getValue()) {
      // Only the 262 destination is claimed; every other keyword is left to other handlers.
      case 262:
        return this;
    }
    return null;
  }

  @Override
  void exitDestination() throws IOException {
    if (currentType().getValue() == 262) {
      // Move paragraph indents and spacing to the group keys
      PropertyMigrator.migrate(paragraphGroup.getAttributes());
      // Left and right indents and space before and after move to keys 1592, 1593, 1594 and 1595.
      moveProperty(paragraphGroup.getAttributes(), 1160, 1592);
      moveProperty(paragraphGroup.getAttributes(), 1150, 1593);
      moveProperty(paragraphGroup.getAttributes(), 1200, 1594);
      moveProperty(paragraphGroup.getAttributes(), 1220, 1595);
      // Store group
      paragraphGroup.clearDefaults();
      reader.getDocument().getLists().attach(paragraphGroup);
    }
  }

  @Override
  void enterDestination(RtfToken token) {
    // With two groups already attached, the new group is numbered 3.
    if (currentType().getValue() == 262) {
      // New group, numbered after the existing ones
      paragraphGroup = new NodeState(reader.getDocument().getLists().size() + 1);
    }
  }

  @Override
  void handleAttribute(RtfToken token) throws IOException {
    // Index 0 of KEY_PAIR is \ipgp and index 1 is \itap.
    switch (KEY_PAIR.indexOf(token.getString())) {
      case 0:
        paragraphGroup.setIndex(token.readNumber());
        break;
      case 1:
        paragraphGroup.setDepth(token.readNumber());
        break;
      default:
        // The border handler sees a token only when the paragraph control handler reports that it
        // did not handle it.
        if (!nestedHandler.handle(token)) // Nested handler first
          fallbackHandler.handle(token);
    }
  }

  @Override
  public TextStyle getOwner() {
    // The group has no owning text style; only getContent supplies a target.
    return null;
  }

  @Override
  public ParagraphProperties getContent() {
    return paragraphGroup.getAttributes();
  }
}
