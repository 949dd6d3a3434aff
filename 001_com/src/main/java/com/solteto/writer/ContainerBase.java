/*
 * Attaches a TextStyle run-property store to a parent node and exposes it through the RecordSource
 * and property-count interfaces. Direct reads, writes, counts and releases go straight to the
 * store, while loadValue, readRecord and loadRunAt hand the node to ExprUtil. A Run helper is
 * built on first request and cached. Cloning deep-clones the store and clears the cached helpers,
 * so a copy never shares them with its source.
 */
package com.solteto.writer;

import java.io.IOException;

public abstract class ContainerBase extends ParentElement implements RecordSource {
    /**
     * Rejects a null store up front because every accessor below dereferences runProperties
     * without a check.
     */
    ContainerBase(DocumentBase root, TextStyle runPr) {
        super( root );
        if (runPr == null) {
            throw new IllegalArgumentException("runPr");
        } else {
            runProperties = runPr;
        }
    }
    @Override
    public int getRunCount() { return runProperties.count(); }
    @Override
    public void releaseRuns() { runProperties.release(); }
    /**
     * Created on the first getTableHelper call; cloneWithVisitor resets it on the copy, so the
     * copy builds a Run bound to itself.
     */
    private Run tableHelper;
    private ParagraphList pageHelper;
    private TableList shapeHelper;

    /**
     * The enclosing paragraph (getAncestorByType(8)); findParentShape gives the first paragraph
     * among this node's children, so the two differ.
     */
    public ContentBlock getParentShape() { return  (ContentBlock)getAncestorByType(8); }
    public Run getTableHelper() {
        if (tableHelper == null) {
            tableHelper = new Run(this, getDocument());
        }
        return tableHelper;
    }

    TextStyle getRunPropsRef() { return runProperties; }

    public void refresh() { EscapeUtil.refresh(this); }

    @Override
    public TextStyle getRecords() {
        return runProperties;
    }
    @Override
    public ContentBlock getIndex() {
        return this.getParentShape();
    }
    @Override
    public DocumentBase getHeader() {
        return this.getDocument();
    }

    @Override
    AbstractNode cloneWithVisitor(boolean target, Codec visitor) throws IOException {
        ContainerBase copy = (ContainerBase)super.cloneWithVisitor(target, visitor );
        // The store is deep-cloned so edits on the copy do not reach this node's properties, and
        // the helpers are nulled so they are rebuilt for the copy.
        copy.runProperties = ( TextStyle )runProperties.deepClone();
        copy.tableHelper = null;
        copy.pageHelper = null;
        copy.shapeHelper = null;
        return copy;
    }
    @Override
    boolean canContain(AbstractNode node) {
        return NodeUtils.isCharType2( node );
    }
    @Override
    public void fillRunInfo(int targetIndex, int[] index, Object[] records) {
        index[0] = runProperties.keyAt(targetIndex);
        records[0] = runProperties.valueAt(targetIndex);
    }
    public ContentBlock findParentShape() { return (ContentBlock)findChild(8, 0, false); }
    @Override
    public void setRecords(TextStyle value) {
        // Unlike the constructor, this setter and setRunProps accept null.
        runProperties = value;
    }
    void setRunProps( TextStyle runPr ) {
        runProperties = runPr;
    }
    TextStyle loadRunAt(int index) throws IOException {
        return ExprUtil.createBundle(this, index);
    }

    @Override
    public Object getValue(int key) {
        return runProperties.get(key);
    }
    @Override
    public TextStyle readRecord(int index) throws IOException {
        return ExprUtil.createBundle(this, index);
    }

    public boolean isListItem() {
        return ExprUtil.isDistinct(this);
    }

    @Override
    public Object loadValue(int key) throws IOException {
        return ExprUtil.resolveValue(this, key);
    }
    @Override
    public void setValue(int key, Object value) {
        runProperties.set(key, value );
    }

    private TextStyle runProperties;

    public boolean isField()
    {
        return ExprUtil.isOrdered(this);
    }

    // DocumentContext3

    @Override
    public int getPropertyCount() {
        return getRunCount();
    }

    @Override
    public void readProperty(int index, int[] keys, Object[] values) {
        fillRunInfo(index, keys, values);
    }

    @Override
    public void clearAll() {
        releaseRuns();
    }
}
