package com.solteto.writer;

import app.chart.Color2;

/**
 * A plain holder pairing a node with an index, with no behaviour.
 */
class GradientStop {
   Color2 node;
   int index;
}
