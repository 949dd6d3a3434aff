/*
 * Named node that holds one int and, when visited, hands its name and value to the sink's
 * setCount.
 */
package com.solteto.writer;

class IntAttributeNode extends NamedMathNode {
   private int value;

   IntAttributeNode(String name, int value) {
      super(name);
      this.value = value;
   }

   @Override
   void accept(MessageSink sink) {
      sink.setCount(this.getName(), this.value);
   }
}
