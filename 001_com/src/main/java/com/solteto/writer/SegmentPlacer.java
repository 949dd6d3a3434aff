/*
 * Lays out one line box inside a region that a wrap shape (FlowBounds) may cut into horizontal
 * segments; LayoutWalker calls layout in reverse mode. layout first breaks the line with
 * LineBoxBreaker as if nothing were in the way. If the span at the line's top is not a single
 * full-width segment, it asks FlowBounds for segments again and again, and placeSegments fills
 * them with this box and the ones after it. After each failed try the line moves down until the
 * boxes fit or a height limit is reached. node, shape and helper are reset or reused on every
 * layout call.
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

import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ObjectList;

class SegmentPlacer
{
  /**
   * The box passed to the latest layout call.
   */
  private LineBox node;
  /**
   * The wrap geometry from the cell metrics or the bordered run's owner box; when it is null,
   * computeSpan returns the whole span as one fragment.
   */
  private FlowBounds shape;
  private LineBoxBreaker helper = new LineBoxBreaker();

  private int placeSegments(ObjectList segments, LineBox first, boolean checkBreaks)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // set once any box has been placed into a segment
    int j = 0;
    LineBox current = first;
    for (int i = 0; (current != null) && (i < segments.size()); i++)
    {
      IntRect segment = segments.getAt(i);
      // Only the first box, before anything is placed, gets its start from minPosition; later
      // boxes start at the segment's own x.
      int k = (first == current) && (j == 0) ? 1 : 0;
      int m = k != 0 ? minPosition(current, segment.getX()) : segment.getX();
      if (m < segment.getRight())
      {
        // The width is measured from first, not current, with the segment's right edge as the
        // limit.
        int n = availableWidth(first, segment.getRight()) - m;
        if (n > 0)
        {
          current.setFlagged(true);
          current.setLeft(m);
          current.setRight(n);
          int startX = k != 0 ? segment.getX() : 0;
          // Positions here are absolute, so only the first box gets the segment x as start; later
          // boxes get 0.
          this.helper.start(current, startX);
          current.setFlagged(false);
          current.setTop(segment.getY());
          if ((checkBreaks) && (needsTrailingBreak(current.getLastNode())))
          {
            current.setHidden(false);
            j = 1;
          }
          else
          {
            // Read before current moves on, because a tab end stops the filling after this box.
            boolean endsWithTab = ElementTypes.isTabType(current.getLastNode().hasNoStyle());
            current = current.getNext4();
            j = 1;
            if (endsWithTab) {
              break;
            }
          }
        }
      }
    }
    // -1 means no box was placed. Otherwise the result is the greatest bottom of the placed boxes,
    // which layout compares with the fragment offset.
    int i = first == current ? -1 : 0;
    if (i == 0)
    {
      for (LineBox box = first; box != current; box = box.getNext4()) {
        i = Math.max(i, box.getBottom());
      }
    }
    return i;
  }

  private static int availableWidth(LineBox box, int limit)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Example: owner right 500 and y 20 give 480; a right indent of 30 gives 450. A limit of 400
    // then returns 400, while a limit equal to 480 is ignored and 450 is returned.
    int i = box.getOwner().getRight() - box.getOwner().getY();
    int j;
    if (box.isRoot()) {
      // For a root box the left indent is taken off; otherwise the right one is.
      j = i - box.getContainer2().getStyle().getLeftIndent();
    }
    else {
      j = i - box.getContainer2().getStyle().getRightIndent();
    }
    int k = limit != i ? 1 : 0;

    return k != 0 ? Math.min(j, limit) : j;
  }

  private PathFragment computeSpan(int top, int height, int offset, IntPoint origin, int leadingPad, int trailingPad, IntRect bounds)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // The span is first put relative to origin; with no shape that relative span is used as is.
    IntRect span = new IntRect(bounds.getX() - origin.getX(), top, bounds.getWidth(), height);

    PathFragment fragment = null;
    if (this.shape == null)
    {
      fragment = new PathFragment(span, height);
    }
    else
    {
      if (!origin.isZero()) {
        span = new IntRect(span.getX() + origin.getX(), span.getY() + origin.getY(), span.getWidth(), span.getHeight());
      }
      // Example: height 20 with pads 3 and 4 leaves an inner height of 13; pads 12 and 10 would be
      // negative and are clamped to 0.
      int i = span.getHeight() - leadingPad - trailingPad;
      i = Math.max(i, 0);
      IntRect inner = new IntRect(span.getX(), span.getY() + leadingPad, span.getWidth(), i);

      fragment = this.shape.computeLayout(span, inner, offset);
      if (!origin.isZero()) {
        fragment = fragment.translate(origin);
      }
    }
    return fragment;
  }

  private static boolean isOverflowing(PathFragment fragment, int width)
  {
    // True unless the path has exactly one segment of the full width; an empty path also counts as
    // overflowing.
    return (fragment.getPath().size() != 1) || (fragment.getPath().getAt(0).getWidth() != width);
  }

  private static boolean needsTrailingBreak(InlineItem last)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    boolean result = false;
    if ((ElementTypes.isInlineType(last.hasNoStyle())) && (!last.isRowGroup())) {
      switch (last.getText().charAt(last.getText().length() - 1))
      {
      // A line ending in a hyphen, en dash or em dash never needs the trailing break.
      case '-':
      case '–':
      case '—':
        break;
      default:
        if (last.hasNoStyle() != 9752)
        {
          result = ElementTypes.isInlineType(InlineItemCursor.findNextNode(last.getPreviousLinked(), null, null, true, false).hasNoStyle());
        }
        break;
      }
    }

    return result;
  }

  private static int leftOffset(LineBox box)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // k is the left indent and m the first-line indent; j marks a negative first-line indent.
    int i = 0;
    int k = box.getContainer2().getStyle().getLeftIndent();
    int m = box.getContainer2().getStyle().getFirstLineIndent();
    int n = -m;
    boolean nonNegative = m >= 0;

    int j = nonNegative ? 0 : 1;
    // The paragraph itself is right to left (bidi, key 1560), as availableWidth reads it.
    boolean rtl = box.isRoot();
    // The box the line is placed in is right to left (a column of a right-to-left section, a
    // right-to-left cell), as LayoutBox/CellLayout.isRoot give it.
    boolean flipped = box.getOwner().isRoot();
    if (box.isLeadingOnLine())
    {
      if (rtl)
      {
        // Example, not right to left and leading, left indent 20: m = -10 gives 20, while m = 15
        // gives only 15, as k is added only when m is negative.
        if (flipped) i = k;
      }
      else if (j != 0) {
        i = k;
      }
      if (nonNegative) {
        i += m;
      }
    }
    else if ((rtl) && (flipped)) {
      // A non-leading box gets an offset only when both the paragraph and its box are right to
      // left: k alone, or k - m when m is negative.
      i = j != 0 ? k + n : k;
    }
    return i;
  }

  private static int minPosition(LineBox box, int position)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    int i;
    if (box.isBoxedElement())
    {
      i = box.getLeft();
    }
    else
    {
      i = LineBoxLayout.computeMargin(box);
      if (position > box.getOwner().getWidth()) {
        // Example: margin 10, owner width 50, position 80, leftOffset 15 gives max(95, 10) = 95;
        // positions up to the owner width keep the margin.
        i = Math.max(leftOffset(box) + position, i);
      }
    }
    return i;
  }

  void layout(LineBox box)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    this.node = box;
    this.shape = (this.node.isInlineBox() ? ((CellLayout)this.node.getOwner()).metricsOrCreate(false) : ((BorderedRun)this.node.findWithFlag(1)).getOwnerBoxOrCreate(false));

    // The plain break runs first; the segment search below only adjusts its result.
    this.helper.start(this.node, -2147483648);

    if (this.node.hasContainer())
    {
      // The break's own top is recorded first, so a box that already fits keeps it.
      this.node.setFixedLength(this.node.getTop());

      if (!FlowBounds.isPinned(box))
      {
        IntPoint origin = this.node.isInlineBox() ? IntPoint.ZERO : this.node.getOwner().getBox();

        // The bounds run from the owner's content start to its right edge, with a very large
        // height; the same value also caps the downward search.
        IntRect bounds = new IntRect(origin.getX() + this.node.getOwner().getWidth(), origin.getY() + this.node.getOwner().getX(), Math.max(0, this.node.getOwner().getRight() - this.node.getOwner().getWidth() - this.node.getOwner().getY()), 1073741823);

        if (bounds.getWidth() <= 0) {
          return;
        }
        int top = this.node.getTop();
        int step = 0;

        // The line's bottom, at least 1, is both the height of each span and the distance moved on
        // each pass.
        step = Math.max(1, this.node.getBottom());

        int leadingPad = this.node.getMetrics().getLeadingPad();
        int trailingPad = this.node.getMetrics().getTrailingPad();

        PathFragment fragment = computeSpan(top, step, step - 1, origin, leadingPad, trailingPad, bounds);

        // One full-width segment means the wrap shape does not cut this line, so the plain break
        // stands.
        if (!isOverflowing(fragment, bounds.getWidth()))
          return;
        // moves the line down until its boxes fit into the available segments
        boolean placed;
        do
        {
          // After a previous box that ends in a node of type 21513, the search restarts from the
          // fragment's greatest height.
          if ((!this.node.isFirstInParent()) && (this.node.previous != null) && (this.node.getPrev4().findTrailingNode().hasNoStyle() == 21513))
          {
            top = fragment.getMaxHeight();
          }
          int k = 0;
          do
          {
            fragment = computeSpan(top, step, k, origin, leadingPad, trailingPad, bounds);

            boolean multiLine = (fragment.getPath().size() > 1) || (fragment.isContinued());

            int n = placeSegments(fragment.getPath(), this.node, multiLine);

            // Placed means some box went in and its bottom stays within the fragment's offset.
            placed = (n >= 0) && (n <= fragment.getOffset());

            if ((!placed) && (fragment.getPath().size() > 0))
            {
              // A failed try that still had segments records this top as the box's fixed length.
              this.node.setFixedLength(top);
            }
            // The next inner try starts at the offset the fragment returned, until it reaches
            // step.
            k = fragment.getOffset();
          }
          while ((k < step) && (!placed));

          if (fragment.getPath().size() > 1)
          {
            // Moves down in whole steps. Example: top 100, step 14, greatest height 130 give
            // overflow 30, which rounds up to 3 steps, so top becomes 142.
            int overflow = fragment.getMaxHeight() - top;
            int steps = overflow / step;
            if (overflow % step != 0) {
              steps++;
            }
            top += steps * step;
          }
          else
          {
            top = fragment.getMaxHeight();
          }
        }
        while ((!placed) && (top < 1073741823));
      }
    }
  }
}
