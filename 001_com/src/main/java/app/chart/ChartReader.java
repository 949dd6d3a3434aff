/*
 * Turns chart XML into chart model objects by walking one shared element cursor through nested
 * loops of the same shape: each reader loops over the children of its element and switches on the
 * child's position in a fixed name table. Every entry method calls setTag to point the inherited
 * cursor at the reader it is given. It then hands that cursor to nested readers, so a child's
 * subtree is consumed before the parent's loop moves on. The private helpers never call setTag and
 * work only on a cursor their caller has already positioned. Text and shape sub-parsers are
 * created on first use and reused for the life of the reader.
 */
package app.chart;

class ChartReader extends TagValidator {
    /**
     * The numeric case labels throughout this class are positions in this list, counting from 0
     * (bodyPr is 0, spPr is 18, trendlineType is 123). Inserting or removing a name shifts every
     * later position, so each case label that follows it would need renumbering to keep matching
     * the same element.
     */
    private final static AttributeIndex tagNames = new AttributeIndex("bodyPr", "lstStyle", "p", "blipFill", "gradFill", "grpFill",
            "noFill", "pattFill", "solidFill", "ln", "custGeom", "xfrm", "prstGeom", "scene3d", "effectDag", "effectLst",
            "extLst", "sp3d", "spPr", "layout", "legendEntry", "legendPos", "overlay", "txPr", "delete", "idx", "pivotFmt",
            "dLbl", "marker", "depthPercent", "hPercent", "perspective", "rAngAx", "rotX", "rotY", "chartObject", "data",
            "formatting", "selection", "userInterface", "fmtId", "name", "downBars", "gapWidth", "upBars", "secondPiePt",
            "bandFmt", "showHorzBorder", "showKeys", "showOutline", "showVertBorder", "thickness", "pictureOptions", "tx",
            "formatCode", "sourceLinked", "logBase", "max", "min", "orientation", "builtInUnit", "custUnit", "dispUnitsLbl",
            "manualLayout", "h", "w", "x", "y", "hMode", "wMode", "xMode", "yMode", "layoutTarget", "rich", "v", "strRef",
            "f", "strCache", "numCache", "multiLvlStrCache", "multiLvlStrRef", "numRef", "ptCount", "lvl", "pt", "bubble3D",
            "explosion", "invertIfNegative", "applyToEnd", "applyToFront", "applyToSides", "pictureFormat", "pictureStackUnit",
            "size", "symbol", "dLblPos", "numFmt", "separator", "showBubbleSize", "showCatName", "showLeaderLines", "showLegendKey",
            "showPercent", "showSerName", "showVal", "leaderLines", "errBarType", "errDir", "errValType", "minus", "plus",
            "noEndCap", "val", "strLit", "numLit", "backward", "dispEq", "dispRSqr", "forward", "intercept", "order", "period",
            "trendlineLbl", "trendlineType");
    /**
     * Created lazily by shapeStyles(), so a reader that never meets a fill or line child never
     * builds one.
     */
    private ShapeTreeParser shapeStyles;
    /**
     * Created lazily by textStyles() and shared by the txPr and rich handling, so one instance
     * serves every text body read through this reader.
     */
    private TextBodyReader textStyles;

    public ChartReader(DrawingContext ctx) {
        super(ctx);
    }

    /**
     * Maps a data-reference element name to the grouping code given to the Series it fills: strRef
     * gives 1, numRef gives 2, multiLvlStrRef gives 3, and any other name gives 0. Code 1 makes
     * readCachePoint build text points, and code 2 turns on the NaN and label pass at the end of
     * readNumCache.
     */
    private static int seriesType(String name) {
        int type;
        switch (tagNames.indexOf(name)) {
            case 75: // strRef
                type = 1;
                break;
            case 80: // multiLvlStrRef
                type = 3;
                break;
            case 81: // numRef
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Reads one legendEntry from the cursor that readLegend has already positioned, so it does not
     * call setTag itself. An idx child that is absent leaves the item's index at whatever
     * SeriesItem starts with, while a present idx with no val attribute gives 0.
     */
    private SeriesItem readLegendEntries() {
        SeriesItem item = new SeriesItem();
        // The item is filled in document order, so if a child appears twice the later value
        // overwrites the earlier one.
        while (tag.findElement("legendEntry")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 23: // txPr
                    readTextProperties(tag, item.getProperties());
                    break;
                case 24: // delete
                    // The default of true applies when the delete element is present but carries
                    // no val attribute.
                    item.setVisible(tag.getBooleanAttribute("val", true));
                    break;
                case 25: // idx
                    item.setIndex(tag.getIntAttribute("val", 0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return item;
    }

    /**
     * Builds the properties of one dLbl. The group-level map passed in goes to the new object's
     * constructor, and each child of the dLbl is then written through readDataLabel into the
     * object's own map.
     */
    private DataLabelProperties readDataLabels(PropertyMap props) {
        DataLabelProperties dataLabel = new DataLabelProperties(props);
        while (tag.findElement("dLbl")) {
            // readDataLabel handles a single child and does not loop, so this loop supplies the
            // iteration over the dLbl's children.
            readDataLabel(dataLabel.getProps());
        }
        return dataLabel;
    }

    /**
     * Merges several lvl elements into one point per index, each holding one string per level. For
     * example, if a first lvl has pt idx 0 "East" and a second lvl has pt idx 0 "Q1", point 0 ends
     * up holding ["East", "Q1"].
     */
    private void readLevels(Series series) {
        while (tag.findElement("lvl")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 84: // pt
                    DataPoint point;
                    StringListItem item;
                    // Type 1 makes readCachePoint return a text point, whose getText supplies the
                    // string appended below.
                    point = readCachePoint(tag, 1);
                    // The cast assumes that any entry already stored at this index was created by
                    // this method as a StringListItem.
                    item = (StringListItem) series.getPoints().get(point.getIndex());
                    // The first level seen for an index creates the entry, and later levels only
                    // append to it, so the order of levels in the document decides the order of
                    // strings in each item.
                    if (item == null) {
                        item = new StringListItem(point.getIndex());
                        series.getPoints().put(point.getIndex(), item);
                    }
                    item.addItem(point.getText());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Copies each child's val into the given layout object. Numbers default to 0.0, modes default
     * to "factor" and the target defaults to "outer" when val is missing. An absent child leaves
     * its field unchanged.
     */
    private void readManualLayout(TransformState layout) {
        while (tag.findElement("manualLayout")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 64: // h
                    layout.setXValue(tag.getDouble("val", 0.0));
                    break;
                case 65: // w
                    layout.setYValue(tag.getDouble("val", 0.0));
                    break;
                case 66: // x
                    layout.setWidth(tag.getDouble("val", 0.0));
                    break;
                case 67: // y
                    layout.setHeight(tag.getDouble("val", 0.0));
                    break;
                case 68: // hMode
                    layout.setXScale(ChartEnums.parseLayoutMode(tag.getAttribute("val", "factor")));
                    break;
                case 69: // wMode
                    layout.setThickness(ChartEnums.parseLayoutMode(tag.getAttribute("val", "factor")));
                    break;
                case 70: // xMode
                    layout.setOpacity(ChartEnums.parseLayoutMode(tag.getAttribute("val", "factor")));
                    break;
                case 71: // yMode
                    layout.setRotation(ChartEnums.parseLayoutMode(tag.getAttribute("val", "factor")));
                    break;
                case 72: // layoutTarget
                    layout.setYScale(ChartEnums.parseLayoutTarget(tag.getAttribute("val", "outer")));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads one bandFmt and stores its shape properties in the map under the band's idx.
     */
    private void readBandFormats(SeriesPropertyMap map) {
        ChartRelations props;
        // The index defaults to 0 when no idx child is present. It is stored only after the loop,
        // so idx may come before or after spPr.
        int index = 0;
        props = new ChartRelations();
        while (tag.findElement("bandFmt")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 25: // idx
                    index = tag.getIntAttribute("val", 0);
                    break;
                case 18: // spPr
                    readShapeProperties(tag, props);
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        // One put is done per bandFmt element, even when it has no children, in which case an
        // empty ChartRelations is stored under index 0.
        map.put(index, props);
    }

    /**
     * Collects one pivotFmt into a single entry: shape, text and marker properties are written
     * into objects the entry already owns, while idx and dLbl are set directly.
     */
    private SeriesStyleEntry readPivotFormat() {
        SeriesStyleEntry pivot = new SeriesStyleEntry();
        while (tag.findElement("pivotFmt")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, pivot.getFormat());
                    break;
                case 23: // txPr
                    readTextProperties(tag, pivot.getFill());
                    break;
                case 25: // idx
                    pivot.setCount(tag.getIntAttribute("val", 0));
                    break;
                case 27: // dLbl
                    // The cast is required because a bare null would fit both readDataLabels
                    // overloads, and Java would reject the call as ambiguous. It selects the
                    // PropertyMap overload, so the new label properties get no group-level map.
                    pivot.setConfig(readDataLabels((PropertyMap) null));
                    break;
                case 28: // marker
                    readMarker(tag, pivot.getMarker());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return pivot;
    }

    /**
     * Handles exactly the child the cursor is on and writes it into props under a fixed integer
     * key. For example, delete is stored under 1, dLblPos under 2, idx under 3, layout under 4 and
     * numFmt under 5; separator goes to 6 and the show flags to 7 through 13; spPr goes to 14, tx
     * to 15, txPr to 16 and leaderLines to 17. It is shared by the per-label and group-level
     * readers, so both write the same key layout.
     */
    private void readDataLabel(PropertyMap props) {
        switch (tagNames.indexOf(tag.getElementName())) {
            case 16: // extLst
                checkStart();
                break;
            case 18: // spPr
                ChartRelations spPr = new ChartRelations();
                readShapeProperties(tag, spPr);
                // A fresh ChartRelations is built for every spPr, so a repeated spPr replaces the
                // stored value instead of merging into it.
                props.setValue(14, spPr);
                break;
            case 19: // layout
                props.setValue(4, readLayout(tag));
                break;
            case 23: // txPr
                SeriesFormat txPr = new SeriesFormat();
                readTextProperties(tag, txPr);
                props.setValue(16, txPr);
                break;
            case 24: // delete
                props.setValue(1, tag.getBooleanAttribute("val", true));
                break;
            case 25: // idx
                props.setValue(3, tag.getIntAttribute("val", 0));
                break;
            case 53: // tx
                props.setValue(15, readTextContent(tag));
                break;
            case 95: // dLblPos
                // When val is missing, "center" is passed to the parser.
                props.setValue(2, ChartEnums.parseDLblPos(tag.getAttribute("val", "center")));
                break;
            case 96: // numFmt
                props.setValue(5, readTextValue(tag));
                break;
            case 97: // separator
                props.setValue(6, tag.getTextValue());
                break;
            case 98: // showBubbleSize
                props.setValue(7, tag.getBooleanAttribute("val", true));
                break;
            case 99: // showCatName
                props.setValue(8, tag.getBooleanAttribute("val", true));
                break;
            case 100: // showLeaderLines
                props.setValue(13, tag.getBooleanAttribute("val", true));
                break;
            case 101: // showLegendKey
                props.setValue(9, tag.getBooleanAttribute("val", true));
                break;
            case 102: // showPercent
                props.setValue(10, tag.getBooleanAttribute("val", true));
                break;
            case 103: // showSerName
                props.setValue(11, tag.getBooleanAttribute("val", true));
                break;
            case 104: // showVal
                props.setValue(12, tag.getBooleanAttribute("val", true));
                break;
            case 105: // leaderLines
                ChartRelations graphic = new ChartRelations();
                readGraphicProps(tag, graphic);
                props.setValue(17, graphic);
                break;
            default:
                checkEnd();
                break;
        }
    }

    /**
     * Reads a dispUnitsLbl from the cursor that readDispUnits has positioned. Shape and text
     * properties go into objects the axis already owns, while layout and tx replace whole values.
     */
    private NoOpAxis readDispUnitsLabel() {
        NoOpAxis axis = new NoOpAxis();
        while (tag.findElement("dispUnitsLbl")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 18: // spPr
                    readShapeProperties(tag, axis.getLabelFormat());
                    break;
                case 19: // layout
                    axis.setLabelLayout(readLayout(tag));
                    break;
                case 23: // txPr
                    readTextProperties(tag, axis.getStatsOptions());
                    break;
                case 53: // tx
                    axis.setLabelStyle(readTextContent(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return axis;
    }

    /**
     * Reads a trendlineLbl for readTrendline, using the cursor that method has positioned. The
     * numFmt child is read through readTextValue, which takes its values from attributes rather
     * than child elements.
     */
    private SeriesInfo readTrendlineLabel() {
        SeriesInfo info = new SeriesInfo();
        while (tag.findElement("trendlineLbl")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, info.getProperties());
                    break;
                case 19: // layout
                    info.setCategories(readLayout(tag));
                    break;
                case 23: // txPr
                    readTextProperties(tag, info.getFormat());
                    break;
                case 53: // tx
                    info.setLabel(readTextContent(tag));
                    break;
                case 96: // numFmt
                    info.setValues(readTextValue(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return info;
    }

    /**
     * Lazy accessor for the shape parser: it is created on the first call and returned unchanged
     * afterwards.
     */
    private ShapeTreeParser shapeStyles() {
        if (shapeStyles == null)
            shapeStyles = new ShapeTreeParser(getContext());
        return shapeStyles;
    }

    /**
     * Lazy accessor for the text parser, with the same create-once behaviour as shapeStyles().
     */
    private TextBodyReader textStyles() {
        if (textStyles == null)
            textStyles = new TextBodyReader(getContext());
        return textStyles;
    }

    /**
     * Reads one pt element in two passes. The first loop walks the pt's attributes (idx and
     * formatCode), and the second walks its child elements, where only v is kept as text. For
     * example, pt idx="3" formatCode="0.0" with v "12.5" and type 2 gives a numeric point with
     * index 3, value 12.5 and label format "0.0".
     */
    DataPoint readCachePoint(XmlStreamReader reader, int type) {
        String text = null, format = null;
        int index = 0;
        DataPoint point;
        setTag(reader);
        // Attributes are taken through advance() rather than findElement, and names other than idx
        // and formatCode are reported as unexpected instead of being skipped.
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 25: // idx
                    index = tag.getIntAttr();
                    break;
                case 54: // formatCode
                    format = tag.getAttributeValue();
                    break;
                default:
                    reportUnexpectedTag();
                    break;
            }
        }
        // The attribute pass must run before this loop, because the element loop moves the cursor
        // past the start tag.
        while (tag.findElement("pt")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 74: // v
                    text = tag.getTextValue();
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        // Only type 1 yields a text point. Every other grouping, including 3 for multi-level and
        // 0, goes through numeric parsing.
        if (type == 1) {
            point = new StringCategory(index, text);
        } else {
            double value = Formats.parseDouble(text);
            point = new LabeledValueItem(index, value, format);
        }
        return point;
    }

    /**
     * Reads a legend element into a new ChartState. Entries are appended in document order, and
     * the other children each set one property on the legend, with a later duplicate winning.
     */
    ChartState readLegend(XmlStreamReader reader) {
        ChartState legend;
        setTag(reader);
        legend = new ChartState();
        // Callers pass a cursor that is on the legend element itself, since "legend" is the fixed
        // end tag here.
        while (tag.findElement("legend")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, legend.getAxis());
                    break;
                case 19: // layout
                    legend.setSpec(readLayout(tag));
                    break;
                case 20: // legendEntry
                    legend.addItem(readLegendEntries());
                    break;
                case 21: // legendPos
                    // When val is missing, an empty string is passed to the parser.
                    legend.setType(ChartEnums.parseLegendPos(tag.getAttribute("val", "")));
                    break;
                case 22: // overlay
                    legend.setTitled(tag.getBooleanAttribute("val", true));
                    break;
                case 23: // txPr
                    readTextProperties(tag, legend.getProperties());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return legend;
    }

    /**
     * Fills the given series from a multiLvlStrCache. ptCount sets the declared point count, and
     * each lvl is merged into the series points by readLevels.
     */
    void readMultiLevelCache(XmlStreamReader reader, Series series) {
        setTag(reader);
        while (tag.findElement("multiLvlStrCache")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 82: // ptCount
                    series.setPointCount(tag.getIntAttribute("val", 0));
                    break;
                case 83: // lvl
                    readLevels(series);
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads upDownBars into the given options. downBars graphics go to the fill object and upBars
     * graphics to the outline object.
     */
    void readUpDownBars(XmlStreamReader reader, BarOptions bars) {
        setTag(reader);
        // The flag is set before any child is read, so it is true even when the element is empty.
        bars.setReversed(true);
        while (tag.findElement("upDownBars")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 42: // downBars
                    readGraphicProps(tag, bars.getFill());
                    break;
                case 43: // gapWidth
                    // 150 is used when gapWidth is present without a val attribute.
                    bars.setGapWidth(tag.getIntAttribute("val", 150));
                    break;
                case 44: // upBars
                    readGraphicProps(tag, bars.getOutline());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads a txPr body into the given format. bodyPr and lstStyle are read into objects the
     * format already owns, and each paragraph is appended in order, so several p children give
     * several entries.
     */
    void readTextProperties(XmlStreamReader reader, SeriesFormat format) {
        setTag(reader);
        while (tag.findElement("txPr")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 0: // bodyPr
                    // textStyles() creates the shared text parser on first use, so this is where
                    // it may come into existence.
                    textStyles().readBodyProperties(tag, format.getTextProperties());
                    break;
                case 1: // lstStyle
                    textStyles().readListStyles(tag, format.getShapeProperties());
                    break;
                case 2: // p
                    format.addSeries(textStyles().readParagraph(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads spPr children into the given relations. Fill and ln children are parsed, geometry,
     * effect, 3D and extension children go to checkStart, and anything else goes to checkEnd.
     */
    void readShapeProperties(XmlStreamReader reader, ChartRelations relations) {
        setTag(reader);
        while (tag.findElement("spPr")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                // All six fill kinds share one branch and one setter, so the relations object
                // keeps only the result of the last fill child read.
                case 3: // blipFill
                case 4: // gradFill
                case 5: // grpFill
                case 6: // noFill
                case 7: // pattFill
                case 8: // solidFill
                    relations.setDrawingRef(shapeStyles().getFillParser().parseFill(tag));
                    break;
                case 9: // ln
                    relations.setChartRef(shapeStyles().getGeometryParser().parse(tag));
                    break;
                case 10: // custGeom
                case 11: // xfrm
                case 12: // prstGeom
                case 13: // scene3d
                case 14: // effectDag
                case 15: // effectLst
                case 16: // extLst
                case 17: // sp3d
                    checkStart();
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads scaling into the given settings. Numeric children default to 0.0 when val is missing,
     * and orientation defaults to "minMax".
     */
    void readScaling(XmlStreamReader reader, ZoomSettings settings) {
        setTag(reader);
        while (tag.findElement("scaling")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 56: // logBase
                    settings.setZoom(tag.getDouble("val", 0.0));
                    break;
                case 57: // max
                    settings.setMaxValue(tag.getDouble("val", 0.0));
                    break;
                case 58: // min
                    settings.setMinValue(tag.getDouble("val", 0.0));
                    break;
                case 59: // orientation
                    settings.setStepCount(ChartEnums.parseOrientation(tag.getAttribute("val", "minMax")));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads a marker into the given spec. Its spPr is written into the spec's own format object
     * rather than into a new one.
     */
    void readMarker(XmlStreamReader reader, MarkerSpec marker) {
        setTag(reader);
        while (tag.findElement("marker")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, marker.getFormat());
                    break;
                case 93: // size
                    // A size element without val gives 5.
                    marker.setSize(tag.getIntAttribute("val", 5));
                    break;
                case 94: // symbol
                    marker.setType(ChartEnums.parseMarkerStyle(tag.getAttribute("val", "none")));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads an element whose name is taken from the cursor at entry, so the same code serves both
     * the plus and minus children of error bars. A reference child becomes the provider's
     * fallback, and a literal child becomes its source.
     */
    void readSeries(XmlStreamReader reader, ItemProvider provider) {
        String endTag;
        setTag(reader);
        // The end tag is captured before the loop, because the cursor's element name changes as
        // children are visited.
        endTag = tag.getElementName();
        while (tag.findElement(endTag)) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 75: // strRef
                case 80: // multiLvlStrRef
                case 81: // numRef
                    provider.setFallback(readSeriesData(tag));
                    break;
                case 113: // strLit
                    // The source must be set before resolveSource() is called on the next line,
                    // since that call supplies the series the literal's points are read into.
                    // strLit uses grouping 1 and numLit uses grouping 2, matching seriesType's
                    // codes for the reference forms.
                    provider.setSource(new Series(1, false));
                    readNumCache(tag, provider.resolveSource());
                    break;
                case 114: // numLit
                    provider.setSource(new Series(2, false));
                    readNumCache(tag, provider.resolveSource());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads a bandFmts list. Each bandFmt is stored into the same map by readBandFormats, under
     * its own idx.
     */
    void readBandFormatList(XmlStreamReader reader, SeriesPropertyMap map) {
        setTag(reader);
        while (tag.findElement("bandFmts")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 46: // bandFmt
                    readBandFormats(map);
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads each pivotFmt in document order and passes it to the dispatcher as soon as it is
     * complete, before the next pivotFmt is read.
     */
    EditDispatcher readPivotFormats(XmlStreamReader reader) {
        setTag(reader);
        EditDispatcher dispatcher = new EditDispatcher();
        while (tag.findElement("pivotFmts")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 26: // pivotFmt
                    dispatcher.dispatchChange(readPivotFormat());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return dispatcher;
    }

    /**
     * Reads a string or numeric cache, or a literal, into the given series. The element name is
     * taken at entry so that strCache, numCache, strLit and numLit all share this loop. Each pt is
     * decoded according to the series grouping, so the series must already have its grouping when
     * this is called.
     */
    void readNumCache(XmlStreamReader reader, Series series) {
        String endTag;
        setTag(reader);
        endTag = tag.getElementName();
        while (tag.findElement(endTag)) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 54: // formatCode
                    series.setNumberFormat(tag.getTextValue());
                    break;
                case 82: // ptCount
                    series.setPointCount(tag.getIntAttribute("val", 0));
                    break;
                case 84: // pt
                    // The grouping decides the point type: with grouping 2 every point is a
                    // LabeledValueItem, which is what makes the cast in the loop after this safe
                    // to rely on.
                    series.addPoint(readCachePoint(tag, series.getGrouping()));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        // Cleanup runs only after the loop because formatCode may come after the pt elements. For
        // example, a cache whose formatCode is "0%" and whose point has no formatCode attribute
        // ends with that point labelled "0%".
        if (series.getGrouping() == 2) {
            series.removeNaNPoints();
            // NaN points are removed first, so only points that stay in the series get a label.
            for (LabeledValueItem item : (Iterable<LabeledValueItem>) series.getPoints().iterable()) {
                if (Strings.isEmpty(item.getLabel()))
                    item.setLabel(series.getNumberFormat());
            }
        }
    }

    /**
     * Reads any element that wraps a single spPr, such as upBars, downBars or leaderLines, taking
     * the end tag from the cursor so that one method fits them all.
     */
    void readGraphicProps(XmlStreamReader reader, ChartRelations relations) {
        String endTag;
        setTag(reader);
        endTag = tag.getElementName();
        while (tag.findElement(endTag)) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 18: // spPr
                    readShapeProperties(tag, relations);
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads view3D into new settings. Missing val attributes default to 100 for depthPercent and
     * hPercent, 30 for perspective, true for rAngAx and 0 for both rotations.
     */
    TransformSettings readView3D(XmlStreamReader reader) {
        setTag(reader);
        TransformSettings settings = new TransformSettings();
        while (tag.findElement("view3D")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 29: // depthPercent
                    settings.setWidth(tag.getIntAttribute("val", 100));
                    break;
                case 30: // hPercent
                    settings.setHeight(tag.getIntAttribute("val", 100));
                    break;
                case 31: // perspective
                    settings.setQuality(tag.getIntAttribute("val", 30));
                    break;
                case 32: // rAngAx
                    settings.setOverlay(tag.getBooleanAttribute("val", true));
                    break;
                case 33: // rotX
                    settings.setTilt(tag.getIntAttribute("val", 0));
                    break;
                case 34: // rotY
                    settings.setRotation(tag.getIntAttribute("val", 0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return settings;
    }

    /**
     * Reads protection into new options. Each of the five flags defaults to true when its element
     * is present without a val attribute, and stays as LayoutOptions sets it when the element is
     * absent.
     */
    LayoutOptions readProtection(XmlStreamReader reader) {
        setTag(reader);
        LayoutOptions options = new LayoutOptions();
        while (tag.findElement("protection")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 35: // chartObject
                    options.setSnapToGrid(tag.getBooleanAttribute("val", true));
                    break;
                case 36: // data
                    options.setShowLabels(tag.getBooleanAttribute("val", true));
                    break;
                case 37: // formatting
                    options.setShowAxes(tag.getBooleanAttribute("val", true));
                    break;
                case 38: // selection
                    options.setAutoScale(tag.getBooleanAttribute("val", true));
                    break;
                case 39: // userInterface
                    options.setAnimate(tag.getBooleanAttribute("val", true));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return options;
    }

    /**
     * Reads pivotSource. fmtId gives the numeric index, and name gives the element's text, not an
     * attribute.
     */
    IndexedTitle readPivotSource(XmlStreamReader reader) {
        setTag(reader);
        IndexedTitle source = new IndexedTitle();
        while (tag.findElement("pivotSource")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 40: // fmtId
                    source.setIndex(tag.getIntAttribute("val", 0));
                    break;
                case 41: // name
                    source.setTitle(tag.getTextValue());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return source;
    }

    /**
     * Collects every secondPiePt val in document order. Duplicates are kept, a missing val gives
     * 0, and an empty custSplit gives an empty array.
     */
    int[] readCustomSplit(XmlStreamReader reader) {
        setTag(reader);
        IntList splits = IntList.create();
        while (tag.findElement("custSplit")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 45: // secondPiePt
                    splits.add(tag.getIntAttribute("val", 0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return splits.toArray();
    }

    /**
     * Reads dTable into new render options. spPr and txPr fill objects the options already own,
     * and the four show flags each default to true when val is missing.
     */
    RenderOptions readDataTable(XmlStreamReader reader) {
        setTag(reader);
        RenderOptions options = new RenderOptions();
        while (tag.findElement("dTable")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 18: // spPr
                    readShapeProperties(tag, options.getLineStyle());
                    break;
                case 23: // txPr
                    readTextProperties(tag, options.getTextStyle());
                    break;
                case 47: // showHorzBorder
                    options.setShowLabels(tag.getBooleanAttribute("val", true));
                    break;
                case 48: // showKeys
                    options.setShowMarkers(tag.getBooleanAttribute("val", true));
                    break;
                case 49: // showOutline
                    options.setShowLines(tag.getBooleanAttribute("val", true));
                    break;
                case 50: // showVertBorder
                    options.setShowAxis(tag.getBooleanAttribute("val", true));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return options;
    }

    /**
     * Reads the element the cursor is on, which may have any name, so one method serves each
     * element of this shape. spPr fills the settings' own attributes, thickness sets the index,
     * and pictureOptions is read into a new state object.
     */
    AxisSettings readChartGroup(XmlStreamReader reader) {
        String endTag;
        setTag(reader);
        endTag = tag.getElementName();
        AxisSettings axis = new AxisSettings();
        while (tag.findElement(endTag)) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, axis.getAttributes());
                    break;
                case 51: // thickness
                    axis.setIndex(tag.getIntAttribute("val", 0));
                    break;
                case 52: // pictureOptions
                    axis.setAxis(readPictureOptions(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return axis;
    }

    /**
     * Reads a title into new settings. layout returns null unless a manualLayout is present, so a
     * title without one has a null label layout.
     */
    TrendlineSettings readTitle(XmlStreamReader reader) {
        setTag(reader);
        TrendlineSettings settings = new TrendlineSettings();
        while (tag.findElement("title")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    // The settings get a new relations object before spPr is read, so a second
                    // spPr starts from empty instead of adding to the first.
                    settings.setLabelFormat(new ChartRelations());
                    readShapeProperties(tag, settings.getLabelFormat());
                    break;
                case 19: // layout
                    settings.setLabelLayout(readLayout(tag));
                    break;
                case 22: // overlay
                    settings.setVisible(tag.getBooleanAttribute("val", true));
                    break;
                case 23: // txPr
                    readTextProperties(tag, settings.getStatsOptions());
                    break;
                case 53: // tx
                    settings.setLabelStyle(readTextContent(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return settings;
    }

    /**
     * Reads numFmt from its attributes, not its children. formatCode becomes the name and
     * sourceLinked the visible flag, and any other attribute is reported as unexpected.
     */
    NamedOption readTextValue(XmlStreamReader reader) {
        setTag(reader);
        NamedOption option = new NamedOption();
        while (tag.advance()) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 54: // formatCode
                    option.setName(tag.getAttributeValue());
                    break;
                case 55: // sourceLinked
                    option.setVisible(tag.getBoolAttr());
                    break;
                default:
                    reportUnexpectedTag();
                    break;
            }
        }
        return option;
    }

    /**
     * Reads dispUnits. builtInUnit defaults to "thousands" and custUnit to 0.0 when val is
     * missing, and the label is read by readDispUnitsLabel on the same cursor.
     */
    ScaleFormat readDispUnits(XmlStreamReader reader) {
        boolean empty = true;
        setTag(reader);
        ScaleFormat format = new ScaleFormat();
        while (tag.findElement("dispUnits")) {
            // The flag is cleared on the first child of any kind, even extLst, so a dispUnits
            // whose only child is an extension still returns a format object.
            empty = false;
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 60: // builtInUnit
                    format.setMagnitude(ChartEnums.parseBuiltInUnit(tag.getAttribute("val", "thousands")));
                    break;
                case 61: // custUnit
                    format.setFactor(tag.getDouble("val", 0.0));
                    break;
                case 62: // dispUnitsLbl
                    format.setAxis(readDispUnitsLabel());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        // null when the element had no children
        return empty ? null : format;
    }

    /**
     * Returns null unless the layout contains a manualLayout, so callers that store the result may
     * store null. If manualLayout appears more than once, each one builds a new object and the
     * last one is returned.
     */
    TransformState readLayout(XmlStreamReader reader) {
        TransformState layout;
        setTag(reader);
        layout = null;
        while (tag.findElement("layout")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 63: // manualLayout
                    layout = new TransformState();
                    readManualLayout(layout);
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return layout;
    }

    /**
     * Reads a tx element. A rich body, a literal v and a strRef each set their own field, so a tx
     * may fill more than one of them.
     */
    SeriesTitle readTextContent(XmlStreamReader reader) {
        setTag(reader);
        SeriesTitle content = new SeriesTitle();
        while (tag.findElement("tx")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 73: // rich
                    // A new rich-text container is set first so that the text parser fills the
                    // object the content will return. The parser reads up to the end of the rich
                    // element.
                    content.setRichText(new SeriesData());
                    textStyles().readTextBodyRange(tag, content.getRichText(), "rich");
                    break;
                case 74: // v
                    content.setText(tag.getTextValue());
                    break;
                case 75: // strRef
                    content.setSource(readSeriesData(tag));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return content;
    }

    /**
     * Reads a reference element (strRef, numRef or multiLvlStrRef) into a target whose Series
     * grouping comes from the element's own name. For example, numRef gives a Series with grouping
     * 2, so its numCache points are parsed as numbers.
     */
    NamedTarget readSeriesData(XmlStreamReader reader) {
        NamedTarget target;
        String endTag;
        setTag(reader);
        endTag = tag.getElementName();
        target = new NamedTarget();
        // The Series is created before its children are read, because the cache readers in the
        // loop need its grouping to decode each pt.
        target.setTarget(new Series(seriesType(endTag), true));
        while (tag.findElement(endTag)) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 76: // f
                    target.setName(tag.getTextValue());
                    break;
                case 77: // strCache
                    // strCache and numCache share readNumCache. How their points are parsed comes
                    // from the grouping chosen above, not from which cache element this is.
                    readNumCache(tag, target.getTarget());
                    break;
                case 78: // numCache
                    readNumCache(tag, target.getTarget());
                    break;
                case 79: // multiLvlStrCache
                    readMultiLevelCache(tag, target.getTarget());
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return target;
    }

    /**
     * Reads a dPt into a new style. spPr and marker fill objects the style already owns,
     * pictureOptions builds a new state, and explosion is an integer with a default of 0.
     */
    SlotStyle readDataPoints(XmlStreamReader reader) {
        setTag(reader);
        SlotStyle style = new SlotStyle();
        while (tag.findElement("dPt")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, style.getLabelStyle());
                    break;
                case 25: // idx
                    style.setIndex(tag.getIntAttribute("val", 0));
                    break;
                case 28: // marker
                    readMarker(tag, style.getMarker());
                    break;
                case 52: // pictureOptions
                    style.setRenderer(readPictureOptions(tag));
                    break;
                case 85: // bubble3D
                    style.setFilled(tag.getBooleanAttribute("val", true));
                    break;
                case 86: // explosion
                    style.setOrder(tag.getIntAttribute("val", 0));
                    break;
                case 87: // invertIfNegative
                    style.setEnabled(tag.getBooleanAttribute("val", true));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return style;
    }

    /**
     * Reads pictureOptions into new state. The three apply flags default to true, the format
     * defaults to "stack", and the stack unit defaults to 0.0 when val is missing.
     */
    NodeState readPictureOptions(XmlStreamReader reader) {
        setTag(reader);
        NodeState state = new NodeState();
        while (tag.findElement("pictureOptions")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 88: // applyToEnd
                    state.setSelected(tag.getBooleanAttribute("val", true));
                    break;
                case 89: // applyToFront
                    state.setVisible(tag.getBooleanAttribute("val", true));
                    break;
                case 90: // applyToSides
                    state.setEnabled(tag.getBooleanAttribute("val", true));
                    break;
                case 91: // pictureFormat
                    state.setKind(ChartEnums.parsePictureFormat(tag.getAttribute("val", "stack")));
                    break;
                case 92: // pictureStackUnit
                    state.setScale(tag.getDouble("val", 0.0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return state;
    }

    /**
     * Reads dLbls. Children that describe all labels are written into the collection's own map
     * through readDataLabel, and each dLbl becomes a separate entry built on that same map.
     */
    DataLabelCollection readDataLabels(XmlStreamReader reader) {
        setTag(reader);
        DataLabelCollection labels = new DataLabelCollection();
        while (tag.findElement("dLbls")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                case 18: // spPr
                case 23: // txPr
                case 24: // delete
                case 95: // dLblPos
                case 96: // numFmt
                case 97: // separator
                case 98: // showBubbleSize
                case 99: // showCatName
                case 100: // showLeaderLines
                case 101: // showLegendKey
                case 102: // showPercent
                case 103: // showSerName
                case 104: // showVal
                case 105: // leaderLines
                    // The listed cases are exactly the group-level children. idx, layout and tx
                    // are absent from this list, so at this level they fall to the default branch
                    // even though readDataLabel could store them.
                    readDataLabel(labels.getProps());
                    break;
                case 27: // dLbl
                    // The argument is a PropertyMap, so this calls the private per-label overload
                    // and does not recurse into this method.
                    labels.putLabel(readDataLabels(labels.getProps()));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return labels;
    }

    /**
     * Reads errBars into a new calculator. The plus and minus children are read by readSeries into
     * the calculator's value holders, and val is stored as a double with a default of 0.0.
     */
    SeriesCalculator readErrorBars(XmlStreamReader reader) {
        setTag(reader);
        SeriesCalculator calc = new SeriesCalculator();
        while (tag.findElement("errBars")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, calc.getLabelStyle());
                    break;
                case 106: // errBarType
                    calc.setMode(ChartEnums.parseErrBarType(tag.getAttribute("val", "")));
                    break;
                case 107: // errDir
                    calc.setDirection(ChartEnums.parseErrDir(tag.getAttribute("val", "")));
                    break;
                case 108: // errValType
                    calc.setType(ChartEnums.parseErrValType(tag.getAttribute("val", "")));
                    break;
                case 109: // minus
                    readSeries(tag, calc.getPositiveValues());
                    break;
                case 110: // plus
                    readSeries(tag, calc.getNegativeValues());
                    break;
                case 111: // noEndCap
                    calc.setInverted(tag.getBooleanAttribute("val", true));
                    break;
                case 112: // val
                    calc.setScale(tag.getDouble("val", 0.0));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return calc;
    }

    /**
     * Reads a trendline into a new object. Numeric settings default to 0 or 0.0, the display flags
     * default to true, name is the element's text, and trendlineLbl is read on the same cursor by
     * readTrendlineLabel.
     */
    Trendline readTrendline(XmlStreamReader reader) {
        setTag(reader);
        Trendline trendline = new Trendline();
        while (tag.findElement("trendline")) {
            switch (tagNames.indexOf(tag.getElementName())) {
                case 16: // extLst
                    checkStart();
                    break;
                case 18: // spPr
                    readShapeProperties(tag, trendline.getLabelFormat());
                    break;
                case 41: // name
                    trendline.setName(tag.getTextValue());
                    break;
                case 115: // backward
                    trendline.setBackward(tag.getDouble("val", 0.0));
                    break;
                case 116: // dispEq
                    trendline.setDisplayEquation(tag.getBooleanAttribute("val", true));
                    break;
                case 117: // dispRSqr
                    trendline.setDisplayRSquared(tag.getBooleanAttribute("val", true));
                    break;
                case 118: // forward
                    trendline.setForward(tag.getDouble("val", 0.0));
                    break;
                case 119: // intercept
                    trendline.setForcedIntercept(tag.getDouble("val", 0.0));
                    break;
                case 120: // order
                    trendline.setOrder(tag.getIntAttribute("val", 0));
                    break;
                case 121: // period
                    trendline.setMovingPeriod(tag.getIntAttribute("val", 0));
                    break;
                case 122: // trendlineLbl
                    trendline.setStyle(readTrendlineLabel());
                    break;
                case 123: // trendlineType
                    trendline.setType(ChartEnums.parseTrendlineType(tag.getAttribute("val", "")));
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
        return trendline;
    }
}
