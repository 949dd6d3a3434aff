/*
 * A list of CellProperties for one table row. get returns each element cast to CellProperties.
 * advance builds a new list holding a copy() of each cell, in the same order, and reports itself
 * as non-terminal.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

class CellPropertiesList extends ArrayList implements Chainable {
   public CellProperties getCell(int index) {
      return (CellProperties)super.get(index);
   }

   @Override
   public Object get(int index) {
      return this.getCell(index);
   }

   @Override
   public boolean isTerminal() {
      return false;
   }

   @Override
   public Chainable advance() throws IOException {
      CellPropertiesList copy = new CellPropertiesList();

      for(int index = 0; index < this.size(); ++index) {
         ListUtils.add(copy, this.getCell(index).copy());
      }

      return copy;
   }
}
