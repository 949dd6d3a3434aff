/*
 * Gives an element default list styling: block display, a bullet shape chosen by how many list
 * containers enclose it, and a fixed start padding that does not depend on depth.
 */
package com.solteto.writer;

class BulletListStyleRule extends HtmlCellStyler {
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration ruleList) {
        ruleList.replace(this.styleValue("display", CssValue.block));
        CssElement parent = element.getParent();
        int listLevel = 0;

        // Count enclosing lists, up to two levels
        while(parent != null && listLevel < 2) {
            if (!"ol".equals(parent.getTagName()) && !"ul".equals(parent.getTagName()) && !"dir".equals(parent.getTagName()) && !"menu".equals(parent.getTagName())) {
                parent = parent.getParent();
            } else {
                ++listLevel;
                parent = parent.getParent();
            }
        }

        CssValue listStyle;
        // A depth of 0 maps to disc, 1 to circle, and 2 (the cap) to square. For example, an
        // element whose parent is a ul and whose grandparent is an ol counts 2 and gets square.
        switch(listLevel) {
            case 0:
                listStyle = CssValue.disc;
                break;
            case 1:
                listStyle = CssValue.circle;
                break;
            default:
                listStyle = CssValue.square;
        }

        ruleList.replace(this.styleValue("list-style-type", listStyle));
        ruleList.replace(this.styleValue("-aw-padding-start", new LengthValue(40.0D, 6)));
    }
}
