/*
 * Holds a node list and a boolean flag, both set at construction and read back through getters.
 */
package com.solteto.writer;

import java.util.ArrayList;

class PathInfo {
   private ArrayList nodes;
   private boolean flag;

   PathInfo(ArrayList nodes, boolean flag) {
      this.nodes = nodes;
      this.flag = flag;
   }

   ArrayList getNodes() {
      return this.nodes;
   }

   boolean getFlag() {
      return this.flag;
   }
}
