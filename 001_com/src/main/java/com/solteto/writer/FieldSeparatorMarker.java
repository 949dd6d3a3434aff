/*
 * Separator between a field's code and its result: a run holding U+0014 with node type 23. It
 * carries an optional OleEmbeddingPart, which is null from the three-argument constructor that
 * Field.insertSeparator uses.
 */
package com.solteto.writer;

import java.io.IOException;

public class FieldSeparatorMarker extends FieldCharRun {

    private OleEmbeddingPart formatting;

    FieldSeparatorMarker(final DocumentBase parent, final TextStyle properties, final int index) {
        super(parent, '\u0014', properties, index);
        this.formatting = null;
    }

    FieldSeparatorMarker(final DocumentBase parent, final TextStyle properties, final int index, final OleEmbeddingPart formatting) {
        super(parent, '\u0014', properties, index);
        this.formatting = formatting;
    }

    @Override
    public boolean accept(final DrawingVisitor visitor) throws IOException {
        return isVisitorContinue(visitor.visit(this));
    }

    OleEmbeddingPart getFormatting() {
        return this.formatting;
    }

    @Override
    public int getNodeType() {
        return 23;
    }
}
