/*
 * An inline item whose overrides fix it as one node with text "-", hasNoStyle code 9217, and never
 * empty.
 */
package com.solteto.writer;

class DividerNode extends InlineItem {
   @Override
   int hasNoStyle() {
      return 9217;
   }

   @Override
   int getNodeCount() {
      return 1;
   }

   @Override
   String getText() {
      return "-";
   }

   @Override
   boolean isEmpty() {
      return false;
   }
}
