/*
 * Abstract filter with a node-free test and a per-node test.
 */
package com.solteto.writer;

abstract class RangeFilter {
   abstract boolean accepts();
   abstract boolean accepts(AbstractNode node);
}
