/*
 * Resolves a one-child function to a numeric value holding the absolute value of that child's
 * double.
 */
package com.solteto.writer;

class AbsoluteValueFunction extends ChainedResolver {
   @Override
   protected int maxChildren() {
      return 1;
   }

   @Override
   protected int minChildren() {
      return 1;
   }

   @Override
   protected Value combine(ItemCollection items) {
      return NumericValue.fromOperand(items.get(0), Math.abs(items.get(0).getDoubleValue()));
   }
}
