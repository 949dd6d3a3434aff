/*
 * Styles a column-group element for tables. It always sets display to 'table-column-group'. A
 * 'hidden' attribute with any value makes the element collapse. When the parent is a 'table'
 * element whose rules attribute is 'groups' in any letter case, the element gets solid left and
 * right borders of width 1.0.
 */
package com.solteto.writer;

class TableGroupsRule extends HtmlCellStyler {

  TableGroupsRule() {
    super();
  }

  @Override
  protected void applyAttributes(CssElement node, StyleDeclaration rules) {
    // Modify styles relating to the content display.
    rules.replace(styleValue("display", CssValue.tableColumnGroup));
    if (node.getAttribute("hidden") != null) {
      rules.replace(styleValue("visibility", CssValue.collapse));
    }
    // Add left and right borders when the parent table has rules="groups".
    CssElement parent = node.getParent();
    if (parent != null && "table".equals(parent.getTagName())) {
      String value = parent.getAttribute("rules", "");
      // An absent rules attribute falls back to the empty string, so this test fails without
      // error.
      if ("groups".equals(value.toLowerCase())) {
        LengthValue width = new LengthValue(1.0, 6);
        rules.replace(styleValue("border-right-width", width));
        rules.replace(styleValue("border-left-width", width));
        rules.replace(styleValue("border-right-style", CssValue.solid));
        rules.replace(styleValue("border-left-style", CssValue.solid));
      }
    }
  }

  @Override
  protected boolean isBlockCell() {
    return false;
  }
}
