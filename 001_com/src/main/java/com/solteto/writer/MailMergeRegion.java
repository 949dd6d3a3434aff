/*
 * Repeats the document content between two marker fields once for each record of a data range. The
 * constructor works out the start and end nodes from the markers. mergeRange resets the counters
 * and calls runMerge, which detaches those nodes as a template on the first record and then, for
 * each record, inserts fresh clones and runs them through a ResourceLoader with this object
 * registered as handler and lookup. During that run, read classifies each field, fetch answers
 * record-number fields and advances records, peek chooses what a field resolves against, and skip
 * merges nested regions. Image fields resolve dotted names through resolveValue, which sets
 * scopeRange, pathKey and resultFound for addFieldResult and computeIndex to read afterwards.
 */
package com.solteto.writer;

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

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringKeyMap;

/**
 * Processes a mail merge region, handling repeated record execution and field replacement.
 */
class MailMergeRegion implements FieldChainHandler, Lookup
{
    private AbstractNode startNode;
    private AbstractNode endNode;
    private ParseState docContext;
    private String regionName;
    private MailMergeRegionTracker regionTracker;
    /**
     * Detached template nodes from startNode to endNode; they stay out of the document and are
     * cloned for every record.
     */
    private ArrayList nodes = new ArrayList();
    private ParentElement parentNode;
    /**
     * Anchor that clones are inserted before; it is the node that followed endNode, or a
     * placeholder paragraph.
     */
    private AbstractNode currentNode;
    private boolean needsPlaceholder;
    /**
     * Starts at -1 and goes up once per record pass and once per advanceRecord, so it holds the
     * zero-based number of the current record.
     */
    private int recordIndex;
    private boolean finished;
    private boolean nested;
    private NodeRange range;
    /**
     * Maps a dotted path prefix to its RegionLevel, or to null when no child range matched. It is
     * cleared for each record and dropped after mergeRange.
     */
    private StringKeyMap cursorCache;
    private String pathKey;
    private NodeRange scopeRange;
    private MergeFieldCache layoutCache;
    private boolean resultFound;
    private Field startMarker;
    private Field endMarker;

    /**
     * Creates a new mail merge region processor.
     * @param regionName the region name
     * @param startMarker the start field
     * @param endMarker the end field
     */
    MailMergeRegion(String regionName, Field startMarker, Field endMarker)
    {
        this.regionName = regionName;
        Document2 result = startMarker.getFieldContext();
        // docContext must be set before initBounds, because initBounds asks it whether the region
        // spans a body row.
        this.docContext = result.getWrHelper();
        this.initBounds(startMarker, endMarker);
        this.startMarker = startMarker;
        this.endMarker = endMarker;
    }

    /**
     * The caller passes the phase: read uses 1 for region markers, 2 for merge fields and 0
     * otherwise. The exit code is 1 only when isBreakable accepts the field.
     */
    private StepResult createRecord(Field field, int phase) throws IOException
    {
        boolean region = MailMergeRegionTracker.isRegionMarker(field);
        int exitCode = this.isBreakable(field) ? 1 : 0;
        boolean mergeField = isMergeTarget(field);
        return new StepResult(field, phase, mergeField, region, exitCode);
    }

    /**
     * Resolves the data value for an image field, following nested region levels.
     */
    private Object resolveValue(ImageField field)
    {
        // Walks the dotted name one segment at a time. Each pass makes the current range the scope
        // and the text after the last consumed dot the path key, then looks up the next prefix as
        // a child range. The walk stops when no dot is left, when no child range matches, or when
        // the matched level is terminal.
        String icon = this.docContext.resolveName(field.getSourceText());
        NodeRange result = this.range;
        boolean last = false;
        int dot = -1;
        int nextDot;
        do
        {
            this.scopeRange = result;
            this.pathKey = StringUtils.suffixAfter(icon, dot);
            if (last)
            {
                break;
            }
            nextDot = StringUtils.indexOfDot(icon, dot);
            if (nextDot == -1)
            {
                break;
            }
            String prefix = StringUtils.prefixBefore(icon, nextDot);
            RegionLevel level = null;
            // containsKey is checked rather than the stored value, so a cached null miss is not
            // searched again within the same record.
            if (this.cursorCache != null && this.cursorCache.containsKey(prefix))
            {
                level = (RegionLevel) this.cursorCache.get(prefix);
            }
            else
            {
                NodeRange def = result.find(StringUtils.suffixAfter(prefix, dot), true);
                if (def != null)
                {
                    // A child range with no next record marks the level terminal; the lookup then
                    // yields null with resultFound false.
                    boolean ex = !def.hasNext();
                    level = new RegionLevel(this, def, ex);
                }
                if (this.cursorCache == null)
                {
                    this.cursorCache = new StringKeyMap(false);
                }
                this.cursorCache.put(prefix, level);
            }
            if (level == null)
            {
                break;
            }
            result = level.getRange();
            last = level.getTerminal();
            dot = nextDot;
        }
        while (true);
        // One-element array used as the out parameter of resolve; it stays null when nothing
        // resolves.
        Object[] obj = new Object[]
        { null };
        if (last)
        {
            this.resultFound = false;
        }
        else
        {
            this.resultFound = this.scopeRange.resolve(this.pathKey, obj);
        }
        return obj[0];
    }

    /**
     * Validates and initializes the start and end bounds of a mail merge region.
     * @param startMarker the start field
     * @param endMarker the end field
     */
    private void initBounds(Field startMarker, Field endMarker)
    {
        // If either marker is empty, startNode and endNode stay null.
        if (!startMarker.isEmpty() && !endMarker.isEmpty())
        {
            // Both markers must sit inside nodes of type 8, which are then treated as ContentBlock
            // paragraphs.
            if (startMarker.getStart().getParentNodeOrAncestor().getNodeType() != 8 || endMarker.getStart()
                    .getParentNodeOrAncestor().getNodeType() != 8)
            {
                throw new java.lang.IllegalStateException(
                        "Mail merge region start and end should be inside paragraphs.");
            }
            AbstractNode startParent = (ContentBlock) startMarker.getEnd().getParentNodeOrAncestor();
            AbstractNode endParent = (ContentBlock) endMarker.getStart().getParentNodeOrAncestor();
            // When both paragraphs share a parent, they are the bounds. In body-row mode, a marker
            // paragraph with nothing visible beside the marker is left out: start moves to the
            // next node and end to the previous one.
            if (startParent.getParentNodeOrAncestor() == endParent.getParentNodeOrAncestor())
            {
                boolean fullRow = this.docContext.isBodyRow();
                if (!fullRow || this.hasMarkerChild(startMarker.getEnd()))
                {
                    startParent = startParent;
                }
                else
                {
                    startParent = startParent.getNextNode();
                }
                this.startNode = startParent;
                if (!fullRow || this.hasMarkerChild(endMarker.getStart()))
                {
                    endParent = endParent;
                }
                else
                {
                    endParent = endParent.getPreviousNode();
                }
                this.endNode = endParent;
            }
            else
            {
                // Paragraphs under different parents are accepted only when both parents are cells
                // (type 7) of one row. The span then covers that row.
                if (startParent.getParentNodeOrAncestor().getNodeType() != 7 || endParent
                                .getParentNodeOrAncestor().getNodeType() != 7 || startParent
                                        .getParentNodeOrAncestor().getParentNodeOrAncestor() != endParent.getParentNodeOrAncestor()
                                                .getParentNodeOrAncestor())
                {
                    throw new java.lang.IllegalStateException(app.chart.StringUtils
                            .format(
                                    "Mail merge region '{0}' is badly formed. TableStart and TableEnd should be in the same section, same table row or same table cell.",
                                    new Object[] { this.regionName }));
                }
                // Both bounds become the shared row, so the region is exactly one row.
                this.startNode = ((ContentBlock) startParent).getRootNode().getRow();
                this.endNode = this.startNode;
            }
        }
    }

    private void unlinkBoundary(Field field, FieldCharRun marker) throws IOException
    {
        // Acts only while the marker's paragraph is still attached to a parent. In body-row mode
        // it also removes that paragraph once turning the field into runs leaves no field in it.
        if (marker.getParentNode().getParentNode() != null)
        {
            ContentBlock paragraph = null;
            if (this.docContext.isBodyRow())
            {
                paragraph = Casts.cast(marker.getParentNode(), ContentBlock.class);
            }
            field.toRunList();
            if (paragraph != null && !paragraph.containsField())
            {
                paragraph.removeFromParent();
            }
        }
    }

    private void processNodes(ArrayList list, ResourceLoader result) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // A fresh tracker for each record keeps region-nesting state from one clone out of the
        // next. read relies on this tracker, so it must be set before runBatch.
        this.regionTracker = new MailMergeRegionTracker(true);
        result.runBatch(list);
    }

    /**
     * Searches siblings on one side of the marker, chosen by whether its node type is 24, and
     * returns true at the first visible node found.
     */
    private static boolean hasMarkerChild(FieldCharRun marker)
    {
        boolean result = true;
        boolean d;
        if (marker.getNodeType() == 24)
        {
            d = true;
        }
        else
        {
            d = false;
        }
        for (AbstractNode item = marker
                .getSiblingInDirection(d); item != null; item = item.getSiblingInDirection(d))
        {
            if (NodeUtils.isVisibleNode(item))
            {
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * Returns the image field built from the image source found for this field, or null when there
     * is none.
     */
    private Field findFieldStart(Field field) throws IOException
    {
        ImageSource key = ImageField.findImageSource(field);
        Field d = null;
        if (key != null)
        {
            d = ImageField.fromSource(key);
        }
        return d;
    }

    private boolean isMergeField(Field field)
    {
        // Empty fields and fields met while the tracker has an open region count as merge fields.
        // Otherwise only type 59 image fields in text or binary mode do.
        boolean result = true;
        if (!field.isEmpty() && !this.regionTracker.hasOpenRegion())
        {
            if (field.getFieldType() == 59)
            {
                ImageField imageField = (ImageField) field;
                if (imageField.isTextMode() || imageField.isBinaryMode())
                {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    private void prepareNodes() throws IOException
    {
        // Markers are unlinked first. Then startNode through endNode are detached into nodes, and
        // currentNode ends on the node after endNode. Running out of siblings before endNode
        // throws.
        this.syncBoundaries();
        this.parentNode = this.startNode.getParentNode();
        if (this.parentNode != null)
        {
            this.currentNode = this.startNode;
            AbstractNode node;
            do
            {
                node = this.currentNode;
                if (node == null)
                {
                    throw new java.lang.IllegalStateException("Unexpected end of children nodes reached.");
                }
                this.currentNode = node.getNextNode();
                node.removeFromParent();
                ListUtils.add(this.nodes, node);
            }
            while (node != this.endNode);
            // When the parent is of type 3 and the region was its last content, an empty paragraph
            // is inserted as the anchor; removeTrailingPlaceholder removes it after the merge.
            this.needsPlaceholder = this.parentNode.getNodeType() == 3 && this.currentNode == null;
            if (this.needsPlaceholder)
            {
                this.currentNode = new ContentBlock(this.parentNode.getMainDocument());
                AbstractNode next = this.parentNode.getLastChild();
                this.parentNode.insertChild(this.currentNode, next);
            }
        }
    }

    private boolean isBreakable(Field field)
    {
        boolean result = false;
        // Applies only when bit 16 of the context flags is set. The listed types are never
        // breakable, and other types are breakable when they have a non-zero update mode and are
        // not page fields.
        if ((this.docContext.getFlags() & 16) != 0)
        {
            switch (field.getFieldType())
            {
            case 56:
            case 65:
            case 72:
            case 88:
            case 63:
            case 32:
            case 23:
            case 68:
            case 31:
            case 34:
                break;
            default:
                if (FieldUtil.getUpdateMode(field.getFieldType()) != 0 && !FieldUtil.IsPageField(field.getFieldType()))
                {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    private void syncBoundaries() throws IOException
    {
        // When there is no start marker, there is nothing to unlink.
        if (this.startMarker != null)
        {
            this.unlinkBoundary(this.startMarker, this.startMarker.getStart());
            this.unlinkBoundary(this.endMarker, this.endMarker.getEnd());
        }
    }

    private static boolean isMergeTarget(Field field) throws IOException
    {
        // The listed field types always count as merge targets; any other type counts only when an
        // image source can be found for it.
        boolean result = true;
        switch (field.getFieldType())
        {
        case 42:
        case 44:
        case 59:
        case 41:
        case 68:
        case 75:
        case 93:
        case 94:
        case 43:
            break;
        default:
            if (ImageField.findImageSource(field) != null)
            {
                break;
            }
            result = false;
            break;
        }
        return result;
    }

    private void runMerge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Preparation waits until the first record, so an empty range leaves the region's nodes in
        // place; in header-row mode they are then removed instead.
        boolean d = false;
        ResourceLoader result = new ResourceLoader();
        result.getHandlers().addHandler(this);
        result.getEvents().addLookup(this);
        while (this.range.hasNext())
        {
            if (!d)
            {
                this.prepareNodes();
                d = true;
            }
            ++this.recordIndex;
            this.resetState();
            ArrayList list = this.collectNodes();
            this.processNodes(list, result);
        }
        result.getHandlers().removeHandler(this);
        result.getEvents().removeLookup(this);
        result.restart();
        if (d)
        {
            this.removeTrailingPlaceholder();
        }
        else if (this.docContext.isHeaderRow())
        {
            this.removeNodes();
        }
        // The copies and removals above bypass the loader's dirty flag, so the layout is rebuilt
        // as after any other content change (LayoutResetTask, the facade's updateDocument).
        this.docContext.getOwner().resetLayout();
    }

    /**
     * Clears the per-record caches so nothing resolved for the previous record is reused.
     */
    private void resetState()
    {
        if (this.layoutCache != null)
        {
            this.layoutCache.resetCache();
        }
        if (this.cursorCache != null)
        {
            this.cursorCache.clear();
        }
    }

    private void mergeChildRegions() throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // Runs only while records remain and the region is nested. Each tracked child region is
        // merged against the child range of the same name. When no such range exists and this is a
        // header row, the child's nodes are removed.
        if (!this.finished && this.nested)
        {
            this.regionTracker.validate();
            Iterator enumerator = this.regionTracker.getRegions().iterator();
            while (enumerator.hasNext())
            {
                MailMergeRegion region = (MailMergeRegion) enumerator.next();
                NodeRange result = this.range.find(region.getRegionName(), false);
                if (result != null)
                {
                    region.mergeRange(result, true);
                }
                else if (this.docContext.isHeaderRow())
                {
                    region.removeNodes();
                }
            }
        }
    }

    private void advanceRecord()
    {
        // Called from fetch for field types 41 and 42 to move to the next record inside the
        // current clone. When the range has no next record, finished is set, and peek and fetch
        // then return null.
        if (this.range.hasNext())
        {
            ++this.recordIndex;
            this.resetState();
        }
        else
        {
            this.finished = true;
        }
    }

    private ArrayList collectNodes() throws IOException
    {
        // Deep clones of the template are inserted in template order, before the anchor when there
        // is one; otherwise the parent's last child is passed to insertChild.
        ArrayList list = new ArrayList();
        Iterator enumerator = this.nodes.iterator();
        while (enumerator.hasNext())
        {
            AbstractNode node = ((AbstractNode) enumerator.next()).cloneWithVisitor(true,
                    this.docContext.getBuffer());
            if (this.currentNode != null)
            {
                this.parentNode.insertChild(node, this.currentNode);
            }
            else
            {
                AbstractNode next = this.parentNode.getLastChild();
                this.parentNode.insertChild(node, next);
            }
            ListUtils.add(list, node);
        }
        return list;
    }

    private void removeTrailingPlaceholder()
    {
        // Drops the placeholder paragraph added by prepareNodes, then calls applyEscape on the
        // body.
        if (this.needsPlaceholder)
        {
            this.currentNode.removeFromParent();
            ((Body) this.parentNode).applyEscape();
        }
    }

    private int currentRecordIndex()
    {
        // The running record number applies only when the last lookup resolved in the region's own
        // range; a nested scope reports 1.
        return this.scopeRange == this.range ? this.recordIndex : 1;
    }

    /**
     * Executes the mail merge region against the specified range.
     * @param range the data range
     * @param nested the nested flag
     * @return the processed record count
     */
    int mergeRange(NodeRange range, boolean nested) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // recordIndex starts at -1, so the returned count equals every increment made by record
        // passes and advanceRecord. For example, three loop passes give 2 + 1 = 3. The lookup
        // caches are cleared afterwards so a later call starts from scratch.
        this.range = range;
        this.nested = nested;
        this.recordIndex = -1;
        this.finished = false;
        this.runMerge();
        this.cursorCache = null;
        this.scopeRange = null;
        return this.recordIndex + 1;
    }

    @Override
    public StepResult read(Field field, boolean flag) throws IOException
    {
        StepResult result;
        // Returns phase 1 for region-tracking nodes when flag is set, and phase 2 for merge
        // fields. Any other field gets phase 0, with its image field used in its place when one is
        // found.
        if (this.regionTracker.processNode(field) && flag)
        {
            result = this.createRecord(field, 1);
        }
        else if (this.isMergeField(field))
        {
            result = this.createRecord(field, 2);
        }
        else
        {
            Field start = this.findFieldStart(field);
            result = start != null ? this.createRecord(start, 0) : this.createRecord(field, 0);
        }
        return result;
    }

    @Override
    public Object peek(Field field)
    {
        // Image fields resolve against this region and types 93 and 94 against the data range.
        // Every other field resolves to null, as does every field once the records are finished.
        Object result = this;
        if (this.finished)
        {
            result = null;
        }
        else if (!(field instanceof ImageField))
        {
            switch (field.getFieldType())
            {
            case 94:
            case 93:
                result = this.range;
                break;
            default:
                result = null;
                break;
            }
        }
        return result;
    }

    String getRegionName()
    {
        return this.regionName;
    }

    @Override
    public void skip(int pass) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Only pass 1 triggers merging of the nested regions.
        if (pass == 1)
        {
            this.mergeChildRegions();
        }
    }

    /**
     * Resolves an image field as a lookup result.
     * @param imageField the image field
     * @param results the result fields
     * @return the flag indicator
     */
    boolean addFieldResult(ImageField imageField, FieldNode[] results)
    {
        // resolveValue must run first, because it sets the scopeRange and pathKey that the
        // FieldNode is built from.
        Object obj = this.resolveValue(imageField);
        results[0] = new FieldNode(this.docContext.getOwner(), this.scopeRange.getName(), this.currentRecordIndex(),
                imageField, this.pathKey, imageField.getSourceText(), obj);
        this.docContext.handleKeyed(results[0]);
        return this.resultFound;
    }

    /**
     * Resolves an extended image field result.
     * @param field the image field
     * @param out the entry holder
     * @return the flag indicator
     */
    boolean addFieldResultEx(ImageField field, PictureEntry[] out)
    {
        // Same order as addFieldResult, with the field's width and height ranges added to the
        // entry, which is passed to handleLink.
        Object object = this.resolveValue(field);
        out[0] = new PictureEntry(this.docContext.getOwner(), this.scopeRange.getName(), this.currentRecordIndex(),
                field, this.pathKey, field.getSourceText(), object, field.getWidthRange(), field.getHeightRange());
        this.docContext.handleLink(out[0]);
        return this.resultFound;
    }

    @Override
    public Value fetch(Field field) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // Types 44 and 75 get the one-based record number. Type 41 always advances and returns
        // zero. Type 42 advances only when its result is non-numeric and true. Any other type
        // returns null.
        Value result = null;
        if (!this.finished)
        {
            switch (field.getFieldType())
            {
            case 44:
            case 75:
                result = new IntValue(this.recordIndex + 1);
                break;
            case 41:
                this.advanceRecord();
                result = ZeroSingleton.INSTANCE;
                break;
            case 42:
                result = ((NextRecordIfOp) field).findNextRecord();
                if (!result.isKindNumeric() && result.getBooleanValue())
                {
                    this.advanceRecord();
                }
                break;
            }
        }
        return result;
    }

    AbstractNode getStartNode()
    {
        return this.startNode;
    }

    AbstractNode getEndNode()
    {
        return this.endNode;
    }

    @Override
    public void release(Field field)
    {
    }

    /**
     * Removes the mail merge region nodes from the document.
     */
    void removeNodes() throws IOException
    {
        // Removes startNode through endNode inclusive, reading the next sibling before each
        // removal. Running out of siblings before endNode throws, and the markers are unlinked
        // afterwards.
        AbstractNode node = this.startNode;
        do
        {
            AbstractNode nextNode = node.getNextNode();
            node.removeFromParent();
            if (node == this.endNode)
            {
                break;
            }
            if (nextNode == null)
            {
                throw new java.lang.IllegalStateException("Unexpected end of children nodes reached.");
            }
            node = nextNode;
        }
        while (true);
        this.syncBoundaries();
    }

    /**
     * Looks up the index of the current field value in the layout cache.
     * @return the resolved index, or -1 when the range has no value
     */
    int computeIndex()
    {
        // The cache is created on first use. The lookup reads scopeRange, pathKey and resultFound
        // from the latest resolveValue, so this must be called after a resolution.
        int result;
        if (!this.range.hasValue())
        {
            result = -1;
        }
        else
        {
            if (this.layoutCache == null)
            {
                this.layoutCache = new MergeFieldCache(this.docContext, this.range);
            }
            result = this.layoutCache.lookupIndex(this.scopeRange, this.pathKey, this.resultFound);
        }
        return result;
    }
}
