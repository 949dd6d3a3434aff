package com.solteto.writer;

/**
 * \* MERGEFORMAT: the new result takes the formatting of the old result's first text.
 */
class HandlerFactory implements DataWriterFactory {
   private Field root;

   HandlerFactory(Field root) {
      this.root = root;
   }

   /**
    * The first text node of the old result with non-empty text, or null when the result has none;
    * its formatting is copied when create is called, before the result is replaced.
    */
   private TextElement findResultText() {
      for (AbstractNode node : (Iterable<AbstractNode>) this.root.getRange(1)) {
         if (node.getNodeType() == 21 && ((TextNode) node).getText().length() > 0) {
            return (TextElement) node;
         }
      }
      return null;
   }

   @Override
   public DataWriter create() {
      return new PageWriter(this.findResultText());
   }
}
