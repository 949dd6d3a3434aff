/*
 * Keeps a map from shape keys to cached ScopeState entries and, on lookup, copies the cached mode,
 * shapes and drawing back onto a ShapeContext. The map comes from the constructor, so several
 * caches can share one map; putEntry and removeEntry write to it and findImage reads it.
 */
package com.solteto.writer;

import app.chart.DrawingGroup;
import app.chart.Logger;
import java.util.HashMap;

abstract class AbstractShapeCache {
    protected Logger logger;
    private HashMap shapeMap;

    /**
     * Looks up by the context's alternate key when it has one, otherwise by its shape. Returns
     * null when no entry or a null entry is stored, and otherwise a copy of the stored drawing, so
     * callers can change it without touching the cached one.
     */
    protected DrawingGroup findImage(final ShapeContext context, final boolean shapeRect) {
        DrawingGroup image = null;
        final ScopeState imageRef = (ScopeState)this.shapeMap.get(context.hasAlternateKey() ? context.getAlternateKey() : context.getShape());
        if (imageRef != null) {
            context.setMode(imageRef.getMode());
            if (shapeRect) {
                context.setModeSize(imageRef.getMode().getSize());
            }
            context.setShapes(imageRef.getShapes());
            image = imageRef.getDocument().copy();
            // The owner is replaced only when both a wrap path and a canvas are present.
            if (context.getWrapPath() != null && context.hasCanvas()) {
                image.setOwner(PathWrapBuilder.canvasFromPath(context.getWrapPath()));
            }
        }
        return image;
    }

    /**
     * Stores null rather than deleting the key, so a later findImage for this shape returns null
     * just as for an unknown key.
     */
    protected void removeEntry(final DocPart shape) {
        this.shapeMap.put(shape, null);
    }

    protected void putEntry(final DocPart shape, final ScopeState state) {
        this.shapeMap.put(shape, state);
    }

    AbstractShapeCache(final Logger logger, final HashMap shapeMap) {
        this.logger = logger;
        this.shapeMap = shapeMap;
    }
}
