package com.solteto.writer;

/**
 * Represents a numeric value.
 *
 */
class NumericToken extends Token {

    private double value;
    private String text;
    private String key;

    /**
     * Initializes a new instance of the NumericToken class.
     *
     * @param raw The raw value.
     * @param representation The representation.
     * @param value The value.
     * @param text The unit.
     */
    NumericToken(String raw, String representation, double value, String text) {
        // Type 4, the same type NumericFactory registers.
        super(raw, 4);
        this.value = value;
        this.text = text;
        // The key is the normalized number plus unit and serves as the content. raw keeps the
        // matched text, which differs when the unit was escaped.
        this.key = representation;
    }

    /**
     * Gets the key of the token.
     */
    @Override
    String getContent() {
        return this.key;
    }

    /**
     * Gets the numeric value.
     */
    double getValue5() {
        return this.value;
    }

    /**
     * Gets the unit.
     */
    String getText() {
        return this.text;
    }

}
