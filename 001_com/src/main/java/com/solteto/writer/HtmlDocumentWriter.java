/*
 * Turns a document tree into HTML markup, either as one document or split into several parts.
 * generate() builds the collaborating writers, collects the head style blocks, and writes html,
 * head and body. The body is written section by section, and a node visitor calls back into the
 * emit methods to write paragraphs, runs, notes, comments and images. When a page-flow writer
 * exists, reaching the end reference of a part closes the current body and sink, then opens a
 * fresh html document for the next part that repeats the head and the section wrapper. The shared
 * `output` field always holds the sink currently being written.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.ObjectCollection;
import app.chart.DataStream;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import app.chart.UriUtils;
import app.chart.XmlWriter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Emitter callbacks write the markup for each visited node. The Reporter side lets collaborators
 * hand nodes back to the same visitor and read the current sink and part name.
 */
class HtmlDocumentWriter extends Emitter implements Reporter
{
    /**
     * Sizes the headerFooters cache. The codes looked up here are 1, 3, 4 and 5, so six slots
     * cover index 5.
     */
    private static int headerFooterCount = 6;

    private Document2 document;
    private String outputFolder;
    private SaveOptions2 options;
    private ElementRenderer pathWriter;
    private ElementCollector resourceLoader;
    private LinkCollector callback;
    /**
     * The current markup sink. It is replaced by createOutput at every part boundary, so it must
     * not be cached across parts.
     */
    private MessageSink output;
    /**
     * Set to false by generate before initialize runs. initialize passes it to several writers,
     * and it selects the error text used by the image and font savers.
     */
    private boolean savingNode;
    /**
     * Holds the last non-linked header/footer field seen for each code. A later section that links
     * to its predecessor reuses the stored field.
     */
    private StyleReferenceField[] headerFooters;
    private WarningCollector warningSink;
    private HrWriter textOutput;
    private DivWrapper paragraphWriter;
    private DirectionTracker borderWriter;
    private TableHtmlWriter visibilityChecker;
    private HtmlBookmarkHandler shapeTracker;
    private EmitterVisitor nodeWriter;
    private ListBlockRenderer styleWriter;
    /**
     * Style blocks gathered by collectStyles. writeHead emits them, so they must be filled before
     * the first head is written.
     */
    private ArrayList headElements;
    private ColorResolver bookmarkBuilder;
    private LinkWriter listWriter;
    private DataStream stream;
    private NoteHandler headerWriter;
    private NoteHandler footerWriter;
    private HtmlRunWriter runWriter;
    private CommentRenderer fieldWriter;
    /**
     * Renders run text. emitSpan uses it to write partial runs when a part boundary falls inside a
     * run.
     */
    private CharSequenceRenderer textWriter;
    private HtmlWriterBase cssWriter;
    /**
     * Non-null only when splitting into parts is enabled. Every part-switching branch checks it
     * first.
     */
    private DocumentPartWriter pageFlow;
    private RunVisitor pageBreakWriter;
    /**
     * Created only for inline style sheets (type 0). Every use below is guarded by a null check.
     */
    private InlineStyleApplier tabWriter;
    /**
     * Maps bookmark keys to unique names. lookupName uses it to rewrite fragment links.
     */
    private StringKeyMap resources;
    /**
     * Set when a new part starts without a text element to open a paragraph on. emitTextRun then
     * skips one element close and clears the flag.
     */
    private boolean skipNextBreak;

    /**
     * Only stores its arguments and builds the resource map. All writers are created later in
     * initialize, which generate calls.
     */
    HtmlDocumentWriter(
            Document2 document,
            DataStream stream,
            String folderName,
            SaveOptions2 options,
            ObjectCollection collection,
            ElementCollector resourceLoader,
            LinkCollector callback)
    {
        this.document = document;
        this.stream = stream;
        this.outputFolder = folderName;
        this.options = options;
        this.resourceLoader = resourceLoader;
        this.callback = callback;
        // The collection is turned into a key-to-unique-name map for lookupName.
        this.resources = XmlWriter.uniquify(collection);
    }

    /**
     * Each part gets its own MarkupWriter over that part's box, with the same options.
     */
    private MessageSink createOutput(DataStream box)
    {
        return new MarkupWriter(box, options);
    }

    /**
     * Looks the code up in the section's own settings first. A present, non-linked field is cached
     * and returned. Otherwise the cached field from an earlier section is returned, or null if
     * none was cached. Example: section 1 defines code 1 and section 2 links it, so section 2 gets
     * section 1's field.
     */
    private StyleReferenceField headerFooterAt(Group section, int index)
    {
        StyleReferenceField field = section.getSettings().findByCode(index);

        if (field != null && !field.isLinked())
        {
            headerFooters[index] = field;
        }
        else
        {
            field = headerFooters[index];
        }

        return field;
    }

    /**
     * Levels 1 to 6 give h1 to h6. Any other level, such as 0 or 7, falls back to a plain
     * paragraph tag.
     */
    static String headingTag(int level)
    {
        String tag;

        switch (level)
        {
            case 1:
                tag = "h1";
                break;
            case 2:
                tag = "h2";
                break;
            case 3:
                tag = "h3";
                break;
            case 4:
                tag = "h4";
                break;
            case 5:
                tag = "h5";
                break;
            case 6:
                tag = "h6";
                break;
            default:
                tag = "p";
                break;
        }

        return tag;
    }

    /**
     * Writes one top-level section. It switches parts first when needed, then writes the wrapper
     * div with its header, the body, and the footer with the closing div.
     */
    private void writeSection(Group section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        boolean wasParagraph = false;

        // The section is where the current part ends. The open list output, body and sink are
        // finished, and a new html document is started for the next part.
        if (pageFlow != null && pageFlow.currentPart().endRef == section)
        {
            styleWriter.flush();
            writeBodyEnd();
            output.close();
            // The result of moving to the next part is kept so that the page-break br below is
            // suppressed right after a part switch.
            wasParagraph = pageFlow.moveToNextPart();
            CellRef partRef = pageFlow.currentPart();
            output = createOutput(partRef.owner.getBox());
            output.beginElement("html");
            writeHead();
            writeBodyStart();
        }

        // While the visitor is inside another construct, only the section body is written, without
        // the wrapper div, header or footer.
        if (!nodeWriter.isInside())
        {
            // The break is written only between sections, never before the first one, and not when
            // the embed-images flag is set.
            if (!wasParagraph && !section.isFirstChild() && !options.isEmbedImages())
            {
                output.beginElement("br");
                StyleBuilder style = new StyleBuilder();
                // The page-break style depends on the section's display value and is serialized
                // compactly or not according to the options.
                CssWriter.writePageBreak(section.getCache().getDisplay(), style);
                output.writeAttributeEscaped("style", style.toCss(options.isCssCompact()));
                output.endElement();
            }

            writeSectionContent(section);
        }
        // The body is written in both cases, and writeNode tolerates a null body.
        writeNode(section.getBody());

        if (!nodeWriter.isInside())
        {
            writeSectionEnd(section);
        }
    }

    /**
     * Picks one header or footer field from the options' mode and writes it inside a div tagged
     * with its kind. `first` selects the top (header-side) slot or the bottom (footer-side) slot.
     */
    private void writeHeaderFooter(Group section, boolean first) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The only skipped case is a section with display 0 whose body has exactly one paragraph
        // and a visible getLeft() node. Every other combination continues.
        if (section.getCache().getDisplay() != 0 ||
            section.getBody().getParagraphs().getCount() != 1 ||
            section.getBody().getLeft() == null ||
            section.getBody().getLeft().isHidden())
        {
            StyleReferenceField headerFooter;

            switch (options.getHeaderFooterMode())
            {
                // Mode 1 uses code 1 at the top and code 3 (5 - 2) at the bottom.
                case 1:
                    headerFooter = headerFooterAt(
                        section, first ? 1 : 5 - 2);
                    break;
                case 2:
                {
                    // Mode 2 uses codes 1 and 3 as well, but keeps the top one only for the first
                    // child section and the bottom one only for the last child section.
                    int index = first ? 1 : 3;
                    headerFooter = headerFooterAt(section, index);

                    if ((index == 1 && !section.isFirstChild()) ||
                        (index == 3 && !section.isLastChild()))
                    {
                        headerFooter = null;
                    }

                    break;
                }
                // Mode 3 uses codes 4 and 5. Any other mode writes nothing.
                case 3:
                    headerFooter = headerFooterAt(section, first ? 4 : 5);
                    break;
                default:
                    headerFooter = null;
                    break;
            }

            if (headerFooter != null)
            {
                String type = "";

                // Only codes 1, 3, 4 and 5 get a type name. Any other code leaves the string
                // empty, so no div is written but the field content still is.
                switch (headerFooter.getType())
                {
                    case 1:
                        type = "header-primary";
                        break;
                    case 3:
                        type = "footer-primary";
                        break;
                    case 4:
                        type = "header-first";
                        break;
                    case 5:
                        type = "footer-first";
                        break;
                }

                if (Strings.isNonBlank(type))
                {
                    output.beginElement("div");

                    StyleReferenceField linkedField =
                        section.getSettings().findByCode(headerFooter.getType());

                    // A field counts as linked when this section has no field of that code, or has
                    // one that is marked linked, meaning the content came from the cache.
                    boolean isLinked = linkedField == null || linkedField.isLinked();

                    // In mode 2 the bottom field is never reported as linked.
                    if (options.getHeaderFooterMode() == 2 && !first)
                    {
                        isLinked = false;
                    }

                    if (isLinked)
                    {
                        type = "linked";
                    }

                    output.writeAttributeEscaped("data-headerfooter-type", type);
                }

                // Written even when no wrapping div was opened. The close below mirrors the same
                // blank test, so the begin and end stay balanced.
                writeNodeFormat(headerFooter);

                if (Strings.isNonBlank(type))
                {
                    output.endElement();
                }
            }
        }
    }

    /**
     * Null-safe wrapper, so sections without a body are skipped quietly.
     */
    private void writeNode(Body node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (node != null)
        {
            writeNodeFormat(node);
        }
    }

    /**
     * A blank or null content value produces no meta element at all.
     */
    private void writeMeta(String name, String content)
    {
        if (Strings.isNonBlank(content))
        {
            output.beginElement("meta");
            output.writeAttributeEscaped("name", name);
            output.writeAttributeEscaped("content", content);
            output.closeElement("meta");
        }
    }

    /**
     * The run writer is reset and pending list output is flushed before the br, so the break
     * follows everything written so far. `column` selects a column break over a page break; both
     * also clear floats.
     */
    private void writePageBreak(boolean column) throws IOException
    {
        runWriter.reset();
        styleWriter.flush();
        String style = column
            ? "mso-column-break-before:always; clear:both"
            : "page-break-before:always; clear:both";
        output.beginElement("br");
        output.writeAttributeEscaped("style", style);
        output.endElement();
    }

    /**
     * True only when the paragraph is a visible frame, its parent is absent or not of node type 7,
     * and its anchor mode is either unset or not approximately zero. At least one positioning
     * property must also be present. Example: a visible frame with only a width set and no anchor
     * mode qualifies.
     */
    private static boolean shouldWriteFrame(
        ContentBlock paragraph, ParagraphProperties properties)
    {
        return paragraph.isVisibleFrame() &&
            (paragraph.getParentNode() == null ||
                paragraph.getParentNode().getNodeType() != 7) &&
            (!properties.hasAnchorMode() || !
		        MathUtil.approximatelyEquals(0.0, properties.getAnchorMode())) &&
            (properties.hasBottomOffset() ||
                properties.hasAnchor() ||
                properties.hasAnchorMode() ||
                properties.hasPadding() ||
                properties.hasTopOffset() ||
                properties.hasGroup() ||
                properties.hasWidth() ||
                properties.hasHeight());
    }

    /**
     * Opens the section div that writeSectionEnd closes, styles it, enters the section's direction
     * context and writes the top header/footer slot.
     */
    private void writeSectionContent(Group section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        output.beginElement("div");
        cssWriter.writeSection(section);
        borderWriter.enterBlock(section);
        writeHeaderFooter(section, true);
    }

    /**
     * Flushes after visiting so that list output produced for this node is written before anything
     * that follows.
     */
    private void writeNodeFormat(
        AbstractNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        node.accept(nodeWriter);
        styleWriter.flush();
    }

    /**
     * Lets emitText skip opening a new frame div when the previous leaf is a qualifying frame with
     * the same bottom offset and alignment. Consecutive matching frames then share one div.
     */
    private static boolean isPreviousIdentical(
        ContentBlock paragraph, ParagraphProperties properties) throws
        IOException
    {
        boolean same = false;
        ContentBlock previous = (ContentBlock)Casts.cast(
            paragraph.getPreviousLeaf(), ContentBlock.class);

        if (previous != null)
        {
            ParagraphProperties previousProperties = getShapeFormat(
                previous);

            if (shouldWriteFrame(previous, previousProperties))
            {
                same = properties.getBottomOffset() == previousProperties.getBottomOffset() &&
                    properties.getAlignment() == previousProperties.getAlignment();
            }
        }
        return same;
    }

    /**
     * Both the frame checks and emitText build paragraph properties with argument 3, as does the
     * part-switch code in emitSpan.
     */
    private static ParagraphProperties getShapeFormat(ContentBlock paragraph) throws IOException
    {
        return paragraph.buildProperties(3);
    }

    /**
     * Writes the bottom header/footer slot, then closes the div opened by writeSectionContent, so
     * the two must be called in pairs.
     */
    private void writeSectionEnd(Group section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        writeHeaderFooter(section, false);
        output.endElement();
    }

    /**
     * The mirror of isPreviousIdentical. emitTextRun keeps the frame div open when the next leaf
     * is a matching frame, so the div closes only after the last frame in the run of matches.
     */
    private static boolean isNextIdentical(
        ContentBlock paragraph, ParagraphProperties properties) throws
        IOException
    {
        boolean same = false;
        ContentBlock next = (ContentBlock)Casts.cast(
            paragraph.getNextLeaf(), ContentBlock.class);

        if (next != null)
        {
            ParagraphProperties nextProperties = getShapeFormat(
                next);

            if (shouldWriteFrame(next, nextProperties))
            {
                same = properties.getBottomOffset() == nextProperties.getBottomOffset() &&
                    properties.getAlignment() == nextProperties.getAlignment();
            }
        }
        return same;
    }

    /**
     * Writes a br for each leading break character of the paragraph's text elements, and only when
     * the table writer has no open stack. Other child nodes are skipped over.
     */
    private void writeBreaks(ContentBlock paragraph) throws IOException
    {
        if (!visibilityChecker.hasStack())
        {
            AbstractNode node = paragraph.firstChild();

            while (node != null)
            {
                if (node instanceof TextElement)
                {
                    String text = node.getText();

                    for (int index = 0; index < text.length(); index++)
                    {
                        // Character 14 gives a column break and character 12 a page break. The
                        // first other character returns from the whole method, so only breaks
                        // before any real text are written.
                        switch (text.charAt(index))
                        {
                            case 14:
                                writePageBreak(true);
                                break;
                            case 12:
                                writePageBreak(false);
                                break;
                            default:
                                return;
                        }
                    }
                }

                node = node.getNextNode();
            }
        }
    }

    /**
     * The order matters because of dependencies. bookmarkBuilder, pathWriter and warningSink must
     * exist before createCssWriter passes them on. styleWriter is built after the CSS writer, so
     * StyleExporterBase only gets it through init.
     */
    private void initialize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The cache is recreated per generate call, so header/footer inheritance starts empty for
        // each document.
        headerFooters = new StyleReferenceField[headerFooterCount];
        warningSink = new WarningCollector(options.getOutline());
        bookmarkBuilder = new ColorResolver();
        textOutput = new HrWriter(this);
        borderWriter = new DirectionTracker(document, options.isBidiEnabled(), this);
        shapeTracker = new HtmlBookmarkHandler(resources,
            options.isStrict(), this);
        listWriter = new LinkWriter(document,
            options.isResolveLinks(), this, shapeTracker);
        pathWriter = new ElementRenderer(
            this, listWriter, options.getTextStyle(),
            createImageSaver());
        cssWriter = createCssWriter();
        runWriter = new HtmlRunWriter(document,
            this, cssWriter, borderWriter);
        headerWriter = NoteHandler.create(document,
            this, listWriter, textOutput, shapeTracker,
            runWriter, document.getMainLayoutCollection().getLeft(), document.getMainLayoutCollection().getTop());
        footerWriter = NoteHandler.createEndnote(document,
            this, listWriter, textOutput, shapeTracker,
            runWriter, document.getSecondaryLayoutCollection().getLeft(), document.getSecondaryLayoutCollection().getTop());
        fieldWriter = new CommentRenderer(document,
            this, listWriter, textOutput, shapeTracker);
        visibilityChecker = new TableHtmlWriter(
            this, cssWriter, borderWriter, options, savingNode);
        pageBreakWriter = new RunVisitor(runWriter,
            this, visibilityChecker);
        // Bidi output uses font mode 3; otherwise mode 1 is used.
        int fontMode = options.isBidiEnabled() ? 3 : 1;
        textWriter = new CharSequenceRenderer(
            pageBreakWriter, document.getFontTable(), fontMode);
        styleWriter = new ListBlockRenderer(
            options, borderWriter, this, textWriter,
            cssWriter, callback);
        paragraphWriter = new DivWrapper(this, styleWriter);
        // Inline run styling is needed only when styles are written inline. The other sheet types
        // leave tabWriter null.
        if (options.getStyleSheetType() == 0)
        {
            tabWriter = new InlineStyleApplier(this, options.isCssCompact());
        }
        if (cssWriter instanceof StyleExporterBase)
        {
            ((StyleExporterBase)(cssWriter)).init(styleWriter);
        }
        FormFieldRenderer contentWriter = new FormFieldRenderer(
            document, options, textWriter, listWriter, this, runWriter, shapeTracker);
        // By default the whole document goes to the caller's stream. The page-flow branch below
        // replaces this with the first part's owner.
        DocumentSink outputTarget = new DocumentSink(stream, true);

        // A non-zero minimum turns on splitting into parts. The first moveToNextPart positions the
        // writer at the first part before its owner is taken as the target.
        if (options.getMinimum() != 0)
        {
            pageFlow = new DocumentPartWriter(document,
                outputFolder, stream, options, contentWriter,
                callback, resourceLoader);
            pageFlow.moveToNextPart();
            CellRef partRef = pageFlow.currentPart();
            outputTarget = partRef.owner;
        }

        // The sink must exist before nodeWriter is built and before any head or body is written.
        output = createOutput(outputTarget.getBox());
        // Built last because it takes most of the writers created above, including styleWriter and
        // pathWriter.
        nodeWriter = new EmitterVisitor(document,
            styleWriter, this, contentWriter, shapeTracker,
            visibilityChecker, warningSink, bookmarkBuilder,
            pathWriter);

        // The link collector receives this writer, so it can query names and the current part
        // through the Reporter methods.
        if (callback != null)
        {
            callback.attach(this);
        }
    }

    /**
     * Handles a paragraph that ends the current part. It returns true only at the last part, after
     * flushing the visitor's pending output, and the paragraph is then not written. At any other
     * part it switches outputs, reopens the section div and returns false, so the paragraph is
     * written into the new part.
     */
    private boolean processPageBreak(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        boolean handled = false;

        if (pageFlow != null && pageFlow.currentPart().endRef == paragraph)
        {
            if (!pageFlow.hasNextPart())
            {
                nodeWriter.flushPending();
                handled = true;
            }
            else
            {
                CellRef partRef;
                styleWriter.flush();
                // The section is closed and later reopened with the same section, so its div and
                // header/footer slots wrap the content on both sides of the boundary.
                writeSectionEnd(paragraph.getSection());
                writeBodyEnd();
                output.close();
                pageFlow.moveToNextPart();
                partRef = pageFlow.currentPart();
                output = createOutput(partRef.owner.getBox());
                output.beginElement("html");
                writeHead();
                writeBodyStart();
                writeSectionContent(paragraph.getSection());
            }
        }

        return handled;
    }

    /**
     * Called from a finally block, so it also runs when writing throws. With splitting it finishes
     * the open part; otherwise it clears the collector's file name.
     */
    private void finishDocument() throws IOException
    {
        if (pageFlow != null)
        {
            pageFlow.finishCurrentPart();
        }
        else if (callback != null)
        {
            callback.setFileName((String)null);
        }
    }

    /**
     * The error text depends on whether a node or a whole document is being saved. The embed flag
     * from the options is passed through as well.
     */
    private ImageFileSaver createImageSaver() throws IOException
    {
        return new ImageFileSaver(outputFolder, resourceLoader,
            options.getImageNamePrefix(),
            options.getImageFormat(),
            !savingNode
                ? "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details."
                : "Image file cannot be written to disk. When saving the node ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback or ExportImagesAsBase64 option should be true. Please see documentation for details.",
            options.isEmbedImages());
    }

    /**
     * Type 0 writes inline styles, 1 a style element and 2 an external file; only type 2
     * receives the output folder and resource loader. Any other value throws
     * IllegalStateException.
     */
    private HtmlWriterBase createCssWriter() throws IOException
    {
        // Only sheet type 2 receives the output folder and the resource loader.
        HtmlWriterBase cssWriterResult;

        switch (options.getStyleSheetType())
        {
            case 0:
                cssWriterResult = new StyledRenderer(
                    document, savingNode, options, bookmarkBuilder,
                    this, pathWriter, warningSink);
                break;
            case 1:
                cssWriterResult = new StyleExporterBase(
                    document, savingNode, options, bookmarkBuilder,
                    this, pathWriter, warningSink);
                break;
            case 2:
                cssWriterResult = new StyleSheetExporter(
                    document, savingNode, options, outputFolder, bookmarkBuilder,
                    this, pathWriter, resourceLoader, warningSink);
                break;
            default:
                throw new IllegalStateException(
                    "Unknown CSS style sheet type.");
        }

        return cssWriterResult;
    }

    /**
     * Used only when fonts are embedded. As with images, the error text depends on savingNode.
     */
    private HtmlFontFaceWriter createFontSaver() throws IOException
    {
        return new HtmlFontFaceWriter(outputFolder, resourceLoader,
            options.getFontFileName(),
            options.getFontFormat(),
            !savingNode
                ? "Font file cannot be written to disk. When saving the document to a stream either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details."
                : "Font file cannot be written to disk. When saving the node either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.");
    }

    /**
     * Writes one complete html document to the current sink and closes it. With splitting, the
     * sink closed here is the part current when writing ends.
     */
    private void writeDocumentStart() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        output.beginElement("html");
        writeHead();
        writeBody();
        output.close();
    }

    /**
     * Runs for the first document and again for every new part, so each part repeats the same meta
     * tags, title and styles.
     */
    private void writeHead() throws IOException
    {
        output.beginElement("head");
        output.beginElement("meta");
        output.writeAttributeEscaped("http-equiv", "Content-Type");
        // A blank content type from the options falls back to text/html.
        String contentType = Strings.isNonBlank(options.getContentType())
            ? options.getContentType()
            : "text/html";
        // With text/html and an encoding named utf-8, the content value is "text/html;
        // charset=utf-8".
        output.writeAttributeEscaped("content", StringUtils.format("{0}; charset={1}", contentType, options.getEncoding().getEncodingName()));
        output.endElement();

        output.beginElement("meta");
        output.writeAttributeEscaped("http-equiv", "Content-Style-Type");
        output.writeAttributeEscaped("content", "text/css");
        output.closeElement("meta");

        // Blank comments or keywords produce no meta tag, because writeMeta skips blank content.
        writeMeta("description", document.getDocumentProperties().getComments());
        writeMeta("keywords", document.getDocumentProperties().getKeywords());

        if (options.isGeneratorEnabled())
        {
            // Writes a generator meta element with a fixed value when the option is on.
            writeMeta("generator", "Aspose.Words for Android 1.7");
        }

        output.beginElement("title");
        output.writeText(document.getDocumentProperties().getTitle());
        output.closeElement("title");

        // Reads headElements, which collectStyles must have filled first.
        writeStyles();

        if (options.isOfficeNamespace())
        {
            // The xml block with all document properties sits between this call and clearAll and
            // is written only when the office namespace option is on.
            output.isSafeName("gte mso 9");
            output.beginElement("xml");
            DocumentPropertiesWriter.writeAllProperties(document, output, true);
            output.closeElement("xml");
            output.clearAll();
        }

        output.closeElement("head");
    }

    /**
     * The order is font-face rules, then the CSS writer's rules, then page rules. generate runs
     * this before writeDocumentStart, because writeStyles reads the list.
     */
    private void collectStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        headElements = new ArrayList();
        ListUtils.addAll(headElements, createFontStyles());
        ListUtils.addAll(headElements, cssWriter.collectStyles());
        ListUtils.addAll(headElements, createPageStyles());
    }

    private ArrayList createPageStyles()
    {
        ArrayList list = new ArrayList();

        if (options.isSectionPageStyles())
        {
            for (int index = 0;
                 index < document.getNodeGroup().getCount();
                 index++)
            {
                StyleBuilder pageStyle = new StyleBuilder();
                CssWriter.writeSize(
                    document.getNodeGroup().getChild(
                        index).getCache(), pageStyle);
                ListUtils.add(list, new SelectorBlock(
                    StringUtils.format("@page Section{0}",
                        index + 1), pageStyle));
                StyleBuilder sectionStyle = new StyleBuilder();
                sectionStyle.setString("page", StringUtils.format("Section{0}", index + 1));
                ListUtils.add(list, new SelectorBlock(
                    StringUtils.format("div.Section{0}", index + 1),
                    sectionStyle));
            }
        }

        return list;
    }

    /**
     * Returns an empty list unless fonts are embedded. Otherwise it holds the font-face rules from
     * a freshly built font saver.
     */
    private ArrayList createFontStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ArrayList list = new ArrayList();
        if (options.isFontEmbedded())
        {
            ListUtils.addAll(list, java.util.Arrays.asList(createFontSaver().createFontFaceRules(
                document, options)));
        }

        return list;
    }

    private void writeStyles() throws IOException
    {
        cssWriter.writeStyles(headElements);
    }

    /**
     * Every top-level child is cast to Group and written as a section, in document order.
     */
    private void writeBody() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        writeBodyStart();
        AbstractNode node = document.firstChild();

        while (node != null)
        {
            writeSection((Group)node);
            node = node.getNextNode();
        }

        writeBodyEnd();
    }

    /**
     * The background is written as a style attribute, so it must come right after the body element
     * is opened.
     */
    private void writeBodyStart() throws IOException
    {
        output.beginElement("body");
        borderWriter.initLang();
        writeBackground();
    }

    /**
     * Writes both note handlers' pending notes and then pending comments, before closing the body
     * element.
     */
    private void writeBodyEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        headerWriter.writeNotes();
        footerWriter.writeNotes();
        fieldWriter.flushComments();
        output.endElement();
    }

    /**
     * Only a fully opaque background shape is written, and only when the settings ask to display
     * backgrounds. Its color also goes onto bookmarkBuilder's stack beneath the paragraph and run
     * entries pushed later.
     */
    private void writeBackground() throws IOException
    {
        if (document.getDocumentSettings().displayBackground)
        {
            Shape backgroundShape = document.getBackgroundShape();

            if (backgroundShape != null && backgroundShape.isFullOpacity())
            {
                StyleBuilder backgroundStyle = new StyleBuilder();
                backgroundStyle.setColor("background", backgroundShape.getStyleHelper().getColor());
                output.writeAttributeEscaped("style", backgroundStyle.toCss(options.isCssCompact()));
                Style backgroundDescriptor = new Style();
                backgroundDescriptor.setFillColor(backgroundShape.getStyleHelper().getColor());
                bookmarkBuilder.push(backgroundDescriptor);
            }
        }
    }

    /**
     * Opens a paragraph. It returns 1 when the paragraph was fully written here, or when it ended
     * the last part. It returns 0 after opening the paragraph's elements, which emitTextRun closes
     * in reverse order.
     */
    @Override
    int emitText(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int result;

        if (processPageBreak(paragraph))
        {
            result = 1;
        }
        else
        {
            ParagraphProperties properties = getShapeFormat(
                paragraph);

            // A frame div opens only for the first of a sequence of frames with the same bottom
            // offset and alignment.
            if (shouldWriteFrame(paragraph, properties) &&
                !isPreviousIdentical(paragraph, properties))
            {
                // Width comes from the anchor mode value and height from the padding value, both
                // converted with twentiethsToPoints. Unset values become "auto" below.
                double width = Units.twentiethsToPoints(properties.getAnchorMode());
                double height = Units.twentiethsToPoints(properties.getPadding());
                StyleBuilder frameStyle = new StyleBuilder();

                if (properties.hasAnchorMode())
                {
                    frameStyle.setScaledLength("width", width, 4);
                }
                else
                {
                    frameStyle.setString("width", "auto");
                }

                if (properties.hasPadding())
                {
                    frameStyle.setScaledLength("height", height, 4);
                }
                else
                {
                    frameStyle.setString("height", "auto");
                }

                // A float is added only when the offset is non-zero. Top offset 3 or 5 floats
                // right; any other value floats left.
                if (properties.getOffset() != 0)
                {
                    if (properties.getTopOffset() == 3 ||
                        properties.getTopOffset() == 5)
                    {
                        frameStyle.setString("float", "right");
                    }
                    else
                    {
                        frameStyle.setString("float", "left");
                    }
                }

                output.beginElement("div");
                output.writeAttributeEscaped("style", frameStyle.toCss(options.isCssCompact()));
            }

            paragraphWriter.open(paragraph,
                properties, options.isExactIndentMode());

            // A non-frame paragraph inside a table that is not last in its section and has run
            // properties is opened and closed at once. Its children are not written.
            if (!paragraph.isVisibleFrame() && paragraph.isInTable() && !
                paragraph.isLastInSection() && !paragraph.getRunProps().isEmpty())
            {
                paragraphWriter.close(
                    paragraph);
                result = 1;
            }
            else
            {
                if (paragraph.hasShape())
                {
                    if (paragraph.getContent() instanceof Shape)
                    {
                        Shape shape = (Shape)paragraph.getContent();

                        // A hidden shape is still passed to the visitor, then the paragraph closes
                        // without its other handling.
                        if (shape.isHidden())
                        {
                            shape.accept(
                                nodeWriter);
                            paragraphWriter.close(paragraph);
                            return 1;
                        }
                    }
                    else if (paragraph.getContent() instanceof TextNode)
                    {
                        String text = ((TextNode)paragraph.getContent()).getText();

                        // Text that is non-empty but all blank is written from a deep clone whose
                        // text is one no-break space. Highlight, kerning, underline and vanish are
                        // reset on the clone only, so the original paragraph is left unchanged.
                        // Example: "   " becomes a single no-break space.
                        if (text.length() != 0 && Strings.isBlank(text))
                        {
                            ContentBlock copy = (ContentBlock)paragraph.deepClone(true);
                            TextNode copyText = (TextNode)copy.getContent();
                            copyText.setText(SpecialChars.noBreakSpace);

                            if (!copyText.getRunProperties().getHighlight().isTransparent())
                            {
                                copyText.getRunProperties().setHighlightRaw(ArgbColor.TRANSPARENT);
                            }

                            if (copyText.getRunProperties().getSpacing() != 0)
                            {
                                copyText.getRunProperties().setKerning(0);
                            }

                            if (copyText.getRunProperties().isUnderline())
                            {
                                copyText.getRunProperties().setUnderline(false);
                            }

                            if (copyText.getRunProperties().isNoProof())
                            {
                                copyText.getRunProperties().setVanish(false);
                            }

                            copy.accept(nodeWriter);
                            paragraphWriter.close(paragraph);
                            return 1;
                        }
                    }
                }

                // Pushed here and popped first thing in emitTextRun, so the paragraph's style sits
                // on the stack while its runs are written.
                this.bookmarkBuilder.push(paragraph.getPropertyMap().getStyle());

                // Locked paragraphs go through the list renderer, with leading break characters
                // written first. Others flush pending list output, mark the heading tag and open
                // their own inline element.
                if (paragraph.isLocked())
                {
                    writeBreaks(paragraph);
                    styleWriter.process(paragraph, properties, paragraphWriter.getState());
                }
                else
                {
                    styleWriter.flush();
                    this.output.setFlag(headingTag(properties.getCount()), true);

                    if (this.callback != null)
                    {
                        this.callback.onParagraph(false, paragraph, properties);
                    }

                    this.cssWriter.startInlineElement(
                        paragraph, properties, this.paragraphWriter.getState());
                    this.borderWriter.enterInline(paragraph, properties);
                }

                // After opening, any open notes are closed, pending comments are flushed and the
                // link writer is reopened for the paragraph's content.
                this.headerWriter.closeNote();
                this.footerWriter.closeNote();
                this.fieldWriter.flushPending();
                this.listWriter.reopen();
                result = 0;
            }
        }

        return result;
    }

    @Override
    int emitDrawing(Comment annotation) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return fieldWriter.addComment(annotation);
    }

    /**
     * Format code 52 skips reference starts and returns 1; otherwise the comment renderer handles
     * them.
     */
    @Override
    int emitStroke(RangeStart start)
    {
        return options.getFormatCode() == 52
            ? 1
            : fieldWriter.startRef(start);
    }

    @Override
    int emitFill(RangeEnd end)
    {
        return options.getFormatCode() == 52
            ? 1
            : fieldWriter.endRef(end);
    }

    /**
     * Note type 0 goes to headerWriter and type 1 to footerWriter. Any other type returns 1
     * without writing.
     */
    @Override
    int emitGlyphs(NoteElement note) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int result;

        switch (note.getType())
        {
            case 0:
                result = headerWriter.processNote(note);
                break;
            case 1:
                result = footerWriter.processNote(note);
                break;
            default:
                result = 1;
                break;
        }

        return result;
    }

    /**
     * Writes one run. Note references return 1 untouched. Otherwise the run is written normally,
     * or cut across part boundaries when the current part ends inside it, and 0 is returned.
     */
    @Override
    int emitSpan(TextElement text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        boolean split;
        int result = 1;

        if (!headerWriter.isNoteReference(text))
        {
            if (tabWriter != null)
            {
                // Inline-style flags for this run are handed to the run writer and reset to 0 at
                // the end of the method.
                int tabFlags = tabWriter.processNode(text);
                runWriter.setFlags(tabFlags);
            }

            if (pageFlow != null)
            {
                CellRef range = pageFlow.currentPart();
                int offset = 0;
                split = false;

                // A run that ends a document part is cut there; the rest goes into the next part's output.
                while (range.endRef == text)
                {
                    String value = text.getText();

                    if (range.endIndex > offset)
                    {
                        // The end argument reduces to endIndex, so this writes the characters from
                        // offset up to the part's end index.
                        String piece = value.substring(offset, range.endIndex - offset + offset);
                        textWriter.renderText(piece, text.getRunCache());
                    }

                    // At the last part, the pending visitor output is flushed and the rest of the
                    // run is dropped. The result is still 1 at this point.
                    if (!pageFlow.hasNextPart())
                    {
                        nodeWriter.flushPending();
                        return result;
                    }

                    if (this.tabWriter != null)
                    {
                        this.tabWriter.flush();
                    }

                    // Closes the open paragraph element before the section, body and sink of the
                    // finished part are closed.
                    this.output.endElement();
                    this.styleWriter.flush();
                    writeSectionEnd(text.getParagraph().getSection());
                    writeBodyEnd();
                    this.output.close();
                    this.pageFlow.moveToNextPart();

                    range = this.pageFlow.currentPart();
                    this.output = createOutput(range.owner.getBox());

                    this.output.beginElement("html");
                    this.writeHead();
                    this.writeBodyStart();
                    this.writeSectionContent(text.getParagraph().getSection());

                    AbstractNode located = range.startRef;

                    // Finds the first text element at or after the new part's start, so the new
                    // part can reopen a heading or paragraph element around it.
                    while (located != null && !(located instanceof TextElement))
                    {
                        located = located.getNextNode();
                    }

                    if (located instanceof TextElement)
                    {
                        this.skipNextBreak = false;
                        ContentBlock paragraph = ((TextElement)located).getParagraph();
                        ParagraphProperties paragraphProperties = paragraph.buildProperties(3);
                        this.output.setFlag(headingTag(paragraphProperties.getCount()), true);
                        this.cssWriter.startInlineElement(paragraph, paragraphProperties, 0);
                    }
                    else
                    {
                        // No text element follows, so no paragraph element was opened. emitTextRun
                        // must then skip its one element close.
                        this.skipNextBreak = true;
                    }

                    // When the new part starts inside this same run, the text from startIndex is
                    // written. If the new part also ends in this run, the loop runs again and
                    // writes only up to its end. Example: "abcdef" with a boundary at 2 writes
                    // "ab", switches parts, then writes "cdef".
                    if (range.startRef == text)
                    {
                        offset = range.startIndex;

                        if (range.endRef != text)
                        {
                            String rest = value.substring(offset);
                            this.textWriter.renderText(rest, text.getRunCache());
                        }
                    }

                    split = true;
                }
            }
            else
            {
                split = false;
            }

            if (!split)
            {
                boolean strike = text.getRunProps().isStrike();
                boolean doubleStrike = text.getRunProps().isDoubleStrike();

                // Strike opens del and double strike opens ins inside it. They close in reverse
                // order after the run.
                if (strike)
                {
                    this.output.beginElement("del");
                }

                if (doubleStrike)
                {
                    this.output.beginElement("ins");
                }

                // The run's shading is on the stack only while this run is written.
                this.bookmarkBuilder.push(text.getRunProps().getShading());
                this.runWriter.setSection(text.getParagraph());
                this.textWriter.handleRun(text);
                this.bookmarkBuilder.pop();

                if (doubleStrike)
                {
                    this.output.endElement();
                }

                if (strike)
                {
                    this.output.endElement();
                }
            }

            // Per-run inline styling ends here, and the flags are cleared so the next run starts
            // with none.
            if (this.tabWriter != null)
            {
                this.tabWriter.closeIfCurrent(text);
                this.runWriter.setFlags(0);
            }

            result = 0;
        }

        return result;
    }

    /**
     * Only fragment-only names such as "#key" are changed. The key is first mapped to its unique
     * name. Then, if the key names a part other than the current one, that part's sheetName is
     * prefixed. The part lookup uses the original key. Other names are returned unchanged.
     */
    @Override
    public String lookupName(String name)
    {
        if (UriUtils.isFragmentOnly(name))
        {
            String key = name.substring(1);

            if (this.resources != null)
            {
                Object resolved = this.resources.get(key);

                if (resolved != null)
                {
                    name = "#" + (String)resolved;
                }
            }

            if (this.pageFlow != null)
            {
                CellRef range = this.pageFlow.partByName(key);

                if (range != null && range != this.pageFlow.currentPart())
                {
                    name = range.sheetName + name;
                }
            }
        }

        return name;
    }

    /**
     * Entry point. savingNode is cleared before initialize because the writers and the image saver
     * read it while they are built. finishDocument runs even if style collection or writing fails.
     */
    void generate() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        savingNode = false;
        initialize();

        try
        {
            collectStyles();
            writeDocumentStart();
        }
        finally
        {
            finishDocument();
        }
    }

    @Override
    void moveTo(double width, double height)
    {
        // The size is written as a style on a div, in points.
        this.output.setFlag("div", true);
        this.output.writeAttributeEscaped("style", StringUtils.format("width:{0}pt; height:{1}pt;", width, height));
    }

    /**
     * Width is the shadow distance when non-zero, otherwise the shape width in rounded pixels.
     * Height is always the shape height in pixels. Borderless shadows also get no border and take
     * the shape's color. The CSS goes out through textOutput.writeRule.
     */
    @Override
    void beginHeading(Shape shape)
    {
        StyleBuilder style = new StyleBuilder();
        ShadowStyle shadow = shape.getShadow();

        if (shadow.getDistance() != 0.0)
        {
            style.setLength("width", shadow.getDistance());
        }
        else
        {
            style.setScaledLength("width", Units.pointsToPixelsRounded(shape.getWidth()), 6);
        }

        style.setScaledLength("height", Units.pointsToPixelsRounded(shape.getHeight()), 6);
        style.setString("text-align", CssUtils.alignFromIndexCenterDefault(shadow.getAlignment()));
        if (shadow.isBorderless())
        {
            style.setString("border", "none");
            style.setColor("color", shape.getStyleHelper().getColor());
        }

        this.textOutput.writeRule(style.toCss(options.isCssCompact()));
    }

    @Override
    void emitNode(ShapeElement element, boolean flag, String src, double width, double height, String alt) throws IOException
    {
        // Width and height are converted from points with pointsToMinPixels. The alt attribute is
        // taken from the element's label.
        this.output.beginElement("img");
        this.output.writeAttributeEscaped("src", src);
        this.output.setCount("width", Units.pointsToMinPixels(width));
        this.output.setCount("height", Units.pointsToMinPixels(height));
        this.output.writeAttributeEscaped("alt", element.getLabel());
        this.cssWriter.writeBlock(element, flag);
        this.output.endElement();

        // After the image closes, elements of node type 18 with page index 1 are followed by a
        // "br" name written on the sink.
        if (element.getNodeType() == 18 && element.getPageIndex() == 1)
        {
            this.output.writeAttributeName("br");
        }
    }

    @Override
    void emitRule(Scanner rule)
    {
        // Nothing is written for such a tab; the visitor only records a warning with this code and
        // text.
        this.warningSink.warn(16711680, "Absolute position tabs are not supported in HTML, using regular tab character.");
    }

    @Override
    void emitTag(Run run) throws IOException
    {
        this.runWriter.writeTab(run, 0);
    }

    /**
     * Collaborators hand nodes back here, so they are written by the same visitor and therefore
     * the same emit methods.
     */
    @Override
    public void report(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        node.accept(this.nodeWriter);
    }

    /**
     * Closes a paragraph in the reverse order of emitText. It pops the style pushed there,
     * finishes text, links and shapes, closes the paragraph element, then closes the frame div and
     * any list item.
     */
    @Override
    int emitTextRun(ContentBlock paragraph) throws IOException
    {
        this.bookmarkBuilder.pop();
        this.textWriter.handleParagraph(paragraph);
        this.listWriter.close();
        this.shapeTracker.clearCurrent();

        if (this.tabWriter != null)
        {
            this.tabWriter.flush();
        }

        // Consumes the flag set by emitSpan when a new part began without an opened paragraph
        // element, so that one close is skipped.
        if (this.skipNextBreak)
        {
            this.skipNextBreak = false;
        }
        else
        {
            // Locked paragraphs close an element only while the list renderer has an item open.
            if (!paragraph.isLocked() || this.styleWriter.isItemOpen())
            {
                this.output.endElement();
            }
        }

        ParagraphProperties properties = getShapeFormat(paragraph);

        // The frame div stays open while the next leaf is a matching frame. When it closes,
        // offsets 3 and 1 add a clearing br.
        if (shouldWriteFrame(paragraph, properties) &&
            !isNextIdentical(paragraph, properties))
        {
            this.output.endElement();

            if (properties.getOffset() == 3 ||
                properties.getOffset() == 1)
            {
                this.output.beginElement("br");
                this.output.writeAttributeEscaped("clear", "all");
                this.output.endElement();
            }
        }

        this.paragraphWriter.close(paragraph);

        // Locked paragraphs were routed through the list renderer in emitText, so it finishes them
        // here.
        if (paragraph.isLocked())
        {
            this.styleWriter.finishList(paragraph);
        }

        return 0;
    }

    /**
     * Pending list output is flushed first so the comment closes after it.
     */
    @Override
    int emitDrawingAlt(Comment annotation)
    {
        this.styleWriter.flush();
        return this.fieldWriter.closeComment(annotation);
    }

    /**
     * Same type split as emitGlyphs: 0 for headerWriter, 1 for footerWriter, and 1 returned for
     * other types.
     */
    @Override
    int emitGlyphsAlt(NoteElement note)
    {
        this.styleWriter.flush();
        int result;

        switch (note.getType())
        {
            case 0:
                result = this.headerWriter.restoreBookmark(note);
                break;
            case 1:
                result = this.footerWriter.restoreBookmark(note);
                break;
            default:
                result = 1;
                break;
        }

        return result;
    }

    @Override
    void finishEmit()
    {
        // Closes a div element by name on the current sink.
        this.output.closeElement("div");
    }

    @Override
    public MessageSink getSummary()
    {
        // Returns whichever sink is current. It changes at every part boundary.
        return this.output;
    }

    @Override
    public String getLabel()
    {
        // With splitting this is the current part's sheet name, otherwise an empty string.
        return this.pageFlow != null
            ? this.pageFlow.currentPart().sheetName
            : "";
    }
}
