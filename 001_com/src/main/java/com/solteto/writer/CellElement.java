package com.solteto.writer;

import app.chart.Casts;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Represents one cell within a table row.
 * <p>
 * A shape contains paragraphs and a set of cell attributes.
 */

public class CellElement
        extends ParentElement
        implements PropertyOwner {

    /**
     * Attributes specific to this cell.
     */
    private CellProperties attributes;
    /**
     * Lazily created accessor for the formatting properties.
     */
    private CellPropertyAccessor shapeProperties;
    /**
     * Cached paragraph data; reset on clone.
     */
    private ParagraphList pageInfo;
    /**
     * Cached table data; reset on clone.
     */
    private TableList paragraphData;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Initializes a new instance.
     *
     * @param document The text document.
     */
    public CellElement(DocumentBase document) {

        // Delegates with a new CellProperties owned by this cell.
        this(document, new CellProperties());
    }

    /**
     * Initializes a new instance.
     *
     * @param document   The text document.
     * @param attributes The cell attributes.
     */
    CellElement(DocumentBase document, CellProperties attributes) {

        super(document);

        this.attributes = attributes;
    }

    //------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------

    /**
     * Overridden. Clones this node.
     */
    @Override
    AbstractNode cloneWithVisitor(boolean isClone, Codec cloneContext) throws IOException {

        CellElement copy = (CellElement) super.cloneWithVisitor(isClone, cloneContext);

        // The copy gets its own attributes, so edits to one cell do not reach the other. The
        // accessor and caches are dropped because they are bound to the original; the copy
        // rebuilds them on demand.
        copy.attributes = (CellProperties) this.attributes.deepClone();
        copy.shapeProperties = null;
        copy.pageInfo = null;
        copy.paragraphData = null;

        return copy;
    }

    /**
     * Returns the directly set value of an attribute.
     *
     * @param id The id of the attribute to return.
     */
    @Override
    public Object getDirectValue(int id) {

        return this.attributes.getRawValue(id);
    }

    /**
     * Sets a new set of properties to use.
     */
    void setAttributes(CellProperties newProperties) {

        this.attributes = newProperties;
    }

    /**
     * Overridden. Accepts a tree visitor.
     *
     * @param visitor The visitor to accept (must not be <code>null</code>).
     * @return <code>true</code> if the visitor is staying with the walking of
     * the tree, or <code>false</code> if the visitor is finished walking
     * the tree.
     * @throws java.io.IOException
     */
    @Override
    public boolean accept(DrawingVisitor visitor)
            throws IOException,
            IllegalAccessException,
            InstantiationException,
            InterruptedException,
            NoSuchMethodException,
            InvocationTargetException,
            URISyntaxException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        return this.acceptVisitor(visitor);
    }

    /**
     * Ensures that an attempt to add a node is valid.
     */
    @Override
    boolean canContain(AbstractNode node) {

        // Only nodes accepted by NodeUtils.isCharType2 may be added as children.
        return NodeUtils.isCharType2(node);
    }

    /**
     * Overridden. Accepts a tree visitor during its "visit" phase.
     */
    @Override
    int visitStatus(DrawingVisitor visitor)
            throws IOException {

        return visitor.visit(this);
    }

    /**
     * Returns the child text of the parent row.
     */
    Table childText() {

        return getDocument2().childText();
    }

    /**
     * Returns the inherited value of an attribute; some margin and border values
     * are taken from the parent row's properties.
     */
    @Override
    public Object getInheritedValue(int id) {

        // Row ids used when the cell is not at the matching edge: 4090 for 3110 and 3130, and 4100
        // for 3140 and, written inline, for 3120.
        int lastDefaultId = 4100;
        int defaultId = 4090;

        // Without a parent row, every id comes from the cell defaults.
        if (this.getDocument2() != null) {

            CellStyle rowProperties = this.getDocument2().getProperties();

            // 3070 to 3100 always come from the row. 3110 and 3130 depend on the row's position in
            // its parent, and 3120 and 3140 on this cell's position in the row. For example, a
            // middle cell in the first row reads 3110 from 4050 and 3120 from 4100.
            switch (id) {
                case 3070:
                    return rowProperties.getValue(4300);
                case 3080:
                    return rowProperties.getValue(4310);
                case 3090:
                    return rowProperties.getValue(4020);
                case 3100:
                    return rowProperties.getValue(4320);
                case 3110:
                    return rowProperties.getValue(this.getDocument2().isFirstInParent() ? 4050 : defaultId);
                case 3120:
                    return rowProperties.getValue(this.isFirst() ? 4060 : 4100);
                case 3130:
                    return rowProperties.getValue(this.getDocument2().isLastInParent() ? 4070 : defaultId);
                case 3140:
                    return rowProperties.getValue(this.isLast() ? 4080 : lastDefaultId);
                default:
                    break;
            }
        }

        // Ids outside the mapped set, and all ids when there is no row, use the cell defaults.
        return this.attributes.getDefaultAttribute(id);
    }

    /**
     * Sets the value of an attribute.
     */
    @Override
    public void setValue(int id, Object value) {

        this.attributes.set(id, value);
    }

    /**
     * Overridden. Accepts a tree visitor during its "leave" phase.
     */
    @Override
    int visitCode(DrawingVisitor visitor) {

        return visitor.leave(this);
    }

    /**
     * Returns the next cell if one exists, otherwise returns <code>null</code>.
     */
    CellElement getNextShape() {

        // The next leaf must be a CellElement or null, and null passes the cast.
        return (CellElement) this.getNextLeaf();
    }

    /**
     * Returns the directly set value, or the inherited value when none is set
     * or the set value is terminal.
     */
    Object getEffectiveValue(int id) {

        Object value = this.attributes.getRawValue(id);

        if (value == null) {

            value = this.getInheritedValue(id);

        } else {

            // A directly set value that is terminal counts as unset. A Revision never is terminal,
            // so it is returned as set.
            Chainable chainable = (Chainable) Casts.tryCast(value, Chainable.class);

            if (chainable != null && chainable.isTerminal()) {

                value = this.getInheritedValue(id);
            }
        }

        return value;
    }

    /**
     * Returns the row this cell is in.
     */
    public StyledElement getDocument2() {

        return (StyledElement) this.getParentNodeOrAncestor();
    }

    public ContentBlock getFirstParagraph() {

        return (ContentBlock) getChild(8, 0, false);
    }

    public ContentBlock getLastParagraph() {

        return (ContentBlock) this.getChild(8, -1, false);
    }

    /**
     * Returns <code>true</code> if this is the first cell in the row.
     */
    public boolean isFirst() {

        // Identity comparison with the row's first content. False when the cell has no row.
        return this.getDocument2() != null && this == this.getDocument2().getBeforeContent();
    }

    /**
     * Returns <code>true</code> if this is the last cell in the row.
     */
    public boolean isLast() {

        // Identity comparison with the row's last content. False when the cell has no row.
        return this.getDocument2() != null && this == this.getDocument2().getAfterContent();
    }

    /**
     * Returns this cell's index in its row, or -1 when it has none.
     */
    int indexInParent() {

        StyledElement parentRow = this.getDocument2();

        // -1 when the cell is not inside a row.
        return (parentRow != null) ? (parentRow.indexOf(this)) : -1;
    }

    /**
     * Implements {@link AbstractNode#getNodeType()}.
     */
    @Override
    public int getNodeType() {

        // Type code 7 is the type that ShapeList collects.
        return 7;
    }

    /**
     * Returns the index of the row, or -1 when there is none.
     */
    int getIndex() {

        return (this.getDocument2() != null) ? (this.getDocument2().getIndexInParent()) : (-1);
    }

    public CellPropertyAccessor getShapeProperties() {

        // Created once and reused. Clone clears it so the copy gets an accessor bound to itself.
        if (this.shapeProperties == null)
            this.shapeProperties = new CellPropertyAccessor(this);

        return this.shapeProperties;
    }

    /**
     * Returns the attributes of this cell.
     */
    CellProperties getAttributes() {

        return this.attributes;
    }

    CellProperties getProperties() {
        return getAttributes();
    }

    void setProperties(CellProperties newProperties) {
        setAttributes(newProperties);
    }

    /** The row that holds this cell. */
    StyledElement getRow() {
        return getDocument2();
    }

    public void detach() {

        EscapeUtil.removeNode(this);
    }

    @Override
    public void resetProperties() {

        // Clears only the cell's own attributes. Row-derived values stay reachable through
        // getInheritedValue.
        this.attributes.clear();
    }

    public CellElement getNextCell() {
        return getNextShape();
    }

    public CellElement getOwner() {
        return getNextShape();
    }

    public void setCellProperties(CellProperties properties) {
        setAttributes(properties);
    }

    public CellElement duplicate(boolean deep) throws IOException {
        return (CellElement) deepClone(deep);
    }

    /** The node last added to the cell. */
    public AbstractNode getContent() {
        return getLastChild();
    }

    /** The cell's text runs from its first to its last paragraph. */
    boolean hasTextRange() {
        return getFirstParagraph() != null;
    }

    ContentBlock getRangeStart() {
        return getFirstParagraph();
    }

    ContentBlock getRangeEnd() {
        return getLastParagraph();
    }
}
