/*
 * Reads an "ln" element into a LineFormat. parse accepts only a reader positioned on "ln" and
 * returns null for any other element. It keeps the reader as the current tag, reads the width,
 * cmpd, cap and algn attributes, then walks the children. Fill elements go to a lazily created
 * fill factory, prstDash and custDash set the dash style, and headEnd and tailEnd build arrow
 * ends. Attribute and element names become positions in KEYWORDS, so every case number below is an
 * index into that list.
 */
package app.chart;

public class LineParser extends TagValidator implements EffectFactory {
    public LineParser(DrawingContext context) {
        super(context);
    }

    // sm -> 0, lg -> 1, anything else -> 2
    private int parseJoin(String attributeName) {
        int type = 2;
        String str = this.tag.getAttribute(attributeName, "");
        switch (KEYWORDS.indexOf(str)) {
            case 12:
                type = 0;
                break;
            case 14:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }
    private void parseLineBody(LineFormat format) {
        // findElement steps through the children of "ln". Cases 0..3 are gradFill, pattFill,
        // noFill and solidFill, all parsed by the fill factory from the current tag. bevel,
        // extLst, miter and round (8..11) go to checkStart, and any other name goes to checkEnd.
        while (this.tag.findElement("ln")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 0:
                case 1:
                case 2:
                case 3:
                    format.setFill(getLineFormat().parseFill(this.tag));
                    break;
                case 4:
                    format.setDashStyle(parsePresetDash());
                    break;
                case 5:
                    format.setDashStyle(parseCustomDash());
                    break;
                case 6:
                    // The end object is attached before parseArrowEnd fills it, so parsing writes
                    // into the format's own instance.
                    format.setHeadEnd(new ElementCopy());
                    parseArrowEnd(format.getHeadEnd());
                    break;
                case 7:
                    format.setTailEnd(new CopyableSettings());
                    parseArrowEnd(format.getTailEnd());
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    checkStart();
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Top takes the len size code, right takes the arrow type and bottom takes the w size code.
     * All three are read from the attributes of the current headEnd or tailEnd tag.
     */
    private void parseArrowEnd(TextMargins arrowEnd) {
        arrowEnd.setTop(parseJoin("len"));
        arrowEnd.setRight(parseArrowType());
        arrowEnd.setBottom(parseJoin("w"));
    }

    /**
     * none and unknown text give 0. triangle through arrow (indices 16..20) map to 5, 4, 2, 3, 1;
     * e.g. "oval" at index 19 becomes 3.
     */
    private int parseArrowType() {
        int type = 0;
        String str = this.tag.getAttribute("type", "");
        switch (KEYWORDS.indexOf(str)) {
            case 16:
                type = 5;
                break;
            case 17:
                type = 4;
                break;
            case 18:
                type = 2;
                break;
            case 19:
                type = 3;
                break;
            case 20:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    private void parseLineAttributes(LineFormat format) {
        format.setWidth(parseWidth());
        format.setGradientPreset(parseCompound());
        format.setGradientShape(parseCap());
        format.setTileMode(parseAlignment());
    }

    /**
     * Indices 21..31 run from solid to sysDashDotDot, but the phase numbers do not follow list
     * order; e.g. "dot" (22) gives 3 while "dash" (23) gives 1. Unknown text leaves the
     * DashEffect's own phase untouched.
     */
    private PathItem parsePresetDash() {
        DashEffect e = new DashEffect();
        String str = this.tag.getAttribute("val", "");
        switch (KEYWORDS.indexOf(str)) {
            case 21:
                e.setPhase(0);
                break;
            case 22:
                e.setPhase(3);
                break;
            case 23:
                e.setPhase(1);
                break;
            case 24:
                e.setPhase(4);
                break;
            case 25:
                e.setPhase(2);
                break;
            case 26:
                e.setPhase(5);
                break;
            case 27:
                e.setPhase(6);
                break;
            case 28:
                e.setPhase(7);
                break;
            case 29:
                e.setPhase(10);
                break;
            case 30:
                e.setPhase(8);
                break;
            case 31:
                e.setPhase(9);
                break;
            default:
                break;
        }
        return e;
    }

    /**
     * Each "ds" child (index 32) is added as one dash stop in document order. Any other child goes
     * to checkEnd.
     */
    private PathItem parseCustomDash() {
        PathGeometry e = new PathGeometry();
        while (this.tag.findElement("custDash")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 32:
                    ListUtils.add(e.getPoints(), parseDashStop());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return e;
    }

    /**
     * d becomes X and sp becomes Y. Each is wrapped in ScaledLength and defaults to 0 when absent.
     */
    private Vec2 parseDashStop() {
        Vec2 stop = new Vec2();
        stop.setX(new ScaledLength(this.tag.getDouble("d", 0.0D)));
        stop.setY(new ScaledLength(this.tag.getDouble("sp", 0.0D)));
        return stop;
    }

    /**
     * Only "in" (index 34) gives 1; "ctr", a missing attribute or unknown text gives 0.
     */
    private int parseAlignment() {
        int ta = 0;
        String str = this.tag.getAttribute("algn", "");
        switch (KEYWORDS.indexOf(str)) {
            case 34:
                ta = 1;
                break;
            default:
                break;
        }
        return ta;
    }

    /**
     * "rnd" gives 2 and "sq" gives 0. "flat", a missing value or unknown text keeps 1, the same
     * value LineFormat starts with.
     */
    private int parseCap() {
        int et = 1;
        String str = this.tag.getAttribute("cap", "");
        switch (KEYWORDS.indexOf(str)) {
            case 35:
                et = 2;
                break;
            case 36:
                et = 0;
                break;
            default:
                break;
        }
        return et;
    }

    /**
     * "sng", missing or unknown text gives 0. dbl, thickThin, thinThick and tri give 1..4, which
     * LineFormat turns into compound arrays of 4, 4, 4 and 6 positions.
     */
    private int parseCompound() {
        int type = 0;
        String str = this.tag.getAttribute("cmpd", "");
        switch (KEYWORDS.indexOf(str)) {
            case 39:
                type = 1;
                break;
            case 40:
                type = 2;
                break;
            case 41:
                type = 3;
                break;
            case 42:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * A missing w gives 0, which render replaces with the inherited width.
     */
    private double parseWidth() {
        return this.tag.getDouble("w", 0.0D);
    }

    /**
     * Created once with this parser's context and reused for every fill element.
     */
    public ShapeFactory getLineFormat() {
        if (this.lineFormat == null) {
            this.lineFormat = new DefaultShapeFactory(getContext());
        }

        return this.lineFormat;
    }

    @Override
    public LineFormat parse(XmlStreamReader reader) {
        LineFormat format;
        if (!"ln".equals(reader.getElementName())) {
            format = null;
        } else {
            setTag(reader);
            format = new LineFormat();
            parseLineAttributes(format);
            parseLineBody(format);
        }
        return format;
    }

    private ShapeFactory lineFormat;
    /**
     * Case numbers throughout the parser are positions in this list, so inserting or reordering a
     * name would shift every switch.
     */
    private static final AttributeIndex KEYWORDS = new AttributeIndex("gradFill",
            "pattFill", "noFill", "solidFill", "prstDash", "custDash", "headEnd",
            "tailEnd", "bevel", "extLst", "miter", "round", "sm", "med", "lg",
            "none", "triangle", "stealth", "diamond", "oval", "arrow", "solid",
            "dot", "dash", "lgDash", "dashDot", "lgDashDot", "lgDashDotDot", "sysDash",
            "sysDot", "sysDashDot", "sysDashDotDot", "ds", "ctr", "in", "rnd", "sq",
            "flat", "sng", "dbl", "thickThin", "thinThick", "tri");
}
