package com.solteto.writer;

import java.util.Iterator;

public class ChildElementIterable implements Iterable {
   private NodeCollection children;

   /**
    * Composite nodes yield their type-25 children, searched deeply. Other nodes yield
    * Defaults.settings.
    */
   ChildElementIterable(AbstractNode node) {
      if (node.isComposite()) {
         this.children = ((ParentElement)node).childrenOfType(25, true);
      } else {
         this.children = Defaults.settings;
      }

   }

   @Override
   public Iterator iterator() {
      return this.children.iterator();
   }
}
