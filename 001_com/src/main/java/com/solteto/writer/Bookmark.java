/*
 * Pairs a bookmark start marker with its end marker, and exposes operations on the pair: name,
 * text, renaming, deletion and range building. The end marker can be supplied, or it is looked up
 * by name on first use. rangeOf builds a range from the start marker to an end chosen by
 * resolveEnd, then scans that range for field characters. When a field separator, or a field end
 * that stops the scan, appears with no field start opened before it, the range is rebuilt from the
 * node findFieldEnd picks. getRange, getText, setText and delete all go through getEndMarker, so
 * any of them can trigger the lookup.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.TemplateCheck;

public class Bookmark {
   private BookmarkStartNode start;
   /**
    * Null after the one-argument constructor until getEndMarker finds it. Once found it stays
    * cached.
    */
   private NamedNode end;

   Bookmark(BookmarkStartNode start) {
      TemplateCheck.checkNotNull(start, "bookmarkStart");
      this.start = start;
   }

   Bookmark(BookmarkStartNode start, NamedNode end) {
      this(start);
      TemplateCheck.checkNotNull(end, "bookmarkEnd");
      this.end = end;
   }

   /**
    * nesting counts field starts met inside the range. A separator, or a field end whose flag is
    * clear, closes one of them. When none is open, the range is rebuilt to begin at findFieldEnd's
    * node, now included. Example with start, separator, then an end with its flag set: nesting
    * goes to 1, back to 0 at the separator, and the end does not stop, so the first range is
    * returned.
    */
   static BookmarkRange rangeOf(BookmarkStartNode start, NamedNode end) {
      AbstractNode endNode = resolveEnd(start, end);
      int nesting = 0;
      // The start marker also serves as the range's wrapper, so the range's start node and offsets
      // come from it when it is set.
      BookmarkRange range = new BookmarkRange(start, false, endNode, false, start);
      Iterator it = range.iterator();

      while (it.hasNext()) {
         AbstractNode node = (AbstractNode) it.next();
         boolean stop = false;

         switch (node.getNodeType()) {
            // field start
            case 22:
               nesting++;
               break;

            // field separator
            case 23:
               stop = true;
               break;

            // field end
            case 24:
               stop = !((FieldEndMarker) node).isFlag();
               break;
         }
         if (!stop) {
            continue;
         }
         if (nesting == 0) {
            AbstractNode rangeStart = findFieldEnd(start, node);
            range = new BookmarkRange(rangeStart, true, endNode, false, start);
            break;
         }
         nesting--;
      }
      return range;
   }

   /**
    * Moves forward from start past nodes that fail isCharType1 or are text-like. The first other
    * node ends the search, and it replaces end only if it is a field start. If the walk runs out
    * first, the given node comes back unchanged.
    */
   private static AbstractNode findFieldEnd(AbstractNode start, AbstractNode end) {
      NodePosition p = NodePosition.of(start);

      while (p.move(null, false, true, true, false, false)) {
         AbstractNode node = p.getNode();

         if (!NodeUtils.isCharType1(node) || NodeUtils.isTextLike(node)) {
            continue;
         }
         if (node.getNodeType() == 22) {
            end = node;
         }
         break;
      }
      return end;
   }

   /**
    * The end climbs only when its parent is of type 8 and its grandparent passes isCharType4. It
    * then moves up to its parent while every sibling before it is text-like and none is the start
    * marker, and stops at the first level where that fails. Otherwise the end marker itself is
    * returned.
    */
   private static AbstractNode resolveEnd(BookmarkStartNode start, NamedNode end) {
      AbstractNode endNode = end;

      if (end.getParentNode().getNodeType() == 8 && NodeUtils.isCharType4(end.getParentNode().getParentNode())) {
         for (;;) {
            for (AbstractNode node = endNode.getParentNode().getFirstChild(); node != endNode; node = node.getNextNode()) {
               if (node == start || !NodeUtils.isTextLike(node)) {
                  return endNode;
               }
            }
            endNode = endNode.getParentNode();
         }
      } else {
         return endNode;
      }
   }

   public String getName() {
      return getStartMarker().getName();
   }

   /**
    * Extracts the plain text strictly between the two markers, with both markers excluded. update
    * is handed to the extractor unchanged.
    */
   String getText(boolean update) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return PlainTextExtractor.extractRangeWithOptions(getStartMarker(), false, getEndMarker(), false, update);
   }

   /**
    * Renames both markers, end first. A null value is rejected before either marker changes.
    */
   public void setText(String name) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      TemplateCheck.checkNotNull((Object) name, "value");
      getEndMarker().setName(name);
      getStartMarker().setName(name);
   }

   public BookmarkStartNode getStartMarker() {
      return start;
   }

   /**
    * The lookup uses the start marker's document and its current name, so renaming the start
    * before the first call changes which end is found.
    */
   public NamedNode getEndMarker() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (end == null) {
         end = BookmarkFinder.requireBookmarkEnd(start.getDocument(), getName());
      }
      return end;
   }

   /**
    * The end marker is resolved and removed first, while the start marker that its lookup depends
    * on is still in place.
    */
   public void delete() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      getEndMarker().removeFromParent();
      getStartMarker().removeFromParent();
   }

   BookmarkRange getRange() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return rangeOf(getStartMarker(), getEndMarker());
   }
}
