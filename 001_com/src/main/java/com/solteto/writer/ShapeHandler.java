package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.IntPoint;
import app.chart.IntSize;
import app.chart.Strings;
import java.io.IOException;

/**
 * Collects shape keywords into the target shape and, when the shape group closes, applies the
 * collected bounds and frame properties. The shape may also be taken off the builder's node stack
 * at that point.
 */
class ShapeHandler extends BodyHandler {
   /**
    * handleAttribute switches on the position of a keyword in this list, so reordering or
    * inserting entries shifts every case below.
    */
   private static final AttributeIndex SHAPE_KEYWORDS = new AttributeIndex("\\shplid", "\\shpleft", "\\shpright",
         "\\shptop", "\\shpbottom", "\\shpbxcolumn", "\\shpbxmargin", "\\shpbxpage", "\\shpbxignore", "\\shpbymargin",
         "\\shpbypara", "\\shpbypage", "\\shpbyignore", "\\shpz", "\\shpfblwtxt", "\\shpwr", "\\shpwrk",
         "\\shplockanchor", "\\defshp");
   private FrameHandler frameHandler;
   private boolean defaultShape;
   private boolean inShape;
   private ShapeElement target;
   private boolean closeOnEnd;
   private int left;
   private int top;
   private int right;
   private int bottom;

   /**
    * All four edges start at 0, so an edge keyword that never appears leaves that edge at 0.
    * closeOnEnd decides whether exitDestination may write the shape.
    */
   ShapeHandler(RtfWriterContext context, ShapeElement shape, boolean closeOnEnd) {
      super(context);
      target = shape;
      this.closeOnEnd = closeOnEnd;
      left = 0;
      top = 0;
      right = 0;
      bottom = 0;
   }

   /**
    * The horizontal table is tried first, and the vertical one only if that lookup returns
    * Integer.MIN_VALUE. A keyword found in neither leaves the target unchanged.
    */
   private void handleDefault(RtfToken token) {
      int xPos = ShapePosition.xPositionCode(token.getString());
      if (xPos != Integer.MIN_VALUE) {
         target.setFontSize(xPos);
      } else {
         int yPos = ShapePosition.yPositionCode(token.getString());
         if (yPos != Integer.MIN_VALUE) {
            target.setStrokeWidth(yPos);
         }
      }
   }

   /**
    * Applies the collected bounds and frame properties to the shape
    */
   private void createField() {
      // Keyword edges apply only to top-level shapes. Nested shapes take their bounds from the
      // frame handler further down.
      if (target.isTopLevel()) {
         ShapeBounds.setBounds(target, left, right, top, bottom);
      }
      // The frame handler exists only if a frame group was seen, so a shape without one keeps just
      // its keyword properties.
      if (frameHandler != null) {
         frameHandler.finish();
         if (target.isTypeNone()) {
            target.setLocalOffset(new IntPoint(frameHandler.getX(), frameHandler.getY()));
            target.setLocalSizeValue(new IntSize(frameHandler.getWidth(), frameHandler.getHeight()));
         }
         if (!target.isTopLevel()) {
            ShapeBounds.applyBounds(target, frameHandler.getBoundLeft(), frameHandler.getBoundTop(),
                  frameHandler.getBoundRight() - frameHandler.getBoundLeft(),
                  frameHandler.getBoundBottom() - frameHandler.getBoundTop());
         }
         // The description is stored under one of two keys, depending on isAlternate. An empty
         // description is not stored.
         if (Strings.isNotEmpty(frameHandler.getDescription())) {
            if (frameHandler.isAlternate()) {
               createObjectHandler().setValue(4104, frameHandler.getDescription());
            } else {
               createObjectHandler().setValue(4103, frameHandler.getDescription());
            }
         }
         // This runs before the check below, so a 1980 value set by the default rules is kept
         // rather than overwritten.
         RuleUtils.applyDefaultRules(target.getPropertiesRef());
         // The frame's flip is honoured only after \defshp has been seen; otherwise the flag is
         // cleared.
         target.setFlipped(defaultShape && frameHandler.isFlipped());
         // 1980 is set only when absent, so an explicit value is never replaced.
         if ((target.isVisible2()) && !target.getPropertiesRef().hasProperty(1980)) {
            target.setProperty(1980, true);
         }
      }
   }

   private PropertySet createObjectHandler() {
      return target.getPropertiesRef();
   }

   @Override
   DestinationHandler findHandler(Keyword control) throws IOException {
      int keywordCode = control.getValue();
      DestinationHandler ret;

      switch (keywordCode) {
      case 89:
      case 97:

         ret = this;
         break;
      case 90:
         // A single frame handler is created lazily and reused, so repeated frame groups
         // accumulate into the same state.
         if (frameHandler == null) {
            frameHandler = new FrameHandler(reader, target);
         }
         ret = frameHandler;
         break;
      case 102:
         // Type 202 gets an object handler without the shape attached.
         if (target.getShapeType() != 202) {
            ret = new RtfObjectHandler(reader, (Shape) target);
         } else {
            ret = new RtfObjectHandler(reader);
         }

         break;
      default:
         ret = super.findHandler(control);
      }

      return ret;
   }

   @Override
   void exitDestination() throws IOException {
      // 87, 88 and 100 finish the shape. It is popped from the builder's node stack (where
      // BodyHandler.startParagraph pushed it) only when closeOnEnd is set, it is not the background
      // shape, and it is not a list picture bullet; those two were never pushed. A special-type
      // shape closed through 100 is never popped.
      switch (currentType().getValue()) {
      case 87:
      case 88:
      case 100:
         createField();
         if ((!target.isTypeSpecial() || currentType().getValue() != 100) && closeOnEnd) {
            if (target != getDocument().getBackgroundShape()) {
               if (!target.isLinked()) {
                  getWriter().popCurrent();
               }
            }
         }
         break;
      case 97:
         // Closes the shape begun on entry to 97 and routes later attributes back to the shape
         // keywords.
         getWriter().endShape();
         inShape = false;
         break;
      default:
         super.exitDestination();
         break;
      }
   }

   @Override
   void enterDestination(RtfToken token) throws IOException {
      // Inside a list picture (set on entering destination 70), every destination entered marks
      // the target hidden.
      if (reader.isInHeader()) {
         target.setHiddenFlag(true);
      }
      switch (currentType().getValue()) {
      case 97:
         // The shape's text starts as its own story, then the group's paragraph properties and
         // table depth are cleared as at \pard, so the text does not take the anchor paragraph's.
         getWriter().beginShape();
         super.finish();
         inShape = true;
         break;
      default:
         super.enterDestination(token);
      }
   }

   @Override
   void handleAttribute(RtfToken token) throws IOException {
      // Inside a 97 group, non-special shapes pass every attribute to the base handler instead of
      // parsing shape keywords.
      if (inShape && !target.isTypeSpecial()) {
         super.handleAttribute(token);
      } else {
         switch (SHAPE_KEYWORDS.indexOf(token.getString())) {
         case 0: // shape id
            if (!target.isTypeSpecial()) {
               target.setTextLeftValue(token.readNumber());
            }
            break;
         case 1: // left edge
            left = token.readNumber();
            break;
         case 2: // right edge
            right = token.readNumber();
            break;
         case 3: // top edge
            top = token.readNumber();
            break;
         case 4: // bottom edge
            bottom = token.readNumber();
            break;
         // Anchor codes here must match the ShapePosition tables: margin 0, page 1, column or
         // paragraph 2. An "ignore" keyword removes the property rather than storing a code.
         case 5: // horizontal anchor: column
            createObjectHandler().setValue(912, 2);
            break;
         case 6: // horizontal anchor: margin
            createObjectHandler().setValue(912, 0);
            break;
         case 7: // horizontal anchor: page
            createObjectHandler().setValue(912, 1);
            break;
         case 8: // horizontal anchor ignored
            createObjectHandler().removeProperty(912);
            break;
         case 9: // vertical anchor: margin
            createObjectHandler().setValue(914, 0);
            break;
         case 10: // vertical anchor: paragraph
            createObjectHandler().setValue(914, 2);
            break;
         case 11: // vertical anchor: page
            createObjectHandler().setValue(914, 1);
            break;
         case 12: // vertical anchor ignored
            createObjectHandler().removeProperty(914);
            break;
         case 13: // z-order
            target.setLineWeight(token.readNumber());
            break;
         case 14: // below-text flag is ignored
            break;
         case 15: // wrap mode, only applied when a value is already set
            if (target.getPageIndex() != 0) {
               target.setPageIndex(token.readNumber());
            }
            break;
         case 16: // wrap side
            target.setOpacity(token.readNumber());
            break;
         case 17: // anchor lock
            target.setEnabled(true);
            break;
         case 18: // default shape
            defaultShape = true;
            break;
         default:
            handleDefault(token);
         }
      }
   }

}
