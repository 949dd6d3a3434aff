/*
 * Handles writing-mode, accepting the three horizontal-tb and vertical keywords as well as the six
 * two-direction ones such as lr-tb.
 */
package com.solteto.writer;

class WritingModeProperty extends IdentifierMatchingProperty {

    WritingModeProperty() {
        super("writing-mode", true, CssValue.horizontalTb);
    }

    /**
     * Only keyword values (type 0) are converted, by name through CssWriter.writingModeFromName,
     * and the result goes to setLevelIndex on the paragraph format.
     */
    @Override
    void apply(CssValueList values, ParagraphFormat paragraphFormat) {
        CssValue value = values.first();
        if (value.getText() == 0) {
            paragraphFormat.setLevelIndex(CssWriter.writingModeFromName(((NamedKeyword) value).getName()));
        }
    }

    /**
     * Same name conversion as for paragraphs, stored through setPadding on the cell accessor.
     */
    @Override
    void apply(CssValueList values, CellPropertyAccessor shapeAttr) {
        CssValue value = values.first();
        if (value.getText() == 0) {
            shapeAttr.setPadding(CssWriter.writingModeFromName(((NamedKeyword) value).getName()));
        }
    }

    @Override
    protected boolean accepts(CssValue first) {
        return first.matches(CssValue.horizontalTb) || first.matches(CssValue.verticalRl)
                || first.matches(CssValue.verticalLr) || first.matches(CssValue.lrTb)
                || first.matches(CssValue.rlTb) || first.matches(CssValue.tbRl)
                || first.matches(CssValue.btRl) || first.matches(CssValue.tbLr)
                || first.matches(CssValue.btLr);
    }
}
