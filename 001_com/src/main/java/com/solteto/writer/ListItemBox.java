/*
 * Lays out a list item box and reads its geometry from the owning slot's section layout. initSizes
 * sets a provisional left, right and open bottom. layoutChildren then narrows the bottom to a
 * limit taken from the section format and derives the top from it. Asynchronous messages of kinds
 * 4 and 5 update one float placement or a list of them, but only when a container exists.
 * getApsProperty builds and stores a drawing group on first need.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ChartElement;
import app.chart.DrawingGroup;
import app.chart.AffineTransform;
import app.chart.Units;

/**
 * Layout box whose owner must be a ChildSlot; the cast fails for any other owner.
 */
class ListItemBox extends LayoutContainer {
   private ChildSlot getListContainer() {
      return (ChildSlot)this.getOwnerNode();
   }

   private SectionLayout getCssStyle() {
      return this.getListContainer().getLayoutInfo();
   }

   private boolean hasFlag() {
      return this.getListContainer().isBlockLevel();
   }

   @Override
   int getFlags() {
      // Fixed flag value 1024, the same value passed to updateField for message kind 4.
      return 1024;
   }

   @Override
   void handleAsyncMessage(Object message, CallFrame frame) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Messages are ignored without a container, and so are frame kinds other than 4 and 5. The
      // first argument is cast to FloatPlacement or ArrayList, so a mismatched argument throws
      // ClassCastException.
      if(this.hasContainer()) {
         switch(frame.getKind()) {
         case 4:
            this.updateField((FloatPlacement)frame.getArgs()[0], this.asTextNode().getOwnerBox(), 1024);
            break;
         case 5:
            this.updateFields((ArrayList)frame.getArgs()[0], this.asTextNode().getOwnerBox());
         }
      }

   }

   @Override
   boolean layoutPass(int pass) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // When the base pass reports true, the text flags step is skipped and true is returned as
      // is.
      if(super.layoutPass(pass)) {
         return true;
      } else {
         UnderlineApplier.applyTextFlags(pass, this);
         return false;
      }
   }

   @Override
   ContainerElement getOwner() {
      ContainerElement owner = super.getOwner();
      // Falls back to the list container's owner only when the base class has none.
      return owner == null?this.getListContainer().getOwner():owner;
   }

   @Override
   ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Built only while the base property is null. The group is stored with setAps, placed by a
      // transform from a rect made with 0 and the current bottom, converted from insets to points.
      if(super.getApsProperty() == null) {
         DrawingGroup state = LayoutFactory.buildContainer(this, false);
         state.setOwner(AffineTransform.fromRect(Units.insetsToPoints(LayoutFactory.createRect(this, 0, this.getBottom()))));
         super.setAps(state);
      }

      return super.getApsProperty();
   }

   void initSizes() {
      // The page's text area start (its left is 0); the lines inside sit relative to this box.
      this.setLeft(this.asTextNode().getFirstLine());
      this.setRight(this.getCssStyle().getAvailableWidth());
      // Bottom starts at 1073741823 until layoutChildren sets the real value.
      this.setBottom(1073741823);
   }

   @Override
   void detach() {
   }

   void layoutChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SectionFormat sectionFormat = this.getCssStyle().getSectionFormat();
      LayoutElement child = this.nextVisibleNode((LayoutElement)null);
      // Starting bottom is the first visible child's top plus next height, floored at 0; it is 0
      // when there is no child.
      int bottom = child == null?0:Math.max(0, child.getTop() + child.getNextHeight());
      int limit = sectionFormat.getIndentedWidth(this.hasFlag());

      // Walks siblings while the last bottom exceeds the limit, so the result is the first child
      // bottom at or under the limit, else the last child's bottom. Example: limit 400 with
      // bottoms 500 then 300 gives 300; bottoms 500 then 450 ends at 450, which is clamped to 400
      // below.
      while(child != null && bottom > limit) {
         bottom = Math.max(0, child.getTop() + child.getNextHeight());
         child = this.findNextSibling(child);
      }

      this.setBottom(Math.min(limit, bottom));
      // The top is computed from the bottom just set, so these two lines must stay in this order.
      this.setTop(sectionFormat.computeTop(this.hasFlag(), this.getBottom()));
   }
}
