/*
 * Adds the double values of two operands and wraps the sum as a numeric value, for operand kind 4.
 */
package com.solteto.writer;

class AddOperandResolver extends AbstractOperandResolver {
   @Override
   int getKind() {
      return 4;
   }

   @Override
   protected Value combine(Value left, Value right) {
      double sum = left.getDoubleValue() + right.getDoubleValue();
      return NumericValue.fromOperands(left, right, sum);
   }
}
