/*
 * Keeps NodeState values keyed by node id and builds merged properties by walking each node's
 * chain of base nodes. linkNode takes the base index stored under key 1585 and merges the whole
 * chain into the given character properties.
 */
package com.solteto.writer;

import app.chart.IndexMap;
import java.io.IOException;

class NodeTable extends IndexMap
{
   void attach(NodeState value)
   {
      this.put(value.getNodeId(), value);
      value.setParent(this);
   }

   NodeState getNodeAt(int index)
   {
      return (NodeState)super.get(index);
   }

   int getCount()
   {
      return size();
   }

   /**
    * Looks up by position in the map rather than by key.
    */
   NodeState findNodeAt(int offset)
   {
      return (NodeState)super.valueAt(offset);
   }

   void linkNode(ParagraphProperties paragraphProperties, ParagraphProperties characterProperties)
      throws IOException
   {
      Object itemIndex = paragraphProperties.getValue(1585);
      if (itemIndex != null)
         getOrCreateParagraph((Integer)itemIndex).mergeInto((AttributeSet2) characterProperties);
   }

   /**
    * Recurses to the base node first, so the root's attributes land in result before nearer nodes
    * overwrite them; an index with no node ends the chain with empty properties.
    */
   private ParagraphProperties getOrCreateParagraph(int index) throws IOException
   {
      NodeState node = getNodeAt(index);
      ParagraphProperties result = null;

      if (node == null)
         result = new ParagraphProperties();
      else
      {
         result = getOrCreateParagraph(node.getIndex());
         node.getAttributes().mergeInto((AttributeSet2) result);
      }

      return result;
   }
}
