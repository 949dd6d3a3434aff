/*
 * Base for nodes that take messages: dispatch passes a message and its call frame on to an
 * optional delegate, and handleAsyncMessage refuses asynchronous messages unless a subclass
 * overrides it. The owner node is null here, so getRoot works only in subclasses that override
 * getOwnerNode.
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

abstract class BaseMessageHandler {
   private LayoutItem delegate;

   abstract boolean isValid();

   void onBind(BlockContainer owner) {
   }

   /**
    * Without a delegate the message is dropped silently; with one, the same message and frame are
    * handed over unchanged.
    */
   void dispatch(Object message, CallFrame frame) {
      if(this.getDelegate() != null) {
         this.getDelegate().dispatch(message, frame);
      }

   }

   void handleAsyncMessage(Object message, CallFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Every call on this default throws, whatever the message or frame kind.
      throw new UnsupportedOperationException("Async message not handled.");
   }

   BlockContainer getOwnerNode() {
      return null;
   }

   DocumentLayout getRoot() {
      return this.getOwnerNode().getRoot();
   }

   LayoutItem getDelegate() {
      return this.delegate;
   }

   void setDelegate(LayoutItem delegate) {
      this.delegate = delegate;
   }
}
