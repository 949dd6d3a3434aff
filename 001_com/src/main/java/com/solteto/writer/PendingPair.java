package com.solteto.writer;

/**
 * Inclusive node span queued by SegmentCollector and removed once the walk ends.
 */
class PendingPair
{
   final SegmentCollector owner;
   Node2 first;
   Node2 second;

   PendingPair(SegmentCollector segmentCollector, Node2 first, Node2 second)
   {
      owner = segmentCollector;
      this.first = first;
      this.second = second;
   }
}
