/*
 * Field whose end range is built from the display value of the form input on its start node,
 * styled by BookmarkContent.
 */
package com.solteto.writer;

import java.io.IOException;

class FieldNameField extends Field
{
    @Override
    BookmarkRange getEndRange() throws IOException {
        final FormInput formField = this.getStart().getRun();
        BookmarkRange range;
        
        // No form input on the start node means no range.
        if (formField == null) {
            range = null;
        }
        else {
            range = BidiTextWriter.collectRange(formField.getDisplayValue(), this.getFieldContext(), new BookmarkContent(this), false);
        }
        
        return range;
    }
}
