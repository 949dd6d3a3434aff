/*
 * Fills a picture shape from the children of a DrawingML pic element read through a
 * SettingsXmlReader. parsePicture stores the shape and dispatches each child to a private handler,
 * and handlers descend further: blipFill to blip, srcRect and stretch, and spPr to xfrm and ln.
 * Most handlers first loop with advance() over the current element's attributes, then loop with
 * findElement(name) over its children, calling skipToEnd on children they don't read so the reader
 * keeps its place. The sheet resolves relationship ids found on blip into image bytes and strings.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.FontFactory;
import app.chart.IntRect;
import app.chart.IntSize;
import app.chart.Strings;
import app.chart.Units;

class PictureReader {
   /**
    * Switch cases index into this list by position, for example 0 is blipFill, 20 is blip and 57
    * is xfrm; inserting or reordering a name shifts every later index and must be matched in all
    * the switches.
    */
   private static final AttributeIndex pictureTags = new AttributeIndex(
      "blipFill",
      "extLst",
      "nvPicPr",
      "spPr",
      "style",
      "AlternateContent",
      "Choice",
      "Fallback",
      "cNvPicPr",
      "cNvPr",
      "preferRelativeResize",
      "picLocks",
      "descr",
      "hidden",
      "id",
      "name",
      "hlinkClick",
      "hlinkHover",
      "dpi",
      "rotWithShape",
      "blip",
      "srcRect",
      "stretch",
      "tile",
      "cstate",
      "embed",
      "link",
      "biLevel",
      "clrChange",
      "duotone",
      "grayscl",
      "lum",
      "alphaBiLevel",
      "alphaCeiling",
      "alphaFloor",
      "alphaInv",
      "alphaMod",
      "alphaModFix",
      "alphaRepl",
      "blur",
      "clrRepl",
      "fillOverlay",
      "hsl",
      "tint",
      "fillRect",
      "thresh",
      "useA",
      "clrFrom",
      "clrTo",
      "bright",
      "contrast",
      "bwMode",
      "effectLst",
      "ln",
      "noFill",
      "prstGeom",
      "solidFill",
      "xfrm",
      "scene3d",
      "sp3d",
      "gradFill",
      "flipH",
      "flipV",
      "rot",
      "off",
      "ext",
      "align",
      "algn",
      "cap",
      "cmpd",
      "w",
      "bevel",
      "headEnd",
      "miter",
      "prstDash",
      "round",
      "tailEnd",
      "lim",
      "type",
      "len"
   );
   /**
    * Shape written by the handlers; parsePicture sets it, so it must run before any handler.
    */
   private Shape picture;
   /**
    * Resolves the embed and link ids found on blip into image bytes and a string.
    */
   private FontFactory sheet;
   private SettingsXmlReader reader;

   PictureReader(FontFactory sheet, SettingsXmlReader reader) {
      this.sheet = sheet;
      this.reader = reader;
   }

   /**
    * The Choice branch is skipped and only Fallback is read, so the picture comes from the
    * fallback's blipFill.
    */
   private void parseAlternateContent() {
      while (this.reader.findElement("AlternateContent")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 6:
               this.reader.skipToEnd();
               break;
            case 7:
               this.parseFallback();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * Reads a line end element's attributes into the three keys passed in, so headEnd and tailEnd
    * share one parser: headEnd passes 464, 467, 466 and tailEnd 465, 469, 468; index 70 here is w,
    * 78 type and 79 len.
    */
   private void parseLineExtras(int typeKey, int lengthKey, int widthKey) {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 70:
               this.picture.setProperty(widthKey, DrawingValueMaps.parseArrowWidth(this.reader.getAttributeValue()));
               break;
            case 78:
               this.picture.setProperty(typeKey, DrawingValueMaps.parseArrowType(this.reader.getAttributeValue()));
               break;
            case 79:
               this.picture.setProperty(lengthKey, DrawingValueMaps.parseArrowLength(this.reader.getAttributeValue()));
         }
      }
   }

   /**
    * Only a blipFill inside the fallback is used, and it is read as a blipFill directly under pic
    * would be.
    */
   private void parseFallback() {
      while (this.reader.findElement("Fallback")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 0:
               this.parseBlipFillContainer();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   private void parseNvPicPr() {
      while (this.reader.findElement("nvPicPr")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 8:
               this.parseCNvPicPr();
               break;
            case 9:
               this.parseCNvPr();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * The preferRelativeResize attribute goes to key 827, and a picLocks child is read by
    * ShapeParsers.readLocks straight into the shape's property set.
    */
   private void parseCNvPicPr() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 10:
               this.picture.setProperty(827, this.reader.getBoolAttr());
         }
      }

      while (this.reader.findElement("cNvPicPr")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 1:
               break;
            case 11:
               ShapeParsers.readLocks(this.reader, this.picture.getPropertiesRef());
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * descr is stored at key 4103 as given, while name goes to key 896 only when non-blank, so a
    * blank name leaves any earlier value in place.
    */
   private void parseCNvPr() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 12:
               this.picture.setProperty(4103, this.reader.getAttributeValue());
               break;
            case 15:
               if (Strings.isNonBlank(this.reader.getAttributeValue())) {
                  this.picture.setProperty(896, this.reader.getAttributeValue());
               }
         }
      }

      // Back from the last attribute, so the name is the element's.
      this.reader.moveToElement();
      String elementName = this.reader.getElementName();

      while (this.reader.findElement(elementName)) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 1:
            case 16:
            case 17:
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * rotWithShape goes to key 442; of the children, blip, srcRect and stretch are read and tile
    * and anything else are skipped.
    */
   private void parseBlipFillContainer() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 19:
               this.picture.setProperty(442, this.reader.getBoolAttr());
         }
      }

      while (this.reader.findElement("blipFill")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 20:
               this.parseBlip();
               break;
            case 21:
               this.parseFillRect();
               break;
            case 22:
               this.parseStretch();
               break;
            case 23:
               this.reader.skipToEnd();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * embed is resolved through the sheet to image bytes kept on the text body, and link to a
    * string at key 4104. Of the children, grayscl only sets key 317, biLevel is read by
    * parseGrayscale, and clrChange, duotone and lum have their own handlers.
    */
   private void parseBlip() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 25:
               this.picture.getTextBody().setImageBytes(this.sheet.getByteArray(this.reader.getAttributeValue()));
               break;
            case 26:
               this.picture.setProperty(4104, this.sheet.getString(this.reader.getAttributeValue()));
         }
      }

      while (this.reader.findElement("blip")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 1:
               this.reader.skipToEnd();
               break;
            case 27:
               this.parseGrayscale();
               break;
            case 28:
               this.parseClrChange();
               break;
            case 29:
               this.parseDuotone();
               break;
            case 30:
               this.picture.setProperty(317, true);
               break;
            case 31:
               this.parseLuminance();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * Setting key 446 is what later makes GraphicDataReader.applyScaling run. A child other than
    * fillRect (index 44) is not skipped but reported through abortWithMessage with its name.
    */
   private void parseStretch() {
      this.picture.setProperty(446, true);

      while (this.reader.findElement("stretch")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 44:
               this.parseStretchRect();
               break;
            default:
               this.reader.abortWithMessage(16777216, 2, this.reader.getElementName());
         }
      }
   }

   /**
    * An all-zero rectangle sets nothing; otherwise the raw values go to keys 401 to 404
    * unconverted, and applyScaling later divides them by 100000, so a left of 10000 becomes 0.1.
    */
   private void parseStretchRect() {
      IntRect rect = ShapeParsers.readSrcRect(this.reader);
      if (!rect.isZero()) {
         this.picture.setProperty(401, rect.getLeft());
         this.picture.setProperty(402, rect.getTop());
         this.picture.setProperty(403, rect.getRight());
         this.picture.setProperty(404, rect.getBottom());
      }
   }

   /**
    * Key 318 is set before the attributes are read, so it is set even when the element has none.
    */
   private void parseGrayscale() {
      this.picture.setProperty(318, true);

      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 45:
               UnitConverter.emuToPoints(WordmlElementReader.parsePercentage(this.reader.getAttributeValue(), this.reader.getRelationships()));
         }
      }
   }

   /**
    * useA defaults to true when absent, and both colors default to transparent when their child is
    * missing.
    */
   private void parseClrChange() {
      boolean useAlpha = true;

      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 46:
               useAlpha = this.reader.getBoolAttr();
         }
      }

      ArgbColor fromColor = ArgbColor.TRANSPARENT;
      ArgbColor toColor = ArgbColor.TRANSPARENT;

      while (this.reader.findElement("clrChange")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 47:
               fromColor = ShapeParsers.readColorChoice(this.reader);
               break;
            case 48:
               toColor = ShapeParsers.readColorChoice(this.reader);
               break;
            default:
               this.reader.skipToEnd();
         }
      }

      // The change is kept only when it alters alpha alone: useA holds, neither color is
      // transparent, red, green and blue match and the alpha differs; a change between colors that
      // differ in red, for example, sets nothing.
      if (useAlpha
         && !fromColor.isTransparent()
         && !toColor.isTransparent()
         && fromColor.getRed() == toColor.getRed()
         && fromColor.getGreen() == toColor.getGreen()
         && fromColor.getBlue() == toColor.getBlue()
         && fromColor.getAlpha() != toColor.getAlpha()) {
         this.picture.setProperty(263, fromColor);
      }
   }

   /**
    * bright goes to key 265 as value / 200000 in 16.16 fixed point, so 20000 gives 0.1; contrast
    * goes to key 264 through emuToAdjustedPixel.
    */
   private void parseLuminance() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 49:
               this.picture.setProperty(265, UnitConverter.emuToHalfPixel(this.reader.getIntAttr()));
               break;
            case 50:
               this.picture.setProperty(264, UnitConverter.emuToAdjustedPixel(this.reader.getIntAttr()));
         }
      }
   }

   private void parseDuotone() {
      ArgbColor firstColor = ArgbColor.TRANSPARENT;
      ArgbColor secondColor = ArgbColor.TRANSPARENT;
      int colorIndex = 0;

      // The duotone colors are read but not applied.
      while (this.reader.findElement("duotone")) {
         ShapeParsers.readColor(this.reader);
         switch (colorIndex) {
            default:
         }

         colorIndex++;
      }
   }

   /**
    * Each edge becomes value / 100000 in 16.16 fixed point, so a left of 25000 gives 0.25; the
    * keys are left 258, top 256, right 259, bottom 257, and an all-zero rectangle sets nothing.
    */
   private void parseFillRect() {
      IntRect rect = ShapeParsers.readSrcRect(this.reader);
      if (!rect.isZero()) {
         this.picture.setProperty(258, UnitConverter.emuToPixel(rect.getLeft()));
         this.picture.setProperty(256, UnitConverter.emuToPixel(rect.getTop()));
         this.picture.setProperty(259, UnitConverter.emuToPixel(rect.getRight()));
         this.picture.setProperty(257, UnitConverter.emuToPixel(rect.getBottom()));
      }
   }

   /**
    * bwMode goes to key 772; of the children, noFill sets key 443 to false, solidFill's color goes
    * to key 385, ln and xfrm have their own handlers and the rest are skipped.
    */
   private void parseSpPr() {
      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 51:
               this.picture.setProperty(772, DrawingValueMaps.parseBlackWhiteMode(this.reader.getAttributeValue()));
         }
      }

      while (this.reader.findElement("spPr")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 1:
               this.reader.skipToEnd();
               break;
            case 52:
               this.reader.skipToEnd();
               break;
            case 53:
               this.parseLine();
               break;
            case 54:
               this.picture.setProperty(443, false);
               break;
            case 55:
               this.reader.skipToEnd();
               break;
            case 56:
               this.picture.setProperty(385, ShapeParsers.readColorChoice(this.reader));
               break;
            case 57:
               this.parseXfrm();
               break;
            case 58:
               this.reader.skipToEnd();
               break;
            case 59:
               this.reader.skipToEnd();
               break;
            case 60:
               this.reader.skipToEnd();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * flipH and flipV set bits 1 and 2, so both together give 3, and key 4096 is written only when
    * at least one is true; rot goes to key 4 through MinuteUtil.toRoundedMinutes.
    */
   private void parseXfrm() {
      int flipFlags = 0;

      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 61:
               if (this.reader.getBoolAttr()) {
                  flipFlags |= 1;
               }
               break;
            case 62:
               if (this.reader.getBoolAttr()) {
                  flipFlags |= 2;
               }
               break;
            case 63:
               this.picture.setProperty(4, MinuteUtil.toRoundedMinutes(this.reader.getIntAttr()));
         }
      }

      if (flipFlags != 0) {
         this.picture.setProperty(4096, flipFlags);
      }

      while (this.reader.findElement("xfrm")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 64:
               ShapeParsers.readEffectExtent((WordmlElementReader)this.reader);
               break;
            case 65:
               // This extent, in points, is what applyScaling reads back from keys 260 and 261.
               IntSize extent = ShapeParsers.readOffset((WordmlElementReader)this.reader);
               this.picture.getPropertiesRef().set(260, Units.emuToPoints(extent.getWidth()));
               this.picture.getPropertiesRef().set(261, Units.emuToPoints(extent.getHeight()));
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   private void parseLine() {
      // Key 508 starts true and the children change it: noFill sets it false and solidFill removes
      // it.
      this.picture.setProperty(508, true);

      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 66:
            case 67:
               this.picture.setProperty(505, DrawingValueMaps.isInsideValue(this.reader.getAttributeValue()));
               break;
            case 68:
               this.picture.setProperty(471, DrawingValueMaps.parseCapType(this.reader.getAttributeValue()));
               break;
            case 69:
               this.picture.setProperty(461, DrawingValueMaps.parseCompoundLineType(this.reader.getAttributeValue()));
               break;
            case 70:
               this.picture.setProperty(459, this.reader.getIntAttr());
         }
      }

      while (this.reader.findElement("ln")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 54:
               this.picture.setProperty(508, false);
               break;
            case 56: {
               // One border object is stored under all four keys 4106 to 4109, so every edge gets
               // the same color.
               BorderAttributes border = new BorderAttributes(1, 6, ShapeParsers.readColorChoice(this.reader));
               this.picture.setProperty(4107, border);
               this.picture.setProperty(4109, border);
               this.picture.setProperty(4106, border);
               this.picture.setProperty(4108, border);
               this.picture.removeProperty(508);
               break;
            }
            // bevel, miter and round set key 470 to 0, 1 and 2; miter goes through parseSolidFill,
            // which sets the 1 and reads lim.
            case 71:
               this.picture.setProperty(470, 0);
               break;
            case 72:
               this.parseLineExtras(464, 467, 466);
               break;
            case 73:
               this.parseSolidFill();
               break;
            case 74:
               this.picture.setProperty(462, DrawingValueMaps.parseDashType(this.reader.getValAttribute()));
               break;
            case 75:
               this.picture.setProperty(470, 2);
               break;
            case 76:
               this.parseLineExtras(465, 469, 468);
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }

   /**
    * Reached for miter at index 73: key 470 becomes 1, and lim goes to key 460 as value / 100000
    * in 16.16 fixed point, so 800000 gives 8.0.
    */
   private void parseSolidFill() {
      this.picture.setProperty(470, 1);

      while (this.reader.advance()) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 77:
               this.picture.setProperty(460, UnitConverter.emuToPixel(this.reader.getIntAttr()));
         }
      }
   }

   /**
    * blipFill, nvPicPr, spPr and AlternateContent are read, extLst and style pass through the
    * switch without a call, and other children are skipped.
    */
   void parsePicture(Shape picture) {
      this.picture = picture;

      while (this.reader.findElement("pic")) {
         switch (pictureTags.indexOf(this.reader.getElementName())) {
            case 0:
               this.parseBlipFillContainer();
               break;
            case 1:
            case 4:
               break;
            case 2:
               this.parseNvPicPr();
               break;
            case 3:
               this.parseSpPr();
               break;
            case 5:
               this.parseAlternateContent();
               break;
            default:
               this.reader.skipToEnd();
         }
      }
   }
}
