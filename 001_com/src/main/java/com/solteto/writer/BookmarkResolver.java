/*
 * Static helpers for bookmark-reference fields. countRefs computes the display type, and
 * prepareRef starts the update listener's remover and returns the block holding the bookmark
 * start. resolveRef walks the bookmarked range through RangeVisitor with a ReferenceFilter and a
 * NodeRewriter aimed at the field end. In BookmarkRefCommand.createRunner, prepareRef runs first
 * and resolveRef later stops the remover it started. maybeNotify queues a layout reset when its
 * flag is set.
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

import app.chart.Strings;

class BookmarkResolver
{
   /**
    * Returns 0 or 2. The result is 2 when the name is non-empty, the bookmark resolves and its
    * start has no doc-property field, and either flag is set or the range holds a type-22 node but
    * not this field's start.
    */
   static int countRefs(Field node, String name, boolean flag)
         throws IOException, IllegalAccessException, InstantiationException,
         InterruptedException, NoSuchMethodException,
         InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      int result = 0;
      if (!Strings.isEmpty(name))
      {
         Bookmark bookmarkInfo = FieldUtil.evaluate(node, name);
         if (bookmarkInfo != null && !FieldUtil.hasDocPropertyField(bookmarkInfo.getStartMarker()))
            if (flag)
               result = 0x2;
            else
            {
               Iterator<AbstractNode> iterator = bookmarkInfo.getRange().iterator();
               boolean hasFieldStart = false;
               while (iterator.hasNext())
               {
                  AbstractNode member = iterator.next();
                  // the bookmark contains this field itself
                  if (member == node.getStart())
                     return result;
                  if (member.getNodeType() == 22)
                     hasFieldStart = true;
               }
               if (hasFieldStart)
                  result = 0x2;
            }
      }
      return result;
   }

   static ContentBlock prepareRef(Field node, Bookmark bookmarkInfo, boolean flag)
         throws IOException, IllegalAccessException, InstantiationException,
         InterruptedException, NoSuchMethodException,
         InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      // The remover is started before any layout reset is queued; resolveRef is the call that
      // stops it.
      node.getUpdateListener().startRemover();
      maybeNotify(node, flag);
      BookmarkStartNode markerStart = bookmarkInfo.getStartMarker();
      // The cast assumes the start marker's parent or ancestor is a ContentBlock.
      return (ContentBlock) markerStart.getParentNodeOrAncestor();
   }

   static FieldResult resolveRef(Field node, Bookmark bookmarkInfo,
         ContentBlock paragraphElement) throws IOException,
         IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException, URISyntaxException,
         InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      FieldResult result = null;
      BookmarkRange bookmarkRange = bookmarkInfo.getRange();
      boolean sectionBreak = false;
      Iterator<AbstractNode> iterator = bookmarkRange.iterator();
      while (iterator.hasNext())
      {
         AbstractNode child = iterator.next();
         // A range that contains this field's own start yields only an error. No reset is queued,
         // nothing is visited and stopRemover is not called on that path.
         if (child == node.getStart())
         {
            result = new ErrorResult(node,
                  "Error! Not a valid bookmark self-reference.");
            break;
         }
         // sectionBreak is set when any type-22 node in the range is a FieldStartMarker whose
         // getIndex3 passes isFieldCodeType.
         if (child.getNodeType() == 22)
            if (FieldResultBuilder.isFieldCodeType(((FieldStartMarker) child)
                  .getIndex3()))
               sectionBreak = true;
      }
      if (result == null)
      {
         maybeNotify(node, sectionBreak);
         RangeVisitor.visitRange(bookmarkRange, node.getEnd(),
               new ReferenceFilter(), new NodeRewriter(node), true, true);
         node.getUpdateListener().stopRemover();
         // When the start and end markers sit under different blocks, the field's paragraph takes
         // a deep clone of the source paragraph's properties, so the two paragraphs do not share
         // one property map.
         if (bookmarkInfo.getStartMarker().getParentNodeOrAncestor() != bookmarkInfo.getEndMarker()
               .getParentNodeOrAncestor())
         {
            ParagraphProperties pm = paragraphElement.getPropertyMap();
            ParagraphProperties base = (ParagraphProperties) pm
                  .deepClone();
            node.getStart().getParagraph().applyFormatting(base);
         }
         result = new EmfPlusRecordTable(node);
      }
      return result;
   }

   /**
    * Queues a LayoutResetTask on the update context only when sectionBreak is set.
    */
   private static void maybeNotify(Field node, boolean sectionBreak)
         throws IOException, IllegalAccessException, InstantiationException,
         InterruptedException, NoSuchMethodException,
         InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      if (sectionBreak)
      {
         LayoutResetTask task = new LayoutResetTask(node.getFieldContext());
         node.getResourceLoader().notifyListener(task);
      }
   }
}
