package com.solteto.writer;

import java.io.IOException;

/**
 * Field updater that inserts a range at the end of the field.
 */
class DeferredRangeInsert extends FieldUpdater {


    private BookmarkRange range;


    /**
     * @param field
     * @param incRange range to insert, may be null
     */
    DeferredRangeInsert(Field field, BookmarkRange incRange) {
         super(field);
         this.range = incRange;
    }


    /**
     * Inserts the range unless it is null, collapsed or inside a field.
     */
    @Override
    protected void applyUpdate() throws IOException {

        // Null, collapsed and inside-field ranges insert nothing.
        if(this.range !=null && !this.range.isCollapsed() && !this.range.isInsideField() )
        {
                // The range is inserted at the field end, with an ObjectTable built from the same
                // range.
                RangeVisitor.visitRange(this.range, this.getField().getEnd(),
                        new ObjectTable(this.range, true ),null,false, true );
        }
    }
}
