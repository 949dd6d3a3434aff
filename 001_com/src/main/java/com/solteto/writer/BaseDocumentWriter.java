package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.Casts;
import app.chart.CompoundFile;
import app.chart.OpcPart;
import app.chart.ImageProbe;
import app.chart.IndexMap;
import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.OleContainer;
import app.chart.Relationship;
import app.chart.ResizeSpec;
import app.chart.Strings;

/**
 * Shared machinery for parsing WordprocessingML parts and reassembling them
 * into a {@link Document2} model.
 */
abstract class BaseDocumentWriter extends AbstractDocumentConverter implements PartResourceProvider {

    private RelationshipUris viewSettings;
    private NoteParser sectionBuilder;
    private CellNode headerFooterSet;
    private NodeStack stateStack = new NodeStack();
    private IntObjectMap bookmarks = new IntObjectMap();
    /** The abstract numberings read so far, by abstractNumId. */
    private IntObjectMap numberingRegistry = new IntObjectMap();
    private ArrayList altChunks = new ArrayList<>();
    private app.chart.OpcPackage documentModel;
    private OpcPart mainPart;
    private SettingsXmlReader currentStory;

    protected BaseDocumentWriter(app.chart.OpcPackage documentModel, OpcPart mainPart, DocumentBase document,
            LoadContext template, ModeFlags flags) {
        super(document, template, 10, flags);
        this.documentModel = documentModel;
        this.mainPart = mainPart;
        this.currentStory = new SettingsXmlReader(this.mainPart, template.getShapeSink(), 10, flags);
    }

    private void applyAltChunks() throws IOException {
        if (altChunks.size() > 0) {
            for (int e = 0; e < altChunks.size(); ++e) {
                AltChunkContext altChunk = (AltChunkContext) altChunks.get(e);
                Document2 doc = altChunk.getStream();
                ContentBlock para = altChunk.getChunk();
                AbstractNode srcFmt = altChunk.getStyle();
                int group = altChunk.getIndex();
                boolean textOnly = altChunk.isNested();
                if (doc.getNodeGroup().getCount() > 1) {
                    insertHeadersFooters(doc, para, group);
                }
                if (textOnly) {
                    insertContentReplacing(doc, para, srcFmt, group);
                } else {
                    insertContent(doc, para, group);
                }
                if (doc.getNodeGroup().getCount() > 1) {
                    insertFooters(doc, para, group);
                }
                para.removeFromParent();
                reportWarning(255, 10, "The altChunk is replaced with its content.");
            }
            altChunks.clear();
        }
    }

    private void runDeferredTasks() throws IOException {
        Iterator tasks = commentRanges.iterator();
        while (tasks.hasNext()) {
            Table table = (Table) tasks.next();
            table.buildLayout();
        }
    }

    private static void insertContent(Document2 doc, ContentBlock para, int group) throws IOException {
        NodeRangeImporter.importRange(
                new BookmarkRange(doc.getFirstSection().getBody().getFirstChild(),
                        doc.getLastSection().getBody().getLastChild()),
                (AbstractNode) para, (NodeAdjuster) new DelegatingCodec(doc, para.getDocument(), group), (Codec) null,
                false, false);
    }

    private static void insertContentReplacing(Document2 doc, ContentBlock para, AbstractNode fontSource, int group)
            throws IOException {
        ContentBlock marker = (ContentBlock) Casts.cast(para.getPreviousNode(), ContentBlock.class);
        insertContent(doc, para, 0);
        if (marker != null) {
            marker.getParagraphFormat().clearProperties();
            ContentBlock next = (ContentBlock) Casts.cast(marker.getNextNode(), ContentBlock.class);
            if (next != null) {
                while (next.hasChildren()) {
                    marker.moveChild(next.getLastChild(), fontSource);
                }
                next.removeFromParent();
            }
        }
    }

    private static void mergeStyles(StyleReferenceList source, Group target, DocumentCopier copier, boolean replaceProperties)
            throws IOException {
        for (StyleReferenceField style : (Iterable<StyleReferenceField>) source) {
            StyleReferenceField copy = (StyleReferenceField) copier.copy(style, true);
            StyleReferenceField existing = target.getSettings().findByCode(style.getType());
            if (existing != null) {
                if (replaceProperties) {
                    existing.clearChildren();
                    copier.copyChildren(style, existing);
                } else {
                    existing.appendChild(new ContentBlock(existing.getDocument()));
                    while (copy.hasChildren()) {
                        existing.appendChild(copy.getFirstChild());
                    }
                }
            } else {
                target.getSettings().addNode(copy);
            }
        }
    }

    private void configureHeadingStyle(ListLevelFormat level, String text, int label, int indent, int hanging) {
        level.setTextTabPosition(0);
        level.setNumberTextChecked(text);
        TabStops tabs = new TabStops();
        tabs.addTabStop(new TabStop(label * 20, 6, 0));
        level.getParagraphProps().setHandler(tabs);
        level.getParagraphProps().setAlign(indent);
        level.getParagraphProps().setAnchor(hanging);
    }

    private static boolean isEmbeddedBinary(OpcPart htmlPart) {
        boolean checked = false;
        if (htmlPart != null) {
            checked = "application/octet-stream".equals(htmlPart.getContentType());
            if (!checked) {
                checked = htmlPart.getStream().getLength() != 0L;
            }
        }
        return checked;
    }

    private DocPart resolveBookmark(DocPart part) {
        GraphicFrame picture = (GraphicFrame) Casts.cast(part, GraphicFrame.class);
        // A frame kept with its mc:AlternateContent (a linkedTxbx choice; DocxRunReader) is linked
        // through its fallback shape, the one that formats without DrawingML write.
        return picture != null && picture.getRunProps().getRelation() != null
                ? (DocPart) picture.getRunProps().getRelation().getContent().getFirstChild()
                : part;
    }

    private static void insertHeadersFooters(Document2 doc, ContentBlock para, int group) throws IOException {
        DocumentCopier mergeContext = new DocumentCopier(doc, para.getDocument(), group);
        Group section = (Group) para.getAncestor(2);
        if (doc.getFirstSection().getSettings().getCount() > 0) {
            mergeStyles(doc.getFirstSection().getSettings(), section, mergeContext, true);
        }
        if (doc.getNodeGroup().getCount() > 1 && section.getNextNode() != null) {
            DocumentCopier recyclingContext = new DocumentCopier(para.getDocument(), doc, group);
            Group recycledSource = (Group) section.getNextNode();
            for (Group next : (Iterable<Group>) doc.getNodeGroup()) {
                if (!next.isRoot() && !next.isLastChild()) {
                    mergeStyles(recycledSource.getSettings(), next, recyclingContext, false);
                }
            }
        }
    }

    private void ensureNumberingDefinition(int index) throws IOException {
        if (headerFooterSet == null) {
            int setIndex = getDocument().getStyles().nextDefinitionId();
            headerFooterSet = new CellNode(getDocument(), setIndex, 2, setIndex);
            getDocument().getStyles().addDefinition(headerFooterSet);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(0), "\u0000.", 36, 720, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(1), "\u0001.", 72, 1440, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(2), "\u0002.", 108, 2160, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(3), "\u0003.", 144, 2880, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(4), "\u0004.", 180, 3600, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(5), "\u0005.", 216, 4320, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(6), "\u0006.", 252, 5040, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(7), "\u0007.", 288, 5760, -720);
            configureHeadingStyle(headerFooterSet.getBorder().getLevelAt(8), "\b.", 324, 6480, -720);
        }
        DataStyle htmlList = new DataStyle(getDocument(), index);
        htmlList.setOffset(headerFooterSet.getIndex());
        getDocument().getStyles().addList(htmlList);
    }

    private static void insertFooters(Document2 doc, ContentBlock para, int group) throws IOException {
        Group section = (Group) para.getAncestor(2);
        DocumentCopier mergeContext = new DocumentCopier(doc, para.getDocument(), group);
        mergeStyles(doc.getLastSection().getSettings(), section, mergeContext, true);
    }

    private OpcPart findPartByName(String partName) {
        String targetUri = resolveTarget(partName);
        return Strings.isNotEmpty(targetUri) ? documentModel.findPart(targetUri) : null;
    }

    private void mergeDuplicates() {
        for (IndexMap next : (Iterable<IndexMap>) bookmarkList.iterable()) {
            DocPart previous = resolveBookmark((DocPart) next.get(0));
            for (int i = 1; i < next.size(); ++i) {
                DocPart current = resolveBookmark((DocPart) next.get(i));
                previous.setNextShapeId(current.getShapeId());
                previous = current;
            }
        }
    }

    private void removeOrphanHeaders() throws IOException {
        for (DataStyle list : (Iterable<DataStyle>) getDocument().getStyles()) {
            // A list with no name (the common case) names no style.
            String name = list.getCellData().getStyleName();
            DocumentStyle customStyle = name != null ? getDocument().getSections().fetchByName(name, false) : null;
            if (customStyle != null && customStyle.getStyleType() == 4 && customStyle.getStyleIndex() != 12
                    && getDocument().getStyles().listById(customStyle.getParagraphProps().getMode()) == null) {
                customStyle.getParagraphProps().setMode(list.getIndex());
            }
        }
    }

    private void ensureHeaders() throws IOException {
        for (int i = 0; i < pendingBookmarks.size(); ++i) {
            int key = pendingBookmarks.keyAt(i);
            if (getDocument().getStyles().listById(key) == null) {
                this.ensureNumberingDefinition(key);
            }
        }
    }

    protected abstract void readMainPart() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException;

    OpcPart resolvePart(OpcPart part, String relationshipId) {
        return documentModel.getRelatedPart(part, relationshipId);
    }

    @Override
    Comment resolveStyle(int index) {
        return (Comment) bookmarks.get(index);
    }

    @Override
    NoteElement createSpan(int elementType, int index) {
        return sectionBuilder.getNote(elementType, index);
    }

    @Override
    public SettingsXmlReader openPart(String partName) throws IOException {
        // The readers pass the relationship type of a part of the main document (styles, numbering).
        OpcPart targetPart = resolvePart(mainPart, partName);
        SettingsXmlReader stream;
        if (targetPart == null) {
            stream = null;
        } else if (OleContainer.isOleStream(targetPart.getStream())) {
            OleContainer ole = new OleContainer(targetPart.getStream());
            stream = new SettingsXmlReader(ole.getContent(), getOptions());
        } else {
            stream = new SettingsXmlReader(targetPart, getContext().getShapeSink(), 10, getOptions());
        }
        // An opened part becomes the current story until the caller's finishPart pops it.
        return stream == null ? null : pushPart(stream);
    }

    SettingsXmlReader pushPart(SettingsXmlReader part) {
        stateStack.push(currentStory);
        currentStory = part;
        return currentStory;
    }

    /**
     * Leaves the current part for the one below it on the part stack and returns the part left,
     * which pushPart makes current again.
     */
    SettingsXmlReader saveState() {
        SettingsXmlReader left = currentStory;
        currentStyle();
        return left;
    }

    @Override
    public void readShapeElement(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        BodyElementReader.readBodyElementsIn(this, element);
    }

    @Override
    public void readDrawing(TextStyle wrapType) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        GraphicFrame node = new DrawingParser(getOptions()).parseDrawing(this);
        if (node != null) {
            node.setRunProps(wrapType);
            appendNode((AbstractNode) node);
        }
    }

    IntObjectMap getNumberingRegistry() {
        return numberingRegistry;
    }

    void putComment(Comment comment) {
        bookmarks.put(comment.getNumber(), comment);
    }

    protected void readBody(DocumentBase body) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        this.initContext(body);
        Group section = new Group(body);
        String scope = getReader().getLocalName();
        while (getReader().findElement(scope)) {
            if ("sectPr".equals(getReader().getLocalName())) {
                SectionParser.readSection(this, section);
                continue;
            }
            BodyElementReader.readBodyElement(this);
        }
        ((Body) getCurrentNode()).childText().setState(section.getState());
    }

    void addAltChunk(AltChunkContext altChunk) {
        ListUtils.add(altChunks, altChunk);
    }

    byte[] loadBytes(String partName, String[] ret_contentType) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        OpcPart imagePart = findPartByName(partName);
        ret_contentType[0] = "";
        byte[] imageBytes;
        if (isEmbeddedBinary(imagePart)) {
            ret_contentType[0] = imagePart.getContentType();
            imageBytes = Strings.readAll(imagePart.getStream());
            if ("image/x-pcz".equals(ret_contentType[0])) {
                imageBytes = VmlUtil.stripHeader(imageBytes);
            }
            if (ImageProbe.isBmp(imageBytes)) {
                ResizeSpec delta = ImageProbe.readDibSizeFromBytes(imageBytes);
                imageBytes = ImageProbe.createEmbeddedTiff(imageBytes, delta);
            }
        } else {
            imageBytes = Strings.getMissingImageBytes();
        }
        return cacheBytes(imageBytes);
    }

    void readDocument() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException, SAXException {
        DocxFontTableReader.readFontTable(this);
        DocxSettingsReader.readSettings(this);
        WebSettingsReader.readWebSettings(this);
        DocxStylesReader.readStylesPart(this);
        NumberingReader.readNumbering(this);
        CommentHandlers.readComments(this);
        sectionBuilder = new NoteParser(this);
        readMainPart();
        for (DocumentStyle section : (Iterable<DocumentStyle>) getDocument().getSections()) {
            LayoutFixer.fixFrameLayout(section);
        }
        flushParts();
        fixRelationIds();
        applyAltChunks();
        removeOrphanHeaders();
        ensureHeaders();
        mergeDuplicates();
        runDeferredTasks();
    }

    /**
     * Opens a section and its body unless the current node already is a body.
     */
    protected void initContext(DocumentBase body) {
        if (getCurrentNode().getNodeType() != 3) {
            switchNode(new Group(body));
            switchNode(new Body(body));
        }
    }

    @Override
    public byte[] readPart(String partName) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        String[] holder = new String[] { null };
        byte[] bytes = loadBytes(partName, holder);
        String contentType = holder[0];
        return bytes;
    }

    /**
     * The part the relationship names: a compound file is kept as its root storage, any other part
     * (an embedded package) as its stream with the part's content type. Null when there is no part.
     */
    @Override
    public LevelFormatter getEmbeddedObject(String relationshipId) throws IOException {
        OpcPart part = findPartByName(relationshipId);
        if (part == null) {
            return null;
        }
        return OleContainer.isOleStream(part.getStream())
                ? new OleEmbeddingPart(new CompoundFile(part.getStream()).getRoot())
                : new OleEmbedding(part.getStream(), part.getContentType());
    }

    byte[] getRawPart(String partName) throws IOException {
        OpcPart part = findPartByName(partName);
        return part == null ? null : Strings.readAll(part.getStream());
    }

    RelationshipUris getViewSettings() {
        if (viewSettings == null) {
            viewSettings = new RelationshipUris(getOptions().getConformance());
        }
        return viewSettings;
    }

    @Override
    public boolean isExternal(String relationshipId) {
        return currentStory.getPart().getRelationships().getById(relationshipId).isExternal();
    }

    @Override
    public String resolveTarget(String relationshipId) {
        return currentStory.getPart().resolveRelationshipTarget(relationshipId);
    }

    /**
     * Closes the open body and its section, if a body is the current node.
     */
    protected void initHeaderFooter() {
        if (getCurrentNode().getNodeType() == 3) {
            closeNodeAt(3);
            closeNodeAt(2);
        }
    }

    @Override
    public SettingsXmlReader getReader() {
        return currentStory;
    }

    @Override
    public boolean partExists(String relationshipId) {
        // Reports whether the relationship points outside the package; an unknown id gives false.
        Relationship relationship = currentStory.getPart().getRelationships().getById(relationshipId);
        return relationship != null && relationship.isExternal();
    }

    @Override
    public void flush() {
    }

    @Override
    SettingsXmlReader findStyle(String relationshipId) {
        OpcPart part = lookupPart(resolveTarget(relationshipId));
        stateStack.push(currentStory);
        currentStory = new SettingsXmlReader(part, getOptions());
        return currentStory;
    }

    @Override
    boolean isInSection() {
        throw new IllegalStateException("Not expected to call this.");
    }

    SettingsXmlReader createPartElement(String relationshipId) {
        OpcPart part = resolvePart(mainPart, relationshipId);
        return part == null ? null : pushPart(new SettingsXmlReader(part, getContext().getShapeSink(), 10, getOptions()));
    }

    @Override
    boolean hasPendingText() {
        throw new IllegalStateException("Not expected to call this.");
    }

    OpcPart lookupPart(String relationshipId) {
        return documentModel.getPart(relationshipId);
    }

    @Override
    public SettingsXmlReader currentStyle() {
        currentStory = (SettingsXmlReader) stateStack.pop();
        return currentStory;
    }

    @Override
    boolean isNested() {
        return true;
    }

    protected app.chart.OpcPackage getDocumentModel() {
        return documentModel;
    }

    OpcPart getMainPart() {
        return mainPart;
    }

    byte[] loadData(String partName, String[] ret_contentType) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        return loadBytes(partName, ret_contentType);
    }

    byte[] readPartBytes(String relId) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return readPart(relId);
    }

    RelationshipUris getRelationshipUris() {
        return getViewSettings();
    }
}
