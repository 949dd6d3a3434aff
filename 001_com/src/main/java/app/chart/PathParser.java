/*
 * Parses a "path" element into a ShapePath and returns null for any other element name. parse
 * keeps the reader as the current tag, puts a fresh ShapePath in the path field and calls
 * readPath. readPath copies the size, stroke and fill attributes, then appends one segment per
 * child command in document order. The command readers loop over their own "pt" children with
 * findElement, and readPoint keeps the coordinates as raw strings. Names map to KEYWORDS
 * positions, so the case numbers are indices into that list.
 */
package app.chart;

class PathParser extends TagValidator {

    public PathParser(DrawingContext context) {
        super(context);
    }

    private void readPath() {

        // A missing h or w is stored as -1, the same value a new ShapePath starts with. stroke
        // defaults to true.
        this.path.setHeight(this.tag.getDouble("h", -1.0));
        this.path.setWidth(this.tag.getDouble("w", -1.0));
        this.path.setStroked(this.tag.getBooleanAttribute("stroke", true));
        this.path.setFillMode(readFillMode());
        // Segments keep document order, which ShapePath relies on when it splits subpaths at close
        // and moveTo.
        while (this.tag.findElement("path")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 0:
                    this.path.addSegment(readClose());
                    break;
                case 1:
                    this.path.addSegment(readLineTo());
                    break;
                case 2:
                    this.path.addSegment(readMoveTo());
                    break;
                case 3:
                    this.path.addSegment(readArc());
                    break;
                case 4:
                    this.path.addSegment(readCubicCurves());
                    break;
                case 5:
                    this.path.addSegment(readQuadCurves());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    // 0..3: darken, darkenLess, lighten, lightenLess; 4: none; 5: normal fill
    private int readFillMode() {
        // "norm" (index 10), a missing attribute and unknown text all fall through to 5.
        int mode = 5;
        String str = this.tag.getAttribute("fill", "");
        switch (KEYWORDS.indexOf(str)) {
            case 6:
                mode = 0;
                break;
            case 7:
                mode = 1;
                break;
            case 8:
                mode = 2;
                break;
            case 9:
                mode = 3;
                break;
            case 11:
                mode = 4;
                break;
            default:
                break;
        }
        return mode;
    }

    private PathSegment readQuadCurves() {
        // At most two points are kept, and extra "pt" children go to checkEnd. Fewer than two
        // points leave null slots in the array handed to ConnectorPair.
        ValuePair[] points = new ValuePair[2];
        int index = 0;
        while (tag.findElement("quadBezTo")) {
            switch (KEYWORDS.indexOf(tag.getElementName())) {
                case 12:
                    if (index < points.length) {
                        points[index] = readPoint();
                        ++index;
                    } else {
                        checkEnd();
                    }
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return new ConnectorPair(points);
    }

    private PathSegment readCubicCurves() {
        // Works like the quadratic reader but keeps up to three points for EffectTriple.
        ValuePair[] points = new ValuePair[3];
        int index = 0;
        while (this.tag.findElement("cubicBezTo")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 12:
                    if (index < points.length) {
                        points[index] = readPoint();
                        ++index;
                    } else {
                        checkEnd();
                    }
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return new EffectTriple(points);
    }

    private PathSegment readArc() {

        // Radii and angles are wrapped unevaluated in FormulaValue, straight from the attribute
        // text.
        ArcPainter arc = new ArcPainter();
        arc.setWidthFormula(new FormulaValue(tag.getAttribute("wR", "")));
        arc.setHeightFormula(new FormulaValue(tag.getAttribute("hR", "")));
        arc.setStartAngleFormula(new FormulaValue(tag.getAttribute("stAng", "")));
        arc.setSweepFormula(new FormulaValue(tag.getAttribute("swAng", "")));

        return arc;
    }

    /**
     * A close has no attributes of its own. ShapePath recognises its TrueFlagWriter type and ends
     * the current subpath on it.
     */
    private PathSegment readClose() {
        return new TrueFlagWriter();
    }

    private PathSegment readLineTo() {
        // Each "pt" child overwrites the target, so the last one wins.
        DrawTargetWithBounds e = new DrawTargetWithBounds();
        while (this.tag.findElement("lnTo")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 12:
                    e.setTarget(readPoint());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return e;
    }

    private ValuePair readPoint() {
        // Throws IllegalStateException unless the current element is "pt". x and y are kept as
        // unparsed strings.
        if (!"pt".equals(this.tag.getElementName())) {
            throw new IllegalStateException("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
        }
        String xValue = this.tag.getAttribute("x", "");
        String yValue = this.tag.getAttribute("y", "");
        return new ValuePair(xValue, yValue);
    }

    // only the first point of a moveTo is read
    private PathSegment readMoveTo() {
        // Non-"pt" children go to checkEnd and the loop continues. The break after the switch
        // leaves the loop as soon as one point is read.
        DrawTarget renderer = new DrawTarget();
        while (this.tag.findElement("moveTo")) {
            switch (KEYWORDS.indexOf(this.tag.getElementName())) {
                case 12:
                    renderer.setTarget(readPoint());
                    break;
                default:
                    checkEnd();
                    continue;
            }
            break;
        }
        return renderer;
    }

    public ShapePath parse(XmlStreamReader reader) {

        ShapePath result;
        if (!"path".equals(reader.getElementName())) {
            result = null;
        } else {
            setTag(reader);
            // Each call builds a new ShapePath, so the results of earlier parses stay separate.
            // The field is only the working target for readPath and its helpers.
            this.path = new ShapePath();
            readPath();
            result = this.path;
        }
        return result;
    }


    private ShapePath path;
    private static final AttributeIndex KEYWORDS = new AttributeIndex("close",
            "lnTo", "moveTo", "arcTo", "cubicBezTo", "quadBezTo", "darken", "darkenLess",
            "lighten", "lightenLess", "norm", "none", "pt");

}
