/*
 * Styles an element as a bold block whose font size shrinks with the number of article, aside, nav
 * or section ancestors, then calls applyAlign. Only those four element names count; every other
 * ancestor is passed over.
 */
package com.solteto.writer;

class HeadingOneRule extends HtmlCellStyler {
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        rules.replace(this.styleValue("display", CssValue.block));
        // Count enclosing sectioning elements (at most five) to pick the font size
        CssElement ancestor = element.getParent();
        int depth = 0;
        // The walk also ends at the root, where getParent returns null.
        while (ancestor != null && depth < 5) {
            if ("article".equals(ancestor.getName()) || "aside".equals(ancestor.getName()) || "nav".equals(ancestor.getName()) || "section".equals(ancestor.getName())) {
                ++depth;
            }
            ancestor = ancestor.getParent();
        }
        LengthValue lengthValue = null;
        // Depths 0 to 4 map to 2.0, 1.5, 1.17, 1.0 and 0.83, and five maps to 0.67; e.g. an
        // element inside a section inside an article has depth 2 and gets 1.17.
        switch (depth) {
            case 0: {
                lengthValue = new LengthValue(2.0, 7);
                break;
            }
            case 1: {
                lengthValue = new LengthValue(1.5, 7);
                break;
            }
            case 2: {
                lengthValue = new LengthValue(1.17, 7);
                break;
            }
            case 3: {
                lengthValue = new LengthValue(1.0, 7);
                break;
            }
            case 4: {
                lengthValue = new LengthValue(0.83, 7);
                break;
            }
            default: {
                lengthValue = new LengthValue(0.67, 7);
            }
        }
        rules.replace(this.styleValue("font-size", lengthValue));
        rules.replace(this.styleValue("font-weight", CssValue.bold));
        this.applyAlign(element, rules, false);
    }
}
