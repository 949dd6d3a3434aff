/*
 * Represents a paragraph node that keeps two property stores: propertyMap holds the paragraph
 * properties and attributes holds the run formatting of the paragraph mark. A property read tries
 * the local value first, then the paragraph's list level, then the paragraph style, through
 * getProperty, getPropertyValue and getDefaultStyle. Helper views such as ParagraphFormat,
 * ParagraphListFormat, ListLabelAttributes and TextNodeList are built on first request and cached.
 * Position queries test the parent or ancestor type, for example CellElement, Shape, Comment or
 * NoteElement, and compare against its first or last child. Many package methods are plain aliases
 * of a few base queries.
 */
package com.solteto.writer;

import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ContentBlock extends ParentElement implements DocumentContext3, SpacingWriter
{
    /**
     * The getters below build these helper views lazily and cache them. Each view holds this
     * paragraph as its owner, so it reads and writes this paragraph's stores directly.
     */
    private ParagraphFormat paragraphFormat;
    private ParagraphListFormat charFormat;
    private ParagraphListFormat parentFormat;
    private ListLabelAttributes tableFormat;
    private TextNodeList sectionFormat;
    /**
     * Properties set directly on this paragraph. getLocalProperty reads them and setProperty and
     * clearProperty change them; inherited values come from the list level or the style instead.
     */
    private ParagraphProperties propertyMap;
    /**
     * Run formatting of the paragraph mark. setAttribute, getAttributeObject, fetchAttribute and
     * clearProperties all work on this store.
     */
    private TextStyle attributes;

    public ContentBlock(DocumentBase context)
    {
        // Starts with empty stores, so every read falls through to the list level and the styles
        // until something is set.
        this(context, new ParagraphProperties(), new TextStyle());
    }

    /**
     * Keeps the given store objects themselves and makes no copy, so a caller that passes shared
     * stores shares their later edits.
     */
    ContentBlock(
            DocumentBase context,
            ParagraphProperties propertyMap,
            TextStyle attributes)
    {
        super(context);
        this.propertyMap = propertyMap;
        this.attributes = attributes;
    }

    /**
     * Folds one element's width into the running bounds. Each array is used as a one-slot
     * out-parameter, so repeated calls across a paragraph accumulate the minimum, the maximum and
     * the flag.
     */
    private static void updateBounds(
            DocumentContext3 ctx,
            double[] mins,
            double[] maxs,
            boolean[] flags) throws IOException {
        // A local attribute 190 takes precedence; when it is absent the value comes from the style
        // chain through getStyleValue.
        Object image = ctx.getAttributeObject(190);

        int imageWidth = image != null
                ? (int) image
                : (int) ctx.getStyleValue(190);

        double w = Units.halfUnits(imageWidth);

        // Only slot 0 of each array is read or written.
        mins[0] = Math.min(w, mins[0]);
        maxs[0] = Math.max(w, maxs[0]);

        // The flag is sticky: once any element sets it, later calls leave it true. It becomes true
        // when attribute 190 is set locally, or when attribute 50 is set locally with a value
        // other than 10.
        if (!flags[0]) {
            flags[0] = (image != null);

            if (!flags[0]) {
                Object attr = ctx.getAttributeObject(50);
                flags[0] = attr != null && (int) attr != 10;
            }
        }
    }

    /**
     * Counts the entries of the mark's run attributes, not the paragraph properties;
     * getRunPropertyCount counts those instead.
     */
    @Override
    public int getPropertyCount()
    {
        return attributes.getPropertyCount();
    }

    @Override
    public void clearProperties()
    {
        attributes.clear();
    }

    public ParagraphFormat getParagraphFormat()
    {
        // Built once over the document's sections collection and reused on every later call.
        if (paragraphFormat == null)
            paragraphFormat = new ParagraphFormat(this, getDocument().getSections());

        return paragraphFormat;
    }

    public ParagraphListFormat getCharFormat()
    {
        if (charFormat == null)
            charFormat = new ParagraphListFormat(this, getDocument().getStyles());

        return charFormat;
    }

    ParagraphListFormat getParentFormat() throws IOException
    {
        // Wraps a copy of this paragraph made by deepClone(false), not this paragraph itself. The
        // copy is taken on the first call only, so later edits to this paragraph do not reach the
        // cached copy.
        if (parentFormat == null)
            parentFormat = new ParagraphListFormat((ContentBlock) deepClone(false), getDocument().getStyles());

        return parentFormat;
    }

    public ListLabelAttributes getTableFormat() throws IOException
    {
        // Creating this view has a cost that hasTableFormat avoids: it checks isLocked first, so a
        // paragraph that is not locked never builds a label.
        if (tableFormat == null)
            tableFormat = new ListLabelAttributes(this);

        return tableFormat;
    }

    public TextNodeList getSectionFormat()
    {
        if (sectionFormat == null)
            sectionFormat = new TextNodeList(this);

        return sectionFormat;
    }

    public Run createFormatter()
    {
        return new Run(this, getDocument());
    }

    /**
     * Looks the paragraph style up by the level stored in propertyMap and falls back to style
     * index 0.
     */
    DocumentStyle getDefaultStyle() throws IOException
    {
        return getDocument().getSections().getStyleOrDefault(
                propertyMap.getLevel(),
                0);
    }

    /**
     * Looks the character style up by the mark attributes' style index and falls back to index 10.
     */
    DocumentStyle getCharStyle() throws IOException
    {
        return getDocument().getSections().getStyleOrDefault(
                attributes.getStyleIndex(),
                10);
    }

    ParagraphProperties getPropertyMap()
    {
        return propertyMap;
    }

    void flushTableFormat() throws IOException
    {
        // The null check keeps this method from creating a label object only to clear it.
        if (tableFormat != null)
            getTableFormat().setLabel(null, null);
    }

    TextStyle getAttributes()
    {
        return attributes;
    }

    boolean isLastInAnnotation()
    {
        // Each of the four checks below uses getParentNodeOrAncestor and is true only for the last
        // child of a parent of one particular type.
        ParentElement parent = getParentNodeOrAncestor();

        return parent instanceof Comment
                && this == parent.lastChildOrNull();
    }

    boolean isLastInNote()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return parent instanceof NoteElement
                && this == parent.lastChildOrNull();
    }

    boolean isParentElementNode()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return parent instanceof NoteSeparatorStory
                && this == parent.lastChildOrNull();
    }

    boolean isLastInShape()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return parent instanceof Shape && parent.lastChildOrNull() == this;
    }

    @Override
    public int getRunPropertyCount()
    {
        return propertyMap.getPropertyCount();
    }

    @Override
    public void clearRunProperties()
    {
        propertyMap.clearAttributes();
    }

    /**
     * Determines whether this paragraph has the same formatting
     * as the next paragraph in the document.
     */
    boolean isSameFormatting() throws IOException
    {
        // Only the next leaf counts; when that leaf is not a paragraph, or no leaf follows, the
        // result is false.
        AbstractNode node = getNextLeaf();

        if (!(node instanceof ContentBlock))
            return false;

        ContentBlock paragraph = (ContentBlock) node;
        ParagraphFormat paragraphFormat = getParagraphFormat();
        ParagraphFormat nextParagraphFormat = paragraph.getParagraphFormat();

        // A page break before the next paragraph always separates the two paragraphs.
        if (nextParagraphFormat.isPageBreakBefore())
            return false;

        // Each side adds any negative value returned by getSpacingAfter to the first-line indent
        // before the comparison. For example, an indent of 12 with -3 gives 9, which matches a
        // paragraph with indent 9 and a value of 0; positive values add nothing.
        double firstLineIndent = paragraphFormat.getFirstLineIndent()
                + Math.min(paragraphFormat.getSpacingAfter(), 0);

        double nextFirstLineIndent = nextParagraphFormat.getFirstLineIndent()
                + Math.min(nextParagraphFormat.getSpacingAfter(), 0);

        if (firstLineIndent != nextFirstLineIndent)
            return false;

        if (paragraphFormat.getSpacingBefore() != nextParagraphFormat.getSpacingBefore())
            return false;

        // All four borders, at indices 1, 2, 3 and 0, must be equal in their attributes.
        if (!paragraphFormat.getFontSpecs().borderAt(1)
                .equalsAttributes(nextParagraphFormat.getFontSpecs().borderAt(1)))
            return false;

        if (!paragraphFormat.getFontSpecs().borderAt(2)
                .equalsAttributes(nextParagraphFormat.getFontSpecs().borderAt(2)))
            return false;

        if (!paragraphFormat.getFontSpecs().borderAt(3)
                .equalsAttributes(nextParagraphFormat.getFontSpecs().borderAt(3)))
            return false;

        if (!paragraphFormat.getFontSpecs().borderAt(0)
                .equalsAttributes(nextParagraphFormat.getFontSpecs().borderAt(0)))
            return false;

        // After the spacing and border checks pass, the result depends only on the layout
        // comparison of the two property maps.
        return isSameProperties(paragraph);
    }

    /**
     * Gets the paragraph's section break (if any).
     */
    TextNode getSectionBreak()
    {
        // Index 0 picks the first node of type 21, the same node type that findLastSectionBreak
        // scans for.
        return (TextNode) getChild(21, 0, false);
    }

    TextNode findLastSectionBreak()
    {
        TextNode last = null;

        // Walks by getNextLeaf and keeps overwriting last, so the final match wins; the result is
        // null when no node of type 21 is found.
        for (AbstractNode node = firstChildOrNull();
             node != null;
             node = node.getNextLeaf()) {
            if (node.getNodeType() == 21)
                last = (TextNode) node;
        }

        return last;
    }

    boolean isNumbered()
    {
        ElementBase elementBase = getElementBase();

        // A paragraph with no enclosing ElementBase is never numbered.
        return elementBase != null && elementBase.getIndex() == 1;
    }

    public boolean isLocked() throws IOException
    {
        // Reads through getProperty, so a value inherited from the list level or the style counts
        // as well as a local value.
        return (int) getProperty(1120) != 0;
    }

    ParagraphProperties buildProperties(int flags) throws IOException
    {
        // Collects into a new object; neither propertyMap nor the styles are changed.
        ParagraphProperties properties = new ParagraphProperties();

        applyProperties(properties, flags);

        // Inside a table (isInTable) the caches of the built properties are cleared after the
        // merge.
        if (isInTable())
            properties.clearCaches();

        return properties;
    }

    @Override
    AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException
    {
        ContentBlock clone = (ContentBlock) super.cloneWithVisitor(deep, codec);
        // The stores are copied so that edits on the clone do not reach the original; the cached
        // views are dropped because they still point at the original paragraph.
        clone.propertyMap = (ParagraphProperties) this.propertyMap.copy();
        clone.attributes = (TextStyle) this.attributes.copy();
        clone.paragraphFormat = null;
        clone.charFormat = null;
        clone.tableFormat = null;
        clone.sectionFormat = null;

        return clone;
    }

    @Override
    public void fetchAttribute(int i, int[] index, Object[] value)
    {
        // Reports the i-th mark attribute through two one-slot out arrays, the key in index and
        // the value in value.
        index[0] = attributes.keyAt(i);
        value[0] = attributes.valueAt(i);
    }

    void setAttributes(TextStyle attributes)
    {
        this.attributes = attributes;
    }

    void applyAttributes(TextStyle attributes, int mask) throws IOException
    {
        // Hands the work to ExprUtil.applyState with the layout for mask, the character style, the
        // mask-resolved view of this paragraph's own mark attributes and the target that receives
        // the result.
        ExprUtil.applyState(getDocument(),
                ExprUtil.findLayoutFor(this, mask),
                getCharStyle(),
                null,
                this.attributes.resolveView(mask),
                attributes,
                mask);
    }

    void setPropertyMap(ParagraphProperties propertyMap)
    {
        this.propertyMap = propertyMap;
    }

    /**
     * Merges layers into properties in a fixed order: the document defaults (mask bit 1), the
     * table style (bit 4), the revision (bit 0x10), the paragraph style, the list formatting, the
     * list link (bit 8), the paragraph's own values, and finally the handler notification (bit 2).
     * For example, buildProperties(0) from getTabStops skips every masked step and merges only the
     * style, the list and the own values.
     */
    void applyProperties(ParagraphProperties properties, int mask) throws IOException
    {
        if ((mask & 1) != 0)
            getDocument().getSections().getParagraphDefaults().mergeInto(properties);

        if ((mask & 4) != 0) {
            // Type 5 is the same ancestor type that isNested tests.
            Table table = (Table) getAncestorByType(5);
            if (table != null)
                table.getStyle().applyParagraphProps(properties, mask);
        }

        // Every later step uses this mask-resolved view, not the raw propertyMap, for the style
        // level, the mode and the final copy.
        ParagraphProperties paragraphProperties = propertyMap.resolveView(mask);

        if ((mask & 0x10) != 0 && propertyMap.hasRevision())
            properties.setRevision(
                    propertyMap.getRevision());

        getDocument().getSections().getStyleOrDefault(paragraphProperties.getLevel(), 0)
                .applyParagraphProps(properties, mask);

        // The list formatting is merged only when the mode built up so far differs from the mode
        // of the paragraph's own view.
        if (properties.getMode() != paragraphProperties.getMode())
            getDocument().getStyles().applyListToParagraph(paragraphProperties, properties);

        if ((mask & 8) != 0)
            getDocument().getLists().linkNode(propertyMap, properties);

        // Copied last so that values set on this paragraph override everything merged before.
        paragraphProperties.copyTo(properties);

        if ((mask & 2) != 0)
            properties.notifyHandler();
    }

    /**
     * Computes minimum and maximum text content dimensions for this paragraph.
     */
    void computeBounds(double[] min, double[] max, boolean[] flag) throws IOException
    {
        // Resets the out values on each call, so nothing carries over from an earlier call.
        min[0] = 2147483647;  // Max int value
        max[0] = 0;
        flag[0] = false;

        for (AbstractNode node = firstChildOrNull();
             node != null;
             node = node.getNextLeaf()) {
            // Only TextElement leaves contribute widths; other children are skipped.
            if (node instanceof TextElement)
                updateBounds((TextElement) node, min, max, flag);
        }

        // When nothing raised the maximum, either because no TextElement was found or because all
        // widths were 0, the paragraph mark's own formatting is measured instead.
        if (max[0] == 0)
            updateBounds(this, min, max, flag);
    }

    void applyStyleNames(String[] strings, ElementCursor cursor) throws IOException
    {
        // The cursor is copied so that later moves of the caller's cursor do not change the stored
        // label.
        getTableFormat().setLabel(strings, cursor.copy());
    }

    boolean isSameProperties(ContentBlock paragraph)
    {
        // Compares only propertyMap layouts; the mark attributes are not part of the comparison.
        return this.propertyMap.sameLayoutAs(paragraph.getPropertyMap());
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return acceptVisitor(visitor);
    }

    @Override
    boolean canContain(AbstractNode abstractNode)
    {
        // Child acceptance depends only on NodeUtils.isCharType1.
        return NodeUtils.isCharType1(abstractNode);
    }

    @Override
    public void setProperty(int i, Object value)
    {
        propertyMap.setProperty(i, value);
    }

    boolean isLevelZero() throws IOException
    {
        // The list id (1120) of the view before a format change (0x20: the revision's properties);
        // without a change, the paragraph's own.
        return getPropertyMap().resolveView(0x20).getMode() == 0;
    }

    public TabStop[] getTabStops() throws IOException
    {
        // Uses mask 0, so the stops come from the style, the list and the paragraph's own values
        // only.
        ParagraphProperties properties = buildProperties(0);
        // When property 1140 is absent the array is empty rather than null.
        int count = properties.hasProperty(1140)
                ? properties.getHandler().size()
                : 0;

        TabStop[] stops = new TabStop[count];
        for (int i = 0; i < count; i++)
            stops[i] = properties.getHandler().getTabStop(i).copy();

        return stops;
    }

    boolean hasTableFormat() throws IOException
    {
        // The short-circuit skips getTableFormat, which would create the label, for paragraphs
        // that are not locked.
        return this.isLocked()
                && getTableFormat().hasLabelText();
    }

    boolean hasOwnFormatting()
    {
        return getAttributes().hasOwnAttributes()
                || getPropertyMap().hasAttributes()
                || getPropertyMap().hasRoot();
    }

    boolean containsField()
    {
        boolean containsField = false;

        // Scans only direct children with getNextNode and stops at the first node that
        // NodeUtils.isVisibleNode accepts.
        for (AbstractNode child = this.firstChild(); child != null; child = child.getNextNode()) {
            if (NodeUtils.isVisibleNode(child)) {
                containsField = true;
                break;
            }
        }

        return containsField;
    }

    @Override
    int visitStatus(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // visitStatus reports visit and visitCode reports leave, so a walk sees the paragraph once
        // on entry and once on exit.
        return visitor.visit(this);
    }

    public ElementBase getElementBase()
    {
        // The nearest ElementBase ancestor, or null when there is none; several position checks
        // below depend on it.
        return (ElementBase) getAncestor(ElementBase.class);
    }

    TextStyle buildAttributes(int mask) throws IOException
    {
        TextStyle attributes = new TextStyle();

        applyAttributes(attributes, mask);

        return attributes;
    }

    @Override
    public void fetchProperty(int i, int[] index, Object[] value)
    {
        // Same out-array pattern as fetchAttribute, but it reads the paragraph properties.
        index[0] = propertyMap.keyAt(i);
        value[0] = propertyMap.valueAt(i);
    }

    /**
     * Pairs with getPropertyCount, so it reads the paragraph mark's run attributes.
     */
    @Override
    public void readProperty(int i, int[] index, Object[] value)
    {
        fetchAttribute(i, index, value);
    }

    @Override
    int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return visitor.leave(this);
    }

    /**
     * Gets the enclosing group node.
     */
    public Group getGroup()
    {
        return (Group) getAncestorByType(2);
    }

    public boolean isInline()
    {
        return getParentNodeOrAncestor() instanceof CellElement;
    }

    /**
     * A paragraph with no parent is never a continuation.
     */
    boolean isContinuation()
    {
        ParentElement parent = getParentNode();

        if (parent == null)
            return false;

        // When the parent is a block or section, the paragraph only needs to lie somewhere inside
        // the first child of its cell; otherwise it must be the first child of its parent
        // directly.
        if (NodeUtils.isBlockOrSection(parent)) {
            return isInline()
                    && isDescendantOf(getParentNodeOrAncestor().firstChild());
        }

        return isInline() && this == parent.firstChild();
    }

    @Override
    public void setAttribute(int i, Object value)
    {
        attributes.setValue(i, value);
    }

    /**
     * True only for the last child of an CellElement parent.
     */
    public boolean isRootOwner()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return parent instanceof CellElement
                && parent.lastChildOrNull() == this;
    }

    @Override
    public Object getPropertyValue(int i) throws IOException
    {
        // The list level is consulted first. When it has no value for i, the lookup falls through
        // to the paragraph style.
        ListLevelFormat listStyle = getDocument().getStyles().levelForParagraph(propertyMap);
        Object value;

        if (listStyle != null) {
            value = listStyle.getParagraphProps().getProperty(i);
            if (value != null)
                return value;
        } else if (propertyMap.isModeZero()
                && (i == 1160 || i == 1170))
            return 0;

        return getDefaultStyle().resolveProperty(i);
    }

    public boolean isInlineOwner()
    {
        // Only an end-of-cell paragraph is tested further; getRootNode would throw for any other
        // parent type.
        return isRootOwner() && getRootNode().isLast();
    }

    @Override
    public String getText()
    {
        return super.getText();
    }

    /**
     * Throws ClassCastException unless the parent is an CellElement. getSectionInfo and getHeader
     * therefore need isInline or isRootOwner to hold first.
     */
    CellElement getRootNode()
    {
        return (CellElement) getParentNodeOrAncestor();
    }

    StyledElement getSectionInfo()
    {
        return getRootNode().getDocument2();
    }

    @Override
    public int getNodeType()
    {
        // ParagraphList filters on this same node type 8.
        return 8;
    }

    Table getHeader()
    {
        return getSectionInfo().childText();
    }

    @Override
    public Object getAttributeObject(int i)
    {
        // Reads only the mark's own attribute and returns null when it is unset; getStyleValue
        // supplies the inherited value.
        return attributes.getValueAt(i);
    }

    boolean isInTable()
    {
        return getParentNodeOrAncestor() instanceof Shape;
    }

    @Override
    public Object getStyleValue(int i) throws IOException
    {
        // The character style is searched first with false as its second argument; when it has no
        // value, the paragraph style is searched with true.
        Object value = getCharStyle().lookup(i, false);

        return value == null
                ? getDefaultStyle().lookup(i, true)
                : value;
    }

    public boolean isFirstListItem()
    {
        ElementBase elementBase = getElementBase();

        // The ElementBase must have index 1, and this paragraph must be the node that
        // getPrevSibling returns for it.
        return elementBase != null
                && elementBase.getIndex() == 1
                && this == elementBase.getPrevSibling();
    }

    @Override
    public Object getLocalProperty(int i)
    {
        return propertyMap.getLocalProperty(i);
    }

    public boolean isLastInList()
    {
        ElementBase elementBase = getElementBase();

        // Same sibling test as isFirstListItem, but it requires a StyleReferenceField and ignores
        // the index.
        return elementBase instanceof StyleReferenceField
                && elementBase.getPrevSibling() == this;
    }

    @Override
    public Object getProperty(int i) throws IOException
    {
        // A local value always wins; only when it is null does the list-and-style chain run.
        Object value = getLocalProperty(i);

        return value == null
                ? getPropertyValue(i)
                : value;
    }

    @Override
    public void clearProperty(int i)
    {
        propertyMap.removeKey(i);
    }

    public boolean isLastInSection()
    {
        // Only paragraphs for which isFirstListItem holds can qualify.
        if (!isFirstListItem())
            return false;

        // Walks backwards from the document's last child to the nearest Group and checks that it
        // is this paragraph's group. When the document holds no Group at all, the result is true.
        for (AbstractNode node = getDocument().getLastChild();
             node != null;
             node = node.getPreviousNode()) {
            if (node instanceof Group)
                return node == getGroup();
        }

        return true;
    }

    @Override
    String nodeName()
    {
        // The end-of-cell check comes first, so a paragraph that is both an end of cell and a
        // first list item gets the first mark.
        return isRootOwner()
                ? SpecialChars.bel
                : isFirstListItem()
                ? SpecialChars.formFeedAlt
                : SpecialChars.carriageReturnAlt;
    }

    /**
     * The list accessors below all go through the single cached charFormat view.
     */
    ParagraphListFormat getListFormat()
    {
        return getCharFormat();
    }

    ParagraphListFormat getList()
    {
        return getCharFormat();
    }

    /**
     * The list this paragraph belongs to, or null.
     */
    DataStyle getListData() throws IOException
    {
        return getCharFormat().getList();
    }

    boolean isListItem() throws IOException
    {
        return getCharFormat().getList() != null;
    }

    boolean hasListData() throws IOException
    {
        return isListItem();
    }

    boolean restartsNumbering() throws IOException
    {
        ListLevelFormat level = getCharFormat().getListLevel();

        // The result is false when the paragraph has no list level.
        return level != null && level.numberingRestart;
    }

    boolean needsPictureBullets() throws IOException
    {
        ListLevelFormat level = getCharFormat().getListLevel();

        return level != null && level.hasPicture();
    }

    ListLabelAttributes getListLabel() throws IOException
    {
        return getTableFormat();
    }

    boolean hasListLabel() throws IOException
    {
        return hasTableFormat();
    }

    ParagraphProperties getListProperties(int flags) throws IOException
    {
        return buildProperties(flags);
    }

    /**
     * These four accessors hand out the live propertyMap itself, so a caller's change is made
     * directly on the paragraph.
     */
    ParagraphProperties getParagraphProps()
    {
        return propertyMap;
    }

    ParagraphProperties getParagraphProperties()
    {
        return propertyMap;
    }

    ParagraphProperties getProperties()
    {
        return propertyMap;
    }

    ParagraphProperties getMetadata()
    {
        return propertyMap;
    }

    void applyFormatting(ParagraphProperties properties)
    {
        // Stores the argument without a copy, unlike applyRunProperties, which copies.
        setPropertyMap(properties);
    }

    ParagraphFormat getFormat()
    {
        return getParagraphFormat();
    }


    DocumentStyle getStyle() throws IOException
    {
        return getDefaultStyle();
    }

    /**
     * True when a style other than the default one (index 0) is applied.
     */
    boolean hasStyle()
    {
        return propertyMap.getLevel() != 0;
    }

    /**
     * The run formatting of the paragraph mark.
     */
    TextStyle getRunProperties()
    {
        return attributes;
    }

    TextStyle getRunProps()
    {
        return attributes;
    }

    TextStyle getMarkRunProperties()
    {
        return attributes;
    }

    /**
     * A paragraph is hidden when the run formatting of its mark is.
     */
    boolean isHidden()
    {
        return attributes.isHidden();
    }

    TextStyle getBreakStyle()
    {
        return attributes;
    }

    TextStyle getTextStyle()
    {
        return attributes;
    }

    /**
     * The revision state lives with the mark's run formatting.
     */
    TextStyle getChangeProperties()
    {
        return attributes;
    }

    /**
     * Each argument that is not null replaces, as a copy, the matching formatting of this
     * paragraph: the mark's run formatting, the paragraph properties and the mark formatting.
     */
    void applyRunProperties(TextStyle runProperties, ParagraphProperties paragraphProperties, TextStyle markProperties) throws IOException
    {
        if (runProperties != null)
            setAttributes((TextStyle) runProperties.copy());

        if (paragraphProperties != null)
            setPropertyMap((ParagraphProperties) paragraphProperties.copy());

        // Applied after runProperties, so when both are given the copy of markProperties is the
        // one kept.
        if (markProperties != null)
            setAttributes((TextStyle) markProperties.copy());
    }

    boolean hasRunProperties()
    {
        return attributes.hasAttributes();
    }

    Run getMarkFormat()
    {
        return createFormatter();
    }


    TextNodeList getRuns()
    {
        return getSectionFormat();
    }

    TextNodeList getTextNodes()
    {
        return getSectionFormat();
    }


    TextNode getFirstTextNode()
    {
        return getSectionBreak();
    }

    TextNode getLastTextNode()
    {
        return findLastSectionBreak();
    }

    AbstractNode getFirstNode()
    {
        return firstChild();
    }

    AbstractNode getLastNode()
    {
        return getLastChild();
    }

    /**
     * The only child when hasShape holds: an inline shape or a run.
     */
    AbstractNode getContent()
    {
        return firstChild();
    }

    boolean hasShape()
    {
        return isFirstChildOnly();
    }

    /**
     * These four return the enclosing section.
     */
    Group getSection()
    {
        return getGroup();
    }

    Group getParentSection()
    {
        return getGroup();
    }

    Group getOwner()
    {
        return getGroup();
    }

    Group getFirstRun()
    {
        return getGroup();
    }

    CellElement getCell()
    {
        // The nearest ancestor of type 7, or null outside a cell.
        return (CellElement) getAncestorByType(7);
    }

    /**
     * The enclosing row.
     */
    StyledElement getAfterContent()
    {
        return (StyledElement) getAncestorByType(6);
    }

    /**
     * The story (body, header or footer) that holds this paragraph.
     */
    ElementBase getParentStory()
    {
        return getElementBase();
    }

    ElementBase childText()
    {
        return getElementBase();
    }

    AbstractNode getNext()
    {
        return getNextNode();
    }

    AbstractNode getPrevious()
    {
        return getPreviousNode();
    }

    AbstractNode getSiblingOfType(int nodeType)
    {
        return getPreviousNodeOfType(nodeType);
    }

    /**
     * Callers pass a story type and test whether this paragraph lies in such a story, so these
     * two look among the ancestors.
     */
    AbstractNode getChildByType(int nodeType)
    {
        return getAncestorByType(nodeType);
    }

    AbstractNode getItem(int nodeType)
    {
        return getAncestorByType(nodeType);
    }

    ContentBlock cloneNode(boolean deep) throws IOException
    {
        return (ContentBlock) deepClone(deep);
    }

    /**
     * True for the paragraph that ends a section's body, whose removal takes the section along.
     */
    boolean isWrapped()
    {
        return isEndOfSection();
    }

    boolean isInCell()
    {
        return isInline();
    }

    boolean isEndOfCell()
    {
        return isRootOwner();
    }


    boolean isStartOfCell()
    {
        ParentElement parent = getParentNodeOrAncestor();

        // The mirror of isEndOfCell: the paragraph is the first child of a CellElement parent
        // rather than the last.
        return parent instanceof CellElement
                && parent.firstChildOrNull() == this;
    }

    boolean isEndOfSection()
    {
        return isFirstListItem();
    }

    boolean isEndOfDocument()
    {
        return isLastInSection();
    }

    boolean isEndOfStory()
    {
        ElementBase story = getElementBase();

        // True for the last child of the nearest ElementBase; false when there is none.
        return story != null && story.lastChildOrNull() == this;
    }

    boolean isInComment()
    {
        return getAncestorByType(19) != null;
    }

    boolean isInFootnote()
    {
        return getAncestorByType(20) != null;
    }

    boolean isParentComment()
    {
        return isLastInAnnotation();
    }

    boolean isParentFootnote()
    {
        return isLastInNote();
    }

    /**
     * Last paragraph of a separator story, which ends with a section-type mark as the note stories
     * do (TextFlowWalker.insertTerminator adds no closing mark after one in kinds 12 to 15).
     */
    boolean isParentFrame()
    {
        return isParentElementNode();
    }

    /**
     * Last paragraph of a text box, whose story (kind 5) ends with a closing mark, as the main
     * text does.
     */
    boolean isInContainer()
    {
        return isLastInShape();
    }

    /**
     * First or last paragraph of a story the layout walk opens a container for: a header or
     * footer, a comment, a note or a text box. The main text and table cells have none.
     */
    boolean isFirstInContainer()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return isContainer(parent) && parent.firstChildOrNull() == this;
    }

    boolean isLastInContainer()
    {
        ParentElement parent = getParentNodeOrAncestor();

        return isContainer(parent) && parent.lastChildOrNull() == this;
    }

    private static boolean isContainer(ParentElement parent)
    {
        // Exactly three parent types count as containers for the two checks above.
        return parent instanceof StyleReferenceField || parent instanceof ContainerBase || parent instanceof Shape;
    }

    boolean isInFrame()
    {
        return getParentNodeOrAncestor() instanceof ShapeElement;
    }

    /**
     * True inside a table.
     */
    boolean isNested()
    {
        return getAncestorByType(5) != null;
    }

    /**
     * Property 1440 puts the paragraph in a frame of its own.
     */
    boolean hasFrame()
    {
        return propertyMap.hasProperty(1440);
    }

    boolean isVisibleFrame()
    {
        return hasFrame();
    }

    boolean hasVisibleContent()
    {
        return containsField();
    }

    boolean hasText()
    {
        // Any character counts here, including spaces; isBlank trims before its test.
        return getChildText().length() != 0;
    }

    boolean hasContent()
    {
        return hasChildren();
    }

    /**
     * True when the text holds nothing but spaces and breaks.
     */
    boolean isBlank()
    {
        return getChildText().trim().isEmpty();
    }

    /**
     * A paragraph is closed once another node follows it in its parent.
     */
    boolean isClosed()
    {
        ParentElement parent = getParentNode();

        return parent != null && parent.getLastChild() != this;
    }

    /**
     * The last paragraph of its parent has to stay, so only its content may go.
     */
    boolean isRemovable()
    {
        return isLastChild();
    }

    /**
     * Drops the list label, which is built again on next use.
     */
    void invalidateLayout() throws IOException
    {
        flushTableFormat();
    }

    /**
     * Links the paragraph to the shape whose text it holds, without making it a child.
     */
    void setShapeNode(ShapeElement shape)
    {
        setParentNode(shape);
    }

    void writeTo(DocWriter writer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Calls visit and then leave on the writer, back to back.
        writer.visit(this);
        writer.leave(this);
    }

    // DocumentContext3: the run attributes of the paragraph mark.

    @Override
    public Object getValue(int key) throws IOException {
        // Unlike the other methods here, this one reads through getProperty and so resolves the
        // paragraph properties.
        return getProperty(key);
    }

    @Override
    public void setValue(int key, Object value) {
        setAttribute(key, value);
    }

    @Override
    public Object findValue(int key) {
        return getAttributeObject(key);
    }

    @Override
    public Object loadValue(int key) throws IOException {
        return getStyleValue(key);
    }

    @Override
    public void clearAll() {
        // Clears only the mark's attributes, as clearProperties does.
        clearProperties();
    }
}
