/*
 * Walk listener for a paragraph operand: advancing is allowed while the operand is plain, and
 * steps are ignored.
 */
package com.solteto.writer;

class ParagraphWalkListener implements WalkListener {
   final RangeWalker walker;
   private TextOperand paragraph;

   ParagraphWalkListener(RangeWalker walker, TextOperand paragraph) {
      this.walker = walker;
      this.paragraph = paragraph;
   }

   @Override
   public void onStep(RangeWalker walker) {
   }

   @Override
   public boolean canAdvance() {
      return paragraph.isPlain();
   }
}
