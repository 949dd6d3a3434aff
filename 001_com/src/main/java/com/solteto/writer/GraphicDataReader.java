/*
 * Reads a graphic frame's drawing XML and builds a picture shape from its pic element, then fits
 * the shape's size to the frame. parse writes the frame's document into an in-memory buffer,
 * rewinds it and opens a SettingsXmlReader over it. parseGraphic and parseGraphicData then walk
 * down to pic, where a new Shape takes the frame's properties and PictureReader fills it. The
 * slide, reader and picture fields carry state between these methods and are set again at the
 * start of each parse call; parse returns null when no pic element is read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.XmlUtil;
import java.io.IOException;

class GraphicDataReader {
   /**
    * Tags are matched by position, so index 0 is graphicData and 2 is pic, the cases the switches
    * below rely on.
    */
   private static final AttributeIndex graphicDataTags = new AttributeIndex(
      "graphicData", "uri", "pic", "chart", "relIds", "lockedCanvas"
   );
   private GraphicFrame slide;
   private SettingsXmlReader reader;
   private Shape picture;

   /**
    * Runs only when key 446 is true, which PictureReader sets for a stretch element; the insets at
    * keys 401 to 404 and the extent give one scale per axis, and the adjusted size goes to keys
    * 4131 and 4132.
    */
   private void applyScaling() {
      if ((Boolean)this.picture.getPropertiesRef().getEffective(446)) {
         PropertySet props = this.picture.getPropertiesRef();
         int fillBottom = (Integer)props.getEffective(404);
         int fillLeft = (Integer)props.getEffective(401);
         int fillRight = (Integer)props.getEffective(403);
         int fillTop = (Integer)props.getEffective(402);
         // Unboxing needs both extent keys to hold values; PictureReader sets them in points when
         // it reads the ext child of xfrm.
         double extentWidth = (Double)props.get(260);
         double extentHeight = (Double)props.get(261);
         double width = this.picture.getWidth();
         double height = this.picture.getHeight();
         double scaleX = computeScale(width, extentWidth, fillLeft, fillRight);
         double scaleY = computeScale(height, extentHeight, fillTop, fillBottom);
         // Shrinks one side so that both sides use the same scale.
         if (scaleX > scaleY) {
            // For example, a 100 by 100 picture with an extent of 50 by 25 gives scales 0.5 and
            // 0.25, so the height becomes 0.25 / 0.5 * 100 = 50.
            height = scaleY / scaleX * height;
         } else {
            width *= scaleX / scaleY;
         }

         props.set(4131, width);
         props.set(4132, height);
      }
   }

   /**
    * Returns the extent divided by the size left after both insets, which emuToPoints turns into
    * fractions by dividing by 100000.
    */
   private static double computeScale(double size, double extent, int start, int end) {
      double margins = UnitConverter.emuToPoints(start) + UnitConverter.emuToPoints(end);
      // With both insets zero, the size is used as it is. For example, size 100 and extent 50 give
      // 0.5. Insets of 10000 each add up to 0.2, giving 100 * 0.8 = 80 and a scale of 0.625.
      margins = margins > 0.0 ? size * (1.0 - margins) : size;
      return extent / margins;
   }

   private void parseGraphic() throws IOException {
      // Each child of graphic is dispatched, and any child other than graphicData is skipped whole
      // with skipToEnd.
      while (this.reader.findElement("graphic")) {
         switch (graphicDataTags.indexOf(this.reader.getElementName())) {
            case 0:
               this.parseGraphicData();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   private void parseGraphicData() throws IOException {
      // Attributes of graphicData are read past without being used.
      while (this.reader.hasNext()) {
         switch (graphicDataTags.indexOf(this.reader.getElementName())) {
            default:
         }
      }

      // Only a pic child builds a picture; a second pic would replace the first, since the picture
      // field is assigned again.
      while (this.reader.findElement("graphicData")) {
         switch (graphicDataTags.indexOf(this.reader.getElementName())) {
            case 2:
               // The new shape gets the frame's properties and document and shape type 75 before
               // PictureReader fills it from the same reader.
               PropertySet properties = (PropertySet)this.slide.getProperties().get();
               this.picture = new Shape(this.slide.getDocument());
               this.picture.setProperties(properties);
               this.picture.setShapeType(75);
               PictureReader pictureReader = new PictureReader(this.slide.toWrapper(), this.reader);
               pictureReader.parsePicture(this.picture);
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * Returns the picture built from the frame, or null when no pic element was read.
    */
   Shape parse(GraphicFrame frame, ModeFlags flags) throws IOException {
      this.slide = frame;
      this.picture = null;
      ByteArrayBuffer buffer = new ByteArrayBuffer();
      // The document is written out and the buffer rewound to position 0 so the new reader starts
      // at its beginning.
      XmlUtil.writeDocument(this.slide.getDocument3(), buffer);
      buffer.seek(0L);
      this.reader = new SettingsXmlReader(buffer, flags);
      this.parseGraphic();
      if (this.picture != null) {
         // User data and scaling come after parsing, because applyScaling reads the stretch flag,
         // insets and extent that PictureReader has just set.
         this.picture.setUserData((TextStyle)this.slide.getRunProps().get());
         this.applyScaling();
      }

      return this.picture;
   }
}
