package com.solteto.writer;

import app.chart.AffineTransform;

/**
 * Copies a path for layout or overlay drawing, keeping its pen, its fill, both or neither.
 */
class PathCopier
{
    AffineTransform copyFiltered(AffineTransform path, boolean keepStroke, boolean keepFill)
    {
        AffineTransform copy = path.copy();
        if (!keepStroke)
            copy.setPen(null);
        if (!keepFill)
            copy.setBrush(null);
        return copy;
    }
}
