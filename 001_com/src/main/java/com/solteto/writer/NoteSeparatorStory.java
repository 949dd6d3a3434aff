/*
 * Defines a container node built for one document with an int kind. NoteSeparatorStories clones
 * these with their children through cloneWithVisitor and then calls setDocument, so copies move to
 * a new document only that way.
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

/**
 * A container node of type 37. Visiting reaches only its children, the start and end hooks return
 * 0 without calling the visitor, and canContain accepts any node.
 */
class NoteSeparatorStory extends ParentElement {
   /**
    * Set once by the constructor and kept for the node's lifetime.
    */
   private int kind;

   NoteSeparatorStory(DocumentBase document, int kind) {
      super(document);
      this.kind = kind;
   }

   /**
    * Goes straight to the inherited acceptVisitor, so a visit reaches the children without any
    * hook of its own.
    */
   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return this.acceptVisitor(visitor);
   }

   @Override
   boolean canContain(AbstractNode node) {
      // Accepting every node means this container's own check never rejects a child.
      return true;
   }

   @Override
   int visitStatus(DrawingVisitor visitor) {
      return 0;
   }

   @Override
   int visitCode(DrawingVisitor visitor) {
      return 0;
   }

   @Override
   public int getNodeType() {
      // Callers that test getNodeType tell this node apart by 37.
      return 37;
   }
}
