/*
 * Walks a document and, for each paragraph, applies list numbering and then passes the paragraph
 * to FieldResultWriter. There are six CursorCache numbering states, one per kind of story: body 0,
 * style reference field 1, note types 0 and 1 at 2 and 3, shape 4 and comment 5. Visiting a
 * container pushes its state and leaving it pops, so paragraphs use the innermost one. A field
 * depth counter rises at each field start and falls at separators and ends, and numbering runs
 * only at depth zero. Callers go through install, which checks the list definitions first.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ObjectStack;

class FieldCodeVisitor extends DrawingVisitor {
    /**
     * Number of story states; every index passed to pushLevel, 0 to 5, must stay below it.
     */
    private static int MAX_LEVELS = 6;

    /**
     * Nesting depth of open fields; a paragraph is numbered only while it is 0.
     */
    private int depth3;
    private CursorCache[] levels;
    private ObjectStack levelStack;
    /**
     * Slot 0, the body state; visit(ContentBlock) compares against it by reference to tell the
     * main document from other stories.
     */
    private CursorCache currentLevel;
    private boolean preserveOrder;
    private FieldResultWriter dispatcher;
    private Document2 document;

    /**
     * Creates all six states up front; every later push reuses these same objects.
     */
    private FieldCodeVisitor(Document2 document, boolean preserve) {
        this.levels = new CursorCache[MAX_LEVELS];
        this.levelStack = new ObjectStack();
        this.preserveOrder = preserve;
        this.document = document;
        this.dispatcher = new FieldResultWriter(this.document);
        int i = 0;
        while (true) {
            int level = i;
            if (level < MAX_LEVELS) {
                this.levels[level] = new CursorCache();
                i = level + 1;
            } else {
                this.currentLevel = this.levels[0];
                return;
            }
        }
    }

    private void decrementDepth() {
        depth3--;
    }

    private void pushLevel(int i) {
        this.levelStack.push(this.levels[i]);
    }

    /**
     * Throws IllegalStateException when indexOfDefinition(-1) returns anything but -1, before any
     * paragraph is touched.
     */
    static void install(Document2 document, boolean preserve) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (document.getStyles().indexOfDefinition(-1) != -1) {
            throw new IllegalStateException("The document has a list definition issue. The operation can not be completed.");
        }
        document.accept(new FieldCodeVisitor(document, preserve));
    }

    private void popLevel() {
        this.levelStack.pop();
    }

    private CursorCache currentLevelState() {
        return (CursorCache) this.levelStack.peek();
    }

    static void installDefault(Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        install(document, true);
    }

    @Override
    public int visit(ContentBlock paragraph) throws IOException {
        boolean insertStyles;
        // Peeks the stack, so a Body, Shape, Comment, NoteElement or StyleReferenceField must
        // already have pushed a state.
        CursorCache currentLevelState = currentLevelState();
        // Numbering is only applied outside of fields.
        if (this.depth3 == 0) {
            insertStyles = FieldTextExtractor.applyListNumbering(this.document, paragraph, currentLevelState, this.preserveOrder);
        } else {
            insertStyles = false;
        }
        boolean mainDocOnly = currentLevelState == this.currentLevel;
        this.dispatcher.begin(paragraph, insertStyles, mainDocOnly, currentLevelState);
        return 0;
    }

    @Override
    public int visit(Shape shape) {
        // The same shape state object is pushed each time, so numbering counters carry over from
        // one shape to the next; the same holds for the other slots.
        pushLevel(4);
        return 0;
    }

    @Override
    public int visit(Body elementWrapper) {
        pushLevel(0);
        return 0;
    }

    @Override
    public int visit(Comment comment) {
        pushLevel(5);
        return 0;
    }

    @Override
    public int visit(FieldEndMarker fieldEndMarker) {
        // Only ends without the flag, or ends inside a table, lower the depth.
        if (!fieldEndMarker.isFlag() || fieldEndMarker.isInTable()) {
            decrementDepth();
        }
        this.dispatcher.endRun(fieldEndMarker);
        return 0;
    }

    @Override
    public int visit(FieldSeparatorMarker fieldSeparatorMarker) {
        // Separators lower the depth only outside tables.
        if (!fieldSeparatorMarker.isInTable()) {
            decrementDepth();
        }
        this.dispatcher.endRun(fieldSeparatorMarker);
        return 0;
    }

    @Override
    public int visit(FieldStartMarker fieldStartMarker) throws IOException {
        this.depth3++;
        this.dispatcher.processField(fieldStartMarker);
        return 0;
    }

    @Override
    public int visit(NoteElement footnoteProperties) {
        switch (footnoteProperties.getType()) {
            case 0:
                pushLevel(2);
                break;
            case 1:
                pushLevel(3);
                break;
            default:
                // Only note types 0 and 1 have a state; any other type stops the walk with
                // IllegalArgumentException.
                throw new IllegalArgumentException();
        }
        return 0;
    }

    @Override
    public int visit(StyleReferenceField styleReferenceField) {
        pushLevel(1);
        return 0;
    }

    @Override
    public int leave(Shape shape) {
        popLevel();
        return 0;
    }

    @Override
    public int leave(Body elementWrapper) {
        popLevel();
        return 0;
    }

    @Override
    public int leave(Comment comment) {
        popLevel();
        return 0;
    }

    @Override
    public int leave(NoteElement footnoteProperties) {
        popLevel();
        return 0;
    }

    @Override
    public int leave(StyleReferenceField styleReferenceField) {
        popLevel();
        return 0;
    }
}
