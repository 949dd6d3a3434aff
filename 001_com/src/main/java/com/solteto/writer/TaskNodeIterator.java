/*
 * Walks a node's children from its head along forward links.
 */
package com.solteto.writer;

import java.util.Iterator;

class TaskNodeIterator
  implements Iterator
  {
    final TaskNode owner;
    private Listener current;
    private TaskNode start;

    TaskNodeIterator( TaskNode owner , TaskNode start )
      {
        this.owner = owner;
        this.start = start;
      }

    public boolean hasNext()
      {
        // hasNext moves the cursor, so exactly one hasNext call must come before each next; a
        // second call skips a child.
        current = (current == null ? start.head : current.forwardLink());
        return (current != null);
      }

    public Object next()
      {
        if ( current == null )
          throw (new IllegalStateException());
        return (current);
      }

    public void remove()
      {
        throw (new UnsupportedOperationException());
      }

  }
