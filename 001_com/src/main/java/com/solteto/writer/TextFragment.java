/*
 * Holds one piece of output text with its numeric kind and a PropertyKey built from the layout
 * flags that TextRunBuilder passes in.
 */
package com.solteto.writer;

class TextFragment {

    int kind;
    String text;
    PropertyKey layoutInfo;
    final TextRunBuilder owner;

    TextFragment(TextRunBuilder builder, int kind, String text, int codeTable, String cp,
            boolean lc, boolean keepNext, boolean tight) {
        this.owner = builder;
        this.kind = kind;
        this.text = text;
        this.layoutInfo = new PropertyKey(kind, codeTable, cp, lc, keepNext, tight);
    }
}
