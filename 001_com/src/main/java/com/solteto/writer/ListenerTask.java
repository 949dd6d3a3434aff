/*
 * A Startable whose startUp clears the result of the field passed at construction; it also keeps
 * the Listener that created it.
 */
package com.solteto.writer;

class ListenerTask
  implements Startable
  {
    final Listener owner;
    private Field field;

    ListenerTask( Listener owner , Field field )
      {
        this.owner = owner;
        this.field = field;
      }

    public void startUp()
      {
        this.field.clearFieldResult();
      }

  }
