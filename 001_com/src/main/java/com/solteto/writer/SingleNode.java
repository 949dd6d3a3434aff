/*
 * Value list wrapping one value and serialising as that value alone.
 */
package com.solteto.writer;

class SingleNode extends CssValueList {
   SingleNode(CssValue value) {
      super(new ValueList(value));
   }

   @Override
   void appendTo(StringBuilder b) {
      this.first().appendTo(b);
   }
}
