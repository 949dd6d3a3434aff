/*
 * Writes the document's drawing shapes as ODF draw elements, in one of three passes chosen by the
 * context: a style pass that writes graphic styles, an export mode 5 pass that only registers list
 * styles and resolves font names from shape properties, and the content pass that writes the
 * elements. In the content pass, exportShape opens the shape's optional wrapper span, its element,
 * an optional draw:a link and a text box, and writes their attributes. startShape then writes the
 * matching end tags in reverse order. Both methods choose the element through the same ordered
 * chain of type tests, so the two chains must stay in step or the start and end tags will not
 * match. shouldSkip decides which shapes both methods ignore, and it recurses into groups.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Casts;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * DrawingWriter is responsible for writing the graphic objects to the file. 
 */
class DrawingWriter
{

   /**
    * Opens and closes the span that wraps shapes chosen by needsGroupWrap: openSpan is called in
    * writeShapeElement and closeSpan in startShape.
    */
   private SpanTextWriter groupWriter;
   private OdfWriterContext context;
   /**
    * Supplies each element's draw:style-name through nextFrameName, and writes graphic styles
    * during the style pass.
    */
   private OdfStyleWriter styleWriter;
   /**
    * Writes draw:image content for shapes whose isTypeGroup or hasText is true, but only when they
    * are not isTypeSpecial.
    */
   private ImageConverter imageWriter;
   /**
    * Writes the object frame for shapes whose isTypeSpecial is true; those shapes get no
    * draw:image.
    */
   private EmbeddedObjectWriter mediaWriter;

   /**
    * All helper writers share this context, so they write to whatever stream the context currently
    * returns.
    */
   DrawingWriter(OdfWriterContext context)
   {
      this.context = context;
      this.groupWriter = new SpanTextWriter(context);
      this.styleWriter = new OdfStyleWriter(context);
      this.imageWriter = new ImageConverter(context);
      this.mediaWriter = new EmbeddedObjectWriter(context);
   }

   //True for groups, lines, ellipses, plain rectangles and shapes that are not framed in a group.
   private static boolean needsFrame(ShapeElement node)
   {
      // Any shape that is not framed in a group passes the last test. The result can only be false
      // for a group-framed shape that is not a FieldCollectionFlag, not type 20 or 3, and not a
      // plain type 1.
      int shapeType = node.getShapeType();
      return (node instanceof FieldCollectionFlag) || shapeType == 20 ||
            shapeType == 3 || (shapeType == 1 &&
            (((Shape) node).getFill() == null || !((Shape) node).hasTextBoxes())) ||
            !isFramedInGroup(node);
   }

   /**
    * The same test appears inline in needsFrame. writeShapeElement and startShape both rely on
    * this method to decide on draw:rect.
    */
   private static boolean isRectangle(ShapeElement node)
   {
      // A type 1 shape with text of its own is not a plain rectangle and falls to the later
      // branches (a text frame).
      return node.getShapeType() == 1 &&
            (((Shape) node).getFill() == null || !((Shape) node).hasTextBoxes());
   }

   //Ensure length out of bounds values don't go too far.
   private static double limitLength(Shape shape, double length)
   {
      // The clamp applies only to shapes that have a parent node; a shape without one keeps its
      // length however large it is.
      return shape.getParentNode() != null && length > ShapeElement.MAX_SHAPE_SIZE ?
            ShapeElement.MAX_SHAPE_SIZE : length;
   }

   /**
    * Grows the size by the margin on both sides, so 100pt with a 5pt margin becomes 110pt before
    * conversion to cm. A zero size stays "0cm" and the margin is dropped.
    */
   private static String formatLineSize(double margins, double position)
   {
      return position != 0 ? OdfValueConverter.ptToCmString(position + margins * 2) : "0cm";
   }

   private void writeLineShape(Shape shape, String elementName)
   {
      // Both endpoints start at the shape's pin point in absolute coordinates; the switch then
      // adds the clamped width or height to one coordinate of each end.
      Point2 absolute = shape.toAbsolute(new Point2((float)
            shape.getPinX(), (float) shape.getPinY()));
      double beginX = absolute.getX();
      double endX = absolute.getX();
      double beginY = absolute.getY();
      double endY = absolute.getY();
      double positionX = limitLength(shape, shape.getAbsoluteCenter().getWidth());
      double positionY = limitLength(shape, shape.getAbsoluteCenter().getHeight());
      // The value picks which diagonal is drawn. With the pin at (10,20), width 30 and height 40,
      // case 1 gives (40,20)-(10,60), case 2 gives (10,60)-(40,20), case 3 gives (40,60)-(10,20),
      // and any other value gives (10,20)-(40,60).
      switch ( shape.getOpacityValue())
      {
         case 1:
            beginX += positionX;
            endY += positionY;
            break;
         case 2:
            endX += positionX;
            beginY += positionY;
            break;
         case 3:
            beginX += positionX;
            beginY += positionY;
            break;
         default:
            endX += positionX;
            endY += positionY;
            break;
      }

      // The element is left open so that writeCommonAttrs can add attributes; startShape writes
      // its end tag.
      OdfContentWriter writer = context.getCurrentStream();
      writer.startElement(elementName);
      writer.writeAttribute("draw:type", StyleMapping.shapeKindName(shape.getShapeType()));
      writer.writeAttribute("svg:x1", OdfValueConverter.ptToCmString(beginX));
      writer.writeAttribute("svg:y1", OdfValueConverter.ptToCmString(beginY));
      writer.writeAttribute("svg:x2", OdfValueConverter.ptToCmString(endX));
      writer.writeAttribute("svg:y2", OdfValueConverter.ptToCmString(endY));

      writeCommonAttrs(shape);
   }

   /*
    * Builds the line style of the shape and adds it to the list styles
    * when the flag is set and no style of that name exists yet.
    */
   private void applyBreakFlag(ShapeElement shape, Object valueObject)
   {
      // The value is cast straight to Integer, so property 462 must hold an Integer.
      int f = (Integer) valueObject;
      // The dash style is built from the current list-style count before the flag is checked, so
      // it is built even when the value is 0.
      FontFace fontToSearch = StyleMapping.dashStyleFor(shape,
            context.getListStyles().getCount());
      if ( f != 0)
      {
         if ( f != 0)
         {
            FontFace searchedFont = context.getListStyles().findFont(
                  fontToSearch.getName(), null, false, false);
            // The style is added only when no style with the same name exists, so repeated shapes
            // do not add it twice.
            if ( searchedFont == null)
            {
               context.getListStyles().addFont(fontToSearch, false, false);
            }
         }
      }
   }

   //Here the x,y coordinates of the text box will be set, in case the shape
   //is not rotated.
   private void writeFrame(ShapeElement shape, String elementName)
   {
      double shadowOffset = 0;
      boolean vertFlag = false;
      // A non-zero getLineWeightUnits marks the shape as rotated; writeTransform reads the same
      // value as the angle in degrees.
      boolean rotated = shape.getLineWeightUnits() != 0;
      Shape asShape = (Shape) Casts.cast(shape, Shape.class);
      OdfContentWriter writer = context.getCurrentStream();

      if ( (asShape != null && asShape.isHidden2()) && !rotated )
      {
         //An unrotated shape keeps space for its shadow.
         shadowOffset = asShape.getOpacity();
      }
      writer.startElement(elementName);
      if ( !rotated )
      {
         Point2 absolute = shape.toAbsolute(new Point2(
               (float) shape.getPinX(), (float) shape.getPinY()));
         // The offset moves the frame left and up by its amount, and formatLineSize adds it twice
         // to each size, so the frame grows by the offset on every side: x 50, width 100 and
         // offset 3 give x 47 and width 106.
         writer.writeAttribute("svg:x", OdfValueConverter.ptToCmString(absolute
               .getX() - shadowOffset));
         // Property 914 is optional. When it is absent geoId is 0 and y is written unchanged; when
         // it equals 3 the y coordinate is negated.
         int geoId = shape.getProperties().contains(914) ?
               ((Integer) shape.getProperties().get(914)).intValue() : 0;
         if ( geoId == 3)
         {
            vertFlag = true;
         }
         double y = vertFlag ? -(absolute.getY() - shadowOffset) :
               absolute.getY() - shadowOffset;
         writer.writeAttribute("svg:y", OdfValueConverter.ptToCmString(y));
      }
      else
      {
         // A rotated frame is placed by the draw:transform that writeCommonAttrs adds, so its own
         // origin is zero.
         writer.writeAttribute("svg:x", "0cm");
         writer.writeAttribute("svg:y", "0cm");
      }
      writer.writeAttribute("svg:width", formatLineSize(shadowOffset,
            shape.getAbsoluteCenter().getWidth()));
      writer.writeAttribute("svg:height", formatLineSize(shadowOffset,
               shape.getAbsoluteCenter().getHeight()));
      writeCommonAttrs(shape);
   }
   
   //Tests whether the shape type is a connector.
   private static boolean isConnectorType(int shapeType)
   {
      return shapeType == 32;
   }

   //Returns true if the parent of the paragraph has at most one child and lies in a group. 
   private static boolean isLoneGroupChild(ContentBlock paragraphNode)
   {
      // The paragraph must have a parent node, because that node's children and parent are read
      // without a null check.
      return paragraphNode.getParentNode().getChildren().size() <= 1 &&
            paragraphNode.getParentNode().getParentNode() instanceof FieldCollectionFlag;
   }

   /**
    * isTextFrame uses this test, so a shape that is a group, passes isNotHeader, has type 20 or 3,
    * or qualifies as a custom shape is never a text frame, even with a fill and text boxes.
    */
   static boolean isSpecialShape(Shape shape)
   {
      return shape.isTypeGroup() || shape.isNotHeader() ||
            shape.getShapeType() == 20 ||
            shape.getShapeType() == 3 ||
            isCustomShapeType(shape);
   }

   //Tests whether the shape is a group and is the only child of the given paragraph.
   private static boolean isSoleChildOf(ShapeElement shape, ContentBlock paragraphNode)
   {
      return shape.isTypeGroup() && paragraphNode != null &&
            paragraphNode.getChildren().size() == 1;
   }

   private void writeCustomShape(Shape shape)
   {
      // The flag stays set until startShape writes the draw:custom-shape end tag and clears it.
      context.setCustomShapeOpen(true);
      EnhancedGeometryWriter enhancedGeometry = new EnhancedGeometryWriter(context);
      writeFrame((ShapeElement) shape, "draw:custom-shape");
      // The geometry is written after writeFrame's attributes, while draw:custom-shape is still
      // open.
      enhancedGeometry.writeGeometry(shape);
   }

   private void writeSimpleShape(Shape shape, String shapeName)
   {
      OdfContentWriter writer = context.getCurrentStream();
      writer.startElement(shapeName);
      // Only a shape whose getRotation is 0 gets its absolute pin position; any other shape gets a
      // zero origin.
      if ( shape.getRotation() == 0)
      {
         Point2 absolute = shape.toAbsolute(new Point2((float) shape.getPinX(),
               (float) shape.getPinY()));
         writer.writeAttribute("svg:x", OdfValueConverter.ptToCmString(absolute.getX()));
         writer.writeAttribute("svg:y", OdfValueConverter.ptToCmString(absolute.getY()));
      }
      else
      {
         writer.writeAttribute("svg:x", "0cm");
         writer.writeAttribute("svg:y", "0cm");
      }
      // Unlike writeFrame, this method clamps width and height through limitLength and adds no
      // shadow margin.
      writer.writeAttribute("svg:width", OdfValueConverter.ptToCmString(limitLength(shape, shape.getAbsoluteCenter().getWidth())));
      writer.writeAttribute("svg:height", OdfValueConverter.ptToCmString(limitLength(shape, shape.getAbsoluteCenter().getHeight())));

      writeCommonAttrs(shape);
   }

   private void writeShapeElement(ShapeElement shape) throws IOException
   {
      // The wrapper span opens before the element so that it encloses the whole shape; startShape
      // closes it last.
      if ( needsGroupWrap(shape))
      {
         this.groupWriter.openSpan();
      }
      // The order of these tests matters and is repeated in startShape. A type 32 connector
      // without text would also pass isCustomShapeType, and only the first matching branch opens
      // an element.
      if ( shape instanceof FieldCollectionFlag)
      {
         writeGroup(shape);
      }
      else if ( shape.getShapeType() == 20)
      {
         writeLineShape((Shape) shape, "draw:line");
      }
      else if ( isConnectorType(shape.getShapeType()) )
      {
         writeLineShape((Shape) shape, "draw:connector");
      }
      else if ( isRectangle(shape))
      {
         writeSimpleShape((Shape) shape, "draw:rect");
      }
      else if ( shape.getShapeType() == 3)
      {
         writeSimpleShape((Shape) shape, "draw:ellipse");
      }
      else if ( isCustomShapeType(shape))
      {
         writeCustomShape( (Shape) shape);
      }
      else if ( !isFramedInGroup(shape) )
      {
         writeFrameOrLink(shape);
      }
      // The text box and image are written after the element start for every shape that reaches
      // this point; each helper checks its own condition.
      writeTextBox(shape);

      writeImage(shape);
   }

   private static boolean isEmptyFrame(Shape shape)
   {
      // True for any shape that is neither group nor OLE type. A group or OLE shape counts only
      // when its text body is not ready or is fixed.
      return (!shape.isTypeGroup() && !shape.isTypeOle()) ||
            !shape.getTextBody().isReady() || shape.getTextBody().isFixed();
   }

   private void writeImage(ShapeElement shape) throws IOException
   {
      // Elements that do not cast to Shape get neither an image nor an object frame.
      Shape asShape = (Shape) Casts.cast(shape, Shape.class);
      if ( asShape != null )
      {
         if ( asShape.isTypeSpecial())
         {
            this.mediaWriter.writeObjectFrame(asShape);
         }
         else
         {
            if ( asShape.isTypeGroup() || asShape.hasText() )
            {
               this.imageWriter.convertImage("draw:image", asShape);
            }
         }
      }
   }

   private static boolean isNotSpecial(Shape shape)
   {
      return !needsDrawFrame(shape);
   }

   private void writeShapeStyles(ShapeElement shape) throws IOException
   {
      // A shape can get two graphic styles: one written with true when needsGroupWrap holds, and
      // one written with false when needsFrame holds.
      if ( needsGroupWrap(shape))
      {
         this.styleWriter.writeGraphic(shape, true);
      }
      if ( needsFrame(shape))
      {
         this.styleWriter.writeGraphic(shape, false);
      }
   }

   private static boolean needsDrawFrame(Shape shape)
   {
      int shapeType = shape.getShapeType();
      // isEmptyFrame is one of the alternatives, so any shape for which it holds passes, whatever
      // its type.
      return isTextFrame(shape) || isEmptyFrame(shape) || shape.hasText() ||
            shape.isTypeSpecial() || shapeType ==
            20 || shapeType ==
            1 || shapeType ==
            3 ||
            isConnectorType(shapeType) ||
            isCustomShapeType(shape);
   }

   private void writeTextBox(ShapeElement shape)
   {
      if ( isTextBoxShape(shape))
      {
         OdfContentWriter writer = context.getCurrentStream();
         writer.startElement("draw:text-box");
         // fo:min-height is added only when property 4132 is absent. The text-box element stays
         // open until startShape closes it.
         if ( shape.getProperties().get(4132) == null )
         {
            writer.writeAttributeEscaped("fo:min-height", "2.54cm");
         }
      }
   }

   private static boolean isTextFrame(Shape shape)
   {
      // Type 202 is always a text frame. Any other shape needs a non-null fill and text boxes, and
      // must not be special.
      return shape.getShapeType() == 202 ||
            (shape.getFill() != null && !isSpecialShape(shape) && shape.hasTextBoxes());
   }

   private void writeFrameOrLink(ShapeElement shape)
   {
      OdfContentWriter writer = context.getCurrentStream();
      // A shape whose parent is a group never gets a link, since hasHyperlink is then false.
      // startShape uses the same test to close draw:a after draw:frame.
      if ( hasHyperlink(shape))
      {
         writer.startElement("draw:a");
         writer.writeAttribute("xlink:type", "simple");
         writer.writeAttribute("xlink:href", shape.getNameLocal());
         writer.writeOptionalString("office:target-frame-name", shape.getFormula());
      }
      writeFrame(shape, "draw:frame");
   }

   private static boolean hasHyperlink(ShapeElement shape)
   {
      return Strings.isNotEmpty(shape.getNameLocal()) &&
            !(shape.getParentNode() instanceof FieldCollectionFlag);
   }

   private boolean writeScript(ShapeElement shape)
   {
      // A script shape is written and closed completely here; exportShape then returns 1 without
      // writing any frame or text lines.
      if ( this.isScriptShape(shape) )
      {
         OdfContentWriter writer = context.getCurrentStream();
         writer.startElement("text:script");
         writer.writeOptionalString("script:language", "JavaScript");
         writer.writeText(((Shape) shape).getTitle());
         writer.closeElement("text:script");
         return true;
      }
      return false;
   }

   private boolean isScriptShape(ShapeElement shape)
   {
      Shape subtype = (Shape) Casts.cast(shape, Shape.class);
      Object isScript = shape.getProperties().get(952);
      // All conditions must hold: the element is a Shape, this is not the style pass, the export
      // mode is not 5, property 952 is true, and value 922 equals "text/javascript". A non-Boolean
      // value for 952 would fail the cast.
      return (subtype != null && !this.context.isStylePass() && this.context.getExportMode() !=
            5 && isScript != null && (Boolean) isScript) &&
            "text/javascript".equals(subtype.getValue(922));
   }

   private void writeTextLines(ShapeElement shape) throws IOException,
         IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException,
         URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
         BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
      // Runs from exportShape in every pass, after the shape's own step. For example, a
      // description "A\nB" yields two paragraphs, each visited by the context.
      if (isLineTextShape(shape))
      {
         // Each newline-separated segment becomes its own paragraph, tied back to the shape and
         // written through the context.
         String[] lines = StringUtils.split(((Shape) shape).getLine().getDescription(), '\n');
         for ( String line : lines )
         {
            ContentBlock paragraph = new ContentBlock(context.getDocument());
            paragraph.setShapeNode(shape);
            paragraph.getSectionFormat().add(new TextNode(context.getDocument(), line));
            paragraph.accept(context);
         }
      }
   }

   // On the text-path props, isHidden reads fGtext (0xf1) and getDescription the text (0xc0).
   private static boolean isLineTextShape(ShapeElement shape)
   {
      Shape subtype = (Shape) Casts.cast(shape, Shape.class);
      return subtype != null && isCustomShapeType(shape) &&
            subtype.getLine().isHidden() &&
            Strings.isNotEmpty(subtype.getLine().getDescription());
   }

   //Returns true when the shape is not written in the current export pass.
   private boolean shouldSkip(ShapeElement shapeElement) throws IOException
   {
      // Export mode 6 skips every shape before any other test runs.
      if ( this.context.getExportMode() == 6 )
      {
         return true;
      }
      // A group is skipped when none of its shape children would be written.
      if ( allChildrenSkipped(shapeElement))
      {
         return true;
      }
      // During image export, only elements accepted by isImageElement are kept.
      if ( !OdfWriterContext.isImageElement(shapeElement) && this.context.isImageExport())
      {
         return true;
      }
      // Any non-null value for property 19 skips the shape.
      if ( shapeElement.getPropertyValue(19) != null )
      {
         return true;
      }
      Shape asShape = (Shape) Casts.cast(shapeElement, Shape.class);
      // Elements that do not cast to Shape pass this last test. Because isEmptyFrame is one of
      // needsDrawFrame's alternatives, a Shape is kept exactly when isEmptyFrame holds and the
      // context is not suppressed.
      return asShape != null &&
            (isNotSpecial(asShape) || !isEmptyFrame(asShape) ||
            this.context.isSuppressed());
   }

   private boolean allChildrenSkipped(ShapeElement shapeElement) throws IOException
   {
      if ( shapeElement instanceof FieldCollectionFlag )
      {
         // Recurses through shouldSkip, so nested groups are judged by their own children.
         // Children that are not shapes are ignored, and a group with no shape children counts as
         // all skipped.
         Iterator iterator = shapeElement.getChildren().iterator();
         while ( iterator.hasNext() )
         {
            AbstractNode child = (AbstractNode) iterator.next();
            if ( child instanceof ShapeElement)
            {
               ShapeElement converted = (ShapeElement) Casts.cast(child, ShapeElement.class);
               if (!this.shouldSkip(converted))
               {
                  return false;
               }
            }
         }
         return true;
      }
      return false;
   }

   private void applyConfigOptions(ShapeElement shape)
   {
      PropertySet properties = shape.getProperties();
      // Properties are read by position. Null values are passed over, and keys other than 462, 464
      // and 465 have no effect.
      for ( int index = 0; index < properties.size(); ++index )
      {
         int key = properties.keyAt(index);
         Object prop = properties.valueAt(index);
         if ( prop != null )
         {
            switch ( key )
            {
               case 462:
                  applyBreakFlag(shape, (Object) prop);
                  break;
               case 464:
                  this.context.resolveFontName(properties, ((Integer) prop).intValue(), true);
                  break;
               case 465:
                  this.context.resolveFontName(properties, ((Integer) prop).intValue(), false);
                  break;
            }
         }
      }
   }

   private static boolean isCustomShapeType(ShapeElement shape)
   {
      int shapeType = shape.getShapeType();
      // A shape whose hasText is true is never custom; otherwise any type outside the list
      // qualifies. Types 1, 3 and 20 are in the list, so rectangles, ellipses and lines never take
      // the custom branch.
      return !(shape instanceof Shape &&
              ((Shape) Casts.cast(shape, Shape.class)).hasText()) &&
              shapeType != 75 &&
              shapeType != 202 &&
              shapeType != -1 &&
              shapeType != -2 &&
              shapeType != 201 &&
              shapeType != 1 &&
              shapeType != 3 &&
              shapeType != 20 &&
              shapeType != 37 &&
              shapeType != 189 &&
              shapeType != 190 &&
              shapeType != 191 &&
              shapeType != 192 &&
              shapeType != 193 &&
              shapeType != 194 &&
              shapeType != 195 &&
              shapeType != 196 &&
              shapeType != 197 &&
              shapeType != 198 &&
              shapeType != 199 &&
              shapeType != 200 &&
              shapeType != 24 &&
              shapeType != 25 &&
              shapeType != 26 &&
              shapeType != 27 &&
              shapeType != 28 &&
              shapeType != 29 &&
              shapeType != 30 &&
              shapeType != 31;
   }

   private void writeAnchor(ShapeElement shape)
   {
      OdfContentWriter writer = this.context.getCurrentStream();
      // A root shape is always anchored as a character. Other shapes are char-anchored when they
      // are a group, special or a text frame, page-anchored when stroke width and font size are
      // both 1, and otherwise get no anchor attribute.
      if ( shape.isRoot() )
      {
         writer.writeAttribute("text:anchor-type", "as-char");
      }
      else
      {
         if ( isCharAnchored(shape) )
         {
            writer.writeAttribute("text:anchor-type", "char");
         }
         else
         {
            if ( isPageAnchored(shape))
            {
               writer.writeAttribute("text:anchor-type", "page");
            }
         }
      }
   }
   
   private static boolean isPageAnchored(ShapeElement shape)
   {
      return shape.getStrokeWidth() == 1 && shape.getFontSize() == 1;
   }
   
   private static boolean isCharAnchored(ShapeElement shape)
   {
      return shape.isTypeGroup() || shape.isTypeSpecial() || (shape instanceof Shape &&
            isTextFrame((Shape) Casts.cast(shape, Shape.class)));
   }

   private void writeCommonAttrs(ShapeElement shape)
   {
      // Every element opened by these writers gets its style name, anchor, optional transform and
      // z-index here, so this must run while the element's start tag is still open.
      this.context.getCurrentStream().writeAttribute("draw:style-name", this.styleWriter.nextFrameName());
      this.writeAnchor(shape);
      this.writeTransform(shape);

      String stackOrdering;
      // A negative getLineWeightProperty is written as z-index "0"; for example -1 gives "0" and 4
      // gives "4".
      if ( shape.getLineWeightProperty() >= 0)
      {
         stackOrdering = Integer.toString(shape.getLineWeightProperty());
      }
      else
      {
         stackOrdering = "0";
      }
      this.context.getCurrentStream().writeOptionalString("draw:z-index", stackOrdering);
   }

   private void writeTransform(ShapeElement shape)
   {
      if ( shape.getLineWeightUnits() != 0)
      {
         Point2 absolute = shape.toAbsolute(new Point2(
               (float) shape.getPinX(), (float) shape.getPinY()));
         FloatSize absoluteCenter = shape.getAbsoluteCenter();
         // The transform moves the shape back by half its size, rotates it by the negated angle
         // converted from degrees to radians, then moves it to the pin plus half its size. Width
         // 20, height 10, pin (100,50) and 90 degrees give translate(-10pt -5pt)
         // rotate(-1.5707963…) translate(110pt 55pt), with each length in cm.
         float centerX = absoluteCenter.getWidth() / 2.0f;
         float centerY = absoluteCenter.getHeight() / 2.0f;

         String transformX = OdfValueConverter.ptToCmString(-centerX);
         String transformY = OdfValueConverter.ptToCmString(-centerY);
         String rotation = Formats.formatDouble(-shape.getLineWeightUnits() * 3.141592653589793 / 180);
         String translateX = OdfValueConverter.ptToCmString(centerX + absolute.getX());
         String translateY = OdfValueConverter.ptToCmString(centerY + absolute.getY());

         this.context.getCurrentStream().writeAttribute("draw:transform", StringUtils.format("translate({0} {1}) rotate ({2}) translate({3} {4})",
               new Object[]{transformX, transformY, rotation, translateX, translateY}));
      }
   }

   private void writeGroup(ShapeElement shape)
   {
      // draw:g stays open for the group's children; startShape writes its end tag.
      this.context.getCurrentStream().startElement("draw:g");
      this.writeCommonAttrs(shape);
   }

   private static boolean isSingleFramedChild(ShapeElement shape)
   {
      // Matches a shape with exactly one child, a paragraph that holds exactly one group-type
      // Shape, and only when the outer shape's parent is a group. isTextBoxShape then writes no
      // text box for it.
      if ( shape.getChildren().size() == 1 )
      {
         ContentBlock paragraph = (ContentBlock) Casts.cast(shape.getChildren().get(0), ContentBlock.class);
         if ( paragraph != null && paragraph.getChildren().size() == 1 )
         {
            Shape object = (Shape) Casts.cast(paragraph.getChildren().get(0), Shape.class);
            return object != null && object.isTypeGroup() &&
                  shape.getParentNode() instanceof FieldCollectionFlag;
         }

      }
      return false;
   }

   private static boolean isFramedInGroup(ShapeElement shape)
   {
      // The paragraph may be null. isSoleChildOf checks for that before the paragraph's parent is
      // read, so a shape outside a paragraph is never framed in a group.
      ContentBlock paragraph = shape.getParentShapeCast();
      return isSoleChildOf(shape, paragraph) && paragraph.getParentNode() instanceof Shape &&
            isTextFrame((Shape) paragraph.getParentNode()) &&
            isLoneGroupChild(paragraph);
   }

   //Need to test for group wrapper.
   private static boolean needsGroupWrap(ShapeElement shape)
   {
      ContentBlock paragraph = shape.getParentShapeCast();
      // Only root, top-level shapes are wrapped. Either the shape is plain (not a group, not
      // special, no text), or its paragraph's parent has more than one child and sits in a group.
      return shape.isRoot() && shape.isTopLevel() && ((!shape.isTypeGroup() && !shape.isTypeSpecial() &&
            (!(shape instanceof Shape) || !((Shape) Casts.cast(shape, Shape.class)).hasText())) ||
            (paragraph != null && paragraph.getParentNode() != null &&
            paragraph.getParentNode().getChildren().size() > 1 &&
            paragraph.getParentNode().getParentNode() instanceof FieldCollectionFlag));
   }

   //Small test for text box shapes.
   static boolean isTextBoxShape(ShapeElement shape)
   {
      // The cast to Shape must succeed before isTextFrame casts the element directly.
      return (Shape) Casts.cast(shape, Shape.class) != null &&
             isTextFrame((Shape) shape) && !isSingleFramedChild(shape);
   }

   int exportShape(ShapeElement shape) throws IOException,
         IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException,
         URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
         BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
   {
      // Returns 1 only when a script was written, and 0 otherwise.
      int type = 0;

      if ( this.writeScript(shape))
      {
         type = 1;
      }
      else
      {
         // Exactly one of the three branches runs per call, chosen by the context's pass;
         // writeTextLines follows in all three.
         if ( !this.shouldSkip(shape))
         {
            if ( this.context.isStylePass() )
            {
               this.writeShapeStyles(shape);
            }
            else if ( this.context.getExportMode() == 5 )
            {
               this.applyConfigOptions(shape);
            }
            else
            {
               this.writeShapeElement(shape);
            }
            this.writeTextLines(shape);
         }
      }
      return type;
   }

   /**
    * Writes the end tags for what exportShape opened in the content pass. It must see the same
    * skip, pass and type results that exportShape saw, or the end tags will not match the start
    * tags.
    */
   int startShape(ShapeElement shape) throws IOException
   {
      if ( !this.shouldSkip(shape) && !this.context.isStylePass() &&
            this.context.getExportMode() != 5 )
      {
         OdfContentWriter writer = this.context.getCurrentStream();
         // End tags come in reverse order of opening: the text box, then the shape element, then
         // draw:a, then the wrapper span. The description is written inside the shape element just
         // before its end tag.
         if ( isTextBoxShape(shape))
         {
            writer.closeElement("draw:text-box");
         }

         if ( Strings.isNotEmpty(shape.getLabel()) )
         {
            writer.writeElement("svg:desc", shape.getLabel());
         }
         if ( shape instanceof FieldCollectionFlag)
         {
            writer.closeElement("draw:g");
         }
         else if ( shape.getShapeType() == 20)
         {
            writer.closeElement("draw:line");
         }
         else if ( isConnectorType(shape.getShapeType()))
         {
            writer.closeElement("draw:connector");
         }
         else if ( isRectangle(shape) )
         {
            writer.closeElement("draw:rect");
         }
         else if ( shape.getShapeType() == 3 )
         {
            writer.closeElement("draw:ellipse");
         }
         else if ( isCustomShapeType(shape) )
         {
            writer.closeElement("draw:custom-shape");
            // Clears the flag that writeCustomShape set.
            this.context.setCustomShapeOpen(false);
         }
         else if ( !isFramedInGroup(shape) )
         {
            writer.closeElement("draw:frame");
            if ( hasHyperlink(shape))
            {
               writer.closeElement("draw:a");
            }
         }

         // This matches groupWriter.openSpan() in writeShapeElement. The wrapper was opened first, so
         // it closes last.
         if ( needsGroupWrap(shape))
         {
            this.groupWriter.closeSpan();
         }
      }
      // Always returns 0.
      return 0;
   }

}
