/*
 * Base for strategies that find a ContentBlock for a field. resolveTarget tries the parent
 * evaluator and otherwise searches backward with resolveWith. Each type-8 candidate is passed to
 * resolveParagraph, which a subclass uses to accept it, replace it or reject it with null. onStart
 * (run through run) and onEnd are empty hooks, and matches is left to subclasses.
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

abstract class ResolveStrategy
{
   protected abstract ContentBlock resolveParagraph(
         ContentBlock candidateParagraph) throws IOException;

   protected ContentBlock resolveTarget(Field node) throws IOException,
         IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException, URISyntaxException,
         InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException
   {
      // The update's layout evaluator answers first, for the field start and this strategy; without
      // one it is a miss. onEnd runs only on a miss, before searching backward from the start's
      // type-2 ancestor, that ancestor included.
      FieldEvaluator evaluator = node.getResourceLoader().getParentEvaluator();
      ContentBlock paragraphAtPosition = evaluator != null ? evaluator.createField(node.getStart(), this) : null;
      if (paragraphAtPosition == null)
      {
         onEnd();
         AbstractNode start = node.getStart().getAncestor(2);
         paragraphAtPosition = resolveWith(start, true, true);
      }
      return paragraphAtPosition;
   }

   /**
    * Only type-8 nodes reach resolveParagraph; null and other node types give null.
    */
   ContentBlock resolveNode(AbstractNode candidate) throws IOException
   {
      ContentBlock paragraph;
      if (candidate != null && candidate.getNodeType() == 8)
         paragraph = resolveParagraph((ContentBlock) candidate);
      else
         paragraph = null;

      return paragraph;
   }

   protected ContentBlock resolveWith(AbstractNode start, boolean reverse,
         boolean includeStart) throws IOException
   {
      ContentBlock paragraphNode = null;
      NodePosition cursor;
      // With reverse and includeStart both true, the XOR is false and the cursor is built with
      // NodePosition.of.
      if (reverse ^ includeStart)
         cursor = NodePosition.ofFirst(start);
      else
         cursor = NodePosition.of(start);

      // When includeStart is set, the first pass checks the start position without moving. After
      // that each pass moves one step and stops at the first accepted block, returning null when
      // move fails.
      while (includeStart || cursor.move(null, reverse, true, true, false, true))
      {
         ContentBlock paragraph = resolveNode(cursor.getNode());
         if (paragraph != null)
         {
            paragraphNode = paragraph;
            break;
         }
         includeStart = false;
      }
      return paragraphNode;
   }

   void run()
   {
      onStart();
   }

   protected void onStart()
   {
   }

   protected void onEnd()
   {
   }

   abstract boolean matches();
}
