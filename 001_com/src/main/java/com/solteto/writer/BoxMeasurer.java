package com.solteto.writer;

/**
 * Measures the boxes of shapes laid out inside a text box.
 */
interface BoxMeasurer {
    app.chart.FloatSize[] measure(Shape[] shapes);
}
