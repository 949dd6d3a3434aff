/*
 * Turns a fixed set of RTF control words into calls on the document builder taken from the shared
 * context. These calls close paragraphs, cells and rows, insert a subdocument node, and insert
 * page, date and time fields with fixed field codes. handleControl returns whether it consumed the
 * token, so a caller can pass unmatched tokens to other handlers.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class DateTimeFieldHandler {
  /**
   * The position of each word in this list is the case number in handleControl, so inserting or
   * reordering entries changes which branch runs.
   */
  private static final AttributeIndex CONTROL_WORDS = new AttributeIndex(
      "\\sect", "\\par", "\\\r", "\\\n", "\\cell", "\\nestcell", "\\row",
      "\\nestrow", "\\subdocument", "\\chpgn", "\\chdate", "\\chdpl",
      "\\chdpa", "\\chtime"
  );
  private RtfWriterContext context;

  DateTimeFieldHandler(RtfWriterContext context) {
    this.context = context;
  }

  private void handleSectionBreak() throws IOException {
    // The last-row flag is set before the row is closed, whichever of the two closing calls runs
    // next.
    context.getFieldState().setLastRow(true);
    // Both \row and \nestrow come here, and the field state's nesting flag, not the word itself,
    // picks the closing call.
    if (context.getFieldState().isNested()) {
      getFieldWriter().closeNestedGroup();
    } else {
      getFieldWriter().finishRowCell();
    }
  }

  RtfDocumentBuilder getFieldWriter() {
    return context.getHandler();
  }

  boolean handleControl(RtfToken token) throws IOException {
    boolean handled = false;
    String name = token.getString();
    switch (CONTROL_WORDS.indexOf(name)) {
      case 0:  // \sect
        getFieldWriter().setSkipping(false);
        handled = true;
        break;
      case 1:  // \par
      case 2:  // backslash followed by CR
      case 3:  // backslash followed by LF
        getFieldWriter().closeOpenParagraph();
        handled = true;
        break;
      case 4:  // \cell
      case 5:  // \nestcell
        getFieldWriter().closeFieldGroup();
        handled = true;
        break;
      case 6:  // \row
      case 7:  // \nestrow
        handleSectionBreak();
        handled = true;
        break;
      case 8:  // \subdocument
        // The number read from the token is the key into the style map, and the value is cast to
        // String before it becomes an ExternalStyle node.
        String value = (String) context.getStyleMap().get(token.readNumber());
        getFieldWriter().appendAhnNode(new ExternalStyle(context.getDocument(), value));
        handled = true;
        break;
      case 9:  // \chpgn
        // The page, date and time fields all go through insertNamedTokens with a number and a
        // field code string. The two \chdpl and \chdpa codes differ only in their date picture:
        // full day and month names versus short ones.
        getFieldWriter().insertNamedTokens(33, "PAGE");
        handled = true;
        break;
      case 10: // \chdate
        getFieldWriter().insertNamedTokens(31, "date");
        handled = true;
        break;
      case 11: // \chdpl
        getFieldWriter().insertNamedTokens(31, "date \\@ \"dddd, MMMM d, yyyy\"");
        handled = true;
        break;
      case 12: // \chdpa
        getFieldWriter().insertNamedTokens(31, "date \\@ \"ddd, MMM d, yyyy\"");
        handled = true;
        break;
      case 13: // \chtime
        getFieldWriter().insertNamedTokens(32, "time");
        handled = true;
        break;
      // Any name not in CONTROL_WORDS lands here, and handled stays false.
      default:
        break;
    }
    return handled;
  }

}
