/*
 * Removes a field's markup when the field is released, first padding its surroundings with quotes
 * or spaces when it sits inside another field's code. processRelease leaves locked fields alone
 * and queues or fully removes fields for which isAskOrSet holds. For fields with a separator it
 * keeps the result text and removes the start-through-separator span and the end marker.
 * computeFlags decides which marks are needed, pickPart and pickPartOther choose the runs they go
 * beside, and insertMark places them. notifyEdit then reports the edit to the resource loader.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Casts;
import app.chart.SpaceChars;
import app.chart.Strings;

class RefHelper
{
   /**
    * The new mark copies the style of its neighbour when that neighbour is a TextElement,
    * otherwise the style of the run itself. Deep cloning keeps the two nodes from sharing one
    * style object.
    */
   private static TextStyle findTarget(TextElement runElem, AbstractNode node)
         throws IOException
   {
      TextElement actual = (TextElement) Casts.cast(node, TextElement.class);
      if (actual == null)
         actual = runElem;

      return (TextStyle) actual.getRunProps().deepClone();
   }

   /**
    * Part 0 gives the end run when the flags include the right side, and part 1 gives the
    * separator when they include the left side. Any other case gives null, and any other part
    * throws.
    */
   private static TextElement pickPart(Field field, int part, int type)
   {
      TextElement run = null;
      switch (part)
      {
         case 0:
            if (hasRightFlag(type))
               run = field.getEnd();
            break;
         case 1:
            if (hasLeftFlag(type))
               run = field.getSeparator();
            break;
         default:
            throw new IllegalArgumentException("Parameter name: part");
      }
      return run;
   }

   /**
    * Returns null for a locked field. Otherwise it returns the node after the field end, or the
    * start's paragraph when the end is last, and deletes the whole field. For a nested field,
    * part-0 flags are 1, so a quote goes after the end and another before the start, and after
    * removal two quotes remain where the field was.
    */
   static AbstractNode prepareSource(Field field) throws IOException
   {
      AbstractNode child2;
      if (field.isLocked())
         child2 = null;
      else
      {
         applySpacing(field, 0);
         // Read before removal, while the end marker is still in the tree.
         child2 = field.getEnd().getNextNode();
         if (child2 == null)
            child2 = field.getStart().getParagraph();
         RangeJoinRemover.removeRangeInclusive(field.getStart(), field.getEnd());
         notifyEdit(field, true);
      }
      return child2;
   }

   // Flag 1 inserts a quote, flags 2 and 4 insert a space.
   private static String separatorFor(int type)
   {
      String string;
      if (isSideOne(type))
         string = "\"";
      else if (hasFlagTwo(type) || hasFlagFour(type))
         string = (SpecialChars.space);
      else
         throw new IllegalArgumentException("Parameter name: separators");
      return string;
   }

   /**
    * Marks are inserted before any removal, because pickPart needs the separator and end still in
    * place. With part 1 and flags 6, a space goes after the separator and another before the end,
    * leaving " result " once the markup is removed. With flags 2 only the first space is added.
    */
   private static void applySpacing(Field field, int part) throws IOException
   {
      int flags = computeFlags(field, part);
      if (flags != 0)
      {
         TextElement before = pickPart(field, part, flags);
         insertMark(before, flags, true);
         TextElement after = pickPartOther(field, part, flags);
         insertMark(after, flags, false);
      }
   }

   /**
    * Does nothing for a field without an update listener.
    */
   private static void notifyEdit(Field field, boolean after)
   {
      if (field.hasUpdateListener())
         field.getResourceLoader().handleStep(field, after);
   }

   /**
    * A null run, which is what pickPart returns when the flags miss that side, inserts nothing.
    */
   private static void insertMark(TextElement runElem, int type, boolean after)
         throws IOException
   {
      if (runElem != null)
      {
         String separator = separatorFor(type);
         AbstractNode sibling = runElem.getSiblingInDirection(after);
         TextStyle props = findTarget(runElem, sibling);
         TextNode child2 = new TextNode(runElem.getDocument(), separator, props);
         runElem.getParentNode().insertChild(child2, runElem, after);
      }
   }

   // True when the nearest non-block neighbour is a field marker or text
   // starting (or ending) with a quote or space.
   private static boolean isPlainText(AbstractNode node)
   {
      boolean rv = false;
      boolean forward;
      // From an end marker (type 24) the scan looks forward; from any other node it looks
      // backward.
      if (node.getNodeType() == 24)
         forward = true;
      else
         forward = false;
      for (AbstractNode current = node.getSiblingInDirection(forward); current != null; current = current
            .getSiblingInDirection(forward))
      {
         // Block-type nodes are skipped, and so are type-21 nodes with empty text, because their
         // case breaks back into the loop.
         if (NodeUtils.isBlockType(current))
            continue;
         switch (current.getNodeType())
         {
            case 21:
               String text = current.getText();
               if (Strings.isNotEmpty(text))
               {
                  char chr = text.charAt(forward ? 0 : (text.length() - 1));
                  if (LineScanner.isQuote(chr) || SpaceChars.isSpace(chr))
                     return true;
                  else 
                     return rv;
               }
               break;
            case 24:
            case 22:
            case 23:
               return true;
            default:
               return rv;
         }
      }
      // Running out of siblings counts as true, so a field at the edge of its parent gets no extra
      // space on that side.
      return true;
   }

   /**
    * Non-zero only for a field being updated inside another field's code (its listener has a
    * parent listener), unless that field is a formula (=, type 34). Part 0 always gives 1
    * (quotes). Part 1 gives 1 for an empty or blank result. Otherwise 2 is set when the start side
    * needs a space and 4 when the end side does, so 6 means both.
    */
   private static int computeFlags(Field field, int part)
   {
      int flags = 0;
      if (field.hasUpdateListener() && field.getUpdateListener().hasParentNode()
            && field.getUpdateListener().parentListener().getField().getFieldType() != 34)
      {
         if (part == 0)
            flags = 1;
         else
         {
            String result = field.getResultText();
            if (Strings.isNotEmpty(result) && !Strings.isBlank(result))
            {
               if (!isPlainText(field.getStart()))
                  flags = 2;
               if (!isPlainText(field.getEnd()))
                  flags |= 4;
            }
            else
               flags = 1;
         }
      }
      return flags;
   }

   /**
    * Mirror of pickPart: part 0 gives the start when the left side is flagged, and part 1 gives
    * the end when the right side is flagged.
    */
   private static TextElement pickPartOther(Field field, int part, int flags)
   {
      TextElement run = null;
      switch (part)
      {
         case 0:
            if (hasLeftFlag(flags))
               run = field.getStart();
            break;
         case 1:
            if (hasRightFlag(flags))
               run = field.getEnd();
            break;
         default:
            throw new IllegalArgumentException("Parameter name: part");
      }
      return run;
   }

   static void processRelease(Field field) throws IOException
   {
      // In the separator branch, spacing is applied before removing the start-through-separator
      // span and the end, so the result text stays between any added spaces.
      if (!field.isLocked())
         if (FieldUtil.isAskOrSet(field.getFieldType()))
         {
            if (field.hasUpdateListener())
               field.getResourceLoader().enqueue(field);
            else
               prepareSource(field);
         }
         else if (field.hasSeparator())
         {
            applySpacing(field, 1);
            RangeJoinRemover.removeRangeInclusive(field.getStart(), field.getSeparator());
            field.getEnd().removeFromParent();
            notifyEdit(field, false);
         }
         else
            prepareSource(field);
   }

   private static boolean hasLeftFlag(int flags)
   {
      // True for flags 1 or bit 2; hasRightFlag is true for flags 1 or bit 4. isSideOne tests
      // equality, so 3 counts as left only.
      return isSideOne(flags) || hasFlagTwo(flags);
   }

   private static boolean hasRightFlag(int flags)
   {
      return isSideOne(flags) || hasFlagFour(flags);
   }

   private static boolean isSideOne(int flags)
   {
      return flags == 1;
   }

   private static boolean hasFlagTwo(int flags)
   {
      return  ((flags & 2) != 0);
   }

   private static boolean hasFlagFour(int flags)
   {
      return  ((flags & 4) != 0);
   }
}
