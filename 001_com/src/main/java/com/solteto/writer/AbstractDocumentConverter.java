/*
 * Keeps the shared reading state for a document converter: a cursor node that receives parsed
 * content, a queue of nodes that could not be placed yet, header and footer part lists, relations
 * by id, bindings by name, an id map and a byte-array cache. Readers enter a container with
 * switchNode or closeNode, add content with addElement or appendNode, and leave with closeNodeAt,
 * which checks the node type before moving the cursor to the parent. Queued nodes go into a
 * paragraph when a type 3 node closes or flushPendingNodes runs. After reading, flushParts
 * renumbers the parts and fixRelationIds resolves references between relations.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.chart.BlipHeader;
import app.chart.Casts;
import app.chart.Encoding;
import app.chart.Hashing;
import app.chart.IndexMap;
import app.chart.IntObjectMap;
import app.chart.KeyedSet;
import app.chart.ListUtils;
import app.chart.ObjectMap;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Base class for document readers. Tracks the current node, nodes
 * waiting for a paragraph, parts, relations and bindings.
 */
abstract class AbstractDocumentConverter implements PartContext, StyleIndexLookup {

    /**
     * Supplies the shape sink used for warnings and for the markup tracker; exposed through
     * getContext.
     */
    private LoadContext context;

    private ModeFlags options;

    /**
     * Holds marks for nodes whose kind is not 1, fed by closeNode and closeNodeWith and applied by
     * recordNode and finishSection.
     */
    private MarkupTracker layoutTracker;

    private boolean skipContent;

    private DocumentBase document;

    /**
     * Cursor into the node tree: starts at the document, moves down in switchNode and setCurrent
     * and up in closeNodeAt, and is the parent for every appendNode.
     */
    private ParentElement currentNode;

    IndexMap pendingBookmarks;

    IntObjectMap bookmarkList;

    ArrayList commentRanges;

    /**
     * Nodes the current node could not contain, kept in arrival order until attachPending moves
     * them into a paragraph.
     */
    private ArrayList pendingElements;

    /**
     * Filled by addPart while inHeader is true; footerParts gets the parts added otherwise.
     */
    private ArrayList headerParts;

    private ArrayList footerParts;

    /**
     * Each of these four records, when non-null, is set on every RecordSource node that insertNode
     * places.
     */
    TrackedChange headerFirstPage;

    TrackedChange headerDefault;

    RtfFieldRun footerFirstPage;

    RtfFieldRun footerDefault;

    /**
     * Maps relation id to relation; a repeated id replaces the entry here, while the relations
     * list keeps both objects.
     */
    private HashMap relationsByName;

    private ArrayList relations;

    /**
     * Read by lookupId; a key that is absent yields Encoding's no-value marker.
     */
    private Encoding idMap;

    private HashMap styleMap;

    ArrayList fieldStack;

    private boolean inHeader;

    private IntObjectMap mainStack;

    private IntObjectMap altStack;

    /**
     * Keyed by a wrapper of the bytes, so arrays with equal content share one stored array through
     * cacheBytes.
     */
    private ObjectMap imageCache;

    private HashMap bindings;

    private boolean tracking;

    /**
     * The context must be non-null, because its shape sink is read to build the markup tracker.
     */
    protected AbstractDocumentConverter(DocumentBase document, LoadContext context, int markupType, ModeFlags options) {
        this.pendingBookmarks = new IndexMap();
        this.bookmarkList = new IntObjectMap();
        this.commentRanges = new ArrayList();
        this.pendingElements = new ArrayList();
        this.headerParts = new ArrayList();
        this.footerParts = new ArrayList();
        this.relationsByName = new HashMap();
        this.relations = new ArrayList();
        this.idMap = new Encoding();
        this.styleMap = new HashMap();
        this.fieldStack = new ArrayList();
        this.mainStack = new IntObjectMap();
        this.altStack = new IntObjectMap();
        this.imageCache = new ObjectMap();
        this.bindings = new HashMap();
        this.document = document;
        // The cursor starts at the document root, so top-level content is appended to the document
        // itself.
        this.currentNode = document;
        this.layoutTracker = new MarkupTracker(context.getShapeSink(), markupType);
        this.context = context;
        this.options = options;
    }

    /**
     * Attaches any pending elements to the given paragraph.
     */
    private void attachPending(ContentBlock paragraph) {
        // With no paragraph, a new ContentBlock is added under the current node, so queued nodes
        // are never dropped.
        if (paragraph == null) {
            paragraph = new ContentBlock(getDocument());
            currentNode.addChild(paragraph);
        }
        Iterator j = pendingElements.iterator();
        while (j.hasNext()) {
            paragraph.appendChild((AbstractNode) j.next());
        }
        // Clearing the queue keeps a later call from appending the same nodes a second time.
        pendingElements.clear();
    }

    /**
     * Inserts a node relative to a reference node in a parent, optionally
     * after the reference. Applies pending headers and footers to record sources.
     */
    private void insertNode(ParentElement parent, AbstractNode node, AbstractNode ref, boolean after) {
        if (after) {
            // appendNode passes the last child as ref, so it always takes this branch; for an
            // empty parent both values are null and the node is appended.
            if (ref == parent.getLastChild()) {
                parent.appendChild(node);
            } else {
                parent.insertAfter(node, ref);
            }
        } else {
            parent.insertBefore(node, ref);
        }

        // Only a node that casts to RecordSource gets change records; headerDefault becomes the
        // deleted change, headerFirstPage the inserted change, and the two footer records go under
        // the move-from and move-to keys.
        RecordSource recordSource = (RecordSource) Casts.cast(node, RecordSource.class);
        if (recordSource != null) {
            TextStyle records = recordSource.getRecords();
            if (headerDefault != null) {
                records.setDeletedChange(headerDefault);
            }
            if (headerFirstPage != null) {
                records.setInsertedChange(headerFirstPage);
            }
            if (footerFirstPage != null) {
                records.set(AttributeSet.MOVE_FROM_KEY, footerFirstPage);
            }
            if (footerDefault != null) {
                records.set(AttributeSet.MOVE_TO_KEY, footerDefault);
            }
        }
    }

    /**
     * Sorts a list and assigns sequential indices to its parts.
     */
    private static void renumberList(ArrayList list) {
        // An empty list is left alone; otherwise after sorting each part's index is its position,
        // so three parts get 0, 1 and 2.
        if (list.size() != 0) {
            OrderComparator.sortByOrder(list);
            for (int i = 0; i < list.size(); i++) {
                ((DocPart) list.get(i)).setIndex(i);
            }
        }
    }

    @Override
    public int lookupId(Object key, int defaultId) {
        // A key never passed to putId comes back as the no-value marker, so defaultId is returned
        // in its place.
        int id = idMap.get(key);
        return !Encoding.isNoValue(id) ? id : defaultId;
    }

    abstract Comment resolveStyle(int styleId);

    abstract NoteElement createSpan(int index, int subIndex);

    void reportWarning(int severity, int errorCode, String message) {
        // With no shape sink the warning is dropped.
        if (context.getShapeSink() != null) {
            context.getShapeSink().handle(new WarningSource(severity, errorCode, message));
        }
    }

    @Override
    public void addPart(DocPart part) {
        // inHeader, set through setInHeader, decides which list receives the part.
        if (inHeader) {
            ListUtils.add(headerParts, part);
        } else {
            ListUtils.add(footerParts, part);
        }
    }

    void closeNode(NodeLike node) {
        // A kind 1 node becomes the new current node and must later be closed with closeNodeAt;
        // any other kind is queued as a mark.
        if (node.getNodeKind() == 1) {
            switchNode((ParentElement) node);
        } else {
            layoutTracker.queueMark(node);
        }
    }

    void closeNodeWith(NodeLike node, ContentBlock paragraph) {
        // A kind 1 node is closed by its node type, which throws if the cursor is not on a node of
        // that type.
        if (node.getNodeKind() == 1) {
            closeNodeAt(((AbstractNode) node).getNodeType());
        } else {
            layoutTracker.closeMark(paragraph);
        }
    }

    void switchNode(ParentElement node) {
        // The node is appended before the cursor moves, so it lands under the old current node.
        currentNode.appendChild(node);
        currentNode = node;
    }

    void addNodeBefore(ParentElement parent, AbstractNode node, AbstractNode ref) {
        insertNode(parent, node, ref, false);
    }

    void addElement(AbstractNode node) {
        // A node the current node refuses is queued rather than lost, and it is placed when a type
        // 3 node closes or flushPendingNodes runs.
        if (currentNode.canContain(node)) {
            appendNode(node);
        } else {
            ListUtils.add(pendingElements, node);
        }
    }

    @Override
    public void putRelation(String relId, ShapeElement relation) {
        // Each call appends to the list even when the id was already used, so fixRelationIds sees
        // every relation.
        relationsByName.put(relId, relation);
        ListUtils.add(relations, relation);
    }

    @Override
    public void putBinding(String name, PropertySet binding) {
        // A name that fails Strings.isNotEmpty is not stored.
        if (Strings.isNotEmpty(name)) {
            bindings.put(name, binding);
        }
    }

    @Override
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public boolean isTracking() {
        return tracking;
    }

    byte[] cacheBytes(byte[] source) {
        // The first array with given content is stored and returned; a later array with equal
        // content gets the stored array back, not the one passed in.
        BlipHeader key = Hashing.wrapBytes(source);
        byte[] data = (byte[]) imageCache.get(key);
        if (data == null) {
            imageCache.add(key, source);
        } else {
            source = data;
        }

        return source;
    }

    /**
     * Leaves the current node after checking that it has the expected type.
     */
    void closeNodeAt(int nodeType) {
        // Opening and closing must pair up; for example, closing 7 while the cursor is on a type 3
        // node throws.
        if (currentNode.getNodeType() != nodeType) {
            throw new IllegalStateException(StringUtils.format("End of node is out of sync. Expected {0} but got {1}.", new Object[] {Integer.valueOf(nodeType), Integer.valueOf(currentNode.getNodeType())}));
        }

        // A type 3 node is closed only after queued nodes are placed in its paragraph, or in a new
        // paragraph when it has none.
        if (currentNode.getNodeType() == 3) {
            attachPending(((Body) currentNode).getParagraph());
        }
        currentNode = currentNode.getParentNode();
    }

    void setCurrent(ParentElement node) {
        // Moves the cursor without appending the node and without any type check.
        currentNode = node;
    }

    void addNodeAfter(ParentElement parent, AbstractNode node, AbstractNode ref) {
        insertNode(parent, node, ref, true);
    }

    /**
     * Appends a node to the current node and attaches any pending
     * headers/footers from record sources.
     */
    void appendNode(AbstractNode node) {
        // Using the last child as ref makes insertNode append at the end, and the change records
        // are applied there.
        addNodeAfter(currentNode, node, currentNode.getLastChild());
    }

    public void putId(Object key, int id) {
        idMap.put(key, id);
    }

    void setInHeader(boolean inHeader) {
        this.inHeader = inHeader;
    }

    @Override
    public abstract byte[] readPart(String relId) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    @Override
    public ShapeElement getRelation(String relId) {
        return (ShapeElement) relationsByName.get(relId);
    }

    void recordNode(ParentElement node) {
        layoutTracker.flushMarks(node);
    }

    void setSkipContent(boolean skipContent) {
        this.skipContent = skipContent;
    }

    @Override
    public abstract String resolveTarget(String relId);

    @Override
    public abstract WordmlElementReader getReader();

    @Override
    public PropertySet getBinding(String name) {
        // A leading "#" is removed, so "#x" and "x" find the same binding; a bare "#" leaves an
        // empty name and gives null. A null name throws.
        if (name.startsWith("#")) {
            name = name.substring(1);
        }
        return Strings.isNotEmpty(name) ? (PropertySet) bindings.get(name) : null;
    }

    @Override
    public abstract void flush() throws IOException;

    abstract SettingsXmlReader findStyle(String name);

    abstract boolean isInSection();

    abstract boolean hasPendingText();

    abstract SettingsXmlReader currentStyle();

    void reportFailure(String description) {
        // Failures are reported with a fixed severity and error code 15.
        reportWarning(16777216, 15, description);
    }

    abstract boolean isNested();

    @Override
    public DocumentBase getDocument() {
        return document;
    }

    protected void flushParts() {
        // Each list is renumbered separately, so header and footer indexes both start at 0.
        renumberList(headerParts);
        renumberList(footerParts);
    }

    protected void fixRelationIds() {
        // Holds the render-mode values already claimed, so each one is handed out at most once.
        KeyedSet ids = new KeyedSet();

        Iterator j = relations.iterator();
        while (j.hasNext()) {
            ShapeElement relation = (ShapeElement)j.next();
            // Property 142 holds the id of another relation; the referenced relation's render-mode
            // value is copied into property 138.
            String id = (String)relation.getPropertiesRef().getValue(142);
            if (Strings.isNotEmpty(id)) {
                ShapeElement ref = (ShapeElement)relationsByName.get(id);
                // An unknown id or an already claimed value leaves property 138 unset.
                if (ref != null && !ids.contains(ref.getRenderModeValue())) {
                    relation.setProperty(138, Integer.valueOf(ref.getRenderModeValue()));
                    // The value is claimed only when it differs from this relation's own value, so
                    // a relation that already has it does not block others.
                    if (relation.getRenderModeValue() != ref.getRenderModeValue()) {
                        ids.add(ref.getRenderModeValue());
                    }
                }
            }
            // Property 142 is removed from every relation, whether or not it was resolved.
            relation.getPropertiesRef().remove(142);
        }
    }

    void flushPendingNodes() {
        // The current node must be a ContentBlock, or the cast throws ClassCastException.
        attachPending((ContentBlock) currentNode);
    }

    ParentElement currentNode() {
        return currentNode;
    }

    IntObjectMap getMainStack() {
        return mainStack;
    }

    IntObjectMap getAltStack() {
        return altStack;
    }

    void finishSection() {
        // Applies the marks queued during reading.
        layoutTracker.applyMarkup();
    }

    boolean isSkipContent() {
        return skipContent;
    }

    LoadContext getContext() {
        return context;
    }

    ModeFlags getOptions() {
        return options;
    }

    ParentElement getCurrentNode() {
        return currentNode();
    }

    // True for the package format (BaseDocumentWriter), false for the single-file XML format.
    boolean isOoxml() {
        return isNested();
    }

    ModeFlags getModeFlags() {
        return getOptions();
    }

    String getRelationshipTarget(String relId) {
        return resolveTarget(relId);
    }

    // Reading moves into the part with this relationship id until popPart or finishPart.
    void pushPart(String relId) {
        findStyle(relId);
    }


    void finishPart() {
        currentStyle();
    }
}
