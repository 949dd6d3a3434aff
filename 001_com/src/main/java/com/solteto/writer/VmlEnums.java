/*
 * Translates VML enumeration values between their text names and integer codes, with one two-way
 * table per kind plus a few hand-written switches for fill types and fill flags. Every table is
 * filled in the static block before any lookup runs. Each kind has a parse method that falls back
 * to a fixed code for unknown text and a format method that gives an empty string for unknown
 * codes. Some fallbacks are codes with no name, so parsing unknown text and formatting the result
 * gives an empty string. Callout and Diagram use the format side for connector segments, rotation
 * angles, vertical alignment and diagram types.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringIntBiMap;

/**
 * Utility class for converting between VML enum values and strings.
 */
class VmlEnums
{
    private static StringIntBiMap scriptLanguage = new StringIntBiMap();
    private static StringIntBiMap formulaOperator = new StringIntBiMap();
    private static StringIntBiMap colorMode = new StringIntBiMap();
    private static StringIntBiMap exportFormat = new StringIntBiMap();
    private static StringIntBiMap horizontalAlign = new StringIntBiMap();
    private static StringIntBiMap alignment = new StringIntBiMap();
    private static StringIntBiMap geometryType = new StringIntBiMap();
    private static StringIntBiMap borderStyle = new StringIntBiMap();
    private static StringIntBiMap verticalAlign = new StringIntBiMap();
    private static StringIntBiMap rotationAngle = new StringIntBiMap();
    /**
     * The only table built with the false argument; every other table uses the no-argument
     * constructor.
     */
    private static StringIntBiMap dashStyle = new StringIntBiMap(false);
    private static StringIntBiMap lineJoin = new StringIntBiMap();
    private static StringIntBiMap compoundLine = new StringIntBiMap();
    private static StringIntBiMap lineCap = new StringIntBiMap();
    private static StringIntBiMap arrowWidth = new StringIntBiMap();
    private static StringIntBiMap arrowLength = new StringIntBiMap();
    private static StringIntBiMap arrowHead = new StringIntBiMap();
    private static StringIntBiMap fillPattern = new StringIntBiMap();
    private static StringIntBiMap rotationAxis = new StringIntBiMap();
    private static StringIntBiMap extrusionType = new StringIntBiMap();
    private static StringIntBiMap shadowType = new StringIntBiMap();
    private static StringIntBiMap connectorSegments = new StringIntBiMap();
    private static StringIntBiMap textFlow = new StringIntBiMap();
    private static StringIntBiMap textAnchor = new StringIntBiMap();
    private static StringIntBiMap wrapText = new StringIntBiMap();
    private static StringIntBiMap anchorSide = new StringIntBiMap();
    private static StringIntBiMap connectorType = new StringIntBiMap();
    private static StringIntBiMap diagramType = new StringIntBiMap();
    private static StringIntBiMap positionAxis = new StringIntBiMap();
    private static StringIntBiMap wrapType = new StringIntBiMap();
    private static StringIntBiMap pathCommand = new StringIntBiMap();
    /**
     * Positions 0 to 7 are atLeast, atMost, solid, gradientRadial, gradient, pattern, frame and
     * tile; the fill flag and fill type methods switch on these positions.
     */
    private static final AttributeIndex fillTypeNames;


    static
    {
        // Wrap types
        wrapType.put("none", 0);
        wrapType.put("square", 2);
        wrapType.put("tight", 4);
        wrapType.put("topAndBottom", 1);
        wrapType.put("through", 5);

        // Position axes
        positionAxis.put("x", 1);
        positionAxis.put("y", 2);
        positionAxis.put("x y", 3);

        // For diagram type
        diagramType.put("canvas", 0);
        diagramType.put("orgchart", 1);
        diagramType.put("radial", 2);
        diagramType.put("cycle", 3);
        diagramType.put("stacked", 4);
        diagramType.put("venn", 5);
        diagramType.put("bullseye", 6);

        // Connector types
        connectorType.put("none", 3);
        connectorType.put("straight", 0);
        connectorType.put("elbow", 1);
        connectorType.put("curved", 2);

        // Anchor sides
        anchorSide.put("", 0);
        anchorSide.put("left", 1);
        anchorSide.put("right", 2);
        anchorSide.put("largest", 3);

        // For wrapText
        wrapText.put("none", 2);
        wrapText.put("square", 0);

        // For text anchors
        textAnchor.put("top", 0);
        textAnchor.put("middle", 1);
        textAnchor.put("bottom", 2);
        textAnchor.put("top-center", 3);
        textAnchor.put("middle-center", 4);
        textAnchor.put("bottom-center", 5);
        textAnchor.put("top-baseline", 6);
        textAnchor.put("bottom-baseline", 7);
        textAnchor.put("top-center-baseline", 8);
        textAnchor.put("bottom-center-baseline", 9);

        // Text flow directions
        textFlow.put("horizontal", 0);
        textFlow.put("vertical", 3);
        textFlow.put("vertical-ideographic", 1);
        textFlow.put("horizontal-ideographic", 4);

        // connector types
        connectorSegments.put("oneSegment", 2);
        connectorSegments.put("twoSegment", 3);
        connectorSegments.put("threeSegment", 4);
        connectorSegments.put("rightAngle", 1);

        // shadow special effects type
        shadowType.put("single", 0);
        shadowType.put("double", 1);
        shadowType.put("perspective", 2);
        shadowType.put("shapeRelative", 3);
        shadowType.put("drawingRelative", 4);
        shadowType.put("emboss", 5);

        // Shape extrusion type
        extrusionType.put("solid", 0);
        extrusionType.put("wireFrame", 1);
        extrusionType.put("boundingCube", 2);

        // Axis for 3D rotation
        rotationAxis.put("XY", 0);
        rotationAxis.put("ZX", 1);
        rotationAxis.put("YZ", 2);

        // Fills and strokes
        fillPattern.put("solid", 0);
        fillPattern.put("tile", 2);
        fillPattern.put("pattern", 1);
        fillPattern.put("frame", 3);

        arrowHead.put("none", 0);
        arrowHead.put("classic", 2);
        arrowHead.put("block", 1);
        arrowHead.put("diamond", 3);
        arrowHead.put("oval", 4);
        arrowHead.put("open", 5);

        arrowLength.put("short", 0);
        arrowLength.put("medium", 1);
        arrowLength.put("long", 2);

        arrowWidth.put("narrow", 0);
        arrowWidth.put("medium", 1);
        arrowWidth.put("wide", 2);

        lineCap.put("flat", 2);
        lineCap.put("square", 1);
        lineCap.put("round", 0);

        compoundLine.put("single", 0);
        compoundLine.put("thinThin", 1);
        compoundLine.put("thinThick", 3);
        compoundLine.put("thickThin", 2);
        compoundLine.put("thickBetweenThin", 4);

        lineJoin.put("round", 2);
        lineJoin.put("bevel", 0);
        lineJoin.put("miter", 1);

        dashStyle.put("solid", 0);
        dashStyle.put("shortDash", 1);
        // The name for code 2 is the string 1 1 rather than a word.
        dashStyle.put("1 1", 2);
        dashStyle.put("shortDashDot", 3);
        dashStyle.put("shortDashDotDot", 4);
        dashStyle.put("dot", 5);
        dashStyle.put("dash", 6);
        dashStyle.put("longDash", 7);
        dashStyle.put("dashDot", 8);
        dashStyle.put("longDashDot", 9);
        dashStyle.put("longDashDotDot", 10);

        // Names after auto are the angle numbers written as strings; Callout formats its angle
        // through this table.
        rotationAngle.put("auto", 0);
        rotationAngle.put("30", 1);
        rotationAngle.put("45", 2);
        rotationAngle.put("60", 3);
        rotationAngle.put("90", 4);

        // Callout formats its drop attribute through this table; parseVerticalAlign falls back to
        // 3, which has no name.
        verticalAlign.put("top", 0);
        verticalAlign.put("center", 1);
        verticalAlign.put("bottom", 2);

        borderStyle.put("none", 0);
        borderStyle.put("single", 1);
        borderStyle.put("thick", 2);
        borderStyle.put("double", 3);
        // Code 4 has no entry in this table, so it formats as an empty string.
        borderStyle.put("hairline", 5);
        borderStyle.put("dot", 6);
        borderStyle.put("dash", 7);
        borderStyle.put("dotDash", 8);
        borderStyle.put("dashDotDot", 9);
        borderStyle.put("triple", 10);
        borderStyle.put("thinThickSmall", 11);
        borderStyle.put("thickThinSmall", 12);
        borderStyle.put("thickBetweenThinSmall", 13);
        borderStyle.put("thinThick", 14);
        borderStyle.put("thickThin", 15);
        borderStyle.put("thickBetweenThin", 16);
        borderStyle.put("thinThickLarge", 17);
        borderStyle.put("thickThinLarge", 18);
        borderStyle.put("thickBetweenThinLarge", 19);
        borderStyle.put("wave", 20);
        borderStyle.put("doubleWave", 21);
        borderStyle.put("dashedSmall", 22);
        borderStyle.put("dashDotStroked", 23);
        borderStyle.put("threeDEmboss", 24);
        borderStyle.put("threeDEngrave", 25);
        borderStyle.put("HTMLOutset", 26);
        borderStyle.put("HTMLInset", 27);


        geometryType.put("none", 0);
        geometryType.put("rect", 3);
        geometryType.put("segments", 1);
        geometryType.put("custom", 2);

        // Left is 2 here, while horizontalAlign below uses 0 for left.
        alignment.put("left", 2);
        alignment.put("right", 3);
        alignment.put("center", 1);
        alignment.put("justify", 5);
        alignment.put("letter-justify", 4);
        alignment.put("stretch-justify", 0);

        horizontalAlign.put("left", 0);
        horizontalAlign.put("center", 1);
        horizontalAlign.put("right", 2);

        exportFormat.put("Bitmap", 1);
        exportFormat.put("Html", 2);
        exportFormat.put("Picture", 0);
        exportFormat.put("Rtf", 3);
        exportFormat.put("Text", 4);
        exportFormat.put("Unicode", 5);

        colorMode.put("auto", 1);
        colorMode.put("black", 8);
        colorMode.put("blackTextAndLines", 6);
        colorMode.put("highContrast", 7);
        colorMode.put("color", 0);
        colorMode.put("grayScale", 2);
        colorMode.put("grayOutline", 5);
        colorMode.put("undrawn", 10);
        colorMode.put("inverseGray", 4);
        colorMode.put("lightGrayScale", 3);
        colorMode.put("white", 9);

        formulaOperator.put("abs", 3);
        formulaOperator.put("atan2", 8);
        formulaOperator.put("cos", 10);
        formulaOperator.put("cosatan2", 11);
        formulaOperator.put("ellipse", 15);
        formulaOperator.put("if", 6);
        formulaOperator.put("max", 5);
        formulaOperator.put("mid", 2);
        formulaOperator.put("min", 4);
        formulaOperator.put("mod", 7);
        formulaOperator.put("prod", 1);
        formulaOperator.put("sin", 9);
        formulaOperator.put("sinatan2", 12);
        formulaOperator.put("sqrt", 13);
        formulaOperator.put("sum", 0);
        formulaOperator.put("sumangle", 14);
        formulaOperator.put("tan", 16);

        // JavaScript is the only entry, so every other script code formats as an empty string.
        scriptLanguage.put("JavaScript", 4);

        // Formula path commands.
        pathCommand.put("m", 2);
        pathCommand.put("l", 0);
        pathCommand.put("c", 1);
        pathCommand.put("x", 3);
        pathCommand.put("e", 4);

        // Path segment block.
        pathCommand.put("nf", 170);
        pathCommand.put("ns", 171);

        // Arc commands.
        pathCommand.put("ae", 161);
        pathCommand.put("al", 162);
        pathCommand.put("at", 163);
        pathCommand.put("ar", 164);
        pathCommand.put("wa", 165);
        pathCommand.put("wr", 166);

        // Quadratic Bezier curve commands.
        pathCommand.put("qx", 167);
        pathCommand.put("qy", 168);
        pathCommand.put("qb", 169);

        // Path extensions.
        pathCommand.put("ha", 172);
        pathCommand.put("hb", 173);
        pathCommand.put("hc", 174);
        pathCommand.put("hd", 175);
        pathCommand.put("he", 176);
        pathCommand.put("hf", 177);
        pathCommand.put("hg", 178);
        pathCommand.put("hh", 179);
        pathCommand.put("hi", 180);
        pathCommand.put("hj", 181);
        pathCommand.put("hk", 182);

        // Built after the tables; parseFillFlags and parseFillType both switch on positions in
        // this index, so its order fixes their results.
        fillTypeNames = new AttributeIndex("atLeast", "atMost", "solid", "gradientRadial", "gradient", "pattern", "frame", "tile");
    }

    static int parseConnectorType(String value)
    {
        // Unknown text falls back to 3, the code for none.
        return connectorType.findValueOr(value, 3);
    }

    static String formatConnectorType(int value)
    {
        return connectorType.findKeyOr(value, "");
    }

    static int parseFillFlags(String value)
    {
        // atLeast gives 8 and atMost gives 4; every other name, known or not, gives 0.
        int result;
        int index = fillTypeNames.indexOf(value);

        switch (index)
        {
            case 0:
                result = 8;
                break;
            case 1:
                result = 4;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    static String formatFillFlags(int value)
    {
        String name;

        // Reverses parseFillFlags; any code other than 4 or 8, including a sum such as 12, gives
        // an empty string.
        switch (value)
        {
            case 4:
                name = "atMost";
                break;

            case 8:
                name = "atLeast";
                break;

            default:
                name = "";
                break;
        }

        return name;
    }

    static int parseDiagramType(String value)
    {
        // Unknown text gives -1, a code with no name.
        return diagramType.findValueOr(value, -1);
    }

    static String formatDiagramType(int value)
    {
        // Diagram uses this for its layout type attribute.
        return diagramType.findKeyOr(value, "");
    }

    static int parseFillType(String value)
    {

        // solid, atLeast, atMost and unknown text all keep this 0.
        int result = 0;
        int index = fillTypeNames.indexOf(value);

        // For example gradient sits at index 4 and becomes 7, while gradientRadial at index 3
        // becomes 6.
        switch (index)
        {
            case 5:
                result = 1;
                break;
            case 3:
                result = 6;
                break;
            case 4:
                result = 7;
                break;
            case 6:
                result = 3;
                break;
            case 7:
                result = 2;
                break;
        }

        return result;
    }

    static String formatFillType(int value)
    {
        String name;
        switch (value)
        {
            case 0:
                name = "solid";
                break;

            case 1:
                name = "pattern";
                break;

            case 2:
                name = "tile";
                break;

            case 3:
                name = "frame";
                break;

            // Codes 5 and 6 both give gradientRadial and codes 7 and 10 both give gradient, so
            // formatting 5 and parsing the result yields 6, and 10 comes back as 7.
            case 6:
                name = "gradientRadial";
                break;

            case 5:
                name = "gradientRadial";
                break;

            case 7:
                name = "gradient";
                break;

            case 10:
                name = "gradient";
                break;

            // Codes 4, 8, 9 and any other unlisted code give an empty string.
            default:
                name = "";
                break;
        }

        return name;
    }

    static int parsePositionAxis(String value)
    {
        // Unknown text gives 0, a code with no axis name.
        return positionAxis.findValueOr(value, 0);
    }

    static String formatPositionAxis(int value)
    {
        return positionAxis.findKeyOr(value, "");
    }

    static int parseWrapType(String value)
    {
        // Unknown text gives 3, which formatWrapType turns into an empty string.
        return wrapType.findValueOr(value, 3);
    }

    static String formatWrapType(int value)
    {
        return wrapType.findKeyOr(value, "");
    }

    static int parsePathCommand(String value)
    {
        // Unknown commands give -1, a code that no entry in the table uses.
        return pathCommand.findValueOr(value, -1);
    }

    static String formatPathCommand(int value)
    {
        return pathCommand.findKeyOr(value, "");
    }

    static int parseScriptLanguage(String value)
    {
        // Unknown languages give -1.
        return scriptLanguage.findValueOr(value, -1);
    }

    static String formatScriptLanguage(int value)
    {
        return scriptLanguage.findKeyOr(value, "");
    }

    /**
     * Formats a raw attribute value: null stands for the JavaScript default, an Integer goes
     * through the table, and anything else throws IllegalStateException. An Integer of 4 gives
     * JavaScript and any other Integer an empty string.
     */
    static String formatScriptLanguageAttr(Object value)
    {
        String ret;

        if (value == null)
        {
            // This is the property default
            ret = "JavaScript";
        }
        else if (value instanceof Integer)
        {
            ret = formatScriptLanguage(((Integer) value).intValue());
        }
        else
        {
            throw new IllegalStateException("Invalid value for script language attribute.");
        }

        return ret;
    }

    static int parseFormulaOperator(String value)
    {
        // Unknown operators fall back to 0, the code for sum.
        return formulaOperator.findValueOr(value, 0);
    }

    static String formatFormulaOperator(int value)
    {
        return formulaOperator.findKeyOr(value, "");
    }

    static int parseColorMode(String value)
    {
        // Unknown modes fall back to 1, the code for auto.
        return colorMode.findValueOr(value, 1);
    }

    static String formatColorMode(int value)
    {
        return colorMode.findKeyOr(value, "");
    }

    static int parseExportFormat(String value)
    {
        // Unknown formats fall back to 0, Picture.
        return exportFormat.findValueOr(value, 0);
    }

    static String formatExportFormat(int value)
    {
        return exportFormat.findKeyOr(value, "");
    }

    static int parseHorizontalAlign(String value)
    {
        // Unknown text falls back to 0, left.
        return horizontalAlign.findValueOr(value, 0);
    }

    static String formatHorizontalAlign(int value)
    {
        return horizontalAlign.findKeyOr(value, "");
    }

    static int parseAlignment(String value)
    {
        // Unknown text falls back to 2, which is also left in this table.
        return alignment.findValueOr(value, 2);
    }

    static String formatAlignment(int value)
    {
        return alignment.findKeyOr(value, "");
    }

    static int parseGeometryType(String value)
    {
        // Unknown text falls back to 0, none.
        return geometryType.findValueOr(value, 0);
    }

    static String formatGeometryType(int value)
    {
        return geometryType.findKeyOr(value, "");
    }

    static int parseBorderStyle(String value)
    {
        // Unknown text falls back to 0, none.
        return borderStyle.findValueOr(value, 0);
    }

    static String formatBorderStyle(int value)
    {
        return borderStyle.findKeyOr(value, "");
    }

    static int parseVerticalAlign(String value)
    {
        // Unknown text gives 3, which has no name, so it formats as an empty string.
        return verticalAlign.findValueOr(value, 3);
    }

    static String formatVerticalAlign(int value)
    {
        return verticalAlign.findKeyOr(value, "");
    }

    static int parseRotationAngle(String value)
    {
        // Unknown text falls back to 0, auto.
        return rotationAngle.findValueOr(value, 0);
    }

    static String formatRotationAngle(int value)
    {
        return rotationAngle.findKeyOr(value, "");
    }

    static int parseDashStyle(String value)
    {
        // Unknown text falls back to 0, solid.
        return dashStyle.findValueOr(value, 0);
    }

    static String formatDashStyle(int value)
    {
        return dashStyle.findKeyOr(value, "");
    }

    static int parseLineJoin(String value)
    {
        // Unknown text falls back to 2, round, so formatting it gives round again.
        return lineJoin.findValueOr(value, 2);
    }

    static String formatLineJoin(int value)
    {
        return lineJoin.findKeyOr(value, "");
    }

    static int parseCompoundLine(String value)
    {
        // Unknown text falls back to 0, single.
        return compoundLine.findValueOr(value, 0);
    }

    static String formatCompoundLine(int value)
    {
        return compoundLine.findKeyOr(value, "");
    }

    static int parseLineCap(String value)
    {
        // Unknown text falls back to 2, flat.
        return lineCap.findValueOr(value, 2);
    }

    static String formatLineCap(int value)
    {
        return lineCap.findKeyOr(value, "");
    }

    static int parseArrowWidth(String value)
    {
        // Unknown text falls back to 1, medium.
        return arrowWidth.findValueOr(value, 1);
    }

    static String formatArrowWidth(int value)
    {
        return arrowWidth.findKeyOr(value, "");
    }

    static int parseArrowLength(String value)
    {
        // Unknown text falls back to 1, medium, as for arrow width.
        return arrowLength.findValueOr(value, 1);
    }

    static String formatArrowLength(int value)
    {
        return arrowLength.findKeyOr(value, "");
    }

    static int parseArrowHead(String value)
    {
        // Unknown text falls back to 0, none.
        return arrowHead.findValueOr(value, 0);
    }

    static String formatArrowHead(int value)
    {
        return arrowHead.findKeyOr(value, "");
    }

    static int parseFillPattern(String value)
    {
        // Unknown text falls back to 0, solid.
        return fillPattern.findValueOr(value, 0);
    }

    static String formatFillPattern(int value)
    {
        return fillPattern.findKeyOr(value, "");
    }

    static int parseRotationAxis(String value)
    {
        // Unknown text falls back to 0, XY.
        return rotationAxis.findValueOr(value, 0);
    }

    static String formatRotationAxis(int value)
    {
        return rotationAxis.findKeyOr(value, "");
    }

    static int parseExtrusionType(String value)
    {
        // Unknown text falls back to 0, solid.
        return extrusionType.findValueOr(value, 0);
    }

    static String formatExtrusionType(int value)
    {
        return extrusionType.findKeyOr(value, "");
    }

    static int parseShadowType(String value)
    {
        // Unknown text falls back to 0, single.
        return shadowType.findValueOr(value, 0);
    }

    static String formatShadowType(int value)
    {
        return shadowType.findKeyOr(value, "");
    }

    static int parseConnectorSegments(String value)
    {
        // Unknown text falls back to 2, oneSegment.
        return connectorSegments.findValueOr(value, 2);
    }

    static String formatConnectorSegments(int value)
    {
        return connectorSegments.findKeyOr(value, "");
    }

    static int parseTextFlow(String value)
    {
        // Unknown text falls back to 0, horizontal.
        return textFlow.findValueOr(value, 0);
    }

    static String formatTextFlow(int value)
    {
        return textFlow.findKeyOr(value, "");
    }

    static int parseTextAnchor(String value)
    {
        // Unknown text falls back to 0, top.
        return textAnchor.findValueOr(value, 0);
    }

    static String formatTextAnchor(int value)
    {
        return textAnchor.findKeyOr(value, "");
    }

    static int parseWrapText(String value)
    {
        // Unknown text falls back to 2, none.
        return wrapText.findValueOr(value, 2);
    }

    static String formatWrapText(int value)
    {
        return wrapText.findKeyOr(value, "");
    }

    static int parseAnchorSide(String value)
    {
        // Unknown text falls back to 0, the code whose name is the empty string.
        return anchorSide.findValueOr(value, 0);
    }

    static String formatAnchorSide(int value)
    {
        return anchorSide.findKeyOr(value, "");
    }
}
