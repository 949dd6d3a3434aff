package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DataStream;
import app.chart.TextEncoding;

class SpecialCharHandler extends RtfTokenizer {
    private final static AttributeIndex symbolKeywords;
    private int codePage;
    private TextEncoding charDecoder;

    static {
        symbolKeywords = new AttributeIndex("\\u", "\\page", "\\column", "\\line", "\\tab", "\\emdash", "\\endash", "\\emspace", "\\enspace", "\\qmspace", "\\bullet", "\\lquote", "\\rquote", "\\ldblquote", "\\rdblquote", "\\'", "\\~", "\\-", "\\_", "\\\\", "\\{", "\\}", "\\:", "\\ltrmark", "\\rtlmark", "\\zwbo", "\\zwnbo", "\\zwj", "\\zwnj", "\\|", "\\sectnum", "\\chftn", "\\chatn", "\\chftnsep", "\\chftnsepc");
    }

    SpecialCharHandler(DataStream input) {
        super(input);
        setCodePage(1252);
    }

    private void emitChar(char value) {
        super.getCurrent().appendChar(value);
    }

    // Replaces a symbol control word with the character it stands for.
    private void processSymbol() {
        String text = super.getCurrent().getString();

        switch (symbolKeywords.indexOf(text)) {
        case 0:
            super.getCurrent().appendChar(
                    (char) super.getCurrent().readNumber());
            break;
        case 1:
            emitChar('\f');
            break;
        case 2:
            emitChar('\u000e');
            break;
        case 3:
            emitChar('\u000b');
            break;
        case 4:
            emitChar('\t');
            break;
        case 5:
            emitChar('\u2014');
            break;
        case 6:
            emitChar('\u2013');
            break;
        case 7:
            emitChar('\u2003');
            break;
        case 8:
            emitChar('\u2002');
            break;
        case 9:
            emitChar('\u2005');
            break;
        case 10:
            emitChar('\u2022');
            break;
        case 11:
            emitChar('\u2018');
            break;
        case 12:
            emitChar('\u2019');
            break;
        case 13:
            emitChar('\u201c');
            break;
        case 14:
            emitChar('\u201d');
            break;
        case 16:
            emitChar('\u00A0');
            break;
        case 17:
            emitChar('\u001f');
            break;
        case 18:
            emitChar('\u001e');
            break;
        case 19:
            emitChar('\\');
            break;
        case 20:
            emitChar('{');
            break;
        case 21:
            emitChar('}');
            break;
        case 22:
            emitChar(':');
            break;
        case 23:
            emitChar('\u200e');
            break;
        case 24:
            emitChar('\u200f');
            break;
        case 25:
            emitChar('\u200b');
            break;
        case 26:
            emitChar('\ufeff');
            break;
        case 27:
            emitChar('\u200d');
            break;
        case 28:
            emitChar('\u200c');
            break;
        case 29:
            emitChar('\\');
            break;
        case 30:
            emitChar('\f');
            break;
        case 31:
            emitChar('\u0002');
            break;
        case 32:
            emitChar('\u0005');
            break;
        case 33:
            emitChar('\u0003');
            break;
        case 34:
            emitChar('\u0004');
            break;
        }
    }

    @Override
    void parse() {
        super.parse();

        switch (super.getCurrent().getType()) {
        case RtfToken.CONTROL_WORD:
            processSymbol();
            break;
        case RtfToken.TEXT:
            super.getCurrent().setTextFrom(charDecoder);
            break;
        }
    }

    void setCodePage(int value) {
        if (value == 0)
            value = 1252;

        if (value != codePage) {
            charDecoder = TextEncoding.getEncoding(value);
            codePage = value;
        }
    }
}
