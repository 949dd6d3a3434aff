package com.solteto.writer;

/**
 * A typed item of kind 1 that holds a text value.
 */
class CommentToken extends TypedToken {
    private String text;

    CommentToken(String text) {
        // Kind 1 marks a text item.
        super(1);
        this.text = text;
    }
}
