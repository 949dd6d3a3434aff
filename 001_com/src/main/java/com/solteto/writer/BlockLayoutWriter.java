/*
 * Builds inline CSS strings for a table block, its cells and a height from layout properties,
 * collecting declarations in a StyleBuilder and rendering them with toCss(false). Border widths
 * come from measureBorder, which counts only visible borders, and spacingOffset removes half a
 * border width from a margin without going below zero. Widths follow a mode argument: a type 2
 * width is written as a raw length unless the mode is 2, and a type 3 width is written as a scaled
 * length only when the mode is 0.
 */
package com.solteto.writer;

import app.chart.Units;
import java.io.IOException;

class BlockLayoutWriter {
   /**
    * Converts the margin with Units.twentiethsToPoints, then subtracts half the border width and
    * clamps at zero; e.g. a converted 5 with a border of 2 gives 4, while a border of 12 gives 0.
    */
   private static double spacingOffset(int value, BorderAttributes border) throws IOException {
      double docValue = Units.twentiethsToPoints(value);
      return measureBorder(border) / 2.0D < docValue ? docValue - measureBorder(border) / 2.0D : 0.0D;
   }

   /**
    * Only a points descriptor that has a value yields a width; any other descriptor leaves the
    * result at 0.
    */
   private static double contentWidth(CellProperties props) throws IOException {
      double result = 0.0D;
      if(props.getDescriptor().isPoints() && props.getDescriptor().hasValue()) {
         result = props.getDescriptor().getValue() - spacingOffset(props.getTopMargin(), props.getBorderTopValue()) - spacingOffset(props.getBottomMargin(), props.getBorderRightValue()) - measureBorder(props.getBorderTopValue()) / 2.0D - measureBorder(props.getBorderRightValue()) / 2.0D;
      }

      // The clamp keeps a cell whose spacing and borders exceed its descriptor width from getting
      // a negative width.
      return Math.max(result, 0.0D);
   }

   /**
    * A null or invisible border counts as width 0, so callers need no null check of their own.
    */
   private static double measureBorder(BorderAttributes border) throws IOException {
      return border != null && border.isVisible()?BorderHelper.borderWidth(border):0.0D;
   }

   static String heightStyle(ElementStyleAccessor element) {
      // A property value of 2 suppresses the height declaration and returns an empty string.
      if(element.getIntProperty() == 2) {
         return "";
      } else {
         StyleBuilder w = new StyleBuilder();
         w.setScaledLength("height", element.getDoubleProperty(), 4);
         return w.toCss(false);
      }
   }

   static String blockStyle(Table element, double defaultAlign, int density) throws IOException {
      StyleBuilder w = new StyleBuilder();
      WidthValue targetWidth = element.getBorder();
      if(targetWidth.isPoints() && targetWidth.hasValue()) {
         // A points width grows by half the first cell's left border and half the last cell's
         // right border; e.g. 100 with borders of 2 and 4 becomes 103.
         targetWidth = WidthValue.ofPoints(targetWidth.getValue() + measureBorder(element.childText().getFirstCell().getShapeProperties().getTextBox().getLeft()) / 2.0D + measureBorder(element.childText().getLastCell().getShapeProperties().getTextBox().getRight()) / 2.0D);
      }

      setDimension(w, "width", targetWidth, density);
      CellStyle props = element.childText().getProperties();
      // With neither border style nor border width set, the indent picks the margin: 0 writes
      // defaultAlign as the left margin, 1 centres with auto margins and 2 pushes the block right;
      // any other value writes no margin.
      if(!props.hasBorderStyle() && !props.hasBorderWidth()) {
         switch(props.indent()) {
         case 0:
            w.setScaledLength("margin-left", defaultAlign, 4);
            break;
         case 1:
            w.setString("margin", "0 auto");
            break;
         case 2:
            w.setString("margin", "0 0 0 auto");
         }
      } else {
         // The float defaults to left, follows isSelectable for case 2 and is forced right for
         // case 3.
         String floatValue = "left";
         switch(props.bottomWidth()) {
         case 2:
            floatValue = props.isSelectable()?"right":"left";
            break;
         case 3:
            floatValue = "right";
         }

         w.setString("float", floatValue);
         double r = Units.twentiethsToPoints(props.rightMargin());
         double b = Units.twentiethsToPoints(props.leftMargin());
         double t = Units.twentiethsToPoints(props.topMargin());
         double l = Units.twentiethsToPoints(props.bottomMargin());
         w.setQuad("margin", t, b, l, r, 4);
      }

      // border-collapse is written in both branches.
      w.setString("border-collapse", "collapse");
      return w.toCss(false);
   }

   static String cellStyle(Slot child, int s) throws IOException {
      StyleBuilder w = new StyleBuilder();
      CellProperties props = child.getProps();
      // A cell spanning more than one column with a type 2 descriptor gets no width. Type 3 widths
      // are the content width after spacing and borders, written only in mode 0 and only when
      // positive.
      if(child.getSpan() <= 1 || props.getDescriptor().getType() != 2) {
         switch(props.getDescriptor().getType()) {
         case 2:
            if(s != 2) {
               w.setRawLength("width", props.getDescriptor().getValue());
            }
            break;
         case 3:
            if(s == 0) {
               double width = contentWidth(props);
               if(width > 0.0D) {
                  w.setScaledLength("width", width, 4);
               }
            }
         }
      }

      w.setString("vertical-align", CssUtils.verticalAlignFromIndex(props.getPadding()));
      double padTop = spacingOffset(props.getLeftMargin(), props.getBorderLeftValue());
      double padRight = spacingOffset(props.getBottomMargin(), props.getBorderRightValue());
      double padBottom = spacingOffset(props.getRightMargin(), props.getBorderBottomValue());
      double padLeft = spacingOffset(props.getTopMargin(), props.getBorderTopValue());
      writePadding(padTop, padRight, padBottom, padLeft, w);
      BackgroundColorWriter.writeBackgroundColor(props.getShading(), w);
      CellElement shapeElement = child.getSource();
      // A missing source element means no auto-fit.
      boolean shrinkToFit = shapeElement != null?shapeElement.childText().isAutoFit():false;
      BorderHelper.writeAllSides(w, props.getBorderLeftValue(), props.getBorderTopValue(), props.getBorderBottomValue(), props.getBorderRightValue(), false, shrinkToFit);
      // Height codes 0 and 4 keep the default writing mode. Any other code also writes a height
      // read through child.getSource(), so this branch needs a non-null source.
      if(props.getHeight() != 0 && props.getHeight() != 4) {
         w.setString("writing-mode", CssWriter.writingModeName(props.getHeight()));
         ElementStyleAccessor shape = child.getSource().getDocument2().getStyleAccessor();
         w.setScaledLength("height", shape.getDoubleProperty(), 4);
      }

      return w.toCss(false);
   }

   /**
    * Zero sides are left out, and the padding shorthand is written only when all four sides are
    * non-zero; e.g. (2, 0, 2, 0) yields only padding-top and padding-bottom.
    */
   private static void writePadding(double top, double right, double bottom, double left, StyleBuilder w) {
      boolean hasTop = top != 0.0D;
      boolean hasRight = right != 0.0D;
      boolean hasBottom = bottom != 0.0D;
      boolean hasLeft = left != 0.0D;
      if(hasTop && hasRight && hasBottom && hasLeft) {
         w.setQuad("padding", top, right, bottom, left, 4);
      } else {
         if(hasTop) {
            w.setScaledLength("padding-top", top, 4);
         }

         if(hasRight) {
            w.setScaledLength("padding-right", right, 4);
         }

         if(hasBottom) {
            w.setScaledLength("padding-bottom", bottom, 4);
         }

         if(hasLeft) {
            w.setScaledLength("padding-left", left, 4);
         }
      }

   }

   /**
    * Applies the same type and mode rule as cell widths. Any type other than 2 or 3 writes
    * nothing.
    */
   private static void setDimension(StyleBuilder w, String name, WidthValue value, int mode) {
      switch(value.getType()) {
      case 2:
         if(mode != 2) {
            w.setRawLength(name, value.getValue());
         }
         break;
      case 3:
         if(mode == 0) {
            w.setScaledLength(name, value.getValue(), 4);
         }
      }

   }
}
