/*
 * Writes the document's paragraph groups as a \*\pgptbl table with one \pgp group for each entry.
 * Each entry holds its 1-based number, its depth, the indent and spacing values stored under keys
 * 1592 to 1595 by ParagraphGroupElement, and its visible borders.
 */
package com.solteto.writer;

import java.io.IOException;

class ParagraphGroupTableWriter {

  static void writeParagraphGroups(StyleContext context) throws IOException {
    NodeTable groups = context.getDocument().getLists();
    // With no groups, nothing is written, not even an empty table.
    if (groups.size() != 0) {
      RtfBuilder writer = context.getWriter();
      writer.writeDoubleNewline();
      writer.writeGroupText("\\*\\pgptbl");
      for (int i = 0; i < groups.size(); i++) {
        NodeState group = groups.findNodeAt(i);
        writer.writeGroupText("\\pgp");
        // The number is the group's 1-based position, the same value Pages writes for \ipgp on a
        // paragraph, so references match table entries.
        writer.writeControlWord("\\ipgp", groups.indexOf(group.getIndex()) + 1);
        writer.writeControlWord("\\itap", group.getDepth());
        writer.writeControlWord("\\li", (Integer) group.getAttributes().getValueOrDefault(1592));
        writer.writeControlWord("\\ri", (Integer) group.getAttributes().getValueOrDefault(1593));
        writer.writeControlWord("\\sb", (Integer) group.getAttributes().getValueOrDefault(1594));
        writer.writeControlWord("\\sa", (Integer) group.getAttributes().getValueOrDefault(1595));
        writeBorder(context, "\\brdrt", group.getAttributes().getLeftEdge());
        writeBorder(context, "\\brdrl", group.getAttributes().getTopEdge());
        writeBorder(context, "\\brdrb", group.getAttributes().getRightEdge());
        writeBorder(context, "\\brdrr", group.getAttributes().getBottomEdge());
        writer.endGroup();
        writer.newlineIfEnabled();
      }
      writer.endGroup();
      writer.newlineIfEnabled();
    }
  }

  private static void writeBorder(StyleContext context, String type, BorderAttributes border)
      throws IOException {
    // An invisible border writes neither its keyword nor its attributes.
    if (border.isVisible()) {
      context.getWriter().writeIfValid(type);
      BorderWriter.writeBorder(context, border);
    }
  }
}
