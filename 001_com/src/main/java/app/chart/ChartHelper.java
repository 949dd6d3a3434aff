/*
 * Static helpers shared by the chart builders. They measure text through a font resolved from a
 * series format and the context's title or label style, size series spacing from holder
 * properties, and build pens and brushes from a painter with an optional overriding line or fill
 * format. They also total point values per index, build title documents from strings, and
 * normalize date format patterns. Apart from the compiled regex fields they keep no state, but
 * resolveStyle writes inherited style into the format it is given.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ChartHelper {
    /**
     * Matches a quoted literal (greedy, from the first quote to the last) or a backslash-escaped
     * character; matchesFormat removes these first so literal text is not taken for format tokens.
     */
    private static RegexPattern quotePattern = new RegexPattern("(\".*\")|(\\\\\\S)", 0);
    private static RegexPattern tokenPattern = new RegexPattern("K|[ghHmst]{1,2}|z{1,3}|[dM]{1,4}|y{1,5}|[fF]{1,7}", 0);
    /**
     * Matches an h run, then any separators, quoted text or escapes, then an M run; group 5 is
     * that M run, which applyPattern lower-cases.
     */
    private static RegexPattern hourPattern = new RegexPattern("(h{1,2}([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*)(M{1,2})", 0);
    /**
     * Matches an M run followed by separators, quotes or escapes and an s run; group 1 is the M
     * run.
     */
    private static RegexPattern monthPattern = new RegexPattern("(M{1,2})(([-\\$\\+\\(:\\^'\\{<=/\\)!&~}>\\s]|(\".*\")|(\\\\\\S))*s{1,2})", 0);

    static float measureHeight(SeriesFormat format, RenderContext context, boolean alternate) {
        return resolveStyle(format, alternate, context).getSize();
    }

    /**
     * Returns 0 for non-symbolic holders; otherwise divides the width among the series count plus
     * property 10 as a fraction, scales by percent, then by 1 plus property 9 as a fraction.
     * Example: width 100, two series, property 10 = 50, percent 100, property 9 = 0 gives 100 /
     * 2.5 = 40. Properties 9 and 10 must hold Integers, or the cast or unboxing throws.
     */
    static float computeSpacing(ChartSeriesHolder holder, float width, int percent) {
        float spacing;

        if (!holder.isSymbolic()) {
            spacing = 0.0F;
        } else {
            int seriesCount = countSeries(holder);
            int overlapPercent = (Integer) holder.getProperties().getValue(10);
            spacing = (((Integer) holder.getProperties().getValue(9)).intValue() / 100.0F + 1.0F) *
                      (width / (seriesCount + overlapPercent / 100.0F) * (percent / 100.0F));
        }

        return spacing;
    }

    static float measureText(String text, SeriesFormat format, RenderContext context, boolean alternate) {
        return resolveStyle(format, alternate, context).stringWidth(text);
    }

    /**
     * One line when the height reaches the font ascent; otherwise ascent / height + 1, truncated,
     * so ascent 12 and height 5 give 3. A height of 0 makes the float division infinite and the
     * cast yields Integer.MAX_VALUE.
     */
    static int countLines(float height, SeriesFormat format, RenderContext context) {
        FontMetricsInfo fontInfo = resolveStyle(format, false, context);
        return height >= fontInfo.getAscent() ? 1 : (int) (fontInfo.getAscent() / height + 1.0F);
    }

    /**
     * When the fill unwraps to an ImageElement, installs a renderer chosen by state kind (0 or 1
     * versus any other) and returns that element in place of the wrapper. A null state or fill, or
     * a fill that is not an image, comes back unchanged.
     */
    private static Fill applyBorderStyle(Fill fill, NodeState state) {
        if (state != null && fill != null) {
            ImageElement imageElement = (ImageElement) Casts.cast(fill.unwrap(), ImageElement.class);
            if (imageElement != null) {
                switch (state.getKind()) {
                    case 0:
                    case 1:
                        imageElement.setRenderer(new PatternTransform());
                        break;
                    default:
                        imageElement.setRenderer(new ImagePattern());
                        break;
                }
                fill = imageElement;
            }
        }

        return fill;
    }

    /**
     * Creates a title with an empty rich-text container ready for addTextRun.
     */
    private static SeriesTitle newDocument() {
        SeriesTitle title = new SeriesTitle();
        title.setRichText(new SeriesData());
        return title;
    }

    /**
     * Adds one paragraph per element in iteration order; every element must be a String, or the
     * loop throws ClassCastException.
     */
    static SeriesTitle fromStrings(Iterable iterable) {
        SeriesTitle title = newDocument();

        for (String text : (Iterable<String>)iterable) {
            addTextRun(title, text);
        }

        return title;
    }

    /**
     * Only an existing transform whose isValid() is false replaces rect; the new rectangle is
     * taken from fractions of the context bounds. For example, width 200, getWidth 0.25 and
     * getYValue 0.75 give originX 50 and spanX 150, which becomes 100 when getThickness() is 0. A
     * span of 0 or less falls back to the distance from the origin to the bounds edge.
     */
    static FloatRect adjustBounds(FloatRect rect, TransformState transform, RenderContext context) {
        if (transform != null && !transform.isValid()) {
            float originX = (float) (context.getBounds().getWidth() * transform.getWidth());
            float originY = (float) (context.getBounds().getHeight() * transform.getHeight());
            float spanX = (float) (context.getBounds().getWidth() * transform.getYValue());
            float spanY = (float) (context.getBounds().getHeight() * transform.getXValue());

            if (transform.getThickness() == 0) {
                spanX -= originX;
            }

            if (transform.getXScale() == 0) {
                spanY -= originY;
            }

            float width = spanX <= 0.0F ? context.getBounds().getWidth() - originX : spanX;
            float height = spanY <= 0.0F ? context.getBounds().getHeight() - originY : spanY;
            rect = new FloatRect(originX, originY, width, height);
        }

        return rect;
    }

    static Pen renderAt(ChartRelations relations, AbstractSeriesPainter painter, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return renderOrDefault(relations.getChartRef(), painter, index);
    }

    /**
     * Always calls renderItem. A non-null ref then applies its marker, clears the color function
     * and replaces the pen with its own render result. A null outcome becomes a transparent
     * zero-width pen, so callers never receive null.
     */
    static Pen renderOrDefault(LineFormat ref, AbstractSeriesPainter painter, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Pen pen = painter.renderItem(index);

        if (ref != null) {
            painter.applyMarker(ref, index);
            painter.getPainter().setColorFunction((ColorScheme)null);
            pen = ref.render(painter.getPainter());
        }

        if (pen == null) {
            pen = new Pen(ArgbColor.TRANSPARENT, 0.0F);
        }

        return pen;
    }

    /**
     * Like renderOrDefault, but for the brush: a non-null fill replaces the painter's series
     * brush, and no null fallback is applied. The result is then shifted to the painter bounds by
     * setBounds.
     */
    static Brush renderWith(Fill fill, AbstractSeriesPainter painter, int index, ChartElement element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Brush brush = painter.createSeries(index, element);

        if (fill != null) {
            painter.getPainter().setColorFunction((ColorScheme)null);
            brush = fill.render(painter.getPainter());
        }

        setBounds(brush, painter.getPainter().getBounds());
        return brush;
    }

    static Brush renderWithFrame(ChartRelations relations, AbstractSeriesPainter painter, int index, ChartElement element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return renderWith(relations.getDrawingRef(), painter, index, element);
    }

    /**
     * The brush comes from the drawing fill, after image fills are given a renderer for the node
     * state; the pen comes from the chart line format.
     */
    static void renderInto(AffineTransform transform, ChartRelations relations, NodeState state, AbstractSeriesPainter painter, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        transform.setBrush(renderWith(applyBorderStyle(relations.getDrawingRef(), state), painter, index, transform));
        transform.setPen(renderOrDefault(relations.getChartRef(), painter, index));
    }

    /**
     * The style's label style serves as the relations and its renderer as the node state.
     */
    static void renderIntoBox(AffineTransform transform, SlotStyle style, AbstractSeriesPainter painter, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        renderInto(transform, style.getLabelStyle(), style.getRenderer(), painter, index);
    }

    /**
     * With dash style 0 and a brush present, the pen takes the transform's brush and switches to
     * pen type 1.
     */
    static void fixFonts(AffineTransform transform) {
        if (transform.getPen() != null && transform.getPen().getDashStyle() == 0 && transform.getBrush() != null) {
            transform.getPen().setBrush(transform.getBrush());
            transform.getPen().setPenType(1);
        }

    }

    /**
     * Only brushes with id 2 are image brushes; they get a matrix if they have none, then are
     * translated by the origin of rect.
     */
    private static void setBounds(Brush brush, FloatRect rect) {
        if (brush != null && brush.getId() == 2) {
            ImageBrush image = (ImageBrush)brush;
            if (image.getTransform() == null) {
                image.setTransform(new AffineMatrix());
            }

            image.getTransform().translate(rect.getX(), rect.getY(), 1);
        }

    }

    /**
     * Adds each series' cached value at every point index; missing points are skipped. Example:
     * series [2, 3] and [-2, 5] give [0, 8], which becomes [1, 8] below. The array length is
     * holder.getMaxPoints().
     */
    static float[] sumWidths(ChartSeriesHolder holder) {
        int start = 0;
        float[] sums = new float[holder.getMaxPoints()];

        for (ChartSeries series : (ArrayList<ChartSeries>)holder.getSeries()) {
            for (int index = 0; index < sums.length; index++) {
                DataPoint value = series.getCachedValues().getItem(index);
                if (value != null) {
                    float sum = sums[index];
                    sums[index] = value.getValue() + sum;
                }
            }
        }

        // Zero totals are replaced by 1 so they can be used as divisors
        for (; start < sums.length; start++) {
            if (MathUtil.isZero(sums[start])) {
                sums[start] = 1.0F;
            }
        }

        return sums;
    }

    static float measureAscent(SeriesFormat format, RenderContext context, boolean alternate) {
        return resolveStyle(format, alternate, context).getLineHeight();
    }

    /**
     * Stacked means property 11 is 1 or 2.
     */
    static boolean isStacked(ChartSeriesHolder holder) {
        int mode = (Integer)holder.getProperties().getValue(11);
        return mode == 1 || mode == 2;
    }

    /**
     * Null or empty text is never a format; otherwise quotes and escapes are stripped before the
     * token test.
     */
    static boolean matchesFormat(String text) {
        boolean matches;
        if (!Strings.isNotEmpty(text)) {
            matches = false;
        } else {
            String unquoted = quotePattern.replaceAll(text, "");
            matches = tokenPattern.isMatch(unquoted);
        }

        return matches;
    }

    /**
     * Type 11 with property 11 at 0 counts every series. Type 11 with mode 3, type 3, or an
     * unstacked type 1 count 2, and everything else counts 1.
     */
    private static int countSeries(ChartSeriesHolder holder) {
        int zero = 0;

        int count = 1;
        int mode = (Integer)holder.getProperties().getValue(11);

        if (holder.getType() == 11 && mode == 0) {
            count = holder.getSeries().size();
        } else if (((holder.getType() == 11 && mode == 3 ? 1 : 0) | (
                holder.getType() == 3 ? 1 : 0)
                | (holder.getType() == 1 && !isStacked(holder) ? 1 : zero)) != 0) {
            count = 2;
        }

        return count;
    }

    static SeriesTitle fromText(String text) {
        SeriesTitle title = newDocument();
        addTextRun(title, text);
        return title;
    }

    /**
     * A length below 1 is raised to 1. A null value or order 0 yields an empty string; otherwise
     * longer text keeps its first length characters plus "...", so "Revenue" with length 3 becomes
     * "Rev...".
     */
    static String truncateText(DataPoint value, int length) {
        if (length <= 0) {
            length = 1;
        }

        String result;
        if (value != null && value.getOrder() != 0) {
            String text = value.getText();
            result = text.length() <= length ? text : StringUtils.format("{0}...", new Object[]{text.substring(0, length + 0)});
        } else {
            result = "";
        }

        return result;
    }

    /**
     * First every m becomes M, then the M run after an h run is lowered, then the one before an s
     * run. Example: "mm:ss" becomes "MM:ss"; the hour pass finds nothing, and the month pass
     * restores "mm:ss". "yyyy-MM-dd" is left as is.
     */
    static String normalizeDatePattern(String text) {
        return applyPattern(applyPattern(text.replace('m', 'M'), true), false);
    }

    // An M token next to an hour or second token stands for minutes, so it is lower-cased
    private static String applyPattern(String text, boolean hour) {
        // One match is handled per call; text.replace then rewrites every occurrence of that
        // matched substring.
        RegexPattern pattern = hour ? hourPattern : monthPattern;
        int group = hour ? 5 : 1;
        RegexMatch match = pattern.match(text);

        // The rewrite is applied only when the match text is non-empty.
        if (Strings.isNotEmpty(match.group())) {
            String part = match.getGroups().group(group).getText();
            text = text.replace(match.group(), match.group().replace(part, part.toLowerCase()));
        }

        return text;
    }

    /**
     * The paragraph is attached to the title before its ShapeName visitor receives the text.
     */
    private static void addTextRun(SeriesTitle title, String text) {
        ChartParagraph shape = new ChartParagraph();
        title.getRichText().addItem(shape);
        ShapeName name = new ShapeName();
        shape.addVisitor(name);
        name.setName(text);
    }

    /**
     * Every measuring helper goes through here. The format's layout inherits from the label style
     * when alternate is true and from the title style otherwise, which changes the format itself.
     * The font comes from the context's metrics cache.
     */
    private static FontMetricsInfo resolveStyle(SeriesFormat format, boolean alternate, RenderContext context) {
        ShapeProperties shape = alternate ? context.getPainter().getSeriesFactory().getLabelStyle() : context.getPainter().getSeriesFactory().getTitleStyle();
        format.getLayout().inheritFrom(shape);
        return context.getMetrics().getOrCreateFont(format.getLayout());
    }
}
