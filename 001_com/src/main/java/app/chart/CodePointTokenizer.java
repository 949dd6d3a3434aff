package app.chart;

import java.util.Iterator;

/**
 * Splits text into runs between delimiter code points. Each delimiter becomes its own token, with
 * matched set.
 */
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

    protected abstract boolean isDelimiter(int i);

    public boolean isMatched() {
        return this.matched;
    }

    /**
     * Returns false once start reaches the end of the text. Offsets grow by the length of each
     * code point's string, so a surrogate pair advances two chars. With ',' as the delimiter,
     * "ab,c" yields "ab", "," (matched) and then "c".
     */
    public boolean advance() {
        boolean z;
        this.start += this.length;
        if (this.start < this.text.length()) {
            String substring = this.text.substring(this.start);
            int i2 = this.start;
            Iterator it = new CodePointIterator(substring).iterator();
            while (it.hasNext()) {
                int intValue = ((Integer) it.next()).intValue();
                String fromCodePoint = SurrogatePairUtils.fromCodePoint(intValue);
                if (isDelimiter(intValue)) {
                    if (i2 != this.start) {
                        this.length = i2 - this.start;
                        this.matched = false;
                        z = true;
                    } else {
                        this.length = fromCodePoint.length();
                        this.matched = true;
                        z = true;
                    }
                    return z;
                }
                i2 += fromCodePoint.length();
            }
            // No delimiter remains, so the rest of the text is one unmatched token.
            this.length = this.text.length() - this.start;
            this.matched = false;
            return true;
        }
        return false;
    }

    protected CodePointTokenizer(String str) {
        this.text = str;
        reset();
    }
}
