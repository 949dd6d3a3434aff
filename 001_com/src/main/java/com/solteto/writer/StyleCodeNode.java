/*
 * Layout node for an inline box carrying a raw code from getFlags. measureWidth groups that code
 * into a numeric category, and layout skips the node for one code on an overflowing block. The
 * node must be an InlineItem, or the cast in layout throws.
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

class StyleCodeNode extends TextBase {
   StyleCodeNode(LayoutElement element) {
      super(element);
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      InlineItem box = (InlineItem)this.node;
      // The node is skipped only when hasNoStyle returns 21577 and the block box overflows; in
      // every other case it is visited.
      if(21577 != box.hasNoStyle() || !box.getBlockBox().isOverflowing()) {
         visitor.visit(this);
      }

   }

   // Maps the raw code to its category; unknown codes fall back to 3.
   int measureWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      byte category = 3;
      int code = this.getFlags();
      int effectiveCode = code;
      // With revisions not shown (the layout options' resolver, as NodeNavigator and
      // ListLabelAttributes read the same document setting), 21857 is treated as 21537, which has
      // no case and so falls back to 3.
      if(code == 21857 && !this.node.getParams().getThemeStyle().isEnabled()) {
         effectiveCode = 21537;
      }

      // For example, 21586 maps to 4 and 21639 to 10; 21857 maps to 5 only when the theme style is
      // enabled, and otherwise to 3.
      switch(effectiveCode) {
      case 10528:
      case 21788:
         category = 1;
         break;
      case 21513:
      case 21514:
         category = 0;
         break;
      case 21577:
      case 21586:
      case 21595:
         category = 4;
         break;
      case 21639:
         category = 10;
         break;
      case 21779:
         category = 2;
         break;
      case 21857:
         category = 5;
         break;
      case 21858:
         category = 6;
         break;
      case 21859:
         category = 8;
         break;
      case 21860:
         category = 7;
         break;
      case 21861:
         category = 9;
      }

      // The byte widens to an int between 0 and 10.
      return category;
   }
}
