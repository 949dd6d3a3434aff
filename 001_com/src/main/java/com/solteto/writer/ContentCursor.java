/*
 * Walks the text parts of a ReaderContext's TextRuns one at a time. The index starts at -1;
 * advance moves it and reports whether a part remains, while nextString reads the part at the
 * index without moving it. The first successful read runs the shaping pass once: ArabicShaper
 * always, then the shapers chosen by the settings flags. convertSegment is a separate static step
 * that re-encodes a TextSegment and localizes a leading digit.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;

class ContentCursor {

    /**
     * -1 means no part has been visited yet; nextString clamps it to partCount once the parts are
     * exhausted.
     */
    private int index;
    private ReaderContext context;
    private boolean initialized;

    ContentCursor(ReaderContext context) {
        this.index = -1;
        this.context = context;
    }

    static void convertSegment(TextSegment segment) {

        boolean convert = false;

        if (segment.needsConversion()) {
            segment.setText(TextEncoder.encode(segment.getText()));
        }

        // The text must be non-empty, since only its first character decides whether digit shaping
        // applies.
        char c = segment.getText().charAt(0);
        if (CharClass.isAsciiDigit(c) && DigitShaper.needsShaping(segment.getStartOffset(), segment.hasCharset(), segment.getLengthLimit())) {
            convert = true;
        }

        if (convert) {
            segment.setText(DigitShaper.localizeDigits(segment.getText(), segment.getStartOffset(), segment.hasCharset(), segment.getLengthLimit()));
            segment.setConverted(true);
        }

    }

    private boolean isAtStart() {
        return this.index == -1;
    }

    private boolean isExhausted() {
        return this.index >= this.context.getReader().partCount();
    }

    private void reset() {
        this.index = 0;
    }

    private void initialize() {
        new ArabicShaper(context).apply();

        if (this.context.getSettings().hasFlags()) {
            runHandlers();
        }

        // Set only after every shaper has run, so a failing shaper leaves the pass to be tried
        // again on the next read.
        this.initialized = true;
    }

    private void runHandlers() {

        CharClassFlags settings = this.context.getSettings();
        ArrayList<FieldWriter> handlers = new ArrayList<>();

        // Flag 2 is tested before flag 1, so when both are set the joining shaper runs before the
        // ligature shaper.
        if (settings.hasFlag(2)) {
            ListUtils.add(handlers, new ArabicJoiningShaper(context));
        }
        if (settings.hasFlag(1)) {
            ListUtils.add(handlers, new HebrewLigatureShaper(context));
        }

        for (FieldWriter handler : handlers) {
            handler.apply();
        }

    }

    boolean advance() {
        this.index += 1;
        return this.index < this.context.getReader().partCount();
    }

    String nextString() {

        // Reading before any advance starts at part 0; for example, with two parts nextString
        // gives part 0, advance returns true and then false, and nextString then returns null.
        if (isAtStart()) {
            reset();
        }

        String text;
        if (isExhausted()) {
            this.index = this.context.getReader().partCount();
            text = null;
        } else {
            if (!this.initialized) {
                initialize();
            }
            text = this.context.getReader().partText(this.index);
        }

        return text;

    }

}
