/*
 * A node of type 6 that owns a CellStyle and serves it as a PropertyContainer. Direct reads use
 * getRawValue and inherited reads use getValueOrDefault. It creates its ElementStyleAccessor and
 * ShapeList on first request, both bound to itself. Position queries go through an ancestor cast
 * to Table. The first and last children are exposed as CellElement.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Casts;

public class StyledElement extends ParentElement
        implements PropertyContainer
{
    /**
     * Created lazily by getStyleAccessor; set to null when the element is cloned.
     */
    private ElementStyleAccessor styleAccessor;
    private ShapeList styleList;
    private CellStyle properties;

    public StyledElement(DocumentBase document)
    {
        // The public constructor starts from CellStyle.createDefault.
        this(document, CellStyle.createDefault());
    }

    StyledElement(DocumentBase document, CellStyle properties) {
        super(document);
        this.properties = properties;
    }

    @Override
    public void clearProperties()
    {
        properties.clear();
    }

    /**
     * Clears the cached property-map values of every type 8 child. Each such child is cast to
     * ContentBlock.
     */
    void resetBorders() {
        Iterator itr = getChildNodes(8, true).iterator();
        while (itr.hasNext())
        {
            ContentBlock paragraph = (ContentBlock)itr.next();
            paragraph.getPropertyMap().clearCaches();
        }
    }

    @Override
    public void update()
    {
        properties.update();
    }

    @Override
    AbstractNode cloneWithVisitor(boolean deep, Codec codec)
            throws IOException
    {
        StyledElement copy = (StyledElement)super.cloneWithVisitor(deep, codec);
        // The copy gets its own deep-cloned CellStyle, so setProperty on the copy does not reach
        // this element's properties.
        copy.properties = ((CellStyle)properties.deepClone());
        // Clearing the caches makes the copy build its own accessor and list around itself.
        // Otherwise they would keep referring to this element.
        copy.styleAccessor = null;
        copy.styleList = null;
        return copy;
    }

    void setProperties(CellStyle properties) {
        this.properties = properties;
    }

    void applyStyles(ShapeList shapeList)
            throws IOException
    {
        // For each index below shapeList.getCount(), the i-th shape of this element's style list
        // must exist. A null property set leaves the target shape unchanged; otherwise the target
        // receives a deep clone.
        for (int i = 0; i < shapeList.getCount(); i++) {
            CellProperties cellProperties = getStyleList().getShape(i).getProperties();
            if (cellProperties != null) {
                CellProperties copy = (CellProperties)cellProperties.deepClone();
                shapeList.getShape(i).setProperties(copy);
            }
        }
    }

    @Override
    public boolean accept(DrawingVisitor visitor)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return acceptVisitor(visitor);
    }

    @Override
    boolean canContain(AbstractNode node) {
        return NodeUtils.isCharType4(node);
    }

    @Override
    int visitStatus(DrawingVisitor visitor)
            throws IOException
    {
        return visitor.visit(this);
    }

    /**
     * The ancestor is cast to Table, so a non-Table ancestor throws ClassCastException.
     */
    public Table childText() { return (Table)getParentNodeOrAncestor(); }

    @Override
    int visitCode(DrawingVisitor visitor)
            throws IOException
    {
        return visitor.leave(this);
    }

    /**
     * This needs a Table ancestor, because a null childText() result is dereferenced; the same
     * holds for isLastInParent.
     */
    public boolean isFirstInParent() { return this == childText().childText(); }

    @Override
    public void setProperty(int key, Object value)
    {
        properties.set(key, value);
    }

    public boolean isLastInParent() { return this == childText().getLastRow(); }

    @Override
    public Object getDirectProperty(int key)
    {
        // Only what is set on this element, without defaults.
        return properties.getRawValue(key);
    }

    StyledElement getPrevious() {
        return (StyledElement)getNextLeaf();
    }

    @Override
    public Object getInheritedProperty(int key) {
        // Falls back to the CellStyle default when no value is set.
        return properties.getValueOrDefault(key);
    }

    StyledElement getNext() {
        return (StyledElement)getPreviousLeaf();
    }

    int getIndexInParent() {
        Table table = childText();
        // Returns -1 when there is no Table ancestor, instead of failing like isFirstInParent.
        return table != null ? table.indexOf(this) : -1;
    }

    @Override
    public String getText()
    {
        return super.getText();
    }

    public CellElement getBeforeContent() {
        return (CellElement)firstChildOrNull();
    }

    public CellElement getAfterContent() {
        return (CellElement)lastChildOrNull();
    }

    @Override
    public int getNodeType() {
        // Type 6 is the type StyledElementList collects.
        return 6;
    }

    public ShapeList getStyleList() {
        if (styleList == null) {
            styleList = new ShapeList(this);
        }
        return styleList;
    }

    public ElementStyleAccessor getStyleAccessor() {
        if (styleAccessor == null) {
            styleAccessor = new ElementStyleAccessor(this);
        }
        return styleAccessor;
    }

    CellStyle getProperties() {
        return properties;
    }

    void updateDefault()
            throws IOException
    {
        // Without property 4005 nothing changes. Example: with 4005 set and scale() returning 7,
        // if section 7 is not a StyleSheet, the scale is reset to 11.
        if (getProperties().contains(4005))
        {
            StyleSheet styleSheet = (StyleSheet)Casts.tryCast(getDocument().getSections().fetchByIndex(getProperties().scale(), false), StyleSheet.class);

            if (styleSheet == null)
                getProperties().setScale(11);
        }
    }

    void updateLineBreakFlag()
    {
        if (getBeforeContent() != null)
        {
            // The first type 21 descendant (TextNode's node type) under the first child. No first
            // child leaves the flag untouched.
            TextNode run = (TextNode)getBeforeContent().getChild(21, 0, true);

            // The flag is removed rather than set to false, so no stale value stays in the
            // CellStyle.
            if ((run != null) && (run.getRunProps().contains(130)))
                getProperties().set(4520, Boolean.valueOf(true));
            else
                getProperties().remove(4520);
        }
    }

    @Override
    String nodeName()
    {
        return SpecialChars.bel;
    }

    /**
     * getCells is the same as getStyleList, and getAttributes and getFormat hand out the live
     * CellStyle. getFirstCell and getLastCell are getBeforeContent and getAfterContent.
     */
    public ShapeList getCells() {
        return getStyleList();
    }

    public CellStyle getAttributes() {
        return properties;
    }

    public CellElement getFirstCell() {
        return getBeforeContent();
    }

    public CellElement getLastCell() {
        return getAfterContent();
    }

    CellStyle getFormat() {
        return properties;
    }

    public StyledElement getNextRow() {
        // The next node is cast, so a following node of another type throws ClassCastException.
        return (StyledElement) getNextNode();
    }

    public StyledElement duplicate(boolean deep) throws IOException {
        return (StyledElement) deepClone(deep);
    }
}
