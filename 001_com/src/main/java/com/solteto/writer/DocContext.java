/*
 * Shared holder for the current view size and PathRenderer; DocumentHandler.bindView sets both,
 * and every handler given this instance reads them.
 */
package com.solteto.writer;

import app.chart.FloatSize;

class DocContext
{
    private PathRenderer state;
    private FloatSize size;

    public PathRenderer getState()
    {
        return this.state;
    }

    public void setSize(FloatSize size)
    {
        this.size = size;
    }

    public void setState(PathRenderer state)
    {
        this.state = state;
    }

    public FloatSize getSize()
    {
        return this.size;
    }
}
