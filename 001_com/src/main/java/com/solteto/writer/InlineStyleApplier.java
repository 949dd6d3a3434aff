/*
 * Wraps consecutive text runs that share equal, visible getShadowEffect() attributes in one span
 * with an inline style. processNode is called for each run: it opens the span on the first run of
 * such a group, remembers the group's last run in target, and closes the span once a later run
 * follows target; closeIfCurrent and flush close it early. processNode returns flags, which is 0
 * with no span, 1 with a span, and has 2 added when the span also carries the background.
 */
package com.solteto.writer;

import app.chart.Casts;
import java.io.IOException;
import java.util.Iterator;

class InlineStyleApplier {
  private TextElement target;
  private int flags;
  private Reporter writer;
  private boolean compact;

  /**
   * Scans every run from nd to last. The background is written only if each run matches nd's
   * highlight and outline effect, and font-size takes the largest run size. Example: sizes 10, 12
   * and 11 give a font-size of 12.
   */
  private String buildStyle(TextElement nd, TextElement last) throws IOException {
    Iterator it = (new BookmarkRange(nd, last)).iterator();
    double fontSize = nd.getRunCache().getFontSize();
    boolean checkBg = true;
    while (it.hasNext()) {
      TextElement run = (TextElement) Casts.cast((AbstractNode) it.next(), TextElement.class);
      if (run != null) {
        checkBg = checkBg && run.getRunCache().getHighlight().equals(nd.getRunCache().getHighlight())
          && run.getRunCache().getOutlineEffect().sameAs(nd.getRunCache().getOutlineEffect());
        fontSize = Math.max(run.getRunCache().getFontSize(), fontSize);
      }
    }
    if (checkBg) {
      flags |= 2;
    }
    StyleBuilder style = new StyleBuilder();
    BorderHelper.writeBorderShorthand(nd.getRunCache().getShadowEffect(), style);
    if (checkBg) {
      if (!nd.getRunCache().getHighlight().isEmpty()) {
        style.setColor("background-color", nd.getRunCache().getHighlight());
      } else {
        BackgroundColorWriter.writeBackgroundColor(nd.getRunCache().getOutlineEffect(), style);
      }
    }
    style.setScaledLength("font-size", fontSize, 4);    
    return style.toCss(compact);
  }

  private void closeSpan() {
    writer.getSummary().endElement("span");
    flags = 0;
    target = null;
  }

  int processNode(TextElement value) throws IOException {
    if (target == null) {
      if (value.getRunCache().getShadowEffect().isVisible()) {
        TextElement last = findWrapper(value);
        // A span opens only when findWrapper finds at least one following sibling with equal
        // attributes; a lone run gets no span and 0 is returned.
        if (last != value) {
          // flags is set to 1 before buildStyle, so bit 2 from buildStyle is added on top of it.
          flags = 1;
          target = last;
          writer.getSummary().beginElement("span");
          String style = buildStyle(value, last);
          writer.getSummary().writeAttributeEscaped("style", style);
        }
      } 
    } else if (target.precedes(value)) {
      // The close happens on the first run after target; the run passed in is not wrapped, and 0
      // is returned for it.
      closeSpan();
    }
    return flags;
  }

  void flush() {
    if (target != null) {
      closeSpan();
    }
  }

  void closeIfCurrent(TextElement value) {
    if (target == value) {
      closeSpan();
    }
  }

  /** returns the last following run that shares the start node's border */
  private static TextElement findWrapper(TextElement startNode) throws IOException {
    // The walk stops at the first sibling that is neither TextNode nor CharRun (null included) or
    // whose attributes differ from the start node's.
    TextElement result = startNode;
    TextElement node = (TextElement) Casts.cast(startNode.getNextSibling(), TextElement.class);
    while ((node instanceof TextNode) || (node instanceof CharRun)) {
      if (!node.getRunCache().getShadowEffect().equalsAttributes(startNode.getRunCache().getShadowEffect())) {
        break;
      }
      result = node;
      node = (TextElement) Casts.cast(node.getNextSibling(), TextElement.class);
    }
    return result;
  }

  InlineStyleApplier(Reporter writer, boolean compact) {
    this.writer = writer;
    this.compact = compact;
  }

}
