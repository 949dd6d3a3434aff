/*
 * Node adjuster that BookmarkResolver.resolveRef passes to RangeVisitor. adjust returns null for a
 * node to drop. Otherwise it returns the node itself, and when the flag is set it first strips
 * removable descendants of composite nodes, recursively.
 */
package com.solteto.writer;

class ReferenceFilter implements NodeAdjuster
{
   private static AbstractNode filterNode(AbstractNode node, boolean flag)
   {
      AbstractNode result;
      if (isRemovable(node))
         result = null;
      else if (flag && node.isComposite())
      {
         AbstractNode child = ((ParentElement) node).firstChild();
         while (child != null)
         {
            // The next sibling is read before a possible removal so the walk can continue past it.
            AbstractNode next = child.getNextNode();
            if (filterNode(child, flag) == null)
               child.removeFromParent();
            child = next;
         }
         result = node;
      }
      else
         result = node;
      return result;
   }

   /**
    * Non-marker nodes are never removable. For a marker, the chain of marker-type parents is
    * climbed to its top: a type-34 top is cast to GraphicFrame and is removable when not empty,
    * while any other top is cast to ShapeElement and is removable when it is not root.
    */
   private static boolean isRemovable(AbstractNode node)
   {
      boolean removable = false;
      if (NodeUtils.isMarkerType(node))
      {
         AbstractNode parent = node;
         while (parent.getParentNode() != null
               && NodeUtils.isMarkerType(parent.getParentNode()))
            parent = parent.getParentNode();
         if (parent.getNodeType() == 34)
         {
            GraphicFrame record = (GraphicFrame) parent;
            removable = !record.isEmpty();
         }
         else
            removable = !((ShapeElement) parent).isRoot();
      }
      return removable;
   }

   @Override
   public AbstractNode adjust(AbstractNode oldNode, AbstractNode newNode, boolean flag, Codec codec)
   {
      return filterNode(newNode, flag);
   }
}
