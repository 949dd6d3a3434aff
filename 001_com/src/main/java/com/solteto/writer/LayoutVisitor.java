/*
 * Walks a layout tree and renders it into a chart element. The constructor builds a node tree from
 * the line box and a DocumentRenderer that writes into it. Most node visits open a slot for the
 * node's kind code, render the node and then pop the slot, while check boxes and pictures render
 * without a slot. Visiting a TextLayout starts the renderer, and leaving it runs the render pass
 * and stores the writer's current element as the result.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class LayoutVisitor extends LayoutNodeVisitor {
   /**
    * Writer whose slots are pushed and popped around node rendering; its current element becomes
    * the result.
    */
   private PathRenderer writer;
   /**
    * Stays null until leave(TextLayout) has run.
    */
   private ChartElement result;
   private DocumentRenderer renderer;

   public LayoutVisitor(LineBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      super();
      this.writer = LayoutFactory.buildNodeTree(box, LayoutFactory.wrapNode((LayoutElement)box));
      // The writer is built first because the renderer is constructed around it.
      this.renderer = new DocumentRenderer(this.writer, new NoOpVisitor());
   }

   /**
    * Returns null before leave(TextLayout) has run.
    */
   ChartElement getResult() {
      return this.result;
   }

   @Override
   void visit(TextFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Kind 0 means the node gets no slot. Otherwise createSlot before rendering and popNode
      // after it keep pushes and pops balanced, but an exception from renderLine skips the pop.
      int kind = LayoutFactory.getKindCode(node.node);
      if (kind != 0) {
         this.writer.createSlot(kind);
      }

      this.renderer.renderLine(node);
      if (kind != 0) {
         this.writer.popNode();
      }

   }

   @Override
   void visit(IndexNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Same slot handling as text fields, with box rendering.
      int kind = LayoutFactory.getKindCode(node.node);
      if (kind != 0) {
         this.writer.createSlot(kind);
      }

      this.renderer.renderBox(node);
      if (kind != 0) {
         this.writer.popNode();
      }

   }

   @Override
   void visit(AnnotationNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Same slot handling, with annotation rendering.
      int kind = LayoutFactory.getKindCode(node.node);
      if (kind != 0) {
         this.writer.createSlot(kind);
      }

      this.renderer.renderNode(node);
      if (kind != 0) {
         this.writer.popNode();
      }

   }

   @Override
   void visit(StyleCodeNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Same slot handling, with end-of-line rendering.
      int kind = LayoutFactory.getKindCode(node.node);
      if (kind != 0) {
         this.writer.createSlot(kind);
      }

      this.renderer.renderEndOfLine(node);
      if (kind != 0) {
         this.writer.popNode();
      }

   }

   @Override
   void visit(CheckFieldNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Check boxes are rendered without opening a slot, whatever their kind.
      this.renderer.renderCheckBox(node);
   }

   @Override
   void visit(SimpleNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Same slot handling, with plain text rendering.
      int kind = LayoutFactory.getKindCode(node.node);
      if (kind != 0) {
         this.writer.createSlot(kind);
      }

      this.renderer.renderText(node);
      if (kind != 0) {
         this.writer.popNode();
      }

   }

   @Override
   void visit(BookmarkBoxNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Pictures are rendered without opening a slot.
      this.renderer.renderPicture(node);
   }

   @Override
   void visit(TextLayout block) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // start must run before the nested node visits are rendered.
      this.renderer.start(block);
   }

   @Override
   void leave(TextLayout block) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // render completes first, so the captured element reflects the finished pass.
      this.renderer.render();
      this.result = this.writer.getCurrent();
   }
}
