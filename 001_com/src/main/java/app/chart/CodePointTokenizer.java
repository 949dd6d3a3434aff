/*
 * Splits text into tokens, one per advance call. Each call yields either a run of text with no
 * delimiter or a single delimiter code point, and isMatched is true only for the delimiter.
 * Subclasses decide what counts as a delimiter through isDelimiter. currentToken reads the span
 * found by the last advance, and advance returns false once the text is used up.
 */
package app.chart;

import java.util.Iterator;

public abstract class CodePointTokenizer {
    private boolean matched;
    private int start;
    private int length;
    private String text;

    private void reset() {
        this.start = 0;
        this.length = 0;
    }

    public String currentToken() {
        return this.text.substring(this.start, this.start + this.length);
    }

    protected abstract boolean isDelimiter(int codePoint);

    public boolean isMatched() {
        return this.matched;
    }

    public boolean advance() {
        boolean result;
        this.start += this.length;
        if (this.start < this.text.length()) {
            String substring = this.text.substring(this.start);
            int offset = this.start;
            Iterator it = new CodePointIterator(substring).iterator();
            while (it.hasNext()) {
                int codePoint = ((Integer) it.next()).intValue();
                String codePointText = SurrogatePairUtils.fromCodePoint(codePoint);
                if (isDelimiter(codePoint)) {
                    // Text before the delimiter is returned first and the delimiter itself on the
                    // next call: with ',' as delimiter, "ab,c" gives "ab", ",", "c".
                    if (offset != this.start) {
                        this.length = offset - this.start;
                        this.matched = false;
                        result = true;
                    } else {
                        // The length is counted in chars, 2 for a surrogate pair, which keeps
                        // later substring bounds on code point edges.
                        this.length = codePointText.length();
                        this.matched = true;
                        result = true;
                    }
                    return result;
                }
                offset += codePointText.length();
            }
            this.length = this.text.length() - this.start;
            this.matched = false;
            return true;
        }
        return false;
    }

    protected CodePointTokenizer(String text) {
        this.text = text;
        reset();
    }
}
