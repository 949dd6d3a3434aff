/*
 * Adapts a text-field span to FormFieldNode, and every accessor re-reads the span's FormInput.
 * Type codes 0 and 2 are sized by the horizontal span of the field's boxes and the owning line's
 * height, type 1 is a square, and any other code throws. A type-0 field whose display value
 * contains a carriage return counts as multiline: it takes the owner's bottom as its height, and
 * its ascent becomes the field height minus the vertical padding.
 */
package com.solteto.writer;

import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.IntSize;
import app.chart.ListUtils;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class MultilineTextNode extends FormFieldNode {
   MultilineTextNode(LayoutElement element) {
      super(element);
   }

   private FormInput getTextInfo() {
      return ((TextFieldSpan)this.node).getFormInput();
   }

   /**
    * Type 0 with "a\rb" is multiline; type 2 with the same value is not, and a value with only
    * "\n" is not either.
    */
   private boolean isMultilineField() throws IOException {
      return this.getControlType() == 0 && this.getValueText().contains("\r");
   }

   // Climbs from the first box of the field to the outermost parent below the stop node and measures from the first box's left edge.
   private static int measureLineSpan(TreeNode field, LineBox owner) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      InlineItem start = field.hasInlineContent().getPreviousLinked();
      TreeNode stop = field.getStyleBits();
      InlineItem current = start;

      // The climb ends at a null parent or at the stop node; the width is that box's horizontal
      // margin minus the start box's left, so 7000 and 1500 give 5500.
      while(true) {
         InlineItem parent = current.getParentBox();
         if(parent == null || parent == stop) {
            return current.getHorizontalMargin() - start.getLeft();
         }

         current = parent;
      }
   }

   @Override
   String getValueText() throws IOException {
      return this.getTextInfo().getDisplayValue();
   }

   @Override
   int getLimit() {
      return this.getTextInfo().getMaxLength();
   }

   @Override
   float getAscent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A multiline field 30 high with a padding height of 4 gets an ascent of 26; any other field
      // keeps the line ascent from the base class.
      return this.isMultilineField()?this.getRect2().getHeight() - this.getPadding().getHeight():super.getAscent();
   }

   /**
    * The field box's padding in points: across, its leading and trailing insets; down, the
    * padding the box adds above its ascent and below its descent (InlineItem.getBottomPadding,
    * once on each side).
    */
   FloatSize getPadding() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      InlineItem box = this.getModel();
      // Leading 100, trailing 150 and bottom padding 40 give IntSize(250, 80) before conversion.
      return Units.dimensionToPoints(new IntSize(box.getLeadingInset() + box.getTrailingInset(), 2 * box.getBottomPadding()));
   }

   @Override
   int getControlType() throws IOException {
      return this.getTextInfo().getTypeCode();
   }

   @Override
   boolean measureHeight() {
      return this.getTextInfo().isChecked();
   }

   @Override
   String isTrimmed() {
      return "";
   }

   @Override
   int getOptionCount() {
      // Reports the input's current index.
      return this.getTextInfo().getCurrentIndex();
   }

   @Override
   ArrayList getOptionLabels() {
      // Always returns a list, which is empty when there are no options, unlike ChoiceFieldNode's
      // null.
      ArrayList labels = new ArrayList();

      for(int index = 0; index < this.getTextInfo().getOptionList().size(); ++index) {
         ListUtils.addItem(labels, this.getTextInfo().getOptionList().get(index));
      }

      return labels;
   }

   @Override
   String getDefaultValue() {
      return this.getTextInfo().getValueText();
   }

   @Override
   FloatSize getRect2() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FloatSize size;
      switch(this.getControlType()) {
      case 0:
      case 2:
         // The owner must be a LineBox; a multiline field uses its bottom, and any other field
         // uses its bottom boundary.
         LineBox owner = (LineBox)this.node.getOwner();
         TreeNode field = ((TextFieldSpan)this.node).findFieldStart();
         int height = this.isMultilineField()?owner.getBottom():owner.getBottomBoundary();
         size = Units.dimensionToPoints(new IntSize(measureLineSpan(field, owner), height));
         break;
      case 1:
         // Type 1 requires the node to be an InlineItem.
         int boxSize = ((InlineItem)this.node).getContext().getEffectiveSize();
         size = Units.dimensionToPoints(new IntSize(boxSize, boxSize));
         break;
      default:
         throw new IllegalStateException("Unknown form field type.");
      }

      return size;
   }

   @Override
   FloatRect getRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Only type 0 replaces the width; types 1 and 2 keep the base rectangle as a whole.
      return (FloatRect)(this.getControlType() == 0?new FloatRect(super.getRect().getX(), super.getRect().getY(), this.getRect2().getWidth(), super.getRect().getHeight()):super.getRect());
   }
}
