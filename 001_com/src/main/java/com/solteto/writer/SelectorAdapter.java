/*
 * Selector base with empty start and end hooks, so subclasses override only what they need.
 */
package com.solteto.writer;

abstract class SelectorAdapter extends Selector2 {
   @Override
   void onStart() {
   }

   @Override
   void onEnd() {
   }
}
