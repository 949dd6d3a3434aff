/*
 * Works out margin, padding, text-indent and list-style-position values for a list paragraph from
 * ListNumberMetrics and writes them into a StyleBuilder. createForItem and createForLine build an
 * instance. Each optional value is paired with a has flag, so applyTo writes only what was set.
 * available holds leftover width that ListBlockRenderer fills with spacer text.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.MathUtil;
import app.chart.StringUtils;

class ListMarkerMetrics {
   private double marginWidth;
   private boolean hasMargin;
   private double paddingWidth;
   private boolean hasPadding;
   private double indentWidth;
   private boolean hasIndent;
   private int position = 0;
   private boolean hasPosition;
   private double rightMargin;
   private boolean hasRightMargin;
   private double available;

   private ListMarkerMetrics() {
   }

   private static double measure(ContentBlock paragraph, ListNumberMetrics metrics) throws IOException {
      double width;
      if(metrics.isInline()) {
         width = metrics.getSpacing();
      } else {
         String text = paragraph.getTableFormat().getLabelText();
         // A label longer than one character that ends in ')' (code 41) has that character cut via
         // removeRange and a '.' appended before measuring; for example 'a)' becomes 'a.'.
         if(text.length() > 1 && text.charAt(text.length() - 1) == 41) {
            text = StringUtils.removeRange(text, text.length() - 1, 1) + ".";
         }

         width = metrics.measureText(text);
      }

      return width;
   }

   static ListMarkerMetrics createForItem(ContentBlock paragraph, boolean keepNegative) throws IOException {
      ListNumberMetrics metrics = ListNumberMetrics.compute(paragraph);
      // Unless keepNegative is set, a negative right gap is shifted away; for example a gap of -6
      // shifts the metrics by 6.
      if(!keepNegative && metrics.getRightGap() < 0.0D) {
         metrics.shift(-metrics.getRightGap());
      }

      ListMarkerMetrics result = new ListMarkerMetrics();
      double markerWidth = measure(paragraph, metrics);
      // Gap left after the marker: text start minus right gap minus marker width minus 5, floored
      // at 0. Example: text start 36, right gap 0 and marker 12 give 19.
      double gap = metrics.getTextStart() - metrics.getRightGap() - markerWidth - 5.0D;
      if(gap < 0.0D) {
         gap = 0.0D;
      }

      // With text start and left edge within 1 of each other, the marker sits outside and the gap
      // becomes padding taken out of the margin, leaving nothing for spacers. Otherwise the marker
      // is inside, text-indent runs from the left edge to the right gap, and the gap becomes
      // spacer width.
      if(Math.abs(metrics.getTextStart() - metrics.getLeftEdge()) < 1.0D) {
         result.setPosition(0);
         result.setPaddingWidth(gap);
         result.setMarginWidth(metrics.getLeftEdge() - gap);
         result.setIndentWidth(0.0D);
         result.available = 0.0D;
      } else {
         result.setPosition(1);
         result.setPaddingWidth(0.0D);
         result.setMarginWidth(metrics.getLeftEdge());
         result.setIndentWidth(metrics.getRightGap() - metrics.getLeftEdge());
         result.available = gap;
      }

      // A non-zero right indent sets the right margin to 0, which applyTo turns into removing the
      // margin-right property.
      if(!MathUtil.isZero(paragraph.getParagraphFormat().getRightIndent())) {
         result.setRightMargin(0.0D);
      }

      return result;
   }

   private void setPosition(int position) {
      this.position = position;
      this.hasPosition = true;
   }

   static ListMarkerMetrics createForLine(ContentBlock paragraph, boolean keepNegative) throws IOException {
      ListNumberMetrics metrics = ListNumberMetrics.compute(paragraph);
      if(!keepNegative && metrics.getRightGap() < 0.0D) {
         metrics.shift(-metrics.getRightGap());
      }

      ListMarkerMetrics result = new ListMarkerMetrics();
      result.setPaddingWidth(0.0D);
      result.setMarginWidth(metrics.getLeftEdge());
      result.setIndentWidth(metrics.getRightGap() - metrics.getLeftEdge());
      // The line variant takes available from the tail gap and never sets position or right
      // margin.
      result.available = metrics.getTailGap();
      return result;
   }

   private void setRightMargin(double rightMargin) {
      this.rightMargin = rightMargin;
      this.hasRightMargin = true;
   }

   private void setPaddingWidth(double paddingWidth) {
      this.paddingWidth = paddingWidth;
      this.hasPadding = true;
   }

   private String getPositionName() {
      // Any value outside 0 to 2 throws IllegalArgumentException.
      switch(this.position) {
      case 0:
         return "outside";
      case 1:
         return "inside";
      case 2:
         return "inherit";
      default:
         throw new IllegalArgumentException();
      }
   }

   private void setIndentWidth(double indentWidth) {
      this.indentWidth = indentWidth;
      this.hasIndent = true;
   }

   double getMarginWidth() {
      return this.marginWidth;
   }

   void setMarginWidth(double marginWidth) {
      this.marginWidth = marginWidth;
      this.hasMargin = true;
   }

   void applyTo(StyleBuilder style, boolean rightToLeft) {
      // Margin and indent are written even when zero, while a zero padding or right margin removes
      // the property instead.
      if(this.hasMargin) {
         style.setScaledLength(rightToLeft?"margin-right":"margin-left", this.marginWidth, 4);
      }

      if(this.hasRightMargin) {
         String marginName = rightToLeft?"margin-left":"margin-right";
         if(this.rightMargin != 0.0D) {
            style.setScaledLength(marginName, this.rightMargin, 4);
         } else {
            style.removeProperty(marginName);
         }
      }

      if(this.hasPadding) {
         String paddingName = rightToLeft?"padding-right":"padding-left";
         if(this.paddingWidth != 0.0D) {
            style.setScaledLength(paddingName, this.paddingWidth, 4);
         } else {
            style.removeProperty(paddingName);
         }
      }

      if(this.hasIndent) {
         style.setScaledLength("text-indent", this.indentWidth, 4);
      }

      // Outside (0) is left unwritten, so only inside reaches the style from the two factories.
      if(this.hasPosition && this.position != 0) {
         style.setRawString("list-style-position", this.getPositionName());
      }

      // An existing text-align is kept.
      if(rightToLeft && style.getValue("text-align") == null) {
         style.setValue("text-align", Term.string("right"));
      }

   }

   double getPaddingWidth() {
      return this.paddingWidth;
   }

   double getAvailable() {
      return this.available;
   }
}
