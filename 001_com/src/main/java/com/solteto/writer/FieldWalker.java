/*
 * Pairs field start, separator and end markers as nodes are visited and hands each complete field
 * to a subclass's walkChildren. Editable start and separator markers are pushed on a stack. An
 * editable end marker pops the separator and the start above it, checks that they belong together
 * and that the field code is wanted, then exposes that triple while walkChildren runs. The triple
 * and the cached Field are cleared afterwards, so getVisitor and getNodeType only make sense
 * inside walkChildren.
 */
package com.solteto.writer;

import app.chart.ArrayUtils;
import app.chart.NodeStack;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class FieldWalker extends DrawingVisitor {
   /**
    * Open start and separator markers, innermost on top; anything still here while a field is
    * handled belongs to an enclosing field.
    */
   private NodeStack stack;
   private FieldStartMarker currentNode;
   private FieldSeparatorMarker currentParent;
   private FieldEndMarker context;
   /**
    * Field codes to accept; null or empty sets matchAll so every code passes the filter in
    * matches.
    */
   private int[] nodeTypes;
   private boolean matchAll;
   /**
    * Field for the current triple, built lazily by getVisitor and reset after each field so every
    * field gets its own instance.
    */
   private Field visitor;

   protected FieldWalker() {
      this((int[])null);
   }

   protected FieldWalker(int[] nodeTypes) {
      this.stack = new NodeStack();
      this.nodeTypes = nodeTypes;
      this.matchAll = nodeTypes == null || nodeTypes.length == 0;
   }

   /**
    * Pops only when the top has the given type and leaves any other top in place; returns null on
    * an empty stack or a type mismatch.
    */
   private AbstractNode popIfType(int type) {
      if (this.stack.size() > 0) {
         AbstractNode top = (AbstractNode)this.stack.peek();
         if (top != null && top.getNodeType() == type) {
            return (AbstractNode)this.stack.pop();
         }
      }

      return null;
   }

   /**
    * Runs a ParentMapWalker over node, mapping each matched start marker to the Field built for
    * it.
    */
   static HashMap parentsOf(AbstractNode node) {
      ParentMapWalker walker = new ParentMapWalker();
      walker.walkNode(node);
      return walker.getParents();
   }

   /**
    * Start must share the attribute with end and, if a separator exists, with it too; the code
    * filter is checked against start.getIndex3().
    */
   private boolean matches(FieldStartMarker start, FieldSeparatorMarker separator, FieldEndMarker end) {
      return NodeUtils.hasSameAttribute(start, end)
         && (separator == null || NodeUtils.hasSameAttribute(start, separator))
         && (this.matchAll || ArrayUtils.indexOf(this.nodeTypes, start.getIndex3(), 0, this.nodeTypes.length) != -1);
   }

   @Override
   public int visit(FieldEndMarker end) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (end.isEditable(this)) {
         // The separator is popped first because it was pushed after its start. For start A,
         // separator S, then the end: S is popped, then A. A field with no separator has its start
         // on top, so separator is null.
         FieldSeparatorMarker separator = (FieldSeparatorMarker)this.popIfType(23);
         FieldStartMarker start = (FieldStartMarker)this.popIfType(22);
         // A popped pair that fails matches is dropped, not pushed back.
         if (start != null && this.matches(start, separator, end)) {
            this.currentNode = start;
            this.currentParent = separator;
            this.context = end;
            this.walkChildren();
            this.currentNode = null;
            this.currentParent = null;
            this.context = null;
            // Clearing the cached Field makes the next field build a fresh one from its own
            // markers.
            this.visitor = null;
         }
      }

      return 0;
   }

   @Override
   public int visit(FieldSeparatorMarker separator) {
      if (separator.isEditable(this)) {
         this.stack.push(separator);
      }

      return 0;
   }

   @Override
   public int visit(FieldStartMarker start) {
      if (start.isEditable(this)) {
         this.stack.push(start);
      }

      return 0;
   }

   protected abstract void walkChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   /**
    * The walker is passed as both owner and receiver, so every node the runner reaches goes to
    * walkNode here.
    */
   void walkTree(BookmarkRange range) throws IOException {
      WalkRunner runner = new WalkRunner(this, range, this);
      runner.isStarted();
   }

   void walkAll(ArrayList nodes) {
      Iterator iterator = nodes.iterator();

      while(iterator.hasNext()) {
         AbstractNode node = (AbstractNode)iterator.next();
         this.walkNode(node);
      }

   }

   /**
    * Checked exceptions from accept, including those thrown by walkChildren, are rethrown wrapped
    * in RuntimeException.
    */
   void walkNode(AbstractNode node) {
      try {
         node.accept(this);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Built on the first call per field from the current triple and reused by later calls in the
    * same walkChildren.
    */
   protected Field getVisitor() throws IOException {
      if (this.visitor == null) {
         this.visitor = VisitorFactory.runVisitor(this.currentNode, this.currentParent, this.context);
      }

      return this.visitor;
   }

   /**
    * Field code of the current start marker; currentNode is null outside walkChildren.
    */
   protected int getNodeType() {
      return this.currentNode.getIndex3();
   }

   @Override
   boolean isActive() {
      return false;
   }

   /**
    * True while an enclosing field is still open, as when an inner field ends inside an outer one.
    */
   protected boolean hasStacked() {
      return this.stack.size() > 0;
   }
}
