/*
 * Yields an ElementGroup; the open and openWith methods of three interfaces here return this type.
 */
package com.solteto.writer;

import app.chart.ElementGroup;

interface ValueSource
{
    ElementGroup getValue();
}
