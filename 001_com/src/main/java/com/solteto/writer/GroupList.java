/*
 * Typed view of a parent's child nodes of type 2, the type Group reports, returning them as Group
 * objects singly or as a Group array.
 */
package com.solteto.writer;

import app.chart.ListUtils;

public class GroupList extends NodeCollection {
   GroupList(ParentElement parent) {
      super(parent, 2, false);
   }

   public Group getChild(int index) {
      return (Group)super.getNodeAt(index);
   }

   public Group[] checkModified() {
      return (Group[])ListUtils.toTypedArray(this.toList(), Group.class);
   }

   @Override
   public AbstractNode getNodeAt(int index) {
      return this.getChild(index);
   }

   @Override
   public AbstractNode[] toArray() {
      return this.checkModified();
   }
}
