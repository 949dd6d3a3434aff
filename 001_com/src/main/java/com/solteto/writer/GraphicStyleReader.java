/*
 * Imports one graphic style's properties into a PropertySet that becomes the style's fill.
 * importGraphicStyle starts from a copy of the parent style's fill when there is one.
 * readGraphicAttributes then walks the element's attributes: each name maps to a position in
 * ATTRIBUTE_INDEX, and a chain of small readers either writes a keyed value at once or holds a raw
 * value that must be combined with others. After the walk those held values are applied together,
 * and readGraphicProperties visits the child elements, reporting the unsupported ones.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

// Reads graphic style properties and applies them to the style.
class GraphicStyleReader {

    /**
     * Every switch in this class dispatches on a position in this list, so inserting or reordering
     * a name shifts the case it must match; for example "fill" is 19 and "stroke" is 28.
     * applyColorMode also looks attribute values up here, where "greyscale" is 34 and "mono" is
     * 35.
     */
    private static final AttributeIndex ATTRIBUTE_INDEX = new AttributeIndex(
            "wrap-option", "wrap", "auto-grow-height", "auto-grow-width",
            "clip", "run-through", "background-color", "background-transparency",
            "opacity", "luminance", "contrast", "color-mode", "marker-start",
            "marker-end", "marker-start-width", "marker-end-width", "fill-color",
            "secondary-fill-color", "fill-gradient-name", "fill", "shadow-color",
            "shadow", "shadow-opacity", "shadow-offset-x", "shadow-offset-y",
            "stroke-width", "stroke-color", "stroke-opacity", "stroke",
            "stroke-dash", "horizontal-pos", "horizontal-rel", "vertical-pos",
            "vertical-rel", "greyscale", "mono", "background-image", "columns",
            "list-style");

    /**
     * Returns a copy of the parent's fill instead of the passed set when the style names a parent
     * that the registry finds as a graphic style and that parent has a fill. Otherwise the passed
     * set comes back unchanged. The copy is taken before any attribute is read, so the style's own
     * attributes later overwrite the inherited keys.
     */
    private static PropertySet resolveGraphicStyle(OdtDocumentReader reader, GraphicStyle style,
            PropertySet fillProperties) throws IOException {
        if (Strings.isNotEmpty(style.getParentName())) {
            GraphicStyle parent = (GraphicStyle) Casts.cast(reader.getStyleRegistry()
                    .findStyle(style.getParentName(), "graphic"), GraphicStyle.class);
            if (parent != null && parent.getFill() != null) {
                fillProperties = (PropertySet) parent.getFill().copyAttributes();
            }
        }
        return fillProperties;
    }

    /**
     * Maps the stroke value to key 508: "none" stores false, "solid" stores true, and any other
     * value leaves 508 as it was, including a value inherited from the parent. The value is
     * returned unchanged so the caller can keep it for applyLineEnds and applyBorderSides.
     */
    private static String applyFillType(PropertySet propertySet, String fillType) {
        if ("none".equals(fillType)) {
            propertySet.setValue(508, false);
        } else if ("solid".equals(fillType)) {
            propertySet.setValue(508, true);
        }
        return fillType;
    }

    /**
     * The vertical-pos code reaches 913 unless key 914, set from vertical-rel, holds 3. When no
     * vertical-pos was read, the caller passes 0, so 913 still receives 0.
     */
    private static void applyWritingMode(PropertySet propertySet, int writingMode) {
        Object currentMode = propertySet.getRawValue(914);
        if (currentMode == null || ((Integer) currentMode).intValue() != 3) {
            propertySet.setValue(913, writingMode);
        }
    }

    /**
     * Each side is converted to twips and rounded; the caller runs this only while the reader is
     * in a header.
     */
    private static void applyPadding(GraphicStyle style, PropertySet propertySet) {
        DoubleMargins padding = style.getBorders2();
        propertySet.setValue(129,
                OdfValueConverter.toTwipsRounded(padding.getRight()));
        propertySet.setValue(131,
                OdfValueConverter.toTwipsRounded(padding.getBottom()));
        propertySet.setValue(130,
                OdfValueConverter.toTwipsRounded(padding.getLeft()));
        propertySet.setValue(132,
                OdfValueConverter.toTwipsRounded(padding.getTop()));
    }

    /**
     * A value such as "rect(1cm, 2cm, 3cm, 4cm)" becomes "1cm 2cm 3cm 4cm": each comma turns into
     * a space, and the doubled space that follows collapses to one. The four parts go in order to
     * top, left, height and width in points; fewer than four parts makes the array access throw.
     */
    private static void applyFrameRect(GraphicStyle style, String rectValue) {
        rectValue = rectValue.replace("rect", "");
        rectValue = rectValue.replace("(", "");
        rectValue = rectValue.replace(")", "");
        rectValue = rectValue.replace(",", " ");
        rectValue = rectValue.replace("  ", " ");
        String[] parts = StringUtils.split(StringUtils.trimChar(rectValue, ' '), ' ');
        style.setTop(OdfValueConverter.toPt(parts[0]));
        style.setLeft(OdfValueConverter.toPt(parts[1]));
        style.setHeight(OdfValueConverter.toPt(parts[2]));
        style.setWidth(OdfValueConverter.toPt(parts[3]));
    }

    /**
     * Runs after the attribute walk, with fillType holding the fill value and gradientName holding
     * the fill-gradient-name value. A null fill writes nothing. "none" turns 443 off and stops.
     * Any other fill turns 443 on and stores a type code that may depend on the scheme. Only a
     * "gradient" fill with a scheme found in the registry copies that scheme's fields. This runs
     * last, so those copies override 385 and 386 as set during the walk.
     */
    private static void applyGradientFill(OdtDocumentReader reader, AttributeSet2 attributes,
            String fillType, String gradientName) {
        ColorScheme colorScheme = (ColorScheme) Casts.cast(reader.getStyleRegistry()
                .lookup(gradientName, null, false, false), ColorScheme.class);

        if (fillType != null) {
            if ("none".equals(fillType)) {
                attributes.setValue(443, false);
                return;
            }

            attributes.setValue(443, true);
            attributes.setValue(384, StyleMapping.codeFromType(fillType, colorScheme));

            if ("gradient".equals(fillType) && colorScheme != null) {
                if (Strings.isNotEmpty(colorScheme.getPageColor())) {
                    attributes.setValue(385,
                            OdfValueConverter.parseColor(colorScheme.getPageColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getMarginColor())) {
                    attributes.setValue(387,
                            OdfValueConverter.parseColor(colorScheme.getMarginColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getHeaderColor())) {
                    attributes.setValue(386,
                            OdfValueConverter.parseNegativeLength(colorScheme.getHeaderColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getFooterColor())) {
                    attributes.setValue(388,
                            OdfValueConverter.parseNegativeLength(colorScheme.getFooterColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getLinkColor())) {
                    attributes.setValue(397,
                            OdfValueConverter.parseTwips(colorScheme.getLinkColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getVisitedColor())) {
                    attributes.setValue(398,
                            OdfValueConverter.parseTwips(colorScheme.getVisitedColor()));
                }
                if (Strings.isNotEmpty(colorScheme.getActiveColor())) {
                    // The parsed angle is divided by ten before it is stored, so 450 becomes 45.
                    attributes.setValue(395,
                            OdfValueConverter.parseAngle(colorScheme.getActiveColor()) / 10);
                }
                // Only "axial" (-1) and "linear" (100) set 396; any other value leaves the key
                // unset.
                if ("axial".equals(colorScheme.getTextColor())) {
                    attributes.setValue(396, -1);
                }
                if ("linear".equals(colorScheme.getTextColor())) {
                    attributes.setValue(396, 100);
                }
            }
        }
    }

    /**
     * Any value other than "char" or "page" is reported as unsupported, but its mapped anchor code
     * is still stored in 912.
     */
    private static void applyHorizontalRel(OdtDocumentReader reader, String horizontalRel,
            PropertySet propertySet) {
        if (!"char".equals(horizontalRel) && !"page".equals(horizontalRel)) {
            reader.reportUnsupportedValue(256, "style:graphic-properties",
                    "style:horizontal-rel", horizontalRel);
        }
        propertySet.setValue(912,
                StyleMapping.anchorCodeFromName(horizontalRel));
    }

    /**
     * The border descriptor is written only when hasPosition allows it. The position is written to
     * yKey in rounded twips every time, even when it is zero.
     */
    private static void applyPosition(BorderSpec border, double offset, double posY,
            AttributeSet2 targetProps, int borderKey, int yKey, boolean inset) throws IOException {
        if (hasPosition(border, offset, inset)) {
            targetProps.setValue(borderKey, BorderSpec.toDescriptor(border, offset));
        }
        targetProps.setValue(yKey, OdfValueConverter.toTwipsRounded(posY));
    }

    /**
     * Uses the border set filled by readBorderAttribute, the padding from readPaddingAttribute and
     * the margin pair from readMarginAttribute. Each call pairs one border with one padding side
     * and one size: top with left padding and settings width (4106, 901), bottom with top padding
     * and settings height (4108, 903), left with right padding and styles size (4107, 900), and
     * right with bottom padding and styles spacing (4109, 902).
     */
    private static void applyBorderSides(AttributeSet2 targetProps, ParagraphStyle style,
            boolean allowModifications) throws IOException {
        CellBorderSet cellStyle = style.getTabStops();
        DoubleMargins padding = style.getBorders2();
        ContextPair pair = style.getProperties();

        applyPosition(cellStyle.getTop(), padding.getLeft(), pair.getSettings().getWidth(),
                targetProps, 4106, 901, allowModifications);
        applyPosition(cellStyle.getBottom(), padding.getTop(), pair.getSettings().getHeight(),
                targetProps, 4108, 903, allowModifications);
        applyPosition(cellStyle.getLeft(), padding.getRight(), pair.getStyles().getSize(),
                targetProps, 4107, 900, allowModifications);
        applyPosition(cellStyle.getRight(), padding.getBottom(), pair.getStyles().getSpacing(),
                targetProps, 4109, 902, allowModifications);
    }

    private static void applyBorderStyle(String borderCode, AttributeSet2 targetProps,
            boolean allowModifications) {
        if (Strings.isNotEmpty(borderCode)) {
            int width = OdfValueConverter.toTwipsFromUnit(borderCode);
            int lineKey = allowModifications ? 466 : 468;
            int borderKey = allowModifications ? 464 : 465;

            switch (width) {
            case 140:
                targetProps.setValue(lineKey, 0);
                break;

            case 210:
                targetProps.setValue(lineKey, 1);
                break;

            case 245:
                targetProps.setValue(borderKey, 5);
                targetProps.setValue(lineKey, 0);
                break;

            case 315:
                targetProps.setValue(borderKey, 5);
                targetProps.setValue(lineKey, 1);
                break;

            case 350:
                targetProps.setValue(lineKey, 2);
                break;

            case 420:
                targetProps.setValue(borderKey, 5);
                targetProps.setValue(lineKey, 2);
                break;
            }
        }
    }

    /**
     * Returns true only for the shadow attributes, so for any other name the caller's chain moves
     * on to the next reader.
     */
    private static boolean readBasicProperty(OdtDocumentReader reader, PropertySet propertySet) {
        AttributeCursor cursor = reader.getXmlReader();
        String value = cursor.getAttributeValue();
        switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
        case 20:
            propertySet.setValue(513, OdfValueConverter.parseColor(value));
            return true;
        case 21:
            // Shadow counts as handled even when readDrawVisibility stores nothing for its prefix.
            readDrawVisibility(reader, propertySet, cursor.getLocalName(), value);
            return true;
        case 22:
            propertySet.setValue(516, OdfValueConverter.parseNegativeLength(value));
            return true;
        case 23:
            propertySet.setValue(517, OdfValueConverter.parseRoundedPt(value));
            return true;
        case 24:
            propertySet.setValue(518, OdfValueConverter.parseRoundedPt(value));
            return true;
        default:
            return false;
        }
    }

    /**
     * writingMode is a one-element holder owned by readGraphicAttributes. The vertical-pos code is
     * kept there instead of written, because applyWritingMode decides after the walk whether 913
     * may take it.
     */
    private static boolean readIndexedProperty(OdtDocumentReader reader, PropertySet propertySet,
            int[] writingMode) {
        AttributeCursor cursor = reader.getXmlReader();
        String value = cursor.getAttributeValue();
        switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
        case 30:
            applyHorizontalPos(reader, value, propertySet);
            return true;
        case 31:
            applyHorizontalRel(reader, value, propertySet);
            return true;
        case 32:
            writingMode[0] = StyleMapping.verticalAnchorCode(value);
            // Clears any 913 copied from the parent, so 913 ends with either the code
            // applyWritingMode writes or nothing at all.
            propertySet.remove(913);
            return true;
        case 33:
            propertySet.setValue(914, StyleMapping.wrapCode(value));
            return true;
        default:
            return false;
        }
    }

    /**
     * marker-start and marker-end are applied at once. The two widths are only held, because
     * applyBorderStyle uses them after the walk.
     */
    private static boolean readNamedProperty(OdtDocumentReader reader, PropertySet propertySet,
            String[] borderStart, String[] borderEnd) {
        AttributeCursor cursor = reader.getXmlReader();
        String value = cursor.getAttributeValue();
        switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
        case 12:
            StyleMapping.applyArrowhead(reader, value, propertySet, true);
            return true;
        case 13:
            StyleMapping.applyArrowhead(reader, value, propertySet, false);
            return true;
        case 14:
            borderStart[0] = value;
            return true;
        case 15:
            borderEnd[0] = value;
            return true;
        default:
            return false;
        }
    }

    /**
     * Because && binds tighter than ||, a null or unstyled border still passes when the flag is
     * set or the offset is non-zero. The caller's flag is true unless the stroke is "none", so
     * only a "none" stroke can suppress a side's descriptor, and only when that side has no styled
     * border and a zero offset.
     */
    private static boolean hasPosition(BorderSpec border, double width, boolean allowModifications) {
        return border != null && border.getStyle() != 0 || allowModifications || width != 0.0D;
    }

    /**
     * Names that are recognized but not imported. An unhandled attribute in this list is reported;
     * a name that neither this list nor any switch case matches is passed over silently.
     */
    private static boolean isGraphicAttribute(String name) {
        return "stroke-dash-names".equals(name) || "marker-start-center".equals(name)
                || "marker-end-center".equals(name) || "ambient-color".equals(name)
                || "backface-culling".equals(name) || "back-scale".equals(name)
                || "close-back".equals(name) || "close-front".equals(name)
                || "depth".equals(name) || "diffuse-color".equals(name)
                || "edge-rounding".equals(name) || "edge-rounding-mode".equals(name)
                || "emissive-color".equals(name) || "end-angle".equals(name)
                || "horizontal-segments".equals(name) || "lighting-mode".equals(name)
                || "normals-direction".equals(name) || "normals-kind".equals(name)
                || "shininess".equals(name) || "specular-color".equals(name)
                || "texture-filter".equals(name) || "texture-generation-mode-x".equals(name)
                || "texture-generation-mode-y".equals(name) || "texture-kind".equals(name)
                || "texture-mode".equals(name) || "vertical-segments".equals(name)
                || "blue".equals(name) || "caption-angle".equals(name)
                || "caption-angle-type".equals(name) || "caption-escape".equals(name)
                || "caption-escape-direction".equals(name) || "caption-fit-line-length".equals(name)
                || "caption-gap".equals(name) || "caption-line-length".equals(name)
                || "caption-type".equals(name) || "color-inversion".equals(name)
                || "decimal-places".equals(name) || "draw-aspect".equals(name)
                || "end-guide".equals(name) || "end-line-spacing-horizontal".equals(name)
                || "end-line-spacing-vertical".equals(name) || "fill-hatch-name".equals(name)
                || "fill-hatch-solid".equals(name) || "fill-image-height".equals(name)
                || "fill-image-name".equals(name) || "fill-image-ref-point".equals(name)
                || "fill-image-ref-point-x".equals(name) || "fill-image-ref-point-y".equals(name)
                || "fill-image-width".equals(name) || "fit-to-contour".equals(name)
                || "fit-to-size".equals(name) || "frame-display-border".equals(name)
                || "frame-display-scrollbar".equals(name) || "frame-margin-horizontal".equals(name)
                || "frame-margin-vertical".equals(name) || "gamma".equals(name)
                || "gradient-step-count".equals(name) || "green".equals(name)
                || "guide-distance".equals(name) || "guide-overhang".equals(name)
                || "image-opacity".equals(name) || "line-distance".equals(name)
                || "measure-align".equals(name) || "measure-vertical-align".equals(name)
                || "ole-draw-aspect".equals(name) || "opacity-name".equals(name)
                || "parallel".equals(name) || "placing".equals(name)
                || "red".equals(name) || "show-unit".equals(name)
                || "start-guide".equals(name) || "start-line-spacing-horizontal".equals(name)
                || "start-line-spacing-vertical".equals(name) || "stroke-linejoin".equals(name)
                || "symbol-color".equals(name) || "textarea-horizontal-align".equals(name)
                || "textarea-vertical-align".equals(name) || "tile-repeat-offset".equals(name)
                || "unit".equals(name) || "visible-area-height".equals(name)
                || "visible-area-left".equals(name) || "visible-area-top".equals(name)
                || "visible-area-width".equals(name) || "wrap-influence-on-position".equals(name)
                || "max-height".equals(name) || "max-width".equals(name)
                || "min-height".equals(name) || "min-width".equals(name)
                || "border-line-width".equals(name) || "border-line-width-bottom".equals(name)
                || "border-line-width-left".equals(name) || "border-line-width-right".equals(name)
                || "border-line-width-top".equals(name) || "editable".equals(name)
                || "flow-with-text".equals(name) || "mirror".equals(name)
                || "number-wrapped-paragraphs".equals(name) || "overflow-behavior".equals(name)
                || "print-content".equals(name) || "protect".equals(name)
                || "rel-height".equals(name) || "rel-width".equals(name)
                || "repeat".equals(name) || "shrink-to-fit".equals(name)
                || "wrap-contour".equals(name) || "wrap-contour-mode".equals(name)
                || "wrap-dynamic-threshold".equals(name) || "writing-mode".equals(name)
                || "fill-rule".equals(name) || "height".equals(name)
                || "stroke-linecap".equals(name) || "width".equals(name)
                || "x".equals(name) || "y".equals(name)
                || "anchor-page-number".equals(name) || "anchor-type".equals(name)
                || "animation".equals(name) || "animation-delay".equals(name)
                || "animation-direction".equals(name) || "animation-repeat".equals(name)
                || "animation-start-inside".equals(name) || "animation-steps".equals(name)
                || "animation-stop-inside".equals(name);
    }

    /**
     * prefix is whatever the cursor returns as the local name. Under "draw", "visible" and
     * "hidden" set 574 to true or false, and other values are ignored. Under "style" or "dr3d" the
     * attribute is reported as unsupported. Any other prefix does nothing.
     */
    private static void readDrawVisibility(OdtDocumentReader reader, PropertySet propertySet,
            String prefix, String value) {
        if ("draw".equals(prefix)) {
            if ("visible".equals(value)) {
                propertySet.setValue(574, true);
            } else if ("hidden".equals(value)) {
                propertySet.setValue(574, false);
            }
        } else if ("style".equals(prefix) || "dr3d".equals(prefix)) {
            reader.reportUnsupportedElement(256, false, "style:graphic-properties");
        }
    }

    /**
     * Going by the readers each holder reaches, fillType ends with the stroke value,
     * strokeGradient with the stroke-dash name, horizontalPos with the fill-gradient-name value,
     * horizontalRel with the fill value, and strokeWidth and verticalAnchor with the marker-start
     * and marker-end widths.
     */
    private static void readGraphicAttributes(OdtDocumentReader reader, GraphicStyle style,
            PropertySet propertySet) throws IOException {
        String fillType = null;
        String strokeGradient = null;
        String strokeWidth = "";
        String verticalAnchor = "";
        String horizontalPos = null;
        String horizontalRel = null;
        int writingMode = 0;
        AttributeCursor cursor = reader.getXmlReader();

        while (cursor.advance()) {
            // The holders are rebuilt on each pass from the locals and copied back afterwards, so
            // a value read on an earlier pass survives passes that don't touch it.
            int[] writingModeHolder = new int[] { writingMode };
            String[] fillTypeHolder = new String[] { fillType };
            String[] strokeStartHolder = new String[] { strokeGradient };
            String[] fillEndHolder = new String[] { horizontalPos };
            String[] horizontalRelHolder = new String[] { horizontalRel };
            String[] borderStartHolder = new String[] { strokeWidth };
            String[] borderEndHolder = new String[] { verticalAnchor };

            // Readers are tried in order, and the first that returns true consumes the attribute.
            // The first three fill the style's border, margin and padding objects, which
            // applyBorderSides reads after the walk.
            boolean handled = OdtDocumentReader.readBorderAttribute(cursor, style.getTabStops())
                    || OdtDocumentReader.readMarginAttribute(cursor, style.getProperties())
                    || OdtDocumentReader.readPaddingAttribute(cursor, style.getBorders2())
                    || readBasicProperty(reader, propertySet)
                    || readIndexedProperty(reader, propertySet, writingModeHolder)
                    || readSizeProperty(reader, propertySet, fillTypeHolder, strokeStartHolder)
                    || readFillProperty(reader, propertySet, fillEndHolder, horizontalRelHolder)
                    || readNamedProperty(reader, propertySet, borderStartHolder, borderEndHolder);

            writingMode = writingModeHolder[0];
            fillType = fillTypeHolder[0];
            strokeGradient = strokeStartHolder[0];
            horizontalPos = fillEndHolder[0];
            horizontalRel = horizontalRelHolder[0];
            strokeWidth = borderStartHolder[0];
            verticalAnchor = borderEndHolder[0];

            if (!handled) {
                // Known but unimported names are reported. Everything else falls to the switch
                // below, which covers the positions no reader claims.
                if (isGraphicAttribute(cursor.getElementName())) {
                    reader.reportUnsupportedElement(256, false, "style:graphic-properties");
                } else {
                    String value = cursor.getAttributeValue();
                    switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
                    case 0:
                        // Only "no-wrap" gives 2; every other value stores 0.
                        propertySet.setValue(133, "no-wrap".equals(value) ? 2 : 0);
                        break;

                    case 1:
                        propertySet.setValue(4097,
                                StyleMapping.wrapTypeCode(value));
                        propertySet.setValue(4098,
                                StyleMapping.borderKindCode(value));
                        break;

                    case 2:
                    // Both auto-grow attributes share key 190, so whichever appears later decides
                    // it.
                    case 3:
                        propertySet.setValue(190,
                                Boolean.valueOf("true".equals(value)).booleanValue());
                        break;

                    case 4:
                        if (!"auto".equals(value)) {
                            applyFrameRect(style, value);
                        }
                        break;

                    case 5:
                        propertySet.setValue(954,
                                "background".equals(value));
                        break;

                    case 6:
                        // background-color fills 385 only when nothing has set it yet. A
                        // fill-color read earlier, or a value copied from the parent, is kept; a
                        // fill-color read later still overwrites it.
                        if (propertySet.getRawValue(385) == null) {
                            propertySet.setValue(385,
                                    OdfValueConverter.parseColor(value));
                        }
                        break;

                    case 7:
                        // background-transparency and opacity both target 386 with different
                        // parsers, so the later attribute wins.
                        propertySet.setValue(386,
                                OdfValueConverter.parseSignedLength(value));
                        break;

                    case 8:
                        propertySet.setValue(386,
                                OdfValueConverter.parseNegativeLength(value));
                        break;

                    case 9:
                        propertySet.setValue(265,
                                OdfValueConverter.parseHalfWidth(value));
                        break;

                    case 10:
                        propertySet.setValue(264,
                                OdfValueConverter.parseContrast(value));
                        break;

                    case 11:
                        applyColorMode(reader, propertySet, value);
                        break;
                    }
                }
            }
        }

        // These steps need values gathered over the whole walk, so they run after it. The gradient
        // fill runs last so that its colors can override 385 and 386.
        applyWritingMode(propertySet, writingMode);
        applyLineEnds(reader, propertySet, strokeGradient, fillType);
        // A missing stroke value is not "none", so the flag is true unless the stroke is
        // explicitly "none".
        applyBorderSides(propertySet, style, !"none".equals(fillType));

        if (reader.isInHeader()) {
            applyPadding(style, propertySet);
        }

        applyBorderStyle(strokeWidth, propertySet, true);
        applyBorderStyle(verticalAnchor, propertySet, false);
        applyGradientFill(reader, propertySet, horizontalRel, horizontalPos);
    }

    /**
     * "from-left" and "from-inside" are reported as unsupported, yet every value still has its
     * mapped code stored in 911.
     */
    private static void applyHorizontalPos(OdtDocumentReader reader, String horizontalPos,
            PropertySet propertySet) {
        if ("from-left".equals(horizontalPos) || "from-inside".equals(horizontalPos)) {
            reader.reportUnsupportedValue(256, "style:graphic-properties",
                    "style:horizontal-pos", horizontalPos);
        }
        propertySet.setValue(911,
                StyleMapping.lineJoinCode(horizontalPos));
    }

    /**
     * The two colors go straight to 385 and 647. The gradient name and fill value are held for
     * applyGradientFill. A "hatch" fill is reported but still kept, so applyGradientFill turns 443
     * on for it.
     */
    private static boolean readFillProperty(OdtDocumentReader reader, PropertySet propertySet,
            String[] strokeGradient, String[] fillType) {
        AttributeCursor cursor = reader.getXmlReader();
        String value = cursor.getAttributeValue();

        switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
        case 16:
            propertySet.setValue(385, OdfValueConverter.parseColor(value));
            return true;

        case 17:
            propertySet.setValue(647, OdfValueConverter.parseColor(value));
            return true;

        case 18:
            strokeGradient[0] = value;
            return true;

        case 19:
            fillType[0] = value;
            if ("hatch".equals(value)) {
                reader.reportUnsupportedValue(256, "style:graphic-properties", "draw:fill",
                        value);
            }
            return true;

        default:
            return false;
        }
    }

    /**
     * Width, color and opacity go straight to 459, 448 and 449. The stroke value and dash name are
     * held for applyLineEnds and applyBorderSides. The dash name is unescaped first, so the
     * registry lookup uses the decoded name.
     */
    private static boolean readSizeProperty(OdtDocumentReader reader, PropertySet propertySet,
            String[] fillType, String[] strokeGradient) {
        AttributeCursor cursor = reader.getXmlReader();
        String value = cursor.getAttributeValue();

        switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
        case 25:
            propertySet.setValue(459,
                    OdfValueConverter.parseRoundedPt(value));
            return true;

        case 26:
            propertySet.setValue(448, OdfValueConverter.parseColor(value));
            return true;

        case 27:
            propertySet.setValue(449,
                    OdfValueConverter.parseNegativeLength(value));
            return true;

        case 28:
            fillType[0] = applyFillType(propertySet, value);
            return true;

        case 29:
            strokeGradient[0] = OdfValueConverter.decodeEscapes(value);
            return true;

        default:
            return false;
        }
    }

    /**
     * Visits the children of graphic-properties after the attributes have been consumed.
     * background-image is reported with code 1, and columns and list-style with 256. Any other
     * child is skipped to its end so the loop resumes after it.
     */
    private static void readGraphicProperties(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        while (cursor.findElement("graphic-properties")) {
            switch (ATTRIBUTE_INDEX.indexOf(cursor.getElementName())) {
            case 36:
                reader.reportUnsupportedElement(1, true, "style:graphic-properties");
                break;

            case 37:
            case 38:
                reader.reportUnsupportedElement(256, true, "style:graphic-properties");
                break;

            default:
                cursor.skipToEnd();
                break;
            }
        }
    }

    private static void applyColorMode(OdtDocumentReader reader, PropertySet propertySet,
            String colorMode) {
        // The value is looked up in the same index as attribute names: "greyscale" sets 317 and
        // "mono" sets 318. Any other value is reported as unsupported and sets nothing.
        switch (ATTRIBUTE_INDEX.indexOf(colorMode)) {
        case 34:
            propertySet.setValue(317, true);
            break;

        case 35:
            propertySet.setValue(318, true);
            break;

        default:
            reader.reportUnsupportedValue(256, "style:graphic-properties", "draw:color-mode",
                    colorMode);
        }
    }

    /**
     * The dash name is looked up as a FontFace, and the line style is derived from the stroke
     * value and that entry; a result of zero writes nothing. When the entry exists, "round" sets
     * 471 to 0, any other non-empty name sets it to 2, and an empty name leaves it unset.
     */
    private static void applyLineEnds(OdtDocumentReader reader, PropertySet propertySet,
            String strokeGradient, String fillType) {
        FontFace dashStyle = (FontFace) Casts.cast(reader.getStyleRegistry()
                .lookup(strokeGradient, null, false, false), FontFace.class);
        int lineStyle = StyleMapping.dashTypeCode(fillType, dashStyle);
        if (lineStyle != 0 && lineStyle != 0) {
            propertySet.setValue(462, lineStyle);
        }

        if (dashStyle != null) {
            if ("round".equals(dashStyle.getFontName())) {
                propertySet.setValue(471, 0);
            } else if (Strings.isNotEmpty(dashStyle.getFontName())) {
                propertySet.setValue(471, 2);
            }
        }
    }

    /**
     * The parent copy comes first so that the style's own attributes override it, and attributes
     * are read before child elements are visited. Only a non-empty set replaces the style's fill;
     * otherwise the existing fill stays.
     */
    static void importGraphicStyle(OdtDocumentReader reader, GraphicStyle style)
            throws IOException {
        PropertySet propertySet = new PropertySet();
        propertySet = resolveGraphicStyle(reader, style, propertySet);
        readGraphicAttributes(reader, style, propertySet);
        readGraphicProperties(reader);
        if (propertySet.size() > 0) {
            style.setFill(propertySet);
        }
    }
}
