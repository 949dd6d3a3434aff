/*
 * Base for destinations that end up as a field. handleDefault opens a field start and writes the
 * subclass's instruction. createField later adds the subclass content, closes the instruction, and
 * then fixes the argument's markup and quoting. handleDefault must run first, because createField
 * reads the start marker it saved.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

abstract class EntryFieldHandler extends BodyHandler {

  /**
   * Field start saved by handleDefault; it is null until that method runs.
   */
  private FieldStartMarker currentParagraph;

  protected EntryFieldHandler(RtfWriterContext context) {
    super(context);
  }

  protected abstract void writeContent() throws IOException;

  protected abstract String getInstruction();

  protected void handleDefault(RtfToken token) throws IOException {
    currentParagraph = getWriter().pushGroupKn();
    getWriter().appendText(getInstruction());
  }

  protected void createField() throws IOException {
    // The range is fixed before the separating space and the content are appended, and it begins
    // two nodes after the field start.
    BookmarkRange range = new BookmarkRange(currentParagraph.getNextNode().getNextNode(), getWriter().currentNode().getEndNode());
    getWriter().appendText(" ");
    writeContent();
    FieldEndMarker paragraph = getWriter().buildFieldInstruction();
    // In a nested field (another field's marker is still open, FieldInstructionHandler's test),
    // every record source between the start and end markers gets key 130 (hidden) and the argument
    // keeps its escapes for the enclosing field's code; otherwise the range is walked (unescaped).
    if (getWriter().currentGroupToken() != null) {
      Iterator iterator = new BookmarkRange(currentParagraph, paragraph).iterator();
      while (iterator.hasNext()) {
        RecordSource record = (RecordSource) Casts.cast((AbstractNode) iterator.next(), RecordSource.class);
        if (record != null) {
          record.getRecords().setOwnValue(BoolExpr.TRUE);
        }
      }
    } else {
      BookmarkRangeWalker.walk(range, currentParagraph, new ObjectTable(range, true));
    }
    String inner = PlainTextExtractor.extractText(range);
    // For example, argument text My Doc has whitespace and no quotes, so both quotes are added to
    // give "My Doc". "My Doc gets only the closing quote. Doc, or any text already wrapped in
    // quotes, is left as is.
    boolean hasLeft = inner.startsWith("\"");
    boolean hasRight = inner.endsWith("\"");
    // wrap the field argument in quotes when it needs them
    if ((!hasLeft || !hasRight) && Strings.containsWhitespace(inner)) {
      if (!hasLeft) {
        AbstractNode stopNode = range.getEnd().getNode().getNextNode();
        AbstractNode rightNode = range.getStart().getNode();
        // Walks forward from the range start to the first RecordSource, stopping past the range
        // end; the opening quote copies that source's text style.
        while (rightNode != null && !(rightNode instanceof RecordSource)) {
          rightNode = rightNode.getNextNodeAfter(stopNode);
        }
        TextNode textNode = new TextNode(getDocument(), "\"", (TextStyle)((RecordSource) rightNode).getRecords().copy());
        rightNode.getParentNode().insertBefore(textNode, rightNode);
      }
      if (!hasRight) {
        AbstractNode stopNode = range.getStart().getNode().getPreviousNode();
        AbstractNode leftNode = range.getEnd().getNode();
        // Walks backward from the range end to the last RecordSource, so the closing quote is
        // inserted after it with the same style.
        while (leftNode != null && !(leftNode instanceof RecordSource)) {
          leftNode = leftNode.getPreviousNodeSkipping(stopNode);
        }
        TextNode textNode = new TextNode(getDocument(), "\"", (TextStyle)((RecordSource) leftNode).getRecords().copy());
        leftNode.getParentNode().insertAfter(textNode, leftNode);
      }
    }
  }

}
