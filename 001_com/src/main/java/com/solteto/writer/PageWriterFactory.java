/*
 * Builds PageWriters whose style source comes from the field's range 0. The source is the first
 * text node with non-empty text, or the field separator when no text node has text.
 */
package com.solteto.writer;

import app.chart.Strings;

import java.util.Iterator;

class PageWriterFactory implements DataWriterFactory {
   private Field root;

   PageWriterFactory(Field root) {
      this.root = root;
   }

   // first text node with non-empty text, else the field separator
   public TextElement findFirstPage() {
      Object result;
      label24: {
         Iterator<AbstractNode> iterator = ((Iterable<AbstractNode>)this.root.getRange(0)).iterator();

         while(true) {
            if (iterator.hasNext()) {
               AbstractNode node = iterator.next();
               if (node.getNodeType() != 21) {
                  continue;
               }

               TextNode textNode = (TextNode)node;
               if (Strings.isEmpty(textNode.getText())) {
                  continue;
               }

               result = textNode;
               break label24;
            }

            // Reached only when the iterator runs out without finding a text node with text.
            result = this.root.getSeparator();
            break;
         }
      }

      return (TextElement)result;
   }

   @Override
   public DataWriter create() {
      // Every call repeats the search, so changes to the field's nodes between calls change the
      // style source.
      return new PageWriter(this.findFirstPage());
   }
}
