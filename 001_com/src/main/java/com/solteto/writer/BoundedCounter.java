/*
 * Steps a signed count by one and reports when it lands on a boundary; the start value is 1 when
 * forward and -1 otherwise.
 */
package com.solteto.writer;

class BoundedCounter {
   private boolean forward;
   private int counter;

   BoundedCounter(boolean forward, boolean initialized) {
      this.forward = forward;
      this.counter = initialized ? this.initialCount() : 0;
   }

   private int initialCount() {
      return this.forward ? 1 : -1;
   }

   /**
    * Forward, a step from 0 to 1 returns true; backward, a step from -1 to 0 returns true.
    */
   boolean advance() {
      int target = this.forward ? 1 : 0;
      return ++this.counter == target;
   }

   boolean retreat() {
      int target = this.forward ? 0 : -1;
      return --this.counter == target;
   }

   boolean isAtStart() {
      return this.counter == this.initialCount();
   }
}
