/*
 * Evaluates a field that refers to a named bookmark: its first operand is the bookmark name, and
 * the \n, \r, \w and \p switches choose what text the result shows. createRunner resolves the name
 * and returns an error result when the name is empty or unknown. It then asks
 * BookmarkResolver.prepareRef for the block holding the bookmark start. \n, \r and \w each build
 * label text from that block in a different way, and \p adds "above" or "below" to it. \p on its
 * own gives only that word, and with no switch the bookmarked content itself is resolved through
 * BookmarkResolver.resolveRef.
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

import app.chart.AttributeIndex;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

class BookmarkRefCommand extends Field implements Indexer
{
   /**
    * Switch table read by indexOf: positions 0 to 6 (\f through \w) map to 1, position 7 (\d) maps
    * to 2, and text not in the table maps to 0.
    */
   private static final AttributeIndex escapes = new AttributeIndex(
         new String[] {  "\\f", "\\h", "\\n", "\\p", "\\r", "\\t", "\\w", "\\d"  });

   /**
    * Scans every type-8 node of the main document in order, up to and including paragraphElement.
    * It keeps the last label cursor whose first level is the same object as the reference cursor's
    * first level, and returns null if none matched.
    */
   private static ElementCursor findSiblingCursor(
         ElementCursor cursorReference,
         ContentBlock paragraphElement) throws IOException
   {
      ElementCursor cursorResult = null;

      ListLevelFormat itemReference = cursorReference.elementAt(0);
      Document2 document = paragraphElement.getMainDocument();
      NodeCollection searchType = document.getChildNodes(8, true);
      Iterator iter = searchType.iterator();
      while (iter.hasNext())
      {
         ContentBlock inner = (ContentBlock) iter.next();
         ListLabelAttributes props = inner.getTableFormat();
         ElementCursor cursor = props.getLabelFormat();
         // Levels are compared by identity (==), not equality, so only cursors sharing the very
         // same level object count.
         boolean matches = cursor != null && cursor.elementAt(0) == itemReference ? true
               : false;
         if (matches)
            cursorResult = cursor;

         // Stopping here means paragraphs after the field's own paragraph can never win; if
         // paragraphElement is never met, the whole collection is scanned.
         if (inner == paragraphElement)
            break;
      }
      return cursorResult;
   }

   /**
    * With \p the result is the text, a space and the direction word, so "3.2" gives "3.2 above".
    * Without \p the text is used unchanged.
    */
   private ResultWithValue buildAboveText(Bookmark bookmarkInfo,
         String paragraphNumText) throws IOException
   {
      String finalText;
      if (isPrevious())
      {
         // The capacity is only a starting size; "below" is as long as "above", so both words fit.
         StringBuilder builder = new StringBuilder((paragraphNumText
               .length() + "above".length()) + 1);
         StringBuilderUtil.appendNonNull(builder, paragraphNumText);
         builder.append(' ');
         StringBuilderUtil.appendNonNull(builder, directionWord(bookmarkInfo));
         finalText = builder.toString();
      }
      else
         finalText = paragraphNumText;
      return new ResultWithValue(this, finalText);
   }

   static String textOf(ContentBlock bookmarkBefore) throws IOException
   {
      return stripTrailingDot(bookmarkBefore.getTableFormat().getLabelText());
   }

   /**
    * Without a label cursor this falls back to the plain label text. Otherwise it counts how many
    * leading levels the bookmark's cursor shares with the cursor in effect at bookmarkAfter, where
    * both level object and countOf must agree, and extracts text from the first differing level.
    * For example, if levels 0 and 1 agree and getIndex() is 3, first becomes 2.
    */
   static String textBetween(ContentBlock bookmarkBefore, ContentBlock bookmarkAfter)
         throws IOException
   {
      ElementCursor targetCursor = bookmarkBefore.getTableFormat().getLabelFormat();
      String text;
      if (targetCursor == null)
         text = stripTrailingDot(bookmarkBefore.getTableFormat().getLabelText());
      else
      {
         ElementCursor currentCursor = findSiblingCursor(targetCursor,
               bookmarkAfter);
         int first = 0;
         // With no matching cursor before the field, first stays 0 and the text is built from
         // level 0.
         if (currentCursor != null)
         {
            first = 0;
            // count the leading levels shared with the current paragraph
            while (first < targetCursor.getIndex())
            {
               ListLevelFormat levelCurrent = currentCursor.elementAt(first);
               ListLevelFormat levelTarget = targetCursor.elementAt(first);
               int countCurrent = currentCursor.countOf(first);
               int countTarget = targetCursor.countOf(first);
               if (levelCurrent != levelTarget || countCurrent != countTarget)
                  break;
               first++;
            }
         }
         text = stripTrailingDot(FieldTextExtractor.getFieldTextFrom(targetCursor,
               first));
      }
      return text;
   }

   /**
    * Returns "above" when the bookmark start has a common ancestor with this field's start,
    * "below" otherwise, and "" when there is no bookmark.
    */
   private String directionWord(Bookmark bookmarkInfo)
   {
      return bookmarkInfo != null ? (bookmarkInfo.getStartMarker().hasCommonAncestor(
            getStart()) ? "above" : "below") : "";
   }

   /**
    * Uses FieldTextExtractor.getFieldText on the label cursor when there is one; otherwise it uses
    * the plain label text.
    */
   static String textOfNode(ContentBlock bookmark) throws IOException
   {
      ListLabelAttributes paragraphProps = bookmark.getTableFormat();
      ElementCursor cursor = paragraphProps.getLabelFormat();
      String fieldText = (cursor != null) ? FieldTextExtractor.getFieldText(cursor)
            : bookmark.getTableFormat().getLabelText();
      return stripTrailingDot(fieldText);
   }

   /**
    * Removes exactly one trailing '.', so "1.2." becomes "1.2" and "1.2.." becomes "1.2."; empty
    * text is returned as is.
    */
   private static String stripTrailingDot(String text)
   {
      String truncatedValue;

      if (!Strings.isNotEmpty(text) || text.charAt(text.length() - 1) != '.')
         truncatedValue = text;
      else
         truncatedValue = StringUtils.removeRange(text, text.length() - 1, 1);
      return truncatedValue;
   }

   private boolean hasFlags() throws IOException
   {
      // True for any of \n, \r or \w; \p alone does not count.
      return isNewline() || isReturn() || isWord();
   }

   @Override
   int getDisplayType() throws IOException, IllegalAccessException,
         InstantiationException, InterruptedException, NoSuchMethodException,
         InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      int displayType = 0;
      boolean hasFlags = hasFlags();

      // Only \p with none of the other three switches gives 0 without looking the bookmark up.
      // Otherwise countRefs decides, and it returns 2 for \n, \r or \w whenever the bookmark
      // resolves to a start with no doc-property field.
      if (hasFlags || !isPrevious())
         displayType = BookmarkResolver.countRefs(this, getName(), hasFlags);
      return displayType;
   }

   @Override
   FieldResult createRunner() throws IOException, IllegalAccessException,
         InstantiationException, InterruptedException, NoSuchMethodException,
         InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      String name = getName();
      if (!Strings.isNotEmpty(name))
         return new ErrorResult(this, "Error! No bookmark name given.");
      Bookmark bookmarkInfo = FieldUtil.evaluate(this, name);
      if (bookmarkInfo == null)
         return new ErrorResult(this, "Error! Reference source not found.");
      boolean hasFlags = hasFlags();
      // Called before any branch; it starts the update listener's remover, which resolveRef stops
      // on the no-switch path.
      ContentBlock bookmark = BookmarkResolver.prepareRef(this,
            bookmarkInfo, hasFlags);
      FieldResult runner;
      // The order gives \n priority over \r, \r over \w, and \w over \p, so \p reaches its own
      // branch only when none of the other three is set.
      if (isNewline())
      {
         String textOf = textOf(bookmark);
         runner = buildAboveText(bookmarkInfo, textOf);
      }
      else if (isReturn())
      {
         // The field's own paragraph is the point from which the shared leading levels are
         // counted.
         String between = textBetween(bookmark, getStart()
               .getParagraph());
         runner = buildAboveText(bookmarkInfo, between);
      }
      else if (isWord())
      {
         String nodeText = textOfNode(bookmark);
         runner = buildAboveText(bookmarkInfo, nodeText);
      }
      else if (isPrevious())
      {
         String word = directionWord(bookmarkInfo);
         runner = new ResultWithValue(this, word);
      }
      else
         runner = BookmarkResolver.resolveRef(this, bookmarkInfo, bookmark);

      return runner;
   }

   @Override
   public int indexOf(String text)
   {
      int type = 0;
      switch (escapes.indexOf(text))
      {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            type = 1;
            break;
         case 7:
            type = 2;
            break;
      }
      return type;
   }

   @Override
   public int indexAt(int index)
   {
      // Returns 0 for every index.
      return 0;
   }

   String getName() throws IOException
   {
      // The bookmark name is the first operand of the field code.
      String operand = getFieldResult().getTextAt(0);
      return operand;
   }

   boolean isNewline() throws IOException
   {
      return getFieldResult().hasField("\\n");
   }

   boolean isReturn() throws IOException
   {
      return getFieldResult().hasField("\\r");
   }

   boolean isWord() throws IOException
   {
      return getFieldResult().hasField("\\w");
   }

   boolean isPrevious() throws IOException
   {
      return getFieldResult().hasField("\\p");
   }
}
