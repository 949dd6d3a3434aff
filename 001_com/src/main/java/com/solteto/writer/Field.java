/*
 * Represents one field as three marker nodes held in a DocumentRange: a start marker, an optional
 * separator and an end marker, plus an active node that ends the code part. The code part runs
 * from the start marker to the active node, and the result part from the separator to the end
 * marker. formatField, getRange and setFieldResult select these parts by the same numbers, 0 and
 * 1. The parser is built lazily, and it is rebuilt when an update listener is attached. setValue
 * adds a separator if one is needed, opens a result iterator, writes the value through TagWriter
 * and then drops the iterator.
 */
package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Field {

    /**
     * Set only by initNodes, and every marker getter reads it, so initNodes must run before any of
     * them is called.
     */
    private DocumentRange context;
    /**
     * Cached parse of the field code; built by getParser or setUpdateListener and dropped by
     * clearFieldResult.
     */
    private FieldParser parser;
    /**
     * Created on first use by getFormatter and then kept for the field's lifetime.
     */
    private MergeFormatter formatter;
    private Listener updateListener;
    /**
     * Present only between initIterator and clearIterator; getIterable must be called inside that
     * window.
     */
    private MergeFieldResults iterable;

    Field() {
        super();
    }

    void initIterator() throws IOException {
        this.iterable = MergeFieldResults.create(this);
    }

    void clearIterator() {
        this.iterable = null;
    }

    /**
     * Refreshes the items on every call, so callers see the current results rather than those from
     * initIterator time.
     */
    Iterable getIterable() throws IOException {
        this.iterable.refreshItems();
        return this.iterable;
    }

    boolean isUpdatable() {
        return false;
    }

    int getDisplayType() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Gives 3 for entry fields and 0 for every other type.
        return FieldUtil.isEntryField(getFieldType()) ? 3 : 0;
    }

    boolean hasNestedField() {
        // A field counts as nested when its start marker has an ancestor of node type 4.
        return getStart().getAncestorByType(4) != null;
    }

    FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final FieldResult result;

        // The loader's event handler resolves a value for this field; when it gives null, no
        // runner is created and null is returned.
        final Value input = this.getResourceLoader().getEvents().resolve(this);
        if (input != null) {
            result = new ResultWithValue(this, input);
        } else {
            result = null;
        }

        return result;
    }

    public FieldStartMarker getStart() {
        return this.context.getParagraphNode();
    }

    Group getRangeInfo() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return null;
    }

    public FieldSeparatorMarker getSeparator() {
        return this.context.getFieldNode();
    }

    String getCode() {
        return null;
    }

    public FieldEndMarker getEnd() {
        return this.context.getEndNode();
    }

    BookmarkRange getEndRange() throws IOException {
        return null;
    }

    public int getFieldType() {
        // The field type is the index stored on the start marker when it was built.
        return this.getStart().getIndex3();
    }

    /**
     * Takes the plain text strictly between the separator and the end marker, with both excluded;
     * a field without a separator gives "".
     */
    public String getResultText() {
        if (!this.hasSeparator()) {
            return "";
        }
        return PlainTextExtractor.extractRange(this.getSeparator(), false, this.getEnd(), false);
    }

    public boolean isLocked() {
        return this.getStart().isLocked();
    }

    FieldCharRun getCurrentNode() {
        return this.context.getActiveNode();
    }

    /**
     * Builds the parser on first request; later calls reuse it until clearFieldResult or
     * setUpdateListener replaces it.
     */
    FieldParser getParser() throws IOException {
        if (!this.hasParser()) {
            this.rebuildParser();
        }
        return this.parser;
    }

    FieldParser getFieldResult() throws IOException {
        return this.getParser();
    }

    boolean hasParser() {
        return this.parser != null;
    }

    MergeFormatter getFormatter() {
        if (this.formatter == null) {
            this.formatter = new MergeFormatter(this);
        }
        return this.formatter;
    }

    boolean hasSeparator() {
        return this.getSeparator() != null;
    }

    boolean isEmpty() {
        // A start marker that has no parent means the field has been detached; getRange and
        // getFormattedRange then return BookmarkRange.EMPTY.
        return this.getStart().getParentNode() == null;
    }

    ResourceLoader getResourceLoader() {
        // Needs an update listener, so it is valid only between setUpdateListener and
        // clearUpdateListener.
        return this.updateListener.getLoader();
    }

    Listener getUpdateListener() {
        return this.updateListener;
    }

    boolean hasUpdateListener() {
        return this.updateListener != null;
    }

    DocumentBase getNodeRange() {
        return this.getStart().getDocument();
    }

    DocumentBase getDocument() {
        return this.getNodeRange();
    }

    Document2 getOwnerDocument() {
        return this.getFieldContext();
    }

    boolean needsUpdate() {
        // A locked field never needs an update; otherwise it does when its update mode is
        // non-zero, when it has a separator, or when it is an ImageField.
        return !this.isLocked() && (FieldUtil.getUpdateMode(this.getFieldType()) != 0 || this.hasSeparator() || this instanceof ImageField);
    }

    /**
     * When force is false, a field in update mode 0 without a separator is rejected. Otherwise a
     * new separator of the field's type is put directly before the end marker.
     */
    void insertSeparator(final boolean force) {
        if (!this.hasSeparator()) {
            if (!force) {
                if (FieldUtil.getUpdateMode(this.getFieldType()) == 0) {
                    throw new IllegalStateException("Cannot set result of a field that does not have a separator.");
                }
            }
            this.context.setFieldNode(new FieldSeparatorMarker(this.getEnd().getDocument(), new TextStyle(), this.getFieldType()));
            // getSeparator now returns the marker that was just stored, so this inserts the new
            // node and not null.
            this.getEnd().getParentNode().insertBefore(this.getSeparator(), this.getEnd());
            // The end marker's flag is set to true whenever a separator is added here.
            this.getEnd().setFlag(true);
        }
    }

    boolean accept(final Startable visitor) throws IOException {
        throw new UnsupportedOperationException();
    }

    void setUpdateListener(final Listener listener) throws IOException {
        // Assigning the listener first means rebuildParser resets and finishes this listener
        // around the new parse.
        this.updateListener = listener;
        this.rebuildParser();
    }

    void initNodes(final FieldStartMarker paragraphNode, final FieldSeparatorMarker fieldNode, final FieldEndMarker endNode) throws IOException {
        this.context = new DocumentRange(paragraphNode, fieldNode, endNode);
    }

    /**
     * Mode 0 removes the code between the start marker and the active node, mode 1 removes the
     * result between the separator and the end marker, and both ends are excluded; any other mode
     * throws.
     */
    void formatField(final int mode) throws IOException {
        switch (mode) {
            case 0: {
                RangeJoinRemover.removeRangeDefault(this.getStart(), false, this.getCurrentNode(), false);
                break;
            }
            case 1: {
                if (this.hasSeparator()) {
                    RangeJoinRemover.removeRangeWithMode(this.getSeparator(), false, this.getEnd(), false, FieldUtil.isEntryField(this));
                    break;
                }
                // With no separator there is no result to remove, so mode 1 does nothing.
                break;
            }
            default:
                throw new IllegalStateException();
        }
    }

    void setFieldResult(final String value) throws IOException {
        // Removes the old code first, then places a builder at the active node and inserts value
        // as plain text.
        this.formatField(0);
        final DocumentBuilder2 builder = new DocumentBuilder2(this.getFieldContext());
        builder.setNode(this.getCurrentNode());
        builder.insertTextOnly(value);
    }

    /**
     * Part 0 is the code range and part 1 the result range, with both ends excluded, as in
     * formatField; a detached field always gives EMPTY.
     */
    BookmarkRange getRange(final int part) {
        final BookmarkRange range;

        if (this.isEmpty()) {
            range = BookmarkRange.EMPTY;
        } else {
            switch (part) {
                case 0: {
                    range = new BookmarkRange(this.getStart(), false, this.getCurrentNode(), false);
                    break;
                }
                case 1: {
                    if (this.hasSeparator()) {
                        range = new BookmarkRange(this.getSeparator(), false, this.getEnd(), false);
                        break;
                    }

                    range = BookmarkRange.EMPTY;
                    break;
                }
                default:
                    throw new IllegalStateException();
            }
        }

        return range;
    }

    public void setValue(final String value) throws IOException {
        // A null value is rejected before the document is touched.
        Strings.requireNonNull((Object) value, "value");
        // Throws IllegalStateException for a field in update mode 0 without a separator, because
        // force is false.
        this.insertSeparator(false);
        this.initIterator();
        new TagWriter(this, value).update();
        this.clearIterator();
    }

    void rebuildParser() throws IOException {
        // With a listener, its children are released before the code is parsed again, and finish
        // then drops those the new parse did not claim.
        if (this.hasUpdateListener()) {
            this.updateListener.reset();
        }
        this.parser = new FieldParser(this);
        if (this.hasUpdateListener()) {
            this.updateListener.finish();
        }
    }

    void clearFieldResult() {
        this.parser = null;
    }

    public String getFieldSource() {
        return this.context.getText();
    }

    public AbstractNode toRunList() throws IOException {
        return RefHelper.prepareSource(this);
    }

    /**
     * An attached listener marks an update in progress, so a second start is refused.
     */
    public void startUpdate() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.hasUpdateListener()) {
            throw new IllegalStateException("The field is being updated already.");
        }
        ResourceLoader.process(this);
    }

    void clearUpdateListener() {
        this.updateListener = null;
    }

    void unsupportedUpdate() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        throw new UnsupportedOperationException();
    }

    /**
     * Spans the whole field from the start marker to the end marker, or gives EMPTY for a detached
     * field.
     */
    BookmarkRange getFormattedRange() {
        final BookmarkRange result;
        if (this.isEmpty()) {
            result = BookmarkRange.EMPTY;
        } else {
            result = new BookmarkRange(this.getStart(), this.getEnd());
        }
        return result;
    }

    ContentBuilder getFieldStyle() throws IOException {
        // Page-number fields take the text direction of their section (2450). Other fields read
        // property 265 from the start marker, which must hold a Boolean.
        final boolean page = FieldUtil.isPageNumberField(this.getFieldType())
                ? ((Group) this.getStart().getAncestor(2)).getState().isLineNumbered()
                : ((Boolean) this.getStart().loadValue(265)).booleanValue();
        final ContentBuilder builder = FixedRank.of(page);
        return builder;
    }

    Document2 getFieldContext() {
        // getOwnerDocument returns this same main document of the start marker.
        return this.getStart().getMainDocument();
    }
    
}
