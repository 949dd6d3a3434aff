/*
 * Supplies a FloatRect through getSource; it declares nothing else.
 */
package com.solteto.writer;

import app.chart.FloatRect;

interface SourceSupplier
{
FloatRect getSource();
}
