/*
 * Converts note elements into text:note markup: convertNote is called at a note's start and
 * endNote at its end. Between these two calls, the text nodes forming the note mark are detached
 * and held in a stack, and pendingEnd records that the last one was split. endNote puts them back.
 * This state belongs to the converter, not to each note, so each convertNote must be matched by
 * its endNote before another note starts.
 */
package com.solteto.writer;

import app.chart.NodeStack;
import java.io.IOException;

class FootnoteConverter {
    private NodeStack stack;
    private OdfWriterContext writer;
    private OdfStyleWriter styles;
    private boolean pendingEnd;

    FootnoteConverter(OdfWriterContext writer) {
        this.stack = new NodeStack();
        this.writer = writer;
        this.styles = new OdfStyleWriter(this.writer);
        this.pendingEnd = false;
    }

    /**
     * Type 1 is written as an endnote and any other type as a footnote. The citation is written
     * before text:note-body opens.
     */
    private void writeNoteBody(NoteElement fn) {
        String noteClass;
        OdfContentWriter writer = this.writer.getCurrentStream();
        if (fn.getType() == 1) {
            noteClass = "endnote";
        } else {
            noteClass = "footnote";
        }
        writer.isSafeName("text:span");
        writer.writeAttributeOpen("text:style-name", this.styles.nextTextName());
        writer.startElement("text:note");
        writer.writeAttributeEscaped("text:note-class", noteClass);
        writeNoteCitation(fn);
        writer.startElement("text:note-body");
    }

    private void writeNoteCitation(NoteElement fn) {
        OdfContentWriter writer = this.writer.getCurrentStream();
        writer.startElement("text:note-citation");
        // A custom mark leaves the citation empty; otherwise the mark text becomes both the label
        // attribute and the visible citation.
        if (!fn.hasCustomMark()) {
            writer.writeAttributeEscaped("text:label", fn.getText6());
            writer.writeText(fn.getText6());
        }
        writer.closeElement("text:note-citation");
    }

    private void writeNoteContent(NoteElement fn) throws IOException {
        if (!fn.hasCustomMark()) {
            collectNoteContent(fn);
        }
        if (!fn.getParentShape().isLevelZero()) {
            this.styles.writeFrameStyle(fn);
        }
    }

    /**
     * Returns false only when the shape is numbered or writing is not at document level, and the
     * phase is neither 5 nor 6. For example, a numbered shape in phase 5 is suppressed.
     */
    private boolean isSuppressed(NoteElement fn) {
        if (fn.getParentShape().isNumbered() || !this.writer.isDocumentLevel()) {
            if (this.writer.getPhase() != 5) {
                if (this.writer.getPhase() != 6) {
                    return false;
                }
            }
        }
        return true;
    }

    // Detaches the text nodes covering the note mark, splitting the last one if needed.
    private void collectNoteContent(NoteElement fn) throws IOException {
        // Worked case: mark "12" gives limit 2. A first node "1" is detached and limit drops to 1.
        // The next node "23" is longer than 1, so its clone is stacked, pendingEnd is set, and
        // trimText gets start 1 and count 1. The walk also stops when limit reaches 0, at the last
        // node, or at a sibling whose type is not 21.
        int limit = fn.getText6().length();
        TextNode section = fn.getParagraph().getSectionBreak();
        while (section.getTextLength() <= limit) {
            // The sibling is read before the node is detached, so the walk does not depend on the
            // detached node's links.
            TextNode next = (TextNode) section.getNextNode();
            this.stack.push(section);
            section.removeFromParent();
            limit -= section.getTextLength();
            if (limit <= 0 || next == null || next.getNodeType() != 21) {
                return;
            }
            section = next;
        }
        this.pendingEnd = true;
        this.stack.push(section.deepClone(false));
        section.trimText(limit, section.getTextLength() - limit, false);
    }

    private void restoreNoteContent(NoteElement fn) {
        ContentBlock p = fn.getParagraph();
        // After a split, the trimmed node now at getSectionBreak is removed, so the stacked clone
        // replaces it instead of duplicating text.
        if (this.pendingEnd) {
            p.getSectionBreak().removeFromParent();
            this.pendingEnd = false;
        }
        while (this.stack.size() > 0) {
            p.insertBefore((TextNode) this.stack.pop(), p.getSectionBreak());
        }
    }

    int convertNote(NoteElement fn) throws IOException {
        // Type 1 sets the writer's header flag and type 0 its footer flag. The method returns 0 on
        // every path.
        if (fn.getType() == 1) {
            this.writer.setInHeader(true);
        }
        if (fn.getType() == 0) {
            this.writer.setInFooter(true);
        }
        if (!isSuppressed(fn)) {
            if (this.writer.isBodyOrNote()) {
                writeNoteContent(fn);
            } else {
                writeNoteBody(fn);
                // The content pass writes the note text without the mark too; endNote restores it.
                if (!fn.hasCustomMark()) {
                    collectNoteContent(fn);
                }
            }
        }
        return 0;
    }

    int endNote(NoteElement fn) {
        if (!isSuppressed(fn)) {
            if (!this.writer.isBodyOrNote()) {
                OdfContentWriter writer = this.writer.getCurrentStream();
                writer.closeElement("text:note-body");
                writer.closeElement("text:note");
                writer.closeElement("text:span");
            }
            restoreNoteContent(fn);
        }
        return 0;
    }
}
