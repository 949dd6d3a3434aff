/*
 * Parses SVG elements from an SvgElementReader into DrawingGroup objects held by an SvgContext.
 * readElement dispatches on a tag's position in knownElements to handlers for defs, g, the basic
 * shapes, clipPath, text, use and image, and warns about anything else. The handlers for g, defs
 * and use push a group, read its content and pop it again. Attributes named in the same index get
 * special handling, and the rest become style values.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AttributeIndex;
import app.chart.DrawingGroup;
import app.chart.MathUtil;
import app.chart.StringUtils;
import app.chart.Strings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SvgReader {
    /**
     * Indexes 0–12 are element names and 13–18 are attribute names; every switch below depends on
     * this order, so inserting a name shifts the cases.
     */
    private static final AttributeIndex knownElements = new AttributeIndex("defs",
                                                                            "g",
                                                                            "path",
                                                                            "rect",
                                                                            "circle",
                                                                            "ellipse",
                                                                            "line",
                                                                            "polyline",
                                                                            "polygon",
                                                                            "clipPath",
                                                                            "text",
                                                                            "use",
                                                                            "image",
                                                                            "transform",
                                                                            "clip-path",
                                                                            "href",
                                                                            "id",
                                                                            "x",
                                                                            "y");

    /**
     * While attributes are read, getElementName returns the attribute name. transform becomes the
     * group's matrix and clip-path is resolved through the context. Every other attribute,
     * including id, x and y, is stored on the current style.
     */
    private static void readAttributes(DrawingGroup group, SvgElementReader reader) {
        while(reader.advance()) {
            String attributeName = reader.getElementName();
            String attributeValue = reader.getAttributeValue();

            switch(knownElements.indexOf(attributeName)) {
                case 13:
                    group.setResources(SvgValues.parseTransform(attributeValue, reader.getContext()));
                    break;
                case 14:
                    group.setOwner(reader.getContext().loadClipPath(attributeValue));
                    break;
                default:
                    SvgContext context = reader.getContext();

                    context.currentStyle().setValue(attributeName, attributeValue);
            }
        }
    }

    static void readGroup(SvgElementReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup group = new DrawingGroup();
        SvgContext context = reader.getContext();

        // The group is added and pushed before its attributes are read, and the popState at the
        // end matches this push whether the children are read or skipped.
        context.addElement(group);
        context.pushGroup(group);
        readAttributes(context.currentGroup(), reader);

        // The style value under key 19 decides whether child elements are parsed or skipped to the
        // element's end.
        if(isVisible(context.currentStyle().getValue(19))) {
            readChildren(reader);
        } else {
            reader.skipToEnd();
        }

        context.popState();
    }

    /**
     * A null value counts as visible; only the exact strings hidden and collapse hide.
     */
    private static boolean isVisible(String visibility) {
        return !"hidden".equals(visibility) && !"collapse".equals(visibility);
    }

    static void readElement(SvgElementReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String tagName = reader.getElementName();

        // Any index outside 0–12, including an attribute name used as a tag, reaches the warning.
        switch(knownElements.indexOf(tagName)) {
            case 0:
                readDefs(reader);

                break;
            case 1:
                readGroup(reader);

                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                ShapeParser.parseShape(reader);

                break;
            case 9:
                ShapeParser.parseClipPath(reader);

                break;
            case 10:
                reader.getElementParser().renderText();

                break;
            case 11:
                readUse(reader);

                break;
            case 12:
                ImageParser.parseImage(reader);

                break;
            default:
                reader.warn(16777216, StringUtils.format("Element '{0}' is unexpected at this location and will be ignored", tagName));
        }
    }

    /**
     * Moves one step past the current position, then takes the name found there as the end marker
     * for the loop.
     */
    private static void readChildren(SvgElementReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        reader.read();

        String elementName = reader.getElementName();

        while(reader.findElement(elementName)) {
            // Each hasUsableId test advances the reader once, even when it fails. On success, the
            // id is read at the new position and the reader advances again. Its text content is
            // then registered under that id and parsed through a separate SvgElementReader that
            // shares the context.
            while(hasUsableId(reader)) {
                String value = reader.getAttribute("id", null);

                reader.read();

                String definitionId = reader.readTextContent();

                reader.getContext().registerId(definitionId, value);

                SvgElementReader definitionReader = new SvgElementReader(definitionId, reader.getContext());

                readElement(definitionReader);
            }

            // Stops at the end of the element named above; otherwise the current element is parsed
            // in place.
            if(reader.isAtEndOf(elementName)) {
                break;
            } else {
                readElement(reader);
            }
        }
    }

    private static void readDefs(SvgElementReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Unlike in readGroup, the group pushed here is never passed to addElement.
        reader.getContext().pushGroup(new DrawingGroup());
        readChildren(reader);
        reader.getContext().popState();
    }

    private static void readUse(SvgElementReader reader) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        float x = 0;
        float y = 0;
        String href = null;
        AffineMatrix matrix = null;
        SvgContext context = reader.getContext();
        DrawingGroup group = new DrawingGroup();

        // id is accepted silently; any other attribute outside 13–18 is reported and ignored.
        while(reader.advance()) {
            String attributeName = reader.getElementName();
            String attributeValue = reader.getAttributeValue();

            switch(knownElements.indexOf(attributeName)) {
                case 13:
                    matrix = SvgValues.parseTransform(attributeValue, context);
                    break;
                case 15:
                    href = attributeValue;
                    break;
                case 16:
                    break;
                case 17:
                    x = SvgValues.parseLength(attributeValue, context);
                    break;
                case 18:
                    y = SvgValues.parseLength(attributeValue, context);
                    break;
                default:
                    context.reportMessage(16777216, StringUtils.format("Attribute '{0}' is unexpected and will be ignored", reader.getElementName()));
            }
        }

        if(matrix != null) {
            group.setResources(matrix);
        }

        // Offsets become a translation on the group matrix, which is created if no transform was
        // given: x=5, y=0 with no transform gives a new AffineMatrix translated by (5, 0).
        if(!MathUtil.isZero(x) || !MathUtil.isZero(y)) {
            if(matrix == null) {
                group.setResources(new AffineMatrix());
            }

            group.getResources().translate(x, y);
        }

        // The definition named by href is loaded while this group is current, and the group is
        // then popped.
        context.addElement(group);
        context.pushGroup(group);
        context.loadDefinition(href);
        readAttributes(group, reader);
        context.popState();
    }

    /**
     * Reads id before advancing, so the test applies to the position the reader was at when
     * called.
     */
    private static boolean hasUsableId(SvgElementReader reader) {
        String value = reader.getAttribute("id", null);

        reader.read();

        return Strings.isNotEmpty(value);
    }
}
