/*
 * Turns one LineBox into a layout node measured in points. It reads the paragraph format of the
 * block the line belongs to, and that block's rightFloats line, which it keeps as the root. Edges,
 * borders, bounds, label and width are computed from the model's thousandths on first request and
 * kept in fields, so later model changes are not seen. layout visits this node, lays out a
 * TextLayout for each line box from the model forward until one ends the run, then leaves the
 * node. Left, right and top borders come from the model's cache; the bottom border, the frame
 * bounds and the width come from the root line.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FloatRect;
import app.chart.IntRect;
import app.chart.Units;

class LineNode extends LayoutNode6 {
  private BorderAttributes bottomBox;
  private BorderAttributes leftBox;
  private BorderAttributes rightBox;
  private BorderAttributes topBox;
  /**
   * Null until getLabel builds it, and it stays null for lines that are not visible.
   */
  private IndexedLabel label;
  /**
   * EMPTY marks bounds not yet computed, here and for startBounds; a computed result that is
   * itself empty is computed again on the next call.
   */
  private FloatRect endBounds = FloatRect.EMPTY;
  private LineBox root;
  private FloatRect startBounds = FloatRect.EMPTY;
  /**
   * Starts at the most negative float so isWidthUnset is true; a computed width below zero also
   * keeps it unset, and computeWidth then recomputes it on each call.
   */
  protected float cachedWidth = -3.4028235E38F;
  LineNode(LayoutElement node) { super(node);}
  /**
   * Is it visible?
   */
  private boolean isVisibleContent() {
    // Both must hold: the model starts a new run, and the paragraph's frame width (getStyle) is
    // not 9; getLabel builds text only then.
    return getModel().startsNewRun()  && getStyle() != 9;
  }
  /**
   * Get the layout data.
   */
  private LayoutParagraphFormat getLayoutData() {
    return getBlock().getStyle();
  }
  /**
   * Get the block model.
   */
  private TableCell getBlock() {
    return getModel().getContainer2();
  }
  /**
   * Get the text length.
   */
  int getTextLength() {
    return getLayoutData().getFramePriority();
  }
  /**
   * Get the block's hash value.
   */
  int getBlockHash() {
    return getBlock().hashCode();
  }

  LineBox getModel() {
    return (LineBox) node;
  }
  /**
   * Compute the bounds for the line.
   */
  private FloatRect computeBounds(boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    IntRect bounds;
    // True takes the full cache bounds (getStartBounds), false the inner bounds (getEndBounds);
    // the same choice is made again for the root below.
    if(flag) {
      bounds = getModel().getCache().computeBounds();
    }
    else {
      bounds = getModel().getCache().computeInnerBounds();
    }
    // Adding the model's left and top to the cache bounds puts the anchor in the same space as the
    // frame, which adds the root's left and top.
    IntRect anchor = new IntRect(bounds.getX() + getModel().getLeft(),bounds.getY() + getModel().getTop(),bounds.getWidth(),bounds.getHeight());
    if(flag) {
      bounds = getRoot().getCache().computeBounds();
    }
    else {
      bounds = getRoot().getCache().computeInnerBounds();
    }
    IntRect frame =  new IntRect(bounds.getX() + getRoot().getLeft(),bounds.getY() + getRoot().getTop(),bounds.getWidth(),bounds.getHeight());
    // Stretching applies only to a nested root whose parent has kind 2048 and no owner or a
    // floating owner; such a parent must be a FrameNode for the cast below.
    if(getRoot().isNested() && getRoot().getOwner().getFlags() == 2048
        && (getRoot().getOwner().getOwner() == null || getRoot().getOwner().getOwner().isFloating())) {
      int bottom = ((FrameNode)getRoot().getOwner()).getBottom();
        // Stretch the frame down to the enclosing box when it fits.
        if(frame.getY() + frame.getHeight() + getRoot().getMetrics().spaceAfter <= bottom) {
          frame = new IntRect(frame.getX(),frame.getY(),frame.getWidth(),bottom - frame.getY());
        }
    }
    // Horizontal union, e.g. anchor 100..900 and frame 80..850 give 80..900; the top is the
    // anchor's and the bottom the frame's.
    int l = Math.min(anchor.getLeft(),frame.getLeft());
    int r = Math.max(anchor.getRight(),frame.getRight());
    int t = anchor.getTop();
    int b = frame.getBottom();
    // Top and bottom both move down by the model's top space, e.g. 200 turns t 5000 and b 9000
    // into 5200 and 9200 before conversion to points.
    int offset = getModel().getTopSpace();

    IntRect rect  =  IntRect.fromBounds(l,t + offset,r,b + offset);
    return Units.insetsToPoints(rect);
  }
  /**
   * Text of the block's first line, cut to 100 characters.
   */
  private static String buildText(TableCell block) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Walks from the block's first child through getPreviousLinked, stopping at null or at the
    // first item whose alignment differs from that first child's.
    InlineItem leaf = block.getFirstChild3();
    final int start = 0;
    int end = start + 100;
    StringBuilder buffer = new StringBuilder();
    for( ; leaf != null && leaf.getAlignment() == block.getFirstChild3().getAlignment();
      leaf = leaf.getPreviousLinked()) {
      // Type codes 9217 and 10754 add their text, 12803 and any tab type add one space, and every
      // other item adds nothing.
      switch(leaf.hasNoStyle()) {
        case 9217:
        case 10754:
          app.chart.StringBuilderUtil.appendNonNull(buffer, leaf.getText());
          break;

        case 12803:
          buffer.append(' ');
          break;

        default:
          if(ElementTypes.isTabType(leaf.hasNoStyle())) {
              buffer.append(' ');
          }
        break;
      }
    }
    // The whole walk is built before the cut to 100 characters; shorter text is returned whole,
    // and no items give an empty string.
    return buffer.substring(0, Math.min(buffer.length(),end));
  }
  /**
   * Visit the line and its text runs up to the end of the run.
   */
  @Override void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // visit comes before the text runs and leave after them, so the visitor sees the runs nested
    // inside this line.
    visitor.visit(this);
    boolean end = false;
    // The inherited next field is the cursor; the line that reports endsRun is still laid out
    // before the loop stops, and a null next ends it early.
    for(next = getModel() ;  !end && next != null; next = next.getNext()){
      TextLayout layout = new TextLayout(next, node.getMarginBox());
      layout.layout(visitor);
      end = next.endsRun();
    }
    visitor.leave(this);
  }

  Style getFontResource() throws IOException {
    return LayoutFactory.buildBorder(getLayoutData().getShading());
  }
  /**
   * Get line style.
   */
  int getStyle() {
    return getLayoutData().getFrameWidth();
  }
  /**
   * Get the label.
   */
  IndexedLabel getLabel() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(label == null) {
      // Invisible lines get no label, so label stays null and this check runs again on each call.
      if(isVisibleContent()) {
        String value = buildText(getModel().getContainer2());
        // The label pairs the frame width, the same value getStyle returns, with the text
        // buildText gives for the block.
        label = new IndexedLabel(getLayoutData().getFrameWidth(),value);
      }
    }
    return label;
  }
  /**
   * Get the line count.
   */
  int getLineCount() {
    return getLayoutData().getFrameSpacing();
  }
  /**
   * Is it animated?
   */
  boolean isAnimated() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    boolean  animating = false;
    // True only for a block with no content that shows at least one visible edge; the bottom edge
    // comes from the root line, as in getBottomBox.
    if (!getModel().getContainer2().hasContent()) {
      if (getModel().getCache().getLeftBorderStyle().isVisibleEdge()) {
        animating = true;
      }
      else if (getModel().getCache().getRightBorderStyle().isVisibleEdge()) {
        animating = true;
      }
      else if (getModel().getCache().getTopBorderStyle().isVisibleEdge()) {
        animating = true;
      }
      else if (getRoot().getCache().getBottomBorderStyle().isVisibleEdge()) {
        animating = true;
      }
    }
    return animating;
  }

  boolean isLeading() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return getRoot().getCache().isEdgeCell(true);
  }
  /**
   * Build the tab stops of the paragraph format.
   */
  TabStops buildPath() {
    TabStops stops =  new TabStops();
    LayoutParagraphFormat format = getLayoutData();
    // With no tabs the stop set is returned empty.
    if(format.getTabCount()>0) {
      int[] positions = format.getTabPositions();
      float[] stopLocs  = new float[positions.length];
      for(int i= 0; i < positions.length; i++){
        stopLocs[i]  = Units.thousandthsToFloat(positions[i]);
      }
      int[] leaders   = format.getTabLeaders();
      int[] alignments = format.getTabAlignments();
      // Loops to getTabCount rather than the array lengths, so positions, leaders and alignments
      // must each hold at least that many entries or the indexing throws.
      for(int j=0;j<format.getTabCount();j++){
        stops.addTabStop(stopLocs[j], alignments[j], leaders[j]);
      }
    }
    return stops;
  }
  /**
   * Get the left border.
   */
  BorderAttributes getLeftBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Each border is built once per node; later changes to the cache's border styles are not seen.
    if(leftBox == null) {
      leftBox = LayoutFactory.buildSpacing(getModel().getCache().getLeftBorderStyle());
    }
    return leftBox;
  }
  /**
   * Get the right border.
   */
  BorderAttributes getRightBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(rightBox == null) {
      rightBox = LayoutFactory.buildSpacing(getModel().getCache().getRightBorderStyle());
    }
    return rightBox;
  }
  /**
   * Get the top border.
   */
  BorderAttributes getTopBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(topBox == null) {
      topBox = LayoutFactory.buildSpacing(getModel().getCache().getTopBorderStyle());
    }
    return topBox;
  }
  /**
   * Get the bottom border.
   */
  BorderAttributes getBottomBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(bottomBox == null) {
      // Uses the root line's cache, not the model's, so the block's last line supplies the bottom
      // border.
      bottomBox = LayoutFactory.buildSpacing(getRoot().getCache().getBottomBorderStyle());
    }
    return bottomBox;
  }
  /**
   * Get the node's bound rectangle.
   */
  FloatRect getRect()  throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
    // Arguments in order: left edge, top edge, the value from getRightEdge, and computeWidth, the
    // vertical span down to the root's bottom.
    return new FloatRect(getLeftEdge(), getTopEdge(), getRightEdge(), computeWidth());
  }
  /**
   * Is the cached width not computed yet?
   */
  protected  boolean isWidthUnset() {
    return cachedWidth < 0.0f;
  }
  /**
   * Distance from this line's top to the bottom of the root line, cached.
   */
  float computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(isWidthUnset()) {
      // Example: root top 10000, root height 2000 and model top 11000 give 10000 + 2000 - 11000 =
      // 1000 thousandths before conversion.
      cachedWidth =  Units.thousandthsToFloat(getRoot().getTop() + getRoot().getMetrics().getHeight() - getModel().getTop());
    }
    return cachedWidth;
  }
  /**
   * Get the left edge.
   */
  float getLeftEdge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    int left = getModel().getLeft();
    // Unpositioned lines ignore the model left and use the paragraph's indent plus the owner box's
    // left inset, as LineBoxLayout.computeMargin places a line.
    if(!getModel().isValid()){
      left = getModel().getContainer2().getLayoutWidth() + getModel().getOwner().getWidth();
    }
    // The left border's total width is subtracted from the converted left, so the edge lies
    // outside the border.
    return Units.thousandthsToFloat(left) - getLeftBox().getTotalWidth();
  }
  /**
   * Get the top edge.
   */
  float getTopEdge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The line's spaceBefore moves the top edge down below the space above the line.
    return Units.thousandthsToFloat(getModel().getTop() + getModel().getMetrics().spaceBefore);
  }
  /**
   * Get the right edge.
   */
  float getRightEdge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Takes the larger horizontal margin of the model and the root, e.g. 50000 over 48000;
    // subtracting getLeftEdge, which already took off the left border, adds that border back, and
    // the right border is added as well.
    return Units.thousandthsToFloat(Math.max(getModel().getHorizontalMargin(),
                                   getBlock().getRightFloats().getHorizontalMargin())) -
                                   getLeftEdge() +
                                   getRightBox().getTotalWidth();
  }
  /**
   * Get the ending bounds.
   */
  FloatRect getEndBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The first call computes the inner bounds through computeBounds(false); getStartBounds uses
    // the full bounds.
    if(endBounds.isEmpty()) {
      endBounds = computeBounds(false);
    }
    return endBounds;
  }
  /**
   * Get the starting bounds.
   */
  FloatRect getStartBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(startBounds.isEmpty()) {
      startBounds = computeBounds(true);
    }
    return startBounds;
  }
  /**
  * Get the root line, resolved once.
  */
  LineBox getRoot() {
    // Resolved at the first call and kept; getRightEdge calls getBlock().getRightFloats() directly
    // instead of using this field.
    if(root == null) {
      // The last line box of the model's block (its rightFloats), fixed at the first call.
      root = getBlock().getRightFloats();
    }
    return root;
  }
}
