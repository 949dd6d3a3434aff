/*
 * Draws a laid-out document into a FixedDocument by walking the layout tree with paired visit and
 * leave callbacks. beginPage or beginRoot must run first, because they create the canvas (a
 * PathRenderer) and bind the page to the ComponentHost. renderNode then makes a fresh
 * DocumentRenderer and fresh fill and stroke outline layers before it lays out the node with this
 * visitor. Most visit methods push a translation group, metrics or a host sink, and the matching
 * leave pops or removes it, which keeps the canvas stack balanced. Each table pushes an outline
 * layer onto layerStack, and that layer collects cell frames until the table is left.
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

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.FixedDocument;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.DrawingGroup;
import app.chart.LabelElement;
import app.chart.NodeStack;
import app.chart.Pen;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;

class RenderVisitor extends LayoutNodeVisitor {
   private static ArgbColor strokeColor;
   private static ArgbColor fillColor;
   private static ArgbColor lineColor;
   private static ArgbColor textColor;
   private static ArgbColor shadowColor;
   private PathRenderer canvas;
   private DocumentRenderer pathRenderer;
   private OutlineBuilder fillLayer;
   private OutlineBuilder strokeLayer;
   private NodeStack layerStack;
   private ConnectorPainter effects;
   private ComponentHost context;

   static {
      strokeColor = ArgbColor.BLUE;
      fillColor = ArgbColor.YELLOW;
      lineColor = ArgbColor.GRAY;
      textColor = ArgbColor.RED;
      shadowColor = ArgbColor.GREEN;
   }

   RenderVisitor() {
      this(new NoOpVisitor());
   }

   RenderVisitor(ComponentHost context) {
      this.layerStack = new NodeStack();
      this.effects = new ConnectorPainter(this);
      this.context = context;
   }

   /**
    * Builds a vertical black segment from (x, y) down to (x, y + length); for example,
    * createLine(10, 5, 20) runs from (10, 5) to (10, 25).
    */
   static AffineTransform createLine(float x, float y, float length) {
      AffineTransform line = AffineTransform.fromPoints(new Point2(x, y), new Point2(x, y + length));
      line.setPen(new Pen(ArgbColor.BLACK));
      return line;
   }

   /**
    * Adds the cell's frame rectangle with six values resolved from the cell, for indexes 1, 2, 3,
    * 0, 6 and 7 in that order, plus the style's edge kind. When withSpacing is false, each
    * resolveValue call gets null spacing, as in the call from leave(CellBorderLayout).
    */
   static void drawFrame(OutlineBuilder layer, CellLayout cell, boolean withSpacing) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      FloatRect bounds = CellBorderLayout.computeBounds(cell);
      BorderAttributes spacing = null;
      if (withSpacing) {
         spacing = LayoutFactory.buildSpacing(BorderEdge.DEFAULT);
      }

      layer.addRectWithMarks(bounds, CellBorderLayout.resolveValue(cell, 1, spacing), CellBorderLayout.resolveValue(cell, 2, spacing), CellBorderLayout.resolveValue(cell, 3, spacing), CellBorderLayout.resolveValue(cell, 0, spacing), CellBorderLayout.resolveValue(cell, 6, spacing), CellBorderLayout.resolveValue(cell, 7, spacing), cell.getStyle().getEdgeKind());
   }

   /**
    * A null cursor draws nothing. Otherwise the stroke layer is restored, given the cursor's
    * bounds and its four box values, and built straight onto the canvas, so the rectangle lands in
    * whatever group is current at call time.
    */
   private void applyShadow(NodeCursor cursor) throws IOException {
      if (cursor != null) {
         this.strokeLayer.restoreLast();
         this.strokeLayer.addRect(cursor.getBounds(), cursor.getPrimary(), cursor.getSecondary(), cursor.getTertiary(), cursor.getQuaternary());
         this.strokeLayer.buildPathWith(this.canvas);
      }

   }

   /**
    * Wraps the node in its own translation group so that everything renderNode draws is offset by
    * (x, y). The pop balances the push, and a null node adds no group at all.
    */
   private void drawNodeAt(LineLayoutNode node, float x, float y) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (node != null) {
         this.canvas.createTranslation(new Point2(x, y));
         this.renderNode(node);
         this.canvas.popNode();
      }

   }

   /**
    * Draws one line per position, all with the same top and length; an empty array draws nothing.
    */
   private void drawLines(float[] positions, float top, float length) {
      for(int index = 0; index < positions.length; ++index) {
         this.canvas.addShape((ChartElement)createLine(positions[index], top, length));
      }

   }

   /**
    * Returns the layer pushed by the innermost table being visited, where cell frames and
    * collected parts accumulate.
    */
   private OutlineBuilder currentLayer() {
      return (OutlineBuilder)this.layerStack.peek();
   }

   /**
    * For an animated line, the fill layer is restored and given the line's start bounds and its
    * four boxes. A leading line leaves that rectangle unbuilt, so it is drawn by the next
    * buildPathWith on the fill layer, which may come from a later line or from leaving a spacing
    * or box layout. A line that is not animated builds whatever the layer already holds.
    */
   private void drawGroup(LineNode line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (line.isAnimated()) {
         this.fillLayer.restoreLast();
         this.fillLayer.addRect(line.getStartBounds(), line.getLeftBox(), line.getRightBox(), line.getTopBox(), line.getBottomBox());
         if (!line.isLeading()) {
            this.fillLayer.buildPathWith(this.canvas);
         }
      } else {
         this.fillLayer.buildPathWith(this.canvas);
      }

   }

   /**
    * Only level 3 symbols take this path: the source cell's counterpart is wrapped in a new
    * CellBorderLayout and laid out with this visitor, so this visitor's callbacks run for it.
    */
   private void drawSymbol(CellBorderLayout symbol) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (symbol.getLevel() == 3) {
         CellLayout counterpart = LineOps.findCounterpart(symbol.getSource(), false);
         CellBorderLayout counterpartRef = new CellBorderLayout(counterpart, symbol.getSource());
         counterpartRef.layout(this);
      }

   }

   private void renderNode(LineLayoutNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The document's background shape, when one is set, gives the page its fill.
      ShapeContext shapeInfo = node.host.getBackgroundShape() != null ? new ShapeContext(node.host.getBackgroundShape()) : null;
      // A style is pushed only for a fully opaque background shape, and the same flag decides the
      // resetStyles after layout, which keeps pushes and resets paired.
      boolean hasStyle = shapeInfo != null && shapeInfo.isFullOpacity();
      if (hasStyle) {
         Style style = new Style();
         style.setFlags(shapeInfo.getRotation());
         this.canvas.addMetrics(style);
      }

      // A fresh renderer and fresh layers are made for each node, so nothing built for an earlier
      // node carries into this one. The visit and leave callbacks read these fields during
      // node.layout.
      this.pathRenderer = new DocumentRenderer(this.canvas, this.context);
      this.fillLayer = new OutlineBuilder(2);
      this.strokeLayer = new OutlineBuilder(3);
      LayoutElement.detachTree(node.node);
      node.layout(this);
      if (hasStyle) {
         this.canvas.resetStyles();
      }

   }

   FixedDocument beginPage(LineLayoutNode first, LineLayoutNode second, FloatSize size, int extent, DocumentSettings2 settings) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A square page counts as landscape because the test is >=.
      boolean landscape = size.getWidth() >= size.getHeight();
      float y = 0.0F;
      float x = 0.0F;
      // For an 800 by 600 page, half is 400: a first node 300 wide goes to (100, 0) and the second
      // goes to (400, 0). For a 600 by 800 page, a first node 300 high goes to (0, 100); the
      // second branch then sets y to 400 and half to 0, which places the second node at (0, 400).
      float half = Math.max(size.getWidth(), size.getHeight()) / 2.0F;
      FixedDocument document = new FixedDocument(size, extent);
      // The canvas is recreated on every call and bound to the host before any drawing, because
      // every callback draws through it.
      this.canvas = new PathRenderer(document, settings);
      this.context.bindView(document.getPageSize(), this.canvas);
      // The first node ends at the middle of the longer side, the second starts there.
      if (first != null) {
         if (landscape) {
            x = half - first.getWidth();
         } else {
            y = half - first.getHeight();
         }

         this.drawNodeAt(first, x, y);
      }

      if (second != null) {
         y = 0.0F;
         if (!landscape) {
            y = half;
            half = 0.0F;
         }

         this.drawNodeAt(second, half, y);
      }

      return document;
   }

   FixedDocument beginRoot(LineLayoutNode node, DocumentSettings2 settings) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The page size is the context's end margins converted to points, and the extent is its
      // border width. The node is drawn at the origin with no extra translation.
      FixedDocument document = new FixedDocument(Units.dimensionToPoints(node.getContext().getEndMargins()), node.getContext().getBorderWidth());
      this.canvas = new PathRenderer(document, settings);
      this.context.bindView(document.getPageSize(), this.canvas);
      this.renderNode(node);
      return document;
   }

   PathRenderer getCanvas() {
      return this.canvas;
   }

   @Override
   void visit(TableNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Each push here is undone in reverse order in leave(TableNode): the layer is built and
      // popped, the styles are reset, the translation is popped and the text run sink is removed.
      this.context.addTextRunSink(node);
      this.canvas.addMetrics(node.getFontResource());
      // Rows (BoxNode.getX/getY) and the layer's cell frames (CellBorderLayout.computeBounds) are
      // placed relative to the table's first row box, so the table's group is translated to it.
      this.canvas.createTranslation(node.getPosition());
      // Each table gets its own layer, so nested tables collect their frames separately and
      // currentLayer sees the innermost one.
      this.layerStack.push(new OutlineBuilder(0));
   }

   @Override
   void visit(TextFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderLine(node);
   }

   @Override
   void visit(IndexNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderBox(node);
   }

   @Override
   void visit(AnnotationNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderNode(node);
   }

   @Override
   void visit(GroupNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderHorizontalRule(node);
   }

   @Override
   void visit(StyleCodeNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderEndOfLine(node);
   }

   @Override
   void visit(FormFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderFormField(node);
   }

   @Override
   void visit(CheckFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderCheckBox(node);
   }

   @Override
   void visit(SimpleNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.renderText(node);
   }

   @Override
   void visit(BookmarkBoxNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Only animated bookmark boxes draw a picture; any other box adds nothing.
      if (node.isAnimated()) {
         this.pathRenderer.renderPicture(node);
      }

   }

   @Override
   void visit(BoxNode node) {
      // This callback declares no checked exceptions, so any failure is rethrown wrapped in a
      // RuntimeException.
      try {
         this.context.addBoxSink(node);
         RowBox layoutBox = (RowBox)node.node;
         // For a trailing anchor row, the row's shape is drawn and the parts of the first cell of
         // its text block's first line are collected into the current table layer. That layer's
         // nodes are then shifted up by the block's extent, converted from thousandths.
         if (layoutBox.isTrailingAnchor()) {
            DrawingGroup shape = node.getShape();
            this.canvas.addShape((ChartElement)shape);
            ArrayList parts = new ArrayList();
            TextBlock lastLine = layoutBox.getContext().owner();
            LayoutFactory.collectPartsInto(lastLine.getFirstLine().getFirstCell(), parts, false, true, this.currentLayer());
            float extent = Units.thousandthsToFloat(lastLine.getExtent());
            this.currentLayer().shiftNodes(0.0F, -extent);
         }

         // Cells (CellBorderLayout.getX/getY) are placed relative to their row.
         this.canvas.createTranslation(node.getPosition());
         this.canvas.addMetrics(node.getStyle());
         // The translation and metrics pushed here are popped and reset in leave(BoxNode). The
         // layer is restored before the row's cells add their frames.
         this.currentLayer().restoreLast();
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }
   }

   @Override
   void visit(LineNode line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.context.addLineSink(line);
      this.canvas.addMetrics(line.getFontResource());
      // Cell values are read into the canvas only when the line's model has children.
      if (!line.getModel().isChildless()) {
         CellValueReader.readInto(line.getEndBounds(), line.getFontResource(), this.canvas);
      }

      // This translation is popped first thing in leave(LineNode), so the bars and group drawn
      // there use the enclosing coordinates rather than the line's own.
      this.canvas.createTranslation(line.getPosition());
      // A label is added only when its text is non-empty after trimming, and it is anchored at the
      // line's translated origin as returned by applyOffset.
      if (line.getLabel() != null && Strings.isNotEmpty(StringUtils.trim(line.getLabel().getLabel()))) {
         LabelElement label = new LabelElement(this.canvas.applyOffset(Point2.ZERO), line.getLabel().getIndex(), line.getLabel().getLabel());
         this.canvas.addShape(label);
      }

   }

   @Override
   void visit(LineLayoutNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean hasPrevious = false;
      // When this holds, a zero translation is pushed as a separate group, and
      // leave(LineLayoutNode) sets the node's transform on it and pops it. needsSaveLayer must
      // give the same answer in visit and in leave, or the canvas stack goes out of balance.
      if (this.needsSaveLayer(node)) {
         this.canvas.createTranslation(new Point2(0, 0));
      }

      PatternFillRenderer.applyPatternFill(node, this.canvas);
      // This is true when the context has a next run. A clean cursor is applied here, before the
      // children; a dirty one is applied in leave, after them.
      hasPrevious = node.getContext().getNextRun() != null;
      if (hasPrevious) {
         NodeCursor cursor = node.getLayoutResult();
         if (cursor != null && !cursor.isDirty()) {
            this.applyShadow(cursor);
         }
      }

      if (this.needsSaveLayer(node)) {
         // The effects paint here, before the children, and paintOverlay runs after them in leave.
         this.effects.paint(node);
      }

   }

   @Override
   void visit(LayoutNode6 node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The node is attached here and detached in leave(LayoutNode6), after its group is popped.
      this.context.attach(node);
      // The group pushed here, translated to the node's position (children are laid out relative
      // to it), is popped in leave. A non-null node transform replaces that translation.
      DrawingGroup slot = this.canvas.createTranslation(node.getPosition());
      slot.setOwner(AffineTransform.fromRect(node.getBounds()));
      if (node.getTransform() != null) {
         slot.setResources(node.getTransform());
      }

   }

   @Override
   void visit(TextLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The DocumentRenderer starts the layout here and renders it in leave(TextLayout), after the
      // layout's children have been visited.
      this.pathRenderer.start(layout);
   }

   @Override
   void visit(SpacingLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.context.attachDetail(layout);
      // This group is popped in leave(SpacingLayout) only after the fill layer is built, so the
      // fill lands inside it.
      this.canvas.createTranslation(layout.getPosition()).setOwner(AffineTransform.fromRect(layout.getBounds()));
   }

   @Override
   void visit(RegionLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.canvas.createTranslation(layout.getPosition());
   }

   @Override
   void visit(BoxLayout event) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.canvas.createTranslation(event.getPosition());
   }

   @Override
   void visit(CellBorderLayout symbol) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.context.addLevelSink(symbol);
      // Metrics pushed for an expanded symbol are reset in leave under the same test, which keeps
      // them paired.
      if (symbol.isExpanded()) {
         this.canvas.addMetrics(symbol.getMetrics());
         CellValueReader.readInto(symbol.getPaddedBounds(), symbol.getMetrics(), this.canvas);
      }

      // There is always one group for the position, plus a zero translation carrying the source's
      // transform when the cell is both visible and expanded. leave pops the same number of groups
      // under the same test.
      this.canvas.createTranslation(symbol.getPosition()).setOwner(AffineTransform.fromRect(symbol.getBounds()));
      if (symbol.isVisible() && symbol.isExpanded()) {
         DrawingGroup translation = this.canvas.createTranslation(Point2.ZERO);
         translation.setResources(symbol.getSource().applyTransform(translation.getResources(), false));
      }

   }

   @Override
   void leave(TableNode node) throws IOException {
      // The layer is built before it and the translation are popped, so the table's frames land
      // inside the table's group.
      this.currentLayer().buildPathWith(this.canvas);
      this.layerStack.pop();
      this.canvas.resetStyles();
      this.canvas.popNode();
      this.context.removeTextRunSink(node);
   }

   @Override
   void leave(BoxNode node) {
      this.canvas.resetStyles();
      this.canvas.popNode();
      this.context.removeBoxSink(node);
   }

   @Override
   void leave(LineNode line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The line's translation is popped before the bars are drawn. Each bar runs down from the
      // line's top edge for the line's computed width.
      this.canvas.popNode();
      this.drawLines(line.buildPath().getBarPositions(), line.getTopEdge(), line.computeWidth());
      this.drawGroup(line);
      this.canvas.resetStyles();
      // The paragraph outline (debug pen) is recorded only when its colour is not transparent.
      if (!this.canvas.getDocument().getPrimaryColor().isEmpty()) {
         this.canvas.addRect(line.getRect(), this.canvas.getDocument().getPrimaryColor());
      }

      this.context.removeLineSink(line);
   }

   @Override
   void leave(LineLayoutNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean hasPrevious = false;
      // This is the same next-run test as in visit, but here only a dirty cursor is applied.
      hasPrevious = node.getContext().getNextRun() != null;
      if (hasPrevious) {
         NodeCursor cursor = node.getLayoutResult();
         if (cursor != null && cursor.isDirty()) {
            this.applyShadow(cursor);
         }
      }

      // The document content is exported before the overlay and the outline, so those are recorded
      // after it.
      DrawingExporter.exportDocument(node, this.canvas);
      if (this.needsSaveLayer(node)) {
         this.effects.paintOverlay(node);
      }

      // The page outline (debug pen) is recorded only when its colour is not transparent.
      if (!this.canvas.getDocument().getOuterColor().isEmpty()) {
         this.canvas.addRect(new FloatRect(node.getX(), node.getY(), node.getWidth(), node.getHeight()), this.canvas.getDocument().getOuterColor());
      }

      // This balances the zero translation pushed in visit, and the node's transform is set on
      // that group just before it is popped.
      if (this.needsSaveLayer(node)) {
         ((DrawingGroup)this.canvas.getCurrent()).setResources(node.getTransform());
         this.canvas.popNode();
      }

   }

   @Override
   void leave(LayoutNode6 node) {
      this.canvas.popNode();
      this.context.detach(node);
   }

   @Override
   void leave(TextLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.pathRenderer.render();
   }

   @Override
   void leave(SpacingLayout layout) throws IOException {
      this.fillLayer.buildPathWith(this.canvas);
      this.canvas.popNode();
      this.context.detachDetail(layout);
   }

   @Override
   void leave(RegionLayout layout) {
      this.canvas.popNode();
   }

   @Override
   void leave(BoxLayout event) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The fill layer is built before the layout's group is popped, so any pending fill lands
      // inside that group.
      this.fillLayer.buildPathWith(this.canvas);
      this.canvas.popNode();
      if (!event.getBox().isEmpty()) {
         // Draws a vertical black line at the box's left edge, from the layout's y down by the box
         // height; for left 12, y 40 and height 30, it runs from (12, 40) to (12, 70). An empty
         // box draws no line.
         AffineTransform line = AffineTransform.fromPoints(new Point2(event.getBox().getLeft(), event.getY()), new Point2(event.getBox().getLeft(), event.getY() + event.getBox().getHeight()));
         line.setPen(new Pen(ArgbColor.BLACK));
         this.canvas.addShape((ChartElement)line);
      }

   }

   @Override
   void leave(CellBorderLayout symbol) {
      try {
         // The pops run in reverse order of visit: the inner zero translation first, then the
         // position group.
         if (symbol.isVisible() && symbol.isExpanded()) {
            this.canvas.popNode();
         }

         this.canvas.popNode();
         // For cells in range only, the frame is added to the innermost table layer after both
         // groups are popped, and it is drawn when the table is left.
         if (symbol.isInRange()) {
            drawFrame(this.currentLayer(), symbol.getSource(), false);
         }

         if (symbol.isExpanded()) {
            this.canvas.resetStyles();
         }

         this.context.removeLevelSink(symbol);
         // This runs after the level sink is removed, so a level 3 counterpart is laid out outside
         // this cell's sink.
         this.drawSymbol(symbol);
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }
   }

   /**
    * True only for a node with lines while revision markup is shown (the theme state, which
    * also gates the revision bars in DrawingExporter.exportDocument).
    */
   boolean needsSaveLayer(LineLayoutNode node) {
      return node.hasLines() && this.canvas.getDocument().getThemeStyle().isEnabled();
   }
}
