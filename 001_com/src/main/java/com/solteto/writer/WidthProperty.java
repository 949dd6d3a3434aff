/*
 * Applies the width property to shapes and cell accessors, parsing the single value with
 * WidthHelper.readLength. For shapes, percentages are resolved against an ancestor group's
 * horizontal extent and kept in the shape's shadow distance, while point widths are set directly.
 */
package com.solteto.writer;

class WidthProperty extends IdentifierMatchingProperty {
    /**
     * When mode is 2, plain numbers (type 3) are accepted in addition to percentages, type 4
     * values and auto.
     */
    private int mode;

    WidthProperty(int mode) {
        super("width", false, CssValue.auto);
        this.mode = mode;
    }

    @Override
    void apply(CssValueList values, Shape shape) {
        WidthValue width = WidthHelper.readLength(values);
        if (width != null) {
            // Width types other than 2 and 3 leave the shape unchanged.
            switch (width.getType()) {
                // Sets the width from the text width of the enclosing section, scaled by the
                // percentage kept as the shadow distance.
                case 2:
                    Group bounds = (Group) shape.getAncestor(2);
                    if (width.getValue() >= 0.0) {
                        shape.getShadow().setDistance(width.getValue());
                        // For a horizontal extent of 400 and 25 percent, the width becomes 400 *
                        // 25 / 100 = 100.
                        shape.setWidth(bounds.getCache().getHorizontalExtent() * shape.getShadow().getDistance() / 100.0);
                    }
                    break;
                // Point widths are set directly, and the shadow distance that holds a percentage
                // is reset to 0.
                case 3:
                    if (width.getValue() >= 0.0) {
                        shape.setWidth(width.getValue());
                        shape.getShadow().setDistance(0.0);
                    }
                    break;
            }
        }
    }

    /**
     * The parsed width, percent or points, goes as is to setFill; a list that readLength rejects
     * changes nothing.
     */
    @Override
    void apply(CssValueList values, CellPropertyAccessor shapeAttr) {
        WidthValue width = WidthHelper.readLength(values);
        if (width != null) {
            shapeAttr.setFill(width);
        }
    }

    @Override
    protected boolean accepts(CssValue first) {
        return first.getText() == 5 || first.getText() == 4 || first.matches(CssValue.auto)
                || this.mode == 2 && first.getText() == 3;
    }
}
