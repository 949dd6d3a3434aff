package com.solteto.writer;

/**
 * Holds a text and a visibility state.
 */
class TextHolder
{
    /**
     * Starts as an empty, visible text. setText stores its argument as given, null included.
     */
    private String text = "";
    private boolean visible = true;

    /**
     * Returns the text.
     *
     * @return The text.
     */
    String getText()
    {
        return text;
    }

    /**
     * Sets the text.
     *
     * @param text The text.
     */
    void setText(String text)
    {
        this.text = text;
    }

    /**
     * Sets the visible state.
     *
     * @param visible True if visible.
     */
    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Returns the visible state.
     *
     * @return True if visible.
     */
    boolean isVisible()
    {
        return visible;
    }
}
