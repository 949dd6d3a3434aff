package com.solteto.writer;

import app.chart.Formats;
import java.util.HashMap;

/**
 * Reads the property groups (destination 90, each a name in 91 and a value in 92) of one shape
 * instance. finish() turns the names ShapeRtfWriter writes for the frame into the group extent,
 * the bounds inside a parent group, the flip and the picture name.
 */
class FrameHandler extends DestinationHandler {
   private HashMap values = new HashMap();
   private String name;
   private StringBuilder value = new StringBuilder();
   private int x;
   private int y;
   private int width;
   private int height;
   private double boundLeft;
   private double boundTop;
   private double boundRight;
   private double boundBottom;
   private boolean flipped;
   private boolean alternate;
   private String description;

   FrameHandler(RtfWriterContext context, ShapeElement shape) {
      super(context);
   }

   @Override
   DestinationHandler findHandler(Keyword keyword) {
      switch (keyword.getValue()) {
      case 91:
      case 92:
         return this;
      }
      return null;
   }

   @Override
   void enterDestination(RtfToken token) {
      switch (currentType().getValue()) {
      case 90:
         name = null;
         value.setLength(0);
         break;
      }
   }

   @Override
   void handleText(RtfToken token) {
      switch (currentType().getValue()) {
      case 91:
         name = token.getText();
         break;
      case 92:
         // A long value may arrive in several text tokens.
         value.append(token.getText());
         break;
      }
   }

   @Override
   void exitDestination() {
      // A later group with the same name replaces the earlier value.
      if (currentType().getValue() == 90 && name != null) {
         values.put(name, value.toString());
      }
   }

   void finish() {
      x = intValue("groupLeft");
      y = intValue("groupTop");
      width = intValue("groupRight") - x;
      height = intValue("groupBottom") - y;
      boundLeft = intValue("relLeft");
      boundTop = intValue("relTop");
      boundRight = intValue("relRight");
      boundBottom = intValue("relBottom");
      flipped = isSet("fFlipH") || isSet("fFlipV") || isSet("fRelFlipH") || isSet("fRelFlipV");
      description = (String) values.get("pibName");
      // ShapeRtfWriter writes the flags 10 or 14 with the name of a linked picture; bit 8 marks
      // the link.
      alternate = (intValue("pibFlags") & 8) != 0;
   }

   private int intValue(String key) {
      String text = (String) values.get(key);
      int result = text == null ? Integer.MIN_VALUE : Formats.parseIntPrefix(text);
      return result == Integer.MIN_VALUE ? 0 : result;
   }

   private boolean isSet(String key) {
      return intValue(key) != 0;
   }

   int getX() {
      return x;
   }

   int getY() {
      return y;
   }

   int getWidth() {
      return width;
   }

   int getHeight() {
      return height;
   }

   double getBoundLeft() {
      return boundLeft;
   }

   double getBoundTop() {
      return boundTop;
   }

   double getBoundRight() {
      return boundRight;
   }

   double getBoundBottom() {
      return boundBottom;
   }

   boolean isFlipped() {
      return flipped;
   }

   boolean isAlternate() {
      return alternate;
   }

   String getDescription() {
      return description;
   }
}
