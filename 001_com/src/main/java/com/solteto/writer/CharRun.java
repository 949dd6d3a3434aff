/*
 * Represents one character as a styled text leaf node. The constructor turns the char into a
 * one-character string that getText returns, accept hands the node to the visitor's visit method,
 * and getNodeType identifies it with code 26.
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

public class CharRun extends TextElement {
   private String character;

   CharRun(DocumentBase context, char ch, TextStyle style) {
      super(context, style);
      this.character = Character.toString(ch);
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
      // The visitor's status code is turned into the boolean that tells the caller whether to keep
      // walking.
      return isVisitorContinue(visitor.visit(this));
   }

   @Override
   public String getText() {
      return this.character;
   }

   @Override
   public int getNodeType() {
      return 26;
   }
}
