/*
 * Keeps seven StoryText objects, at indexes 0 to 6, and a stack that chooses which one is current.
 * While content is read, pushRun and popRun switch stories. Each add or remove call records an
 * item in one of the current story's tables at currentOffset, the number of chars appended to that
 * story so far. layoutRuns then joins the stories in index order into the list-wide tables,
 * shifting each story's entries by the text lengths of the stories before it. A run must be pushed
 * before any add, append or nesting call, since they all work on the stack top.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.StringBuilderUtil;

import java.util.ArrayList;

class TextRunList extends ArrayList {
    private static boolean debugEnabled = false;
    private NodeStack runStack = new NodeStack();
    private BookmarkTable2 xPositions = new BookmarkTable2();
    private BookmarkTable advances = new BookmarkTable();
    private DocumentTables dxValues = new DocumentTables();
    private ListTable dyValues = new ListTable();
    private TextRunList2 rotations = new TextRunList2();

    TextRunList() {
        for(int i = 0; i <= 6; i++) {
            ListUtils.addElement(this, new StoryText(i));
        }
    }

    /**
     * Offsets here grow by two per char, unlike the char offsets used in the build methods: with
     * offset 100 and story 0 holding 3 chars, story 1 is shifted by 106.
     */
    private void shiftPositions(int offset) {
        int totalOffset = offset;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            textRun2.getXPositions().shiftOffsets(totalOffset);
            textRun2.getYPositions().shiftOffsets(totalOffset);

            totalOffset = totalOffset + textRun2.getText().length() * 2;
        }
    }

    private void propagateTotalLength() {
        int totalLength = totalLength();

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            textRun2.recordRunStart(totalLength);
        }
    }

    private void buildXPositions() {
        int offset = 0;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            xPositions.copyFrom(textRun2.getXShifts(), offset);

            offset = offset + textRun2.getText().length();
        }
    }

    private void buildAdvances() {
        int displacement = 0;
        int offset = 0;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            // appendFrom returns an amount that is added to the running displacement, which is
            // then passed into the next story's call.
            displacement = displacement + advances.appendFrom(textRun2.getAdvances(), offset, displacement);

            offset = offset + textRun2.getText().length();
        }
    }

    private void buildDxValues() {
        int offset = 0;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            dxValues.mergeFrom(textRun2.getDxValues(), offset);

            offset = offset + textRun2.getText().length();
        }

        // Each of the last three builds ends with a call on its table at totalLength, the end of
        // the joined text.
        dxValues.removeElement(totalLength());
    }

    private void buildDyValues() {
        int offset = 0;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            dyValues.appendFrom(textRun2.getDyValues(), offset);

            offset = offset + textRun2.getText().length();
        }

        dyValues.close(totalLength());
    }

    private void buildRotations() {
        int offset = 0;

        for(StoryText textRun2 : (Iterable<StoryText>)this) {
            rotations.appendFrom(textRun2.getRotationValues(), offset);

            offset = offset + textRun2.getText().length();
        }

        rotations.removeRun(totalLength());
    }

    private StoryText currentRun() {
        return (StoryText)Casts.cast(runStack.peek(), StoryText.class);
    }

    void popRun() {
        if(debugEnabled) {
        }

        runStack.pop();
    }

    void pushRun(int index) {
        if(debugEnabled) {
        }

        // getRun makes ArrayList.get throw for an index outside 0–6 before anything is pushed.
        runStack.push(getRun(index));
    }

    void addPaintSpan(int startIndex, int endIndex, ByteArrayValue value) {
        currentRun().getYPositions().findOrAdd(startIndex, endIndex, value);
    }

    void addFontSpan(ElementLink fontLink) {
        currentRun().getDxValues().addSmartTag(currentOffset(), fontLink);
    }

    void addTextNode(ExternalStyle textNode) {
        currentRun().getRotationValues().addRun(currentOffset(), textNode);
    }

    void addAnnotation(ByteDataRecord annotation) {
        currentRun().getXPositions().addEntry(currentOffset(), annotation);
    }

    void addClipRef(FieldCode clipRef) {
        currentRun().getDyValues().addList(currentOffset(), clipRef);
    }

    void addStyleSpan(PackedFlags styleSpan) {
        currentRun().getRotations().addEntry(currentOffset(), styleSpan);
    }

    void addSpacing(CounterNode spacing) {
        currentRun().getAdvances().putEnd(currentOffset(), spacing);
    }

    void addKerning(EditableRangeStartNode kerning) {
        currentRun().getAdvances().putStart(currentOffset(), kerning);
    }

    /**
     * Appending advances currentOffset, so items added afterwards anchor after this text.
     */
    void appendText(String s) {
        StoryText textRun2 = currentRun();

        StringBuilderUtil.appendNonNull(textRun2.getText(), s);
    }

    void addStringAttr(String value, int interpretation) {
        currentRun().getXShifts().addEntry(currentOffset(), value, interpretation);
    }

    void openNesting() {
        currentRun().incrementDepth();
    }

    void layoutRuns(int offset) {
        // propagateTotalLength runs before shiftPositions, so each story's xPositions is closed
        // before its offsets are shifted.
        propagateTotalLength();
        shiftPositions(offset);
        buildXPositions();
        buildAdvances();
        buildDxValues();
        buildDyValues();
        buildRotations();
    }

    void removeFontSpan(ElementLink fontLink) {
        currentRun().getDxValues().addElement(currentOffset(), fontLink);
    }

    void removeClipRef(FieldCode clipRef) {
        currentRun().getDyValues().setOverride(currentOffset(), clipRef);
    }

    void addTextAttr(String value) {
        currentRun().getXShifts().addName(currentOffset(), value);
    }

    StoryText getRun(int index) {
        return (StoryText)Casts.cast(super.get(index), StoryText.class);
    }

    void closeNesting() {
        currentRun().decrementDepth();
    }

    /**
     * The current story's text length in chars, not the position in the joined text; layoutRuns
     * adds the preceding stories' lengths later.
     */
    int currentOffset() {
        return currentRun().getTextLength();
    }

    /**
     * Sums chars over all seven stories; an empty story adds 0.
     */
    int totalLength() {
        int totalLength = 0;

        for(StoryText textRun : (Iterable<StoryText>)this) {
            totalLength += textRun.getText().length();
        }

        return totalLength;
    }

    int currentRunIndex() {
        return currentRun().getIndex();
    }

    /**
     * Depth of the current story only; each story keeps its own counter.
     */
    int currentNesting() {
        return currentRun().getDepth();
    }

    BookmarkTable2 getXPositions() {
        return xPositions;
    }

    BookmarkTable getAdvances() {
        return advances;
    }

    DocumentTables getDxValues() {
        return dxValues;
    }

    ListTable getDyValues() {
        return dyValues;
    }

    TextRunList2 getRotations() {
        return rotations;
    }
}
