/*
 * Story for a BoxRunWrapper that picks the container for an item. On an empty story it inserts a
 * first item from the owner's inline flag, binds it to this story and its data, and returns it.
 * Otherwise it returns the owner of the nearest content after the item, else before it, and falls
 * back to the first item.
 */
package com.solteto.writer;

class ParentBoxResolver extends StoryBase
{

   @Override
   ContainerElement createRenderer( LayoutElement item)
   {
       if(getFirstItem() == null)
       {
           onItemInserted(((BoxRunWrapper)getContainer()).getOwner().hasInlineContent());
           onItemRemoved(getFirstItem());
           getFirstItem().setDelegate(this);
           getFirstItem().onBind(getStoryData());
       }
       else
       {
           LayoutElement child = item.getDelegate().findNextContentFrom(item);
           if(child != null)
           {
               return child.getOwner();
           }
           child = item.getDelegate().findPrevContentFrom(item);
           if(child != null)
           {
               return child.getOwner();
           }
       }
       return (ContainerElement)getFirstItem();
   }

   @Override
   LayoutItem createCopy()
   {
       return new ParentBoxResolver();
   }
}
