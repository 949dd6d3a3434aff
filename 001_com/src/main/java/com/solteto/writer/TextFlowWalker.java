/*
 * Tracks the span of inline items touched by inserts and removals on a container, then lays that
 * span out again. insertNode and removeNode edit the item list through a private copy of the
 * container's cursor and widen the start and end anchors, with m_depth counting updates since the
 * last reset. layout flags the items in the span, detaches marked ones, and finds where the next
 * run begins. It then hands the span to a NodeNavigator, selecting backward to the start anchor
 * before walking forward from the end anchor's row. reset clears the anchors once layout has used
 * them.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArgbColor;
import app.chart.NodeStack;

class TextFlowWalker
{
   private BlockContainer m_regionful;
   /**
    * Each method here moves this cursor freely, so its position between calls is only what the
    * last method left.
    */
   private ListCursor m_walker;
   /**
    * Number of range updates since the last reset. Zero means the next update replaces the anchors
    * instead of widening them; an insert of a paired item adds two.
    */
   private int m_depth;
   /**
    * While the span is widened, null leaves the start unbounded; fetchNextRun replaces null with
    * the first item.
    */
   private InlineItem m_startNode;
   /**
    * syncCursor with seek true reads a null end as the last item.
    */
   private InlineItem m_endNode;
   
   TextFlowWalker(BlockContainer owner)
   {
      m_regionful = owner;
      m_walker = m_regionful.getCursor().copyCursor();
   }
   
   /**
    * Puts the cursor on the given item, or on the last item (seek true) or first item (seek false)
    * when it is null. Returns the item now under the cursor.
    */
   private InlineItem syncCursor(InlineItem node, boolean seek)
   {
      if (node == null)
      {
         if (seek)
         {
            m_walker.moveLast();
         }
         else
         {
            m_walker.moveFirst();
         }
      }
      else
      {
         m_walker.moveTo(node);
      }
      
      return (node == null ? (InlineItem)m_walker.getCurrent() : node);
   }
   
   /**
    * Unmarks the break and gives it an interned format derived from its current one, with bold and
    * italic cleared.
    */
   private static void resetStyle(BreakField node) 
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
      node.setMarked(false);
      
      TextFormat utf = TextFormat.copyOf(node.getContext());
      
      utf.setBold(false);
      
      utf.setItalic(false);
      
      node.setContext(TextFormat.intern(utf));
   }
   
   /**
    * Resets a break's style only when it is marked, its format is underlined and its inline
    * content is not auto-space-DE. It then also needs its own content, or that of the following
    * break, to be centered. The following break is nextNode when given. Otherwise it is the first
    * later note-type item whose content is not both auto-space-DE and underlined; items that are
    * both are skipped.
    */
   private static void propagateStyle(BreakField fieldCat, BreakField nextNode)    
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
      if (fieldCat == null)
      {
         return;
      }
      
      if (!fieldCat.isMarked())
      {
         return;
      }
      
      if (!fieldCat.getContext().isUnderline())
      {
         return;
      }
      
      if (fieldCat.hasInlineContent().isAutoSpaceDE())
      {
         return;
      }
      
      if (fieldCat.hasInlineContent().isCentered())
      {
         resetStyle(fieldCat);
      }
      else
      {
         BreakField fieldCatEx = nextNode;
         
         if (fieldCatEx == null)
         {
            // Searches on a copy so the owner's shared cursor stays put; any note-type item found
            // is cast to BreakField.
            ListCursor walker = fieldCat.getOwnerNode().getCursor().copyCursor();
            walker.moveTo(fieldCat);
            while (walker.moveNext())
            {
               InlineItem node = (InlineItem)walker.getCurrent();
               if (ElementTypes.isNoteType(node.hasNoStyle()))
               {
                  fieldCatEx = (BreakField)node;
                  
                  if (!(fieldCatEx.hasInlineContent().isAutoSpaceDE() && fieldCatEx.getContext().isUnderline()))
                  {
                     break;
                  }
                  else
                  {
                     fieldCatEx = null;
                  }
               }
            }
         }

         // When no qualifying item follows, the break keeps its style.
         if (fieldCatEx != null)
         {
            if (fieldCatEx.hasInlineContent().isCentered())
            {
               resetStyle(fieldCat);
            }
         }
      }
   }
   
   /**
    * Finds where layout resumes after the span and returns it through the two one-slot arrays: the
    * first item at or after the end anchor that has a parent node, with its row box. If the list
    * runs out first, insertTerminator may add a closing break, a fresh run is built, and the start
    * slot is null.
    */
   private void fetchNextRun(InlineItem[] nextRunStartNode, TableCell[] nextRunBox)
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
      if (m_startNode == null)
      {
         m_walker.moveFirst();
         m_startNode = (InlineItem)m_walker.getCurrent();
      }
      
      m_endNode = syncCursor(m_endNode, true);
      
      // Moves the end anchor forward with the cursor, so afterwards m_endNode is the first
      // parented item or the last item.
      while (!m_endNode.hasParentNode() && !m_walker.isAtLast())
      {
         m_walker.moveNext();
         m_endNode = (InlineItem)m_walker.getCurrent();
      }
      
      nextRunStartNode[0] = m_endNode;
      
      if (nextRunStartNode[0].hasParentNode())
      {
         nextRunBox[0] = nextRunStartNode[0].getRowNode();
         
         // Leaves the cursor on the item before the resume point, which is where layout's backward
         // walk begins.
         if (!m_walker.isAtFirst())
         {
            m_walker.movePrevious();
         }
      }
      else
      {
         if (m_walker.isAtLast())
         {
            insertTerminator();
            // When insertTerminator adds a break, its insertNode call reaches updateRange with
            // refNode equal to m_endNode, so the anchor has already moved onto the new break here.
            nextRunBox[0] = buildLayout((BreakField)m_endNode);
            nextRunStartNode[0] = null;
         }
         else
         {
            nextRunStartNode[0] = (InlineItem)m_walker.peekNext();
            nextRunBox[0] = nextRunStartNode[0].getRowNode();
            
            if (nextRunBox[0] == null)
            {
               ListCursor next = m_walker.copyCursor();
               while (next.moveNext())
               {
                  InlineItem later = (InlineItem)next.getCurrent();
                  
                  if (later.hasParentNode())
                  {
                     nextRunBox[0] = later.getRowNode();
                     break;
                  }
               }
            }
         }
      }
   }
   
   static void discard(Object ...x)
   {
      
   }
   
   /**
    * Detaches each marked item that has a parent node, starting at the start anchor; a null start
    * puts the cursor on the last item. It keeps going past the end anchor until an unmarked item
    * has been passed, so marked items right after the end go too. The last item in the list is
    * never examined, since isAtLast is tested before each step.
    */
   private void finalizePending()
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
      // move the cursor to the start node
      //
      syncCursor(m_startNode, true);
      
      for (boolean shouldStop = false; !m_walker.isAtLast(); )
      {
         InlineItem current = (InlineItem)m_walker.getCurrent();
         shouldStop = (shouldStop || (current == m_endNode));
         
         boolean curMarked = current.isMarked();
         
         if (current.hasParentNode() && current.isMarked())
         {
            current.detach();
         }
         
         m_walker.moveNext();
         
         if (shouldStop && !curMarked)
         {
            break;
         }
      }
   }
   
   /**
    * Acts only on break-type items. The break's formatting goes to the item just before it, which
    * must be a BreakField; a break at the front copies nothing.
    */
   private void attachToNext(BreakField breaker)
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
      if (!ElementTypes.isBreakType(breaker.hasNoStyle()))
      {
         return;
      }
      
      m_walker.moveTo(breaker);
      
      // copy the break's formatting to the previous node
      // 
      if (m_walker.movePrevious())
      {
         breaker.copyTo((BreakField)m_walker.getCurrent());
      }  
   }
   
   /**
    * Marks an item of either listed code when its span count is positive. It only ever sets the
    * mark and never clears one set by assignFlags.
    */
   private static void markSpecialNode(InlineItem node)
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
      switch (node.hasNoStyle())
      {
         case 21788:
         case 21779:
            if (node.getSpanCount() > 0) 
            {
               node.setMarked(true);
            }
           break;
      } 
   }
      
   static void ignore(Object ...x)
   {
   }
   
   /**
    * True when x comes before y in the list of x's owner; y is expected to share that owner.
    */
   static boolean compareOrder(InlineItem x, InlineItem y)
   {
      return x.getOwnerNode().getCursor().isBefore(x, y);
   }
      
   private TableCell buildLayout(BreakField breaker)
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
      return m_regionful.createRun(breaker);
   }

   /**
    * Sets the mark and placeholder flags of each item from the start anchor through the end
    * anchor, or to the end of the list. Each item is first fed to the FlagTracker, so the
    * tracker's answers include it. Marked items are what finalizePending detaches afterwards.
    */
   private void assignFlags()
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
      FlagTracker flags = new FlagTracker();
      BreakField lastBreak = null;
      
      syncCursor(m_startNode, true);
      
      // While formatting marks are shown, nodes with the hidden bit (key 130, read as
      // isUnderline) are always kept.
      boolean noLegacy         = m_regionful.getRoot().getOptions().isShowMarks();
      
      StyleResolver resolver  = m_regionful.getRoot().getOptions().getThemeStyle();
      
      // Small caps counts only under a compact theme style and double strike only under a
      // non-compact one. With the theme style disabled, neither counts.
      boolean smcp             = resolver.isEnabled() && resolver.isCompact();
      boolean dui              = resolver.isEnabled() && !resolver.isCompact();
      
      // build our marked up list by 
      // setting mark/sticky on our entries
      //
      while (!m_walker.isOffEnd())
      {
         InlineItem nextNode = (InlineItem)m_walker.getCurrent();
         
         boolean stickyPaint   = (nextNode.getContext().isDoubleStrike() && dui) 
                                    || (nextNode.getContext().isSmallCaps() && smcp);
         
         boolean keepUnderline = noLegacy && nextNode.getContext().isUnderline();
         
         // forceKeep turns the mark on for listing, text-field and cell items. It sets the
         // placeholder flag for page-number items, other sized items, and other items the tracker
         // does not match.
         boolean forceKeep = stickyPaint || keepUnderline;
         
         // Read before the cursor moves. The loop stops only after processing the end anchor, so
         // that item is included.
         boolean atEnd = (m_walker.getCurrent() == m_endNode);
         
         flags.update(nextNode);
         
         if (nextNode instanceof SizedNode)
         {
            if ((nextNode instanceof ListingNode) || (nextNode instanceof PageNumberSpan))
            {
               boolean layoutFlag = flags.canMatchBefore() || forceKeep;
               
               if (nextNode instanceof ListingNode)
               {
                  nextNode.setMarked(layoutFlag);
               }
               else
               {
                  nextNode.setPlaceholder(layoutFlag);
               }
            }
            else if (nextNode instanceof TextFieldSpan)
            {
               nextNode.setMarked(forceKeep || flags.canMatchAll());
            }
            else if (nextNode instanceof TreeNode)
            {               
               // An item with base offset 2 takes the tracker's answer; any other copies the mark
               // of the item returned by syncTable.
               boolean stickyFalse   = nextNode.getBaseOffset() == 2 ? flags.canMatchBefore() : ((TreeNode)nextNode).syncTable().isMarked();
 
               // mark or sticky     
               //
               nextNode.setMarked(stickyFalse);
               
               boolean doPaint = stickyPaint 
                     || nextNode.getBaseOffset() == 1 
                     || !FlagTracker.isAllowed((TreeNode)nextNode);
               
               nextNode.setPlaceholder(doPaint);
            }
            else
            {
               // Other sized items are always unmarked. forceKeep only adds a placeholder here and
               // never clears one already set.
               nextNode.setMarked(false);
               
               if (forceKeep)
               {
                  nextNode.setPlaceholder(true);
               }
            }
         }
         else if (ElementTypes.isCellType(nextNode.hasNoStyle()))
         {
            // A 25604 node whose shape is hidden (958, fHidden) is marked whatever the tracker says.
            boolean forceCell = 
               ((nextNode.hasNoStyle() == 25604) && (((ContentNode)nextNode).getView().isLocked()));
            
            // markSpecialNode may still turn this mark on, never off.
            nextNode.setMarked(forceCell || forceKeep || flags.canMatchBefore());
            
            markSpecialNode(nextNode);
         }
         else 
         {
            boolean canMatch = flags.canMatchBefore();
                       
            if (nextNode.hasNoStyle() == 21537)
            {
               // The previous break is handled now that the break after it is known. The last
               // break of the span is handled after the loop with a forward search.
               propagateStyle(lastBreak, (BreakField)nextNode);
               
               lastBreak = (BreakField)nextNode;
               
               if (!canMatch && (forceKeep))
               {
                  // outside an inline context the break matches when the next node
                  // has the same span count, or else by the nearest unmarked previous node
                  //
                  if (!isInlineContext())
                  {
                     // isInlineContext returns true at the last item, so peekNext here always has
                     // a following item. An equal span count matches the break; otherwise the
                     // nearest unmarked earlier item decides, and canMatch stays true when every
                     // earlier item is marked.
                     boolean isLastNodeOfInlineParent = 
                           ((InlineItem)m_walker.peekNext()).getSpanCount() == nextNode.getSpanCount();
                     
                     if (!isLastNodeOfInlineParent)
                     {
                        ListCursor next = m_walker.copyCursor();
                        
                        canMatch = true;
                        
                        while (next.movePrevious())
                        {
                           InlineItem previous = (InlineItem)next.getCurrent();
                           if (!previous.isMarked())
                           {
                              canMatch = ElementTypes.isNoteType(previous.hasNoStyle());
                              break;
                           }
                        }
                     }
                     else
                     {
                        canMatch = true;
                     }
                  }
                  
                  // Set whenever the tracker does not match and forceKeep holds, whichever way the
                  // search above decides.
                  nextNode.setPlaceholder(true);
               }
            }
                        
            nextNode.setMarked(canMatch);
            
            if (!canMatch && forceKeep)
            {
               nextNode.setPlaceholder(true);
            }
         }
         
         if (atEnd)
         {
            break;
         }
         
         m_walker.moveNext();
      }
      
      // A null next break makes propagateStyle search forward through the owner's cursor for the
      // last break of the span.
      propagateStyle(lastBreak, null);
   }
      
   /**
    * Adjusts the anchors after the given item has left the list, using where the cursor rests
    * after removeCurrent. An emptied list clears both anchors and the depth without counting an
    * update; otherwise the span is widened over the gap and m_depth grows by one.
    */
   private void updateAnchors(InlineItem removed)
   {
      if (m_walker.isEmpty())
      {
         m_startNode = m_endNode = null;
         
         m_depth = 0;
      }
      else 
      {
         if (m_walker.isBeforeStart())
         {
            // With the cursor before the start, the span runs to the last item.
            m_endNode = null;
            
            if (m_startNode == removed || (m_depth == 0 && m_walker.moveLast()))
            {
               m_startNode = (InlineItem)m_walker.getCurrent();
            }
         }
         else
         {  
            InlineItem current = (InlineItem)m_walker.getCurrent();
            
            // The item at the removal point becomes the end when this is the first update, when
            // the end itself was removed, or when that item lies after the current end.
            if (m_depth == 0 || m_endNode == removed || (m_endNode != null && compareOrder(m_endNode, current)))
            {
               m_endNode = current;
            }
            
            if (m_startNode == null && m_depth != 0)
            {
               // no start anchor to move
               //
            }
            else if (m_walker.isAtFirst())
            {
               // A removal at the front leaves the start unbounded.
               m_startNode = null;
            }
            else if (m_depth == 0 || m_startNode == removed || compareOrder(current, m_startNode))
            {
               // The start moves to the item before the gap, so the removed item's predecessor is
               // laid out again.
               m_walker.movePrevious();
               
               m_startNode = (InlineItem)m_walker.getCurrent();
            }
         }

         ++m_depth;
      }
   }
   
   /**
    * On the first update it replaces the anchors; afterwards it only widens them. A null bound
    * becomes or stays unbounded, and a given bound moves outward only if it lies outside the
    * current one.
    */
   private void setRange(InlineItem begin, InlineItem end)
   {
      if (m_depth == 0)
      {
         m_startNode = begin;
         m_endNode   = end;
      }
      else
      {
         if (begin == null)
         {
            m_startNode = null;
         }
         else if (m_startNode != null && compareOrder(begin, m_startNode))
         {
            m_startNode = begin;
         }
         
         if (end == null)
         {
            m_endNode = null;
         }
         else if (m_endNode != null && compareOrder(m_endNode, end))
         {
            m_endNode = end;
         }
      }

      ++m_depth;
   }
   
   // links each node between an opening and its closing node
   // to the innermost node still open before it
   //
   private void relinkSiblings(InlineItem newNode)
   {
      InlineItem my = parentOrNull(newNode);
      
      // Only opening (base offset 2) or closing (base offset 3) items whose linked partner is set
      // and whose node count is positive are relinked. Other items leave the anchors unchanged.
      if ((my == null) || (newNode.getBaseOffset() != 2 && newNode.getBaseOffset() != 3))
      {
         return;
      }
      
      InlineItem firstNew; 
      InlineItem lastNew;
   
      // firstNew ends up as the opening and lastNew as the closing of the pair, whichever of the
      // two was inserted.
      if (newNode.getBaseOffset() == 3)
      {
         lastNew = newNode;
      }
      else
      {
         lastNew   = newNode.getLinkedNode();
      }
      
      firstNew = newNode;
      
      if (newNode.getBaseOffset() != 2)
      {
         firstNew = newNode.getLinkedNode();
      }
      
      InlineItem nextNode; 
      InlineItem prevNode;
      
      // close records closing items met in the range. open maps each opening still waiting for its
      // closing to its partner, and the stack keeps openings in nesting order so stale ones can be
      // popped.
      HashMap<InlineItem, InlineItem> close = new HashMap<InlineItem, InlineItem>();
      HashMap<InlineItem, InlineItem> open  = new HashMap<InlineItem, InlineItem>();
      
      NodeStack attachStack = new NodeStack();
      
      m_walker.moveTo(firstNew);
      
      while (m_walker.moveNext())
      {
         prevNode = null;
         
         nextNode = (InlineItem)m_walker.getCurrent();
         
         InlineItem parent = parentOrNull(nextNode);
         
         if (3 == nextNode.getBaseOffset())
         {
            close.put(nextNode, null);
            
            // A closing item takes its partner out of open, ending that partner's scope before the
            // search below.
            if ((parent != null) && open.containsKey(parent))
            {
               open.remove(parent);
            }
         }

         // find the innermost node that is still open
         //
         if (open.size() > 0)
         {  
            // Pops openings whose scope has ended until an open one is on top; that one is the
            // innermost still open.
            for (;attachStack.count() > 0; attachStack.pop())
            {
               InlineItem top = (InlineItem)attachStack.peek();
               
               if (open.containsKey(top))
               {
                  prevNode = top;
                  break;
               }
            }
         }
         
         if (nextNode == lastNew)
         {
            if (prevNode == null)
            {
               // With nothing open, the closing links to the sibling before the opening, skipping
               // siblings whose partner closed inside the range.
               prevNode = firstNew.getPreviousSibling();
               
               // skip nodes whose linked node was closed in this range
               while (prevNode != null && close.containsKey(prevNode.getLinkedNode()))
               {
                  prevNode = prevNode.getPreviousSibling();
               }
            }
            
            nextNode.setLinkedBox(prevNode);
            break;
         }
          
         if (prevNode == null)
         {
            prevNode = firstNew;
         }
         
         // Example: for A x B y B' z A' with A just inserted and every item partnered with a
         // positive count, x, B, B' and z link to A. y links to B, and A' links to the nearest
         // qualifying sibling before A.
         nextNode.setLinkedBox(prevNode);

         // remember opening nodes
         if ((parent != null) && (2 == nextNode.getBaseOffset()))
         {
            attachStack.push(nextNode);
            
            open.put(nextNode, parent);
         }
        }
        
        // Widens the span over the whole pair. updateRange has already made the depth non-zero, so
        // this widens rather than replaces.
        setRange(firstNew, lastNew);
   }
   
   /**
    * The first update makes the new item both anchors. Later, an insert without a reference item
    * moves the start onto it, and an insert at the end anchor moves the end onto it. Otherwise an
    * anchor moves only if the new item lies outside the span.
    */
   private void updateRange(InlineItem refNode, InlineItem newNode)
   {
      if (m_depth == 0)
      {
         m_endNode = newNode;
         m_startNode = newNode;
      }
      else
      {
         if (refNode == null)
         {
            m_startNode = newNode;
            
            if (m_depth == 0)
            {
               m_endNode = newNode;
            }
         }
         else 
         {
            if (refNode == m_endNode)
            {
               m_endNode = newNode;
            }
            else
            {
               if (m_endNode != null && compareOrder(m_endNode, newNode))
               {
                  m_endNode = newNode;
               }

               if (m_startNode != null && compareOrder(newNode, m_startNode))
               {
                  m_startNode = newNode;
               }
            }  
         }
      }
      
      ++m_depth;
   }
   
   /**
    * True at the last item. Otherwise only owners of kind 2, 3 or 4 can be inline, and only when
    * the next item is a SpanComment or PageNumberSpan.
    */
   private boolean isInlineContext()
   {
      boolean inline = true;
         
      if ((!m_walker.isAtLast()))
      {
         switch (m_regionful.getKind3())
         {
            case 4:
            case 3:
            case 2:
               InlineItem nextNode = (InlineItem)m_walker.peekNext();
               
               inline = nextNode instanceof SpanComment || nextNode instanceof PageNumberSpan;
              break;
            default:
               inline = false;
              break;
         } 
      }
      
      return inline;
   }
   
   /**
    * Returns the linked item only when the item also has a positive node count, so a linked item
    * with no nodes counts as having no parent.
    */
   private static InlineItem parentOrNull(InlineItem node)
   {
      InlineItem my = null;
      
      if ((node.getLinkedNode() != null) && node.getNodeCount() > 0)
      {
         my = node.getLinkedNode();
      }
      
      return my;
   }
   
   /**
    * Adds nothing unless the cursor is on the last item and that item is not already of code
    * 21639. A section-type last item in an owner of one of the listed kinds is also left as is.
    * Otherwise it builds a break of that code with interned formats derived from the root defaults
    * and inserts it through insertNode, which also updates the anchors.
    */
   private void insertTerminator()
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
      if (m_walker.isAtLast())
      {
         InlineItem mTail = (InlineItem)m_walker.getCurrent();
         
         if (21639 != mTail.hasNoStyle())
         {
            if (ElementTypes.isSectionType(mTail.hasNoStyle()))
            {
               switch (m_regionful.getKind3())
               {
                  case 2:
                  case 3:
                  case 4:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                     return;
                  default:
                     break;
               }
            }
            
            // append a closing node with default formatting
            //
            BreakField eop = new BreakField(21639, null);
            eop.setLevel(0);
            
            DocumentLayout root = m_regionful.getRoot();

            TextFormat utf = new TextFormat(root.getDefaults());
            utf.setFontName("Times New Roman");
            utf.setColor(ArgbColor.TRANSPARENT);
            utf.setFontSize(0);
            
            eop.setContext(TextFormat.intern(utf));
            
            LayoutParagraphFormat aut = new LayoutParagraphFormat(root.getDefaults());
            aut.setFrameWidth(2);
            aut.setSpaceAfter(1);
            
            eop.setLayout(LayoutParagraphFormat.intern(aut));
            
            insertNode(mTail, eop);
         }
      }
   }
   
   /**
    * Sets the new item's linked box from the reference: the reference itself when it is an opening
    * whose parent is not the new item, otherwise the reference's previous sibling. A null
    * reference changes nothing.
    */
   private static void relinkAfter(InlineItem refNode, InlineItem newNode)
   {
      if ((refNode == null))
      {
         return;
      }
      
      if (refNode.getBaseOffset() == 2 && parentOrNull(refNode) != null 
            && parentOrNull(refNode) != newNode)
      {
         newNode.setLinkedBox(refNode);
      }
      else
      {
         newNode.setLinkedBox(refNode.getPreviousSibling());
      }
   }
   
   /**
    * Returns true when no updates are pending. Otherwise it pushes layout state 1 and returns
    * false. Only reset pops that push, so a caller seeing false must call reset, as layout does in
    * its finally block.
    */
   private boolean checkPending()
   {
      boolean bad = false;
      
      if (m_depth != 0)
      {
         m_regionful.getLayoutState().push(1);
         
         bad = true;
      }
      
      return !bad;
   }
   
   private void reset()
   {
      m_regionful.getLayoutState().pop();
      
      m_depth = 0;
      m_startNode = null;
      m_endNode   = null;
   }
   
   /**
    * Flags and detaches over the current span every time. Only when updates were recorded since
    * the last reset does it lay the span out again and clear the anchors.
    */
   void layout()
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
      assignFlags();
            
      finalizePending();
        
      if (!checkPending())
      {
         try 
         {
            InlineItem[] startNode = new InlineItem[] { null };
            TableCell[] node = new TableCell[] { null };
            
            fetchNextRun(startNode, node);
            
            InlineItem next = startNode[0];
            TableCell page = node[0];
            
            NodeNavigator r = new NodeNavigator(page, next);

            // Selects items backward from the cursor, down to and including the start anchor, or
            // to the first item if the start is never met.
            InlineItem walkedNode = null;
            do
            {
               walkedNode = (InlineItem)m_walker.getCurrent();
               r.select(walkedNode);
               
               if (walkedNode == m_startNode)
               {
                  break;
               }
            }
            while (m_walker.movePrevious());
            
            ignore(m_regionful);
            
            // The forward walk starts at the row of the end anchor, which fetchNextRun may have
            // moved.
            m_walker.moveTo(m_endNode);
            
            walkedNode = (InlineItem)m_walker.getCurrent();
            
            r.walkFrom(walkedNode.getRowNode());
         }
         finally
         {
            // Pops the state pushed by checkPending and clears the anchors even if layout throws.
            reset();
         }
      }
   }
   
   /**
    * Removes an item under layout state 1, which is popped in finally. A break hands its
    * formatting to its predecessor first, while it is still in the list. The item is then
    * detached, dropped from the cursor's list, and the anchors are widened around the gap.
    */
   void removeNode(InlineItem node)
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
         m_regionful.getLayoutState().push(1);
         
         if (ElementTypes.isBreakType(node.hasNoStyle()))
         {
            attachToNext((BreakField)node);
         }
         
         node.detach();
         
         m_walker.moveTo(node);
         m_walker.removeCurrent();
         
         updateAnchors(node);
      }
      finally
      {
         m_regionful.getLayoutState().pop();
      }
   }
   
   /**
    * Binds the new item to the owner and places it in the list next to refNode, or relative to the
    * first item when refNode is null, then widens the anchors. updateRange runs before
    * relinkSiblings, so the pair range set there widens the span instead of replacing it.
    */
   void insertNode(InlineItem refNode, InlineItem newNode)
   {
      newNode.onBind(m_regionful);
      
      if (refNode == null)
      {
         m_walker.moveFirst();
         m_walker.insertAfter(newNode);
         
         m_walker.movePrevious();
      }
      else
      {
         relinkAfter(refNode, newNode);
         
         m_walker.moveTo(refNode);   
         m_walker.insertBefore(newNode);
         m_walker.moveNext();
      }
      
      updateRange(refNode, newNode);
      
      relinkSiblings(newNode);
   }
}
