/*
 * Layout node for a text run that keeps its own copy of the text. The copy is set directly through
 * the copying constructor or setText, or else read lazily from the model on the first getText.
 * Every path passes the text through replaceNbsp, and only the lazy read may also reverse it when
 * measureWidth holds.
 */
package com.solteto.writer;

import app.chart.Strings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class TextFieldNode extends TextBase {
   private String text;

   TextFieldNode(LayoutElement element) {
      super(element);
   }

   /**
    * Shares the source's node; because the text is set here, getText never reads the model and
    * never reverses this text.
    */
   TextFieldNode(TextBase source, String value) {
      super(source.node);
      this.setText(value);
   }

   private boolean measureWidth() {
      // Requires alignment 1, more than one character and a first character that CharClass does
      // not class as left-to-right; "x" never qualifies. text must already be non-null.
      return this.getModel().getAlignment() == 1 && this.text.length() > 1 && !CharClass.isLtr(this.text.charAt(0));
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      visitor.visit(this);
   }

   @Override
   void setText(String value) {
      this.text = replaceNbsp(value);
   }

   @Override
   String getText() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The text is taken lazily from the model the first time it is needed.
      if(this.text == null) {
         this.text = replaceNbsp(this.getModel().getText());
         if(this.measureWidth()) {
            this.text = Strings.reverse(this.text);
         }
      }

      return this.text;
   }

   @Override
   boolean isClipped() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Only a SpaceRun model can report clipping, and only through its resolveFlags.
      return this.getModel() instanceof SpaceRun && ((SpaceRun)this.getModel()).resolveFlags();
   }
}
