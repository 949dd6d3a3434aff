/*
 * Handles annotation destinations. Entering an annotation creates a Comment from the resolved
 * section properties, fills its initial and author from the reader, and appends it to the writer's
 * cell node. Leaving the annotation closes the writer and drops the comment. Sub-destinations 74,
 * 75, 255 and 256 stay with this handler so their text reaches handleText, which parses an id and
 * a packed date into the comment and reports the other two as unsupported. All other types go to
 * BodyHandler.
 */
package com.solteto.writer;

import app.chart.Formats;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Destination handler for annotation groups; creates the comment and fills in its metadata.
 */
class CommentHandler extends BodyHandler {
  /**
   * Non-null only between entering and leaving an annotation; the text cases check for null, so
   * sub-destination text outside an annotation is ignored.
   */
  private Comment comment;

  CommentHandler(RtfWriterContext writer) {
    super(writer);
  }

  @Override
  DestinationHandler findHandler(Keyword sym) throws IOException {
    // Annotation sub-destinations stay with this handler.
    switch (sym.getValue()) {
      case 74:
      case 75:
      case 255:
      case 256:
        return this;
    }
    return super.findHandler(sym);
  }

  @Override
  void exitDestination() throws IOException {
    switch (currentType().getValue()) {
      case 71: // annotation
        getWriter().closeAndReset();
        comment = null;
        break;
      default:
        super.exitDestination();
        break;
    }
  }

  @Override
  void enterDestination(RtfToken sym) throws IOException {
    switch (currentType().getValue()) {
      case 71: // annotation
        comment = new Comment(getDocument(), getState().resolveSectionProps());
        comment.setInitial(reader.getDocumentTitle());
        comment.setAuthor(reader.getDocumentSubject());
        getWriter().appendCellNode(comment);
        break;
      default:
        super.enterDestination(sym);
        break;
    }
  }

  @Override
  void handleText(RtfToken sym)
      throws IOException,
          IllegalAccessException,
          InstantiationException,
          InterruptedException,
          NoSuchMethodException,
          InvocationTargetException,
          URISyntaxException,
          InvalidKeyException,
          NoSuchAlgorithmException,
          BadPaddingException,
          IllegalBlockSizeException,
          NoSuchPaddingException {
    switch (currentType().getValue()) {
      case 74:
        if (comment != null) {
          // parseIntSafe gives Integer.MIN_VALUE for text that is not a number, which leaves the
          // id unchanged.
          int cn = Formats.parseIntSafe(sym.getText());
          if (cn != Integer.MIN_VALUE) comment.setId(cn);
        }
        break;
      case 75: // packed date
        if (comment != null) {
          int status = Formats.parseIntSafe(sym.getText());
          // The parsed number is unpacked by DateBitPacker and stored as the comment's status.
          if (status != Integer.MIN_VALUE) comment.setStatus(DateBitPacker.unpackDate(status));
        }
        break;
      case 255:
        reader.reportUnsupported("\\atnparent");
        break;
      case 256:
        reader.reportUnsupported("\\atnicn");
        break;
      default:
        super.handleText(sym);
        break;
    }
  }
}
