/*
 * Rewrites shapes that sit inside a field's range, choosing a handler by the code the range's
 * paragraph node returns from getIndex3. processField is the only entry point. Each handler copies
 * parsed field-code data onto the shape or moves shapes out in front of the paragraph node, then
 * removes the range from the paragraph node to the end node with RangeJoinRemover.
 * removeFieldShapes moves the shapes that directly follow the field node out before that removal,
 * so they are kept. createShapeFromField builds a new shape when the field holds none and sizes it
 * from its image through computeScale.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ImageProbe;
import app.chart.ResizeSpec;
import app.chart.Strings;
import app.chart.UriUtils;
import java.io.IOException;

class FieldShapeUpdater {
    /**
     * Returns one factor that keeps the scaled width within 9690 and the height within 13560. It
     * takes the smaller of the two factors so the aspect ratio is kept, and a size within both
     * limits gives 1.0. Example: 19380 by 6780 gives scaleW 0.5 and scaleH 1.0, so 0.5.
     */
    private static double computeScale(final ResizeSpec spec) {
        double scaleW = 1.0;
        double scaleH = 1.0;
        if (spec.getScaledWidth() > 9690.0) {
            scaleW = 9690.0 / spec.getScaledWidth();
        }
        if (spec.getScaledHeight() > 13560.0) {
            scaleH = 13560.0 / spec.getScaledHeight();
        }
        return (scaleW < scaleH) ? scaleW : scaleH;
    }

    /**
     * Acts only when exactly one node lies between the field node and the end node and that node
     * is a ShapeElement. The tooltip and target are copied only when they are non-empty.
     */
    private static void updateShapeFromField(final DocumentRange range) throws IOException {
        if (range.getFieldNode() != null) {
            final AbstractNode node = range.getFieldNode().getNextNode();
            if (node instanceof ShapeElement && node.getNextNode() == range.getEndNode()) {
                final ShapeElement shape = (ShapeElement)node;
                final HyperlinkFieldCode link = HyperlinkFieldCode.parse(range.getText());
                shape.setNameU(link.buildUrl());
                if (Strings.isNotEmpty(link.getTooltip())) {
                    shape.setText(link.getTooltip());
                }
                if (Strings.isNotEmpty(link.getTarget())) {
                    shape.setLabel(link.getTarget());
                }
                removeFieldShapes(range);
            }
        }
    }

    private static void applyPictureField(final DocumentRange range, final Shape shape) throws IOException {
        if (shape != null) {
            // Code 87 gives frame type 201; the other code routed here, 58, gives -2.
            final int frameType = (range.getParagraphNode().getIndex3() == 87) ? 201 : -2;
            if (range.getFieldNode().getFormatting() != null) {
                shape.setShapeType(frameType);
                shape.getGeometry().setDataSource(range.getFieldNode().getFormatting());
                final EmbedField newField = EmbedField.parse(range.getText());
                shape.getGeometry().setTitle(newField.getText());
            }
            else {
                // Without OLE data on the separator the shape is reset to type 75.
                shape.setShapeType(75);
            }
            removeFieldShapes(range);
        }
    }

    /**
     * Codes not listed leave the range unchanged.
     */
    static void processField(final DocumentRange range, final Shape activeShape, final LoadContext template) throws IOException {
        switch (range.getParagraphNode().getIndex3()) {
            case 87:
            case 58: {
                applyPictureField(range, activeShape);
                break;
            }
            case 56: {
                applyTextField(range, activeShape);
                break;
            }
            case 95: {
                applyShapeField(range, template.getShapeSink());
                break;
            }
            case 67: {
                // For hybrid templates a code-67 field is left as it is.
                if (!template.isHybrid()) {
                    createShapeFromField(range);
                    break;
                }
                break;
            }
            case 88: {
                updateShapeFromField(range);
                break;
            }
            case 35: {
                applyShapeWrap(range);
                break;
            }
        }
    }

    /**
     * When a shape is found, its page index is reset unless it is a group, and the field range is
     * removed. When no shape is found the range stays, although findShapeField may already have
     * moved its contents out.
     */
    private static void applyShapeField(final DocumentRange range, final ElementHandler handler) throws IOException {
        final ShapeElement shape = findShapeField(range, handler);
        if (shape != null) {
            if (!shape.isTypeGroup()) {
                shape.setPageIndex(0);
            }
            RangeJoinRemover.removeRangeWithMode(range.getParagraphNode(), true, range.getEndNode(), true, 0);
        }
    }

    private static ShapeElement findShapeField(final DocumentRange range, final ElementHandler handler) {
        ShapeElement shape = null;
        AbstractNode child = range.getFieldNode().getNextNode();
        // The paragraph node and the end node must share a parent. Otherwise a message is logged
        // to the handler and null is returned without moving anything.
        if (range.getParagraphNode().getParentNode() != range.getEndNode().getParentNode()) {
            ReportLogger.addMessageWithCode(handler, 18, "Invalid SHAPE field could not be parsed.", new Object[0]);
        }
        else {
            AbstractNode next;
            // Moves every node between the field node and the end node in front of the paragraph
            // node. next is read before the move so the walk follows the original sibling order.
            // If several nodes have type 18 or 17, the last one becomes the result.
            for (; child != range.getEndNode(); child = next) {
                next = child.getNextNode();
                if (child.getNodeType() == 18 || child.getNodeType() == 17) {
                    shape = (ShapeElement)child;
                }
                range.getParagraphNode().getParentNode().insertBefore(child, range.getParagraphNode());
            }
        }
        return shape;
    }

    private static void applyShapeWrap(final DocumentRange range) throws IOException {
        // Acts only when the node after the field node is a ShapeElement with property 780 set.
        // findShapeField is called only for its side effect of moving the field contents out, so
        // its result and handler are not needed.
        final ShapeElement shape = (ShapeElement)Casts.cast(range.getFieldNode().getNextNode(), ShapeElement.class);
        if (shape != null && shape.getPropertiesRef().hasProperty(780)) {
            findShapeField(range, null);
            RangeJoinRemover.removeRangeWithMode(range.getParagraphNode(), true, range.getEndNode(), true, 0);
        }
    }

    private static void applyTextField(final DocumentRange range, final Shape shape) throws IOException {
        if (shape != null) {
            final LinkSpecParser spec = LinkSpecParser.parse(range.getText());
            // A spacing of 3 leaves both the shape and the field untouched.
            if (spec.getSpacing() != 3) {
                shape.setShapeType(-2);
                if (range.getFieldNode().getFormatting() != null) {
                    shape.getGeometry().setDataSource(range.getFieldNode().getFormatting());
                }
                final ObjectPropertiesAccessor obj = shape.getGeometry();
                obj.setTitle(spec.getName());
                obj.setDescription(spec.getTarget());
                obj.setVisible(spec.isHidden());
                obj.setRowCount(spec.getIndent());
                obj.setColumnCount(spec.getSpacing());
                if (Strings.isNotEmpty(spec.getSource())) {
                    obj.setAlternativeText(spec.getSource());
                }
                removeFieldShapes(range);
            }
        }
    }

    private static void createShapeFromField(final DocumentRange range) throws IOException {
        // The field text is parsed before findShapeField moves the field contents out of the
        // range.
        final IncludePictureField includeField = IncludePictureField.parse(range.getText());
        final ShapeElement shape = findShapeField(range, null);
        if (shape == null) {
            // With no shape inside the field, a type-75 shape of size 1 by 1 is inserted before
            // the paragraph. If the picture name yields image bytes, the shape is resized to the
            // image's physical size times computeScale.
            final Shape newShape = new Shape(range.getParagraphNode().getDocument(), 75);
            range.getParagraphNode().getParentNode().insertBefore(newShape, range.getParagraphNode());
            newShape.setWidth(1.0);
            newShape.setHeight(1.0);
            newShape.setPageIndex(0);
            newShape.getTextBody().setText(includeField.getPictureName());
            final byte[] imageData = newShape.getTextBody().getImageBytes();
            if (imageData != null) {
                final ResizeSpec size = ImageProbe.readImageSize(imageData);
                final double scale = computeScale(size);
                newShape.setWidth(size.getPhysicalWidth() * scale);
                newShape.setHeight(scale * size.getPhysicalHeight());
            }
        }
        else if (shape instanceof Shape) {
            ((Shape)shape).setPageIndex(0);
            // The picture name is written to an existing shape only when its text body reports
            // ready and the name is not a cid URI.
            if (((Shape)shape).getTextBody().isReady() && !app.chart.UriUtils.isCidUri(includeField.getPictureName())) {
                ((Shape)shape).getTextBody().setText(includeField.getPictureName());
            }
        }
        // The range is removed in every branch, including after a new shape was created.
        RangeJoinRemover.removeRangeWithMode(range.getParagraphNode(), true, range.getEndNode(), true, 0);
    }

    private static void removeFieldShapes(final DocumentRange range) throws IOException {
        ShapeElement shape;
        // Re-reads the node after the field node on each pass. Each shape found is moved out, so
        // the loop stops at the first node that is not a ShapeElement.
        for (shape = (ShapeElement)Casts.cast(range.getFieldNode().getNextNode(), ShapeElement.class); shape != null; shape = (ShapeElement)Casts.cast(range.getFieldNode().getNextNode(), ShapeElement.class)) {
            range.getParagraphNode().getParentNode().insertBefore(shape, range.getParagraphNode());
        }
        RangeJoinRemover.removeRangeWithMode(range.getParagraphNode(), true, range.getEndNode(), true, 0);
    }
}
