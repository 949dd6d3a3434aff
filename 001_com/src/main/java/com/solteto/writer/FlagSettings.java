/*
 * Holds the strings used for true and false, which default to "true" and "false", and a title and
 * hint that start as null; each is read and replaced through plain accessors.
 */
package com.solteto.writer;

class FlagSettings {
    private String trueValue = "true";
    private String title;
    private String hint;
    private String falseValue = "false";

    String getTrueValue() {
        return trueValue;
    }

    void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getHint() {
        return hint;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    String getFalseValue() {
        return falseValue;
    }

    void setFalseValue(String falseValue) {
        this.falseValue = falseValue;
    }
}
