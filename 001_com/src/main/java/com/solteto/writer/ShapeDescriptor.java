/*
 * Copies width, height and rotation into a new TreeLimits as its max depth, min depth and size,
 * then puts each attributes entry into its tokens map.
 */
package com.solteto.writer;

import java.util.Map;

import app.chart.TreeLimits;

public class ShapeDescriptor {

  private int width;
  private int height;
  private int rotation;
  private RecordList attributes = new RecordList();

  TreeLimits toDescriptor() {
    TreeLimits descriptor = new TreeLimits();
    descriptor.setMaxDepth(this.width);
    descriptor.setMinDepth(this.height);
    descriptor.setSize(this.rotation);
    for (Map.Entry e : (Iterable<Map.Entry>) this.attributes) {
      descriptor.getTokens().put(e.getKey(), e.getValue());
    }
    return descriptor;
  }

}
