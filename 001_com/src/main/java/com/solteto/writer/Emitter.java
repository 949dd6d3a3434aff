/*
 * Declares the output side that EmitterVisitor drives as it walks the tree. Content nodes such as
 * paragraphs, spans, comments, footnotes and range markers each reach one of these methods.
 * moveTo, finishEmit and beginHeading are called from the visitor's own shape batching and heading
 * logic. Subclasses decide what is written; the visitor only decides whether and when each call
 * happens.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Output backend driven by EmitterVisitor. Each int result is returned straight back as the
 * visitor's result. Visit and leave calls come in pairs: emitText with emitTextRun, emitDrawing
 * with emitDrawingAlt, and emitGlyphs with emitGlyphsAlt.
 */
abstract class Emitter
{
  abstract int emitText(ContentBlock p0) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  abstract int emitDrawing(Comment p0) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  /**
   * Unlike emitText and emitSpan, the visitor calls this for every RangeStart without checking
   * isInside, so it also sees ranges in content the other calls skip; emitFill, emitDrawing,
   * emitGlyphs and emitRule are called the same way.
   */
  abstract int emitStroke(RangeStart p0);

  abstract int emitFill(RangeEnd p0);

  abstract int emitGlyphs(NoteElement p0) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  abstract int emitSpan(TextElement p0) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  /**
   * Receives a pending batch's width and height, each rounded to a whole number by the visitor,
   * before the batch's shapes are annotated; finishEmit follows once all of them are done.
   */
  abstract void moveTo(double p0, double p1);

  abstract void beginHeading(Shape p0);

  abstract void emitNode(ShapeElement p0, boolean p1, String p2, double p3, double p4, String p5) throws IOException;

  abstract void emitRule(Scanner p0);

  abstract void emitTag(Run p0) throws IOException;

  abstract int emitTextRun(ContentBlock p0) throws IOException;

  abstract int emitDrawingAlt(Comment p0);

  abstract int emitGlyphsAlt(NoteElement p0);

  abstract void finishEmit();
}
