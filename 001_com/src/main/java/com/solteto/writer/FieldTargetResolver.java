/*
 * Finds the paragraph a field points at, starting from a node chosen by the field type.
 * findStartNode takes the field start for type 33 or the PageRefField result for type 37; any
 * other type gives null and the search ends. If the start node has a type-4 ancestor,
 * findFallbackNode searches from the context group instead. Otherwise findInPage runs two
 * resolveWith passes from the start node. resolveParagraph passes a paragraph through isMatch,
 * which compares it against the context group and its state, and returns either the paragraph or
 * null.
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

class FieldTargetResolver extends ResolveStrategy {
   private Field root;
   private Group context;

   private FieldTargetResolver(Field root, Group context) {
      this.root = root;
      this.context = context;
   }

   static ContentBlock resolve(Field root, Group context) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A new resolver is built for each call, so root and context stay fixed for one search and
      // nothing is shared between calls.
      FieldTargetResolver resolver = new FieldTargetResolver(root, context);
      return resolver.findTargetNode();
   }

   private ContentBlock findInPage(AbstractNode node) throws IOException {
      // The first pass uses flags false, true and the second uses true, false. The second pass
      // runs only when the first returns null.
      ContentBlock result = this.resolveWith(node, false, true);
      if (result == null) {
         result = this.resolveWith(node, true, false);
      }

      return result;
   }

   private boolean isMatch(ContentBlock paragraph) throws IOException {
      boolean matched = false;
      AbstractNode ancestor = paragraph.getAncestorByType(1);
      // Every check must hold. The paragraph must share the context's type-1 ancestor, compared by
      // reference, and have a type-3 child. Its tab count must pass isOneToNine and equal both the
      // context state's break position and the level list's styleIndex. The paragraph must be
      // locked, and its number text must pass hasText. A null ancestor rejects the paragraph at
      // once.
      if (ancestor != null && ancestor == this.context.getAncestorByType(1) && paragraph.getChildByType(3) != null) {
         int level = paragraph.getParagraphFormat().getTabCount();
         if (PresentationAttributes.isOneToNine(level) && this.context.getState().getBreakPosition() == level && paragraph.isLocked() && paragraph.getTableFormat().getLevelList().styleIndex == level) {
            matched = hasText(paragraph);
         }
      }

      return matched;
   }

   private static boolean hasText(ContentBlock paragraph) throws IOException {
      boolean found = false;
      String text = paragraph.getTableFormat().getLevelList().getNumberText();

      // Returns true at the first char that ListLevelFormat.isSpecialChar accepts; empty number
      // text gives false.
      for(int i = 0; i < text.length(); ++i) {
         if (ListLevelFormat.isSpecialChar(text.charAt(i))) {
            found = true;
            break;
         }
      }

      return found;
   }

   private ContentBlock findTargetNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      ContentBlock result;
      Object fallback;
      label28: {
         AbstractNode start = this.findStartNode();
         // A start node under a type-4 ancestor is not searched from itself; findFallbackNode
         // works from the root and the context instead.
         if (start == null) {
            fallback = null;
         } else if (start.getAncestorByType(4) != null) {
            fallback = this.findFallbackNode();
         } else {
            result = this.findInPage(start);
            break label28;
         }

         result = (ContentBlock)fallback;
      }

      return result;
   }

   private AbstractNode findStartNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Object result;
      label21: {
         switch(this.root.getFieldType()) {
         case 33:
            result = this.root.getStart();
            break label21;
         case 37:
            // For type 37 the root is cast to PageRefField, and the cast throws ClassCastException
            // if it is not one.
            result = ((PageRefField)this.root).getResult();
            break label21;
         default:
            result = null;
         }
      }

      return (AbstractNode)result;
   }

   private ContentBlock findFallbackNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Object result = null;
      // Type 37 fields never get a fallback, so a PageRefField result under a type-4 ancestor
      // resolves to null.
      if (this.root.getFieldType() != 37) {
         // Font table modes below 15 delegate to resolveTarget on the root. Otherwise up to three
         // attempts run in order, each only when the previous one gave null.
         if (this.root.getFieldContext().getFontTable().getMode() < 15) {
            result = this.resolveTarget(this.root);
         } else {
            Body wrapper = this.context.childText();
            // The context's child text is used only when it is non-null and present; its
            // getNode(8, 0, true) result goes to resolveNode.
            if (wrapper != null && wrapper.isPresent()) {
               result = this.resolveNode(wrapper.getNode(8, 0, true));
            }

            if (result == null) {
               result = this.resolveWith(this.context, false, false);
            }

            if (result == null) {
               result = this.resolveWith(this.context, true, true);
            }
         }
      }

      return (ContentBlock)result;
   }

   @Override
   protected ContentBlock resolveParagraph(ContentBlock paragraph) throws IOException {
      return (ContentBlock)(!this.isMatch(paragraph) ? null : paragraph);
   }

   @Override
   boolean matches() {
      return false;
   }
}
