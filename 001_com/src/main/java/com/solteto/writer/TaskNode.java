/*
 * Keeps an ordered, doubly linked list of Listener children under each node; every node also holds
 * a parent and back and forward links to its siblings. insert and unlink keep the parent's head
 * and tail in step with those links.
 */
package com.solteto.writer;

import java.util.Iterator;

abstract class TaskNode
  implements Iterable
  {
    private TaskNode parent;
    Listener head;
    private Listener tail;
    private Listener back;
    private Listener forward;

    /**
     * Puts en on the sym side of target, forward when sym is true; with no target it goes after
     * the tail (sym true) or before the head (sym false). target must already be a child of
     * source, since relink reads its parent.
     */
    protected static void insert( TaskNode source , Listener target , Listener en , boolean sym )
      {
        if ( target == null )
          target = source.endOf( sym );
        if ( target == null )
          {   // empty list: Listener becomes head and tail.
            source.head = en;
            source.tail = en;
            en.setLink( true , null );
            en.setLink( false , null );
          }
        else
          {   // add Listener in between.
            // Points whatever referred to target from that side, a neighbour or the parent's end,
            // at en before en copies target's old link.
            target.relink( sym , en );
            en.setLink( sym , target.getLink( sym ) );
            en.setLink( ! sym , target );
            target.setLink( sym , en );
          }
        en.setParent( source );
      }

    protected static void unlink( Listener en )
      {
        // Bridges the neighbours or parent ends around en; en keeps its own links, so an iterator
        // standing on it can still move forward.
        en.relink( false , en.forwardLink() );
        en.relink( true , en.backLink() );
        en.setParent( null );
      }

    private Listener endOf( boolean right )
      {
        return (right ? tail : head);
      }

    private void setEnd( boolean right , Listener en )
      {
        if ( right )
          tail = en;
        else
          head = en;
      }

    protected Listener getLink( boolean right )
      {
        return (right ? forward : back);
      }

    protected void relink( boolean right , Listener en )
      {
        if ( this == parent.endOf( right ) )
          parent.setEnd( right , en );
        else
          getLink( right ).setLink( ! right , en );
      }

    protected void setLink( boolean right , Listener en )
      {
        if ( right )
          forward = en;
        else
          back = en;
      }

    void setParent( TaskNode task )
      {
        this.parent = task;
      }

    TaskNode getParent()
      {
        return (parent);
      }

    protected Listener backLink()
      {
        return (back);
      }

    protected Listener forwardLink()
      {
        return (forward);
      }

    public Iterator iterator()
      {
        return (new TaskNodeIterator( this , this ));
      }

    boolean hasHead()
      {
        return (head != null);
      }

  }
