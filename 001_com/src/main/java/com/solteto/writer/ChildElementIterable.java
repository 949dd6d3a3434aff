package com.solteto.writer;

import java.util.Iterator;

public class ChildElementIterable implements Iterable {
   private NodeCollection children;

   /**
    * Composite nodes yield their type-25 children, searched deeply. Other nodes yield
    * NodeCollectionDefaults.settings.
    */
   ChildElementIterable(AbstractNode node) {
      if (node.isComposite()) {
         this.children = ((ParentElement)node).getChildNodes(25, true);
      } else {
         this.children = NodeCollectionDefaults.settings;
      }

   }

   @Override
   public Iterator iterator() {
      return this.children.iterator();
   }
}
