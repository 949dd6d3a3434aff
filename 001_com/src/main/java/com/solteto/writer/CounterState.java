/*
 * Holds one sequence's running number while SequenceTracker walks the document. addParagraph
 * collects level bits from paragraphs, and update computes the next value from a RefField and then
 * clears those bits, so the bits only cover paragraphs seen since that sequence's previous entry.
 */
package com.solteto.writer;

import java.io.IOException;

class CounterState {

    private int mask;
    private int value;
    final SequenceTracker tracker;

    CounterState(SequenceTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the \r value directly unless it is -1; otherwise applies the restart rule, then
     * repeats the value under \c or adds one. Example: \s level 2 gives bits 0b11, so a level-3
     * paragraph (bit 4) does not restart.
     */
    private int resolveValue(RefField refField) throws IOException {
        int retVal = refField.getRowCount();
        if (retVal == -1) {
            int level = refField.getColumnCount();
            if ((level != -1) && (mask != 0)) {
                int levelBit = FieldLookup.levelBit(level);
                // restart numbering when a heading of this level or higher occurred since the last entry
                if ((levelBit != 0) &&
                    (((levelBit | (levelBit - 1)) & mask) != 0)) {
                    return 1;
                }
            }
            retVal = refField.hasCharFormat() ? value : (value + 1);
        }
        return retVal;
    }

    void addParagraph(ContentBlock paragraph) {
        // Paragraph counts outside 1..9 add no bit.
        mask |= FieldLookup.levelBit(paragraph.getPropertyMap().getCount());
    }

    void update(RefField refField) throws IOException {
        value = resolveValue(refField);
        mask = 0;
    }

    int value() {
        return value;
    }

}
