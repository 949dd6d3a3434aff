/*
 * Stores delimiter settings of kind 6 through setOrRemove: opening, closing and separator
 * characters, a symmetric flag and a part count, with the three characters read back through
 * getValueOrDefault.
 */
package com.solteto.writer;

class DelimiterProps extends MathProperties {
    DelimiterProps() {}

    void setOpen(char open) {
        // The last argument is false exactly when the value equals the MathProperties default ('('
        // here). The other setters in this class follow the same pattern.
        this.setOrRemove(MathProperties.PROP_OPEN_CHAR, Character.valueOf(open), open != '(');
    }

    void setSymmetric(boolean symmetric) {
        // Unlike the character setters, the flag here is the boolean itself, so only true is
        // flagged.
        this.setOrRemove(MathProperties.PROP_IS_SYM, symmetric, symmetric);
    }

    void setClose(char close) {
        this.setOrRemove(MathProperties.PROP_CLOSE_CHAR, Character.valueOf(close), close != ')');
    }

    void setSeparator(char separator) {
        this.setOrRemove(MathProperties.PROP_SEPARATOR_CHAR, Character.valueOf(separator), separator != '\u2502');
    }

    @Override
    int getKind() {
        return 6;
    }

    char getOpen() {
        return (Character) this.getValueOrDefault(MathProperties.PROP_OPEN_CHAR);
    }

    char getClose() {
        return (Character) this.getValueOrDefault(MathProperties.PROP_CLOSE_CHAR);
    }

    char getSeparator() {
        return (Character) this.getValueOrDefault(MathProperties.PROP_SEPARATOR_CHAR);
    }

    void setPartCount(int partCount) {
        // A part count of 0 is the unflagged value, and the class has no getter for it.
        this.setOrRemove(MathProperties.PROP_PART_COUNT, partCount, partCount != 0);
    }
}
