package com.solteto.writer;

import java.io.IOException;

/**
 * Receives a run's text from CharSequenceRenderer: plain text pieces and one call for each
 * special character.
 */
interface VisitorInterface
{
    void emitText(Run props, String text, int script) throws IOException;

    /** A direction mark; true for right-to-left. */
    void onDirection(Run props, boolean rtl) throws IOException;

    void onTab(Run props) throws IOException;

    void onLineBreak(Run props) throws IOException;

    void onPageBreak(Run props) throws IOException;

    /** A column break. */
    void onShiftOut(Run props) throws IOException;

    void onNoBreakHyphen(Run props) throws IOException;

    void onSoftHyphen(Run props) throws IOException;

    void onNoBreakSpace(Run props) throws IOException;

    /** An empty paragraph, with its paragraph-mark formatting. */
    void onParagraph(Run props) throws IOException;
}
