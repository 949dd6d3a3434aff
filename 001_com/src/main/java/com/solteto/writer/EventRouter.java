/*
 * Reacts to field markers reported by EmitterVisitor, choosing the action by the marker's
 * getIndex3 kind. At construction it builds, with FieldWalker.parentsOf, the map that onStart uses
 * to find the Field for a start marker. A 0x0D start and end set and clear the selecting flag,
 * which allowsKind and shouldFollowLink read, and a 0x58 start and end start and reset the
 * Session.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Casts;
import app.chart.Strings;

abstract class EventRouter
{
  /**
   * selecting holds from a 0x0D start until its end; blocked and readOnly are fixed at
   * construction.
   */
  private boolean selecting, blocked, readOnly;
  private Session session;
  private HashMap pending;
  private CharSequenceRenderer sink;

  protected EventRouter(Document2 document, boolean blocked, boolean readOnly, CharSequenceRenderer sink, Session session)
  {
    this.blocked = blocked;
    this.readOnly = readOnly;
    this.sink = sink;
    this.session = session;

    pending = FieldWalker.parentsOf((AbstractNode) document);
  }

  abstract int read(FormInput p0) throws IOException;

  void onStop(FieldEndMarker end)
  {
    switch (end.getIndex3()) {
    case 0x58:
      session.reset();
      break;
    case 0x0D:
      selecting = false;
      break;
    }
    return;
  }

  void onStart(FieldStartMarker start) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    Field field = (Field) pending.get(start);
    // Starts with no Field in the map are ignored, whatever their kind.
    if (field != null) {
      switch (start.getIndex3()) {
      case 0x33:
      case 0x32:
        sink.handleBlock(field);
        break;
      case 0x21:
        field.setValue("1");
        break;
      case 0x39:
        sink.handleSymbol(field);
        break;
      case 0x58:
        DocumentInfoField info = (DocumentInfoField) field;
        // Character properties come from the TextNode after the separator when there is one;
        // otherwise null is passed.
        Run charProps = info.getSeparator() != null && info.getSeparator().getNextNode() instanceof TextNode ? ((TextNode) info.getSeparator().getNextNode()).getCharacterProperties() : null;
        session.start(info.getPrimaryText(), info.getSecondaryText(), false, charProps);
        break;
      case 0x0D:
        selecting = true;
        break;
      default:
        if (FieldResultBuilder.isFieldCodeType(start.getIndex3())) {
          sink.handleList(field);
        }
        break;
      }
    }
    return;
  }

  boolean allowsKind(int kind)
  {
    // Kinds 0x39 and 0x06 are always allowed, 0x25 only while selecting and not blocked, 0x46 only
    // when not readOnly, and every other kind is refused; a refusal makes the visitor exit the
    // field's scope at its separator.
    boolean allowed = true;
    switch (kind) {
    case 0x39:
    case 0x06:
      break;
    case 0x25:
      if ((!(selecting)) || (blocked)) {
        allowed = false;
      }
      break;
    case 0x46:
      if (readOnly) {
        allowed = false;
      }
      break;
    default:
      allowed = false;
      break;
    }
    return allowed;
  }

  /**
   * True only when not blocked, inside a 0x0D selection, the next node is a 0x25 field start, and
   * the text is blank (Strings.isBlank).
   */
  boolean shouldFollowLink(TextNode link)
  {
    boolean follow;
    if ((!(blocked)) && (selecting)) {
      FieldStartMarker marker = (FieldStartMarker) Casts.tryCast(link.getNextNode(), FieldStartMarker.class);
      if (marker != null) {
        if (marker.getIndex3() == 0x25) {
          follow = Strings.isBlank(link.getText());
        } else {
          follow = false;
        }
      } else {
        follow = false;
      }
    } else {
      follow = false;
    }
    return follow;
  }
}
