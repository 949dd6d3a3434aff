package com.solteto.writer;

class ParentBoxResolver extends StoryBase
{

   @Override
   LayoutOwner createRenderer( LayoutElement item)
   {
       // The container must be a BoxRunWrapper. The first item is created from its owner and bound
       // to this story.
       if(getFirstItem() == null)
       {
           onItemInserted(((BoxRunWrapper)getContainer()).getOwner().hasInlineContent());
           onItemRemoved(getFirstItem());
           getFirstItem().setStory(this);
           getFirstItem().onBind(getStoryData());
       }
       else
       {
           // Prefers the next node's owner, then the previous node's, and falls back to the first
           // item.
           LayoutElement child = item.getContainer().findNextNode(item);
           if(child != null)
           {
               return child.getOwner();
           }
           child = item.getContainer().findPreviousNode(item);
           if(child != null)
           {
               return child.getOwner();
           }
       }
       return (LayoutOwner)getFirstItem();
   }
}
