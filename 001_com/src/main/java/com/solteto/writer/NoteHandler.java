/*
 * Numbers footnotes or endnotes, links each body reference to its note, then writes the queued
 * notes. In the body, processNote emits a reference anchor and a bracketed link, queues a
 * NoteEntry and advances the counter. writeNotes writes a rule and a div per entry, and closeNote
 * adds that entry's back link. While writeNotes runs, processNote instead detaches a matching
 * section-break node, which restoreBookmark reinserts afterwards.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.ListUtils;
import app.chart.StringUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class NoteHandler
{
    /**
     * True only inside writeNotes; it switches processNote from numbering to bookmark handling.
     */
    private boolean inNote;
    private NoteEntry currentNote;
    /**
     * Set per written note and cleared by closeNote, so each back link is written at most once.
     */
    private boolean noteOpen;
    private TextNode pendingBookmark;
    private Reporter writer;
    private LinkWriter bodyWriter;
    private HrWriter noteWriter;
    private HtmlBookmarkHandler sink;
    private HtmlRunWriter relations;
    /**
     * 0 from create and 1 from createEndnote; passed with ids to writeFootnoteRule.
     */
    private int noteType;
    private PageMargins ids;
    private int idOffset;
    /**
     * Starts at 1 and is never reset, so notes written by separate writeNotes calls keep counting.
     */
    private int counter;
    /**
     * Feeds labels of custom-marked notes together with idOffset; raised only after such a note.
     */
    private int autoCount;
    private ArrayList notes;
    
    private NoteHandler(final Reporter writer, final LinkWriter bodyWriter, final HrWriter noteWriter, final HtmlBookmarkHandler sink, final HtmlRunWriter relations, final int noteType, final PageMargins ids, final int idOffset, final int autoCount) {
        this.writer = writer;
        this.bodyWriter = bodyWriter;
        this.noteWriter = noteWriter;
        this.sink = sink;
        this.relations = relations;
        this.noteType = noteType;
        this.ids = ids;
        this.idOffset = idOffset;
        this.counter = 1;
        this.autoCount = autoCount;
        this.notes = new ArrayList();
    }
    
    static NoteHandler create(final Document2 documentContext, final Reporter reporter, final LinkWriter linkWriter, final HrWriter hrWriter, final HtmlBookmarkHandler bookmarkHandler, final HtmlRunWriter runWriter, final int noteIdOffset, final int noteAutoCount) {
        return new NoteHandler(reporter, linkWriter, hrWriter, bookmarkHandler, runWriter, 0, documentContext.getMainLayoutCollection(), noteIdOffset, noteAutoCount);
    }
    
    /**
     * Every name helper reads the current counter, so the first footnote gets _ftnref1, #_ftn1,
     * _ftn1 and #_ftnref1; any type other than 0 uses the _edn forms.
     */
    private String refAnchorName(final int kind) {
        return StringUtils.concat(new Object[] { (kind == 0) ? "_ftnref" : "_ednref", this.counter });
    }
    
    static NoteHandler createEndnote(final Document2 documentContext, final Reporter reporter, final LinkWriter linkWriter, final HrWriter hrWriter, final HtmlBookmarkHandler bookmarkHandler, final HtmlRunWriter runWriter, final int noteIdOffset, final int noteAutoCount) {
        return new NoteHandler(reporter, linkWriter, hrWriter, bookmarkHandler, runWriter, 1, documentContext.getSecondaryLayoutCollection(), noteIdOffset, noteAutoCount);
    }
    
    private String linkTargetName(final int kind) {
        return StringUtils.concat(new Object[] { (kind == 0) ? "#_ftn" : "#_edn", this.counter });
    }
    
    private String noteAnchorName(final int kind) {
        return StringUtils.concat(new Object[] { (kind == 0) ? "_ftn" : "_edn", this.counter });
    }
    
    private String noteRefName(final int kind) {
        return StringUtils.concat(new Object[] { (kind == 0) ? "#_ftnref" : "#_ednref", this.counter });
    }
    
    /**
     * A custom-marked note is labelled with a number formatted from autoCount and idOffset; any
     * other note shows its own text in brackets.
     */
    private String noteLabel(final NoteElement noteElement) {
        return noteElement.hasCustomMark() ? StringUtils.format("[{0}]", new Object[] { NumberFormats.formatNumber(this.autoCount, this.idOffset, true) }) : StringUtils.format("[{0}]", new Object[] { noteElement.getText6() });
    }
    
    int processNote(final NoteElement noteElement) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.inNote) {
            return this.handleBookmark(noteElement);
        }
        // The anchor is emitted before addNote advances the counter, so it shares the note's
        // number.
        this.sink.processName(this.refAnchorName(noteElement.getType()));
        return this.addNote(noteElement);
    }
    
    /**
     * For a note without a custom mark, a section-break node in its paragraph whose text equals
     * the note's text is detached and held for restoreBookmark; a later match replaces it.
     */
    private int handleBookmark(final NoteElement noteElement) {
        if (!noteElement.hasCustomMark()) {
            final ContentBlock paragraph = noteElement.getParagraph();
            if (paragraph != null && paragraph.getSectionBreak() != null && StringUtils.equal(paragraph.getSectionBreak().getText(), noteElement.getText6())) {
                this.pendingBookmark = paragraph.getSectionBreak();
                paragraph.getSectionBreak().removeFromParent();
            }
        }
        return 0;
    }
    
    /**
     * Queues the entry and writes the label as a link to the note's anchor before advancing the
     * counter. Returns 1, while the other paths return 0.
     */
    private int addNote(final NoteElement noteElement) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final String noteLabel = this.noteLabel(noteElement);
        ListUtils.add(this.notes, new NoteEntry(noteLabel, this.noteAnchorName(noteElement.getType()), this.noteRefName(noteElement.getType()), noteElement));
        this.bodyWriter.start(this.linkTargetName(noteElement.getType()), "", true, null);
        this.relations.writeRunText(noteElement.getTableHelper(), noteLabel, 3, true, 0);
        this.bodyWriter.reset();
        ++this.counter;
        if (noteElement.hasCustomMark()) {
            ++this.autoCount;
        }
        return 1;
    }
    
    void writeNotes() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.inNote = true;
        // With no queued notes nothing is written, not even the rule.
        if (this.notes.size() != 0) {
            this.noteWriter.writeFootnoteRule(this.noteType, this.ids);
            for (final NoteEntry noteEntry : (ArrayList<NoteEntry>) this.notes) {
                this.currentNote = noteEntry;
                this.noteOpen = true;
                this.writer.getSummary().beginElement("div");
                this.writer.getSummary().writeAttributeEscaped("id", noteEntry.getTargetName());
                // Records hasCustomMark of the source note.
                this.writer.getSummary().writeAttributeEscaped("data-footnote-isauto", ValueCodec.encode(noteEntry.getSource().hasCustomMark()));
                this.writer.report(noteEntry.getSource());
                this.writer.getSummary().endElement();
            }
            // Clearing means a later call writes only the notes queued since this one.
            this.notes.clear();
        }
        this.inNote = false;
    }
    
    boolean isNoteReference(final TextElement textElement) throws IOException {
        // Decides by the run's style id alone, not by its text.
        return textElement.getRunCache().getStyleId() == 38 || textElement.getRunCache().getStyleId() == 42;
    }
    
    int restoreBookmark(final NoteElement noteElement) {
        // Acts only outside writeNotes with a pending node and a paragraph, inserting the node
        // before the paragraph's current section break and clearing it.
        if (!this.inNote && this.pendingBookmark != null && noteElement.getParagraph() != null) {
            noteElement.getParagraph().insertBefore(this.pendingBookmark, noteElement.getParagraph().getSectionBreak());
            this.pendingBookmark = null;
        }
        return 0;
    }
    
    void closeNote() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Relies on the entry stored by writeNotes for the back-link name and label.
        if (this.noteOpen) {
            this.bodyWriter.start(this.currentNote.getRefName(), "", true, null);
            this.relations.writeRunText(this.currentNote.getSource().getTableHelper(), this.currentNote.getLabel(), 3, true, 0);
            this.bodyWriter.reset();
            this.noteOpen = false;
        }
    }
}
