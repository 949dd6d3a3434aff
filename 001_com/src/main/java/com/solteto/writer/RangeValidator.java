/*
 * Pairs comment and editable-range markers by key during a document walk and removes those it
 * cannot pair. Each visit method looks up, or lazily creates, a LinkedRange or ResourceSlot for
 * the node's key. It then either stores the node in a free slot or removes it and returns 1, so
 * the caller can count removals. validate must run after the walk: it reports each incomplete
 * group through reporter and releases it.
 */
package com.solteto.writer;

import app.chart.IntObjectMap;

class RangeValidator {
  /**
   * Comment groups, keyed by the number or index that the comment and range nodes carry.
   */
  private IntObjectMap comments = new IntObjectMap();
  private IntObjectMap editableRanges = new IntObjectMap();
  private DocumentBase document;
  private ElementHandler reporter;

  /**
   * Creates the group on first use with an id from document.nextFlag(), so the start, end and
   * comment nodes for one key meet in the same group whatever order they arrive in.
   */
  private LinkedRange getComment(int key) {
    LinkedRange result = (LinkedRange) comments.get(key);
    if (result == null) {
      result = new LinkedRange();
      result.index = document.nextFlag();
      comments.add(key, result);
    }
    return result;
  }

  /**
   * With no reporter, messages are dropped and only the repair happens.
   */
  private void reportError(String message) {
    if (reporter != null) {
      WarningSource err = new WarningSource(0x1000000, 0, message);
      reporter.handle(err);
    }
  }

  private ResourceSlot getEditableRange(int key) {
    ResourceSlot result = (ResourceSlot) editableRanges.get(key);
    if (result == null) {
      result = new ResourceSlot();
      result.id = document.nextFlag();
      editableRanges.add(key, result);
    }
    return result;
  }

  private void checkEditableRanges() {
    for (ResourceSlot range: (Iterable<ResourceSlot>) editableRanges.iterable()) {
      if (range.hasPrimary() && !range.hasSecondary()) {
        reportError("EditableRangeStart without corresponding EditableRangeEnd was removed.");
        range.releaseHandles();
      }
      if (!range.hasPrimary() && range.hasSecondary()) {
        reportError("EditableRangeEnd without corresponding EditableRangeStart was removed.");
        range.releaseHandles();
      }
      range.notifyHandles();
    }
  }

  /**
   * Every group goes through the four checks in turn, and each failed check adds a warning and
   * calls release. Afterwards the comment node, if any, is marked resolved only when both ends are
   * present, and apply runs for each group.
   */
  private void checkComments() {
    for (LinkedRange group: (Iterable<LinkedRange>) comments.iterable()) {
      if (group.hasStart() && !group.hasEnd()) {
        reportError("CommentStart without corresponding CommentEnd was removed.");
        group.release();
      }
      if (!group.hasStart() && group.hasEnd()) {
        reportError("CommentEnd without corresponding CommentStart was removed.");
        group.release();
      }
      if (group.lineNode == null && group.hasStart() && group.hasEnd()) {
        reportError("CommentRange without corresponding Comment was removed.");
        group.release();
      }
      if (group.isRangeEmpty()) {
        reportError("Comment with empty CommentRange was removed.");
        group.release();
      }
      if (group.lineNode != null) {
        group.lineNode.setResolved(group.hasStart() && group.hasEnd());
      }
      group.apply();
    }
  }

  /**
   * The first comment seen for a number becomes the group's lineNode. Later comments with the same
   * number get a fresh id from nextFlag instead and stay outside this group; 0 is returned in both
   * cases.
   */
  int visitComment(Comment value) {
    value.refresh();
    int key = value.getNumber();
    LinkedRange result = getComment(key);
    if (result.lineNode != null) {
      int newKey = document.nextFlag();
      value.setId(newKey);
    } else {
      result.lineNode = value;
    }
    return 0;
  }

  /**
   * Kept as endNode only when the group already reports a start and no end; otherwise the node is
   * removed and 1 is returned.
   */
  int visitCommentStart(RangeStart value) {
    int key = value.getIndex();
    LinkedRange group = getComment(key);
    int result = 0;
    if (!group.hasEnd() && group.hasStart()) {
      group.endNode = value;
    } else {
      value.remove();
      ++result;
    }
    return result;
  }

  /**
   * Removed when the group already has a start, otherwise stored as startNode. Because
   * visitCommentStart keeps a node only once hasStart is true, the order of these visits matters
   * for which markers survive.
   */
  int visitCommentEnd(RangeEnd value) {
    int key = value.getIndex();
    LinkedRange group = getComment(key);
    int result = 0;
    if (group.hasStart()) {
      value.remove();
      ++result;
    } else {
      group.startNode = value;
    }
    return result;
  }

  /**
   * Keyed by getValue(); kept as secondary only when the slot has a primary and no secondary,
   * otherwise removed with 1 returned.
   */
  int visitEditableStart(CounterNode value) {
    ResourceSlot range = getEditableRange(value.getValue());
    int result = 0;
    if (!range.hasSecondary() && range.hasPrimary()) {
      range.secondary = value;
    } else {
      value.remove();
      ++result;
    }
    return result;
  }

  /**
   * Keyed by getLevel(); the first node for a key becomes primary, and any later one is removed.
   */
  int visitEditableEnd(EditableRangeStartNode value) {
    ResourceSlot range = getEditableRange(value.getLevel());
    int result = 0;
    if (range.hasPrimary()) {
      value.remove();
      ++result;
    } else {
      range.primary = value;
    }
    return result;
  }

  /**
   * Call only after all visits, since any group still missing a partner at this point is reported
   * and released.
   */
  void validate() {
    checkComments();
    checkEditableRanges();
  }

  RangeValidator(DocumentBase document, ElementHandler reporter) {
    this.document = document;
    // Flags are reset here, before any getComment or getEditableRange call asks for nextFlag.
    document.resetFlags();
    this.reporter = reporter;
  }

}
