/*
 * Decodes one block of drawing records from the stream held by the shared TextState.
 * decodeCommands first checks the block header, then reads each record header through the
 * context's state tracker and dispatches on the record kind. Each handler reads its fields from
 * the shared RecordReader in stream order. Shape handlers build a node with the RecordDrawer and
 * queue it on the device context's drawer. Transform and state handlers change the device context
 * instead. After each handler, skipToEnd moves to the next record, however much the handler read.
 * Fill handlers load the BrushSelector first and pass it with Integer.MAX_VALUE in the pen-id
 * slot; stroke handlers pass the pen id from the record's high byte and a null brush.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class CommandBlockDecoder {
   /**
    * Length taken from the block header, counting the 4-byte signature.
    */
   private long blockLength;
   /**
    * Absolute stream offset where this block's records stop, clamped to the stream length.
    */
   private int end;
   private DataStream buffer;
   /**
    * Reset when decoding starts, set by record kind 16388, and read by callers through isFinished.
    */
   private boolean finished;
   private TextState context;
   private BrushSelector sink;
   private ChunkedDataReader opHandler;

   public CommandBlockDecoder(TextState context) {
      this.context = context;
      this.sink = new BrushSelector(this.context);
      this.opHandler = new ChunkedDataReader(this.context);
   }

   private void drawPolygon() {
      // Bit 2 of the record flags gives fill mode 1 when set and 0 otherwise.
      boolean fillMode = this.getReader().getRecord().testBit(2);
      this.sink.loadBrush();
      // The stream holds the tension, then the point count, then the points, so these reads must
      // stay in this order.
      float tension = this.getStream().readFloat();
      int count = this.getStream().readInt();
      // Bits 4 and 1 of the record choose how readPointsMode decodes the points.
      Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
      AffineTransform shape = this.getPainter().createPathShape(points, tension, Integer.MAX_VALUE, this.sink);
      shape.setFillMode(fillMode ? 1 : 0);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawOval() {
      this.sink.loadBrush();
      // The two angles come before the rectangle in the stream.
      float startAngle = this.getStream().readFloat();
      float sweepAngle = this.getStream().readFloat();
      FloatRect bounds = this.readDefaultRect();
      AffineTransform shape = this.getPainter().createRectangleShape(bounds, startAngle, sweepAngle, Integer.MAX_VALUE, this.sink);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawStrokedRect() {
      int penId = this.getReader().getRecord().getHighByte();
      float startAngle = this.getStream().readFloat();
      float sweepAngle = this.getStream().readFloat();
      FloatRect bounds = this.readDefaultRect();
      // Uses the same layout as drawOval, but strokes with the pen from the high byte and passes
      // no brush.
      AffineTransform shape = this.getPainter().createRectangleShape(bounds, startAngle, sweepAngle, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawRect() {
      int penId = this.getReader().getRecord().getHighByte();
      FloatRect bounds = this.readDefaultRect();
      // Strokes the bounds with the pen from the high byte; drawRoundRect builds the same shape
      // filled with the loaded brush.
      AffineTransform shape = this.getPainter().createBoundsShape(bounds, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawRoundRect() {
      this.sink.loadBrush();
      FloatRect bounds = this.readDefaultRect();
      AffineTransform shape = this.getPainter().createBoundsShape(bounds, Integer.MAX_VALUE, this.sink);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawPathFill() {
      // The brush value comes from the stream and is passed in the argument slot that the fill
      // handlers fill with Integer.MAX_VALUE; the path id comes from the record's high byte.
      int brushValue = this.getStream().readInt();
      int pathId = this.getReader().getRecord().getHighByte();
      AffineTransform shape = this.getPainter().clonePen(pathId, brushValue, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawCircle() {
      this.sink.loadBrush();
      int pathId = this.getReader().getRecord().getHighByte();
      AffineTransform shape = this.getPainter().clonePen(pathId, Integer.MAX_VALUE, this.sink);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawPolyline() {
      int penId = this.getReader().getRecord().getHighByte();
      int count = this.getStream().readInt();
      Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
      // The closed flag comes from the record header rather than the stream, so reading it after
      // the points does not shift the stream.
      boolean closed = this.getReader().getRecord().testBit(2);
      AffineTransform shape = this.getPainter().createClosedCurveShape(points, closed, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawPolygonFilled() {
      this.sink.loadBrush();
      int count = this.getStream().readInt();
      Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
      // Always passes true for closed, whatever bit 2 of the record holds.
      AffineTransform shape = this.getPainter().createClosedCurveShape(points, true, Integer.MAX_VALUE, this.sink);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawPointArray() {
      this.sink.loadBrush();
      // The rectangle count is read first and checked against the remaining bytes inside
      // readRects.
      FloatRect[] rects = this.readRects(this.getStream().readInt());
      AffineTransform shape = this.getPainter().createCompositeShape(rects, Integer.MAX_VALUE, this.sink);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawPointArrayFilled() {
      int penId = this.getReader().getRecord().getHighByte();
      FloatRect[] rects = this.readRects(this.getStream().readInt());
      AffineTransform shape = this.getPainter().createCompositeShape(rects, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawImage() {
      // Reads one ARGB colour and has the drawer begin with it; this record draws no shape.
      ArgbColor color = this.getStream().readArgbColor();
      this.getCanvas().getDrawer().beginWithColor(color);
   }

   private void applyAlpha() {
      // The unit comes from the record header and the scale from the stream; the scale is
      // converted to that unit before it replaces the transform's scale.
      int unit = this.getReader().getRecord().getValue();
      float scale = this.getStream().readFloat();
      this.getCanvas().getTransform().resetScale(this.context.getUnitConverter().convertUnits(scale, unit));
   }

   private void setStrokeWidth() {
      int order = this.getJoinStyle();
      float angle = this.getStream().readFloat();
      AffineMatrix matrix = new AffineMatrix();
      matrix.rotate(angle);
      // The rotation matrix is combined with the current transform in the order given by
      // getJoinStyle.
      this.getCanvas().getTransform().applyOperation(matrix, order);
   }

   private void setStrokeSize() {
      int order = this.getJoinStyle();
      float dx = this.getStream().readFloat();
      float dy = this.getStream().readFloat();
      AffineMatrix matrix = new AffineMatrix();
      matrix.translate(dx, dy);
      this.getCanvas().getTransform().applyOperation(matrix, order);
   }

   private void setDefaultStroke() {
      AffineMatrix matrix = this.readMatrix();
      // Always combines with order 4, whatever bit 2 of the record holds.
      this.getCanvas().getTransform().applyOperation(matrix, 4);
   }

   private void setStrokeScale() {
      int order = this.getJoinStyle();
      float sx = this.getStream().readFloat();
      float sy = this.getStream().readFloat();
      AffineMatrix matrix = new AffineMatrix();
      matrix.scale(sx, sy);
      this.getCanvas().getTransform().applyOperation(matrix, order);
   }

   private void setStrokeMatrix() {
      // The matrix is read from the stream before the order is taken, but the order comes from the
      // record header, so the stream position is unaffected.
      AffineMatrix matrix = this.readMatrix();
      int order = this.getJoinStyle();
      this.getCanvas().getTransform().applyOperation(matrix, order);
   }

   // bit 2 of the record flags selects the combine order
   private int getJoinStyle() {
      // Returns order 3 when the bit is set and 2 otherwise.
      return this.getReader().getRecord().testBit(2) ? 3 : 2;
   }

   private AffineMatrix readMatrix() {
      return this.getStream().readMatrix();
   }

   private RecordDrawer getPainter() {
      return this.context.getDispatcher();
   }

   private RecordPlayer getCanvas() {
      return this.context.getDeviceContext();
   }

   private ObjectTable getObjects() {
      return this.context.getObjectTable();
   }

   private FloatRect readRect(boolean compressed) {
      FloatRect rect;
      // A compressed rectangle is four 16-bit values (8 bytes); otherwise readRectFloat reads it,
      // which readRects counts as 16 bytes.
      if (compressed) {
         short x = this.getStream().readShort();
         short y = this.getStream().readShort();
         short width = this.getStream().readShort();
         short height = this.getStream().readShort();
         rect = new FloatRect(x, y, width, height);
      } else {
         rect = this.getStream().readRectFloat();
      }

      return rect;
   }

   private LazyImage findObject(int id) {
      // Gives null when the object table holds nothing under this id, and callers then skip the
      // record.
      LazyImage image = (LazyImage)this.getObjects().getObject(id);
      return image == null ? null : image;
   }

   private String readTextFromIndices(FontMetricsInfo font, int[] glyphIndices) {
      StringBuilder builder = new StringBuilder();
      int[] indices = glyphIndices;
      int length = glyphIndices.length;

      // Each glyph index is looked up in the font's character map by glyph id, and the entry's
      // code is converted with SurrogatePairUtils before it is appended.
      for(int position = 0; position < length; ++position) {
         int glyphIndex = indices[position];
         StringBuilderUtil.appendNonNull(builder, SurrogatePairUtils.fromCodePoint(font.getFont().getCharMap().findGlyphById(glyphIndex).getCode()));
      }

      return builder.toString();
   }

   // the items still to be read must fit into the rest of the stream
   private void checkCount(int count, int itemSize) {
      DataStream data = this.getStream().getStream();
      long remaining = data.getLength() - data.getPosition();
      // Multiplying in long keeps large counts from overflowing. For example, 1000 items of 8
      // bytes need at least 8000 bytes left, and a negative count is always rejected.
      if (count < 0 || (long)count * itemSize > remaining) {
         throw new IllegalArgumentException("Invalid item count: " + count);
      }
   }

   private FloatRect[] readRects(int count) {
      // Uses 8 bytes per rectangle when record bit 1 marks it compressed and 16 otherwise,
      // matching readRect.
      this.checkCount(count, this.getReader().getRecord().isBit1Set() ? 8 : 16);
      FloatRect[] rects = new FloatRect[count];

      for(int index = 0; index < count; ++index) {
         rects[index] = this.readRect(this.getReader().getRecord().isBit1Set());
      }

      return rects;
   }

   // checks the block size and the signature value that starts the command block
   private boolean readHeader() {
      boolean valid = false;
      int length = this.getStream().readInt();
      // The length must cover at least the signature. If either check fails, nothing past these
      // two ints is read and decodeCommands decodes no records.
      if (length >= 4 && 726027589 == this.getStream().readInt()) {
         this.blockLength = (long)length;
         this.buffer = this.getStream().getStream();
         // The signature's 4 bytes are already read, so they are subtracted. For example, a
         // position of 100 after the signature and a length of 20 give an end of 116.
         this.end = (int)(this.buffer.getPosition() + this.blockLength - 4L);
         if (this.end > this.buffer.getLength()) {
            this.end = (int)this.buffer.getLength();
         }

         valid = true;
      }

      return valid;
   }

   private boolean dispatchOpcode() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      boolean proceed = true;
      // Kind 16386 stops the loop. The kinds listed with no action are left for skipToEnd to pass
      // over, and any other kind not handled here is logged as unsupported.
      switch(this.getReader().getKind()) {
      case 16385:
         this.setTransformPair();
         break;
      case 16386:
         proceed = false;
         break;
      case 16387:
      case 16389:
      case 16390:
      case 16391:
      case 16413:
      case 16414:
      case 16415:
      case 16416:
      case 16417:
      case 16418:
      case 16419:
      case 16420:
      case 16440:
      case 16441:
      case 16442:
         break;
      case 16388:
         this.finished = true;
         break;
      case 16392:
         this.opHandler.readChunk();
         break;
      case 16393:
         this.drawImage();
         break;
      case 16394:
         this.drawPointArray();
         break;
      case 16395:
         this.drawPointArrayFilled();
         break;
      case 16396:
         this.drawPolygonFilled();
         break;
      case 16397:
         this.drawPolyline();
         break;
      case 16398:
         this.drawRoundRect();
         break;
      case 16399:
         this.drawRect();
         break;
      case 16400:
         this.drawOval();
         break;
      case 16401:
         this.drawStrokedRect();
         break;
      case 16402:
         this.drawOvalFilled();
         break;
      case 16403:
         this.drawCachedShape();
         break;
      case 16404:
         this.drawCircle();
         break;
      case 16405:
         this.drawPathFill();
         break;
      case 16406:
         this.drawPolygon();
         break;
      case 16407:
         this.drawPolyGlyph();
         break;
      case 16408:
         this.drawFrameRegion();
         break;
      case 16409:
         this.drawPathRects();
         break;
      case 16410:
         this.drawTextSprite();
         break;
      case 16411:
         this.drawTextSpriteMatrix();
         break;
      case 16412:
         this.drawTextString();
         break;
      case 16421:
         this.setBlendMode();
         break;
      case 16422:
         this.setOpacityLevel();
         break;
      case 16423:
         this.drawGradient();
         break;
      case 16424:
         this.setClipDepth();
         break;
      case 16425:
         this.setLayerDepth();
         break;
      case 16426:
         this.setDefaultStroke();
         break;
      case 16427:
         // Passes a null matrix with order 1, unlike the other transform records.
         this.getCanvas().getTransform().applyOperation((AffineMatrix)null, 1);
         break;
      case 16428:
         this.setStrokeMatrix();
         break;
      case 16429:
         this.setStrokeScale();
         break;
      case 16430:
         this.setStrokeSize();
         break;
      case 16431:
         this.setStrokeWidth();
         break;
      case 16432:
         this.applyAlpha();
         break;
      case 16433:
         this.getCanvas().resetPath();
         break;
      case 16434:
         this.setRectClip();
         break;
      case 16435:
         this.setLayerBlend();
         break;
      case 16436:
         this.setLayerAlpha();
         break;
      case 16437:
         this.setOffset();
         break;
      case 16438:
         this.drawStyledText();
         break;
      default:
         this.context.logUnsupportedRecord(this.getReader().getKind());
      }

      return proceed;
   }

   private void setTransformPair() {
      // The first two ints are read only to move past them; the horizontal and vertical DPI follow
      // in that order.
      this.getStream().readInt();
      this.getStream().readInt();
      this.context.getUnitConverter().setHorizontalDpi(this.getStream().readInt());
      this.context.getUnitConverter().setVerticalDpi(this.getStream().readInt());
   }

   private void setLayerDepth() {
      int stateId = this.getStream().readInt();
      // Pops the canvas state saved under the id read from the stream; setClipDepth below pushes
      // under such an id.
      this.getCanvas().popState(stateId);
   }

   private void setClipDepth() {
      int stateId = this.getStream().readInt();
      this.getCanvas().pushState(stateId);
   }

   private void drawGradient() {
      // The stream order is destination rectangle, source rectangle, then state id.
      FloatRect destination = this.getStream().readRectFloat();
      FloatRect source = this.getStream().readRectFloat();
      int stateId = this.getStream().readInt();
      this.getCanvas().saveStateBounds(destination, source, stateId);
   }

   private void setOpacityLevel() {
      int stateId = this.getStream().readInt();
      this.getCanvas().restoreFromStack(stateId);
   }

   private void setBlendMode() {
      int stateId = this.getStream().readInt();
      this.getCanvas().saveState(stateId);
   }

   private void setOffset() {
      // Java evaluates arguments left to right, so the first float read becomes the first
      // component of the size.
      FloatSize offset = new FloatSize(this.getStream().readFloat(), this.getStream().readFloat());
      this.getCanvas().transformPoint(offset);
   }

   private void setLayerAlpha() {
      // Bits 8 to 15 of the record give the object id and bits 4 to 7 the combine mode;
      // setLayerBlend and setRectClip read the mode the same way.
      int objectId = this.getReader().getRecord().getBits(8, 15);
      int mode = this.getReader().getRecord().getBits(4, 7);
      this.getCanvas().applyPathObject(objectId, mode);
   }

   private void setLayerBlend() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      int objectId = this.getReader().getRecord().getBits(8, 15);
      int mode = this.getReader().getRecord().getBits(4, 7);
      this.getCanvas().drawObject(objectId, mode);
   }

   private void setRectClip() {
      FloatRect rect = this.getStream().readRectFloat();
      int mode = this.getReader().getRecord().getBits(4, 7);
      this.getCanvas().applyRectangle(rect, mode);
   }

   private void drawTextSprite() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      LazyImage image = this.findObject(this.getReader().getRecord().getHighByte());
      // When the image is missing, none of its fields are read; skipToEnd still moves the stream
      // to the next record.
      if (image != null) {
         int attributes = this.getStream().readInt();
         int unit = this.getStream().readInt();
         FloatRect source = this.getStream().readRectFloat();
         FloatRect destination = this.readDefaultRect();
         DrawingGroup result = this.getPainter().createBitmapRegion(image, attributes, source, unit, destination);
         this.getCanvas().getDrawer().addNodeToPending(result);
      }

   }

   private void drawTextSpriteMatrix() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      LazyImage image = this.findObject(this.getReader().getRecord().getHighByte());
      if (image != null) {
         int attributes = this.getStream().readInt();
         int unit = this.getStream().readInt();
         FloatRect source = this.getStream().readRectFloat();
         int count = this.getStream().readInt();
         Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
         DrawingGroup result = this.getPainter().createBitmapClipped(image, attributes, source, unit, points);
         this.getCanvas().getDrawer().addNodeToPending(result);
      }

   }

   private void drawCachedShape() {
      // The region id comes from bits 8 to 15 and is filled with the loaded brush.
      int regionId = this.getReader().getRecord().getBits(8, 15);
      this.sink.loadBrush();
      this.getCanvas().getDrawer().addNodeToPending(this.getPainter().createBrush(regionId, this.sink));
   }

   private void drawTextString() {
      this.sink.loadBrush();
      int format = this.getStream().readInt();
      int length = this.getStream().readInt();
      FloatRect layout = this.getStream().readRectFloat();
      // The length counts 16-bit characters, so each needs 2 bytes of the remaining stream.
      this.checkCount(length, 2);
      String text = this.getStream().readUnicodeString(length);
      int fontId = this.getReader().getRecord().getHighByte();
      DrawingGroup result = this.getPainter().drawText(text, layout, format, this.sink, fontId);
      this.getCanvas().getDrawer().addNodeToPending(result);
   }

   private void drawStyledText() {
      int fontId = this.getReader().getRecord().getHighByte();
      // Without a font object under the high-byte id the record is skipped, and the brush is not
      // loaded.
      FontMetricsInfo font = (FontMetricsInfo)this.getObjects().getObject(fontId);
      if (font != null) {
         this.sink.loadBrush();
         int options = this.getStream().readInt();
         int matrixPresent = this.getStream().readInt();
         boolean hasMatrix = matrixPresent > 0;
         int length = this.getStream().readInt();
         this.checkCount(length, 2);
         String text;
         // bit 0 of the options: the text is stored as characters, otherwise as glyph indices
         if ((options & 1) != 0) {
            text = this.getStream().readUnicodeString(length);
         } else {
            text = this.readTextFromIndices(font, this.getStream().readShortArray(length));
         }

         // Checked after the text is read, so only the bytes for the positions must remain: two
         // floats, or 8 bytes, per character.
         this.checkCount(length, 8);
         Point2[] positions = this.getStream().readFloatPointArray(length);
         // A matrix is read only when the flag is positive. Otherwise a new AffineMatrix is passed.
         AffineMatrix matrix = hasMatrix ? this.getStream().readMatrix() : new AffineMatrix();
         DrawingGroup result = this.getPainter().drawTextOnPath(text, font, positions, this.sink, options, matrix);
         this.getCanvas().getDrawer().addNodeToPending(result);
      }

   }

   private void drawPathRects() {
      int penId = this.getReader().getRecord().getHighByte();
      int count = this.getStream().readInt();
      Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
      AffineTransform shape = this.getPainter().createPolygonShape(points, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private void drawOvalFilled() {
      int penId = this.getReader().getRecord().getHighByte();
      float startAngle = this.getStream().readFloat();
      float sweepAngle = this.getStream().readFloat();
      FloatRect bounds = this.readDefaultRect();
      AffineTransform shape = this.getPainter().createEllipseShape(bounds, startAngle, sweepAngle, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   private FloatRect readDefaultRect() {
      return this.readRect(this.getReader().getRecord().isBit1Set());
   }

   private void drawFrameRegion() {
      int penId = this.getReader().getRecord().getHighByte();
      float tension = this.getStream().readFloat();
      int offset = this.getStream().readInt();
      int segments = this.getStream().readInt();
      int count = this.getStream().readInt();
      // The long sum keeps this check from overflowing. For example, a count of 5 with offset 2
      // and 2 segments gives 2 + 2 + 1 = 5 ≤ 5 and passes; a failing record reads no points.
      if (offset >= 0 && segments >= 0 && (long)offset + segments + 1L <= (long)count) {
         // The first mode flag is fixed to false here, unlike the other point readers, which pass
         // record bit 4.
         Point2[] points = this.getResources().readPointsMode(count, false, this.getReader().getRecord().isBit1Set());
         AffineTransform shape = this.getPainter().createArcShape(points, offset, segments, tension, penId);
         this.getCanvas().getDrawer().addNodeToPending(shape);
      }
   }

   private void drawPolyGlyph() {
      int penId = this.getReader().getRecord().getHighByte();
      float tension = this.getStream().readFloat();
      int count = this.getStream().readInt();
      Point2[] points = this.getResources().readPointsMode(count, this.getReader().getRecord().isBit4Set(), this.getReader().getRecord().isBit1Set());
      AffineTransform shape = this.getPainter().createPathShape(points, tension, penId, null);
      this.getCanvas().getDrawer().addNodeToPending(shape);
   }

   public void decodeCommands(RecordReader reader, boolean stopOnError) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      if (this.readHeader()) {
         this.finished = false;

         // The loop runs while the position is before the block end and a full 8-byte record
         // header still fits in the stream. When stopOnError is true it also stops as soon as the
         // logger is enabled.
         while(this.buffer.getPosition() < (long)this.end && (!this.context.getLogger().getEnabled() || !stopOnError) && this.buffer.getPosition() + 8L <= this.buffer.getLength()) {
            this.getReader().readHeader();
            // A record size below 8 cannot even cover its own header, so decoding ends there; a
            // handler returning false ends it too.
            if (this.getReader().getSize() < 8 || !this.dispatchOpcode()) {
               break;
            }

            this.getReader().skipToEnd();
         }
      }

   }

   public boolean isFinished() {
      return this.finished;
   }

   public ChunkReader getReader() {
      // The state tracker held by the context, so every handler here sees the same current record
      // header.
      return this.context.getStateTracker();
   }

   public RecordReader getStream() {
      return this.context.getReader();
   }

   protected PathDecoder getResources() {
      return this.context.getPenTable();
   }
}
