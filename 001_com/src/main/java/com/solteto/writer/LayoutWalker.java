package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Lays out a chain of boxes starting from one box. Each box goes either through SegmentPlacer
 * (reverse mode) or through LineBoxBreaker.
 */
class LayoutWalker
{
  private LineBox root;
  private int depth;
  private boolean reverse;
  private LineBoxBreaker stacker;
  private SegmentPlacer placer;

  /**
   * In reverse mode, one invalid box between this box and its first mergeable box invalidates this
   * box, so the whole run is laid out again.
   */
  private LineBox placeNode(LineBox box)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    if ((box.isValid()) && (this.reverse))
    {
      LineBox mergeStart = box.findFirstMergeable();
      for (LineBox current = box; current != null; current = current.getPrev4())
      {
        if (!current.isValid())
        {
          box.setHidden(false);
          break;
        }
        if (current == mergeStart) {
          break;
        }
      }
    }
    if (!box.isValid())
    {
      // Records the old bottom. If top or next height is unset (MIN_VALUE), MIN_VALUE is kept
      // instead of a summed value.
      int i = (box.getTop() == -2147483648) || (box.getNextHeight() == -2147483648) ? -2147483648 : box.getTop() + box.getNextHeight();
      if (this.reverse)
      {
        // Both helpers are created on first use and reused for later boxes.
        if (this.placer == null) {
          this.placer = new SegmentPlacer();
        }
        this.placer.layout(box);
      }
      else
      {
        if (this.stacker == null) {
          this.stacker = new LineBoxBreaker();
        }
        this.stacker.start(box, -2147483648);
      }
      if (!box.hasContainer()) {
        return null;
      }
      // A changed bottom triggers pass 3 on the valid linked element of the first mergeable box.
      if (box.getTop() + box.getNextHeight() != i)
      {
        box = box.findFirstMergeable();
        LayoutElement linked = box.getOwner().findLinkedElement(box);
        if ((linked != null) && (linked.isValid())) {
          linked.layoutPass(3);
        }
      }
    }
    // Reverse mode always hands back the first mergeable box, and the walk continues from it.
    if (this.reverse) {
      box = box.findFirstMergeable();
    }
    return box;
  }

  /**
   * If the owner node is neither the main story nor a header/footer (the stories that place
   * floats: allowsBreak, as FloatPlacement.findFloater), reverse keeps its value from the previous
   * call.
   */
  private void initState(LineBox box, int limit)
  {
    this.root = box;
    this.depth = limit;

    if (box.getOwnerNode().hasColumns()) {
      this.reverse = ((box.getOwner().getFlags() == 16) || (!NodeTraversalUtil.isLinkedToList(box)));
    } else if (box.getOwnerNode().allowsBreak()) {
      this.reverse = (box.getOwner().getFlags() == 16);
    }
  }

  /**
   * Returns the last box placed up to and including the first box whose bottom passes the limit.
   * Two more boxes are laid out after that box before the loop ends. Returns null if any box loses
   * its container.
   */
  LineBox layoutTree(LineBox start, int limit)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    initState(start, limit);

    LineBox current = this.root;
    LineBox result = null;
    int j = 0;
    while ((current != null) && (j <= 2))
    {
      // When the root has a delegate, the walk stops at the first later box whose item is the one
      // FlowBounds recorded on the root's container (its layout data).
      if ((current != this.root) && (this.root.getRoot().getDelegate() != null) && (current.getParentNode() == this.root.getOwner().getLayoutData())) {
        break;
      }
      current.swapWith(this.root.getOwner());

      LineBox placed = placeNode(current);
      if (!current.hasContainer())
      {
        result = null;
        break;
      }
      if (j <= 0) {
        result = placed;
      }
      if ((j > 0) || (placed.getTop() + placed.getWrapHeight() > this.depth)) {
        j++;
      }
      if (ElementTypes.isHiddenTab(placed.findTrailingNode().hasNoStyle())) {
        break;
      }
      current = placed.getNext4();
    }
    return result;
  }
}
