/*
 * Reads a shape element from the document into a Shape and appends it to a parent element.
 * readShape runs the steps in a fixed order: markCircleAttributes walks the attributes, graphic
 * properties go into one property set, and readShapeAttributes reads the child elements into the
 * shape and into a second, drawing property set. The drawing set is then merged into the shape's
 * properties. The builder's header flag is set to true first and set back to false after the shape
 * is appended.
 */
package com.solteto.writer;

import java.io.IOException;

class ShapeElementReader {
    /**
     * Walks the element's attributes, where advance moves the cursor. Common attributes are
     * consumed first. "r" is reported only on a circle, and the other geometry attributes are
     * always reported.
     */
    private static void markCircleAttributes(OdtDocumentReader reader, PropertySet shapeProview, String shapeType) {
        String attribName;
        AttributeCursor in;
        // Cleared first so that a style name from an earlier element is not left in place when
        // this one sets none.
        reader.setStyleName((String)null);
        in = reader.getXmlReader();
        while (in.advance()) {
            if (reader.readCommonAttribute(reader, shapeProview, shapeType)) {}
            else {
                attribName = in.getElementName();
                if ("r".equals(attribName)) {
                    if ("circle".equals(shapeType)) {
                        reader.reportUnsupportedElement(1, false, shapeType);
                    }
                }
                else if (isShapeAttribute(in.getElementName())) {
                    reader.reportUnsupportedElement(256, false, shapeType);
                }
            }
        }
    }
    static void readShape(OdtDocumentReader builder, ParentElement parentElement, TextStyle parentStyle, String name) throws IOException {
        // Seeded into the drawing set under key 4155 before any attribute or description can add
        // to it.
        int extraDocFlags = 3;
        String elementName;
        Shape shape;
        PropertySet shapeProps;
        PropertySet drawingProps;

        builder.setInHeader(true);
        elementName = builder.getXmlReader().getElementName();

        shape = new Shape(builder.getDocument());
        if (parentStyle != null) {
            // The parent text style is applied to the shape's user data, not to either property
            // set.
            parentStyle.applyTo((AttributeSet2)shape.getUserDataRef());
        }
        shapeProps = new PropertySet();
        drawingProps = new PropertySet();
        drawingProps.setValue(4155, Integer.valueOf(extraDocFlags));
        // Gets name rather than elementName, so the circle check compares against the caller's
        // name.
        markCircleAttributes(builder, drawingProps, name);
        FrameConverter.applyGraphicProperties(builder, shapeProps);
        readShapeAttributes(builder, elementName, shape, drawingProps);
        // The shape must hold shapeProps before the merge, because mergeInto targets the set that
        // getPropertiesRef returns.
        shape.setProperties(shapeProps);
        drawingProps.mergeInto(shape.getPropertiesRef());
        parentElement.appendChild(shape);
        builder.setInHeader(false);
    }
    private static void readShapeAttributes(OdtDocumentReader reader, String shapeType, Shape shape, PropertySet drawProperties) throws IOException {
        AttributeCursor in;
        in = reader.getXmlReader();
        // Loops over the children until the end of the element named shapeType. Block content goes
        // into the shape, a description goes into drawProperties, and known ignored elements are
        // reported.
        while (in.findElement(shapeType)) {
            if (OdtDocumentReader.readBlockElement(reader, shape)) {}
            else if (reader.readDescription(drawProperties)) {}
            else if (OdtDocumentReader.isIgnoredElement(in.getElementName())) {
                reader.reportUnsupportedElement(1, true, shapeType);
            }
        }
    }
    private static boolean isShapeAttribute(String name) {
        return "end-angle".equals(name)
            || "kind".equals(name)
            || "start-angle".equals(name)
            || "cx".equals(name)
            || "cy".equals(name)
            || "rx".equals(name)
            || "ry".equals(name);
    }
}
