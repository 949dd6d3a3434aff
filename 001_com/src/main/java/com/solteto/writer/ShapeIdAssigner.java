/*
 * Collects shapes in a regular list and a deferred list. assignIds gives each shape a sequential
 * number, registers it in the save context's header map and then reconnects textbox links between
 * the shapes. The constructor adds the style's picture bullets to the regular list first, so they
 * get the lowest numbers. assignIds must run after every addShape call, because only shapes listed
 * by then are numbered.
 */
package com.solteto.writer;

import app.chart.IntObjectMap;
import app.chart.KeyedSet;
import app.chart.ListUtils;
import app.chart.Strings;
import java.util.ArrayList;

class ShapeIdAssigner {
    private ArrayList shapes = new ArrayList();
    private ArrayList deferredShapes = new ArrayList();
    private IntObjectMap shapeById;
    private IntObjectMap usedLinkIds;
    private SaveContext drawing;

    /**
     * Clears property 128. Property 138 is cleared when the render-mode value equals the top
     * margin, or when the shape is root. Non-root shapes are indexed by render-mode value, and the
     * first shape with a given value keeps the slot.
     */
    private void assignShapeId(ShapeElement shape, int id) {
        shape.removeProperty(128);
        if (shape.getRenderModeValue() == shape.getTopMargin()) {
            shape.removeProperty(138);
        }
        if (shape.isRoot()) {
            shape.removeProperty(138);
        }
        else if (this.shapeById.get(shape.getRenderModeValue()) == null) {
            this.shapeById.add(shape.getRenderModeValue(), shape);
        }
        shape.setTextLeftValue(id);
        this.drawing.headerMap.add(id, shape);
    }

    private static boolean sameTextLinkState(final ShapeElement shape, final ShapeElement other) {
        final boolean shapeHasLink = shape.getProperty(4) == null;
        final boolean otherHasLink = other.getProperty(4) == null;
        return shapeHasLink == otherHasLink;
    }

    /**
     * For each indexed shape with a nonzero link id that names a known shape, the link is written
     * only when linkedIds did not hold that target and both shapes agree on whether property 4 is
     * null. Otherwise a warning is logged. The remove call also drops the target from linkedIds
     * when it finds it.
     */
    private void fixTextboxLinks() {
        final KeyedSet linkedIds = new KeyedSet();
        for (final ShapeElement shape : (Iterable<ShapeElement>) this.shapeById.iterable()) {
            final int linkId = shape.getTopMargin();
            shape.removeProperty(138);
            if (linkId != 0) {
                final ShapeElement target = (ShapeElement)this.shapeById.get(linkId);
                if (target != null) {
                    if (!linkedIds.remove(target.getRenderModeValue()) && sameTextLinkState(shape, target)) {
                        shape.setTextTop(target.getRenderModeValue());
                        this.drawing.footerMap.add(shape.getRenderModeValue(), null);
                        this.drawing.footerMap.add(target.getRenderModeValue(), null);
                        linkedIds.add(target.getRenderModeValue());
                    }
                    else {
                        ReportLogger.addWarningMessage(this.drawing.pageInfo.getOutline(), 18, "Invalid textbox link for shape {0}, removed.", shape.getRenderModeValue());
                    }
                }
            }
        }
    }

    void assignIds() {
        int id;
        // Number 1025 goes to the background shape when there is one, so the numbering then starts
        // at 1026.
        if (this.drawing.context.getBackgroundShape() != null) {
            final Shape rootShape = this.drawing.context.getBackgroundShape();
            id = 1026;
            rootShape.setTextLeftValue(1025);
        }
        else {
            id = 1025;
        }
        for (final Object shape : this.shapes) {
            this.assignShapeId((ShapeElement)shape, id++);
        }
        id = app.chart.Strings.max(id, 1024) + 1;
        for (final Object shape : this.deferredShapes) {
            this.assignShapeId((ShapeElement)shape, id++);
        }
        // Shapes of node type 18 inside the header-state stories are numbered last.
        for (final Object node : this.drawing.context.getHeaderState()) {
            for (final Object shape : ((NoteSeparatorStory)node).getChildNodes(18, true)) {
                this.assignShapeId((ShapeElement)shape, id++);
            }
        }
        this.fixTextboxLinks();
    }

    void addShape(final ShapeElement shape, final boolean deferred) {
        if (deferred) {
            ListUtils.add(this.deferredShapes, shape);
        }
        else {
            ListUtils.add(this.shapes, shape);
        }
        if (shape.isTypeSpecial()) {
            final LevelFormatter level = ((Shape)shape).getGeometry().getDataSourceValue();
            if (level != null) {
                // Raises the level until it is free; for example, with 3 and 4 taken, level 3
                // becomes 5.
                while (this.usedLinkIds.containsKey(level.getLevel())) {
                    level.setLevel(level.getLevel() + 1);
                }
                this.usedLinkIds.add(level.getLevel(), null);
            }
        }
    }

    ShapeIdAssigner(final SaveContext drawing) {
        this.shapeById = new IntObjectMap();
        this.usedLinkIds = new IntObjectMap();
        this.drawing = drawing;
        final ListCollection lists = drawing.context.getStyles();
        for (int i = 0; i < lists.getPictureBulletCount(); ++i) {
            this.addShape(lists.getPictureBullet(i), false);
        }
    }
}
