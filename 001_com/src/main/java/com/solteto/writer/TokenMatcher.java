package com.solteto.writer;

/**
 * Recognizes one kind of CSS token at the start of the remaining input.
 */
abstract class TokenMatcher {
    /**
     * Create a new instance for a specified token type.
     *
     * @param type  the type of token created
     */
    protected TokenMatcher(int type) {
        // The type is fixed for the matcher's lifetime. Match returns null when the input does not
        // start with this token, letting the tokenizer try the next matcher.
        tokenType = type;
    }

    /**
     * Attempt to match this type of token.
     *
     * <p>The CSS tokenizer makes sure not to call us with an empty
     * {@code input} string.
     *
     * @param input  the input string to match
     * @return a new token matching this pattern, if any; null if fail
     */
    abstract Token match(String input);

    /**
     * Get the constant representing the type of token we match.
     *
     * @return the type of token created by this matcher
     */
    int getTokenType() {
        return tokenType;
    }

    /**
     * The type of token created.
     */
    private int tokenType;
}
