/*
 * Reads an OpenDocument text package into a Document2 and serves as the shared state for the
 * helper readers that do the parsing. The constructor resets the target document and the style
 * registries, and it parses the signatures part when the package has one. readContent then hands
 * this reader to the manifest, meta, settings, styles and content readers in that order, and they
 * work through its XML cursor, paragraph stack, style registries and flags. The static helpers
 * dispatch drawing elements by local name through elementIndex and read common shape attributes
 * (geometry, anchor, transform, view box) into a PropertySet. Unsupported input goes through
 * reportError, which drops messages when no handler was given.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.MathWriter;
import app.chart.NodeStack;
import app.chart.ObjectMap;
import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class OdtDocumentReader {
    private boolean anchorToPage;
    private String hyperlinkHref;
    private String targetFrameName;
    private FlagSettings parentContainer;
    private boolean inHeader;
    /**
     * May be null; reportError then discards every message instead of passing it on.
     */
    private ElementHandler errorHandler;
    private int nestingLevel;
    private ArrayList savedElements;
    private PackageManifest packageReader;
    private Document2 document;
    /**
     * Set only through setXmlReader, not by the constructor. The read helpers and
     * reportUnsupportedElement query it for the current node, so it must point at the element
     * being read before they run.
     */
    private AttributeCursor xmlReader;
    /**
     * Holds open paragraphs, with the last entry as the top. appendContent and
     * resolveParentContainer cast entries to ContentBlock, so nothing else may be pushed here.
     */
    private ArrayList elementStack;
    private StyleRegistry styleRegistry;
    private MasterPageList styleCache;
    private MetricGroupList settings;
    private IndexSettings paragraphFormat;
    private String styleName;
    private boolean inFrame;
    private boolean inDrawing;
    private boolean textStarted;
    private boolean inTextBox;
    private boolean autoSize;
    private boolean textRunOpen;
    /**
     * initialize sets this to -1, and only setLastStyleIndex changes it afterwards.
     */
    private int lastStyleIndex;
    /**
     * Both sizes are NaN until readSizeAttribute sees a width or height. With NaN, shapeRatio in
     * applyViewBox is NaN, both of its comparisons are false and no stretching happens.
     */
    private double width;
    private double height;
    private String shapeName;
    private NodeStack paragraphCounter = new NodeStack();
    private ObjectMap elementAttributes = new ObjectMap();
    private HashMap attributeMap = new HashMap();

    private boolean enabled = true;
    private boolean wrapText;
    private boolean inNote;
    private boolean breakPending;

    /**
     * Right and bottom edges (bounds[2], bounds[3]) of the last valid view box. They are static
     * and are not reset by applyViewBox, so they keep the previous shape's values when the next
     * view box is missing or invalid.
     */
    static int viewBoxRight;
    static int viewBoxBottom;
    /**
     * applyViewBox clears the two flags and scale on every call, then sets them only when it
     * stretches one side of the box.
     */
    static boolean widthScaled;
    static boolean heightScaled;
    static double scale = 1.0D;

    /**
     * Split characters for transform strings: the parentheses separate function names from their
     * arguments, and '|' is the marker that applyTransform inserts after each length unit.
     */
    private static char[] unitSeparators = new char[]{'(', ')', '|'};

    static String currentText;
    /**
     * A single lookup table serves several unrelated groups, and the switch cases depend on
     * positions: 0 to 4 are border names, 5 to 9 padding names, 10 and 11 anchor-type values, 12
     * to 24 drawing elements, and 25 and 26 package mime types. Inserting or reordering entries
     * silently shifts every case.
     */
    private static final AttributeIndex elementIndex = 
            new AttributeIndex(new String[]{"border", "border-top", "border-bottom", "border-left", 
                "border-right", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", 
                "as-char", "page", "g", "a", "frame", "control", "line", "connector", "rect", "circle", 
                "ellipse", "custom-shape", "polyline", "polygon", "path", "application/vnd.oasis.opendocument.text", 
                "application/vnd.oasis.opendocument.text-template"});

    private double getHeight() {
        return this.height;
    }

    private double getWidth() {
        return this.width;
    }

    // Walks up the parent styles until one defines property 190; falls back to 20.
    private int resolveFontSize(PageSettings style) {
        // Each lookup passes the current name together with the original style's parent name. The
        // walk starts from the style's next style name, not from the style itself.
        String name = style.getNextStyleName();
        // -1 means no size was found yet. Any real size ends the loop, because the continue below
        // needs fontSize to still be -1.
        int fontSize = -1;

        while (true) {
            // If a lookup finds nothing, the loop falls straight to the return, so an unknown name
            // gives the default.
            PageSettings parent = (PageSettings)this.styleRegistry.findStyle(name, style.getParentName());
            if (parent != null) {
                TextStyle textStyle = parent.getBackground();
                if (textStyle != null && textStyle.hasProperty(190)) {
                    fontSize = textStyle.getFontSize();
                    name = null;
                } else if ("Standard".equals(name)) {
                    name = null;
                } else {
                    name = parent.getNextStyleName();
                }

                // The walk goes on only while the found style names a further style and no size
                // was found. A style with an empty next-style name stops it.
                if (Strings.isNotEmpty(parent.getNextStyleName()) && fontSize == -1) {
                    continue;
                }
            }

            // Example: if no style in the chain has property 190 set, the result is 20. If the
            // second style found has a size of 24, the result is 24.
            return fontSize == -1 ? 20 : fontSize;
        }
    }

    /**
     * Picks the same collection that countListLevels counts. With userStyles false the defaults
     * are used, otherwise the automatic or the common styles. This keeps every index below that
     * count valid for the chosen collection.
     */
    private StyleBase selectListStyle(boolean userStyles, boolean automatic, int index) {
        return !userStyles ? this.styleRegistry.getDefaultStyle(index) : (automatic ? this.styleRegistry.getAutomaticStyle(index) : this.styleRegistry.getCommonStyle(index));
    }

    /**
     * Called by readElement before dispatch, with target equal to parent, so the drawing handlers
     * receive either a paragraph or the original container.
     */
    private static ParentElement resolveParentContainer(OdtDocumentReader reader, ParentElement parent, ParentElement target) {
        AttributeCursor cursor = reader.getXmlReader();
        // Drawing elements under an Body go into a paragraph: the top of the element
        // stack if there is one, else the wrapper's paragraph, created when missing. Any other
        // case returns target unchanged.
        if (parent instanceof Body && isDrawElement(cursor)) {
            // The pushed paragraph becomes the top of the stack, so later drawing elements in the
            // same Body take the other branch and join it. An existing wrapper paragraph is used
            // without being pushed.
            ArrayList stack = reader.getElementStack();
            if (stack.size() == 0) {
                Body wrapper = (Body)parent;
                if (wrapper.getParagraph() == null) {
                    wrapper.appendChild(new ContentBlock(reader.getDocument()));
                    ListUtils.add(stack, wrapper.getParagraph());
                }

                target = wrapper.getParagraph();
            } else {
                target = (ContentBlock)stack.get(stack.size() - 1);
            }
        }

        return target;
    }

    /**
     * Runs before anything else in the constructor, so the package reader exists when the
     * signatures part is looked up. It overwrites the passed Document2 rather than merging into
     * it: settings get fixed defaults and the node group is emptied.
     */
    private void initialize(DataStream source, Document2 document, ElementHandler handler) throws IOException {
        this.elementStack = new ArrayList();
        this.styleRegistry = new StyleRegistry();
        this.styleCache = new MasterPageList();
        this.settings = new MetricGroupList();
        this.packageReader = new PackageManifest(source);
        this.errorHandler = handler;
        this.nestingLevel = 0;
        this.lastStyleIndex = -1;
        this.width = Double.NaN;
        this.height = Double.NaN;
        this.document = document;
        // Document defaults are written before parsing; settings and styles read later may replace
        // them.
        this.document.getDocumentSettings().defaultTabStop = 1134;
        this.document.getDocumentSettings().revMarkup = false;
        this.document.getNodeGroup().removeAll();
        this.styleRegistry.clearStyles();
        this.styleCache.clear();
    }

    /**
     * Only prepares state and parses signatures. No content is read until readContent is called,
     * and an XML cursor must be supplied through setXmlReader.
     */
    OdtDocumentReader(DataStream source, Document2 document, ElementHandler handler) throws IOException, ParserConfigurationException, SAXException {
        this.initialize(source, document, handler);
        // A package without this part skips signature parsing entirely, and that is not an error.
        PackagePart signaturesPart = this.packageReader.findPart("/META-INF/documentsignatures.xml");
        if (signaturesPart != null) {
            SignatureParser.read(signaturesPart.getContent(), new PackagePartResolver(this.packageReader), this.document.getPageSetup(), handler);
        }

    }

    /**
     * Example: "translate(1cm 2cm) rotate(0.5)" loses its spaces, gains '|' after each unit and
     * splits into "translate", "1cm", "2cm", "rotate", "0.5". Empty tokens are ignored by
     * parseTransformToken.
     */
    private void applyTransform(PropertySet properties, String transform, String elementName) {
        if (Strings.isNotEmpty(transform)) {
            // Mark the end of every length value so the string splits into separate tokens.
            transform = transform.replace(" ", "");
            // Only these units get a marker. A number without a unit stays attached to the
            // following token unless a parenthesis separates it.
            transform = transform.replace("cm", "cm|");
            transform = transform.replace("mm", "mm|");
            transform = transform.replace("in", "in|");
            transform = transform.replace("pt", "pt|");
            transform = transform.replace("pc", "pc|");
            transform = transform.replace("px", "px|");
            String[] tokens = StringUtils.split(transform, unitSeparators);
            // The transform adds to whatever x, y and rotation are already stored. An x or y
            // attribute that comes after transform on the element overwrites the shifted value
            // through readPositionAttribute.
            Object xValue = properties.getProperty(4129);
            Object yValue = properties.getProperty(4130);
            Object rotationValue = properties.getProperty(4);
            double x = xValue == null ? 0.0D : (Double)xValue;
            double y = yValue == null ? 0.0D : (Double)yValue;
            double rotation = rotationValue == null ? 0.0D : Units.fixedPointToDouble((Integer)rotationValue);

            // Single-element arrays act as in/out arguments. parseTransformToken moves the index
            // past the arguments it consumed, and the loop's increment then steps to the next
            // function name.
            for(int index = 0; index < tokens.length; ++index) {
                int[] indexRef = new int[]{index};
                double[] xRef = new double[]{x};
                double[] yRef = new double[]{y};
                double[] rotationRef = new double[]{rotation};
                this.parseTransformToken(elementName, tokens, indexRef, xRef, yRef, rotationRef);
                index = indexRef[0];
                x = xRef[0];
                y = yRef[0];
                rotation = rotationRef[0];
            }

            // The results are written back even when no token was recognised, which leaves the
            // original values unchanged.
            properties.setValue(4129, x);
            properties.setValue(4130, y);
            // The rotation goes back in 16.16 fixed point, the inverse of the fixedPointToDouble
            // conversion used when it was read.
            properties.setValue(4, Units.toFixed16Dot16(rotation));
        }

    }

    /**
     * Reads the attributes of a draw:a element. Any name listed by isSkippedAttribute is reported
     * as an unsupported attribute, and unknown names are passed over silently.
     */
    private static void readDrawAttributes(OdtDocumentReader reader) {
        AttributeCursor cursor = reader.getXmlReader();
        // The defaults are empty strings, so while the link's children are read, a missing href or
        // frame name shows as "" rather than null.
        String href = "";
        String frameName = "";

        while(cursor.advance()) {
            String attributeName = cursor.getLocalName();
            if (isSkippedAttribute(attributeName)) {
                reader.reportUnsupportedElement(256, false, "draw:a");
            } else if ("href".equals(attributeName)) {
                // stripFileUri converts the link target before it is stored.
                href = OdfValueConverter.stripFileUri(cursor.getAttributeValue());
            } else if ("target-frame-name".equals(attributeName)) {
                frameName = cursor.getAttributeValue();
            }
        }

        reader.setHyperlinkHref(href);
        reader.setTargetFrameName(frameName);
    }

    /**
     * Example: view box "0 0 500 1000" on a 200 x 100 pt shape gives boxRatio 0.5 and shapeRatio
     * 2. With scaleWidth set, boxWidth becomes 1000 and scale 2. The same box on a 100 x 400 shape
     * with scaleHeight set gives shapeRatio 0.25 and leaves both sides unchanged.
     */
    static void applyViewBox(OdtDocumentReader reader, String viewBox, boolean scaleWidth, boolean scaleHeight, PropertySet properties) {
        // The flags are reset before validation, so an empty or unparsable view box leaves them
        // cleared while the four box properties keep their earlier values.
        widthScaled = false;
        heightScaled = false;
        scale = 1.0D;
        if (Strings.isNotEmpty(viewBox)) {
            int[] bounds = parseViewBox(viewBox);
            if (bounds != null) {
                // Width and height are derived from the corner values, so "10 20 110 70" gives a
                // 100 x 50 box.
                int boxWidth = bounds[2] - bounds[0];
                int boxHeight = bounds[3] - bounds[1];
                viewBoxRight = bounds[2];
                viewBoxBottom = bounds[3];
                // A zero or negative box height skips stretching, which avoids dividing by zero in
                // the ratio.
                if (boxHeight > 0) {
                    // Stretch the view box to the aspect ratio of the shape.
                    double boxRatio = (double)boxWidth / (double)boxHeight;
                    // Depends on readSizeAttribute having stored this shape's width and height
                    // before this call.
                    double shapeRatio = reader.getWidth() / reader.getHeight();
                    // Only the side the caller allows is stretched, and only toward the shape's
                    // ratio: the width grows when the box is relatively narrower, the height when
                    // it is relatively wider.
                    if (scaleWidth && boxRatio < shapeRatio) {
                        boxWidth = (int)((double)boxWidth * shapeRatio);
                        scale = shapeRatio;
                        widthScaled = true;
                    }

                    if (scaleHeight && boxRatio > shapeRatio) {
                        boxHeight = (int)((double)boxHeight / shapeRatio);
                        scale = shapeRatio;
                        heightScaled = true;
                    }
                }

                // The possibly stretched sizes are passed to updateScale and then converted with
                // applyScale. The origin is stored without conversion.
                OdfValueConverter.updateScale(boxWidth, boxHeight);
                boxWidth = OdfValueConverter.applyScale(boxWidth);
                boxHeight = OdfValueConverter.applyScale(boxHeight);
                properties.setValue(4125, bounds[0]);
                properties.setValue(4126, bounds[1]);
                properties.setValue(4127, boxWidth);
                properties.setValue(4128, boxHeight);
            }
        }

    }

    /**
     * A null style leaves the element's run cache as it was.
     */
    static void applyLayoutProperties(TextElement element, DocumentStyle style) throws IOException {
        if (style != null) {
            element.getRunCache().setStyleIndex(style.getStyleIndex());
        }

    }

    /**
     * Example: for "rotate", "0.5" the argument is taken as radians and negated into degrees:
     * -(180 x 0.5) / pi is about -28.65, which is added to rotation.
     */
    private void parseTransformToken(String elementName, String[] tokens, int[] index, double[] x, double[] y, double[] rotation) {
        String token = tokens[index[0]];
        if (Strings.isNotEmpty(token)) {
            if ("translate".equals(token)) {
                // translate always consumes the next two tokens as x then y, converted to points.
                x[0] += OdfValueConverter.toPt(tokens[++index[0]]);
                y[0] += OdfValueConverter.toPt(tokens[++index[0]]);
            } else if ("rotate".equals(token)) {
                double radians = Formats.parseDoubleOrZero(tokens[++index[0]]);
                rotation[0] += -(180.0D * radians) / 3.141592653589793D;
            } else if (isTransformFunction(token)) {
                // Unsupported functions are only reported. Their argument tokens are then visited
                // as ordinary tokens and match none of the branches.
                this.reportError(256, StringUtils.format("Import of \'{0}\' transformation for \'{1}\' -> \'draw:transform\' attribute is not supported for this format by Docwright", new Object[]{token, elementName}));
            }
        }

    }

    /**
     * Uses a new cursor over the given stream. It walks the children of document-signatures and
     * returns true at the first Signature.
     */
    static boolean hasDocumentSignatures(DataStream source) {
        AttributeCursor cursor = new AttributeCursor(source);

        do {
            if (!cursor.findElement("document-signatures")) {
                return false;
            }

            if ("Signature".equals(cursor.getLocalName())) {
                return true;
            }

            // Any other child is skipped as a whole before the search continues, and running out
            // of children returns false.
            cursor.skipToEnd();
        } while(true);
    }

    /**
     * Returns false for anything but p and list, so the caller can offer the element to other
     * readers.
     */
    static boolean readBlockElement(OdtDocumentReader reader, Shape node) throws IOException {
        boolean handled = true;
        String elementName = reader.getXmlReader().getLocalName();
        if ("p".equals(elementName)) {
            OdfTextParser.parseParagraph(reader, elementName, node);
        } else if ("list".equals(elementName)) {
            OdfListConverter.convertList(reader, node, null);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Only draw-prefixed elements are handled. readElement routes "a" here, so a link under
     * another prefix is reported back as unhandled.
     */
    private static boolean readDrawElement(OdtDocumentReader reader, ParentElement parent) throws IOException {
        boolean handled = true;
        if (!"draw".equals(reader.getXmlReader().getPrefix())) {
            handled = false;
        } else {
            readDrawAttributes(reader);
            readAnchors(reader, parent);
            // The link data is cleared once the link's children are read, so it applies only to
            // shapes nested in this draw:a.
            reader.setHyperlinkHref(null);
            reader.setTargetFrameName(null);
        }

        return handled;
    }

    /**
     * Each read helper returns true when it consumed the current node. The caller can try several
     * in turn and treat the node as unknown only when all return false.
     */
    static boolean readElement(OdtDocumentReader reader, ParentElement parent, TextStyle textStyle, DocumentStyle style, String ownerName) throws IOException {
        boolean handled = true;
        String elementName = reader.getXmlReader().getLocalName();
        // Drawing elements directly under a Body are redirected into a paragraph first.
        ParentElement container = resolveParentContainer(reader, parent, parent);
        // These five shapes are reported as unsupported elements before any lookup, so they never
        // reach a handler.
        if (isSpecialShape(elementName)) {
            reader.reportUnsupportedElement(1, true, ownerName);
        } else {
            // Names outside positions 12 to 24 of elementIndex, including border and padding
            // names, fall to the default case and are returned as unhandled.
            switch(elementIndex.indexOf(elementName)) {
            case 12:
                GroupShapeReader.importGroup(reader, container, textStyle);
                break;
            case 13:
                handled = readDrawElement(reader, container);
                break;
            case 14:
                FrameConverter.convertFrame(reader, container, textStyle);
                break;
            case 15:
                FormControlHandler.writeControl(reader, container, textStyle, style);
                break;
            case 16:
                LineConverter.convertLine(reader, container, textStyle, elementName);
                break;
            case 17:
                ConnectorWriter.writeConnector(reader, container, textStyle);
                break;
            case 18:
                RectElement.writeRect(reader, container, textStyle);
                break;
            // Circle and ellipse share one reader, which receives the element name to tell them
            // apart.
            case 19:
            case 20:
                ShapeElementReader.readShape(reader, container, textStyle, elementName);
                break;
            // custom-shape, polyline and polygon share one reader, which is given the element
            // name.
            case 21:
            case 22:
            case 23:
                (new CustomShapeReader()).importShape(reader, container, textStyle, elementName);
                break;
            case 24:
                (new PathParser()).writePath(reader, container, textStyle);
                break;
            default:
                handled = false;
            }
        }

        return handled;
    }

    /**
     * Size attributes are tried first. The || stops at the first match, so an attribute is stored
     * only once.
     */
    private boolean readGeometryAttribute(AttributeCursor cursor, PropertySet properties) {
        return this.readSizeAttribute(cursor, properties) || this.readPositionAttribute(cursor, properties);
    }

    /**
     * Both values are converted to centimetres: the top margin goes through setWidth, the bottom
     * through setHeight, each with its fixed flag set.
     */
    private static boolean readVerticalMargin(AttributeCursor cursor, Dimensions dimensions) {
        boolean handled = true;
        if ("margin-top".equals(cursor.getLocalName())) {
            dimensions.setWidth(OdfValueConverter.toCm(cursor.getAttributeValue()));
            dimensions.setWidthFixed(true);
        } else if ("margin-bottom".equals(cursor.getLocalName())) {
            dimensions.setHeight(OdfValueConverter.toCm(cursor.getAttributeValue()));
            dimensions.setHeightFixed(true);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Returns true for both break attributes whatever their value, so an unrecognised value is
     * still counted as consumed.
     */
    static boolean readBreakAttribute(AttributeCursor cursor, ParagraphStyle paragraphStyle, ParagraphProperties properties) {
        boolean handled = true;
        String attributeName = cursor.getLocalName();
        String value = cursor.getAttributeValue();
        // "page" sets property 1060 and the auto indent flag, "auto" clears both, and any other
        // value leaves them as they were.
        if ("break-before".equals(attributeName)) {
            if ("page".equals(value)) {
                properties.setValue(1060, true);
                paragraphStyle.setAutoTextIndent(true);
            }

            if ("auto".equals(value)) {
                properties.setValue(1060, false);
                paragraphStyle.setAutoTextIndent(false);
            }

            // This setter runs for every break-before value, so "page" or "auto" resets it to
            // false.
            paragraphStyle.setKeepWithNext("column".equals(value));
        } else if ("break-after".equals(attributeName)) {
            // Both flags are written on each break-after: "page" sets only the first, "column"
            // only the second, and any other value clears both.
            paragraphStyle.setPageBreakBefore("page".equals(value));
            paragraphStyle.setPageBreakAfter("column".equals(value));
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * The name is passed through decodeEscapes, while the display name is stored as written.
     */
    static boolean readStyleNameAttribute(AttributeCursor cursor, StyleBase style) {
        boolean handled = true;
        if ("name".equals(cursor.getLocalName())) {
            style.setName(OdfValueConverter.decodeEscapes(cursor.getAttributeValue()));
        } else if ("display-name".equals(cursor.getLocalName())) {
            style.setDisplayName(cursor.getAttributeValue());
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Handles positions 5 to 9 of elementIndex. The shorthand at position 5 gives all four sides
     * the same converted value.
     */
    static boolean readPaddingAttribute(AttributeCursor cursor, DoubleMargins margins) {
        boolean handled = true;
        String value = cursor.getAttributeValue();
        switch(elementIndex.indexOf(cursor.getLocalName())) {
        case 5:
            margins.setLeft(OdfValueConverter.toCm(value));
            margins.setTop(OdfValueConverter.toCm(value));
            margins.setRight(OdfValueConverter.toCm(value));
            margins.setBottom(OdfValueConverter.toCm(value));
            break;
        case 6:
            margins.setLeft(OdfValueConverter.toCm(value));
            break;
        case 7:
            margins.setTop(OdfValueConverter.toCm(value));
            break;
        case 8:
            margins.setRight(OdfValueConverter.toCm(value));
            break;
        case 9:
            margins.setBottom(OdfValueConverter.toCm(value));
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * Side-specific margins are tried before the shorthand. The shorthand writes one centimetre
     * value to all four sides and sets all four flags, as if each side attribute had been read.
     */
    static boolean readMarginAttribute(AttributeCursor cursor, ContextPair pair) {
        boolean handled = true;
        Dimensions dimensions = pair.getSettings();
        MeasureState measure = pair.getStyles();
        if (!readVerticalMargin(cursor, dimensions) && !readHorizontalMargin(cursor, measure)) {
            if ("margin".equals(cursor.getLocalName())) {
                double margin = OdfValueConverter.toCm(cursor.getAttributeValue());
                dimensions.setWidth(margin);
                dimensions.setHeight(margin);
                measure.setSize(margin);
                measure.setSpacing(margin);
                measure.setFixed(true);
                measure.setVisible(true);
                dimensions.setWidthFixed(true);
                dimensions.setHeightFixed(true);
            } else {
                handled = false;
            }
        }

        return handled;
    }

    /**
     * The left margin goes through setSize and setFixed, the right through setSpacing and
     * setVisible. readMarginAttribute sets the same pairs for the shorthand.
     */
    private static boolean readHorizontalMargin(AttributeCursor cursor, MeasureState measure) {
        boolean handled = true;
        if ("margin-left".equals(cursor.getLocalName())) {
            measure.setSize(OdfValueConverter.toCm(cursor.getAttributeValue()));
            measure.setFixed(true);
        } else if ("margin-right".equals(cursor.getLocalName())) {
            measure.setSpacing(OdfValueConverter.toCm(cursor.getAttributeValue()));
            measure.setVisible(true);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Handles positions 0 to 4 of elementIndex. The current value of each side is passed to
     * BorderSpec.parse together with the attribute text.
     */
    static boolean readBorderAttribute(AttributeCursor cursor, CellBorderSet borders) {
        boolean handled = true;
        String value = cursor.getAttributeValue();
        switch(elementIndex.indexOf(cursor.getLocalName())) {
        case 0:
            borders.setTop(BorderSpec.parse(borders.getTop(), value));
            borders.setBottom(BorderSpec.parse(borders.getBottom(), value));
            borders.setLeft(BorderSpec.parse(borders.getLeft(), value));
            borders.setRight(BorderSpec.parse(borders.getRight(), value));
            break;
        case 1:
            borders.setTop(BorderSpec.parse(borders.getTop(), value));
            break;
        case 2:
            borders.setBottom(BorderSpec.parse(borders.getBottom(), value));
            break;
        case 3:
            borders.setLeft(BorderSpec.parse(borders.getLeft(), value));
            break;
        case 4:
            borders.setRight(BorderSpec.parse(borders.getRight(), value));
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * isSkippedElement checks the same names plus list and p.
     */
    static boolean isIgnoredElement(String name) {
        return "glue-point".equals(name) || "event-listeners".equals(name) || "title".equals(name);
    }

    /**
     * Starts from the common count and replaces it under the same conditions selectListStyle uses,
     * so both pick the same collection.
     */
    private int countListLevels(boolean userStyles, boolean automatic) {
        int count = this.styleRegistry.getCommonStyleCount();
        if (!userStyles) {
            count = this.styleRegistry.getDefaultStyleCount();
        } else if (automatic) {
            count = this.styleRegistry.getAutomaticStyleCount();
        }

        return count;
    }

    /**
     * Walks the children of the current draw:a. Shapes are reported as unsupported, frames are
     * converted into parent without a text style, and anything else is skipped whole.
     */
    private static void readAnchors(OdtDocumentReader reader, ParentElement parent) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();

        while(cursor.findElement("a")) {
            if (isShapeElement(cursor.getLocalName())) {
                reader.reportUnsupportedElement(1, true, "draw:a");
            } else if ("frame".equals(cursor.getLocalName())) {
                FrameConverter.convertFrame(reader, parent, null);
            } else {
                cursor.skipToEnd();
            }
        }

    }

    /**
     * Scans the manifest's children, and within each file-entry its children. The first
     * encryption-data anywhere returns true.
     */
    static boolean hasEncryptionData(DataStream source) {
        AttributeCursor cursor = new AttributeCursor(source);

        while(cursor.findElement("manifest")) {
            if ("file-entry".equals(cursor.getLocalName())) {
                // The inner loop covers the entries that follow, so the outer loop resumes only
                // after those children run out.
                while(cursor.findElement("file-entry")) {
                    if ("encryption-data".equals(cursor.getLocalName())) {
                        return true;
                    }

                    cursor.skipToEnd();
                }
            } else {
                cursor.skipToEnd();
            }
        }

        return false;
    }

    /**
     * Stores into the same keys, 4129 and 4130, that applyTransform reads and shifts.
     */
    private static boolean readPositionAttribute(AttributeCursor cursor, PropertySet properties) {
        boolean handled = true;
        if ("x".equals(cursor.getLocalName())) {
            properties.setValue(4129, OdfValueConverter.toPt(cursor.getAttributeValue()));
        } else if ("y".equals(cursor.getLocalName())) {
            properties.setValue(4130, OdfValueConverter.toPt(cursor.getAttributeValue()));
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Only the two text mime types at positions 25 and 26 of elementIndex give 60 and 61. Any
     * other string, including an empty one, gives 255.
     */
    static int getDocumentType(DataStream source) {
        String mimeType = (new MathWriter(source)).readMimeType();
        int documentType;
        switch(elementIndex.indexOf(mimeType)) {
        case 25:
            documentType = 60;
            break;
        case 26:
            documentType = 61;
            break;
        default:
            documentType = 255;
        }

        return documentType;
    }

    private static boolean isDrawElement(AttributeCursor cursor) {
        String name = cursor.getLocalName();
        // Since && binds tighter than ||, only "a" must carry the draw prefix; every other listed
        // name matches under any prefix.
        return "draw".equals(cursor.getPrefix()) && "a".equals(name) || "g".equals(name) || "line".equals(name) || "connector".equals(name) || "rect".equals(name) || "circle".equals(name) || "ellipse".equals(name) || "polyline".equals(name) || "polygon".equals(name) || "regular-polygon".equals(name) || "path".equals(name) || "page-thumbnail".equals(name) || "measure".equals(name) || "caption".equals(name) || "scene".equals(name) || "custom-shape".equals(name);
    }

    /**
     * Besides the property, the size is kept in width or height for the later applyViewBox ratio.
     * Size attributes must therefore be read before the view box is applied for stretching to take
     * effect.
     */
    private boolean readSizeAttribute(AttributeCursor cursor, PropertySet properties) {
        boolean handled = true;
        if ("width".equals(cursor.getLocalName())) {
            this.width = OdfValueConverter.toPt(cursor.getAttributeValue());
            properties.setValue(4131, this.width);
        } else if ("height".equals(cursor.getLocalName())) {
            this.height = OdfValueConverter.toPt(cursor.getAttributeValue());
            properties.setValue(4132, this.height);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * These functions are reported by parseTransformToken and have no effect on position or
     * rotation.
     */
    private static boolean isTransformFunction(String name) {
        return "matrix".equals(name) || "scale".equals(name) || "skewX".equals(name) || "skewY".equals(name);
    }

    /**
     * readCommonAttribute checks this list last. Names that earlier steps consume, such as width,
     * x or a non-presentation style-name, are never reported from it.
     */
    private static boolean isShapeAttribute(String name) {
        return "caption-id".equals(name) || "class-names".equals(name) || "layer".equals(name) || "name".equals(name) || "style-name".equals(name) || "text-style-name".equals(name) || "height".equals(name) || "width".equals(name) || "x".equals(name) || "y".equals(name) || "end-cell-address".equals(name) || "end-x".equals(name) || "end-y".equals(name) || "table-background".equals(name) || "anchor-page-number".equals(name) || "id".equals(name);
    }

    private static boolean isSkippedElement(String name) {
        return "glue-point".equals(name) || "event-listeners".equals(name) || "title".equals(name) || "list".equals(name) || "p".equals(name);
    }

    /**
     * readElement reports these instead of importing them.
     */
    private static boolean isSpecialShape(String name) {
        return "regular-polygon".equals(name) || "page-thumbnail".equals(name) || "measure".equals(name) || "caption".equals(name) || "scene".equals(name);
    }

    /**
     * readAnchors uses this list to report shapes nested in a link as unsupported.
     */
    private static boolean isShapeElement(String name) {
        return "scene".equals(name) || "caption".equals(name) || "circle".equals(name) || "connector".equals(name) || "control".equals(name) || "custom-shape".equals(name) || "ellipse".equals(name) || "g".equals(name) || "line".equals(name) || "measure".equals(name) || "page-thumbnail".equals(name) || "path".equals(name) || "polygon".equals(name) || "polyline".equals(name) || "rect".equals(name) || "regular-polygon".equals(name);
    }

    /**
     * Link attributes that readDrawAttributes reports rather than reads.
     */
    private static boolean isSkippedAttribute(String name) {
        return "name".equals(name) || "server-map".equals(name) || "title".equals(name) || "actuate".equals(name) || "show".equals(name) || "type".equals(name) || "id".equals(name);
    }

    // Returns null when one of the values is not an integer.
    private static int[] parseViewBox(String viewBox) {
        // Example: "0 0 1000 500" gives {0, 0, 1000, 500}. Fewer than four parts leave the
        // remaining entries at 0, and parts after the fourth are ignored.
        String trimmed = StringUtils.trim(viewBox);
        String[] parts = StringUtils.split(trimmed, ' ');
        int[] bounds = new int[4];

        for(int index = 0; index < parts.length && index < 4; ++index) {
            int value = Formats.parseIntSafe(parts[index]);
            // parseIntSafe returns Integer.MIN_VALUE on failure. One bad part discards the whole
            // box, and applyViewBox then leaves the properties unset.
            if (value == Integer.MIN_VALUE) {
                bounds = null;
                break;
            }

            bounds[index] = value;
        }

        return bounds;
    }

    boolean isInHeader() {
        return this.inHeader;
    }

    int getNestingLevel() {
        return this.nestingLevel;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    ArrayList getSavedElements() {
        return this.savedElements;
    }

    /**
     * The five readers run in a fixed order, and styles are loaded before the content parser runs.
     * Each reader receives this instance and works on its shared state.
     */
    void readContent() throws IOException {
        ManifestReader.readManifest(this);
        MetaReader.readMeta(this);
        SettingsImporter.importSettings(this);
        StylesLoader.read(this);
        ContentParser.parseDocument(this);
    }

    void setLastStyleIndex(int index) {
        this.lastStyleIndex = index;
    }

    /**
     * Every message is wrapped in a WarningSource with the given code and a fixed second argument.
     */
    void reportError(int code, String message) {
        if (this.errorHandler != null) {
            this.errorHandler.handle(new WarningSource(code, 16, message));
        }

    }

    /**
     * The format fills the value, the element name and the attribute name, in that order.
     */
    void reportUnsupportedValue(int code, String elementName, String attributeName, String value) {
        this.reportError(code, StringUtils.format("Import of \'{0}\' value for \'{1}\' -> \'{2}\' attribute is not supported for this format by Docwright", new Object[]{value, elementName, attributeName}));
    }

    /**
     * Builds the qualified name from the cursor's current prefix and local name, so it must be
     * called while the cursor is still on the offending node.
     */
    void reportUnsupportedElement(int code, boolean isElement, String ownerName) {
        this.reportUnsupportedAttribute(code, isElement, ownerName, StringUtils.format("{0}:{1}", new Object[]{this.xmlReader.getPrefix(), this.xmlReader.getLocalName()}));
    }

    void reportUnsupportedAttribute(int code, boolean isElement, String ownerName, String qualifiedName) {
        this.reportError(code, StringUtils.format("Import of \'{0}\'->\'{1}\' {2} is not supported for this format by Docwright", new Object[]{ownerName, qualifiedName, isElement ? "element" : "attribute"}));
    }

    void setParagraphFormat(IndexSettings format) {
        this.paragraphFormat = format;
    }

    /**
     * Walks every attribute of the current element and reports each version or transformation
     * attribute under elementName. The outer loop exits after one pass.
     */
    void reportVersionAttributes(OdtDocumentReader reader, String elementName) {
        AttributeCursor cursor = reader.getXmlReader();

        while(true) {
            while(cursor.advance()) {
                if (!"version".equals(cursor.getLocalName()) && !"transformation".equals(cursor.getLocalName())) {
                    continue;
                }

                reader.reportUnsupportedElement(65536, false, elementName);
            }

            return;
        }
    }

    /**
     * For each child of elementName, a desc child is stored by readDescription. Names from
     * isSkippedElement are reported, and all other children are skipped whole.
     */
    void readElementChildren(OdtDocumentReader reader, String elementName, PropertySet properties) {
        AttributeCursor cursor = reader.getXmlReader();

        while(cursor.findElement(elementName)) {
            if (!this.readDescription(properties)) {
                if (isSkippedElement(cursor.getLocalName())) {
                    reader.reportUnsupportedElement(1, true, elementName);
                } else {
                    reader.getXmlReader().skipToEnd();
                }
            }
        }

    }

    void setParentContainer(FlagSettings container) {
        this.parentContainer = container;
    }

    /**
     * The top-closed branch pushes a new paragraph without appending it to parent, unlike the
     * empty-stack branch.
     */
    void appendContent(ParentElement parent, Shape node) {
        // A node is never added straight to an Body or left without a container: it goes
        // into the top stacked paragraph or into a new paragraph pushed onto the stack, so later
        // nodes join the same paragraph.
        if (this.elementStack.size() > 0) {
            if (((ContentBlock)this.elementStack.get(this.elementStack.size() - 1)).isClosed()) {
                ContentBlock paragraph = new ContentBlock(this.document);
                paragraph.appendChild(node);
                ListUtils.add(this.elementStack, paragraph);
            } else {
                ((ContentBlock)this.elementStack.get(this.elementStack.size() - 1)).appendChild(node);
            }
        } else if (parent instanceof Body || parent == null) {
            // A null parent still gets a paragraph on the stack, which is then simply not attached
            // anywhere here.
            ContentBlock paragraph = new ContentBlock(this.document);
            paragraph.appendChild(node);
            ListUtils.add(this.elementStack, paragraph);
            if (parent != null) {
                parent.appendChild((ContentBlock)this.elementStack.get(this.elementStack.size() - 1));
            }
        } else {
            // Any other container, such as a table cell or frame, takes the node directly when no
            // paragraph is open.
            parent.appendChild(node);
        }

    }

    void setSavedElements(ArrayList elements) {
        this.savedElements = elements;
    }

    void setInDrawing(boolean value) {
        this.inDrawing = value;
    }

    // Turns relative font sizes (percent of the inherited size) into absolute values.
    void applyFontSizes(boolean userStyles, boolean automatic) {
        // Example: a style with scale 150 whose chain resolves to 20 gets round(20 x 150 / 100) =
        // 30.
        int count = this.countListLevels(userStyles, automatic);

        for(int index = 0; index < count; ++index) {
            StyleBase style = this.selectListStyle(userStyles, automatic, index);
            if (style instanceof PageSettings) {
                PageSettings pageSettings = (PageSettings)Casts.cast(style, PageSettings.class);
                TextStyle textStyle = pageSettings.getBackground();
                // Styles with a non-positive scale, no text style, or their own size property are
                // left unchanged.
                if (!(pageSettings.getScale() <= 0.0D) && textStyle != null && !textStyle.hasProperty(190)) {
                    textStyle.setProperty(190, MathUtil.roundToInt(this.resolveFontSize(pageSettings) * pageSettings.getScale() / 100.0D));
                }
            }
        }

    }

    /**
     * Stores the element's text under property 897 when the cursor is on desc.
     */
    boolean readDescription(PropertySet properties) {
        AttributeCursor cursor = this.getXmlReader();
        boolean handled;
        if ("desc".equals(cursor.getLocalName())) {
            properties.setValue(897, cursor.getTextValue());
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    boolean readAnchorType(OdtDocumentReader reader, PropertySet properties, String elementName) {
        boolean handled = true;
        AttributeCursor cursor = reader.getXmlReader();
        // Only anchor-type is read here. "as-char" writes 4097, "page" writes 912 and 914, and an
        // unknown value is reported but still returns true.
        if (!"anchor-page-number".equals(cursor.getLocalName()) && "anchor-type".equals(cursor.getLocalName())) {
            switch(elementIndex.indexOf(cursor.getAttributeValue())) {
            case 10:
                properties.setValue(4097, 0);
                break;
            case 11:
                properties.setValue(912, 1);
                properties.setValue(914, 1);
                break;
            default:
                this.reportUnsupportedValue(256, elementName, "text:anchor-type", cursor.getAttributeValue());
            }
        } else {
            handled = false;
        }

        return handled;
    }

    boolean readStyleName(AttributeCursor cursor) {
        return this.readStyleNameValue(cursor, (String)null);
    }

    /**
     * Style names with the presentation prefix are left unhandled, so readCommonAttribute goes on
     * and reports them through isShapeAttribute.
     */
    boolean readStyleNameValue(AttributeCursor cursor, String elementName) {
        boolean handled;
        if ("style-name".equals(cursor.getLocalName()) && !"presentation".equals(cursor.getPrefix())) {
            this.setStyleName(OdfValueConverter.decodeEscapes(cursor.getAttributeValue()));
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    Document2 getDocument() {
        return this.document;
    }

    String notSupportedMessage(String feature) {
        return StringUtils.format("Import of {0} is not supported for this format by Docwright", new Object[]{feature});
    }

    void setNestingLevel(int level) {
        this.nestingLevel = level;
    }

    void setXmlReader(AttributeCursor cursor) {
        this.xmlReader = cursor;
    }

    void setTextStarted(boolean value) {
        this.textStarted = value;
    }

    /**
     * Tries style name, then size and position, then anchor type, before the remaining checks.
     * Reported attributes still return true, so the caller treats them as consumed.
     */
    boolean readCommonAttribute(OdtDocumentReader reader, PropertySet properties, String elementName) {
        boolean handled = true;
        AttributeCursor cursor = reader.getXmlReader();
        if (reader.readStyleName(cursor)) {
            return handled;
        } else if (reader.readGeometryAttribute(cursor, properties)) {
            return handled;
        } else if (this.readAnchorType(reader, properties, elementName)) {
            return handled;
        } else {
            String attributeName = cursor.getLocalName();
            if (isShapeAttribute(attributeName)) {
                reader.reportUnsupportedElement(256, false, elementName);
            } else if ("z-index".equals(attributeName)) {
                // z-index is stored as the integer the cursor parses.
                properties.setValue(4154, cursor.getIntAttr());
            } else if ("transform".equals(attributeName)) {
                // The transform is applied to the x, y and rotation already stored at this point
                // in the attribute order.
                this.applyTransform(properties, cursor.getAttributeValue(), elementName);
            } else {
                handled = false;
            }

            return handled;
        }
    }

    PackageManifest getPackageReader() {
        return this.packageReader;
    }

    void setStyleName(String name) {
        this.styleName = name;
    }

    void setInTextBox(boolean value) {
        this.inTextBox = value;
    }

    AttributeCursor getXmlReader() {
        return this.xmlReader;
    }

    void setShapeName(String name) {
        this.shapeName = name;
    }

    void setAutoSize(boolean value) {
        this.autoSize = value;
    }

    StyleRegistry getStyleRegistry() {
        return this.styleRegistry;
    }

    void setHyperlinkHref(String href) {
        this.hyperlinkHref = href;
    }

    void setTextRunOpen(boolean value) {
        this.textRunOpen = value;
    }

    MasterPageList getStyleCache() {
        return this.styleCache;
    }

    void setTargetFrameName(String name) {
        this.targetFrameName = name;
    }

    void setInFrame(boolean value) {
        this.inFrame = value;
    }

    MetricGroupList getSettings() {
        return this.settings;
    }

    void setWrapText(boolean value) {
        this.wrapText = value;
    }

    String getStyleName() {
        return this.styleName;
    }

    void setAnchorToPage(boolean value) {
        this.anchorToPage = value;
    }

    void setInHeader(boolean value) {
        this.inHeader = value;
    }

    boolean isInDrawing() {
        return this.inDrawing;
    }

    void setEnabled(boolean value) {
        this.enabled = value;
    }

    boolean isTextStarted() {
        return this.textStarted;
    }

    int getLastStyleIndex() {
        return this.lastStyleIndex;
    }

    String getShapeName() {
        return this.shapeName;
    }

    ObjectMap getElementAttributes() {
        return this.elementAttributes;
    }

    NodeStack getParagraphCounter() {
        return this.paragraphCounter;
    }

    boolean isInTextBox() {
        return this.inTextBox;
    }

    boolean isAutoSize() {
        return this.autoSize;
    }

    boolean isTextRunOpen() {
        return this.textRunOpen;
    }

    ArrayList getElementStack() {
        return this.elementStack;
    }

    IndexSettings getParagraphFormat() {
        return this.paragraphFormat;
    }

    boolean isInFrame() {
        return this.inFrame;
    }

    boolean isWrapText() {
        return this.wrapText;
    }

    boolean isAnchorToPage() {
        return this.anchorToPage;
    }

    String getHyperlinkHref() {
        return this.hyperlinkHref;
    }

    String getTargetFrameName() {
        return this.targetFrameName;
    }

    FlagSettings getParentContainer() {
        return this.parentContainer;
    }

    HashMap getAttributeMap() {
        return this.attributeMap;
    }

    void setInNote(boolean value) {
        this.inNote = value;
    }

    // Text starts a run of its own after an element opened or closed (inFrame: set by OdfTextParser
    // there, cleared when a run is made) and inside a note body; otherwise it joins the trailing run.
    boolean isSeparateRuns() {
        return this.inFrame || this.inNote;
    }

    // Set by a paragraph whose style breaks after it; the next paragraph then starts on a new page.
    boolean isBreakPending() {
        return this.breakPending;
    }

    void setBreakPending(boolean value) {
        this.breakPending = value;
    }
}
