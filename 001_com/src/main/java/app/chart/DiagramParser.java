/*
 * Reads a diagram reference element, loads the drawing part it names and builds a ShapeGroup from
 * that part's shape tree. parse keeps the attribute value of the dm child and passes it to
 * loadDrawing. loadDrawing loads that part and takes a relId attribute from it. parseDrawing then
 * loads the referenced part and walks its drawing and spTree elements. Each part that loads is
 * pushed as a scope on the root, so later relationship lookups resolve against it. Shapes are
 * parsed by a lazily created GroupShapeParser, and their paragraphs get a text style built from
 * the defaults and the shape's fill color.
 */
package app.chart;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;

class DiagramParser extends TagValidator {
    /**
     * The switches depend on these positions: parse uses 0-3, parseDrawing matches 4 (spTree) and
     * parseSpTree dispatches 5-10. Reordering or inserting names changes every switch.
     */
    private static final AttributeIndex spTreeTags = new AttributeIndex("cs", "dm", "lo", "qs", "spTree", "cxnSp", "sp", "grpSp", "pic", "graphicFrame", "nvGrpSpPr");
    private GroupShapeParser groupParser;
    private ShapeProperties defaultStyle;

    public DiagramParser(DrawingContext context) {
        super(context);
    }

    /**
     * Takes the first relId attribute found anywhere in the loaded part as the drawing reference.
     * An empty path or a part that does not load returns null. A part without relId still calls
     * parseDrawing, with a null reference.
     */
    private ShapeGroup loadDrawing(String path) {
        if (!Strings.isNotEmpty(path)) {
            return null;
        }
        String partIri = null;
        Document document = loadPart(path);
        if (document != null) {
            Attr node = (Attr) XmlUtil.selectNode(document.getDocumentElement(), "//@relId", null);
            if (node != null) {
                partIri = node.getValue();
            }
            return parseDrawing(partIri);
        }
        return null;
    }

    /**
     * Created on first use and then reused by parseImage, parseChart and parseChildGroup.
     */
    private GroupShapeParser getGroupParser() {
        if (this.groupParser == null) {
            this.groupParser = new GroupShapeParser(getContext());
        }
        return this.groupParser;
    }

    /**
     * Without a style reference or font style, the cached default instance itself is returned
     * rather than a copy. Otherwise a new ShapeProperties inherits the defaults and takes its fill
     * from the font style's content when that content is present.
     */
    private ShapeProperties buildStyle(FillSource shape, Fill defaultFill, StyleProperties styleRef) {
        ShapeProperties resolved;
        if (styleRef == null || styleRef.getFontStyle() == null) {
            return getDefaultStyle();
        }
        resolved = new ShapeProperties();
        resolved.inheritFrom(getDefaultStyle());
        if (styleRef.getFontStyle().getContent() != null) {
            resolved.setFill(new ColorSourceProvider(styleRef.getFontStyle().getContent()));
        }
        ArgbColor resolvedFontColor = resolveColor(shape, defaultFill, styleRef);
        // Text that would match the shape color is switched to black or white by luminance.
        if (ArgbColor.sameColor(resolvedFontColor, ((ColorSourceProvider) resolved.getFill()).getSource().resolve(getContext().getOptions(), null))) {
            ColorSourceProvider replacement;
            // Example: a shape color with luminance 0.5 is above 0.238 and gets black text, while
            // luminance 0.1 gets white text.
            if (resolvedFontColor.luminance() > 0.238f) {
                replacement = new ColorSourceProvider(new TextHolder("Black"));
            } else {
                replacement = new ColorSourceProvider(new TextHolder("White"));
            }
            resolved.setFill(replacement);
        }
        return resolved;
    }

    /**
     * Each paragraph's extras inherit the style that buildStyle computes. A null text box is
     * skipped, and buildStyle is not called.
     */
    private void applyStyle(ShapeTextHolder textBox, FillSource shape, Fill defaultFill, StyleProperties styleRef) {
        if (textBox != null) {
            ShapeProperties style = buildStyle(shape, defaultFill, styleRef);
            Iterator it = textBox.getBodyProperties().getItemList().iterator();
            while (it.hasNext()) {
                ((ChartParagraph) it.next()).getProperties().getExtras().inheritFrom(style);
            }
        }
    }

    /**
     * Reads child elements until spTree ends. cxnSp and sp go to parseImage, grpSp to parseChart,
     * pic to parseChildGroup, and graphicFrame and nvGrpSpPr to checkStart. Any other element goes
     * to checkEnd.
     */
    private void parseSpTree(ShapeGroup group) {
        String tagName = "spTree";
        while (this.tag.findElement(tagName)) {
            switch (spTreeTags.indexOf(this.tag.getElementName())) {
                case 5:
                case 6:
                    parseImage(group);
                    break;
                case 7:
                    parseChart(group);
                    break;
                case 8:
                    parseChildGroup(group);
                    break;
                case 9:
                case 10:
                    checkStart();
                    break;
                default:
                    checkEnd();
                    break;
            }
        }
    }

    /**
     * Serializes the loaded DOM back to a string and reads it through a new stream reader, which
     * becomes the current tag for the nested parse methods. Only a root element named drawing
     * yields a group; otherwise the result is null.
     */
    private ShapeGroup parseDrawing(String path) {
        ShapeGroup group = null;
        Document content = loadPart(path);
        if (content != null) {
            setTag(new XmlStreamReader(XmlUtil.toXmlString(content), null));
            if ("drawing".equals(this.tag.getElementName())) {
                group = new ShapeGroup();
                String tagName = "drawing";
                while (this.tag.findElement(tagName)) {
                    switch (spTreeTags.indexOf(this.tag.getElementName())) {
                        case 4:
                            parseSpTree(group);
                            break;
                        default:
                            checkStart();
                            break;
                    }
                }
            }
        }
        return group;
    }

    /**
     * No fill gives transparent. A missing style reference is replaced by an empty one, so
     * computeColor always receives a style in its context.
     */
    private ArgbColor resolveColor(FillSource shape, Fill source, StyleProperties styleRef) {
        ArgbColor color;
        if (source == null) {
            color = ArgbColor.TRANSPARENT;
        } else {
            if (styleRef == null) {
                styleRef = new StyleProperties();
            }
            color = source.computeColor(new RenderContext2(shape, getContext(), styleRef));
        }
        return color;
    }

    /**
     * Built once and cached. The font name comes from option text 131073 and falls back to Calibri
     * when empty. The fill comes from paragraph 12 of the options.
     */
    private ShapeProperties getDefaultStyle() {
        if (this.defaultStyle == null) {
            this.defaultStyle = new ShapeProperties();
            this.defaultStyle.setTransform(new PlotLayer());
            this.defaultStyle.getTransform().setName(getContext().getOptions().getText(131073));
            if (!Strings.isNotEmpty(this.defaultStyle.getTransform().getName())) {
                this.defaultStyle.getTransform().setName("Calibri");
            }
            this.defaultStyle.setFill(new ColorSourceProvider(getContext().getOptions().getParagraph(12)));
        }
        return this.defaultStyle;
    }

    private void parseChildGroup(ShapeGroup group) {
        group.addChild(getGroupParser().getGeometryParser().parseShape(this.tag));
    }

    /**
     * Returns null for an empty path or a part the root cannot supply, and no scope is pushed in
     * either case.
     */
    private Document loadPart(String path) {
        if (!Strings.isNotEmpty(path)) {
            return null;
        }
        Document result = getContext().getRoot().getDocument(path);
        if (result != null) {
            // Only parts that actually loaded are entered, so their own relationships resolve.
            getContext().getRoot().pushScope(path);
        }
        return result;
    }

    /**
     * Styled with a new, empty StyleProperties, whereas parseImage passes the shape's own fill
     * settings.
     */
    private void parseChart(ShapeGroup group) {
        TextBoxShape chart = getGroupParser().getPropertiesParser().parse(this.tag);
        group.addChild(chart);
        applyStyle(chart.getTextBody(), chart, chart.getOwnFill(), new StyleProperties());
    }

    private void parseImage(ShapeGroup group) {
        TextBoxShape shape = getGroupParser().getPropertiesParser().parse(this.tag);
        group.addChild(shape);
        applyStyle(shape.getTextBody(), shape, shape.getOwnFill(), shape.getFillSettings());
    }

    /**
     * Returns null unless the reader is on a relIds element. Of the cs, dm, lo and qs children,
     * only the dm attribute value is kept as the part to load; the other values are read and
     * dropped.
     */
    ShapeGroup parse(XmlStreamReader value) {
        String partIri = null;
        if (!"relIds".equals(value.getElementName())) {
            return null;
        }
        while (value.advance()) {
            switch (spTreeTags.indexOf(value.getElementName())) {
                case 0:
                    value.getAttributeValue();
                    break;
                case 1:
                    partIri = value.getAttributeValue();
                    break;
                case 2:
                    value.getAttributeValue();
                    break;
                case 3:
                    value.getAttributeValue();
                    break;
            }
        }
        return loadDrawing(partIri);
    }
}
