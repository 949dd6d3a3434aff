/*
 * Maps each matched field's start marker to its Field object, for FieldWalker.parentsOf.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.HashMap;

class ParentMapWalker extends FieldWalker {
   private HashMap parents = new HashMap();

   @Override
   protected void walkChildren() throws IOException {
      // Both getVisitor calls return the same cached Field.
      this.parents.put(this.getVisitor().getStart(), this.getVisitor());
   }

   HashMap getParents() {
      return this.parents;
   }
}
