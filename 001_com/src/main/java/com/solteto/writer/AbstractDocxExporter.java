/*
 * Writes a document tree out as WordprocessingML by acting as a visitor: each visit method opens
 * an element on the current writer and the matching leave method closes it, so the traversal order
 * decides how the XML nests. writeDocument sets the order of work: it creates the main part and
 * the optional note writers, writes settings, web settings and the font table, pushes a writer for
 * the main part, lets the subclass write the body, then writes numbering and styles and finishes
 * comments and notes. The shared state is the current writer and its stack, one id counter used by
 * bookmarks, comments, permissions and move ranges, and the field-nesting depth. Images, embedded
 * objects, ActiveX controls, headers and footers become separate package parts, each related from
 * the part being written at that moment. Text runs and run properties go to a DocxRunWriter that
 * writes through this same current writer.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.CharUtils;
import app.chart.ClassIdStore;
import app.chart.OpcPackage;
import app.chart.OpcPart;
import app.chart.FormatRegistry;
import app.chart.Formats;
import app.chart.ImageProbe;
import app.chart.IntIntMap;
import app.chart.IntObjectMap;
import app.chart.NodeStack;
import app.chart.ObjectUtils;
import app.chart.StringIntHashMap;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.UriUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Subclasses supply only the main part and its body. The class itself is passed as the
 * VmlWriteContext and WriteContext to the static helper writers, which call back into it for
 * relationships, ids, counters and the current writer.
 */
abstract class AbstractDocxExporter extends DrawingVisitor implements VmlWriteContext, WriteContext {

    /**
     * The StyleIdAssigner is built from the document's sections at construction time.
     * DocxRunWriter receives this instance, so it writes through whichever writer is current. The
     * writer field is still null here and is set only when writeDocument pushes the main part's
     * writer, so no visit method can run before that.
     */
    protected AbstractDocxExporter(DocumentSaver context, DocumentBase document, ElementHandler eventSource) {
        this.context = context;
        this.document = document;
        this.numberingLookup = new StyleIdAssigner(this.document.getSections());
        this.deferredVisitor = new DocxRunWriter(this);
        this.logger = eventSource;

    }

    protected DocumentSaver getContext() {
        return context;
    }

    /**
     * Supplies the part store, the image cache, the per-type counters, the save settings and the
     * relationship type names.
     */
    private DocumentSaver context;

    private DocumentBase document;
    private StyleIdAssigner numberingLookup;
    private DocxRunWriter deferredVisitor;

    /**
     * Set once at the start of writeDocument and then used as the source part for every part
     * created through addPartWriter.
     */
    private OpcPart mainPart;

    /**
     * Counts field begins that have not yet reached a separator or a separator-less end; inField
     * is recomputed from it after every field character.
     */
    private int fieldDepth;
    private ElementHandler logger;
    /**
     * Created on the first visited comment; leave(Comment) relies on visit(Comment) having run
     * first for the same node.
     */
    private CommentWriter commentWriter;
    /**
     * Exists only when the matching save setting is on (drawBackground for footnotes,
     * drawForeground for endnotes); finishNotes and writeDocument check for null, and the note
     * visit methods need the writer to exist.
     */
    private NoteWriter footnoteWriter;
    private NoteWriter endnoteWriter;
    /**
     * The target of every element the visit methods write. It is swapped by pushWriter and
     * popWriter while header and footer parts are written, so the same visit code can fill
     * different parts.
     */
    private DocumentStyleWriter writer;

    /**
     * Starts at 0 and is handed out post-incremented by nextId, so the first id is 0.
     */
    private int idCounter;

    /**
     * Pre-incremented by nextHeaderNumber, so the first header part is header1.xml; footerCounter
     * works the same way for footers.
     */
    private int headerCounter;
    private int footerCounter;

    /**
     * Set by writeChildren to the paragraph of each group's childText. writeParagraphProperties
     * compares by reference to find the one paragraph that receives the section properties.
     */
    private ContentBlock currentParagraph;

    private Group currentNode;

    /**
     * Called exactly once, as the first step of writeDocument.
     */
    protected abstract OpcPart createMainPart();

    /**
     * The new part is always related from mainPart. Java has only one return value, so the
     * relationship id comes back in idOut[0]. The writer uses the output encoding and the section
     * index from the current settings.
     */
    private DocumentStyleWriter addPartWriter(String partUri, String contentType, String relationshipType, String[] idOut) throws IOException {

        OpcPart part = getPartFactory().createPart(mainPart, partUri, contentType, relationshipType, idOut);
        return new DocumentStyleWriter(part, getSectionProperties().getOutputEncoding(), getSectionIndex());
    }

    /**
     * Returns only the writer. The relationship id is not available to callers of this form.
     */
    DocumentStyleWriter openNewPart(String partUri, String contentType, String relationshipType) throws IOException {
        return addPartWriter(partUri, contentType, relationshipType);
    }

    public String writeImage(byte[] imageBytes) throws IOException {
        return addImage(imageBytes);
    }

    /**
     * Callers that need the relationship id must use the private overload that takes idOut; this
     * form hands back only the writer.
     */
    DocumentStyleWriter addPartWriter(String partUri, String contentType, String relationshipType) throws IOException {
        String[] idOut = {null};
        DocumentStyleWriter partWriter = addPartWriter(partUri, contentType, relationshipType, idOut);
        String relationshipId = idOut[0];
        return partWriter;
    }

    /**
     * Same as addPartWriter, except that the relationship is added from the given parent part
     * instead of the main part.
     */
    DocumentStyleWriter openPartFor(OpcPart parentPart, String partUri, String contentType, String relationshipType, String[] idOut)
            throws IOException {
        OpcPart part = getPartFactory().createPart(parentPart, partUri, contentType, relationshipType, idOut);
        return new DocumentStyleWriter(part, getSectionProperties().getOutputEncoding(), getSectionIndex());
    }

    /**
     * Pre-increment makes numbering start at 1.
     */
    private int nextHeaderNumber() {
        return ++headerCounter;
    }

    private int nextFooterNumber() {
        return ++footerCounter;
    }

    @Override
    public String relationshipForTarget(String relationshipTarget) {
        return writer.getPart().getRelationships()
                .addRelationship(getDocumentProperties().getImage(), UriUtils.escapeIfNeeded(relationshipTarget), true);
    }

    /**
     * Images are shared by content. readCache and writeCache both use the original bytes,
     * not the converted data, so a second identical image reuses the part. Every call still adds a
     * new relationship from the current part.
     */
    @Override
    public String addImage(byte[] imageBytes) throws IOException {
        // A non-empty result means an earlier call already stored these exact bytes, so neither a
        // new part nor new data is written.
        String partUri = context.readCache(imageBytes);
        if (!Strings.isNotEmpty(partUri)) {
            // The detected format selects both the stored data and the part's extension and
            // content type. The formats listed first are stored unchanged, format 4 is wrapped by
            // VmlUtil and gets its own extension and type, and any other format stops the export
            // with an exception.
            int format = ImageProbe.detectFormatOfBytes(imageBytes);
            String contentType = FormatRegistry.getMimeType(format);
            String extension = FormatRegistry.getExtension(format);
            byte[] data;
            switch (format) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 30:
                case 39:
                    data = imageBytes;
                    break;
                case 4:
                    // this format is converted before it is stored
                    extension = "pcz";
                    contentType = "image/x-pcz";
                    data = VmlUtil.wrapOfficeStream(imageBytes);
                    break;
                default:
                    throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
            }
            // The number comes from the context's counter for the image relationship type, so each
            // new image part gets the next number, e.g. /word/media/image3.{ext} after two earlier
            // images.
            partUri = StringUtils.format("/word/media/image{0}.{1}",
                    lookupStringId(getDocumentProperties().getImage()), extension);
            OpcPart part = new OpcPart(partUri, contentType);
            getPartFactory().getParts().add(part);
            part.getBox().writeBytes(data, 0, data.length);
            // The cache entry is written only after the part holds its data, and it is keyed by
            // the original bytes.
            context.writeCache(imageBytes, partUri);
        }
        return writer.getPart().getRelationships()
                .addRelationship(getDocumentProperties().getImage(), partUri, false);
    }

    @Override
    public String getShapeName(int shapeId) {
        if (shapeNamesById == null) {
            shapeNamesById = new IntObjectMap();
            Iterator iterator = getDocument().getChildNodes(18, true).iterator();
            while (iterator.hasNext()) {
                String name = ((ShapeElement) iterator.next()).getNameLocalized();
                // index the shapes whose names hold an id
                if (name.startsWith("_s")) {
                    // VmlUtil turns the name into the integer key. Names without the "_s" prefix
                    // are never indexed, so their shapes cannot be found by id.
                    shapeNamesById.put(VmlUtil.shapeIdFromName(name), name);
                }
            }
        }
        return (String) shapeNamesById.get(shapeId);
    }

    @Override
    public void reportWarning(int level, String message) {
        if (logger != null) {
            logger.handle(new WarningSource(level, 14, message));
        }
    }

    /**
     * True only while writeAlternateContent visits the fallback nodes. While it is set,
     * writeObjectOrPict and endObjectContainer skip the run properties and run flags they would
     * otherwise write.
     */
    private boolean inAlternateContent;

    /**
     * Walks the children in sibling order through getNextNode. Only each child's childText accepts
     * the visitor; the Group itself is never visited, and its section output is left to
     * writeParagraphProperties.
     */
    protected void writeChildren(ParentElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        for (AbstractNode current = node.firstChild(); current != null; current = current.getNextNode()) {

            // Every child must be a Group. currentParagraph is set before accept so
            // writeParagraphProperties can tell this group's last paragraph, which carries the
            // section properties, from the others.
            setCurrentNode((Group) current);
            currentParagraph = getCurrentNode().childText().getParagraph();
            getCurrentNode().childText().accept(this);
        }
    }


    @Override
    public void finishNotes(AttributeSet pageVars, boolean renderComplete) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (footnoteWriter != null) {
            footnoteWriter.writeNoteProperties(pageVars, renderComplete);
        }

        if (endnoteWriter != null) {
            endnoteWriter.writeNoteProperties(pageVars, renderComplete);
        }
    }

    /**
     * Saves the previous writer even when it is null, as on the first push in writeDocument, so
     * each popWriter restores exactly what was there. Every push must be paired with one pop.
     */
    void pushWriter(DocumentStyleWriter newWriter) {
        this.writerStack.push(this.writer);
        this.writer = newWriter;
    }

    /**
     * Writes an element whose only attribute is w:id; used for the comment reference and the
     * comment range markers.
     */
    void writeIdElement(String wElement, int idString) {
        writer.beginElement(wElement);
        writer.writeIntValue("w:id", idString);
        writer.closeElement(wElement);
    }

    @Override
    public int visit(RunElement runElement) throws IOException {
        OmmlWriter.writeMathElement(runElement, this);
        return 0;
    }

    /**
     * Opens w:p, which stays open until leave(ContentBlock). The rsidR value is kept on the writer
     * as its title value and then read back for the attribute. The attribute keys come from two
     * maps: the paragraph attributes for rsidR and rsidRPr, and the property map for rsidP.
     */
    @Override
    public int visit(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        writer.beginElement("w:p");
        writer.setTitleValue(ValueConverter.formatIntegerObject(paragraph.getAttributes().getRawValue(40)));
        writer.writeOptionalString("w:rsidR", writer.getTitleValue());
        writer.writeOptionalString("w:rsidRPr", ValueConverter.formatIntegerObject(paragraph.getAttributes().getRawValue(30)));
        writer.writeOptionalString("w:rsidP", ValueConverter.formatIntegerObject(paragraph.getPropertyMap().getRawValue(1580)));

        writeParagraphProperties(paragraph);

        return 0;
    }

    @Override
    public int visit(StyledElement row) throws IOException {

        writer.beginElement("w:tr");

        CellStyle current = (CellStyle) row.getProperties().copyAttributes();
        if (!row.isFirstInParent()) {
            // reduce to the properties that differ from the reference ones
            mergeCellProperties(row.childText().childText().getProperties(), current);
        }

        // Rows pass false as the first flag, where visit(Table) passes true for the table level.
        TablePropertiesWriter.writeTableLevel(current, false, false, this, getSectionIndex());

        return 0;
    }

    @Override
    public int visit(TextNode textRun) throws IOException {
        deferredVisitor.writeRun(textRun);
        return 0;
    }

    @Override
    public int visit(Shape shape) throws IOException {

        if (shape.isNamedGroup()) {
            writeHyperlinkFromField(shape);
        }

        if (shape.isTopLevel()) {
            writeObjectOrPict(shape);
        }

        VmlShapeWriter.writeShape(shape, writer, this);

        return 0;
    }

    @Override
    public int visit(ElementLink smartTag) {
        SmartTagWriter.writeSmartTag(smartTag, writer);
        return 0;
    }

    @Override
    public int visit(CharRun run) throws IOException {
        deferredVisitor.writeRun(run);
        return 0;
    }

    @Override
    public int visit(ContentControl sdtBlock) throws IOException {
        SdtWriter.writeContentControl(sdtBlock, this);
        return 0;
    }

    @Override
    public int visit(ExternalStyle externalStyle) {
        OpcPart docPart = getPartFactory()
                .createPart(null, getDocumentProperties().getOfficeDocument());
        String relid = docPart.getRelationships()
                .addRelationship(getDocumentProperties().getSubDocument(), UriUtils.escapeIfNeeded(externalStyle.getFileName()), true);
        writer.writeRelationship("w:subDoc", relid);

        return 0;
    }

    @Override
    public int visit(Table table) throws IOException {

        writer.beginElement("w:tbl");
        TablePropertiesWriter.writeTableLevel(table.childText().getProperties(), true, false, this, getSectionIndex());
        TableGridWriter.rebuildGrid(table);
        TableGridWriter.writeGrid(writer, table);


        return 0;
    }

    @Override
    public int visit(Scanner ptab) {
        writer.beginElement("w:r");
        writer.beginElement("w:ptab");

        writer.writeOptionalString("w:relativeTo", MathValues.relativeToName(ptab.getCount()));
        writer.writeOptionalString("w:alignment", MathValues.alignmentName(ptab.getDepth()));
        writer.writeOptionalString("w:leader", MathValues.leaderName(ptab.getLimit()));

        writer.closeElement("w:ptab");
        writer.closeElement("w:r");
        return 0;
    }

    @Override
    int visit(FieldBase moveRangeFrom) {
        writer.beginElement("w:moveFromRangeStart");
        writeRangeStartAttributes(moveRangeFrom);
        writer.closeElement("w:moveFromRangeStart");

        return 0;
    }


    @Override
    int visit(CountedNode moveRangeEnd) {
        writer.beginElement("w:moveFromRangeEnd");
        writer.writeIntValue("w:id", mapIdentifier(moveRangeEnd.getValue()));
        writer.closeElement("w:moveFromRangeEnd");
        return 0;
    }

    @Override
    public int visit(NamedNode bookmarkBegin) {

        int bookmarkid = bookmarkIds.get(bookmarkBegin.getName());
        if (StringIntHashMap.isNoEntryValue(bookmarkid)) {
            throw new IllegalStateException();
        }

        writer.beginElement("w:bookmarkEnd");
        writer.writeIntValue("w:id", bookmarkid);
        writer.closeElement("w:bookmarkEnd");

        return 0;
    }

    @Override
    public int visit(BookmarkStartNode bookmarkRangeStart) {

        int bookmarkid = nextId();
        bookmarkIds.add(bookmarkRangeStart.getName(), bookmarkid);

        writer.beginElement("w:bookmarkStart");
        writer.writeIntValue("w:id", bookmarkid);
        writer.writeAnyAttr("w:name", bookmarkRangeStart.getName());

        if (bookmarkRangeStart.isSet()) {
            writer.writeIntValue("w:colFirst", bookmarkRangeStart.getLevel());
            // The stored high bits are one past the last column. For example, level 1 and high
            // bits 4 give colFirst 1 and colLast 3.
            writer.writeIntValue("w:colLast", bookmarkRangeStart.getHighBits() - 1);
        }

        writer.closeElement("w:bookmarkStart");

        return 0;
    }

    @Override
    public int visit(CellElement cellFrom) throws IOException {
        writer.beginElement("w:tc");
        TableCellWriter.writeTableCell(cellFrom.getAttributes(), this);
        return 0;
    }

    /**
     * Built lazily by getShapeName; maps the id taken from a shape name to the full name.
     */
    private IntObjectMap shapeNamesById;

    @Override
    public int visit(Comment commentInline) throws IOException {

        int commentIndex = mapIdentifier(commentInline.getNumber());

        deferredVisitor.writeRunProperties(commentInline.getRunPropsRef(), commentInline.getRunPropsRef(), true);

        writeIdElement("w:commentReference", commentIndex);

        deferredVisitor.writeRunFlags(commentInline.getRunPropsRef());

        if (commentWriter == null) {
            commentWriter = new CommentWriter(this);
        }
        commentWriter.writeComment(commentInline, commentIndex);

        return 0;
    }

    @Override
    public int visit(RangeStart rangeEnd) {
        writeIdElement("w:commentRangeEnd", mapIdentifier(rangeEnd.getId()));
        return 0;
    }

    @Override
    public int visit(RangeEnd rangeStart) {
        writeIdElement("w:commentRangeStart", mapIdentifier(rangeStart.getId()));
        return 0;
    }

    @Override
    public int visit(FieldCode markup) {
        InlineMarkupWriter.writeStart(markup, writer);
        return 0;
    }

    @Override
    public int visit(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        deferredVisitor.writeRunProperties(frame.getRunProps(), frame, true);
        if (frame.getRunProps().getRelation() != null) {
            writeAlternateContent(frame);
        } else {
            writeShape(frame);
        }
        deferredVisitor.writeRunFlags(frame.getRunProps());
        return 0;
    }

    @Override
    public int visit(CounterNode permEnd) {
        writer.beginElement("w:permEnd");
        writer.writeIntValue("w:id", mapIdentifier(permEnd.getId()));
        writer.closeElement("w:permEnd");
        return 0;
    }

    @Override
    public int visit(EditableRangeStartNode permStart) {
        writer.beginElement("w:permStart");
        writer.writeIntValue("w:id", mapIdentifier(permStart.getId()));
        if (permStart.hasStyleFlag()) {
            writer.writeIntValue("w:colFirst", permStart.getStyleIndex());
            // The style id is one past the last column, so a style index of 0 and a style id of 2
            // give colFirst 0 and colLast 1.
            writer.writeIntValue("w:colLast", permStart.getStyleId() - 1);
        }
        writer.writeOptionalString("w:ed", permStart.getText5());
        writer.writeOptionalString("w:edGrp", ValueParsers.permissionLevelName(permStart.getPosition()));
        writer.closeElement("w:permStart");
        return 0;
    }

    @Override
    public int visit(FieldSeparatorMarker marker) throws IOException {
        writeFieldChar(marker);
        return 0;
    }

    @Override
    public int visit(FieldEndMarker marker) throws IOException {
        writeFieldChar(marker);
        return 0;
    }

    @Override
    public int visit(FieldStartMarker marker) throws IOException {
        writeFieldChar(marker);
        return 0;
    }

    @Override
    public int visit(NoteElement footnoteFrom) throws IOException {
        deferredVisitor.writeRunProperties(footnoteFrom.getRunPropsRef(), footnoteFrom, false);
        switch (footnoteFrom.getType()) {
            case 0:
                deferredVisitor.setNoteKind(0);
                footnoteWriter.writeNoteHeader(-1);
                break;
            case 1:
                deferredVisitor.setNoteKind(1);
                endnoteWriter.writeNoteHeader(-1);
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
        return 0;
    }

    @Override
    public int visit(FieldCollectionFlag shape) throws IOException {
        if (shape.isTopLevel()) {
            writeObjectOrPict(shape);
        }
        VmlShapeWriter.writeShape(shape, writer, this);
        return 0;
    }

    /**
     * Opens the container that endObjectContainer later closes with a plain endElement. Root
     * shapes of the OLE or foreign type get w:object and every other shape gets w:pict. Outside
     * alternate content, run properties are written first.
     */
    private void writeObjectOrPict(ShapeElement startElement) throws IOException {

        if (!inAlternateContent) {
            deferredVisitor.writeRunProperties(startElement.getUserDataRef(), startElement, false);
        }


        if (startElement.isRoot() && (startElement.isTypeOle() || startElement.isTypeForeign())) {
            writer.beginElement("w:object");
        } else {
            writer.beginElement("w:pict");
        }
    }

    /**
     * Prunes the current row's properties against the reference row, key by key in propertyOrder.
     * If the current row has no value and the reference value has a nonzero size, the current row
     * gets CellStyle's default value for that key. If both values are equal, including both null,
     * the key is removed. For example, reference size 4 and current none gives the default; both
     * equal to size 4 removes the key; different non-null values are kept. Every value under these
     * keys must be a BorderAttributes.
     */
    private static void mergeCellProperties(CellStyle firstRowAttributes, CellStyle currentAttributes)
            throws IOException {

        for (Integer attr : (Iterable<Integer>) CellStyle.propertyOrder.getKeys()) {
            int attribute = attr;

            BorderAttributes attrValue = (BorderAttributes) currentAttributes.getRawValue(attribute);
            BorderAttributes rowValue = (BorderAttributes) firstRowAttributes.getRawValue(attribute);

            if (attrValue == null && rowValue != null && rowValue.getSize() != 0) {
                currentAttributes.setValue(attribute, CellStyle.defaultValue(attribute));
            } else if (ObjectUtils.equalsNullSafe(attrValue, rowValue)) {
                currentAttributes.remove(attribute);
            }
        }
    }

    /**
     * Writes one text item in one of three forms. A single vertical tab becomes w:br. A single
     * private-use character becomes w:sym with the font and the four-digit formatted code.
     * Anything else, including an empty string, becomes a text element.
     */
    static void writeTextRun(ElementWriter writer, NoteElement textInput) throws IOException {

        boolean hasSingleCharacter = false;
        if (textInput.getText6().length() == 1) {
            char ch = textInput.getText6().charAt(0);
            if (ch == 0x0B) {
                // a vertical tab is written as a line break
                writer.writeValue("w:br", textInput.getText6());
                hasSingleCharacter = true;

            } else if (CharUtils.isPrivateUse(ch)) {

                writer.writeElementIfAny("w:sym",
                        "w:font", textInput.getTableHelper().getFontName(),
                        "w:char", Formats.formatIntFourDigits(ch));

                hasSingleCharacter = true;
            }
        }

        if (!hasSingleCharacter) {
            String wElement = "w:t";
            // isField is checked before isInstruction, so a node with both flags becomes
            // w:delText.
            if (textInput.isField()) {
                wElement = "w:delText";
            } else if (textInput.isInstruction()) {
                wElement = "w:instrText";
            }

            // xml:space="preserve" keeps leading and trailing spaces in the text as they are.
            writer.writeNonEmptyPairs(wElement, "xml:space", "preserve");
            writer.writeText(textInput.getText6());
            writer.endElement();
        }
    }

    private void writeTextInputField(DocumentSettings input) {
        // Each child is written only when its formatted value is non-empty; the text type is first
        // mapped to its name by MathValues.
        writer.beginElement("w:textInput");

        writer.writeStringIfNotEmpty("w:type", MathValues.textInputType(input.getTextType()));
        writer.writeStringIfNotEmpty("w:default", input.getDefaultText());
        writer.writeStringIfNotEmpty("w:maxLength", ValueCodec.formatInt(input.getMaxLength()));
        writer.writeStringIfNotEmpty("w:format", input.getTextFormat());

        writer.closeElement("w:textInput");
    }

    private void writeFieldChar(FieldCharRun fieldCharLabel) throws IOException {


        String fieldCharType = "end";
        // Index and TOC entry fields pass false for this flag to the run properties; every other
        // field passes true.
        boolean drawBackground =
                !FieldUtil.isIndexOrTocEntry(fieldCharLabel.getIndex3());

        deferredVisitor.writeRunProperties(fieldCharLabel.getRunProps(), fieldCharLabel, drawBackground);

        switch (fieldCharLabel.getNodeType()) {
            case (22): {
                fieldCharType = "begin";
                fieldStack.push("begin");
                ++fieldDepth;

            }
            break;
            case (23): {
                fieldCharType = "separate";
                fieldStack.pop();
                fieldStack.push("separate");
                --fieldDepth;
            }
            break;
            case (24): {

                String token = (String) fieldStack.pop();
                if ("begin".equals(token)) {
                    -- fieldDepth;
                    fieldCharType = "end";
                }

            }
            break;
            default:
                throw new IllegalStateException("Field delimiter expected.");
        }

        // Recomputed after every field character, so isInField reports whether any begin is still
        // waiting for its separator or end.
        inField = fieldDepth != 0;


        writer.writeNonEmptyPairs("w:fldChar", "w:fldCharType", fieldCharType);

        // Only field begins can carry w:fldLock and form-field data.
        if (fieldCharLabel.getNodeType() == 22) {
            writer.writeBoolIfTrue("w:fldLock", fieldCharLabel.isLocked());
        }

        writeFormFieldData(fieldCharLabel);

        writer.closeElement("w:fldChar");


        deferredVisitor.writeRunFlags(fieldCharLabel.getRunProps());

    }

    /**
     * Opens w:hyperlink and leaves it open until leave(Shape) calls endHyperlink. The relationship
     * and r:id are written only for a non-empty location. w:history is always "1".
     */
    private void writeHyperlinkStart(String contentLocation, String extraData2, String preferredReferrerPolicy, String characterSet) {
        writer.beginElement("w:hyperlink");
        if (Strings.isNotEmpty(contentLocation)) {
            String hrefTarget = hyperlinkRelationshipId(contentLocation);
            writer.writeOptionalString("r:id", hrefTarget);
        }

        writer.writeOptionalString("w:anchor", extraData2);
        writer.writeOptionalString("w:tgtFrame", preferredReferrerPolicy);
        writer.writeOptionalString("w:tooltip", characterSet);
        writer.writeOptionalString("w:history", "1");
    }

    /**
     * Writes nothing when the value is empty. Otherwise the type is autoText when the flag is true
     * and text when it is false.
     */
    private void writeTextProperty(String wElement, boolean defaultText, String textVal) {

        if (Strings.isNotEmpty(textVal)) {
            writer.beginElement(wElement);

            writer.writeAnyAttr("w:type", defaultText ? "autoText" : "text");
            writer.writeAnyAttr("w:val", textVal);

            writer.closeElement(wElement);
        }
    }


    /**
     * Maps each bookmark name to the id drawn at its start, for use by the end marker.
     */
    private StringIntHashMap bookmarkIds = new StringIntHashMap(false);
    /**
     * Holds the "begin" and "separate" tokens for the open fields.
     */
    private NodeStack fieldStack = new NodeStack();
    /**
     * Maps source ids to output ids for comments, comment ranges, permissions and move ranges.
     */
    private IntIntMap idMap = new IntIntMap();

    /**
     * The source stream is rewound before copying, so it is read from the start whatever its
     * current position. The new part's stream is rewound afterwards.
     */
    private void writeOleOoxmlPackage(ObjectPropertiesAccessor oleMetrics) throws IOException {
        OpcPart part = addEmbeddedObjectPart(oleMetrics, "ooxmlPackage", getDocumentProperties().getPackage());

        oleMetrics.getOleEmbedding().getBox().seek(0);
        Strings.copyStream(oleMetrics.getOleEmbedding().getBox(), part.getBox());
        part.getBox().seek(0);
    }

    /**
     * The prog id is formatted from the title and also chooses the extension. The part number
     * comes from the per-type counter, giving e.g. /word/embeddings/oleObject2{ext}. The part is
     * related from the current writer's part. As a side effect, r:id is written on the element
     * currently open, so callers must call this while o:OLEObject is open.
     */
    private OpcPart addEmbeddedObjectPart(ObjectPropertiesAccessor oleMetrics, String xoBase, String relationshipType) {
        String oleProgId = oleMetrics.getDataSourceValue().format(oleMetrics.getTitle());

        String oleExtension = MathValues.extensionFor(oleProgId);
        String ooPartUri = StringUtils.format("/word/embeddings/{0}{1}{2}",
                xoBase, lookupStringId(relationshipType), oleExtension);

        String[] idOut = {null};
        OpcPart part = getPartFactory().createPart(writer.getPart(), ooPartUri, oleProgId, relationshipType, idOut);
        String oleOoxmlPartRef = idOut[0];

        writer.writeOptionalString("r:id", oleOoxmlPartRef);
        return part;
    }

    /**
     * Closes the w:object or w:pict opened by writeObjectOrPict. Outside alternate content it also
     * writes the run flags that pair with that method's run properties.
     */
    private void endObjectContainer(ShapeElement startElement) {

        writer.endElement();

        if (!inAlternateContent) {
            deferredVisitor.writeRunFlags(startElement.getUserDataRef());
        }

    }

    /**
     * w:sizeAuto replaces w:size when isSizeAuto; w:checked is written only when hasChecked holds.
     */
    private void writeCheckBoxField(DocumentSettings field) {
        writer.beginElement("w:checkBox");

        if (field.isSizeAuto()) {
            writer.writeEmptyFlag("w:sizeAuto");
        } else {
            writer.writeStringIfNotEmpty("w:size", Formats.formatInt(field.getCheckBoxSize()));
        }

        // w:default is always written; only w:checked depends on hasChecked.
        writer.writeOnOff("w:default", field.isDefaultChecked());


        if (field.hasChecked()) {
            writer.writeOnOff("w:checked", field.isChecked());
        }

        writer.closeElement("w:checkBox");

    }

    /**
     * The shape is written once under mc:Choice, and the child nodes of the fallback content are visited
     * again under mc:Fallback. The caller has already opened a run scope, so fallback nodes are
     * visited with inAlternateContent set and open none of their own. The three endStartTag calls
     * close Choice, then Fallback, then AlternateContent.
     */
    private void writeAlternateContent(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        writer.beginElement("mc:AlternateContent");

        writer.beginElement("mc:Choice");

        // The relation's label becomes the Requires attribute of the choice.
        writer.writeOptionalString("Requires", frame.getRunProps().getRelation().getLabel());

        writeShape(frame);

        writer.endElement();

        writer.beginElement("mc:Fallback");

        // fallback shapes do not open run scopes of their own
        inAlternateContent = true;

        // The fallback children are visited by this same visitor, so they write into the current
        // writer between the Fallback tags.
        Iterator iterator = frame.getRunProps().getRelation().getContent().getChildNodes().iterator();
        while (iterator.hasNext()) {
            ((AbstractNode) iterator.next()).accept(this);
        }

        inAlternateContent = false;

        writer.endElement();

        writer.endElement();
    }

    /**
     * Returns early unless this is a field begin of a form-field type with a run and options. The
     * type switch runs after w:ffData is already open, so an unknown type stops the export in the
     * middle of the element.
     */
    private void writeFormFieldData(FieldCharRun fieldCharLabel) throws IOException {

        if (fieldCharLabel.getNodeType() != 22 || !FieldUtil.isFormField(fieldCharLabel.getIndex3())) {
            return;
        }

        FormInput formInput = ((FieldStartMarker) fieldCharLabel).getRun();
        if (formInput == null || formInput.getOptions() == null) {
            return;
        }

        writer.beginElement("w:ffData");

        // Each form-field attribute comes from the run's getter with the matching position, as
        // written here; w:enabled and w:calcOnExit are always written.
        writer.writeStringValue("w:name", formInput.getValueText());
        writer.writeOnOff("w:enabled", formInput.isChecked());
        writer.writeOnOff("w:calcOnExit", formInput.isMultiple());
        writer.writeStringIfNotEmpty("w:entryMacro", formInput.getDefaultText());
        writer.writeStringIfNotEmpty("w:exitMacro", formInput.getLocalName());
        // The help and status texts are written as autoText unless the read-only or required flag
        // is set, respectively.
        writeTextProperty("w:helpText", !formInput.isReadOnly(), formInput.getName());
        writeTextProperty("w:statusText", !formInput.isRequired(), formInput.getPlaceholder());

        switch (fieldCharLabel.getIndex3()) {
            case 70:
                writeTextInputField(formInput.getField());
                break;
            case 71:
                writeCheckBoxField(formInput.getField());
                break;
            case 83:
                writeDropDownList(formInput.getField());
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }


        writer.closeElement("w:ffData");
    }

    /**
     * The first time a source value is seen it draws the next id from the shared counter, and
     * later lookups return that same id. For example, with the counter at 3, source value 5 maps
     * to 3, a later marker with value 5 also gets 3, and the next new value gets 4. Because the
     * counter is shared with bookmarks, ids stay unique across all these kinds.
     */
    private int mapIdentifier(int value) {

        int mapped = idMap.get(value);
        if (IntIntMap.isMissing(mapped)) {
            mapped = nextId();
            idMap.add(value, mapped);
        }

        return mapped;
    }

    /**
     * Opens w:pPr at most once and closes it at most once. ParagraphWriter reports whether it
     * opened the element, and RunPropertiesWriter is told through !exists whether it must open it
     * itself; the two results are combined. The group's paragraph may then force the element open
     * to hold section properties.
     */
    private void writeParagraphProperties(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // check paragraph properties
        boolean exists = ParagraphWriter
                .writeParagraphContent(paragraph.getPropertyMap(), this);

        // check run properties
        exists = RunPropertiesWriter
                .writeRunPropertiesIfAny(paragraph.getAttributes(), paragraph, !exists, this) || exists;


        if (paragraph == currentParagraph) {
            // the section properties go into the last paragraph unless the node is the last child

            if (!currentNode.isLastChild()) {

                if (!exists) {
                    exists = true;
                    writer.beginElement("w:pPr");
                }

                SectionPropertiesWriter.write(currentNode, this);
            }

        }

        if (exists) {
            writer.closeElement("w:pPr");
        }
    }

    /**
     * Runs from leave(Shape) after the shape element is closed. Shape type -2 writes an OLE
     * object, 201 writes an ActiveX control, and every other type writes nothing.
     */
    private void writeEmbeddedObject(Shape shapeInlineFrom) throws IOException {
        switch (shapeInlineFrom.getShapeType()) {
            case -2:
                writeOleObject(shapeInlineFrom);
                break;
            case 201:
                writeActiveXControl(shapeInlineFrom);
                break;
            default:
                break;
        }
    }

    /**
     * The date is written from getProps whether or not it has a value. colLast is one less than
     * the depth, e.g. depth 3 gives colLast 2.
     */
    private void writeRangeStartAttributes(FieldBase moveRangeFrom) {
        writer.writeIntValue("w:id", mapIdentifier(moveRangeFrom.getIndex()));
        writer.writeOptionalString("w:author", moveRangeFrom.getName());
        writer.writeAnyAttr("w:date", moveRangeFrom.getProps());
        writer.writeOptionalString("w:name", moveRangeFrom.getTitle());

        if (moveRangeFrom.isMarked()) {
            writer.writeIntValue("w:colFirst", moveRangeFrom.getLevel());
            writer.writeIntValue("w:colLast", moveRangeFrom.getDepth() - 1);
        }
    }

    private void writeDropDownList(DocumentSettings input) {

        writer.beginElement("w:ddList");

        // A default of 0 is not written.
        if (input.getDropDownDefault() != 0) {
            writer.writeIntAttr("w:default", input.getDropDownDefault());
        }

        if (input.hasSelectedIndex()) {
            writer.writeIntAttr("w:result", input.getSelectedIndex());
        }

        for (String entry : (Iterable<String>) input.getDropDownItems()) {
            // An empty entry raises a warning, and writeStringIfNotEmpty then drops it, so the
            // list keeps only non-empty entries in their original order.
            if (!Strings.isNotEmpty(entry)) {
                reportWarning(16711680, "Empty value is not allowed inside DropDown ListEntry, and will be ignored");
            }

            writer.writeStringIfNotEmpty("w:listEntry", entry);
        }

        writer.closeElement("w:ddList");
    }

    private void writeShape(GraphicFrame frame) throws IOException {
        // A new DocxDrawingWriter is created for each drawing.
        new DocxDrawingWriter().write(frame, this);
    }

    /**
     * The control part is numbered from the per-type counter for the control relationship, e.g.
     * /word/activeX/activeX1.xml, and related from the current part. A shape with group info
     * copies its stored OLE data into the part and is named after the data's class name. Otherwise
     * writeActiveXPart generates the XML part and a binary part.
     */
    private void writeActiveXControl(Shape shape) throws IOException {

        writer.beginElement("w:control");

        int activeXIndex = lookupStringId(getDocumentProperties().getControl());

        String[] idOut = {null};
        OpcPart activeXPropertiesPart = getPartFactory().createPart(writer.getPart(),
                StringUtils.format("/word/activeX/activeX{0}.xml", activeXIndex),
                "application/vnd.ms-office.activeX+xml", getDocumentProperties().getControl(), idOut);

        String ref = idOut[0];

        String activeXRef;
        if (shape.hasGroupInfo()) {
            activeXRef = encodePartData(shape, activeXPropertiesPart);
        } else {
            activeXRef = writeActiveXPart(shape, activeXPropertiesPart, activeXIndex);
        }


        writer.writeOptionalString("r:id", ref);
        writer.writeAnyAttr("w:name", activeXRef);
        writer.writeAnyAttr("w:shapeid", VmlUtil.toEscapedName(shape));

        writer.closeElement("w:control");
    }

    /**
     * Rewinds the source before the copy so the whole stream goes into the part, then returns the
     * stored class name.
     */
    private static String encodePartData(Shape binShape, OpcPart part) throws IOException {

        OleEmbedding oleData = binShape.getGeometry().getOleEmbedding();

        oleData.getBox().seek(0);

        Strings.copyStream(oleData.getBox(), part.getBox());

        String oleShapeProgId = oleData.getClassName();
        return oleShapeProgId;
    }


    /**
     * Builds a small XML part that points through the fixed id rId1 to a binary part named
     * activeX{n}.bin with the same n. It then creates that binary part under the XML part and
     * writes the class id store into it.
     */
    private String writeActiveXPart(Shape xobj, OpcPart vmlPart, int actXId) throws IOException {

        ClassIdStore classId = new ClassIdStore(xobj
                .getGeometry().getObjectInfo().getBox());

        // relationship to the binary part
        vmlPart.getRelationships().addRelationship("rId1",
                getDocumentProperties().getActiveXControlBinary(),
                StringUtils.format("activeX{0}.bin", actXId),
                false);

        // write the xml part
        String targetId = classId.getClassId().toString().toUpperCase();
        // The class id is upper-cased and the namespace URIs come from the context's counters.
        String partDef = StringUtils.format(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ax:ocx ax:classid=\"{{{0}}}\" ax:persistence=\"persistStorage\" r:id=\"rId1\" xmlns:ax=\"{1}\" xmlns:r=\"{2}\"/>",
                targetId, getMediaContext().getActiveXUri(), getMediaContext().getRelationshipsUri());

        // Encoded as UTF-8 to match the encoding declared in the XML text.
        byte[] data = TextEncoding.getUtf8Encoding().getBytes(partDef);

        vmlPart.getBox().writeBytes(data, 0, data.length);

        // write binary part
        OpcPart binaryPart = getPartFactory().createPart(vmlPart,
                StringUtils.format("/word/activeX/activeX{0}.bin", actXId),
                "application/vnd.ms-office.activeX", getDocumentProperties().getActiveXControlBinary());

        classId.writeTo(binaryPart.getBox());

        // The binary part's stream is left rewound after writing.
        binaryPart.getBox().seek(0);

        return new NameProperty(classId.getRoot()).b();
    }

    /**
     * Linked objects (hasDescription) get Type "Link" and a relationship to the description, with
     * "!" and the alternative text appended when that has text, as in "file!item". Embedded
     * objects write an oleObject part when getObjectInfo is set, else a package when getOleEmbedding
     * is set, else no data part.
     */
    private void writeOleObject(Shape input) throws IOException {


        ObjectPropertiesAccessor oleMetrics = input.getGeometry();
        writer.beginElement("o:OLEObject");

        // The Link or Embed choice made here also decides which branch below runs.
        writer.writeOptionalString("Type", oleMetrics.hasDescription() ? "Link" : "Embed");

        writer.writeOptionalString("ProgID", oleMetrics.getTitle());

        writer.writeOptionalString("ShapeID", VmlUtil.toFieldValue(input));

        // An object is shown as an icon when isHidden is true and as content otherwise.
        writer.writeOptionalString("DrawAspect", oleMetrics.isHidden() ? "Icon" : "Content");

        if (oleMetrics.hasDescription()) {

            String target = Strings.isNotEmpty(oleMetrics.getAlternativeText())
                    ? StringUtils.format("{0}!{1}", oleMetrics.getDescription(), oleMetrics.getAlternativeText())
                    : oleMetrics.getDescription();

            String extDataRef = getOleRelationshipId(target);
            writer.writeOptionalString("r:id", extDataRef);

            writer.writeOptionalString("UpdateMode", oleMetrics.isVisible() ? "Always" : "OnCall");

            writer.writeValue("o:LinkType", VmlEnums.formatExportFormat(oleMetrics.getColumnCount()));

            writer.writeFlagIfTrue("o:LockedField", oleMetrics.isLocked());
            // The field codes are the fixed switch "\f " followed by the row count, e.g. "\f 0".
            writer.writeValue("o:FieldCodes", "\\f " + oleMetrics.getRowCount());

        } else {
            // ObjectID is written only for embedded objects.
            writer.writeOptionalString("ObjectID", oleMetrics.getDataSourceValue().levelLabel());

            if (oleMetrics.getObjectInfo() != null) {

                writeOleEmbedding(oleMetrics);

            } else if (oleMetrics.getOleEmbedding() != null) {

                writeOleOoxmlPackage(oleMetrics);
            }
        }


        writer.closeElement("o:OLEObject");
    }

    private void writeOleEmbedding(ObjectPropertiesAccessor oleMetrics) throws IOException {
        // The object info's stream is written into a new oleObject part; addEmbeddedObjectPart
        // also writes the r:id for it.
        OpcPart part = addEmbeddedObjectPart(oleMetrics, "oleObject", getDocumentProperties().getOleObject());

        new ClassIdStore(oleMetrics.getObjectInfo().getBox()).writeTo(part.getBox());
    }

    /**
     * Maps four shape properties to the hyperlink's location, anchor, target frame and tooltip.
     */
    private void writeHyperlinkFromField(Shape hyperlinkField) {
        String contentLocation = hyperlinkField.getTextLeftName();
        String combinedAnchorName = hyperlinkField.getTextRightName();
        String preferredReferrerPolicy = hyperlinkField.getFormula();
        String characterSet = hyperlinkField.getNameU();

        writeHyperlinkStart(contentLocation, combinedAnchorName, preferredReferrerPolicy, characterSet);
    }

    /**
     * Closes the w:hyperlink opened by writeHyperlinkStart; called only from leave(Shape).
     */
    private void endHyperlink() {
        writer.closeElement("w:hyperlink");
    }

    @Override
    public int leave(RunElement runElement) throws IOException {
        OmmlWriter.writeEmptyPair(runElement, this);
        return 0;
    }

    @Override
    public int leave(ContentBlock paragraph) {
        writer.closeElement("w:p");
        return 0;
    }

    @Override
    public int leave(StyledElement row) {

        writer.closeElement("w:tr");
        return 0;
    }

    @Override
    public int leave(Shape shape) throws IOException {


        if (!shape.isTypeNone() && shape.hasChildNodes()) {
            writer.closeElement("w:txbxContent");
            writer.closeElement("v:textbox");
        }

        VmlShapeWriter.writeWrap(shape, writer);

        writer.endElement();

        if (shape.isTypeSpecial()) {
            writeEmbeddedObject(shape);
        }

        if (shape.isTopLevel()) {
            endObjectContainer(shape);
        }


        if (shape.isNamedGroup()) {
            endHyperlink();
        }

        return 0;
    }

    @Override
    public int leave(ElementLink smartTag) {
        SmartTagWriter.closeSmartTag(smartTag, writer);
        return 0;
    }

    @Override
    public int leave(ContentControl sdtBlock) {
        SdtWriter.writeEmptyProperties(writer);

        return 0;
    }

    @Override
    public int leave(Table table) {
        writer.closeElement("w:tbl");
        return 0;
    }

    @Override
    int leave(FieldBase moveRangeFrom) {
        writer.beginElement("w:moveToRangeStart");
        writeRangeStartAttributes(moveRangeFrom);
        writer.closeElement("w:moveToRangeStart");

        return 0;
    }


    @Override
    int leave(CountedNode moveRangeEnd) {
        writer.beginElement("w:moveToRangeEnd");
        writer.writeIntValue("w:id", mapIdentifier(moveRangeEnd.getValue()));
        writer.closeElement("w:moveToRangeEnd");
        return 0;
    }

    @Override
    public int leave(CellElement cellFrom) {

        writer.closeElement("w:tc");
        return 0;
    }

    @Override
    public int leave(Comment commentInline) {

        commentWriter.endComment();

        return 0;
    }

    @Override
    public int leave(FieldCode markup) {
        InlineMarkupWriter.writeEnd(writer);
        return 0;
    }

    /**
     * The local writer is the note writer; XML goes through this.writer. w:customMarkFollows is
     * written when hasCustomMark() is false, and that same case writes the note's text as a run
     * after the reference. The scope opened in visit(NoteElement) is closed last.
     */
    @Override
    public int leave(NoteElement footnoteFrom) throws IOException {
        String noteElement;
        NoteWriter writer;

        switch (footnoteFrom.getType()) {
            case 0: {
                writer = footnoteWriter;
                noteElement = "w:footnoteReference";

            }
            break;
            case 1: {
                writer = endnoteWriter;
                noteElement = "w:endnoteReference";
            }
            break;
            default:
                throw new IllegalStateException("Unknown footnote type.");

        }

        // The note id is drawn here, on leave, after the note writer wrote the header in
        // visit(NoteElement).
        int noteId = writer.nextNoteId();

        this.writer.beginElement(noteElement);
        // The attribute is written only when hasCustomMark() is false.
        this.writer.writeBoolIfTrue("w:customMarkFollows", !footnoteFrom.hasCustomMark());
        this.writer.writeIntValue("w:id", noteId);
        this.writer.closeElement(noteElement);

        if (!footnoteFrom.hasCustomMark()) {
            writeTextRun(this.writer, footnoteFrom);
        }

        deferredVisitor.writeRunFlags(footnoteFrom.getRunPropsRef());
        return 0;
    }

    @Override
    public int leave(FieldCollectionFlag shape) {

        VmlShapeWriter.writeWrap(shape, writer);
        writer.closeElement("v:group");

        if (shape.isTopLevel()) {
            endObjectContainer(shape);
        }

        return 0;
    }


    /**
     * Advances the context's counter for the given key on every call, so two images in a row get
     * consecutive numbers.
     */
    int lookupStringId(String contentType) {
        return this.context.nextCount(contentType);
    }

    @Override
    public String lookupNumberFormat(int listId) {
        return this.numberingLookup.getStyleId(listId);
    }


    /**
     * Runs with the main part's writer current, between the font table and the numbering part.
     */
    protected abstract void writePartBody() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * The relationship is added from the current writer's part, so a link in a header lands in
     * that header's relationships. Fragment-only names such as "#top" get the flag false; all
     * other names get true.
     */
    String hyperlinkRelationshipId(String name) {


        String rel = getDocumentProperties().getHyperlink();

        final boolean isFragmentOnly = UriUtils.isFragmentOnly(name);
        return writer.getPart().getRelationships()
                .addRelationship(rel, name, !isFragmentOnly);
    }


    /**
     * Creates the note writers before the body is visited, because the note visit methods need
     * them. Settings, web settings and the font table are written before the main writer is
     * pushed. Numbering, styles, remaining comments and notes follow the body. The final pop
     * restores the writer that was current before the call, which is null on a first run.
     */
    void writeDocument() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        mainPart = createMainPart();

        if (getSettings().drawBackground) {
            this.footnoteWriter = new NoteWriter(0, this);
        }

        if (getSettings().drawForeground) {
            this.endnoteWriter = new NoteWriter(1, this);
        }

        DocxSettingsWriter.writeSettings(this);

        WebSettingsWriter.writeWebSettings(this, getSettings().isPrinting);

        DocxFontTableWriter.write(this);

        pushWriter(new DocumentStyleWriter(mainPart, this.getSectionProperties().getOutputEncoding(), getSectionIndex()));

        writePartBody();

        NumberingWriter.writeNumbering(this);

        DocxStylesWriter.writeStylesPart(this);

        if (commentWriter != null) {
            commentWriter.writeRemaining();
        }

        if (footnoteWriter != null) {
            footnoteWriter.finish();
        }

        if (endnoteWriter != null) {
            endnoteWriter.finish();
        }

        popWriter();
    }

    void setCurrentNode(Group currentNode) {
        this.currentNode = currentNode;
    }

    @Override
    public void writeHeaderFooter(StyleReferenceField headerFooterFrom) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String partUri;
        String contentType;

        String element;
        String referenceElement;

        if (headerFooterFrom.isHeader()) {
            // Part names are relative, e.g. header1.xml, and the relationship comes from the main
            // part through addPartWriter.
            partUri = StringUtils.format("header{0}.xml", nextHeaderNumber());
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml";
            element = "w:hdr";
            referenceElement = "w:headerReference";
        } else {
            partUri = StringUtils.format("footer{0}.xml", nextFooterNumber());

            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
            element = "w:ftr";
            referenceElement = "w:footerReference";
        }

        if (headerFooterFrom.getSection().isRoot() || !headerFooterFrom.isLinked()) {

            String relationship = headerFooterFrom.isHeader() ? getDocumentProperties().getHeader()
                    : getDocumentProperties().getFooter();

            String[] idOut = {null};
            DocumentStyleWriter headerFooterPart = addPartWriter(partUri, contentType, relationship, idOut);
            String rel = idOut[0];

            headerFooterPart.writeDocumentRoot(element);

            pushWriter(headerFooterPart);
            headerFooterFrom.accept(this);
            popWriter();
            headerFooterPart.close();

            ElementWriter mainSection = currentWriter();
            mainSection.beginElement(referenceElement);

            mainSection.writeAnyAttr("w:type", LayoutOptionMapper.toHeaderFooterType(headerFooterFrom.getType(), true));
            mainSection.writeAnyAttr("r:id", rel);
            mainSection.endElement();
        }


    }

    @Override
    public String getRelationAttribute() {
        return "r:id";
    }

    String getOleRelationshipId(String target) {
        return writer.getPart().getRelationships()
                .addRelationship(getDocumentProperties().getOleObject(), target, true);
    }

    @Override
    public String getHrefAttribute() {
        return "r:href";
    }

    @Override
    public ArrayList getRelationships() {
        return writer.getItems();
    }

    @Override
    public SaveContext getSettings() {
        return context.getContext();
    }

    @Override
    public ElementWriter currentWriterOf() {
        return writer;
    }

    @Override
    public boolean isRootContext() {
        return true;
    }

    @Override
    public boolean isInsideShape() {
        return isRootContext();
    }

    @Override
    public DocumentBase getDocument() {
        return this.document;
    }

    @Override
    public int nextId() {
        return idCounter++;
    }

    /**
     * Holds the writers that were replaced by pushWriter, most recent on top.
     */
    private NodeStack writerStack = new NodeStack();

    void popWriter() {
        this.writer = (DocumentStyleWriter) writerStack.pop();
    }

    DocumentStyleWriter currentWriter() {
        return writer;
    }

    OpcPart getMainPart() {
        return mainPart;
    }

    boolean isInField() {
        return inField;
    }

    private boolean inField;

    Group getCurrentNode() {
        return currentNode;
    }

    OpcPackage getPartFactory() {
        return this.context.getPartStore();
    }

    DocumentSaveOptions getSectionProperties() {
        // The settings' page info must be a DocumentSaveOptions, otherwise the cast fails.
        return (DocumentSaveOptions) getSettings().pageInfo;
    }

    RelationshipUris getDocumentProperties() {
        return this.context.getDocProps();
    }

    Namespaces getMediaContext() {
        return this.context.getCounters();
    }

    int getSectionIndex() {
        // Combines the mode flags of the context's document with the save options; the result is
        // passed to every DocumentStyleWriter this class creates.
        return ModeFlags.combineLevels(context.getDocument().getModeFlags(),
                getSectionProperties());
    }
}
