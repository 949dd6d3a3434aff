/*
 * Layout node that is always passed to the visitor and that exposes, through measureWidth, the
 * baseline of its InlineItem node as a raw value with no unit conversion.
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

class IndexNode extends TextBase {
   IndexNode(LayoutElement element) {
      super(element);
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Visited unconditionally, unlike StyleCodeNode, which can skip itself.
      visitor.visit(this);
   }

   /**
    * The node must be a InlineItem, or the cast throws ClassCastException.
    */
   int measureWidth() {
      return ((InlineItem)this.node).getBaseline();
   }
}
