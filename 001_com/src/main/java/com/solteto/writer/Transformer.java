/*
 * Returns an AffineTransform for a node given a Vector3 offset and an int depth; the call may
 * throw I/O or reflection exceptions.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.AffineTransform;
import app.chart.Vector3;

interface Transformer
{
    AffineTransform transformNode(AffineTransform node, Vector3 offset, int depth) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
