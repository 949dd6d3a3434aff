/*
 * Layout node that is always handed to the visitor's overload for its class, and whose
 * measureWidth reports whether the underlying AbstractCounter node has more; any other node type
 * makes the cast throw ClassCastException.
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

class CheckFieldNode extends TextBase {
   public CheckFieldNode(LayoutElement element) {
      super(element);
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      visitor.visit(this);
   }

   /**
    * Gives the same result as FormFieldNode.isLocked for the same node.
    */
   boolean measureWidth() throws IOException {
      return ((AbstractCounter)this.node).hasMore();
   }
}
