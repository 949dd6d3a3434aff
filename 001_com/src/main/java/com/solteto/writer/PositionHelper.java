/*
 * Places a shape for an absolutely positioned element: it sets the shape's page index, maps
 * z-index onto property 954 and the line weight, and pins the shape using the collapser's margins
 * plus the element's own margins.
 */
package com.solteto.writer;

import app.chart.MathUtil;
import app.chart.NumberConversions;

class PositionHelper {

    static void applyAbsolutePosition(StyleDeclaration rules, Shape shape, MarginCollapser collapser) {
        Rule r = rules.find("position");
        // Anything other than a single absolute value leaves the shape untouched.
        if (r == null || !r.getValue().isSingle(CssValue.absolute)) return;

        shape.setPageIndex(3);
        Rule zIndex = rules.find("z-index");
        if (zIndex != null && zIndex.getValue().size() == 1 && zIndex.getValue().first().getText() == 3) {
            CssNumber nv = (CssNumber) zIndex.getValue().first();
            int zval = NumberConversions.toIntOrMin(nv.getValue());
            // Example: -70000 sets property 954 and shifts to -4465, which is then written as the
            // weight, or as 61071 when the parent's child text is a StyleReferenceField.
            if (zval < -65535) {
                shape.setProperty(954, true);
                zval += 65535;
            } else {
                shape.setProperty(954, false);
                shape.setLineWeight(zval);
            }
            shape.setLineWeight(((ContentBlock) shape.getParentNodeOrAncestor()).childText() instanceof com.solteto.writer.StyleReferenceField ? zval + 65536 : zval);
        }

        double cx = collapser.getTopMargin();
        double mleft = rules.getNumber("margin-left");
        // A margin approximately equal to -Double.MAX_VALUE counts as absent, leaving the
        // collapser value alone; e.g. collapser 36 and margin-left 12 give pin X 48.
        shape.setPinX(!MathUtil.approximatelyEquals(mleft, -Double.MAX_VALUE) ? cx + mleft : cx);
        cx = collapser.getTopCollapsedMargin();
        mleft = rules.getNumber("margin-top");
        shape.setPinY(!MathUtil.approximatelyEquals(mleft, -Double.MAX_VALUE) ? cx + mleft : cx);
    }
}
