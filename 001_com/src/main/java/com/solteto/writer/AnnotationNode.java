/*
 * Builds the drawn appearance of an embedded object or shape that belongs to a content widget, and
 * gives that widget's position, clip bounds and visibility to the layout visitor. createAppearance
 * wraps a widget in a new instance and calls buildAppearance, which dispatches on the source node
 * type. Types 17 and 18 render through ShapeRenderer, 34 converts through ShapeConverter, 35
 * reuses the paragraph layout's drawing, and any other type throws. Rendering or converting stores
 * a ShapeContext in the appearance field, which applyMatrix and applyRotation then read and
 * measureWidth returns. A one-element boolean array acts as an out flag that is set true only for
 * a locked canvas.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.DrawingGroup;
import app.chart.IntRect;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class AnnotationNode extends TextBase {
   /**
    * Assigned only by buildTextAppearance and by the converting branch of buildCheckAppearance, in
    * both cases before applyMatrix runs, because applyMatrix and applyRotation dereference it.
    */
   private ShapeContext appearance;

   AnnotationNode(LayoutElement element) {
      super(element);
   }

   /**
    * Passes zoom values 1 and 2 through unchanged and sends every other value, including 0 and
    * negatives, to 0; for example a zoom of 5 becomes 0. The result is ShapeConverter's flag
    * argument.
    */
   private int mapFlags(int value) {
      byte defaultFlags = 0;
      byte flags;
      switch(value) {
      case 1:
         flags = 1;
         break;
      case 2:
         flags = 2;
         break;
      default:
         flags = defaultFlags;
      }

      return flags;
   }

   /**
    * Reuses the drawing already laid out for the widget's paragraph view instead of rendering
    * again, and leaves appearance untouched.
    */
   private DrawingGroup getZeroAppearance(boolean[] flags) {
      flags[0] = false;
      return ((ParagraphView)this.getWidget().getView()).getLayout().getDrawing();
   }

   // Walks up the parents until a shape (type 18) is found; stops at type 2.
   private static Shape findShapeAncestor(AbstractNode node) {
      for(ParentElement parent = node.getParentNode(); parent != null; parent = parent.getParentNode()) {
         if(parent.getNodeType() == 18) {
            return (Shape)parent;
         }

         // A type-2 parent ends the search with null even when a shape lies above it; reaching the
         // root also gives null.
         if(parent.getNodeType() == 2) {
            return null;
         }
      }

      return null;
   }

   /**
    * Builds with a throwaway instance and returns whatever appearance holds afterwards, which is
    * null for type 35 or a locked canvas because a fresh instance never assigned it.
    */
   static ShapeContext createAppearance(ContentNode widget) {
      AnnotationNode annotation = new AnnotationNode(widget);
      boolean[] flags = new boolean[]{false};
      annotation.buildAppearance(widget.getParams(), flags);
      boolean empty = flags[0];
      return annotation.measureWidth();
   }

   /**
    * Rotates by the negated rotation of the nearest shape ancestor about the centre of the
    * appearance bounds, so a rotation of 30 adds -30. Nothing happens without an ancestor or for a
    * zero angle.
    */
   private void applyRotation(DrawingGroup state) {
      Shape shape = findShapeAncestor(this.getSourceNode());
      if(shape != null) {
         float angle = -PageLayout.rotationAngle(shape);
         if(angle != 0.0F) {
            Point2 center = GeometryUtils.center(this.appearance.getBounds());
            state.getResources().rotate(angle, center);
         }
      }

   }

   // Keeps only the scale and shear of the current matrix, then moves the origin to the appearance bounds.
   private void applyMatrix(DrawingGroup state, boolean rotate) {
      // A null state is left as it is; a null matrix is replaced by a new AffineMatrix before the
      // rotate and translate calls dereference it.
      if(state != null) {
         if(state.getResources() == null) {
            state.setResources(new AffineMatrix());
         } else {
            state.setResources(new AffineMatrix(state.getResources().getScaleX(), state.getResources().getShearY(), state.getResources().getShearX(), state.getResources().getScaleY(), 0.0F, 0.0F));
         }

         if(rotate) {
            this.applyRotation(state);
         }

         // Shifts by the negated top-left of the appearance bounds; bounds with left 40 and top 10
         // give a shift of (-40, -10), added after any rotation.
         state.getResources().translate(-this.appearance.getBounds().getLeft(), -this.appearance.getBounds().getTop(), 1);
      }
   }

   /**
    * The placer exists only for a renderable widget; otherwise the renderer gets null. The context
    * starts with zero size and the derived font size. The render flag is true under widow control
    * or when the shape lacks multiple children. Rotation is applied only for a root shape.
    */
   private DrawingGroup buildTextAppearance(DocumentSettings2 settings, boolean[] flags) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      ErrorLogAdapter errorLog = new ErrorLogAdapter(settings);
      LayoutHandler placer = null;
      if(this.getWidget().isRenderable()) {
         placer = new ElementPlacer(this.getWidget());
         placer.setState(settings);
      }

      float fontSize = this.getFontSize();
      ShapeElement shape = (ShapeElement)this.getSourceNode();
      this.appearance = new ShapeContext(shape, FloatSize.ZERO, fontSize);
      HashMap attributes = ((Document2)this.getSourceNode().getDocument()).getAttributeCache();
      ShapeRenderer renderer = new ShapeRenderer(placer, errorLog, attributes, settings.isMirrorMargins());
      flags[0] = false;
      DrawingGroup state = renderer.renderInternal(this.appearance, settings.isWidowControl() || !shape.hasMultipleChildren());
      this.applyMatrix(state, this.appearance.getShape().isRoot());
      return state;
   }

   /**
    * A locked canvas yields an empty group with the out flag true, no appearance and no matrix.
    * Otherwise the frame is converted and rotation applies only when the frame is inline.
    */
   private DrawingGroup buildCheckAppearance(DocumentSettings2 settings, boolean[] flags) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      Object result;
      if(((GraphicFrame)this.getSourceNode()).hasLockedCanvas()) {
         flags[0] = true;
         result = new DrawingGroup();
      } else {
         ErrorLogAdapter errorLog = new ErrorLogAdapter(settings);
         int zoomFlags = this.mapFlags(settings.getZoom());
         HashMap attributes = ((Document2)this.getSourceNode().getDocument()).getAttributeCache();
         ShapeConverter converter = new ShapeConverter(errorLog, zoomFlags, attributes);
         flags[0] = false;
         this.appearance = new ShapeContext((GraphicFrame)this.getSourceNode());
         DrawingGroup state = converter.convert(this.appearance);
         this.applyMatrix(state, ((GraphicFrame)this.getSourceNode()).getProperties().isInline());
         result = state;
      }

      return (DrawingGroup)result;
   }

   /**
    * Owner right minus width minus y, in thousandths before conversion; for example 20000 - 8000 -
    * 2000 = 10000.
    */
   private float getFontSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return Units.thousandthsToFloat(this.node.getOwner().getRight() - this.node.getOwner().getWidth() - this.node.getOwner().getY());
   }

   private ContentNode getWidget() {
      return (ContentNode)this.node;
   }

   /**
    * Every exception, the IllegalStateException for an unknown type included, is rethrown wrapped
    * in RuntimeException with the original as cause, so callers only see unchecked exceptions.
    */
   DrawingGroup buildAppearance(DocumentSettings2 settings, boolean[] flags) {
      try {
         switch(this.getSourceNode().getNodeType()) {
         case 17:
         case 18:
            return this.buildTextAppearance(settings, flags);
         case 34:
            return this.buildCheckAppearance(settings, flags);
         case 35:
            return this.getZeroAppearance(flags);
         default:
            throw new IllegalStateException("Unexpected node type.");
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The static type picks the visitor's overload for this class.
      visitor.visit(this);
   }

   @Override
   boolean isSelectable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A fresh NodeView is built on each call; the node is selectable only when that view is
      // collapsed and the base class also allows it.
      return NodeView.create(this.getSourceNode()).isCollapsed() && super.isSelectable();
   }

   ShapeContext measureWidth() {
      return this.appearance;
   }

   AbstractNode getSourceNode() {
      return this.getWidget().getSource();
   }

   @Override
   Point2 getPosition() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Point2 position;
      // Inline objects use the base position; anchored ones (any wrap type but 0, the test
      // ContentNode.getBox makes) take the computed edge, offset as ContentNode.getBox does, and
      // add the node's height to y.
      if(!this.getModel().getBorderStart().getSideBorder().hasAnchor()) {
         position = super.getPosition();
      } else {
         FloatPlacement placement = FloatPlacement.forNode(this.getModel());
         Point2 point = Units.sizeToPoints(placement.applyOffset(placement.computeEdge()));
         float y = point.getY() + this.getHeight();
         float x = point.getX();
         position = new Point2(x, y);
      }

      return position;
   }

   /**
    * Alt text for a graphic frame, the label for a shape element, and the empty string for any
    * other source.
    */
   String isTrimmed() {
      NodeView view = ((ContentNode)this.getModel()).getView();
      return view.getSource() instanceof GraphicFrame?((GraphicFrame)view.getSource()).getAltText():(view.getSource() instanceof ShapeElement?((ShapeElement)view.getSource()).getLabel():"");
   }

   @Override
   FloatRect getBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FloatRect bounds;
      // The rectangle is rebased: x becomes 0, y is 0 when the top is non-negative and otherwise
      // its negation, and height runs from that top to the block box bottom. For example,
      // available 500 with boundary 700 gives top -200, y 200 and height 1000 + 200 = 1200 for a
      // block bottom of 1000. Without clipping the bounds are EMPTY.
      if(this.needsClip()) {
         IntRect rect = new IntRect(this.getModel().getLeft(), this.getModel().getAvailableWidth() - this.getModel().getBottomBoundary(), this.getModel().getRight(), this.getModel().getBottomBoundary());
         rect = new IntRect(0, rect.getY() >= 0?0:-rect.getY(), rect.getWidth(), this.getModel().getBlockBox().getBottom() - rect.getY());
         bounds = Units.insetsToPoints(rect);
      } else {
         bounds = FloatRect.EMPTY;
      }

      return bounds;
   }

   boolean needsClip() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int top = this.getModel().getAvailableWidth() - this.getModel().getBottomBoundary();
      int available = this.getModel().getAvailableWidth();
      // The character '"' is 34, the converted-frame type in buildAppearance. Clipping needs
      // anchor type 0 and that type, plus either a negative top (same expression as getBounds) or
      // an available width beyond the block box bottom.
      return this.getModel().getBorderStart().getSideBorder().getAnchorType() == 0 && this.getSourceNode().getNodeType() == '\"' && (top < 0 || available > this.getModel().getBlockBox().getBottom());
   }

   boolean isHiddenOrVirtual() {
      ContentNode widget = (ContentNode)this.getModel();
      // True only for anchor type 0 together with at least one of the view's hidden, visible or
      // virtual states.
      return widget.getBorderStart().getSideBorder().getAnchorType() == 0 && (widget.getView().isHidden() || widget.getView().isVisible() || widget.getView().isVirtual());
   }
}
