/*
 * Finds text of a named style through SegmentRangeFinder and shows it according to its switches.
 * createRunner formats the field, schedules a LayoutResetTask and looks up the range. It then
 * either returns text derived from the found range or copies the styled text itself into the
 * document before the field end. indexOf and indexAt answer the Indexer queries for its switches
 * and argument positions.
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

import app.chart.AttributeIndex;

class ShapeField extends Field implements Indexer {

    private static final AttributeIndex STYLE_SWITCHES =
        new AttributeIndex("\\l", "\\n", "\\s", "\\p", "\\r", "\\t", "\\w");

    // copies the styled text in front of the field end, at most 256 characters
    private void applyStyleRange(SegmentRange range) throws IOException {
        final int maxChars = 256;
        int totalChars = 0;
        int index;

        // Taking min and max lets the range run in either direction; both end indexes are
        // included.
        if (range.hasValidIndices()) {
            int indexStart = Math.min(range.getStartIndex(), range.getEndIndex());
            int indexEnd = Math.max(range.getStartIndex(), range.getEndIndex());
            index = indexStart;
            for (;;) {
                TextNode node = range.getTarget().getSectionFormat().get(index);
                // carry is how far this node would take the total past 256. Example: a total of
                // 250 and a 10-character node give carry 4.
                int carry = (totalChars + node.getText().length()) - maxChars;
                if (carry <= 0) {
                    TextNode newNode = (TextNode)node.deepClone(false);
                    newNode.getFormat().reset();
                    getEnd().getParentNode().insertBefore(newNode, getEnd());
                    totalChars += node.getText().length();
                    if (index >= indexEnd) break;
                    index++;
                } else {
                    // Keeps only the part that fits (6 of 10 in the example) and stops; returning
                    // here skips the fallback step below.
                    TextNode newNode = node.trimText(0, node.getText().length() - carry, true);
                    newNode.getFormat().reset();
                    if (newNode.getText().length() > 0) {
                        getEnd().getParentNode().insertBefore(newNode, getEnd());
                    }
                    return;
                }
            }
        }

        // Appended only when the copy stayed under the limit and the range reports isFallback.
        if ((totalChars < maxChars) && range.isFallback()) {
            TextNode node = new TextNode(getEnd().getDocument(), SpecialChars.carriageReturnAlt);
            getEnd().getParentNode().insertBefore(node, getEnd());
        }
    }

    @Override
    int getDisplayType() {
        return 2;
    }

    @Override
    FieldResult createRunner() throws IOException,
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
        FieldResult retVal;
        // Formatting and the layout reset happen before the lookup, so they occur for every
        // outcome, including the error.
        formatField(1);
        getResourceLoader().notifyAt(new LayoutResetTask(getFieldContext()), 2);
        SegmentRange range = SegmentRangeFinder.findRange(this, getStyleName());
        if (range == null) {
            retVal = new ErrorResult(this, "Error! No text of specified style in document.");
        }
        else if (hasNoBreak() || hasSpace()) {
            String text = BookmarkRefCommand.textOf(range.getTarget());
            retVal = new ResultWithValue(this, text);
        }
        else if (hasRange()) {
            String text = BookmarkRefCommand.textBetween(range.getTarget(), getStart().getParagraph());
            retVal = new ResultWithValue(this, text);
        }
        else if (hasWordSwitch()) {
            String text = BookmarkRefCommand.textOfNode(range.getTarget());
            retVal = new ResultWithValue(this, text);
        }
        else if (hasPercent()) {
            // Forward ranges give below, others above.
            String text = range.isForward() ? "below" : "above";
            retVal = new ResultWithValue(this, text);
        }
        else {
            // The text goes into the document itself, so the result carries no value.
            applyStyleRange(range);
            retVal = new EmptyResult(this);
        }
        return retVal;
    }

    @Override
    public int indexOf(String switchWord) {
        int retVal;
        // All seven switches map to 1, and any other word maps to 0.
        switch (STYLE_SWITCHES.indexOf(switchWord)) {
            case 0: case 1:
            case 2: case 3:
            case 4: case 5:
            case 6: retVal = 1;
                     break;
            default: retVal = 0;
        }
        return retVal;
    }

    @Override
    public int indexAt(int pos) {
        // Only argument position 0 maps to 1.
        return (pos == 0) ? 1 : 0;
    }

    String getStyleName() throws IOException {
        return getFieldResult().getTextAt(0);
    }

    boolean hasNoBreak() throws IOException {
        return getFieldResult().hasField("\\n");
    }

    boolean hasPercent() throws IOException {
        return getFieldResult().hasField("\\p");
    }

    boolean hasRange() throws IOException {
        return getFieldResult().hasField("\\r");
    }

    boolean hasWordSwitch() throws IOException {
        return getFieldResult().hasField("\\w");
    }

    boolean hasSpace() throws IOException {
        return getFieldResult().hasField("\\s");
    }

}
