/*
 * Sets default CSS for elements inside a table. Every element gets middle vertical alignment and
 * inherited border colors. thead, tbody and tfoot each get their group display, and a hidden
 * attribute collapses visibility. Alignment, vertical alignment and background come from helpers
 * on HtmlCellStyler. When the parent table has rules="groups", solid top and bottom borders of 1.0
 * in unit 6 are added. isBlockCell returns false.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class TableStyleRule extends HtmlCellStyler {

    private static final AttributeIndex ROW_GROUP_TAGS = new AttributeIndex(
            new String[] { "thead", "tbody", "tfoot" });

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        rules.replace(styleValue("vertical-align", CssValue.middle));
        rules.replace(styleValue("border-top-color", CssValue.inherit));
        rules.replace(styleValue("border-right-color", CssValue.inherit));
        rules.replace(styleValue("border-bottom-color", CssValue.inherit));
        rules.replace(styleValue("border-left-color", CssValue.inherit));
        // Tags other than thead, tbody and tfoot keep whatever display the rules already hold.
        switch (ROW_GROUP_TAGS.indexOf(element.getTagName())) {
            case 0:
                rules.replace(styleValue("display", CssValue.tableHeaderGroup));
                break;
            case 1:
                rules.replace(styleValue("display", CssValue.tableRowGroup));
                break;
            case 2:
                rules.replace(styleValue("display", CssValue.tableFooterGroup));
                break;
        }
        if (element.getAttribute("hidden") != null) {
            rules.replace(styleValue("visibility", CssValue.collapse));
        }
        applyAlign(element, rules, true);
        applyVAlign(element, rules);
        applyBackground(element, rules);
        CssElement table = element.getParent();
        // Only the direct parent is checked, and its rules attribute is lowercased before the
        // comparison.
        if (table != null && "table".equals(table.getTagName())) {
            String rulesAttr = table.getAttribute("rules", "").toLowerCase();
            if ("groups".equals(rulesAttr)) {
                LengthValue width = new LengthValue(1.0, 6);
                rules.replace(styleValue("border-top-width", width));
                rules.replace(styleValue("border-bottom-width", width));
                rules.replace(styleValue("border-top-style", CssValue.solid));
                rules.replace(styleValue("border-bottom-style", CssValue.solid));
            }
        }
    }

    @Override
    protected boolean isBlockCell() {
        return false;
    }
}
