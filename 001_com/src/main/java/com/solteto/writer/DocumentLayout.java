package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.BoolSentinel;
import app.chart.ArgbColor;
import app.chart.IntList;
import app.chart.ListUtils;
import app.chart.StringUtils;

/**
 * Root class of the layout tree.
 */
class DocumentLayout extends LayoutItem {

    private StoryLayout owner;

    private Document2 document;

    private HashMap resultMap;

    private HashMap secondaryMap;

    private ElementLayouter renderContext;

    private DocumentSettings2 layoutOptions;

    private CachedValuePool defaultOptions;

    private StoryPartRegistry eventBus;

    private PageListing mainLayout;

    private TableCellHandler headerLayout;

    private ExpandingResolver footerLayout;

    private NoteBlock footnoteLayout;

    private HashMap nodeListMap;

    private IntList hyphenDictionary;

    /**
     * Creates a layout object for the specified owner.
     */
    DocumentLayout(StoryLayout owner) {
        this.owner = owner;
    }

    /**
     * Creates an element holding an empty paragraph with the given character.
     *
     * @param parent document context
     * @param cache cache id
     * @param code character
     */
    private static NoteSeparatorStory createTextElement(Document2 parent, int cache, char code) {
        // Placeholder story: an element holding one paragraph with a single character run.
        NoteSeparatorStory elem = new NoteSeparatorStory(parent, cache);
        ContentBlock par = new ContentBlock(parent, new ParagraphProperties(), new TextStyle());
        elem.addChild(par);
        par.addChild(new CharRun(parent, code, new TextStyle()));
        return elem;
    }

    /**
     * Generates a list of the run lists of the given container.
     *
     * @param target run container
     * @return runs list
     */
    static ArrayList collectLists(BlockContainer target) {
        ArrayList list = new ArrayList();
        collectRuns(list, target);
        return list;
    }

    /**
     * Records in the map whether the owner of the given node has runs.
     *
     * @param node layout node
     * @param map result map
     */
    private static void registerNode(LayoutElement node, HashMap map) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null node is ignored.
        if (node != null) {
            boolean canTrack = false;
            ChildSlot key = StoryTypeCache.findStory(node.asTextNode().getCellFormat(), node.getOwnerNode().getKind3(), false);
            Object value = map.get(key);
            if (value == null) {
                // On the first visit to a key, the owner's runs are walked, and the map stores
                // true only when none were found.
                canTrack = !DocumentLayout.hasBreakRuns(node.getOwnerNode());
                map.put(key, BoolSentinel.fromBoolean(canTrack));
            } else if (value == BoolSentinel.FALSE_SENTINEL) hasBreakRuns(node.getOwnerNode());
        }
    }

    /**
     * Lays out the story with the specified index.
     *
     * @param doc document context
     * @param layout layout store
     * @param storyId index
     * @param storyType story type
     * @param code character of the element created when the story is missing
     */
    private void layoutPart(Document2 doc, StoryLayout layout, int storyId, int storyType, char code)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        NoteSeparatorStory root = doc.getHeaderState().get(storyId);
        // A story missing from the cache is replaced by a placeholder holding the given character.
        if (root == null) root = createTextElement(doc, storyId, code);
        // The story type is registered before the walker is created.
        getEventBus().put(this, storyType);
        DocumentWalker assembler = new DocumentWalker(root, getOptions(), getDefaults(), getResultMap(), storyType);
        // Each pending node is laid out until the walker reports that it is done.
        while (assembler.run()) {
            layout.layoutNodeInStory(assembler.getPendingState(), assembler.getCurrentNode());
        }
    }

    /**
     * Registers the side nodes of all runs of the main story and finishes
     * the layout.
     *
     * @param owner story layout
     */
    private static void applyHyphenation(StoryLayout owner)
       throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The map lives only for this call, so repeated keys are recognised only within a single
        // pass.
        HashMap avoidOperator = new HashMap();
        // Runs are visited from the first child box through getPrevRun.
        for (BorderedRun cur = owner.getLayout().getMainLayout().getFirstChildBox(); cur != null; cur = cur.getPrevRun()) {
            registerNode(cur.getLeftBorder(), avoidOperator);
            registerNode(cur.getRightBorder(), avoidOperator);
        }
        owner.finishLayout(true);
    }

    /**
     * Collects the run lists of the specified container.
     *
     * @param target list receiving the run lists
     * @param target1 container
     */
    private static void collectRuns(ArrayList target, BlockContainer target1) {
        ListCursor cursor = target1.getCursor().copyCursor();
        cursor.reset();
        ArrayList runs = null;
        FlagTracker state = new FlagTracker();
        // Depth tracks nested start (2) and end (3) nodes, and only the outermost start begins a
        // new list.
        int depth = 0;
        while (cursor.moveNext()) {
            InlineItem child = (InlineItem) cursor.getCurrent();
            state.update(child);

            // recurse into nested containers
            if (child instanceof ContentNode && child.hasContainer() && !state.canMatchBefore()) {
                BoxRunWrapper span = child.createSpan(false);
                if (span != null) {
                    collectRuns(target, span);
                }
                continue;
            }

            if (!(child instanceof TreeNode)) {
                continue;
            }

            TreeNode node = (TreeNode) child;
            switch (node.getBaseOffset()) {
            case 2:
                if (depth == 0) {
                    runs = new ArrayList();
                }
                depth++;
                // Page fields are added at any depth inside the current outermost list.
                if (FieldUtil.IsPageField(node.getType())) ListUtils.add(runs, node);

                break;
            case 3:
                depth--;
                // A collapsed outermost end discards its list instead of adding it to the target.
                if (depth == 0 && !node.isCollapsed()) {
                    // make sure the end node is added only once
                    if (runs.size() <= 0 || runs.get(runs.size() - 1) != node.getLinkedNode()) {
                        ListUtils.add(runs, node.getLinkedNode());
                    }
                    // Every stored list has at least one element, because the linked node is added
                    // unless it is already last.
                    ListUtils.add(target, (Object) runs);
                }
            }
        }
    }

    /**
     * Walks the last node of each run list of the specified container.
     *
     * @param parent container
     * @return true if any run list was found
     */
    private static boolean hasBreakRuns(BlockContainer parent)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean res = false;
        // A null, not yet laid out (invalid) or empty container returns false without walking
        // anything: ChildSlot.attachContent lays each page's story out before this walk.
        if (parent != null && parent.isValid() && !parent.getCursor().isEmpty()) {
            ArrayList runs = DocumentLayout.collectLists(parent);
            for (int i = 0; i < runs.size(); i++) {
                ArrayList target = (ArrayList) runs.get(i);
                // Safe because collectRuns never stores an empty list.
                TreeNode last = (TreeNode) target.get(target.size() - 1);
                last.walk();
            }
            if (runs.size() > 0) res = true;
        }
        return res;
    }

    /**
     * Obtains the main layout, creating it if needed.
     *
     * @return main layout
     */
    PageListing getMainLayout() {
        return (PageListing) getOrCreateLayout(1, true);
    }

    /**
     * Obtains the options related to the document layout and rendering.
     *
     * @return options
     */
    DocumentSettings2 getOptions() {
        // Defaults are set only on the first access; setLayoutOptions replaces them completely.
        if (layoutOptions == null) {
            layoutOptions = new DocumentSettings2();
            layoutOptions.setSuppressBlanks(true);
            layoutOptions.setKeepLines(true);
            layoutOptions.setUseFormatting(true);
            layoutOptions.setOuterColor(ArgbColor.TRANSPARENT);
            layoutOptions.setInnerColor(ArgbColor.TRANSPARENT);
        }
        return layoutOptions;
    }

    /**
     * Obtains the default context options; none are created when marks are
     * shown.
     *
     * @return reference to the object
     */
    CachedValuePool getDefaults() {
        // Returns null while marks are shown and no defaults exist yet; once created, defaults
        // stay even if marks are shown later.
        if (defaultOptions == null && (layoutOptions == null || !layoutOptions.isShowMarks())) {
            defaultOptions = new CachedValuePool();
        }
        return defaultOptions;
    }

    /**
     * Obtains the layout of a story by type.
     *
     * @param type story type
     * @param create true if the story needs to be created
     * @return story layout
     */
    BlockContainer getOrCreateLayout(int type, boolean create) {
        BlockContainer target;
        // Types 1 to 4 map to the main, header, footer and footnote layouts; any other type gives
        // null, as does an absent layout when create is false.
        switch (type) {
        case 1:
            if (mainLayout == null && create) {
                mainLayout = new PageListing(this);
            }
            target = mainLayout;
            break;
        case 2:
            if (headerLayout == null && create) {
                headerLayout = new TableCellHandler(this);
            }
            target = headerLayout;
            break;
        case 3:
            if (footerLayout == null && create) {
                footerLayout = new ExpandingResolver(this);
            }
            target = footerLayout;
            break;
        case 4:
            if (footnoteLayout == null && create) {
                footnoteLayout = new NoteBlock(this);
            }
            target = footnoteLayout;
            break;
        default:
            target = null;
        }
        return target;
    }

    /**
     * Reports a missing hyphenation dictionary once per locale.
     *
     * @param locale lcid of the dictionary
     */
    void registerHyphenation(int locale) {
        if (hyphenDictionary == null) hyphenDictionary = new IntList();
        // The warning is added once per locale for each instance.
        if (!hyphenDictionary.contains(locale)) {
            getOptions().addProperty(StringUtils.format("Hyphenation dictionary is not registered for locale {0} or the specified dictionary has an invalid format. Content could be rendered differently.", new Object[] { Integer.valueOf(locale) }), this);
            hyphenDictionary.add(locale);
        }
    }

    /**
     * Sets the context of the render operation.
     *
     * @param value render context
     */
    void setRenderContext(ElementLayouter value) {
        renderContext = value;
    }

    /**
     * Lays out the stories belonging to the existing layouts.
     *
     * @param doc document context
     * @param layout layout store
     */
    void layoutChildren(Document2 doc, StoryLayout layout)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only layouts that already exist are laid out: headers as stories 0 and 1, footers as
        // stories 3 and 4, with types 12 to 15.
        if (headerLayout != null) {
            layoutPart(doc, layout, 0, 12, (char) 0x03);
            layoutPart(doc, layout, 1, 13, (char) 0x04);
        }
        if (footerLayout != null) {
            layoutPart(doc, layout, 3, 14, (char) 0x03);
            layoutPart(doc, layout, 4, 15, (char) 0x04);
        }
    }

    /**
     * Sets the layout options.
     *
     * @param value options
     */
    void setLayoutOptions(DocumentSettings2 value) {
        layoutOptions = value;
    }

    /**
     * Asynchronous send operation; not supported by the document layout.
     */
    @Override
    void dispatch(Object msg, CallFrame frame) {
        // Always throws; this root does not support asynchronous dispatch.
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    TableCellHandler getHeaderLayout() {
        return (TableCellHandler) getOrCreateLayout(2, true);
    }

    ExpandingResolver getFooterLayout() {
        return (ExpandingResolver) getOrCreateLayout(3, true);
    }

    NoteBlock getFootnoteLayout() {
        return (NoteBlock) getOrCreateLayout(4, true);
    }

    /**
     * The first story of the type 3 layout, whose stories (LayoutResolver) flow into the boxes'
     * bottom listeners; null when that layout was never created or holds none. The layout is not
     * created here.
     */
    StoryBase getActiveStory() {
        BlockContainer notes = getOrCreateLayout(3, false);
        return notes == null ? null : (StoryBase) notes.getFirst();
    }

    HashMap getNodeListMap() {
        // The map is built only once; an absent or empty footnote layout caches an empty map.
        if (nodeListMap == null) {
            ArrayList coll = null;
            nodeListMap = new HashMap();
            BlockContainer note = getOrCreateLayout(4, false);
            if (note == null || note.getCursor().isEmpty()) return nodeListMap;
            StoryBase begin = (DrawingPart) getFootnoteLayout().getFirst();
            BorderedRun cur = null;
            // Consecutive items with the same run share one list; the entry is stored when the
            // list is created, and later items reach it through the same reference.
            for (; begin != null; begin = begin.getParentStory()) {
                DefaultLayoutSettings prop = (DefaultLayoutSettings) begin.getFirstItem();
                BorderedRun run = (BorderedRun) prop.asTextNode();
                if (run != cur) {
                    coll = new ArrayList();
                    cur = run;
                } else run = cur;
                ListUtils.add(coll, prop);
                // A run that appears again after a different run starts a new list, which replaces
                // its earlier entry.
                if (coll.size() == 1) nodeListMap.put(run, coll);
            }
        }
        return nodeListMap;
    }

    StoryLayout getOwner() {
        return owner;
    }

    /**
     * Obtains the document this layout is built for.
     *
     * @return document
     */
    Document2 getDocument() {
        return document;
    }

    /**
     * Sets the document this layout is built for.
     *
     * @param value document
     */
    void setDocument(Document2 value) {
        document = value;
    }

    ElementLayouter getRenderContext() {
        return renderContext;
    }

    @Override
    int getKind() {
        return 64;
    }

    @Override
    DocumentLayout getRoot() {
        return this;
    }

    @Override
    BlockContainer getOwnerNode() {
        // The root has no owning container.
        return null;
    }

    /**
     * Obtains the result map, creating it if needed.
     *
     * @return hash map
     */
    HashMap getResultMap() {
        if (resultMap == null) {
            resultMap = new HashMap();
        }
        return resultMap;
    }

    HashMap getSecondaryMap() {
        if (secondaryMap == null) {
            secondaryMap = new HashMap();
        }
        return secondaryMap;
    }

    /**
     * Executes layout post-processing.
     */
    void applyLayout()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // finishLayout(true) runs here and once more at the end of applyHyphenation.
        getOwner().finishLayout(true);
        DocumentLayout.applyHyphenation(getOwner());
    }

    /**
     * Obtains the registry of story parts, creating it if needed.
     *
     * @return registry
     */
    StoryPartRegistry getEventBus() {
        if (eventBus == null) {
            eventBus = new StoryPartRegistry();
        }
        return eventBus;
    }
}
