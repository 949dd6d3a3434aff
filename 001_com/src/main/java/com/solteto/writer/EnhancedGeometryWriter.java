/*
 * Writes a shape's geometry as a draw:enhanced-geometry element with attributes and draw:handle
 * children. writeGeometry is the entry point: it sets the scale that OdfValueConverter.applyScale
 * uses from the shape's local size, resolves the shape's guides into the indices array, and then
 * writes either a fixed path for shape type 2 or the path, modifier, text-area, mirror, extrusion
 * and glue-point attributes followed by the handles for other types. indices is the state the
 * formatting helpers share: they read guide results from it whenever a coordinate is relative.
 * Extrusion attributes come from a DefaultSettings object that readExtrusion fills from the
 * shape's property set.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

class EnhancedGeometryWriter {

    /**
     * Guide results for the shape being written. Each writeGeometry call replaces them, and
     * relative coordinates and operand payloads index into them.
     */
    private int[] indices;
    private OdfContentWriter xmlWriter;
    /**
     * Only ever assigned null in this class, so formatArgument counts no extra handles.
     */
    private Attributes[] extraHandles;

    EnhancedGeometryWriter(OdfWriterContext out) {
        // The stream is captured once at construction, so all output goes to the stream that was
        // current at that time.
        xmlWriter = out.getCurrentStream();

        extraHandles = null;
    }

    /**
     * Formats a handle range bound. An absolute value is written as is. Relative codes work as
     * follows: 0 and 1 give edge keywords, and 2 gives the centre from local position and size.
     * For example, localX 100 and width 50 give "125", using integer division. A code of 256 or
     * more gives a "$n" modifier reference, so 258 gives "$2". Codes from 3 to 255 return null
     * when the shape has no guides.
     */
    private String formatArgument(Shape shape, Coordinate arg, boolean horiz) {
        String res;
        int handlesCount;
        int value = arg.getValue();
        if (! arg.isRelative()) {
            res = Formats.formatInt(value);
        }
        else {
            switch (value) {
            case 0: res = horiz ? "left" : "top"; break;
            case 1: res = horiz ? "right" : "bottom"; break;
            case 2:
                res = horiz
                    ? Formats.formatInt(shape.getLocalX() + (shape.getLocalWidth() / 2))
                    : Formats.formatInt(shape.getLocalY() + (shape.getLocalHeight() / 2));
                break;
            default:
                if (value >= 256) {
                    res = StringUtils.format("${0}", Formats.formatInt(value - 256));
                }
                else {
                    handlesCount = (extraHandles != null) ? extraHandles.length : 0;
                    if (shape.getGuides() == null) {
                        res = null;
                    }
                    else {
                        // Code 3 maps to indices[0], so with three guides, code 5 reads
                        // indices[2]. A code past the bound is written literally.
                        value = (value - 3) < handlesCount + shape.getGuides().length
                            ? indices[value - 3]
                            : value;
                        res = Formats.formatInt(value);
                    }
                }
                break;
            }
        }
        return res;
    }
    private String formatCoordinatePair(Shape shape, GeometryOperand x, GeometryOperand y) {
        // Produces "x y", with x treated as horizontal and y as vertical, so edge kinds map to
        // left/right and top/bottom respectively.
        return StringUtils.format("{0} {1}",
            formatOperand(shape, x, true),
            formatOperand(shape, y, false));
    }
    private String formatOperand(Shape shape, GeometryOperand arg, boolean horiz) {
        String res;
        // Kinds 1 to 3 match relative codes 0 to 2 in formatArgument. Kind 4 reads a resolved
        // guide from indices by payload, kind 5 writes "$payload", and any other kind writes the
        // payload literally.
        switch (arg.getKind()) {
        case 1: res = horiz ? "left" : "top"; break;
        case 2: res = horiz ? "right" : "bottom"; break;
        case 3:
            // The centre uses integer division, so localY 10 and height 25 give 10 + 12 = 22.
            res = horiz
                ? Formats.formatInt(shape.getLocalX() + (shape.getLocalWidth() / 2))
                : Formats.formatInt(shape.getLocalY() + (shape.getLocalHeight() / 2));
            break;
        case 4:
            res = Formats.formatInt(indices[arg.getPayload()]);
            break;
        case 5:
            res = StringUtils.format("${0}", Formats.formatInt(arg.getPayload()));
            break;
        default:
            res = Formats.formatInt(arg.getPayload());
            break;
        }
        return res;
    }
    private String formatValue(Coordinate arg) {
        return formatScaledValue(arg, false);
    }
    private String formatScaledValue(Coordinate arg, boolean fixedPointMath) {
        String res;
        int fixResult;
        // Relative values are guide indexes looked up in indices; absolute values are used
        // directly.
        int value = arg.isRelative()
            ? indices[arg.getValue()]
            : arg.getValue();
        // Fixed-point values are divided by 65536 with truncation toward zero, so 0x28000 gives 2;
        // other values go through the current scale.
        fixResult = fixedPointMath
            ? value / 0x10000
            : OdfValueConverter.applyScale(value);
        res = Formats.formatInt(fixResult);
        return res;
    }
    private void writeFlagAttribute(int value, int flagValue, String attributeName) {
        // A value of 3 satisfies both the horizontal (1) and the vertical (2) call, so both mirror
        // attributes are written; 0 writes neither.
        if (value == flagValue || value == 3) {
            xmlWriter.writeAttributeEscaped(attributeName, "true");
        }
    }
    private void writeViewBox(ShapeElement shape) {
        // The origin is always 0 0, and width and height go through the scale set by
        // writeGeometry.
        xmlWriter.writeAttributeEscaped("svg:viewBox",
            StringUtils.format("{0} {1} {2} {3}",
                0, 0,
                OdfValueConverter.applyScale(shape.getLocalWidth()),
                OdfValueConverter.applyScale(shape.getLocalHeight())));
    }
    private void writeExtrusion(PropertySet propSet) {
        Object value;
        DefaultSettings result;
        value = propSet.getProperty(700);
        // The cast assumes property 700 holds a Boolean; any value other than true writes no
        // extrusion attributes at all.
        if (value != null && (Boolean) value) {
            result = readExtrusion(propSet);
            xmlWriter.writeAttributeEscaped("draw:extrusion", "true");

            writeRotationCenter(result);
            writeLightSettings(result);
            writeExtrusionOrigin(result);

            writeAttributeTriple("draw:extrusion-viewpoint",
                OdfValueConverter.formatHalfTwips(result.maxWidth),
                OdfValueConverter.formatHalfTwips(result.minWidth),
                OdfValueConverter.formatHalfTwips(result.maxHeight));

            // writeOptionalString receives an empty string wherever no explicit value applies, as
            // for any order other than 1 here.
            xmlWriter.writeOptionalString("dr3d:shade-mode",
                (result.order == 1) ? "draft" : "");
            // visible true passes an empty string, and false gives perspective.
            xmlWriter.writeOptionalString("dr3d:projection",
                result.visible
                    ? ""
                    : "perspective");

            writeRotationAngle(result);
            writeAttributePair("draw:extrusion-skew",
                Formats.formatInt(result.defaultFontSize),
                OdfValueConverter.formatDecimal(result.defaultLineSpacing));
            writeExtrusionDepth(result);

            // locked is set by readExtrusion whenever key 647 has a non-null value, whatever that
            // value is.
            xmlWriter.writeOptionalString("draw:extrusion-color",
                result.locked ? "true" : "");
            // Specularity is left empty at 0 and diffusion at 1, while brightness below is always
            // written.
            xmlWriter.writeOptionalString("draw:extrusion-specularity",
                (result.rightMargin == 0)
                    ? ""
                    : OdfValueConverter.formatFraction(result.rightMargin));
            xmlWriter.writeOptionalString("draw:extrusion-diffusion",
                (result.topMargin == 1)
                    ? ""
                    : OdfValueConverter.formatFraction(result.topMargin));
            xmlWriter.writeOptionalString("draw:extrusion-metal",
                result.hidden ? "true" : "");
            xmlWriter.writeAttributeEscaped("draw:extrusion-brightness",
                OdfValueConverter.formatFraction(result.leftMargin));

            writeShininess(result);
        }
    }
    private void writeShininess(DefaultSettings info) {
        // A tabStop of 5 writes nothing; any other value is multiplied by ten into a percentage,
        // so 8 gives "80%".
        if (info.tabStop != 5) {
            xmlWriter.writeAttributeEscaped("draw:extrusion-shininess",
                StringUtils.format("{0}%", Formats.formatInt(info.tabStop * 10)));
        }
    }
    private void writeGluePoints(Object value) {
        String glue;
        Position[] points;
        if (value != null) {
            // The cast assumes a Position array. Each point appends " x y" and the leading space
            // is trimmed, so two points give "x1 y1 x2 y2"; an empty array writes an empty
            // attribute.
            points = (Position[]) value;
            glue = "";
            for (Position point : points) {
                glue = StringUtils.format("{0} {1} {2}",
                    glue,
                    formatValue(point.getX()),
                    formatValue(point.getY()));
            }
            xmlWriter.writeAttributeEscaped("draw:glue-points", StringUtils.trimChar(glue, ' '));
        }
    }
    private void writeArgumentAttribute(String name, Shape shape, Coordinate arg, boolean horiz) {
        xmlWriter.writeAttributeEscaped(name, formatArgument(shape, arg, horiz));
    }
    private void writeAttributePair(String name, String x, String y) {
        xmlWriter.writeAttributeEscaped(name, StringUtils.format("{0} {1}", x, y));
    }
    private void writeAttributeTriple(String name, String x, String y, String z) {
        xmlWriter.writeAttributeEscaped(name, StringUtils.format("({0} {1} {2})", x, y, z));
    }
    private static boolean isArcSegmentCode(int code, int position, int startIndex) {
        // True only for commands 161 and 162, and only for every third point of that command
        // counted from its first point: with startIndex 4, the points at 6 and 9 match.
        return (code == 162 || code == 161) && ((position - startIndex + 1) % 3 == 0);
    }
    // Stores the second-light values but never reports them as handled.
    private static boolean applyExtrusionValue(DefaultSettings info, int key, Object value) {
        switch (key) {
        case 727: info.minOffset = (Integer) value; break;
        case 728: info.baseline = (Integer) value; break;
        case 729: info.lineWidth = (Integer) value; break;
        case 730: info.spacingStep = (Integer) value; break;
        case 767: info.selected = (Boolean) value; break;
        default: break;
        }
        return false;
    }
    private static boolean isXYPair(String first, String second) {
        // Both names must be X or Y, so an X after a Y, or a Y after an X, counts as a pair.
        return ("X".equals(first) || "Y".equals(first)) && ("X".equals(second) || "Y".equals(second));
    }
    /**
     * Builds extrusion settings from every non-null entry. Handlers are tried in the order
     * rotation, light, extrusion, and the first that reports the key handled stops the search.
     * Each cast assumes the stored type, so a mismatched type throws ClassCastException. Keys that
     * no handler knows are ignored, and fields without a key keep the DefaultSettings defaults.
     */
    private static DefaultSettings readExtrusion(PropertySet propSet) {
        DefaultSettings info;
        int key;
        Object value;

        info = new DefaultSettings();
        for (int c = 0; c < propSet.size(); c++) {
            key = propSet.keyAt(c);
            value = propSet.valueAt(c);
            if (value != null) {
                // applyExtrusionValue stores its keys but still returns false, so those keys also
                // reach the switch below, where no case matches them.
                if (applyRotationValue(info, key, value)
                        || applyLightValue(info, key, value)
                        || applyExtrusionValue(info, key, value))
                {}
                else {
                    switch (key) {
                    case 644: info.zoom = (Integer) value; break;
                    case 640: info.rightMargin = (Integer) value; break;
                    case 641: info.topMargin = (Integer) value; break;
                    case 705: info.indentStart = (Integer) value; break;
                    case 704: info.indentEnd = (Integer) value; break;
                    case 642: info.tabStop = (Integer) value; break;
                    case 645: info.defaultTabWidth = (Integer) value; break;
                    case 713: info.order = (Integer) value; break;
                    case 701: info.hidden = (Boolean) value; break;
                    // Set to true whenever the key is present, without reading its value.
                    case 647: info.locked = true; break;
                    case 765: info.visible = (Boolean) value; break;
                    case 715: info.maxWidth = (Integer) value; break;
                    case 716: info.minWidth = (Integer) value; break;
                    case 717: info.maxHeight = (Integer) value; break;
                    case 718: info.originX = (Integer) value; break;
                    case 719: info.originY = (Integer) value; break;
                    case 720: info.defaultLineSpacing = (Integer) value; break;
                    case 721: info.defaultFontSize = (Integer) value; break;
                    case 722: info.leftMargin = (Integer) value; break;
                    default: break;
                    }
                }
            }
        }
        return info;
    }

    private void writeExtrusionDepth(DefaultSettings info) {
        // Skipped only when the depth is 457200 and zoom is 0. Depth 457200 with zoom 500000
        // writes the depth and "0.5", because zoom exceeds the depth.
        if (info.defaultTabWidth != 457200 || info.zoom != 0) {
            writeAttributePair("draw:extrusion-depth",
                OdfValueConverter.formatHalfTwips(info.defaultTabWidth),
                (info.zoom > info.defaultTabWidth)
                    ? "0.5"
                    : Formats.formatDoubleHighPrecision(Units.emuToPoints(info.zoom)));
        }
    }
    private void writeGlueLeavingDirections(Object value) {
        int[] dirs;
        int count;
        String seq;
        if (value != null) {
            // The cast assumes an int array. Items are joined with ", " and the leading separator
            // is trimmed off, so values a and b give "a, b".
            dirs = (int[]) value;
            count = dirs.length;
            seq = "";
            for (int c = 0; c < count; c++) {
               seq = StringUtils.format("{0}, {1}", seq, OdfValueConverter.formatDecimal(dirs[c]));
            }
            seq = StringUtils.trimChars(seq, ", ".toCharArray());
            xmlWriter.writeAttributeEscaped("draw:glue-point-leaving-directions", seq);
        }
    }
    private static boolean applyLightValue(DefaultSettings info, int key, Object value) {
        boolean handled = true;
        switch (key) {
        case 726: info.scaleStep = (Integer) value; break;
        case 725: info.maxSpacing = (Integer) value; break;
        case 724: info.offset = (Integer) value; break;
        case 723: info.maxOffset = (Integer) value; break;
        case 703: info.enabled = (Boolean) value; break;
        case 766: info.printable = (Boolean) value; break;
        default: handled = false; break;
        }
        return handled;
    }
    private void writeGluePointType(Shape shape) {
        Object value;
        String typeName;
        value = shape.getPropertiesRef().getProperty(344);
        if (value != null) {
            // The cast assumes property 344 holds an Integer, which StyleMapping turns into the
            // type name.
            typeName = StyleMapping.shapeKindName((Integer) value);
            xmlWriter.writeAttributeEscaped("draw:glue-point-type", typeName);
        }
    }
    private void writeRotationAngle(DefaultSettings info) {
        // Written when either angle is non-zero.
        if (info.indentStart != 0 || info.indentEnd != 0) {
            writeAttributePair("draw:extrusion-rotation-angle",
                OdfValueConverter.formatDecimal(info.indentStart),
                OdfValueConverter.formatDecimal(info.indentEnd));
        }
    }
    private static boolean applyRotationValue(DefaultSettings info, int key, Object value) {
        boolean handled = true;
        switch (key) {
        case 710: info.rotation = (Integer) value; break;
        case 711: info.flipX = (Integer) value; break;
        case 712: info.flipY = (Integer) value; break;
        case 764: info.bold = (Boolean) value; break;
        default: handled = false; break;
        }
        return handled;
    }
    private void writeTextPath(Shape shape) {
        Object value;
        value = shape.getPropertiesRef().getProperty(241);
        if (value != null && (Boolean) value) {
            xmlWriter.writeAttributeEscaped("draw:text-path", "true");
        }
    }
    private void writeExtrusionOrigin(DefaultSettings info) {
        if (! isDefaultOrigin(info)) {
            writeAttributePair("draw:extrusion-origin",
                OdfValueConverter.formatDecimal(info.originX),
                OdfValueConverter.formatDecimal(info.originY));
        }
    }
    private void writeHandles(Shape shape) {
        StyleFlags[] hds;
        StyleFlags handle;
        OdfContentWriter out;
        hds = shape.getHandles();
        if (hds != null) {
            out = xmlWriter;
            // Each handle becomes its own draw:handle child, opened and closed within one
            // iteration.
            for (int c = 0; c < hds.length; c++) {
                handle = hds[c];
                out.startElement("draw:handle");
                // startCell is formatted as the horizontal position and endCell as the vertical
                // one.
                String positionText = formatCoordinatePair(shape, handle.startCell, handle.endCell);
                xmlWriter.writeAttributeEscaped("draw:handle-position", positionText);
                if (handle.rightToLeft) {
                    // The mirror and switched attributes appear only when their flag is true, so
                    // they are never written as false.
                    xmlWriter.writeBooleanAttr("draw:handle-mirror-horizontal", handle.rightToLeft);
                }
                if (handle.wrapped) {
                    xmlWriter.writeBooleanAttr("draw:handle-mirror-vertical", handle.wrapped);
                }
                if (handle.smallCaps) {
                    xmlWriter.writeBooleanAttr("draw:handle-switched", handle.smallCaps);
                }
                // Range bounds are written only when strikethrough is set, and each one only if it
                // differs from its sentinel: Integer.MIN_VALUE for the minimums and
                // Integer.MAX_VALUE for the maximums.
                if (handle.strikethrough) {
                    if (handle.right.getValue() != Integer.MIN_VALUE) {
                        writeArgumentAttribute("draw:handle-range-x-minimum", shape, handle.right, true);
                    }
                    if (handle.bottom.getValue() != Integer.MAX_VALUE) {
                        writeArgumentAttribute("draw:handle-range-x-maximum", shape, handle.bottom, true);
                    }
                    if (handle.width.getValue() != Integer.MIN_VALUE) {
                        writeArgumentAttribute("draw:handle-range-y-minimum", shape, handle.width, false);
                    }
                    if (handle.height.getValue() != Integer.MAX_VALUE) {
                        writeArgumentAttribute("draw:handle-range-y-maximum", shape, handle.height, false);
                    }
                }
                out.closeElement("draw:handle");
            }
        }
    }
    private static boolean isDefaultOrigin(DefaultSettings info) {
        // Only the exact pair (32768, -32768) counts as default; any other combination writes
        // draw:extrusion-origin.
        return info.originX == 32768 && info.originY == -32768;
    }
    private void writeLightSettings(DefaultSettings info) {
        // Light face gets an empty string when enabled and "false" otherwise, while both harsh
        // attributes always receive "true" or "false".
        xmlWriter.writeOptionalString("draw:extrusion-light-face",
            info.enabled ? "" : "false");
        xmlWriter.writeOptionalString("draw:extrusion-first-light-harsh",
            info.printable ? "true" : "false");
        xmlWriter.writeAttributeEscaped("draw:extrusion-first-light-level",
            OdfValueConverter.formatDecimal(info.scaleStep));
        // Each light direction is written as "(x y z)" by writeAttributeTriple.
        writeAttributeTriple("draw:extrusion-first-light-direction",
            OdfValueConverter.formatDecimal(info.maxOffset),
            OdfValueConverter.formatDecimal(info.offset),
            OdfValueConverter.formatDecimal(info.maxSpacing));

        xmlWriter.writeOptionalString("draw:extrusion-second-light-harsh",
            info.selected ? "true" : "false");
        xmlWriter.writeAttributeEscaped("draw:extrusion-second-light-level",
            OdfValueConverter.formatDecimal(info.spacingStep));
        writeAttributeTriple("draw:extrusion-second-light-direction",
            OdfValueConverter.formatDecimal(info.minOffset),
            OdfValueConverter.formatDecimal(info.baseline),
            OdfValueConverter.formatDecimal(info.lineWidth));
    }
    private void writeModifiers(Shape shape) {
        int c;
        int value;
        String attrVal;
        PropertySet defaults;
        Object item;

        attrVal = "";
        // Checks the ten consecutive properties from 327 to 336 and falls back to the shape type's
        // default set for each one the shape lacks.
        for (c = 0; c < 10; c++) {
            item = shape.getPropertiesRef().getProperty(327 + c);
            if (item == null) {
                defaults = ShapeTypeRegistry.getShapeProperties(shape.getShapeType());
                item = (defaults != null) ? defaults.getProperty(327 + c) : null;
            }
            // Missing entries are skipped rather than written as 0, so later values move forward
            // in the list; if none exist, the attribute is written empty.
            if (item != null) {
                value = ((Integer) item).intValue();
                attrVal = StringUtils.format("{0} {1}", attrVal, Formats.formatInt(OdfValueConverter.applyScale(value)));
            }
        }
        xmlWriter.writeAttributeEscaped("draw:modifiers", StringUtils.trim(attrVal));
    }
    private void writeRotationCenter(DefaultSettings info) {
        if (hasRotationCenter(info)) {
            writeAttributeTriple("draw:extrusion-rotation-center",
                OdfValueConverter.formatDecimal(info.rotation),
                OdfValueConverter.formatDecimal(info.flipX),
                OdfValueConverter.formatDecimal(info.flipY));
        }
    }
    private void writeEnhancedPath(Shape shape) {
        OdfContentWriter out;
        PathCommand[] pathCommands;
        PathCommand pathCmd;
        int cmd;
        String cmdName;
        int length;
        String buf;
        String lastCommand;
        int itemIndex;
        Position point;
        Position[] path;
        boolean arc;
        path = shape.getPositions();
        // Without positions, no draw:enhanced-path attribute is written at all.
        if (path != null) {
            pathCommands = shape.getPathCommands();
            itemIndex = 0;
            out = xmlWriter;
            lastCommand = "";
            buf = "";
            for (int commandIndex = 0; commandIndex < pathCommands.length; commandIndex++) {
                pathCmd = pathCommands[commandIndex];
                cmd = pathCmd.getType();
                // Commands of type -1 or with an empty name are skipped without advancing
                // itemIndex, so their points are not consumed.
                if (cmd != -1) {
                    cmdName = StyleMapping.pathCommandName(cmd);
                    if (Strings.isNotEmpty(cmdName)) {
                        length = pathCmd.getSize();
                        // The letter is written only when it changes, and never between X and Y,
                        // so commands M, L, L give "M ... L ... ...".
                        if (! StringUtils.equal(lastCommand, cmdName) && ! isXYPair(cmdName, lastCommand)) {
                            buf = StringUtils.format("{0} {1}", buf, cmdName);
                        }
                        // Each command takes the next getSize points from the shared positions
                        // array, starting at itemIndex: M with 1 point and then L with 2 points
                        // use point 0, then points 1 and 2.
                        for (int c = itemIndex; c < length + itemIndex; c++) {
                            point = path[c];
                            arc = isArcSegmentCode(cmd, c, itemIndex);
                            buf = StringUtils.format("{0} {1} {2}",
                                buf,
                                formatScaledValue(point.getX(), arc),
                                formatScaledValue(point.getY(), arc));
                        }
                        lastCommand = cmdName;
                        itemIndex += length;
                    }
                }
            }
            // buf starts with a space from the first append, which trim removes.
            out.writeAttributeEscaped("draw:enhanced-path", StringUtils.trim(buf));
        }
    }
    private static boolean hasRotationCenter(DefaultSettings info) {
        // bold true suppresses the rotation centre even when a coordinate is non-zero.
        return info.bold == false && (info.rotation != 0 || info.flipX != 0 || info.flipY != 0);
    }
    private void writeStaticGeometry(Shape shape) {
        int adjust;
        int largeCoord;
        int smallCoord;
        String enhancedPath;
        Object value;
        OdfContentWriter out;

        out = xmlWriter;

        out.writeAttributeEscaped("draw:type", "non-primitive");

        value = shape.getPropertiesRef().getProperty(327);
        // Property 327 is the only adjustment read here; when it is absent, the adjustment is 0.
        adjust = (value == null)
            ? 0
            : OdfValueConverter.applyScale(((Integer) value).intValue());
        largeCoord = OdfValueConverter.applyScale(21600);
        smallCoord = largeCoord - adjust;

        // With a scaled adjust of 3600 and a largeCoord of 21600, smallCoord is 18000 and the path
        // begins "M 3600 0 X 0 3600 L 0 18000".
        enhancedPath = StringUtils.format("M {0} 0 X 0 {0} L 0 {1} Y {0} {2} L {1} {2} X {2} {1} L {2} {0} Y {1} 0 Z N",
            adjust, smallCoord, largeCoord);

        // Written as a single value, unlike the list of up to ten that writeModifiers builds.
        out.writeIntValue("draw:modifiers", adjust);
        out.writeAttributeEscaped("svg:viewBox", StringUtils.format("0 0 {0} {0}", largeCoord));
        out.writeAttributeEscaped("draw:enhanced-path", enhancedPath);
        writeTextAreas(shape);
    }
    /**
     * The scale must be set from the local size before anything calls applyScale. Guides are
     * resolved before either branch: writeNonPrimitive and writeHandles read indices, and so do
     * the static branch's text areas.
     */
    void writeGeometry(Shape shape) {
        OdfContentWriter out;

        OdfValueConverter.updateScale(shape.getLocalWidth(), shape.getLocalHeight());

        out = xmlWriter;
        out.startElement("draw:enhanced-geometry");

        indices = GeometryEvaluator.resolveGuides(shape);
        // Type 2 gets the fixed path and text areas only, with no handles, extrusion or glue
        // points.
        if (shape.getShapeType() == 2) {
            writeStaticGeometry(shape);
        }
        else {
            writeNonPrimitive(shape);
            // Runs after writeNonPrimitive, because all attributes belong to
            // draw:enhanced-geometry and must be written before the first draw:handle child is
            // started.
            writeHandles(shape);
        }

        out.closeElement("draw:enhanced-geometry");
    }
    private void writeNonPrimitive(Shape shape) {
        xmlWriter.writeAttributeEscaped("draw:type", "non-primitive");
        writeTextPath(shape);
        writeModifiers(shape);
        writeViewBox((ShapeElement) shape);
        writeEnhancedPath(shape);
        writeTextAreas(shape);
        writeFlagAttribute(shape.getOpacityValue(), 1, "draw:mirror-horizontal");
        writeFlagAttribute(shape.getOpacityValue(), 2, "draw:mirror-vertical");
        writeExtrusion(shape.getPropertiesRef());
        writeGluePointType(shape);
        writeGluePoints(shape.getValue(337));
        writeGlueLeavingDirections(shape.getValue(338));
    }
    private void writeTextAreas(Shape shape) {
        Margins[] textAreas;
        Margins textArea;
        String location;

        textAreas = shape.getMarginRects();
        if (textAreas != null && textAreas.length > 0) {
            // With two or more areas the second one is used and the rest are ignored; a single
            // area uses index 0.
            textArea = textAreas[(textAreas.length == 1) ? 0 : 1];
            // Values go out in the order top, left, right, bottom, each through formatValue, so
            // relative ones are read from indices.
            location = StringUtils.format("{0} {1} {2} {3}",
                formatValue(textArea.top),
                formatValue(textArea.left),
                formatValue(textArea.right),
                formatValue(textArea.bottom));
            xmlWriter.writeAttributeEscaped("draw:text-areas", location);
        }
    }
}
