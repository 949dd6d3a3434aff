/*
 * Serializes a document tree to RTF as a visitor: map() builds the shared StyleContext, then the
 * document's accept() drives paired visit and leave callbacks that write control words through the
 * context's RtfBuilder. Body content goes first into an in-memory ByteArrayBuffer. When
 * leave(Document2) runs, the builder's sink moves to the caller's output and the header groups are
 * written. The buffered body is then copied after them, followed by latent styles and the closing
 * brace. Comments, notes and shapes with text boxes save the current RtfTableRowWriter on
 * stateStack and restore it on leave, while every field start marker is pushed on nodeStack and
 * popped at its end marker, so these callbacks must arrive in matched pairs.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.CaseAwareTreeMap;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.StringBuilderUtil;
import app.chart.TemplateCheck;
import app.chart.FontNameMapper;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Acts as the Mapper through map() and as the Serializer through serializeField and
 * deserializeField; most callbacks write nothing when the inherited isInside() is true, and only
 * the Body and FormInput visits can return 1.
 */
class RtfWriter extends DrawingVisitor implements Mapper, Serializer
{
    /**
     * Built in map(); every helper reaches the builder, the document and the sub-writers through
     * it, so no callback may run before map().
     */
    private StyleContext context;
    /**
     * Collects the body during the walk; leave(Document2) copies it into docBuffer only after the
     * header has been flushed there.
     */
    private ByteArrayBuffer buffer;
    /**
     * The caller's output from the SaveContext; the builder writes here only from leave(Document2)
     * on.
     */
    private DataStream docBuffer;
    /**
     * Writes a group's section properties each time a Group is visited.
     */
    private SectionWriter tableState;
    /**
     * The row and cell writer for the story being written; its depth feeds \intbl and \itap, and
     * it is swapped out while a nested story is written.
     */
    private RtfTableRowWriter cellState;
    /**
     * Holds the outer row writers; each push in visit(Comment), visit(NoteElement) or visit(Shape)
     * with text boxes is undone by the pop in the matching leave.
     */
    private NodeStack stateStack;
    /**
     * Copied from the last visited group's cache visibility and passed to headerFooterName when a
     * header or footer group opens.
     */
    private boolean pendingBreak;
    /**
     * While true, text nodes are appended to textBuffer instead of being written; set at an index
     * 56 start marker and cleared at the separator that writes the linked object.
     */
    private boolean inFieldResult;
    /**
     * Text gathered for a linked object; emptied with setLength(0) once it has been written.
     */
    private StringBuilder textBuffer;
    /**
     * Cleared at each Group visit so that only the first Body visit after a group can return 1.
     */
    private boolean firstFlag;
    /**
     * The latest index 4 or 9 start marker seen outside isInside(); the entry writers rebuild the
     * field from it up to the end marker.
     */
    private FieldStartMarker fieldContext;
    /**
     * Nesting count of math runs: 0 outside math, so \mmath opens only for the outermost run and
     * writeCell adds \mr properties only when it is above 0.
     */
    private int mathDepth;
    /**
     * Taken from the SaveContext; when null, reportError drops the warning.
     */
    private ElementHandler errorSink;
    /**
     * Filled on the first call to getFieldContext and reused afterwards.
     */
    private NodeCollector fieldSerializer;
    /**
     * Stack of field start markers; because every start is pushed and every end pops one, an end
     * marker without a start would fail in restoreFormatting.
     */
    private NodeStack nodeStack;
    
    /**
     * Only nodeStack is created here; the rest of the state is built in map(), so nodeStack is not
     * reset by a later map() on the same instance.
     */
    RtfWriter() {
        nodeStack = new NodeStack();
    }
    
    /**
     * Runs in map() before the walk, so the adjusted style values are in place before any style is
     * written.
     */
    private void adjustCellBorders() throws IOException {
        for (final DocumentStyle style : context.getDocument().getSections()) {
            // A paragraph style based on no style gets its font size and complex-script size (190,
            // 350) as it resolves them, from the document defaults, set on itself: an RTF reader's
            // \plain resets both to 24 (RtfControlHandler.resetDefaults), not to those defaults.
            if (style.getStyleType() == 1) {
                if (style.getBasedOnIndex() == 4095) {
                    style.getListFormat().setFontSize(style.getListFormat().getFontSizeValue());
                    style.getListFormat().setSpacing(style.getListFormat().getFontSizeOffset());
                }
            }
        }
    }
    
    /**
     * Ends a table row: a nested row goes inside a \*\nesttableprops destination ending in
     * \nestrow, an outer row inside a plain group ending in \row, and in both the row-end
     * properties from cellState come before the cell paragraph's run properties.
     */
    private void writeTableRow(final StyledElement row, final TextStyle props) throws IOException {
        if (cellState.isNested()) {
            getWriter().writeGroupText("\\*\\nesttableprops");
            cellState.endRowIfNeeded(row);
            context.getBodyWriter().writeContent(props, true);
            getWriter().writeIfValid("\\nestrow");
            getWriter().endGroup();
        }
        else {
            // The property value is looked up in the document's lists and written 1-based after a
            // \pard, so the third list gives \ipgp3 and a value not in the lists gives \ipgp0.
            if (row.getProperties().hasProperty(5015)) {
                final int listIndex = (int)row.getProperties().getProperty(5015);
                getWriter().writeIfValid("\\pard");
                getWriter().writeControlWord("\\ipgp", 1 + context.getDocument().getLists().indexOf(listIndex));
            }
            getWriter().openGroup();
            cellState.endRowIfNeeded(row);
            context.getBodyWriter().writeContent(props, true);
            getWriter().writeIfValid("\\row");
            getWriter().closeGroup();
        }
    }
    
    /**
     * Opens a \mr math-run group and leaves it open; writeCell closes it with endGroup after the
     * text, under the same mathDepth test.
     */
    private void writeVerticalMerge(final TextStyle props) throws IOException {
        getWriter().writeGroupText("\\mr");
        getWriter().writeControlFlag("\\mnor", props.getNormal());
        getWriter().writeControlWord("\\mscr", props.getScript());
        getWriter().writeControlWord("\\msty", props.getStyleCode());
        if (props.getMathBorder() != null) {
            MathElementWriter.writeBreak(props.getMathBorder(), getWriter());
        }
    }
    
    /**
     * Writes one run as its own group: run formatting, then the math-run wrapper when inside math,
     * then the escaped text; mathDepth is not changed in between, so the \mr group opened here
     * always closes before the run group does.
     */
    private void writeCell(final TextStyle props, final String text) throws IOException {
        getWriter().newlineIfEnabled();
        getWriter().openGroup();
        context.getBodyWriter().writeRun(props);
        if (mathDepth > 0) {
            writeVerticalMerge(props);
        }
        getWriter().writeEscapedText(text);
        if (mathDepth > 0) {
            getWriter().endGroup();
        }
        getWriter().closeGroup();
    }
    
    /**
     * Each attribute is its own \xmlattr group holding the namespace index, the name and the
     * value.
     */
    private void writeXmlAttr(final XmlAttribute attr) throws IOException {
        getWriter().writeGroupText("\\xmlattr");
        this.writeIndexedValue("\\xmlattrns", attr.getUri());
        getWriter().writeGroupString("\\xmlattrname", attr.getName());
        getWriter().writeGroupString("\\xmlattrvalue", attr.getValue());
        getWriter().endGroup();
    }
    
    /**
     * An empty URI gives index 0; any other URI takes its number from headerTable, the same table
     * writeXmlNamespaces emits as \xmlnstbl, so element and table indices agree.
     */
    private void writeIndexedValue(final String keyword, final String uri) throws IOException {
        final int index = TemplateCheck.isNotEmpty(uri) ? ((Integer) context.getRenderState().headerTable.get(uri)).intValue() : 0;
        getWriter().writeControlWord(keyword, index);
    }
    
    /**
     * Writes a \*\xmlopen group for a smart tag or custom XML element and closes it here; the
     * matching \*\xmlclose is written later by writeXmlClose. Only serializeField passes
     * withKeyword true, adding the markup-level keyword for the kind, and a non-empty placeholder
     * becomes an extra attribute named placeholder with an empty URI, so its namespace index is 0.
     */
    private void writeXmlElement(final String namespaceUri, final boolean withKeyword, final int kind, final String tag, final String value, final String placeholder, final XmlAttributeMap attributes) throws IOException {
        if (!this.isInside()) {
            getWriter().writeGroupText("\\*\\xmlopen");
            this.writeIndexedValue("\\xmlns", namespaceUri);
            if (withKeyword) {
                getWriter().writeIfValid(RtfKeywords.markupLevelName(kind));
            }
            getWriter().writeGroupString(tag, value);
            for (final XmlAttribute attr : (Iterable<XmlAttribute>) attributes) {
                this.writeXmlAttr(attr);
            }
            if (TemplateCheck.isNotEmpty(placeholder)) {
                this.writeXmlAttr(new XmlAttribute("placeholder", "", placeholder));
            }
            getWriter().endGroup();
        }
    }
    
    // Walks from a field marker toward the matching start or end and reports whether a separator with formatting lies between.
    private static boolean isInsideField(final AbstractNode node) {
        final boolean trueValue = true;
        final boolean falseValue = false;
        if (node.getNodeType() != 22 && node.getNodeType() != 23 && node.getNodeType() != 24) {
            return falseValue;
        }
        // A type 24 node walks backward with previousNode() and stops at type 22; types 22 and 23
        // walk forward with nextNode() and stop at type 24. A type 23 start returns at once from
        // its own formatting, and reaching a null neighbour or the stop type first gives false.
        int walkBack = (node.getNodeType() == 24) ? 1 : 0;
        for (AbstractNode current = node; current != null; current = ((walkBack != 0) ? current.previousNode() : current.nextNode())) {
            if (current.getNodeType() == ((walkBack != 0) ? 22 : 24)) {
                break;
            }
            if (current.getNodeType() == 23) {
                // Only the first type 23 node met decides: true when it has formatting, false when
                // it has none.
                return ((FieldSeparatorMarker) current).getFormatting() == null ? false : trueValue;
            }
        }
        return falseValue;
    }
    
    /**
     * Writes nothing when the table is empty; otherwise each entry becomes a group holding \xmlns
     * with its index, followed by the escaped URI.
     */
    private void writeXmlNamespaces() throws IOException {
        final CaseAwareTreeMap namespaces = context.getRenderState().headerTable;
        if (namespaces.size() != 0) {
            getWriter().newlineIfEnabled();
            getWriter().writeGroupText("\\*\\xmlnstbl");
            for (final Map.Entry entry : (Iterable<Map.Entry>) namespaces) {
                getWriter().openGroup();
                final int value = (int)entry.getValue();
                getWriter().writeControlWord("\\xmlns", value);
                final String key = (String)entry.getKey();
                getWriter().writeEscapedText(key);
                getWriter().closeGroup();
            }
            getWriter().endGroup();
            getWriter().newlineIfEnabled();
        }
    }
    
    /**
     * Pops the start marker pushed in visit(FieldStartMarker). When the field began in another
     * paragraph or group than it ends in, the end's paragraph and group are visited again, so
     * their \pard and section properties are written once more after the field: a field from
     * paragraph A to paragraph B re-visits B.
     */
    private void restoreFormatting(final FieldEndMarker source) throws IOException {
        final FieldStartMarker startMarker = (FieldStartMarker)nodeStack.pop();
        final ContentBlock startPara = (ContentBlock)startMarker.getAncestorByType(8);
        final ContentBlock endPara = (ContentBlock)source.getAncestorByType(8);
        if (startPara != endPara) {
            this.visit(endPara);
        }
        final Group startGroup = (Group)startMarker.getAncestorByType(2);
        final Group endGroup = (Group)source.getAncestorByType(2);
        if (startGroup != endGroup) {
            this.visit(endGroup);
        }
    }
    
    /**
     * Written only when a background shape exists, into the header during leave(Document2).
     */
    private void writeBackground() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final Shape background = context.getDocument().getBackgroundShape();
        if (background != null) {
            getWriter().newlineIfEnabled();
            getWriter().writeGroupText("\\*\\background");
            context.getShapeWriter().writeShapeWithResult(background);
            getWriter().endGroup();
            getWriter().newlineIfEnabled();
        }
    }
    
    /**
     * After the paragraph mark, a paragraph for which isInlineOwner() is true also closes the row:
     * its grandparent is taken as the row and its own attributes as the row-end run properties.
     */
    private void writeTableRowEnd(final ContentBlock para) throws IOException {
        this.writeCellEnd(para);
        if (para.isInlineOwner()) {
            this.writeTableRow((StyledElement)para.getParentNodeOrAncestor().getParentNodeOrAncestor(), para.buildAttributes(0));
        }
        getWriter().newlineIfEnabled();
    }
    
    /**
     * Runs at the end of an index 9 field after exit(). The field is rebuilt from fieldContext to
     * this end marker and written as \tcn when the item is enabled, \tc otherwise; \tcl appears
     * only for a count other than 1, so a count of 3 gives \tcl3 and 1 gives nothing.
     */
    private void writeTocEntry(final FieldEndMarker source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!this.isInside()) {
            final Field field = VisitorFactory.runVisitor(fieldContext, null, source);
            final ParsedItem item = new ParsedItem((NumberedListField)field);
            final String keyword = item.isEnabled() ? "\\tcn" : "\\tc";
            getWriter().writeGroupText(keyword);
            // This visitor is handed to the field's style, so the entry text is written inside the
            // \tc group before the switches that follow.
            item.getStyle().replaceText(this, new ObjectTable(item.getStyle(), true), 1);
            if (item.getCount() != 1) {
                getWriter().writeControlWord("\\tcl", item.getCount());
            }
            if (TemplateCheck.isNotEmpty(item.getName())) {
                // Only the first character of the name is written, as the \tcf value.
                getWriter().writeControlWord("\\tcf", item.getName().charAt(0));
            }
            if (TemplateCheck.isNotEmpty(item.getArguments())) {
                getWriter().writeEscapedText(item.getArguments());
            }
            getWriter().endGroup();
        }
    }
    
    /**
     * Counts are kept on the context, so they accumulate across the document; type 0 adds a
     * footnote, type 1 an endnote, and any other type throws.
     */
    private void countFootnote(final NoteElement note) {
        switch (note.getType()) {
            case 0: {
                context.setFootnoteCount(context.getFootnoteCount() + 1);
                break;
            }
            case 1: {
                context.setEndnoteCount(context.getEndnoteCount() + 1);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }
    }
    
    /**
     * Each entry becomes a \*\docvar group with the key and the value in two sub-groups; the
     * leading and trailing newlines appear only when there is at least one entry.
     */
    private void writeDocVars() throws IOException {
        if (context.getDocument().getPageBackground().size() > 0) {
            getWriter().newlineIfEnabled();
        }
        for (final Map.Entry entry : context.getDocument().getPageBackground()) {
            getWriter().writeGroupText("\\*\\docvar");
            getWriter().openGroup();
            getWriter().writeEscapedText(entry.getKey().toString());
            getWriter().closeGroup();
            getWriter().openGroup();
            getWriter().writeEscapedText(entry.getValue().toString());
            getWriter().closeGroup();
            getWriter().endGroup();
        }
        if (context.getDocument().getPageBackground().size() > 0) {
            getWriter().newlineIfEnabled();
        }
    }
    
    /**
     * Writes the paragraph mark in its own group with the paragraph's run properties, and nothing
     * for paragraphs in comments or footnotes. A root-owner paragraph ends with \nestcell when
     * nested or \cell otherwise; a first list item ends with \par when last in its section and
     * \sect otherwise; any other paragraph ends with \par.
     */
    private void writeCellEnd(final ContentBlock para) throws IOException {
        if (!para.isInComment() && !para.isInFootnote()) {
            getWriter().openGroup();
            context.getBodyWriter().writeContent(para.buildAttributes(0), true);
            if (para.isRootOwner()) {
                if (cellState.isNested()) {
                    getWriter().writeIfValid("\\nestcell");
                    // The \nonesttables group gives readers that skip nested tables a plain \par
                    // in place of \nestcell.
                    getWriter().writeGroupText("\\nonesttables");
                    getWriter().writeRawText("\\par");
                    getWriter().endGroup();
                }
                else {
                    getWriter().writeIfValid("\\cell");
                }
            }
            else if (para.isFirstListItem()) {
                getWriter().writeIfValid(para.isLastInSection() ? "\\par" : "\\sect");
            }
            else {
                getWriter().writeIfValid("\\par");
            }
            getWriter().closeGroup();
        }
    }
    
    /**
     * Runs at the end of an index 4 field after exit(), writing an \xe group: \bxe and \ixe for
     * bold and italic, the font name's first character as \xef, the \txe and \rxe parts as
     * unescaped text, and \yxe as a control string.
     */
    private void writeIndexEntry(final FieldEndMarker source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!this.isInside()) {
            final Field field = VisitorFactory.runVisitor(fieldContext, null, source);
            final ConfigSnapshot snapshot = new ConfigSnapshot((FieldCodeReader)field);
            getWriter().writeGroupText("\\xe");
            snapshot.getStyle().replaceText(this, new ObjectTable(snapshot.getStyle(), true), 1);
            if (snapshot.isBold()) {
                getWriter().writeIfValid("\\bxe");
            }
            if (snapshot.isItalic()) {
                getWriter().writeIfValid("\\ixe");
            }
            if (TemplateCheck.isNotEmpty(snapshot.getFontName())) {
                getWriter().writeControlWord("\\xef", snapshot.getFontName().charAt(0));
            }
            if (TemplateCheck.isNotEmpty(snapshot.getTarget())) {
                getWriter().writeGroupText("\\txe");
                getWriter().writeRawText(snapshot.getTarget());
                getWriter().endGroup();
            }
            if (TemplateCheck.isNotEmpty(snapshot.getLink())) {
                getWriter().writeGroupText("\\rxe");
                getWriter().writeRawText(snapshot.getLink());
                getWriter().endGroup();
            }
            if (TemplateCheck.isNotEmpty(snapshot.getAnchor())) {
                getWriter().writeControlString("\\yxe", snapshot.getAnchor());
            }
            getWriter().endGroup();
        }
    }
    
    /**
     * Writes the \listtext group with the list label a reader shows for numbering: plain paragraph
     * state, the level's style and paragraph properties, the label's run properties, then the
     * label text.
     */
    private void writeListText(final ContentBlock para) throws IOException {
        getWriter().writeGroupText("\\listtext");
        getWriter().writeIfValid("\\pard");
        getWriter().writeIfValid("\\plain");
        final ListLevelFormat listFormat = para.getCharFormat().getListLevel();
        // \s is written only when styleIndex is not 4095, the same value adjustCellBorders tests
        // as a based-on index.
        if (listFormat.styleIndex != 4095) {
            getWriter().writeControlWord("\\s", listFormat.styleIndex);
        }
        context.getPagesWriter().writeProperties(listFormat.getParagraphProps(), false, false);
        context.getBodyWriter().writeContent(para.getTableFormat().buildLabelProperties(true), true);
        getWriter().writeEscapedText(para.getTableFormat().getLabelText());
        // A value of 0 appends a tab after the label, 1 a space, and any other value nothing.
        switch (listFormat.getIndentTwips()) {
            case 0: {
                getWriter().writeEscapedText(SpecialChars.tab);
                break;
            }
            case 1: {
                getWriter().writeEscapedText(SpecialChars.space);
                break;
            }
            default:
                break;
        }
        getWriter().endGroup();
    }
    
    /**
     * Starts a fresh RtfTableRowWriter for the nested story, so rows opened inside it do not touch
     * the outer writer; popFormatState must run once for each call.
     */
    private void pushFormatState() {
        stateStack.push(cellState);
        cellState = new RtfTableRowWriter(context);
    }
    
    private void popFormatState() {
        cellState = (RtfTableRowWriter)stateStack.pop();
    }
    
    /**
     * Walks the whole document on the first call and keeps the collector, so every later call
     * returns the same collected result.
     */
    private HandlerList getFieldContext() {
        if (fieldSerializer == null) {
            fieldSerializer = new NodeCollector(true);
            fieldSerializer.walkNode((AbstractNode)context.getDocument());
        }
        return fieldSerializer.getCollected();
    }
    
    private void writeXmlClose() throws IOException {
        if (!this.isInside()) {
            getWriter().writeGroupText("\\*\\xmlclose");
            getWriter().endGroup();
        }
    }
    
    private RtfBuilder getWriter() {
        return context.getBuilder();
    }
    
    @Override
    public int visit(final RunElement math) throws IOException {
        if (mathDepth == 0) {
            getWriter().writeGroupText("\\mmath");
        }
        ++mathDepth;
        MathElementWriter.writeMath(math, context);
        return 0;
    }
    
    @Override
    public int visit(final ContentBlock para) throws IOException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
            cellState.flushPending();
            NodeWalker.visitChildren(para, this);
            getWriter().writeIfValid("\\pard");
            getWriter().writeIfValid("\\plain");
            getWriter().writeControlFlag("\\intbl", cellState.getDepth() > 0);
            getWriter().writeControlWord("\\itap", cellState.getDepth());
            final ParagraphProperties paraProps = para.buildProperties(2);
            context.getPagesWriter().writeProperties(paraProps, true, false);
            final TextStyle runStyle = para.getDefaultStyle().buildRunProps(0);
            context.getBodyWriter().writeContent(runStyle, true);
            if (para.hasTableFormat()) {
                this.writeListText(para);
            }
        }
        return 0;
    }
    
    @Override
    public int visit(final StyledElement row) throws IOException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
            // The row writer records the row when it starts; its end is written from the last
            // paragraph's mark through writeTableRowEnd.
            cellState.startRow(row);
        }
        return 0;
    }
    
    @Override
    public int visit(final TextNode text) throws IOException {
        if (!this.isInside()) {
            // While a linked-object field is open, text is gathered for writeLinkedObject instead
            // of being written as a run.
            if (inFieldResult) {
                StringBuilderUtil.appendNonNull(textBuffer, text.getText());
            }
            else {
                this.writeCell(text.loadRunAt(1), text.getText());
            }
        }
        return 0;
    }
    
    @Override
    public int visit(final Group group) throws IOException {
        if (!this.isInside()) {
            // Resetting firstFlag lets the first Body after this group return 1 in visit(Body).
            firstFlag = false;
            getWriter().newlineIfEnabled();
            tableState.writeSection(group.getState());
            getWriter().newlineIfEnabled();
            // Kept for the header and footer groups that may follow in this group.
            pendingBreak = group.getCache().isVisible();
        }
        return 0;
    }
    
    @Override
    public int visit(final Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!this.isInside()) {
            // When property 780 is set, a \mmathPict group opens here and leave(Shape) closes two
            // groups for it.
            if (shape.getPropertiesRef().hasProperty(780)) {
                getWriter().writeGroupText("\\mmathPict");
            }
            getWriter().newlineIfEnabled();
            context.getShapeWriter().writeShape((ShapeElement)shape);
            // Shapes with a story get their own cell state until leave pops it.
            if (shape.hasTextBoxes()) {
                this.pushFormatState();
            }
        }
        return 0;
    }
    
    @Override
    public int visit(final ElementLink link) throws IOException {
        // A smart tag is written without a markup keyword or placeholder; leave(ElementLink)
        // writes the matching \xmlclose.
        this.writeXmlElement(link.getUri(), false, 0, "\\factoidname", link.childText(), null, link.getSettings());
        return 0;
    }
    
    @Override
    public int visit(final CharRun marker) throws IOException {
        if (!this.isInside()) {
            // Takes the run at index 0, where TextNode takes index 1.
            this.writeCell(marker.loadRunAt(0), marker.getText());
        }
        return 0;
    }
    
    @Override
    public int visit(final ContentControl control) throws IOException {
        // Sends a warning with code 255, then returns what the base visitor returns for this node.
        this.reportError(255, "StructuredDocumentTags are not supported by RTF format.");
        return super.visit(control);
    }
    
    @Override
    public int visit(final ExternalStyle style) throws IOException {
        // The file name is added only when absent, and the written number is the list size
        // afterward: first names A then B give \subdocument1 then \subdocument2.
        ListUtils.addIfAbsent(context.getItems(), style.getFileName());
        getWriter().writeControlWord("\\subdocument", context.getItems().size());
        return 0;
    }
    
    @Override
    public int visit(final Table table) throws IOException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
            // The region opened here is closed by cellState.endBlock() in leave(Table).
            cellState.enterRegion(table);
        }
        return 0;
    }
    
    @Override
    public int visit(final Scanner scanner) throws IOException {
        // The group name comes from the limit and the keyword inside it from depth and count.
        getWriter().writeGroupText(RtfValues.tabAlignName(scanner.getLimit()));
        getWriter().writeIfValid(RtfValues.tabKeyword(scanner.getDepth(), scanner.getCount()));
        getWriter().endGroup();
        return 0;
    }
    
    @Override
    public int visit(final Body wrapper) {
        int result = 0;
        if (!firstFlag) {
            firstFlag = true;
            if (!wrapper.isLastChild()) {
                result = 1;
            }
        }
        return result;
    }
    
    @Override
    int visit(final FieldBase field) throws IOException {
        // The same move writer runs at leave with 1, so 0 marks the opening side.
        RtfMoveWriter.writeFieldMove(context, field, 0);
        return 0;
    }
    
    @Override
    int visit(final CountedNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RtfMoveWriter.writeTextMove(context, node, 0);
        return 0;
    }
    
    @Override
    public int visit(final NamedNode end) throws IOException {
        if (!this.isInside()) {
            getWriter().writeGroupText("\\*\\bkmkend");
            getWriter().writeEscapedText(end.getName());
            getWriter().endGroup();
            getWriter().newlineIfEnabled();
        }
        return 0;
    }
    
    @Override
    public int visit(final BookmarkStartNode start) throws IOException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
            getWriter().writeGroupText("\\*\\bkmkstart");
            // Column bounds \bkmkcolf and \bkmkcoll are written only when isSet() is true.
            if (start.isSet()) {
                getWriter().writeControlWord("\\bkmkcolf", start.getLevel());
                getWriter().writeControlWord("\\bkmkcoll", start.getHighBits());
            }
            getWriter().writeEscapedText(start.getName());
            getWriter().endGroup();
        }
        return 0;
    }
    
    @Override
    public int visit(final Comment note) throws IOException {
        if (!this.isInside()) {
            this.pushFormatState();
            getWriter().newlineIfEnabled();
            getWriter().writeGroupString("\\*\\atnid", note.getInitials());
            getWriter().writeGroupString("\\*\\atnauthor", note.getAuthorName());
            getWriter().writeIfValid("\\chatn");
            getWriter().writeGroupText("\\*\\annotation");
            if (note.isResolved()) {
                getWriter().writeGroupControl("\\*\\atnref", note.getNumber());
            }
            getWriter().writeGroupString("\\*\\atndate", Integer.toString(DateBitPacker.packDate(note.getStatus())));
        }
        return 0;
    }
    
    @Override
    public int visit(final RangeStart rangeStart) throws IOException {
        if (!this.isInside()) {
            getWriter().writeGroupControl("\\*\\atrfend", rangeStart.getIndex());
        }
        return 0;
    }
    
    @Override
    public int visit(final RangeEnd rangeEnd) throws IOException {
        if (!this.isInside()) {
            getWriter().writeGroupControl("\\*\\atrfstart", rangeEnd.getIndex());
        }
        return 0;
    }
    
    @Override
    public int visit(final FieldCode code) throws IOException {
        // Only kind 1 is written as an XML element; leave(FieldCode) uses the same test to write
        // the close.
        if (code.getKind() == 1) {
            this.serializeField(code);
        }
        return 0;
    }
    
    @Override
    public int visit(final Document2 ctx) {
        // Runs before any child is visited, so z-order is set before shapes are written.
        context.getShapeWriter().assignAllZOrder(context);
        return 0;
    }
    
    @Override
    public int visit(final CounterNode counter) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Protection ranges close here and open in visit(EditableRangeStartNode), both through
        // ProtectionWriter.
        ProtectionWriter.writeProtectionEnd(context, counter);
        return 0;
    }
    
    @Override
    public int visit(final EditableRangeStartNode result) throws IOException {
        ProtectionWriter.writeProtectionStart(context, result);
        return 0;
    }
    
    @Override
    public int visit(final FieldEndMarker end) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final boolean enabled = true;
        if (end.getIndex3() == 67) {
            context.setTrailing(false);
        }
        switch (end.getIndex3()) {
            case 4: {
                this.exit();
                this.writeIndexEntry(end);
                getWriter().closeGroup();
                break;
            }
            case 9: {
                this.exit();
                this.writeTocEntry(end);
                getWriter().closeGroup();
                break;
            }
            case 56: {
                // An index 56 field whose separator has formatting was gathered as a linked
                // object, so its object group is closed in place of a field group.
                if (isInsideField((AbstractNode)end)) {
                    RtfObjectWriter.closeObjectGroup(context);
                    break;
                }
                // The argument is isFlag() || isInTable(): either one true passes true to
                // endFieldGroup.
                context.getFieldWriter().endFieldGroup(!end.isFlag() && !end.isInTable() ? false : enabled);
                break;
            }
            default: {
                context.getFieldWriter().endFieldGroup(!end.isFlag() && !end.isInTable() ? false : enabled);
                break;
            }
        }
        this.restoreFormatting(end);
        return 0;
    }
    
    @Override
    public int visit(final FieldSeparatorMarker separator) throws IOException {
        if (separator.getIndex3() == 67) {
            context.setTrailing(true);
        }
        getWriter().newlineIfEnabled();
        // For reference fields, a non-empty result text is written as a \*\datafield group holding
        // the text's bytes as a lowercased string.
        if (FieldUtil.isReferenceField(separator.getIndex3())) {
            final String text = FieldUtil.findResultText(separator, this.getFieldContext());
            if (TemplateCheck.isNotEmpty(text)) {
                final String bytesText = TemplateCheck.bytesToString(DocumentBytes.toBytes(text));
                getWriter().writeGroupString("\\*\\datafield", bytesText.toLowerCase());
            }
        }
        // The second half holds whenever the first does, so this branch runs for index 56 only
        // when isInsideField finds formatting; the gathered text becomes a linked object,
        // gathering stops and the buffer empties, while every other field ends its form-field
        // part.
        if (separator.getIndex3() == 56 && (separator.getIndex3() != 56 || isInsideField((AbstractNode)separator))) {
            RtfObjectWriter.writeLinkedObject(context, textBuffer.toString(), separator.getFormatting());
            inFieldResult = false;
            textBuffer.setLength(0);
        }
        else {
            context.getFieldWriter().endFormField();
        }
        return 0;
    }
    
    @Override
    public int visit(final FieldStartMarker marker) throws IOException {
        nodeStack.push(marker);
        getWriter().newlineIfEnabled();
        switch (marker.getIndex3()) {
            // Indexes 4 and 9 open a run group whose style has property 130 set to false, then
            // call enter() so the field content is held back until the end marker writes the
            // entry.
            case 4:
            case 9: {
                final TextStyle runStyle = marker.readRecord(0);
                getWriter().openGroup();
                runStyle.setProperty(130, BoolExpr.FALSE);
                context.getBodyWriter().writeRun(runStyle);
                if (!this.isInside()) {
                    fieldContext = marker;
                }
                this.enter();
                break;
            }
            case 56: {
                // With a formatted separator, the field's text is gathered in textBuffer instead
                // of opening a field group.
                if (isInsideField((AbstractNode)marker)) {
                    inFieldResult = true;
                    break;
                }
                context.getFieldWriter().beginField(marker.isLocked(), marker.isDirty());
                break;
            }
            default: {
                context.getFieldWriter().beginField(marker.isLocked(), marker.isDirty());
                break;
            }
        }
        return 0;
    }
    
    @Override
    public int visit(final NoteElement note) throws IOException {
        this.pushFormatState();
        this.countFootnote(note);
        getWriter().newlineIfEnabled();
        getWriter().openGroup();
        context.getBodyWriter().writeContent(note.loadRunAt(0), true);
        if (note.hasCustomMark()) {
            getWriter().writeIfValid("\\chftn");
        }
        else {
            final char charAt = note.getText6().charAt(0);
            final String text = FontNameMapper.isPrivateUse(charAt) ? FontNameMapper.fromPrivateUse(Character.toString(charAt)) : Character.toString(charAt);
            getWriter().writeEscapedText(text);
        }
        getWriter().writeGroupText("\\footnote");
        getWriter().writeControlFlag("\\ftnalt", note.getType() == 1);
        return 0;
    }
    
    @Override
    public int visit(final FormInput formInput) throws IOException {
        int result = 0;
        if (!this.isInside()) {
            if (FieldUtil.isFormField(formInput.getFormType())) {
                getWriter().newlineIfEnabled();
                context.getFieldWriter().writeFormField(formInput);
            }
            else {
                result = 1;
            }
        }
        return result;
    }
    
    @Override
    public int visit(final FieldCollectionFlag source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
            context.getShapeWriter().writeShape(source);
        }
        return 0;
    }
    
    @Override
    public int visit(final StyleReferenceField field) throws IOException {
        context.setInHeader(true);
        getWriter().newlineIfEnabled();
        getWriter().writeGroupText(RtfKeywords.headerFooterName(field.getKind(), pendingBreak));
        return 0;
    }
    
    @Override
    public ContentType map(final SaveContext state) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        state.prepare();
        state.levelAll();
        errorSink = state.pageInfo.getOutline();
        docBuffer = state.output;
        buffer = new ByteArrayBuffer();
        context = new StyleContext(state, this, new BufferedStyleWriter(buffer));
        tableState = new SectionWriter(context);
        cellState = new RtfTableRowWriter(context);
        stateStack = new NodeStack();
        inFieldResult = false;
        textBuffer = new StringBuilder();
        this.adjustCellBorders();
        context.getDocument().accept(this);
        return new ContentType("application/rtf");
    }
    
    /**
     * Every warning carries the fixed value 13 beside the caller's code.
     */
    void reportError(final int code, final String message) {
        if (errorSink != null) {
            errorSink.handle(new WarningSource(code, 13, message));
        }
    }
    
    @Override
    public int leave(final RunElement math) throws IOException {
        MathElementWriter.endBlock(this.getWriter());
        --mathDepth;
        return 0;
    }
    
    @Override
    public int leave(final ContentBlock para) throws IOException {
        if (!this.isInside()) {
            NodeWalker.visitChildrenReverse(para, this);
            this.writeTableRowEnd(para);
        }
        return 0;
    }
    
    @Override
    public int leave(final StyledElement row) throws IOException {
        if (!this.isInside()) {
            getWriter().newlineIfEnabled();
        }
        return 0;
    }
    
    @Override
    public int leave(final Group group) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!this.isInside()) {
            // The group's child text is visited on leaving only when it is not the last child.
            if (!group.childText().isLastChild()) {
                group.childText().accept(this);
            }
            getWriter().newlineIfEnabled();
        }
        return 0;
    }
    
    @Override
    public int leave(final Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!this.isInside()) {
            if (shape.hasTextBoxes()) {
                this.popFormatState();
            }
            context.getShapeWriter().writeDrawingFrame(shape);
            getWriter().newlineIfEnabled();
            if (shape.getPropertiesRef().hasProperty(780)) {
                getWriter().endGroup();
                getWriter().endGroup();
            }
        }
        return 0;
    }
    
    @Override
    public int leave(final ElementLink link) throws IOException {
        this.writeXmlClose();
        return 0;
    }
    
    @Override
    public int leave(final Table table) throws IOException {
        if (!this.isInside()) {
            cellState.endBlock();
            getWriter().newlineIfEnabled();
        }
        return 0;
    }
    
    @Override
    int leave(final FieldBase field) throws IOException {
        RtfMoveWriter.writeFieldMove(context, field, 1);
        return 0;
    }
    
    @Override
    int leave(final CountedNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RtfMoveWriter.writeTextMove(context, node, 1);
        return 0;
    }
    
    @Override
    public int leave(final Comment note) throws IOException {
        if (!this.isInside()) {
            getWriter().endGroup();
            getWriter().newlineIfEnabled();
            this.popFormatState();
        }
        return 0;
    }
    
    @Override
    public int leave(final FieldCode code) throws IOException {
        if (code.getKind() == 1) {
            this.writeXmlClose();
        }
        return 0;
    }
    
    @Override
    public int leave(final Document2 ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        getWriter().flush();
        getWriter().setSink(new BufferedStyleWriter(docBuffer));
        getWriter().openGroup();
        RtfDocumentWriter.writeDocument(context);
        DocPropsWriter.write(context);
        this.writeXmlNamespaces();
        RtfSettingsWriter.writeSettings(context, errorSink);
        this.writeBackground();
        this.writeDocVars();
        getWriter().flush();
        buffer.writeTo(docBuffer);
        LatentStylesWriter.writeLatentStyles(context);
        getWriter().closeGroup();
        getWriter().flush();
        return 0;
    }
    
    @Override
    public int leave(final NoteElement note) throws IOException {
        getWriter().endGroup();
        if (!note.hasCustomMark()) {
            getWriter().writeEscapedText(note.getText6().substring(1, note.getText6().length() - 1 + 1));
        }
        getWriter().closeGroup();
        getWriter().newlineIfEnabled();
        this.popFormatState();
        return 0;
    }
    
    @Override
    public int leave(final FieldCollectionFlag source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!this.isInside()) {
            context.getShapeWriter().writeDrawingFrame(source);
            getWriter().newlineIfEnabled();
        }
        return 0;
    }
    
    @Override
    public int leave(final StyleReferenceField field) throws IOException {
        context.setInHeader(false);
        getWriter().endGroup();
        getWriter().newlineIfEnabled();
        return 0;
    }
    
    @Override
    public void serializeField(final FieldCode code) throws IOException {
        this.writeXmlElement(code.getUri(), true, code.getKind(), "\\xmlname", code.childText(), code.getPlaceholder(), code.getProperties());
    }
    
    @Override
    public void deserializeField(final FieldCode code) throws IOException {
        getWriter().writeGroupText("\\*\\xmlclose");
        getWriter().endGroup();
    }
}
