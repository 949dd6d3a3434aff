/*
 * Reads one ser element from an XML stream into a ChartSeries. parseSeries walks the children
 * until the end of ser and dispatches on each child's position in SERIES_TAGS. Data references,
 * markers, labels, points, trendlines, titles and shape properties are handed to a ChartReader
 * that is created once and shared across calls. The series is finished before it is returned.
 */
package app.chart;

class ChartSeriesParser extends TagValidator {
    /**
     * Positions here are the case labels below. cat and xVal both feed categories, and val and
     * yVal both feed values.
     */
    private static final AttributeIndex SERIES_TAGS = new AttributeIndex("idx", "order", "explosion", "invertIfNegative", "bubble3D", "smooth", "shape", "cat", "xVal", "val", "yVal", "bubbleSize", "errBars", "marker", "dLbls", "dPt", "pictureOptions", "trendline", "tx", "spPr", "extLst");
    private ChartReader refParser;

    public ChartSeriesParser(DrawingContext drawingContext) {
        super(drawingContext);
    }

    private ChartReader getRefParser() {
        if (this.refParser == null) {
            this.refParser = new ChartReader(this.getContext());
        }

        return this.refParser;
    }

    /**
     * Integer attributes default to 0 when val is missing, and boolean attributes default to true.
     * extLst goes to checkStart, and any unlisted element goes to checkEnd.
     */
    ChartSeries parseSeries(XmlStreamReader reader) {
        this.setTag(reader);
        ChartSeries series = new ChartSeries();

        while (this.tag.findElement("ser")) {
            switch (SERIES_TAGS.lookup(this.tag.getElementName())) {
                case 0:
                    series.setIndex(this.tag.getIntAttribute("val", 0));
                    break;
                case 1:
                    series.setOrder(this.tag.getIntAttribute("val", 0));
                    break;
                case 2:
                    // The explosion element's integer is stored as the series options' order,
                    // while the shape element's parsed value goes to setExplosion.
                    series.getSeriesOptions().setOrder(this.tag.getIntAttribute("val", 0));
                    break;
                case 3:
                    series.getSeriesOptions().setEnabled(this.tag.getBooleanAttribute("val", true));
                    break;
                case 4:
                    series.getSeriesOptions().setFilled(this.tag.getBooleanAttribute("val", true));
                    break;
                case 5:
                    series.setSmooth(this.tag.getBooleanAttribute("val", true));
                    break;
                case 6:
                    series.setExplosion(ChartEnums.parseShape(this.tag.getAttribute("val", "")));
                    break;
                case 7:
                case 8:
                    this.getRefParser().readSeries(this.tag, series.getCategories());
                    break;
                case 9:
                case 10:
                    this.getRefParser().readSeries(this.tag, series.getValues());
                    break;
                case 11:
                    this.getRefParser().readSeries(this.tag, series.getBubbleSizes());
                    break;
                case 12:
                    // The errBars result is passed to setFillFormat, which stores it by direction.
                    series.setFillFormat(this.getRefParser().readErrorBars(this.tag));
                    break;
                case 13:
                    this.getRefParser().readMarker(this.tag, series.getSeriesOptions().getMarker());
                    break;
                case 14:
                    series.setDataLabels(this.getRefParser().readDataLabels(this.tag));
                    break;
                case 15:
                    series.getSeriesLabels().putSlot(this.getRefParser().readDataPoints(this.tag));
                    break;
                case 16:
                    series.getSeriesOptions().setRenderer(this.getRefParser().readPictureOptions(this.tag));
                    break;
                case 17:
                    series.addChild(this.getRefParser().readTrendline(this.tag));
                    break;
                case 18:
                    series.setSeriesName(this.getRefParser().readTextContent(this.tag));
                    break;
                case 19:
                    this.getRefParser().readShapeProperties(this.tag, series.getSeriesOptions().getLabelStyle());
                    break;
                case 20:
                    this.checkStart();
                    break;
                default:
                    this.checkEnd();
            }
        }

        // finish runs once every child has been read, so default points and the cached values see
        // the complete data.
        series.finish();
        return series;
    }
}
