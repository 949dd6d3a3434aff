package com.solteto.writer;

/**
 * Represents a position reference within a node.
 */
class PositionRef {
   /** The referenced node. */
   public Vertex target;
   /** The offset within the node. */
   public int offset;
}
