/*
 * Keeps one row's segments in insertion order and finds them either by list position or by a
 * negative width-based offset.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class SegmentRow {
   private ArrayList segments = new ArrayList();

   // A negative index is counted up by segment widths until it reaches zero.
   Segment getSegment(int index) {
      Segment segment;
      if(index < 0) {
         for(int i = 0; i < this.segments.size(); ++i) {
            segment = (Segment)this.segments.get(i);
            if(index == 0) {
               return segment;
            }

            // E.g. -3 over widths 2, 1 and 4 reaches 0 at the third segment and returns it;
            // stepping past zero, or running out of segments, returns null.
            index += segment.width;
            if(index > 0) {
               break;
            }
         }

         return null;
      }

      segment = (Segment)this.segments.get(index);
      return segment;
   }

   void add(Segment segment) {
      ListUtils.add(this.segments, segment);
   }
}
