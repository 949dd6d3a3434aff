/*
 * Converts a frame element into a Shape. convertFrame builds the shape, reads the frame's
 * attributes and applies the graphic style's fill. It then converts the children, where a text
 * box, image, OLE object or math object decides the shape type, and a text box may supply the
 * height. Next it fills in a default or measured height, merges the frame attributes and calls
 * layoutFrame. layoutFrame adjusts position, inset and auto-size, then stores the style's box
 * relative to the text body size. The reader's header flag also keeps a text box nested inside
 * another from being converted.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Strings;
import app.chart.Units;
import java.io.IOException;

class FrameConverter {
    private static final AttributeIndex frameTypes = new AttributeIndex(
        "text-box", "image", "object-ole", "object");

    private static double convertFrameNode(OdtDocumentReader reader,
            ParentElement parent, Shape shape, double height)
            throws IOException {
        AttributeCursor xcs;
        double docPr = height;
        xcs = reader.getXmlReader();
        // While the header flag is set, a nested text box is skipped whole and the incoming height
        // is returned. Otherwise the flag is held only around convertTextBox, which runs after
        // shape type 202 is set and yields the height.
        if (reader.isInHeader()) {
            xcs.skipToEnd();
        } else {
            reader.setInHeader(true);
            shape.setShapeType(202);
            height = TextBoxConverter.convertTextBox(reader, parent, shape);
            reader.setInHeader(false);
            docPr = height;
        }

        return docPr;
    }

    /**
     * Returns NaN when no text box supplied a height. It also returns NaN at once, reading no
     * children, when the parent is a Shape or CellElement.
     */
    private static double convertFrameChildren(OdtDocumentReader reader,
            ParentElement parent, Shape shape, PropertySet frameProps)
            throws IOException {
        double height = Double.NaN;
        if (parent instanceof Shape || parent instanceof CellElement) {
            return height;
        }
        AttributeCursor xcs = reader.getXmlReader();
        while (xcs.findElement("frame")) {
            if (reader.readDescription(frameProps)) {
                continue;
            }
            if (isFrameElement(xcs.getElementName())) {
                reader.reportUnsupportedElement(1, true, "frame");
                continue;
            }
            switch (frameTypes.indexOf(reader.getXmlReader()
                    .getElementName())) {
                // With several text boxes, the last one's height wins.
                case 0:
                    height = convertFrameNode(reader, parent,
                        shape, height);
                    continue;
                case 1:
                    // An image keeps type -2 if an earlier object-ole child already set it;
                    // otherwise it becomes 75.
                    if (shape.getShapeType() != -2) {
                        shape.setShapeType(75);
                    }
                    ObjectImporter.processObjectElement(reader,
                        parent, shape);
                    continue;
                case 2:
                    shape.setShapeType(-2);
                    ObjectImporter.processObjectElement(reader,
                        parent, shape);
                    continue;
                case 3:
                    new MathFormulaWriter(reader)
                        .writeMathObject(reader,
                            parent, shape);
                    continue;
                default:
                    xcs.skipToEnd();
                    continue;
            }
        }
        return height;
    }
    private static PropertySet readFrameProperties(OdtDocumentReader reader) {
        AttributeCursor xcs = reader.getXmlReader();
        PropertySet frameProps = new PropertySet();
        while (xcs.advance()) {
            // Common attributes are stored in frameProps. Of the rest, only the names in
            // isFrameAttribute are reported as unsupported, and the others are ignored.
            if (reader.readCommonAttribute(reader,frameProps, "frame") || !isFrameAttribute(xcs.getElementName())) {
                continue;
            }
            reader.reportUnsupportedElement(256, false, "frame");
        }
        return frameProps;
    }
    static void layoutFrame(Shape shape, GraphicStyle gs) {
        double dy;
        // Layout runs only while property 4 is absent; when it is set, the shape keeps its
        // position and size as read.
        if (shape.getPropertiesRef().getProperty(4) == null) {
            if (shape.getStrokeWidth() == 3) {
                shape.setPinY(-shape.getPinY());
            }
            // Example: pinX 10, width 100 and inset 5 give pinX 15 and width 90. A width of 8 is
            // under twice the inset and becomes 0. The height goes through setRight the same way.
            if (shape.isHidden2()) {
                // shrink the frame by the inset on every side
                double depth = shape.getOpacity();
                shape.setPinX(shape.getPinX() + depth);
                shape.setPinY(shape.getPinY() + depth);
                double width = shape.getWidth();
                dy = ((double) 0);
                shape.applyWidthValue(width < depth * 2.0 ? dy : shape.getWidth() - depth * 2.0);
                double height = shape.getHeight();
                shape.setRight((height < depth * 2.0 ? dy : shape.getHeight() - depth * 2.0));
            }

            // Checked after the inset, so an inset that collapses width or height to 0 also sets
            // auto-size flag 190.
            if (needsAutoSize(shape)) {
                shape.getPropertiesRef().setValue(190, Boolean.valueOf(true));
            }
            setFrameBounds(shape, gs);
        }
    }

    /**
     * Looks up the graphic style by the reader's current style name and merges its fill into the
     * shape properties when both exist.
     */
    static void applyGraphicProperties(OdtDocumentReader reader, PropertySet shapeProps) throws IOException {
        GraphicStyle gs = (GraphicStyle) reader.getStyleRegistry().lookup(
                reader.getStyleName(), "graphic",
                reader.isTextStarted(), true);
        if (gs != null && gs.getFill() != null) {
            gs.getFill().mergeInto(shapeProps);
        }
    }

    static void convertFrame(OdtDocumentReader reader,
            ParentElement parent, TextStyle textStyle) throws IOException {
        Shape shape = new Shape(reader.getDocument());
        PropertySet shapeProps = shape.getPropertiesRef();
        shapeProps.setValue(508, Boolean.valueOf(false));
        shapeProps.setFlag(459);
        if (Strings.isNotEmpty(reader.getHyperlinkHref())) {
            shape.setNameU(reader.getHyperlinkHref());
        }
        if (Strings.isNotEmpty(reader.getTargetFrameName())) {
            shape.setLabel(reader.getTargetFrameName());
        }
        // Clearing the style name first means the lookup below sees only a name set while this
        // frame's attributes are read, not one left by an earlier element.
        reader.setStyleName(null);
        PropertySet frameProps = readFrameProperties(reader);
        GraphicStyle gs = (GraphicStyle) reader.getStyleRegistry().lookup(
                reader.getStyleName(), "graphic",
                reader.isTextStarted(), true);
        applyGraphicProperties(reader, shapeProps);
        if (textStyle != null) {
            textStyle.addAll(shape.getUserDataRef());
        }

        double height = convertFrameChildren(reader,
            parent, shape, frameProps);
        // When no text box gave a height and 4132 is unset, 4132 defaults to 2.54cm converted by
        // toPt. A measured height is stored instead when there is one, and it also sets flag 190.
        if (Double.isNaN(height) && shapeProps.getProperty(4132) == null) {
            shapeProps.setValue(4132, Double.valueOf(OdfValueConverter.toPt("2.54cm")));
        }

        if (!Double.isNaN(height) && shapeProps.getProperty(4132) == null) {
            shapeProps.setValue(4132, Double.valueOf(height));
            shapeProps.setValue(190, Boolean.valueOf(true));
        }

        frameProps.mergeInto(shapeProps);
        layoutFrame(shape, gs);
        if (shapeProps.getProperty(4131) == null) {
            // Without a width the text does not wrap: key 133 takes 2, as GraphicStyleReader stores "no-wrap".
            shape.getFill().setSpacingBefore(2);
        }
    }
    private static boolean needsAutoSize(Shape shape) {
        // Either dimension at 0 calls for auto-size, but only while flag 190 is unset, so an
        // explicit 190 is never overridden.
        if ((shape.getHeight() == 0.0d || shape.getWidth() == 0.0d) && shape.getPropertiesRef().getProperty(190) == null) {
            return true;
        }
        return false;
    }

    private static boolean isFrameAttribute(String name) {
        return "copy-of".equals(name) || "class".equals(name) || "placeholder".equals(name) || "user-transformed".equals(name) || "rel-height".equals(name) || "rel-width".equals(name);
    }

    /**
     * Stores the style's left, top, width and height under keys 259, 256, 258 and 257, each as a
     * fraction of the text body's size in inches. For example, a left of 1.0 over a 4.0-inch-wide
     * body gives 0.25 before toFixed16Dot16. This is skipped whenever isEmptyGraphic holds.
     */
    private static void setFrameBounds(Shape shape, GraphicStyle gs) {
        ImageSize size = shape.getTextBody().getSize();
        if (!isEmptyGraphic(shape, gs)) {
            shape.getPropertiesRef().setValue(259, Integer.valueOf(Units.toFixed16Dot16(gs.getLeft() / size.getWidthInches())));
            shape.getPropertiesRef().setValue(256, Integer.valueOf(Units.toFixed16Dot16(gs.getTop() / size.getHeightInches())));
            shape.getPropertiesRef().setValue(258, Integer.valueOf(Units.toFixed16Dot16(gs.getWidth() / size.getWidthInches())));
            shape.getPropertiesRef().setValue(257, Integer.valueOf(Units.toFixed16Dot16(gs.getHeight() / size.getHeightInches())));
        }
    }
    private static boolean isFrameElement(String name) {
        return "applet".equals(name) || "contour-path".equals(name) || "contour-polygon".equals(name) || "floating-frame".equals(name) || "glue-point".equals(name) || "image-map".equals(name) || "plugin".equals(name) || "event-listeners".equals(name) || "desc".equals(name) || "title".equals(name) || "table".equals(name);
    }

    /**
     * True for a missing style, a style whose four box values are all 0, zero shape height or
     * width, no text, or an invalid text body size. Any of these skips the divisions in
     * setFrameBounds.
     */
    private static boolean isEmptyGraphic(Shape shape, GraphicStyle gs) {
        return gs == null || ((gs.getLeft() == 0.0d && gs.getTop() == 0.0d && gs.getHeight() == 0.0d && gs.getWidth() == 0.0d) || shape.getHeight() == 0.0d || shape.getWidth() == 0.0d || !shape.hasText() || !shape.getTextBody().getSize().isValid());
    }
}
