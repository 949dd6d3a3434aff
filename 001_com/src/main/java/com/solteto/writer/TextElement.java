/*
 * Owns a TextStyle run-property store and serves it through the RecordSource and property-count
 * interfaces. Direct reads, writes and counts go to the store, while resolved reads and record
 * loads are handed to ExprUtil. A Run view of the node is built lazily and cached, and a clone
 * starts without one. precedes orders two nodes by walking forward from this one.
 */
package com.solteto.writer;

import java.io.IOException;

public abstract class TextElement extends AbstractNode implements RecordSource  {
    private TextStyle runProperties;
    private Run charProperties;
    public Run getRunCache() {
        // Built on first use with this node and its document, then reused.
        if (charProperties == null) {
            charProperties = new Run(this, getDocument());
        }

        return charProperties;
    }

    public boolean isInTable()
    {
       return ExprUtil.isOrdered(this);
    }
    TextStyle getRunProps()
    {
        return runProperties;
    }

    /**
     * Replacing the run properties keeps the existing Run cache.
     */
    void setRunProps( TextStyle runPr ) {
        runProperties = runPr;
    }

    void applyRunProps(TextStyle runPr, int index) throws IOException {
        ExprUtil.collect(this, runPr, index);
    }

    @Override
    public int getRunCount() { return runProperties.count(); }
    @Override
    public void releaseRuns() { runProperties.release(); }
    public ContentBlock getParagraph() { return (ContentBlock)getAncestorByType(8); }
    TextElement(DocumentBase root, TextStyle runPr) {
        super( root );

        // Null is rejected here because every store accessor dereferences runProperties directly;
        // setRecords and setRunProps do not repeat this check.
        if (runPr == null) {
            throw new IllegalArgumentException("runPr");
        } else {
            runProperties = runPr;
            return;
        }
    }
    boolean needsRefresh() throws IOException {
        // Short-circuits: getRunCache, which may create the cache, runs only when isInTable is
        // false.
        return isInTable() || getRunCache().isSmallCaps();
    }

    /**
     * True when other comes after this node in document order. Siblings are compared directly;
     * otherwise the nodes after this one are walked.
     */
    boolean precedes(TextElement other) {
        // Siblings are found by following getNextNode only; other pairs use nextNode. If other is
        // this node, the walk starts after it, so the result is false.
        boolean siblings = other.getParentNode() == getParentNode();
        for (AbstractNode node = siblings ? getNextNode() : nextNode(); node != null;
                node = siblings ? node.getNextNode() : node.nextNode()) {
            if (node == other) {
                return true;
            }
        }
        return false;
    }

    DocumentStyle computeLayout() throws IOException {
        return ExprUtil.findLayoutOf(this);
    }

    @Override
    public TextStyle getRecords() {
        return runProperties;
    }
    @Override
    public ContentBlock getIndex() {
        return this.getParagraph();
    }

    @Override
    public DocumentBase getHeader() {
        return this.getDocument();
    }

    @Override
    AbstractNode cloneWithVisitor( boolean transformRuns, Codec visitor ) throws IOException {
        TextElement cloned = (TextElement)super.cloneWithVisitor(transformRuns, visitor);
        // A deep copy, so edits on the clone leave this node's properties alone; the Run cache is
        // cleared so the clone builds one bound to itself.
        cloned.runProperties = (TextStyle)runProperties.deepClone();
        cloned.charProperties = null;
        return cloned;
    }

    @Override
    public void setRecords(TextStyle value) {
        runProperties = value;
    }

    @Override
    public void fillRunInfo(int targetIndex, int[] index, Object[] records) {
            // Fills slot 0 of both arrays from the store entry at targetIndex; each array needs a
            // length of one or more.
            index[0] = runProperties.keyAt(targetIndex);
            records[0] = runProperties.valueAt(targetIndex);
        }
    TextStyle loadRunAt(int index) throws IOException {
        return ExprUtil.createBundle(this, index);
    }
    @Override
    public TextStyle readRecord(int index) throws IOException {
        return ExprUtil.createBundle(this, index);
    }

    boolean isEditable(DrawingVisitor visitor) {
        // Nodes for which isInTable is false are always editable; others are editable only while
        // the visitor is active.
        return !this.isInTable() || visitor.isActive();
    }
    @Override
    public Object getValue(int key) {
        return runProperties.get(key);
    }

    @Override
    public Object loadValue(int key) throws IOException {
        return ExprUtil.resolveValue(this, key);
    }

    @Override
    public void setValue( int index, Object value ) {
        runProperties.set(index, value );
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
