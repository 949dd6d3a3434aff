/*
 * Places inline items into a tree of cells one at a time and reshapes that tree around them.
 * select relinks each unmarked, unparented item next to the anchor in currentNode, then makes that
 * item the anchor and its row node the current cell. When the item cannot go there directly,
 * relinkNode splits the cell with swapWithParent or makes a copy at the needed depth through
 * shiftNode, buildChain and advanceSteps. After attachment, clearOverlap and updateSides act on
 * ancestors by the item's type codes, and walkFrom runs clearMismatches backwards over sibling
 * cells.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class NodeNavigator {
   /**
    * Cell that relinkNode targets next; select moves it to each placed item's row node, and
    * walkFrom moves it along its backward walk.
    */
   private TableCell currentNode;
   /**
    * Passed to relinkNode as previous; null attaches the next item at the head of currentNode.
    */
   private InlineItem anchor;

   NodeNavigator(TableCell currentNode, InlineItem anchor) {
      this.currentNode = currentNode;
      this.anchor = anchor;
   }

   /**
    * Copies source and places the copy by comparing targetIndex with
    * source.countMarkedAncestors(). When they are equal, the copy goes beside source (or its last
    * child) in the same parent. When targetIndex is larger, buildChain adds the missing levels and
    * the copy goes into the innermost new LayoutNode; going from depth 1 to target 3 builds two
    * levels. When it is smaller, advanceSteps climbs the difference and the copy goes beside the
    * node reached. The copy is returned as relinkNode's new target.
    */
   private static TableCell shiftNode(TableCell source, int targetIndex, boolean useLastChild) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      TableCell copy = (TableCell)source.createCopy();
      int currentIndex = source.countMarkedAncestors();
      if(targetIndex == currentIndex) {
         source.getParentNode().onChildMoved(useLastChild?source.getLastChild():source, (LayoutItem)null, copy);
      } else if(targetIndex > currentIndex) {
         buildChain(source, targetIndex - currentIndex, useLastChild).onChildMoved((LayoutItem)null, (LayoutItem)null, copy);
      } else {
         LayoutItem stepped = advanceSteps(source, currentIndex - targetIndex, useLastChild);
         stepped.getParentNode().onChildMoved(useLastChild?stepped.getLastChild():stepped, (LayoutItem)null, copy);
      }

      return copy;
   }

   /**
    * Trace of one step from N with ancestors P1, P2, P3: the three calls return P1, P2 and P3, and
    * the holder ends at P3's parent, which seeds the next step. Zero or negative steps return node
    * unchanged.
    */
   private static LayoutItem advanceSteps(LayoutItem node, int steps, boolean useLastChild) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      ItemChain parent = (ItemChain)node.getParentNode();

      // each step climbs three levels
      while(steps > 0) {
         ItemChain[] holder = new ItemChain[]{parent};
         LayoutItem first = stepOnce(holder, node, useLastChild);
         LayoutItem second = stepOnce(holder, first, useLastChild);
         node = stepOnce(holder, second, useLastChild);
         parent = holder[0];
         --steps;
      }

      return node;
   }

   // Removes the node (or its last child) from the held parent and moves the holder one level up.
   private static LayoutItem stepOnce(ItemChain[] holder, LayoutItem node, boolean useLastChild) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Without useLastChild any first child qualifies, and with it only a last child does; a
      // childless node gets no onChildRemoved call and only the holder moves up.
      if(node.getFirstChild() != null && !useLastChild || node.getLastChild() != null && useLastChild) {
         holder[0].onChildRemoved(useLastChild?node.getLastChild():node);
      }

      LayoutItem current = holder[0];
      holder[0] = (ItemChain)current.getParentNode();
      return current;
   }

   /**
    * Returns the path from just below the topmost ancestor down to node: for C under B under root
    * A, the list [C, B, A] loses A and reverses to [B, C]. A null node leaves the list empty, so
    * remove(-1) throws.
    */
   private static ArrayList collectChain(LayoutItem node) {
      ArrayList chain;
      for(chain = new ArrayList(); node != null; node = node.getParentNode()) {
         ListUtils.add(chain, node);
      }

      chain.remove(chain.size() - 1);
      Collections.reverse(chain);
      return chain;
   }

   private void applyCurrent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      clearMismatches(this.currentNode);
   }

   private static void copyAttributes(BreakField field, TableCell cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean enabled = field.getRoot().getOptions().getThemeStyle().isEnabled();
      // With revisions shown (the layout options' resolver, as TextFlowWalker reads it) the
      // mark must be hidden (getContext().isUnderline); otherwise the format must not be auto-space.
      if((enabled || !field.hasInlineContent().isAutoSpaceDE()) && (!enabled || field.getContext().isUnderline())) {
         LayoutParagraphFormat source = field.hasInlineContent();
         // Starting from the cell's own format keeps all its other properties; only these five
         // come from the field, and the result goes through intern before becoming the cell's
         // paint.
         LayoutParagraphFormat format = LayoutParagraphFormat.copy(cell.getStyle());
         format.setLeftIndent(source.getLeftIndent());
         format.setFirstLineIndent(source.getFirstLineIndent());
         format.setSpaceBefore(source.getSpaceBefore());
         format.setAlignment(source.getAlignment());
         format.setTabPositions(source.getTabPositions());
         cell.setPaint(LayoutParagraphFormat.intern(format));
      }
   }

   /**
    * The item's level follows the cell's depth and is written only on a mismatch: a cell at depth
    * 2 holding an item with span count 1 gets setLevel(2).
    */
   private static void syncLevel(TableCell cell, InlineItem box) {
      int columnIndex = cell.countMarkedAncestors();
      if(columnIndex != box.getSpanCount()) {
         box.setLevel(columnIndex);
      }

   }

   /**
    * Cell-type items, and code 21537 with an underline context, get their level synced and attach
    * directly. Other items attach directly only when cell is empty or its last child equals
    * previous.getNextLinked(). Otherwise a target cell is chosen and the method recurses on it
    * with the same previous and node, so these checks run again there.
    */
   private static void relinkNode(TableCell cell, InlineItem previous, InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(previous == null) {
         attachNode(cell, previous, node);
      } else if(!ElementTypes.isCellType(node.hasNoStyle()) && (21537 != node.hasNoStyle() || !node.getContext().isUnderline())) {
         if(cell.getLastChild2() != null && cell.getLastChild2() != previous.getNextLinked()) {
            InlineItem linked = previous.getNextLinked();
            TableCell target;
            // If previous's follower is in this cell, the cell is split there and kept; it is
            // replaced by a copy only when its depth differs from node's span count.
            if(linked != null && linked.getRowNode() == cell) {
               swapWithParent(cell, linked);
               target = cell;
               if(cell.countMarkedAncestors() != node.getSpanCount()) {
                  target = shiftNode(cell, node.getSpanCount(), false);
               }
            } else {
               TableCell resolved;
               if(linked == null) {
                  target = shiftNode(cell, node.getSpanCount(), true);
               } else if(ElementTypes.isCellType(linked.hasNoStyle())) {
                  if(linked.getSpanCount() == node.getSpanCount()) {
                     resolved = linked.getRowNode();
                  } else {
                     resolved = shiftNode(linked.getRowNode(), node.getSpanCount(), false);
                  }

                  target = resolved;
               } else {
                  target = shiftNode(linked.getRowNode(), node.getSpanCount(), false);
               }
            }

            relinkNode(target, previous, node);
         } else {
            attachNode(cell, previous, node);
            clearOverlap(cell, node);
            // A run-starting node extends the overlap check to its follower's row node, unless
            // that follower is cell-type.
            if(node.startsNewRun() && node.getNextLinked() != null && !ElementTypes.isCellType(node.getNextLinked().hasNoStyle())) {
               clearOverlap(node.getNextLinked().getRowNode(), node.getNextLinked());
            }

            updateSides(node);
         }
      } else {
         syncLevel(cell, node);
         attachNode(cell, previous, node);
      }

      // Every path marks the owner for layout again, including attachment at the head.
      cell.getOwnerNode().invalidate();
   }

   /**
    * Each of the count levels is a TextBlock holding a RowNode holding a LayoutNode, nested in the
    * previous level's LayoutNode; only the first TextBlock uses insertAfter as its position. For
    * count 2 the result is parent > TextBlock > RowNode > LayoutNode > TextBlock > RowNode >
    * LayoutNode, and the last one is returned. A count of 0 returns null, which shiftNode avoids
    * by calling this only with a positive count.
    */
   private static LayoutNode buildChain(LayoutItem node, int count, boolean useLastChild) {
      LayoutItem insertAfter = useLastChild?node.getLastChild():node;
      ItemChain parent = (ItemChain)node.getParentNode();
      ItemChain created = null;

      while(count > 0) {
         ItemChain block = new TextBlock();
         parent.onChildMoved(insertAfter, (LayoutItem)null, block);
         ItemChain row = new RowNode();
         block.onChildMoved((LayoutItem)null, (LayoutItem)null, row);
         created = new LayoutNode();
         row.onChildMoved((LayoutItem)null, (LayoutItem)null, created);
         --count;
         parent = created;
         insertAfter = null;
      }

      return (LayoutNode)created;
   }

   /**
    * Compares cell's ancestor path, level by level, with the path of the row node holding the item
    * that getPreviousLinked gives for cell's last child. It calls onLayoutReset on each ancestor
    * of cell that differs from the one at the same level, unless the last child's type exempts
    * that level. cell must have a last child, and when there is no such item nothing happens.
    */
   private static void clearMismatches(TableCell cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      InlineItem previous = cell.getLastChild2().getPreviousLinked();
      if(previous != null) {
         ArrayList chain = collectChain((LayoutItem)cell);
         ArrayList previousChain = collectChain((LayoutItem)previous.getRowNode());
         // Index 0 is the ancestor just below the root; a space type exempts it.
         if(chain.get(0) != previousChain.get(0) && !ElementTypes.isSpaceType(cell.getLastChild2().hasNoStyle())) {
            ((LayoutItem)chain.get(0)).onLayoutReset();
         }

         int index;
         // With six-entry paths, the loop checks only index 1, with no exemption. Shape is then
         // tested at 2, table at 3, story at 4 and note at 5, which is cell itself. With five or
         // fewer entries the loop is skipped, and the typed checks start at index 1 when the
         // previous path is long enough.
         if(5 < chain.size()) {
            for(index = 1; index < chain.size() - 4 && index < previousChain.size() - 1; ++index) {
               if(chain.get(index) != previousChain.get(index)) {
                  ((LayoutItem)chain.get(index)).onLayoutReset();
               }
            }

            if(previousChain.size() - 1 <= index) {
               ;
            }
         } else {
            index = 1;
         }

         if(2 < chain.size() && index < previousChain.size() - 1) {
            if(chain.get(index) != previousChain.get(index) && !ElementTypes.isShapeType(cell.getLastChild2().hasNoStyle())) {
               ((LayoutItem)chain.get(index)).onLayoutReset();
            }

            ++index;
            if(chain.get(index) != previousChain.get(index) && !ElementTypes.isTableType(cell.getLastChild2().hasNoStyle())) {
               ((LayoutItem)chain.get(index)).onLayoutReset();
            }

            ++index;
            if(chain.get(index) != previousChain.get(index) && !ElementTypes.isStoryType(cell.getLastChild2().hasNoStyle())) {
               ((LayoutItem)chain.get(index)).onLayoutReset();
            }

            ++index;
         }

         if(chain.get(index) != previousChain.get(index) && !ElementTypes.isNoteType(cell.getLastChild2().hasNoStyle())) {
            ((LayoutItem)chain.get(index)).onLayoutReset();
         }

      }
   }

   /**
    * Code 21537 changes nothing. A space type removes cell from its parent when cell has a first
    * child. Otherwise the story, table and shape tests are independent and remove cell, its parent
    * and its grandparent respectively, each only when that node has a first child.
    */
   private static void clearOverlap(TableCell cell, InlineItem box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(box.hasNoStyle() != 21537) {
         if(ElementTypes.isSpaceType(box.hasNoStyle())) {
            if(cell.getFirstChild() != null) {
               cell.getParentNode().onChildRemoved(cell);
            }
         } else {
            if(ElementTypes.isStoryType(box.hasNoStyle()) && cell.getFirstChild() != null) {
               cell.getParentNode().onChildRemoved(cell);
            }

            if(ElementTypes.isTableType(box.hasNoStyle()) && cell.getParentNode().getFirstChild() != null) {
               cell.getParentNode().getParentNode().onChildRemoved(cell.getParentNode());
            }

            if(ElementTypes.isShapeType(box.hasNoStyle()) && cell.getParentNode().getParentNode().getFirstChild() != null) {
               cell.getParentNode().getParentNode().getParentNode().onChildRemoved(cell.getParentNode().getParentNode());
            }
         }
      }

   }

   /**
    * Splices node between previous and previous.getNextLinked() and points each existing neighbour
    * back at node; with previous null, both link fields become null. node becomes cell's first or
    * last child when that slot is empty or its holder links to node. It is then delegated to cell,
    * inserted into the box that resolveChildBox picks and given both UnderlineApplier passes, and
    * finally the cell's cache is invalidated.
    */
   private static void attachNode(TableCell cell, InlineItem previous, InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      node.next = previous;
      node.previous = previous == null?null:previous.getNextLinked();
      if(node.getPreviousLinked() != null) {
         node.getPreviousLinked().previous = node;
      }

      if(node.getNextLinked() != null) {
         node.getNextLinked().next = node;
      }

      if(cell.getFirstChild3() == null || cell.getFirstChild3().getNextLinked() == node) {
         cell.setFirstChild(node);
      }

      if(cell.getLastChild2() == null || cell.getLastChild2().getPreviousLinked() == node) {
         cell.setLastChild(node);
      }

      node.setDelegate(cell);
      cell.resolveChildBox(node).insertNode(node);
      UnderlineApplier.applyRunEffect(node);
      UnderlineApplier.applyToHolder(node);
      cell.invalidateCache();
   }

   /**
    * node is cast to BreakField whenever a type test passes, so those codes must come from
    * BreakField items. A note type paints the row node with the inline content. A story type that
    * is not also a table type paints the row node's parent with the style bits. A table type
    * paints the grandparent with the primary option, and a shape type paints the great-grandparent
    * with the secondary option.
    */
   private static void updateSides(InlineItem box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(ElementTypes.isNoteType(box.hasNoStyle())) {
         box.getRowNode().setPaint(((BreakField)box).hasInlineContent());
      }

      if(!ElementTypes.isSpaceType(box.hasNoStyle())) {
         if(ElementTypes.isStoryType(box.hasNoStyle()) && !ElementTypes.isTableType(box.hasNoStyle())) {
            box.getRowNode().getParentNode().setPaint(((BreakField)box).getStyleBits());
         }

         if(ElementTypes.isTableType(box.hasNoStyle())) {
            box.getRowNode().getParentNode().getParentNode().setPaint(((BreakField)box).getPrimaryOption());
         }

         if(ElementTypes.isShapeType(box.hasNoStyle())) {
            box.getRowNode().getParentNode().getParentNode().getParentNode().setPaint(((BreakField)box).getSecondaryOption());
         }
      } else if(box.getOwnerNode().hasColumns()) {
         // A section mark in the body gives its format to the section it ends (the split copy after
         // it keeps the later format); the body already has pages here, so it cannot test for none.
         box.getRowNode().getCellFormat().setPaint(((BreakField)box).getPrimaryCount());
      }

   }

   /**
    * When box.getPreviousLinked() exists and sits in the same cell, this splits cell and places a
    * copy beside it. cell then ends at box and box's block box. The items and blocks that
    * collectRange returns from box.getPreviousLinked() and its block box onward are re-delegated
    * to the copy, which takes its child and float ends from those ranges.
    */
   private static void swapWithParent(TableCell cell, InlineItem box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(box.getPreviousLinked() != null && cell == box.getPreviousLinked().getRowNode()) {
         cell.getOwnerNode().invalidate();
         if(box.getBlockBox().getLastNode() != box) {
            box.getBlockBox().detachFrom(box);
         }

         TableCell copy = (TableCell)cell.createCopy();
         cell.getParentNode().onChildMoved(cell, (LayoutItem)null, copy);
         cell.setRightFloats(box.getBlockBox());
         List blocks = cell.collectRange((LayoutElement)box.getPreviousLinked().getBlockBox(), (LayoutElement)null);

         LayoutElement block;
         for(Iterator blockIterator = blocks.iterator(); blockIterator.hasNext(); block.setDelegate(copy)) {
            block = (LayoutElement)blockIterator.next();
         }

         copy.setLeftFloats((LineBox)blocks.get(0));
         copy.setRightFloats((LineBox)blocks.get(blocks.size() - 1));
         // These two assignments break the block links at the cut between the two cells.
         box.getBlockBox().next = null;
         box.getPreviousLinked().getBlockBox().previous = null;
         cell.setLastChild(box);
         List boxes = cell.collectRange((LayoutElement)box.getPreviousLinked(), (LayoutElement)null);

         LayoutElement element;
         for(Iterator boxIterator = boxes.iterator(); boxIterator.hasNext(); element.setDelegate(copy)) {
            element = (LayoutElement)boxIterator.next();
         }

         copy.setFirstChild((InlineItem)boxes.get(0));
         copy.setLastChild((InlineItem)boxes.get(boxes.size() - 1));
         cell.getOwnerNode().invalidate();
      }

   }

   private void applyNode(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      relinkNode(this.currentNode, this.anchor, node);
   }

   /**
    * A 21537 item with an underline context first passes its paragraph settings to the current
    * cell. A marked item changes nothing else. An unmarked item is relinked only if it has no
    * parent node, and in either case it becomes the anchor with its row node as the current cell,
    * so the next item goes beside it.
    */
   void select(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if(node.hasNoStyle() == 21537 && node.getContext().isUnderline()) {
         copyAttributes((BreakField)node, this.currentNode);
      }

      if(!node.isMarked()) {
         if(!node.hasParentNode()) {
            this.applyNode(node);
         }

         this.anchor = node;
         this.currentNode = node.getRowNode();
      }

   }

   /**
    * Runs clearMismatches on start and then on each previous sibling, ending after the sibling
    * before the old currentNode, or after the old currentNode itself if it has none. With siblings
    * A, B, C, D and currentNode C, stop is B, so walkFrom(D) handles D, C and B and leaves
    * currentNode at B. If stop is never reached, currentNode ends as null.
    */
   void walkFrom(TableCell start) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // stop must be read here, before currentNode is overwritten below.
      TableCell stop = this.currentNode.getPreviousSibling();
      if(stop == null) {
         stop = this.currentNode;
      }

      this.currentNode = start;

      while(this.currentNode != null) {
         this.applyCurrent();
         if(this.currentNode == stop) {
            return;
         }

         this.currentNode = this.currentNode.getPreviousSibling();
      }

   }
}
