/*
 * Base for layout containers that own a chain of sections holding cells, and drives their layout.
 * Style posts arrive through dispatch and wait in a lazily built queue until performLayout drains
 * them. Each layout pass then dispatches every element still invalid, with passes and restarts
 * capped by guardLoop. createRun and createBoxFor add a new cell for a break. resolveColumns walks
 * the sections and their cells' left floats and gives each float a signed running number, or -1
 * where numbering is off. Subclasses supply the section kind through getKind3, and hasColumns,
 * false here, gates the column paths.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class BlockContainer extends ItemChain
{
   /**
    * Holds the (object, frame) pairs posted through dispatch. It is created on the first post and
    * drained at the start of each performLayout round, so null and empty both mean nothing is
    * pending.
    */
   private FrameQueue styleMap;
   /**
    * Created lazily by getCursor and shared with other code. createRun and TextFlowWalker work on
    * copies of it rather than moving it.
    */
   private ListCursor nodeCursor;
   private DocumentLayout document;
   
   /**
    * Counts layout passes over the container's lifetime. Only performLayout increments it,
    * guardLoop checks it, and getDepth reports it.
    */
   private int passCount;

   BlockContainer(DocumentLayout regionful)
   {
      document = regionful;
   }
   
   /**
    * Throws once a counter exceeds 100000. A value of 100000 still passes; 100001 stops layout
    * instead of letting it loop forever.
    */
   private static void guardLoop(int pass)
   {
      if (pass > 100000)
      {
         throw new IllegalStateException("Infinite loop detected.");
      }
   }   
   
   private void flushStyles(boolean queuePending)
         throws 
            IOException, 
            IllegalAccessException, 
            InstantiationException, 
            InterruptedException, 
            NoSuchMethodException, 
            InvocationTargetException, 
            URISyntaxException, 
            InvalidKeyException, 
            NoSuchAlgorithmException, 
            BadPaddingException, 
            IllegalBlockSizeException, 
            NoSuchPaddingException
   {
      styleMap.drain(queuePending);
   }

   /**
    * For a kind-32 item, sets every left float's end position to -1. For a chain, recurses into
    * each of its items, starting at getFirst and advancing by getFirstChild as resolveColumns
    * does. Items of any other kind are left alone.
    */
   private static void resetLengths(LayoutItem node)
   {
      if (node.getKind() == 32)
      {
         LineBox floatBox2 = ((TableCell)node).getLeftFloats();
         while (floatBox2 != null)
         {
            floatBox2.setEndPos(-1);
            floatBox2 = floatBox2.getNext4();
         }
      }
      else if (node instanceof ItemChain)
      {
         ItemChain eco = (ItemChain)node;
         node = eco.getFirst();
         
         while (node != null)
         {
            resetLengths(node);
        
            node = node.getFirstChild(); 
         }
      }
   }
   
   private boolean hasPendingStyles()
   {
      return (styleMap != null && !styleMap.isEmpty());
   }
   
   private StoryBase firstChildBox()
   {
      return (StoryBase)getFirst();
   }
      
   private StoryBase lastChildBox()
   {
      return (StoryBase)getLast();
   }

   /**
    * The first element of this container, in item order, that still needs layout; null when all
    * are valid.
    */
   private LayoutElement nextPending()
   {
      // Scans from the front on every call, so each restart in performLayout walks the whole valid
      // prefix again.
      LayoutElement node = getFirstItem();
      while (node != null && node.isValid())
      {
         node = node.next;
      }
      return node;
   }
   
   @Override
   void onPaintChanged()
   {    
      
   }
   
   abstract int getKind3();
         
   /**
    * Adds a cell for the given break at the end of the content and returns it. An empty container
    * first gets a new section of the getKind3 type. A non-empty one reuses its last section, after
    * copying into the breaker the formatting of the item just before the cursor.
    */
   TableCell createRun(BreakField breaker)
         throws 
            IOException, 
            IllegalAccessException, 
            InstantiationException, 
            InterruptedException, 
            NoSuchMethodException, 
            InvocationTargetException, 
            URISyntaxException, 
            InvalidKeyException, 
            NoSuchAlgorithmException, 
            BadPaddingException, 
            IllegalBlockSizeException, 
            NoSuchPaddingException
   {
      TableCell node = new TableCell();
      StoryBase subSection;
      
      if (isEmpty2())
      {
         subSection = StoryBase.create(getKind3());
         onChildMoved(null, null, subSection);
         
         subSection.onChildMoved(null, null, node);
      } 
      else
      {
         // copy the last node's formatting to the break
         // and append the cell to the last section
         //
         ListCursor walker = getCursor().copyCursor();
         // Works on a copy so the shared cursor stays where it is. The item before the cursor
         // position must be a BreakField, or the casts below fail.
         walker.movePrevious();

         InlineItem mTail = (InlineItem)walker.getCurrent();
         
         BreakField fTail = (BreakField)mTail;
        
         fTail.copyTo(breaker);
         
         subSection = lastChildBox();
          
         subSection.onChildMoved(subSection.getLast(), null, node);
      }

      // The cell takes the breaker's inline content as its paint, including anything just copied
      // into the breaker from the previous item.
      node.setPaint(breaker.hasInlineContent());

      // Only containers with columns take the breaker's section and document formats.
      if (hasColumns())
      {
         subSection.setPaint(breaker.getPrimaryCount());
         
         setPaint(breaker.getSecondaryRef());
      }
      
      return node;
   }
   
   /**
    * Runs layout rounds under layout state 2, which is popped in finally even when a round throws.
    * Each round drains queued styles, then dispatches every pending element if the container is
    * invalid. With validate true, rounds repeat until dispatching queues no more styles, so the
    * result is false. With validate false, one round runs and the result reports whether styles
    * were queued during it.
    */
   boolean performLayout(boolean validate)
         throws 
            IOException, 
            IllegalAccessException, 
            InstantiationException, 
            InterruptedException, 
            NoSuchMethodException, 
            InvocationTargetException, 
            URISyntaxException, 
            InvalidKeyException, 
            NoSuchAlgorithmException, 
            BadPaddingException, 
            IllegalBlockSizeException, 
            NoSuchPaddingException
   {
      try 
      {
         getLayoutState().push(2);

         do
         {
            if (hasPendingStyles())
            {
               flushStyles(validate);
            }
      
            if (!isValid())
            {
               NodeDispatcher dispatch;
               
               ++passCount;
               
               guardLoop(passCount);
               
               // Restart counter local to this pass, guarded separately from passCount.
               int debugLoop = 0;
               
               dispatch = new NodeDispatcher();
              
               LayoutElement node = nextPending();
               while (node != null)
               {
                  // The successor is chosen only after dispatch returns, because dispatch may
                  // leave the element without a container.
                  dispatch.dispatch(node);
                  
                  // elements without a container restart from the next pending one
                  // 
                  if (!node.hasContainer())
                  {
                     debugLoop++;
                     
                     guardLoop(debugLoop);
                     
                     // Rescans from the front. Each restart counts toward the 100000 guard, so a
                     // dispatch that keeps removing containers cannot spin forever.
                     node = nextPending();
                  }
                  else
                  {
                     node = node.next;
                  }
               }
               
               // Set after every pass that ran, even one where nextPending found nothing.
               setDirty(true);
            }
         }
         while (hasPendingStyles() && validate);
         
         return hasPendingStyles();
      }
      finally
      {
         getLayoutState().pop();
      }
   }
   
   /**
    * Appends a new section holding a single cell for the given break.
    */
   protected TableCell createBoxFor(BreakField breaker)
         throws 
            IOException, 
            IllegalAccessException, 
            InstantiationException, 
            InterruptedException, 
            NoSuchMethodException, 
            InvocationTargetException, 
            URISyntaxException, 
            InvalidKeyException, 
            NoSuchAlgorithmException, 
            BadPaddingException, 
            IllegalBlockSizeException, 
            NoSuchPaddingException
   {
      // Unlike createRun, always opens a new section after the last child and copies no formatting
      // into the breaker. It also leaves section and container formats untouched even when
      // hasColumns is true.
      StoryBase subSection = StoryBase.create(getKind3());
      
      onChildMoved(getLast(), null, subSection);
      
      TableCell sdt = new TableCell();
      
      subSection.onChildMoved(null, null, sdt);
      
      sdt.setPaint(breaker.hasInlineContent());
                  
      return sdt;
   }
   
   @Override
   void dispatch(Object cast, CallFrame block)
   {       
      // Posts are only queued here; they take effect when performLayout next calls flushStyles.
      if (styleMap == null)
      {
         styleMap = new FrameQueue();
      }
      
      styleMap.push(cast, block);
   }

   boolean isSplittable()
   {      
      return false;
   }
   
   @Override
   int getKind()
   {
      return 1;
   }

   @Override
   DocumentLayout getRoot()
   {
      return document;
   }

   @Override
   BlockContainer getOwnerNode()
   {
      return this;
   }
   
   /**
    * Reports the cumulative pass count, not a position in a tree.
    */
   int getDepth()
   {
      return passCount;
   }

   boolean allowsBreak()
   {
      return true;
   }

   /**
    * While this returns false, createRun skips section and document formats and resolveColumns
    * only resets lengths.
    */
   boolean hasColumns()
   {
      return false;
   }
   
   ListCursor getCursor()
   {
      if (nodeCursor == null)
      {
         nodeCursor = new ListCursor();
      }
      
      return nodeCursor;
   }
   
   /**
    * Sets the end position of each cell float, counting per section.
    */
   void resolveColumns()
      throws 
         IOException, 
         IllegalAccessException, 
         InstantiationException, 
         InterruptedException, 
         NoSuchMethodException, 
         InvocationTargetException, 
         URISyntaxException, 
         InvalidKeyException, 
         NoSuchAlgorithmException, 
         BadPaddingException, 
         IllegalBlockSizeException, 
         NoSuchPaddingException
   {
      if (!hasColumns())
      {
         resetLengths(this);
      }
      else
      {
         // Sections are visited in order through getParentStory. currentColumn and wOld carry over
         // from one section to the next unless a restart rule below resets them.
         StoryBase section = firstChildBox();
         
         BorderedRun w;      
         BorderedRun wOld = null;
         int currentColumn = -1;
        
         while (section != null)
         {
            SectionFormat subProps = ((SectionLayout)section).getSectionFormat();

            // A spacing of zero or less turns numbering off for the section, so all its floats get
            // -1.
            if (subProps.getColumnSpacing() <= 0)
            {
               resetLengths(section);
            }
            else 
            {
               // Start mode 1 restarts the count at every section, and the first numbered section
               // always starts at its start value.
               if (currentColumn < 0 || subProps.getStartMode() == 1)
               {
                  currentColumn = subProps.getStartValue();
               }
               
               // we start at the first child
               LayoutItem next = section.getFirstChild();
               TableCell row;
               
               while (next != null)
               {
                  // Paragraphs that suppress line numbers (key 1130, bit 2 of their format) are
                  // skipped.
                  if ((next.getKind() == 32) 
                        && !(row = (TableCell)next).getStyle().isSuppressAutoHyphens())
                  {
                     LineBox FBoxNode = row.getLeftFloats();
                     
                     while (FBoxNode != null)
                     {
                        w = (BorderedRun)FBoxNode.asTextNode();
                        
                        // Start mode 0 restarts the count whenever a float belongs to a different
                        // text node than the previous float, even across items and sections.
                        if (wOld != w && (subProps.getStartMode() == 0))
                        {
                           currentColumn = subProps.getStartValue();
                        }
        
                        boolean merge = FBoxNode.endsRun() && FBoxNode.isBoxedElement();
                        
                        boolean hiddenTab = ElementTypes.isHiddenTab(FBoxNode.findLeadingNode().hasNoStyle());
                        
                        // A float shows its number only on a multiple of the spacing. With start
                        // value 1 and spacing 5, five plain floats get -1, -2, -3, -4 and 5.
                        boolean flag = currentColumn % subProps.getColumnSpacing() == 0 && !merge && !hiddenTab;
                                             
                        // The magnitude is always the count and the sign records the flag; a count
                        // of 0 yields 0 either way.
                        FBoxNode.setEndPos((flag ? 1 : -1) * currentColumn);
                        
                        // A merged float leaves the count unchanged, so the following float gets
                        // the same number.
                        if (!merge)
                        {
                           ++currentColumn;
                        }
                        
                        FBoxNode = FBoxNode.getNext4();
                        wOld = w;
                     }
                  }
                  else
                  {
                     resetLengths(next);
                  }
                  
                  next = next.getFirstChild();
               }
            }
            
            // progress the section
            section = section.getParentStory();
         }
      }
   }
}
