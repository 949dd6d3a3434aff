/*
 * Parses a number pattern into a flag word: an optional leading minus, an optional locale currency
 * prefix, digits with at most one locale decimal separator, and an optional currency suffix. Each
 * bit is read back through one of the has and is accessors. Every rejected pattern, and every
 * pattern that is empty after trimming, leaves flags at 0, so isValid is false.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;

class NumericPicture {
    private int flags;
    private String text;
    private int decimalDigits;

    public NumericPicture(String pattern) {
        this.parse(pattern);
    }

    /**
     * The whitespace flags come from the raw pattern before trimming. start is 1 to step past a
     * leading minus and is reset to 0 otherwise. With currency $ and separator '.', " -$12.5 "
     * sets both space flags plus negative, prefix, decimal and valid, with decimalDigits 2.
     */
    public void parse(String pattern) {
        int start = 1;
        this.flags = 0;
        this.decimalDigits = 0;
        if (!Strings.isNotEmpty(pattern)) {
            this.text = "";
        } else {
            int pos;
            if (Strings.isWhitespace((int) pattern.charAt(0))) {
                this.flags |= 32;
            }

            if (Strings.isWhitespace((int) pattern.charAt(pattern.length() - 1))) {
                this.flags |= 64;
            }

            this.text = StringUtils.trim(pattern);
            if (this.text.length() >= 1) {
                // A lone "-" is rejected.
                if (this.text.charAt(0) == 45) {
                    if (this.text.length() < 2) {
                        this.flags = 0;
                        return;
                    }

                    this.flags |= 4;
                } else {
                    start = 0;
                }

                String currency = Formats.currencySymbol();
                if (this.text.startsWith(currency, start)) {
                    start += currency.length();
                    // A currency symbol with nothing after it is rejected.
                    if (start == this.text.length()) {
                        this.flags = 0;
                        return;
                    }

                    this.flags |= 8;
                }

                char decimal = Formats.decimalSeparator();

                // Scans until the first non-digit, letting exactly one decimal separator through;
                // a second separator ends the scan.
                for (pos = start; pos < this.text.length(); ++pos) {
                    if (!Character.isDigit(this.text.charAt(pos))) {
                        if (this.hasDecimal() || this.text.charAt(pos) != decimal) {
                            break;
                        }

                        this.flags |= 2;
                        // Counts the digits between start and the separator, so the count is of
                        // digits before the separator, not after it.
                        this.decimalDigits = pos - start;
                        // A separator with no digits before it must be followed by a digit: ".5"
                        // passes, while "." and ".x" are rejected.
                        if (this.decimalDigits == 0 && (pos == this.text.length() - 1 || !Character.isDigit(this.text.charAt(pos + 1)))) {
                            this.flags = 0;
                            return;
                        }
                    }
                }

                // With no separator, the count is the whole digit run.
                if (!this.hasDecimal()) {
                    this.decimalDigits = pos - start;
                }

                if (pos < this.text.length()) {
                    // Leftover text is allowed only when it is exactly the currency symbol and no
                    // currency prefix was seen: "12$" gets the suffix flag, while "$12$" is
                    // rejected.
                    if (!this.hasPrefix() && this.text.length() - pos == currency.length() && this.text.substring(pos).equals(currency)) {
                        this.flags |= 16;
                    } else {
                        this.flags = 0;
                        this.decimalDigits = 0;
                        return;
                    }
                }

                this.flags |= 1;
            } else {
                this.flags = 0;
            }
        }
    }

    public boolean hasLeadingSpace() {
        return (this.flags & 32) == 32;
    }

    public boolean hasTrailingSpace() {
        return (this.flags & 64) == 64;
    }

    public boolean isValid() {
        return (this.flags & 1) == 1;
    }

    public boolean hasDecimal() {
        return (this.flags & 2) == 2;
    }

    public boolean isNegative() {
        return (this.flags & 4) == 4;
    }

    public boolean hasPrefix() {
        return (this.flags & 8) == 8;
    }

    public boolean hasSuffix() {
        return (this.flags & 16) == 16;
    }

    public int getDecimalDigits() {
        return this.decimalDigits;
    }

    public String getText() {
        return this.text;
    }
}
