/*
 * Two nodes that SegmentCollector.flushPending removes as one inclusive range; owner is the
 * collector that recorded them.
 */
package com.solteto.writer;

class PendingPair
{
   final SegmentCollector owner;
   AbstractNode first;
   AbstractNode second;

   PendingPair(SegmentCollector segmentCollector, AbstractNode first, AbstractNode second)
   {
      owner = segmentCollector;
      this.first = first;
      this.second = second;
   }
}
