package com.solteto.writer;

/**
 * A typed item of kind 1 that holds a text value.
 */
class TextNode2 extends TypedToken {
    private String text;

    TextNode2(String text) {
        // Kind 1 marks a text item.
        super(1);
        this.text = text;
    }
}
