/*
 * Supplies run formatting for a field: each supply call builds a new TextStyle and fills it
 * through the owner's start node with applyRunProps(…, 1).
 */
package com.solteto.writer;

import java.io.IOException;

class BookmarkContent implements Supplier
{
    private Field owner;
    
    BookmarkContent(final Field owner) {
        this.owner = owner;
    }
    
    @Override
    public TextStyle supply() throws IOException {
        final TextStyle controlProperties = new TextStyle();
        this.owner.getStart().applyRunProps(controlProperties, 1);
        return controlProperties;
    }
}
