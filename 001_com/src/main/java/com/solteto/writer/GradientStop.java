/*
 * Mutable pair of an ARGB color and an integer index.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

class GradientStop {
   ArgbColor node;
   int index;
}
