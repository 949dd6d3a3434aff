/*
 * Adapts a content-control span to FormFieldNode's accessors by reading value, options and
 * geometry from the span's ContentControl. getRect2 derives the widget size from the model's
 * boxes, and getRect replaces only the width of the base rectangle with that size. Every accessor
 * re-reads the span, so nothing is cached.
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

/**
 * Form field node backed by a content control; the control type is the item count of the
 * ContentControlSpan, and values 0, 1 and 2 pick the behaviour below.
 */
class ChoiceFieldNode extends FormFieldNode {
   ChoiceFieldNode(LayoutElement element) {
      super(element);
   }

   @Override
   String getValueText() {
      // Only type 0 (a text control) has a value text, the control's content as the document
      // shows it (as a legacy text field gives its result); other types give the empty string.
      return this.getControlType() == 0?this.measureWidth().getText():"";
   }

   @Override
   int getLimit() {
      // No length limit is reported for content controls.
      return 0;
   }

   ContentControl measureWidth() {
      return ((ContentControlSpan)this.node).getSource();
   }

   @Override
   int getControlType() {
      return ((ContentControlSpan)this.node).countItems();
   }

   @Override
   boolean measureHeight() {
      // Present whenever the control is not hidden.
      return !this.measureWidth().isHidden();
   }

   @Override
   String isTrimmed() {
      return "";
   }

   @Override
   int getOptionCount() {
      // For a list control the list's selected index; every other type reports 0.
      return this.getControlType() == 2?this.measureWidth().getListItems().getSelectedIndex():0;
   }

   @Override
   ArrayList getOptionLabels() {
      // Non-list types give null rather than an empty list, so callers must check for null; list
      // labels keep item order.
      ArrayList labels;
      if(this.getControlType() != 2) {
         labels = null;
      } else {
         labels = new ArrayList();

         for(int index = 0; index < this.measureWidth().getListItems().getCount(); ++index) {
            ListUtils.addItem(labels, this.measureWidth().getListItems().getItem(index).getName());
         }
      }

      return labels;
   }

   @Override
   String getDefaultValue() {
      // The item index as a decimal string, so 3 becomes "3".
      return Integer.toString(this.measureWidth().getItemIndex());
   }

   @Override
   FloatSize getRect2() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FloatSize size;
      switch(this.getControlType()) {
      case 0:
      case 2:
         LineBox blockBox = this.getModel().getBlockBox();
         // The model is the start box when its base offset is 2 and the end box when it is 3;
         // otherwise the linked node fills that role.
         InlineItem startBox = this.getModel().getBaseOffset() == 2?this.getModel():this.getModel().getLinkedNode();
         InlineItem endBox = this.getModel().getBaseOffset() == 3?this.getModel():this.getModel().getLinkedNode();
         int width;
         // When the ends sit in different block boxes the width stops at the start's block right
         // edge, so a left of 1000 and a right of 9000 give 8000. Otherwise it runs to the end
         // box's horizontal margin.
         if(endBox.getBlockBox() != startBox.getBlockBox()) {
            width = startBox.getBlockBox().getRight() - startBox.getLeft();
         } else {
            width = endBox.getHorizontalMargin() - startBox.getLeft();
         }

         size = Units.dimensionToPoints(new IntSize(width, blockBox.getBottomBoundary()));
         break;
      case 1:
         // Type 1 is a square whose side is the effective size of the start box's parent context.
         int boxSize = (this.getModel().getBaseOffset() == 2?this.getModel():this.getModel().getLinkedNode()).getParentBox().getContext().getEffectiveSize();
         size = Units.dimensionToPoints(new IntSize(boxSize, boxSize));
         break;
      default:
         throw new IllegalStateException("Unknown control type.");
      }

      return size;
   }

   @Override
   FloatRect getRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Keeps x, y and height from the base rectangle and takes only the width from getRect2.
      return new FloatRect(super.getRect().getX(), super.getRect().getY(), this.getRect2().getWidth(), super.getRect().getHeight());
   }
}
