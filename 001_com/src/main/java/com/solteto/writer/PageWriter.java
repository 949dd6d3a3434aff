/*
 * Gives each text node (type 21) in a bookmark range its own deep clone of the page element's run
 * properties. The clone is stored under key 265 and also set as the node's style. A null page
 * makes write do nothing.
 */
package com.solteto.writer;

import java.io.IOException;

class PageWriter implements DataWriter {
   private TextElement page;

   PageWriter(TextElement page) {
      this.page = page;
   }

   @Override
   public void write(BookmarkRange range) throws IOException {
      if (this.page != null) {

         for(AbstractNode node: (Iterable<AbstractNode>)range) {
            if (node.getNodeType() == 21) {
               TextNode textNode = (TextNode)node;
               // The clone is made per node, so no two nodes share a style object.
               TextStyle style = (TextStyle)this.page.getRunProps().deepClone();
               textNode.getRunProps().set(265, style);
               textNode.setStyle(style);
            }
         }
      }

   }
}
