/*
 * Writes shape elements as RTF through the StyleContext's builder and field writer. writeShape
 * sets the shape's size. Root shapes get their content written: drawing objects, embedded objects,
 * a SHAPE field, or bare picture data. Other shapes get their \shp or \shpgrp group and \shpinst
 * properties opened. writeDrawingFrame then closes whatever writeShape left open, so callers pair
 * the two calls on the same shape. writeShapeProperties opens \shp, \shpinst and possibly \shptxt,
 * and writeShapeResult closes them in reverse. assignAllZOrder numbers text-box shapes from a
 * counter that persists across calls.
 */
package com.solteto.writer;

import app.chart.FloatSize;
import app.chart.IndexMap;
import app.chart.IntObjectMapEnumerator;
import app.chart.StringUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapeWriter {

  private StyleContext document;
  private ShapeRtfWriter pictureWriter;
  /**
   * Increased once per assignZOrder call and encoded through ImageUtils.encodeSizeKey to give that
   * chain's first number.
   */
  private int zOrderCounter;

  ShapeWriter(StyleContext document) {
    this.document = document;
    this.pictureWriter = new ShapeRtfWriter(document);
    this.zOrderCounter = 0;
  }

  private void writeShapeProperties(ShapeElement shape, boolean full)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    RtfBuilder rtf = document.getBuilder();

    // Shapes of type none open \shpgrp; hasTextBox is false for them, so they never get \shptxt.
    rtf.writeGroupText(shape.isTypeNone() ? "\\shpgrp" : "\\shp");
    rtf.writeGroupText("\\*\\shpinst");

    // With full set, every shape property is written; otherwise whether the shape lies in a header
    // or footer is passed for \shpfhdr.
    if (full) {
      pictureWriter.writeStandardShape(shape);
    }
    else {
      pictureWriter.writeShape(shape, document.isInHeader());
    }

    // writeShapeResult runs the same hasTextBox test to close \shptxt, which keeps the groups
    // balanced.
    if (hasTextBox(shape)) {
      rtf.writeGroupText("\\shptxt");
    }
  }

  private void writeDrawingObject(Shape shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // A shape with a NameU gets a hyperlink field around its content. The field start is ended
    // here, and the matching endFieldGroup(true) after the content uses the same test.
    if (shape.hasNameU()) {
      HyperlinkFieldCode hyperlinkCode = new HyperlinkFieldCode(
          shape.getTextLeftName(), shape.getTextRightName(),
          shape.getNameU(), shape.getFormula());
      document.getFieldWriter().writeFieldResult(hyperlinkCode.toString(),
          shape.getShapeSet(0), false);
      document.getFieldWriter().endFormField();
    }

    // Type 75 shapes are split by whether their text body holds image data; every other type is
    // handed to RtfObjectWriter.
    if (shape.getShapeType() == 75) {
      if (shape.getTextBody().hasImageData()) {
        writeIncludePictureField(shape);
      } else {
        writeObjectContent(shape);
      }
    }
    else {
      RtfObjectWriter.writeObject(document, shape);
    }

    if (shape.hasNameU()) {
      document.getFieldWriter().endFieldGroup(true);
    }
  }

  private void writeIncludePictureField(Shape shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // The field exists only outside an INCLUDEPICTURE field's result. The closing endFieldGroup(true) below
    // checks the same condition, so the start and end always pair.
    if (!document.isTrailing()) {
      // {0} becomes the escaped link. When the text body reports a link, "\d " is added, giving
      // for example " INCLUDEPICTURE x \* MERGEFORMAT \d " for an escaped link x.
      String value = " INCLUDEPICTURE {0} \\* MERGEFORMAT ";
      String instruction = StringUtils.format(value, new Object[] {
          EscapeUtil.escape(shape.getTextBody().getLink())});
      if (shape.getTextBody().hasLink()) {
        instruction = StringUtils.concatNullSafe(instruction, "\\d ");
      }
      document.getFieldWriter().writeFieldResult(instruction,
          shape.getShapeSet(0), false);
      document.getFieldWriter().endFormField();
    }

    writeShapeStart(shape);
    writePicture(shape);
    writeShapeEnd(shape);

    if (!document.isTrailing()) {
      document.getFieldWriter().endFieldGroup(true);
    }
  }

  private void writeObjectContent(Shape shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    writeShapeStart(shape);
    writePicture(shape);
    writeShapeEnd(shape);
  }

  private void writeShapeContent(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // Types 75 and -2 take the drawing-object path and 201 goes to RtfObjectWriter. Otherwise a
    // drawable shape starts a SHAPE field whose groups stay open for writeDrawingFrame, and any
    // other shape is written as picture data only.
    switch (shape.getShapeType()) {
    case 75:
    case -2:
      writeDrawingObject((Shape) shape);
      break;
    case 201:
      RtfObjectWriter.writeObject(document, (Shape) shape);
      break;
    default:
      if (shape.isDrawable()) {
        writeShapeField(shape);
      }
      else {
        PictWriter writer = new PictWriter(document, shape);
        writer.write(true, false, 255);
      }
    }
  }

  private void writeGroupShape(Shape shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    writeShapeStart(shape);
    writeShapeProperties(shape, false);
    RtfObjectWriter.writeObject(document, shape);
    writeShapeResult(shape);
    writeShapeEnd(shape);
  }

  private void writeShapeAfter(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // Types 75, 201 and -2 were written completely by writeShapeContent, so nothing is left open
    // for them. Drawable shapes still need the groups and field that writeShapeField opened.
    switch (shape.getShapeType()) {
    case 75:
    case 201:
    case -2:
      break;
    default:
      if (shape.isDrawable()) {
        writeShapeWithBody(shape);
      }
      break;
    }
  }

  private void writeNonGroupShape(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // Special non-root shapes are written completely here; writeAltShape uses the same test and
    // skips them.
    if (shape.isTypeSpecial()) {
      writeGroupShape((Shape) shape);
    }
    else {
      writeShapeStart(shape);
      writeShapeProperties(shape, false);
    }
  }

  private void writeAltShape(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    if (!shape.isTypeSpecial()) {
      writeShapeResult(shape);
      writeShapeEnd(shape);
    }
  }

  private void writeShapeField(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // The SHAPE field start and the opened shape groups are closed later by writeShapeWithBody,
    // which ends with endFieldGroup(true).
    document.getFieldWriter().writeFieldResult(" SHAPE  \\* MERGEFORMAT ",
        shape.getShapeSet(0), true);
    document.getFieldWriter().endFormField();

    writeShapeStart(shape);
    writeShapeProperties(shape, false);
  }

  private void writeShapeWithBody(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // The first three calls close the groups writeShapeField opened. A second top-level group then
    // holds the picture, and the field is ended last.
    writeShapeResult(shape);
    writeShapeEnd(shape);
    writeShapeStart(shape);

    PictWriter writer = PictWriter.forShape(document, shape);
    writer.write(true, false, 255);

    writeShapeEnd(shape);
    document.getFieldWriter().endFieldGroup(true);
  }

  private void assignZOrder(ShapeElement item) {
    // Each shape in the chain gets the next number: with counter 0, the first shape gets
    // encodeSizeKey(0) and the next gets one more. The chain follows the id from getTopMargin
    // through headerMap and stops at id 0.
    int zOrder = ImageUtils.encodeSizeKey(this.zOrderCounter);
    while (item != null) {
      item.setTextLeft(zOrder);
      zOrder++;
      int nextId = item.getTopMargin();
      item = (nextId != 0) ?
          (Shape) document.getRenderState().headerMap.get(nextId) : null;
    }
    zOrderCounter++;
  }

  private void writeShapeResult(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    RtfBuilder rtf = document.getBuilder();

    if (hasTextBox(shape)) {
      rtf.endGroup();   // \shptxt
    }
    rtf.endGroup();     // \shpinst

    // The \shprslt result group is written only when page info is enabled and the shape has a
    // type; \shp is closed in every case.
    if (document.getPageInfo().isEnabled() && shape.hasType()) {
      rtf.writeGroupText("\\shprslt");
      rtf.writeIfValid("\\par");
      rtf.writeIfValid("\\pard");
      PictWriter writer = new PictWriter(document, shape);
      writer.write(false, true, 255);
      rtf.writeIfValid("\\par");
      rtf.endGroup();   // \shprslt
    }
    rtf.endGroup();     // \shp
  }

  private void writeShapeStart(ShapeElement shape) throws IOException {
    // Only top-level shapes get an outer group carrying their run properties; writeShapeEnd closes
    // it under the same test.
    if (shape.isTopLevel()) {
      document.getBuilder().openGroup();
      document.getBodyWriter().writeContent(
          shape.getShapeSet(0), true);
    }
  }

  private void writeShapeEnd(ShapeElement shape) throws IOException {
    if (shape.isTopLevel()) {
      document.getBuilder().closeGroup();
    }
  }

  /**
   * Never true for shapes of type none; otherwise true when the shape has child nodes (its text)
   * or the type is special.
   */
  private static boolean hasTextBox(ShapeElement shape) {
    return !shape.isTypeNone() &&
        (shape.hasChildNodes() || shape.isTypeSpecial());
  }

  void writePicture(Shape shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    // Returns before anything is written, while callers still wrap the call in writeShapeStart and
    // writeShapeEnd.
    if (shape.getTextBody().hasLink()) {
      // Linked pictures are not written.
      return;
    }

    RtfBuilder rtf = null;
    PictWriter writer = new PictWriter(document, shape);
    // Counts 2, 3 and 7 write picture data directly. Any other count wraps it in \*\shppict, and
    // when page info is enabled it adds a \nonshppict alternative written with the other write
    // flags.
    switch (shape.getTextBody().getCount()) {
    case 2:
    case 3:
    case 7:
      // Write picture data in place.
      writer.write(true, false, 255);
      break;
    default:
      rtf = document.getBuilder();
      // Write picture data inside a \*\shppict group.
      rtf.writeGroupText("\\*\\shppict");
      writer.write(true, false, 255);
      rtf.endGroup();

      if (document.getPageInfo().isEnabled()) {
        // Write the alternate picture inside a \nonshppict group.
        rtf.writeGroupText("\\nonshppict");
        writer.write(false, true, 255);
        rtf.endGroup();
      }
    }
  }

  void writeShape(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {

    FloatSize size = shape.getSize();
    if (shape.isTopLevel()) {
      // Resolve size of top-level shape.
      size = PictureHeader.rotatedSize(size, shape.getLineWeightUnits());
    }

    // Apply resolved size to object.
    shape.setHeight(size.getHeight());
    shape.setWidth(size.getWidth());

    // Root shapes have their content written now; other shapes leave groups open that
    // writeDrawingFrame closes.
    if (shape.isRoot()) {
      writeShapeContent(shape);
    }
    else {
      writeNonGroupShape(shape);
    }
  }

  void assignAllZOrder(StyleContext document) {
    // Copies the headerMap entries into an IndexMap and walks it by position.
    IndexMap ids = new IndexMap();
    for (IntObjectMapEnumerator i = document.getRenderState().headerMap.enumerator(); i.moveNext();) {
      ids.put(i.currentKey(), i.currentValue());
    }
    for (int i = 0; i < ids.size(); i++) {
      ShapeElement shape = (ShapeElement) ids.valueAt(i);
      // Only text-box shapes start a chain. A shape already numbered through another shape's chain
      // is numbered again when its own turn comes.
      if (hasTextBox(shape)) {
        assignZOrder(shape);
      }
    }
  }

  void writeDrawingFrame(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {
    if (shape.isRoot()) {
      writeShapeAfter(shape);
    }
    else {
      writeAltShape(shape);
    }
  }

  void writeShapeWithResult(ShapeElement shape)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {
    // With full set, every property is written, and writeShapeResult closes the groups at once, so
    // no writeDrawingFrame call follows.
    writeShapeProperties(shape, true);
    writeShapeResult(shape);
  }

}
