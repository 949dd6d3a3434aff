/*
 * Field whose end range comes from the source of the operand at index 1, normalized by
 * FieldRangeNormalizer.
 */
package com.solteto.writer;

import java.io.IOException;

class PictureField extends Field
{
    @Override
    BookmarkRange getEndRange() throws IOException {
        final TextOperand operand = this.getFieldResult().getOperandAt(1);
        BookmarkRange normalizeRange;
        
        if (operand == null) {
            normalizeRange = null;
        }
        else {
            normalizeRange = FieldRangeNormalizer.normalizeRange(operand.getSource());
            
            // BookmarkRange.EMPTY is returned without trimming, any other range has its empty text
            // trimmed first, and a missing operand gives null.
            if (normalizeRange != BookmarkRange.EMPTY) {
                normalizeRange.trimEmptyText();
            }
        }
        
        return normalizeRange;
    }
}
