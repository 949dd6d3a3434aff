/*
 * Imports a draw group as a FieldCollectionFlag shape. importGroup reads the group's attributes,
 * merges in its graphic style's fill and any inherited text properties, and reads child shapes
 * through OdtDocumentReader.readElement. It then sizes the group from its children and appends it.
 * An empty group is dropped when its parent is also a FieldCollectionFlag.
 */
package com.solteto.writer;

import app.chart.IntSize;
import java.io.IOException;
import java.util.Iterator;

// Reads g group elements into ShapeElements.
class GroupShapeReader {

    /**
     * right and left hold the smallest pinX and pinY, and bottom and top hold the largest right
     * and bottom edges; the extreme starting values let the first child set all four. Children
     * spanning (10,20)-(110,70) and (50,5)-(80,100) give a size of 100 by 95 and margins of 10 and
     * 5. The size is applied only when both sides are positive, but margins and pins always
     * update.
     */
    private static void computeBounds(ShapeElement group) {
        if (group.getChildren().size() > 0) {
            double right = Double.MAX_VALUE;
            double bottom = -1.7976931348623157E308D;
            double left = Double.MAX_VALUE;
            double top = -1.7976931348623157E308D;

            for (Iterator iterator = group.getChildren().iterator(); iterator.hasNext();) {
                ShapeElement shape = (ShapeElement) iterator.next();
                right = Math.min(shape.getPinX(), right);
                left = Math.min(shape.getPinY(), left);
                bottom = Math.max(shape.getRight(), bottom);
                top = Math.max(shape.getBottom(), top);
            }

            IntSize size = new IntSize((int) (bottom - right), (int) (top - left));
            if (size.getHeight() > 0 && size.getWidth() > 0) {
                group.setLocalSize(size);
                group.applyWidthValue(size.getWidth());
                group.setRight(size.getHeight());
            }

            group.setLeftMargin((int) right);
            group.setTopMargin((int) left);
            group.setPinX(group.getLocalX());
            group.setPinY(group.getLocalY());
        }
    }

    /**
     * Style name and anchor readers get each attribute first. z-index then goes to 4154, listed
     * names are reported, and other names are ignored.
     */
    private static void readGroupAttributes(OdtDocumentReader reader, ShapeElement group) {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.advance()) {
            if (!reader.readStyleName(cursor)
                    && !reader.readAnchorType(reader, group.getPropertiesRef(), "draw:g")) {
                if ("z-index".equals(cursor.getElementName())) {
                    group.getPropertiesRef().setValue(4154, cursor.getIntAttr());
                } else if (isGroupAttribute(cursor.getElementName())) {
                    reader.reportUnsupportedElement(256, false, "g");
                }
            }
        }
    }

    private static void readGroupChildren(OdtDocumentReader reader, ShapeElement group,
            TextStyle existingStyle) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        // A child consumed by readElement marks the reader as in a frame. Other children go to
        // readDescription and, failing that, are reported when isIgnoredElement matches them.
        while (cursor.findElementFlagged("g", 7)) {
            if (OdtDocumentReader.readElement(reader, group, existingStyle, null, "g")) {
                reader.setInFrame(true);
                continue;
            }

            if (!reader.readDescription(group.getPropertiesRef())
                    && OdtDocumentReader.isIgnoredElement(cursor.getElementName())) {
                reader.reportUnsupportedElement(1, true, "g");
            }
        }
    }

    static void importGroup(OdtDocumentReader reader, ParentElement parent,
            TextStyle propertiesContext) throws IOException {
        FieldCollectionFlag group = new FieldCollectionFlag(reader.getDocument());
        readGroupAttributes(reader, group);
        // Looks up the style name left on the reader by the attribute pass, so readGroupAttributes
        // has to run first.
        GraphicStyle fill = (GraphicStyle) reader.getStyleRegistry().lookup(reader.getStyleName(),
                "graphic", reader.isTextStarted(), true);

        if (fill != null && fill.getFill() != null) {
            fill.getFill().mergeInto(group.getPropertiesRef());
        }
        if (propertiesContext != null) {
            propertiesContext.applyProperties((AttributeSet2) group.getUserDataRef());
        }

        readGroupChildren(reader, group, propertiesContext);
        if (group.getChildren().size() > 0 || !(parent instanceof FieldCollectionFlag)) {
            computeBounds(group);
            parent.appendChild(group);
        }
    }

    private static boolean isGroupAttribute(String name) {
        return "caption-id".equals(name) || "class-names".equals(name)
                || "id".equals(name) || "name".equals(name)
                || "style-name".equals(name) || "y".equals(name)
                || "end-cell-address".equals(name) || "end-x".equals(name)
                || "end-y".equals(name) || "table-background".equals(name)
                || "anchor-page-number".equals(name);
    }
}
