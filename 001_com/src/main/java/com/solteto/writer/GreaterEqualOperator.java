/*
 * Yields a boolean constant, true when left's double is at least right's; a NaN operand gives
 * false.
 */
package com.solteto.writer;

class GreaterEqualOperator extends AbstractOperandResolver {
   @Override
   int getKind() {
      return 6;
   }

   @Override
   protected Value combine(Value left, Value right) {
      return new BooleanConstant(left.getDoubleValue() >= right.getDoubleValue());
   }
}
