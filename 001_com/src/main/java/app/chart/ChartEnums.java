/*
 * Turns chart enumeration strings into int codes. Each static table is filled once during class
 * initialization by buildMap from parallel key and code arrays. Each parse method hands one table
 * and its schema type name to lookup, which returns the code or throws. Within every table the
 * codes rise by one in the order the keys are listed. They start at 0, except in builtInUnit,
 * dLblPos, legendPos, markerStyle and timeUnit, which start at 1.
 */
package app.chart;

class ChartEnums {
    /**
     * These are initialized in textual order through the static buildMap, which reads no other
     * field, so the order of the tables does not matter.
     */
    private static StringIntHashMap axPos = buildMap(new String[]{"b", "l", "r", "t"}, new int[]{0, 1, 2, 3});
    private static StringIntHashMap barDir = buildMap(new String[]{"bar", "col"}, new int[]{0, 1});
    private static StringIntHashMap barGrouping = buildMap(new String[]{"clustered", "percentStacked", "stacked", "standard"}, new int[]{0, 1, 2, 3});
    /**
     * Codes start at 1 here, so "billions" is 1 and "trillions" is 9, and no key maps to 0.
     */
    private static StringIntHashMap builtInUnit = buildMap(new String[]{"billions", "hundredMillions", "hundreds", "hundredThousands", "millions", "tenMillions", "tenThousands", "thousands", "trillions"}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
    private static StringIntHashMap crossBetween = buildMap(new String[]{"between", "midCat"}, new int[]{0, 1});
    private static StringIntHashMap crosses = buildMap(new String[]{"autoZero", "max", "min"}, new int[]{0, 1, 2});
    private static StringIntHashMap dLblPos = buildMap(new String[]{"b", "bestFit", "ctr", "inBase", "inEnd", "l", "outEnd", "r", "t"}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
    private static StringIntHashMap dispBlanksAs = buildMap(new String[]{"gap", "span", "zero"}, new int[]{0, 1, 2});
    private static StringIntHashMap errDir = buildMap(new String[]{"x", "y"}, new int[]{0, 1});
    private static StringIntHashMap errBarType = buildMap(new String[]{"both", "minus", "plus"}, new int[]{0, 1, 2});
    private static StringIntHashMap errValType = buildMap(new String[]{"cust", "fixedVal", "percentage", "stdDev", "stdErr"}, new int[]{0, 1, 2, 3, 4});
    private static StringIntHashMap lblAlgn = buildMap(new String[]{"ctr", "l", "r"}, new int[]{0, 1, 2});
    private static StringIntHashMap layoutMode = buildMap(new String[]{"edge", "factor"}, new int[]{0, 1});
    private static StringIntHashMap layoutTarget = buildMap(new String[]{"inner", "outer"}, new int[]{0, 1});
    private static StringIntHashMap legendPos = buildMap(new String[]{"b", "l", "r", "t", "tr"}, new int[]{1, 2, 3, 4, 5});
    /**
     * There are eleven styles coded 1 to 11: "circle" is 1, "none" is 5 and "x" is 11.
     */
    private static StringIntHashMap markerStyle = buildMap(new String[]{"circle", "dash", "diamond", "dot", "none", "picture", "plus", "square", "star", "triangle", "x"}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
    private static StringIntHashMap ofPieType = buildMap(new String[]{"bar", "pie"}, new int[]{0, 1});
    private static StringIntHashMap orientation = buildMap(new String[]{"maxMin", "minMax"}, new int[]{0, 1});
    private static StringIntHashMap pageOrientation = buildMap(new String[]{"default", "landscape", "portrait"}, new int[]{0, 1, 2});
    private static StringIntHashMap pictureFormat = buildMap(new String[]{"stack", "stackScale", "stretch"}, new int[]{0, 1, 2});
    private static StringIntHashMap radarStyle = buildMap(new String[]{"filled", "marker", "standard"}, new int[]{0, 1, 2});
    private static StringIntHashMap scatterStyle = buildMap(new String[]{"line", "lineMarker", "marker", "none", "smooth", "smoothMarker"}, new int[]{0, 1, 2, 3, 4, 5});
    private static StringIntHashMap shape = buildMap(new String[]{"box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax"}, new int[]{0, 1, 2, 3, 4, 5});
    private static StringIntHashMap sizeRepresents = buildMap(new String[]{"area", "w"}, new int[]{0, 1});
    private static StringIntHashMap splitType = buildMap(new String[]{"auto", "cust", "percent", "pos", "val"}, new int[]{0, 1, 2, 3, 4});
    private static StringIntHashMap tickLblPosition = buildMap(new String[]{"high", "low", "nextTo", "none"}, new int[]{0, 1, 2, 3});
    private static StringIntHashMap tickMark = buildMap(new String[]{"cross", "in", "none", "out"}, new int[]{0, 1, 2, 3});
    private static StringIntHashMap timeUnit = buildMap(new String[]{"days", "months", "years"}, new int[]{1, 2, 3});
    private static StringIntHashMap trendlineType = buildMap(new String[]{"exp", "linear", "log", "movingAvg", "poly", "power"}, new int[]{0, 1, 2, 3, 4, 5});

    static int parseTimeUnit(String str) {
        // parseTimeUnit("days") gives 1 and "years" gives 3.
        return lookup(timeUnit, str, "ST_TimeUnit");
    }

    static int parseTrendlineType(String str) {
        // parseTrendlineType("movingAvg") gives 3 and "poly" gives 4.
        return lookup(trendlineType, str, "ST_TrendlineType");
    }

    /**
     * An unknown key throws IllegalArgumentException naming the schema type given in str2. A null
     * str throws earlier, from StringIntHashMap's key check. The tables use the default StringIntHashMap, which
     * compares case-sensitively, so "Bar" does not match "bar".
     */
    private static int lookup(StringIntHashMap lookup, String str, String str2) {
        int i = lookup.get(str);
        // This relies on no table holding Integer.MIN_VALUE, StringIntHashMap's marker for a
        // missing key. Every code here lies between 0 and 11, so a hit is never mistaken for a
        // miss.
        if (!StringIntHashMap.isNoEntryValue(i)) {
            return i;
        }
        // The message carries only the schema type name, not the rejected string.
        throw new IllegalArgumentException(StringUtils.format("Unexpected value of {0}", new Object[]{str2}));
    }

    static int parseAxPos(String str) {
        // parseAxPos("l") gives 1. Single-letter keys are matched exactly, so "L" throws.
        return lookup(axPos, str, "ST_AxPos");
    }

    private static StringIntHashMap buildMap(String[] strArr, int[] iArr) {
        // A length mismatch throws here during class initialization, so the class fails to load
        // and every later use of it fails.
        if (strArr.length == iArr.length) {
            StringIntHashMap lookup = new StringIntHashMap();
            for (int i = 0; i < strArr.length; i++) {
                // add is used rather than put, so a key listed twice throws IllegalStateException
                // instead of keeping the later code.
                lookup.add(strArr[i], iArr[i]);
            }
            return lookup;
        }
        throw new IllegalArgumentException("Length of keys and values arrays must be the same.");
    }

    static int parseBarDir(String str) {
        return lookup(barDir, str, "ST_BarDir");
    }

    static int parseBarGrouping(String str) {
        // parseBarGrouping("stacked") gives 2 and "standard" gives 3.
        return lookup(barGrouping, str, "ST_BarGrouping");
    }

    static int parseBuiltInUnit(String str) {
        // parseBuiltInUnit("thousands") gives 8.
        return lookup(builtInUnit, str, "ST_BuiltInUnit");
    }

    static int parseCrossBetween(String str) {
        return lookup(crossBetween, str, "ST_CrossBetween");
    }

    static int parseCrosses(String str) {
        // parseCrosses("autoZero") gives 0 and "min" gives 2.
        return lookup(crosses, str, "ST_Crosses");
    }

    static int parseDLblPos(String str) {
        // parseDLblPos("ctr") gives 3 and "bestFit" gives 2, since codes begin at 1 with "b".
        return lookup(dLblPos, str, "ST_DLblPos");
    }

    static int parseDispBlanksAs(String str) {
        return lookup(dispBlanksAs, str, "ST_DispBlanksAs");
    }

    static int parseErrDir(String str) {
        return lookup(errDir, str, "ST_ErrDir");
    }

    static int parseErrBarType(String str) {
        // parseErrBarType("plus") gives 2.
        return lookup(errBarType, str, "ST_ErrBarType");
    }

    static int parseErrValType(String str) {
        return lookup(errValType, str, "ST_ErrValType");
    }

    static int parseLblAlgn(String str) {
        return lookup(lblAlgn, str, "ST_LblAlgn");
    }

    static int parseLayoutMode(String str) {
        return lookup(layoutMode, str, "ST_LayoutMode");
    }

    static int parseLayoutTarget(String str) {
        return lookup(layoutTarget, str, "ST_LayoutTarget");
    }

    static int parseLegendPos(String str) {
        // parseLegendPos("tr") gives 5. "b" is 1, so 0 never comes back.
        return lookup(legendPos, str, "ST_LegendPos");
    }

    static int parseMarkerStyle(String str) {
        // parseMarkerStyle("none") gives 5, an ordinary code like any other.
        return lookup(markerStyle, str, "ST_MarkerStyle");
    }

    static int parseOfPieType(String str) {
        // parseOfPieType("pie") gives 1.
        return lookup(ofPieType, str, "ST_OfPieType");
    }

    static int parseOrientation(String str) {
        return lookup(orientation, str, "ST_Orientation");
    }

    static int parsePictureFormat(String str) {
        return lookup(pictureFormat, str, "ST_PictureFormat");
    }

    static int parseRadarStyle(String str) {
        return lookup(radarStyle, str, "ST_RadarStyle");
    }

    static int parseScatterStyle(String str) {
        // parseScatterStyle("smoothMarker") gives 5.
        return lookup(scatterStyle, str, "ST_ScatterStyle");
    }

    static int parseShape(String str) {
        // parseShape("cylinder") gives 3.
        return lookup(shape, str, "ST_Shape");
    }

    static int parseSizeRepresents(String str) {
        return lookup(sizeRepresents, str, "ST_SizeRepresentss");
    }

    static int parseSplitType(String str) {
        return lookup(splitType, str, "ST_SplitType");
    }

    static int parseTickLblPosition(String str) {
        return lookup(tickLblPosition, str, "ST_TickLblPosition");
    }

    static int parseTickMark(String str) {
        // parseTickMark("none") gives 2.
        return lookup(tickMark, str, "ST_TickMark");
    }
}
