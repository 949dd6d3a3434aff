package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.IntPoint;
import app.chart.ListUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Box that groups the layout nodes of one line inside a table cell. The int fields use 0x80000000
 * (Integer.MIN_VALUE) to mean "not set".
 */
class LineBox extends ElementNode {
  private int level;
  private boolean collapsed;
  private CellBounds cache;
  private LineBoxMetrics metrics;
  private InlineItem startNode;
  private InlineItem endNode;
  private int startPos;
  private int endPos;
  private int fixedLength;
  private int topSpace;

  LineBox() {
    // getIndex2 and getWidthOrDefault test for exactly this value, so a real value of
    // Integer.MIN_VALUE would be read as unset.
    startPos = 0x80000000;
    endPos = 0x80000000;
    fixedLength = 0x80000000;
  }

  /**
   * Width from the leftmost node start to the rightmost node end. Tab nodes and hidden nodes of
   * type 25604 are skipped. Example: nodes spanning 10..40 and 50..90 give 90 - 10 = 80.
   */
  static int measureSpan(LineBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    InlineItem node = box.getFirstNode();
    // The starting extremes make the first counted node set both bounds.
    int maxRight = 0x80000000;
    int minLeft = 0x7fffffff;
    while (node != null) {
      // && binds tighter than ||, so the hidden check applies only to type 25604.
      if (!(ElementTypes.isTabType(node.hasNoStyle()) || node.hasNoStyle() == 25604 && node.getStyle().isHidden())) {
        minLeft = Math.min(minLeft, node.getLeft());
        maxRight = Math.max(maxRight, node.getLeft() + node.getRight());
      }

      node = node.findContainer();
    }

    // minLeft still at MAX_VALUE means no node was counted, so the last node's right edge is returned
    // instead.
    return minLeft == 0x7fffffff ? box.getLastNode().getRight() : maxRight - minLeft;
  }

  // Walks back to the first preceding box that belongs to the same cell.
  private LineBox findFirstInCell() {
    LineBox first = this;
    while (true) {
      LayoutElement prevElement = first.previous;
      // Only flag 32 marks a LineBox (see getFlags), and the cast below depends on that.
      if (prevElement == null || prevElement.getFlags() != 32) {
        return first;
      }
      LineBox prevBox = (LineBox) prevElement;
      if (prevBox.getContainer2() != getContainer2()) {
        return first;
      }
      first = prevBox;
    }
  }

  @Override
  boolean isRoot() {
    // Right-to-left paragraph (key 1560, bidi): bit 4096, where the format's defaults and
    // CellFactory store it. Bit 32 holds widow control (key 1470), which is on by default.
    return getContainer2().getStyle().isTextDirection();
  }

  @Override
  void clearLayoutData() {
  }

  /**
   * Position relative to the first box of the same-cell run, plus that box's width. Example: the
   * first box is at 100 with fixedLength 20 and this box is at 130, giving 130 - 100 + 20 = 50.
   * Without a fixed length the first box's position is added instead.
   */
  int getOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LineBox firstInCell = findFirstInCell();
    int width = firstInCell.getWidthOrDefault();
    return this.getTop() - firstInCell.getTop() + width;
  }

  /**
   * Where the next line of the paragraph would start in the same terms as getOffset: this box's
   * offset plus its whole extent (space before, height, space after). computeListLevel takes the
   * smaller of this and the following line's own offset, so a line pushed down by a float is
   * anchored where it would have stood.
   */
  int getSpacing() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return this.getOffset() + this.getNextHeight();
  }

  int getWidthOrDefault() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean n2Bool = (this.fixedLength != 0x80000000  ? 1:0) != 0;
    // Falls back to the position until setFixedLength has stored a value.
    return n2Bool ? this.fixedLength : this.getTop();
  }

  boolean canMerge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Both boxes must be continued, share the line and position, and the next box must end at or
    // before this box's left edge.
    return isContinued() && (this.getNext4() != null && this.getNext4().isContinued() && this.getOwner() == this.getNext4().getOwner() && this.getTop() == this.getNext4().getTop() && (this.getNext4().getLeft() + this.getNext4().getRight() <= this.getLeft()));
  }

  /**
   * True when this box goes on the visual line of the box that holds the run before its first run
   * (a later segment of a line that a float cut): same paragraph, same owner, placed at that box's
   * top and clear of it sideways, either from the end of its content on (where layoutPosition puts
   * a continuation) or wholly before its left edge (a reversed line, as canMerge tests). A box not
   * yet placed (top unset) is never continued, nor is a line below another (the two overlap).
   */
  boolean isContinued() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LineBox preceding = this.getFirstNode() == null ? null : this.getPrecedingBox();
    if (preceding == null || preceding == this || preceding.getContainer2() != this.getContainer2() || preceding.getOwner() != this.getOwner() || this.getTop() == Integer.MIN_VALUE || preceding.getTop() != this.getTop()) {
      return false;
    }
    return this.getLeft() >= preceding.getLeft() + preceding.getLastNode().getLeft() + preceding.getLastNode().getRight() || this.getLeft() + this.getRight() <= preceding.getLeft();
  }

  /**
   * Moves forward while the current box can merge with its next one. Returns this box when it
   * cannot merge, and never returns null.
   */
  LineBox findLastMergeable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LineBox last;
    LineBox candidate = this;
    do {
      last = candidate;
      candidate = candidate.getNext4();
    } while (last.canMerge() && candidate != null && candidate.isContinued());
    return last;
  }

  /**
   * Moves back while the previous box is continued and can merge with its own next box. Returns
   * this box when none qualifies.
   */
  LineBox findFirstMergeable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LineBox first;
    LineBox candidate = this;
    do {
      first = candidate;
      candidate = candidate.getPrev4();
    } while ((candidate != null) && candidate.isContinued() && candidate.canMerge());
    return first;
  }

  TableCell getContainer2() {
    return ((TableCell)this.getDelegate());
  }

  LineBox getPrev4() {
    return ((LineBox)this.previous);
  }

  LineBox getNext4() {
    return ((LineBox)this.next);
  }

  InlineItem getFirstNode() {
    return ((InlineItem)this.getNextSibling());
  }

  /**
   * A start node set by setStartNode overrides the first sibling. Null means "use the first
   * sibling".
   */
  InlineItem getStart() {
    return startNode == null ? this.getFirstNode() : startNode;
  }

  InlineItem getEnd() {
    return endNode == null ? this.getLastNode() : endNode;
  }

  InlineItem getLastNode() {
    return ((InlineItem)this.getPreviousSibling());
  }

  @Override
  boolean isLastInParent() {
    return this.getLastNode().getPreviousLinked() == null;
  }

  /**
   * Collects nodes from the start node for as long as they still belong to this box. The list is
   * reversed when the cell settings are reversed.
   */
  ArrayList collectNodes() {
    InlineItem node = this.getStart();
    ArrayList aList = new ArrayList<>();

    while ((node != null) && (this == node.getBlockBox())) {
      ListUtils.add(aList, node);
      node = node.getPreviousLinked();
    }

    if (isRoot()) {
      Collections.reverse(aList);
    }
    return aList;
  }

  LineBoxMetrics getMetrics() {
    // Created lazily. copyNode drops it so that a copy never shares metrics with its source.
    if (metrics == null) {
      metrics = new LineBoxMetrics();
    }

    return metrics;
  }

  @Override
  int getFlags() {
    return 32;
  }

    void setStartNode(InlineItem value) {
    startNode = value;
  }

    void setMetrics(LineBoxMetrics value) {
    metrics = value;
  }

  int getTopSpace() {
    return topSpace;
  }

  void setTopSpace(int value) {
    topSpace = value;
  }

  @Override
  boolean layoutPass(int flags) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean bool;
    if (this.isFlagged()) {
      bool = true;
    } else {
      // Bit 1 of the pass flags requests a reset of the merge run before the normal pass.
      if ((flags & 1) != 0) {
        // Reset every box of the mergeable run, walking back from its last box.
        LineBox box;
        // Empty body. This only advances box to the last box of the run.
        for (box = this; box.canMerge(); box = box.getNext4()) {
        }

        LineBox stop = this.findFirstMergeable();
        if (box != stop) {
          // Stop just before the first box so that it is reset as well.
          stop = stop.getPrev4();
        }

        // If this box neither merges forward nor has a mergeable predecessor, box and stop are both
        // this box and nothing changes.
        while (box != stop) {
          box.setHidden(false);
          // A null aps lets getApsProperty lay the box out again on its next access.
          box.setAps(((ChartElement)null));
          box = box.getPrev4();
        }
      }

    bool = super.layoutPass(flags);
    }

    return bool;
  }

  CellBounds getCache() {
    if (cache == null) {
      cache = new CellBounds(this);
    }

    return cache;
  }

  int getLevel() {
    return level;
  }

  boolean isCollapsed() {
    return collapsed;
  }

  /**
   * True when the line starts inside its owner but its extent (space before, height, space after)
   * runs past the owner's bottom, as fitsBeforePrevious measures a line against it.
   */
  boolean isClipped() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return this.getTop() != Integer.MIN_VALUE && this.getTop() < this.getOwner().getBottom() && this.getTop() + this.getNextHeight() > this.getOwner().getBottom();
  }

  /**
   * True when the line starts at or below its owner's bottom, so all of it belongs to the next
   * page or column.
   */
  boolean isCarriedOver() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return this.getTop() != Integer.MIN_VALUE && this.getTop() >= this.getOwner().getBottom();
  }

  /**
   * True when the line sits in an owner box; LineNode reads the owner's kind only then.
   */
  boolean isNested() {
    return this.getOwner() != null;
  }

  boolean isInlineBox() {
    return this.getOwner().getFlags() == 16;
  }

  LineBox getFollowingBox() {
    return this.getLastNode().getPreviousLinked() != null ? this.getLastNode().getPreviousLinked().getBlockBox() : null;
  }

  LineBox getPrecedingBox() {
    return this.getFirstNode().getNextLinked() != null ? this.getFirstNode().getNextLinked().getBlockBox() : null;
  }

  InlineItem findTrailingNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return InlineItemCursor.findNextNode(this.getLastNode(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
  }

  InlineItem findLeadingNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return InlineItemCursor.findNextNode(this.getFirstNode(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), true, false);
  }

  boolean hasOnlyBreakMarkers() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean bool = true;

    // Type 0 nodes are passed over, and the first other node decides the result. True for no
    // nodes, only type 0 nodes, or a first real node of type 21779/21788.
    for(InlineItem node = this.getFirstNode(); node != null; node = node.getPreviousLinked()) {
      switch(node.hasNoStyle()) {
        case 0:
          break;
        case 21779:
        case 21788:
          return bool;
        default:
          return false;
      }
    }

    return bool;
  }

  boolean isEmptyContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // True when every node has type 0 or a section type, including when there are no nodes.
    for(InlineItem node = this.getFirstNode(); node != null; node = node.findContainer()) {
      if (node.hasNoStyle() != 0 && !ElementTypes.isSectionType(node.hasNoStyle())) {
        return false;
      }
    }

    return true;
  }

  boolean isBoxedElement() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Every guard must hold before the previous node is inspected. Otherwise the result is false.
    if (this.getDelegate() != null && this.getOwner() != null && this.getNextSibling() != null && this.isEmptyContent() && this.getFirstNode().getNextLinked() != null) {
      if (this.getDelegate().getLastChild() == null) {
        return false;
      } else if (this.getFirstNode().getNextLinked().hasNoStyle() != 21537) {
        return false;
      } else {
        StoryBase paintAncestor = this.getDelegate().findPaintAncestor();
        // A story of either of these kinds, or a detached box, never counts.
        return !(paintAncestor instanceof PartResolver ) && !(paintAncestor instanceof StoryLocator ) && !isDetached();
      }
    } else {
      return false;
    }
  }

    public boolean endsWithBreak() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    InlineItem node = this.getLastNode();
    // A trailing note is stepped over so that the node before it decides.
    if (!ElementTypes.isHiddenTab(node.hasNoStyle())) {
      if (ElementTypes.isNoteType(this.getLastNode().hasNoStyle())) {
        node = InlineItemCursor.findNextNode(node.getNextLinked(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
      }
    }

    // True only for a final node that is a hidden tab or of type 10528. False when no node is
    // found.
    return node == null || !ElementTypes.isHiddenTab(node.hasNoStyle()) && 10528 != node.hasNoStyle() ? false : true;
  }

    boolean hasTrailingMark() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean bool = false;
    if (this.findTrailingNode() != null) {
      // 21586 falls through into default, so both mark types return true.
      switch(this.findTrailingNode().hasNoStyle()) {
        case 21586:
        case 21595:
          bool = true;
        default:
          return bool;
      }
    } else {
      return bool;
    }
  }

  /**
   * The leading node must be a hidden tab. If nothing box-like follows, the result is true.
   */
  boolean fitsBeforePrevious() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    InlineItem leading = this.findLeadingNode();
    if (!ElementTypes.isHiddenTab(leading.hasNoStyle())) {
      return false;
    } else {
      LayoutElement nextElement = this.getNextSibling3();
      if (nextElement == null) {
        return true;
      } else if (nextElement.getFlags() != 32) {
        return true;
      } else {
        // The wrap list of the line's float bounds (FlowBounds.getItems: a cell's left list, else
        // the page's top span), read without creating it.
        LayoutList spans = ((LineBox)nextElement).isInlineBox() ? ((CellLayout)nextElement.getOwner()).leftListOrCreate(false) : nextElement.asTextNode().getTopSpanOrCreate(false);
        boolean bool = (spans == null || spans.size() == 0  ? 1:0) != 0;
        // Spacing is subtracted only when the next box has no layout items.
        int spaceBefore = bool ? ((LineBox)nextElement).getMetrics().spaceBefore : 0;
        int nextTop = nextElement.getTop();
        // Example: position 40, height 30 and spacing 5 give 65. The result is true only if the
        // line is taller than 65.
        return nextTop + nextElement.getBottom() - spaceBefore >= this.getOwner().getBottom() ? false : true;
      }
    }
  }

  boolean hasFollowingBreak() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    InlineItem trailing = this.findTrailingNode();
    if (trailing == null) {
      return false;
    } else {
      InlineItem following = InlineItemCursor.findNextNode(trailing.getNextLinked(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
      return following != null && following.hasNoStyle() == 10528;
    }
  }

  /**
   * True when this box has content beyond break markers and every later box holds only break
   * markers, or no later box exists.
   */
  boolean isLeadingOnLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (this.hasOnlyBreakMarkers()) {
      return false;
    } else {
      LineBox box;
      for(box = this.getNext4(); box != null && box.hasOnlyBreakMarkers(); box = box.getNext4()) {
      }

      return box == null;
    }
  }

    int getIndex2()  throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The unset end position triggers a layout update of the owner node. If the update still
    // leaves it unset, the sentinel is returned.
    if (endPos == 0x80000000) {
      this.getContainer2().getOwnerNode().resolveColumns();
    }

    return endPos;
  }

  boolean hasVisibleContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    for(InlineItem node = this.getFirstNode(); node != null; node = node.findContainer()) {
      if ((node.isWrapping() || node.isTableCell()) && !ElementTypes.isTabType(node.hasNoStyle())) {
        return true;
      }
    }

    return false;
  }

  boolean isSpecial() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return this.isRoot() || this.hasVisibleContent();
  }

  boolean hasCustomStart() {
    return this.startNode != null || this.getFirstNode().hasCellBinding();
  }

  @Override
  int getNextHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The line's whole extent: space before (topSpace, which TextLayout and LineNode add above the
    // text), the line height (bottom) and space after (set on the paragraph's last line only).
    int height = this.getBottom();
    return height == Integer.MIN_VALUE ? height : this.topSpace + height + this.getMetrics().spaceAfter;
  }

  boolean isOverflowing() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // All conditions must hold, including that the cell's last child is a TextBlock and the cell
    // settings are not locked: the end-of-cell mark's cell format (FrameStyle, which
    // SpanBuilder.createPageSpan gives the 21577 mark) without hideMark (3220), the flag
    // RowBox.hasLeadingBreak reads from the same mark.
    return this.startsNewRun() && this.endsRun() && this.findLeadingNode().hasNoStyle() == 21577 && this.getContainer2().getLastChild() instanceof TextBlock && !((BreakField) this.findLeadingNode()).getStyleBits().isLocked();
  }

  LineBox findEnclosingBlock() {
    LineBox box = this;

    // Returns null when no earlier box starts a block or ends a run.
    while ((box != null) && (!box.startsNewRun() && !box.endsRun())) {
      box = box.getPrev4();
    }

    return box;
  }

  int getIndentLevel() {
    if (this.getOwner() == null) {
      return 0;
    } else if (this.getOwner().getFlags() == 16 && this.getRoot().getDocument().getFontTable().getDoNotSnapToGridInCell()) {
      // Lines in a table cell keep off the section's line grid when the document sets the
      // compat option doNotSnapToGridInCell.
      return 0;
    } else if (!this.getContainer2().getStyle().isOverflowPunctuation()) {
      // The paragraph's snapToGrid (key 1260), which CellFactory sets into bit 512.
      return 0;
    } else {
      LayoutBox flaggedBox = (LayoutBox) this.findWithFlag(2);
      if (flaggedBox == null) {
        return 0;
      } else {
        SectionFormat format = flaggedBox.getLayout().getSectionFormat();
        // The section's line grid: grid type (key 2430, stored by setPageNumberStart) 1 or 2
        // carries the line pitch (key 2170, stored by setSectionStart). Other types yield 0.
        switch(format.getBottomBorder()) {
          case 1:
          case 2:
            return format.getRightValue();
          default:
            break;
        }

        return 0;
      }
    }
  }

    void setEndNode(InlineItem value) {
    this.endNode = value;
  }

    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Aps is rebuilt only when none is stored. It stays null when this box leads with type 21577
    // and the preceding box trails with type 21595. The null check on the previous node guards the
    // chained call.
    if (super.getApsProperty() == null && (21577 != this.findLeadingNode().hasNoStyle() || this.getFirstNode().getNextLinked() == null || 21595 != this.getFirstNode().getNextLinked().getBlockBox().findTrailingNode().hasNoStyle())) {
      LayoutVisitor visitor = new LayoutVisitor(this);
      (new TextLayout( this, IntPoint.ZERO)).layout( visitor);
      super.setAps(visitor.getResult());
    }

    return super.getApsProperty();
  }

  void setFixedLength(int value) {
    this.fixedLength = value;
  }

    void setCollapsed(boolean value) {
    collapsed = value;
  }

    void setLevel(int value) {
    level = value;
  }

    void setEndPos(int value) {
    endPos = value;
  }

    void detachFrom(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    element.getNext().removeFrom(null);
  }

    @Override
    boolean isVisible() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The first line of a paragraph with page break before (key 1060, bit 8) and content, in a
    // story that allows breaks: ModeResolver gives it mode 6 (to the next page) outside cells.
    return super.isVisible() && !this.isEmptyContent() ? this.getContainer2().getStyle().isPageBreakBefore() : false;
  }

  @Override
  protected FloatPlacement hasNoStyle() {
    // Only the box that starts a run uses its own style. Later boxes use the document's.
    return this.startsNewRun() ? super.hasNoStyle() : this.getContainer2().getLeftFloats().hasNoStyle();
  }

  @Override
  ElementNode getPreviousSibling2() {
    if (this.next != null) {
      return ((ElementNode)this.next);
    } else {
      // With no next link, the first item of the delegate's following item is used. For a
      // StoryPartBase under a StoryLocator with an empty parent, the search descends through first children past empty
      // chains.
      LayoutItem child = this.getDelegate().getFirstChild();
      if (child == null && this.getOwnerNode() instanceof StoryPartBase  && this.getDelegate().getParent() instanceof StoryLocator && this.getDelegate().getParent().getFirstChild() != null) {
        ItemChain chain;
        for(chain = (ItemChain)this.getDelegate().getParent().getFirstChild(); chain != null && chain.isEmpty2(); chain = (ItemChain)chain.getFirstChild()) {
        }

        if (chain != null) {
          child = chain.getFirst();
        }
      }

      if (child != null) {
        // Kind 4 is a chain whose first entry supplies the item. Kind 32 supplies its item
        // directly, and other kinds give null.
        switch(child.getKind()) {
          case 4:
            ItemChain childChain = (ItemChain)child;
            return childChain.getFirst() == null ? null : (ElementNode)childChain.getFirst().getFirstItem();
          case 32:
            return (ElementNode)child.getFirstItem();
          default:
            break;
        }
      }

      return ((ElementNode)null);
    }
  }

  @Override
  ElementNode getNextSibling3() {
    if (this.previous != null) {
      return ((ElementNode)this.previous);
    } else {
      // Mirror of getPreviousSibling2, using last children and last items.
      LayoutItem child = this.getDelegate().getLastChild();
      if (child == null && this.getOwnerNode() instanceof StoryPartBase && this.getDelegate().getParent() instanceof StoryLocator && this.getDelegate().getParent().getLastChild() != null) {
        ItemChain chain;
        for(chain = (ItemChain)this.getDelegate().getParent().getLastChild(); chain != null && chain.isEmpty2(); chain = (ItemChain)chain.getLastChild()) {
        }

        if (chain != null) {
          child = chain.getLast();
        }
      }

      if (child != null) {
        switch(child.getKind()) {
          case 4:
            ItemChain childChain = (ItemChain)child;
            return (ElementNode)((childChain.getLast() != null ? childChain.getLast().getLastItem() : null));
          case 32:
            return (ElementNode)child.getLastItem();
          default:
            break;
        }
      }

      return ((ElementNode)null);
    }
  }

  @Override
  LayoutElement copyNode() {
    // Cached bounds and metrics are dropped so the copy builds its own. Level and collapsed
    // restart at their defaults.
    LineBox copy = (LineBox)super.copyNode();
    copy.cache = null;
    copy.metrics = null;
    copy.level = 0;
    copy.collapsed = false;
    return copy;
  }

   @Override
   void adjustFlags(int position) {

        // Stored in startPos, which getWrapHeight returns.
        startPos = position;
    }

   @Override
   int getBottomBoundary() {
   // Example: ascent 12 and descent 4 give 16. Metrics are created on demand, so this never fails
   // on a missing object.
   return getMetrics().ascent + getMetrics().descent;
  }

    @Override
    int getWrapHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Falls back to the line's whole height until adjustFlags has stored a value (nothing does).
        return startPos != 0x80000000 ? startPos : this.getNextHeight();
    }

}
