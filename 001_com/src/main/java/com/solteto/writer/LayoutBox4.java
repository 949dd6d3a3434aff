package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.IntPoint;
import app.chart.ListUtils2;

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
class LayoutBox4 extends ElementNode {
  private int level;
  private boolean collapsed;
  private CellBounds cache;
  private LineMetrics3 metrics;
  private LayoutBox2 startNode;
  private LayoutBox2 endNode;
  private int startPos;
  private int endPos;
  private int fixedLength;
  private int topSpace;

  LayoutBox4() {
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
  static int measureSpan(LayoutBox4 param1) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LayoutBox2 lb1 = param1.getFirstNode();
    // The starting extremes make the first counted node set both bounds.
    int n3 = 0x80000000;
    int n4 = 0x7fffffff;
    while (lb1 != null) {
      // && binds tighter than ||, so the hidden check applies only to type 25604.
      if (!(ElementTypes.isTabType(lb1.hasNoStyle()) || lb1.hasNoStyle() == 25604 && lb1.getStyle().isHidden())) {
        n4 = Math.min(n4, lb1.getLeft());
        n3 = Math.max(n3, lb1.getLeft() + lb1.getRight());
      }

      lb1 = lb1.findContainer();
    }

    // n4 still at MAX_VALUE means no node was counted, so the last node's right edge is returned
    // instead.
    return n4 == 0x7fffffff ? param1.getLastNode().getRight() : n3 - n4;
  }

  // Walks back to the first preceding box that belongs to the same cell.
  private LayoutBox4 findFirstInCell() {
    LayoutBox4 lb1 = this;
    while (true) {
      LayoutElement le1 = lb1.previous;
      // Only flag 32 marks a LayoutBox4 (see getFlags), and the cast below depends on that.
      if (le1 == null || le1.getFlags() != 32) {
        return lb1;
      }
      LayoutBox4 lb2 = (LayoutBox4) le1;
      if (lb2.getContainer2() != getContainer2()) {
        return lb1;
      }
      lb1 = lb2;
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
    LayoutBox4 lb1 = findFirstInCell();
    int n3 = lb1.getWidthOrDefault();
    return this.getTop() - lb1.getTop() + n3;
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
    LayoutBox4 lb1 = this.getFirstNode() == null ? null : this.getPrecedingBox();
    if (lb1 == null || lb1 == this || lb1.getContainer2() != this.getContainer2() || lb1.getOwner() != this.getOwner() || this.getTop() == Integer.MIN_VALUE || lb1.getTop() != this.getTop()) {
      return false;
    }
    return this.getLeft() >= lb1.getLeft() + lb1.getLastNode().getLeft() + lb1.getLastNode().getRight() || this.getLeft() + this.getRight() <= lb1.getLeft();
  }

  /**
   * Moves forward while the current box can merge with its next one. Returns this box when it
   * cannot merge, and never returns null.
   */
  LayoutBox4 findLastMergeable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LayoutBox4 lb1;
    LayoutBox4 lb2 = this;
    do {
      lb1 = lb2;
      lb2 = lb2.getNext4();
    } while (lb1.canMerge() && lb2 != null && lb2.isContinued());
    return lb1;
  }

  /**
   * Moves back while the previous box is continued and can merge with its own next box. Returns
   * this box when none qualifies.
   */
  LayoutBox4 findFirstMergeable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LayoutBox4 lb1;
    LayoutBox4 lb2 = this;
    do {
      lb1 = lb2;
      lb2 = lb2.getPrev4();
    } while ((lb2 != null) && lb2.isContinued() && lb2.canMerge());
    return lb1;
  }

  TableCell getContainer2() {
    return ((TableCell)this.getDelegate());
  }

  LayoutBox4 getPrev4() {
    return ((LayoutBox4)this.previous);
  }

  LayoutBox4 getNext4() {
    return ((LayoutBox4)this.next);
  }

  LayoutBox2 getFirstNode() {
    return ((LayoutBox2)this.getNextSibling());
  }

  /**
   * A start node set by setStartNode overrides the first sibling. Null means "use the first
   * sibling".
   */
  LayoutBox2 getStart() {
    return startNode == null ? this.getFirstNode() : startNode;
  }

  LayoutBox2 getEnd() {
    return endNode == null ? this.getLastNode() : endNode;
  }

  LayoutBox2 getLastNode() {
    return ((LayoutBox2)this.getPreviousSibling());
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
    LayoutBox2 lb1 = this.getStart();
    ArrayList aList = new ArrayList<>();

    while ((lb1 != null) && (this == lb1.getBlockBox())) {
      ListUtils2.add(aList, lb1);
      lb1 = lb1.getPreviousLinked();
    }

    if (isRoot()) {
      Collections.reverse(aList);
    }
    return aList;
  }

  LineMetrics3 getMetrics() {
    // Created lazily. copyNode drops it so that a copy never shares metrics with its source.
    if (metrics == null) {
      metrics = new LineMetrics3();
    }

    return metrics;
  }

  @Override
  int getFlags() {
    return 32;
  }

    void setStartNode(LayoutBox2 param1) {
    startNode = param1;
  }

    void setMetrics(LineMetrics3 param1) {
    metrics = param1;
  }

  int getTopSpace() {
    return topSpace;
  }

  void setTopSpace(int param1) {
    topSpace = param1;
  }

  @Override
  boolean layoutPass(int param1) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean bool;
    if (this.isFlagged()) {
      bool = true;
    } else {
      // Bit 1 of the pass flags requests a reset of the merge run before the normal pass.
      if ((param1 & 1) != 0) {
        // Reset every box of the mergeable run, walking back from its last box.
        LayoutBox4 lb2;
        // Empty body. This only advances lb2 to the last box of the run.
        for (lb2 = this; lb2.canMerge(); lb2 = lb2.getNext4()) {
        }

        LayoutBox4 lb4 = this.findFirstMergeable();
        if (lb2 != lb4) {
          // Stop just before the first box so that it is reset as well.
          lb4 = lb4.getPrev4();
        }

        // If this box neither merges forward nor has a mergeable predecessor, lb2 and lb4 are both
        // this box and nothing changes.
        while (lb2 != lb4) {
          lb2.setHidden(false);
          // A null aps lets getApsProperty lay the box out again on its next access.
          lb2.setAps(((ChartElement)null));
          lb2 = lb2.getPrev4();
        }
      }

    bool = super.layoutPass(param1);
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

  LayoutBox4 getFollowingBox() {
    return this.getLastNode().getPreviousLinked() != null ? this.getLastNode().getPreviousLinked().getBlockBox() : null;
  }

  LayoutBox4 getPrecedingBox() {
    return this.getFirstNode().getNextLinked() != null ? this.getFirstNode().getNextLinked().getBlockBox() : null;
  }

  LayoutBox2 findTrailingNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return NodeCursor3.findNextNode(this.getLastNode(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
  }

  LayoutBox2 findLeadingNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return NodeCursor3.findNextNode(this.getFirstNode(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), true, false);
  }

  boolean hasOnlyBreakMarkers() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean bool = true;

    // Type 0 nodes are passed over, and the first other node decides the result. True for no
    // nodes, only type 0 nodes, or a first real node of type 21779/21788.
    for(LayoutBox2 lb1 = this.getFirstNode(); lb1 != null; lb1 = lb1.getPreviousLinked()) {
      switch(lb1.hasNoStyle()) {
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
    for(LayoutBox2 lb1 = this.getFirstNode(); lb1 != null; lb1 = lb1.findContainer()) {
      if (lb1.hasNoStyle() != 0 && !ElementTypes.isSectionType(lb1.hasNoStyle())) {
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
        StoryBase sb1 = this.getDelegate().findPaintAncestor();
        // A story of either of these kinds, or a detached box, never counts.
        return !(sb1 instanceof PartResolver ) && !(sb1 instanceof StoryLocator ) && !isDetached();
      }
    } else {
      return false;
    }
  }

    public boolean endsWithBreak() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LayoutBox2 lb1 = this.getLastNode();
    // A trailing note is stepped over so that the node before it decides.
    if (!ElementTypes.isHiddenTab(lb1.hasNoStyle())) {
      if (ElementTypes.isNoteType(this.getLastNode().hasNoStyle())) {
        lb1 = NodeCursor3.findNextNode(lb1.getNextLinked(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
      }
    }

    // True only for a final node that is a hidden tab or of type 10528. False when no node is
    // found.
    return lb1 == null || !ElementTypes.isHiddenTab(lb1.hasNoStyle()) && 10528 != lb1.hasNoStyle() ? false : true;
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
    LayoutBox2 lb1 = this.findLeadingNode();
    if (!ElementTypes.isHiddenTab(lb1.hasNoStyle())) {
      return false;
    } else {
      LayoutElement le1 = this.getNextSibling3();
      if (le1 == null) {
        return true;
      } else if (le1.getFlags() != 32) {
        return true;
      } else {
        // The wrap list of the line's float bounds (FlowBounds.getItems: a cell's left list, else
        // the page's top span), read without creating it.
        LayoutList ll1 = ((LayoutBox4)le1).isInlineBox() ? ((CellLayout)le1.getOwner()).leftListOrCreate(false) : le1.asTextNode().getTopSpanOrCreate(false);
        boolean bool = (ll1 == null || ll1.size() == 0  ? 1:0) != 0;
        // Spacing is subtracted only when the next box has no layout items.
        int n3 = bool ? ((LayoutBox4)le1).getMetrics().spaceBefore : 0;
        int n4 = le1.getTop();
        // Example: position 40, height 30 and spacing 5 give 65. The result is true only if the
        // line is taller than 65.
        return n4 + le1.getBottom() - n3 >= this.getOwner().getBottom() ? false : true;
      }
    }
  }

  boolean hasFollowingBreak() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    LayoutBox2 lb1 = this.findTrailingNode();
    if (lb1 == null) {
      return false;
    } else {
      LayoutBox2 lb2 = NodeCursor3.findNextNode(lb1.getNextLinked(), this.getFirstNode(), this.getLastNode().getPreviousLinked(), false, false);
      return lb2 != null && lb2.hasNoStyle() == 10528;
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
      LayoutBox4 lb1;
      for(lb1 = this.getNext4(); lb1 != null && lb1.hasOnlyBreakMarkers(); lb1 = lb1.getNext4()) {
      }

      return lb1 == null;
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
    for(LayoutBox2 lb1 = this.getFirstNode(); lb1 != null; lb1 = lb1.findContainer()) {
      if ((lb1.isWrapping() || lb1.isTableCell()) && !ElementTypes.isTabType(lb1.hasNoStyle())) {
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
    // LayoutBox3.hasLeadingBreak reads from the same mark.
    return this.startsNewRun() && this.endsRun() && this.findLeadingNode().hasNoStyle() == 21577 && this.getContainer2().getLastChild() instanceof TextBlock && !((BreakField) this.findLeadingNode()).getStyleBits().isLocked();
  }

  LayoutBox4 findEnclosingBlock() {
    LayoutBox4 lb1 = this;

    // Returns null when no earlier box starts a block or ends a run.
    while ((lb1 != null) && (!lb1.startsNewRun() && !lb1.endsRun())) {
      lb1 = lb1.getPrev4();
    }

    return lb1;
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
      LayoutBox lb1 = (LayoutBox) this.findWithFlag(2);
      if (lb1 == null) {
        return 0;
      } else {
        TextStyle3 ts1 = lb1.getLayout().getSectionFormat();
        // The section's line grid: grid type (key 2430, stored by setPageNumberStart) 1 or 2
        // carries the line pitch (key 2170, stored by setSectionStart). Other types yield 0.
        switch(ts1.getBottomBorder()) {
          case 1:
          case 2:
            return ts1.getRightValue();
          default:
            break;
        }

        return 0;
      }
    }
  }

    void setEndNode(LayoutBox2 param1) {
    this.endNode = param1;
  }

    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Aps is rebuilt only when none is stored. It stays null when this box leads with type 21577
    // and the preceding box trails with type 21595. The null check on the previous node guards the
    // chained call.
    if (super.getApsProperty() == null && (21577 != this.findLeadingNode().hasNoStyle() || this.getFirstNode().getNextLinked() == null || 21595 != this.getFirstNode().getNextLinked().getBlockBox().findTrailingNode().hasNoStyle())) {
      LayoutVisitor lv1 = new LayoutVisitor(this);
      (new TextLayout( this, IntPoint.ZERO)).layout( lv1);
      super.setAps(lv1.getResult());
    }

    return super.getApsProperty();
  }

  void setFixedLength(int param1) {
    this.fixedLength = param1;
  }

    void setCollapsed(boolean param1) {
    collapsed = param1;
  }

    void setLevel(int param1) {
    level = param1;
  }

    void setEndPos(int param1) {
    endPos = param1;
  }

    void detachFrom(LayoutElement param1) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    param1.getNext().removeFrom(null);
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
      LayoutItem lnb1 = this.getDelegate().getFirstChild();
      if (lnb1 == null && this.getOwnerNode() instanceof StoryPartBase  && this.getDelegate().getParent() instanceof StoryLocator && this.getDelegate().getParent().getFirstChild() != null) {
        ItemChain ane1;
        for(ane1 = (ItemChain)this.getDelegate().getParent().getFirstChild(); ane1 != null && ane1.isEmpty2(); ane1 = (ItemChain)ane1.getFirstChild()) {
        }

        if (ane1 != null) {
          lnb1 = ane1.getFirst();
        }
      }

      if (lnb1 != null) {
        // Kind 4 is a chain whose first entry supplies the item. Kind 32 supplies its item
        // directly, and other kinds give null.
        switch(lnb1.getKind()) {
          case 4:
            ItemChain ane2 = (ItemChain)lnb1;
            return ane2.getFirst() == null ? null : (ElementNode)ane2.getFirst().getFirstItem();
          case 32:
            return (ElementNode)lnb1.getFirstItem();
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
      LayoutItem lnb1 = this.getDelegate().getLastChild();
      if (lnb1 == null && this.getOwnerNode() instanceof StoryPartBase && this.getDelegate().getParent() instanceof StoryLocator && this.getDelegate().getParent().getLastChild() != null) {
        ItemChain ane1;
        for(ane1 = (ItemChain)this.getDelegate().getParent().getLastChild(); ane1 != null && ane1.isEmpty2(); ane1 = (ItemChain)ane1.getLastChild()) {
        }

        if (ane1 != null) {
          lnb1 = ane1.getLast();
        }
      }

      if (lnb1 != null) {
        switch(lnb1.getKind()) {
          case 4:
            ItemChain ane2 = (ItemChain)lnb1;
            return (ElementNode)((ane2.getLast() != null ? ane2.getLast().getLastItem() : null));
          case 32:
            return (ElementNode)lnb1.getLastItem();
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
    LayoutBox4 lb1 = (LayoutBox4)super.copyNode();
    lb1.cache = null;
    lb1.metrics = null;
    lb1.level = 0;
    lb1.collapsed = false;
    return lb1;
  }

   @Override
   void adjustFlags(int n1) {

        // Stored in startPos, which getWrapHeight returns.
        startPos = n1;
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
