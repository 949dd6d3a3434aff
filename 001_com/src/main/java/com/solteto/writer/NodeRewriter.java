/*
 * Acts on nodes as they are copied, then repairs the copied fields in finish. visit queues
 * unlocked start markers of code 83 as pending, and records copies of other result-producing codes
 * against their source. finish first rewrites each pending marker's text from its run's display
 * value, then inserts rebuilt results before each recorded copy. Markers with no ancestor of node
 * type 1 are skipped in both passes.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class NodeRewriter implements NodeCopyHandler {
   /**
    * Field whose type decides whether code 83 markers are queued, and which is passed to
    * FieldResultBuilder when rebuilding results.
    */
   private Field context;
   /**
    * Copy start marker to the start marker whose results it should receive.
    */
   private HashMap parentMap;
   /**
    * Copied code 83 start markers awaiting their text rewrite; created on first add.
    */
   private ArrayList pending;

   NodeRewriter(Field context) {
      this.context = context;
   }

   private void applyPending() throws IOException {
      if (this.hasPending()) {
         Iterator iterator = this.pending.iterator();

         while(iterator.hasNext()) {
            FieldStartMarker start = (FieldStartMarker)iterator.next();
            if (!isRootNode(start)) {
               this.processNode(start);
            }
         }
      }

   }

   /**
    * Writes the run's display value at the marker's position through a DocumentBuilder2; a marker
    * without a run is left unchanged.
    */
   private void processNode(FieldStartMarker start) throws IOException {
      FormInput run = start.getRun();
      if (run != null) {
         DocumentBuilder2 builder = new DocumentBuilder2(start.getMainDocument());
         builder.setNode(start);
         BidiTextWriter.writeText(builder, run.getDisplayValue(), false);
      }

   }

   /**
    * Each result node built from the source is inserted before target, so results keep their built
    * order.
    */
   private void transferChildren(FieldStartMarker source, FieldStartMarker target) throws IOException {
      Iterator iterator = FieldResultBuilder.buildResults(source, this.context).iterator();

      while(iterator.hasNext()) {
         TextNode result = (TextNode)iterator.next();
         target.getParentNode().insertBefore(result, target);
      }

   }

   private void addPending(AbstractNode node) {
      if (!this.hasPending()) {
         this.pending = new ArrayList();
      }

      ListUtils.add(this.pending, node);
   }

   private void applyParents() throws IOException {
      if (this.hasParents()) {
         // HashMap iteration means copies are processed in no fixed order.
         Iterator iterator = this.parentMap.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            FieldStartMarker copy = (FieldStartMarker)entry.getKey();
            if (!isRootNode(copy)) {
               this.transferChildren((FieldStartMarker)entry.getValue(), copy);
            }
         }
      }

   }

   /**
    * Chains back to the first source. Copying A to B stores B to A; copying B to C finds B mapped
    * to A and stores C to A, not C to B.
    */
   private void recordParent(AbstractNode original, AbstractNode copy) {
      Object previous = null;
      if (!this.hasParents()) {
         this.parentMap = new HashMap();
      } else {
         previous = this.parentMap.get(original);
      }

      this.parentMap.put(copy, previous == null ? original : previous);
   }

   private static boolean isRootNode(AbstractNode node) {
      return node.getAncestorByType(1) == null;
   }

   private boolean hasPending() {
      return this.pending != null;
   }

   private boolean hasParents() {
      return this.parentMap != null;
   }

   @Override
   public void finish(BookmarkRange first, BookmarkRange second) throws IOException {
      // Pending text rewrites run before results are transferred.
      this.applyPending();
      this.applyParents();
   }

   @Override
   public void visit(AbstractNode original, AbstractNode copy) {
      int nodeType = original.getNodeType();
      switch(nodeType) {
      // Only start markers (type 22) are examined. Locked ones are left untouched, and the case
      // falls through to a no-op.
      case 22:
         FieldStartMarker start = (FieldStartMarker)original;
         if (start.isLocked()) {
            return;
         }

         int fieldCode = start.getIndex3();
         switch(fieldCode) {
         case 83:
            // With a context field type of 13, code 83 copies are left as copied.
            if (this.context.getFieldType() != 13) {
               this.addPending(copy);
            }
            break;
         default:
            if (FieldResultBuilder.isFieldCodeType(start.getIndex3())) {
               this.recordParent(original, copy);
            }
         }
      // Case 22 falls through here after its inner switch; separators and other node types need no
      // action.
      case 23:
      default:
      }
   }
}
