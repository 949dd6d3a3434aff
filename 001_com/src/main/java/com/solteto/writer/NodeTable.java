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

   NodeState findNodeAt(int offset)
   {
      return (NodeState)super.valueAt(offset);
   }

   void linkNode(PropertySet2 paragraphProperties, PropertySet2 characterProperties)
      throws IOException
   {
      Object itemIndex = paragraphProperties.getValue(1585);
      if (itemIndex != null)
         getOrCreateParagraph((Integer)itemIndex).mergeInto((AttributeSet2) characterProperties);
   }

   private PropertySet2 getOrCreateParagraph(int index) throws IOException
   {
      NodeState node = getNodeAt(index);
      PropertySet2 result = null;

      if (node == null)
         result = new PropertySet2();
      else
      {
         result = getOrCreateParagraph(node.getIndex());
         node.getAttributes().mergeInto((AttributeSet2) result);
      }

      return result;
   }
}
