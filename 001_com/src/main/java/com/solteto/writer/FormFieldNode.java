/*
 * Abstract base for form-field layout nodes: subclasses supply value, limit, type, options,
 * default and size, and this class adds the ascent, position, lock state and border style that
 * they share. getPosition computes its point once and keeps it in cachedBox, so later changes to
 * the boxes are not reflected. The node must fit the casts used here: an AbstractCounter for
 * isLocked and an owner that is a LineBox or ElementNode.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.IntPoint;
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

abstract class FormFieldNode extends TextBase {
   FormFieldNode(LayoutElement element) {
      super(element);
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Every subclass that does not override this is visited unconditionally.
      visitor.visit(this);
   }

   abstract String getValueText() throws IOException;

   abstract int getLimit();

   float getAscent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The owner must be a LineBox; its ascent is in thousandths.
      return Units.thousandthsToFloat(((LineBox)this.node.getOwner()).getMetrics().ascent);
   }

   abstract int getControlType() throws IOException;

   abstract boolean measureHeight();

   @Override
   Point2 getPosition() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Computed only on the first call. y adds the box y, the node bottom and the owner's index,
      // all before conversion, so 2000 + 500 + 3 gives 2503.
      if(this.cachedBox == null) {
         IntPoint box = this.node.getBox();
         float x = Units.thousandthsToFloat(box.getX());
         int boxY = box.getY();
         int bottom = this.node.getBottom();
         int index = ((ElementNode)this.node.getOwner()).getIndex();
         float y = Units.thousandthsToFloat(boxY + bottom + index);
         this.cachedBox = new Point2(x, y);
      }

      return (Point2)this.cachedBox;
   }

   abstract String isTrimmed();

   abstract int getOptionCount();

   abstract ArrayList getOptionLabels();

   abstract String getDefaultValue();

   abstract FloatSize getRect2() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   boolean isLocked() throws IOException {
      // Throws ClassCastException unless the node is an AbstractCounter.
      return ((AbstractCounter)this.node).hasMore();
   }

   /**
    * The widget's border style: width and distance from the text, in points, of the field run's
    * character border (key 360, as drawn around runs); zero when the run has no border.
    */
   Point2 getFieldStyle() throws IOException {
      BorderAttributes border = this.getTextPaint().getShadowEffect();
      // An invisible border yields Point2.ZERO; otherwise x is the width and y the spacing, each
      // cast to float.
      return border.isVisible() ? new Point2((float) border.getWidth(), (float) border.getSpacing()) : Point2.ZERO;
   }
}
