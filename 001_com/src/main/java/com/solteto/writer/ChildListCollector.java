/*
 * Replaces each transform node inside drawing groups with the child list that FillFactory builds
 * for it, walking the tree as a visitor. Visiting a group pushes the enclosing group and its
 * pending lists onto two stacks and allocates one slot per child. Ending a transform fills that
 * transform's slot. Ending a group splices the filled slots into the group and pops both stacks,
 * so nested groups keep their own lists apart.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ColorPair;
import app.chart.DrawingGroup;
import app.chart.NodeStack;
import app.chart.SwfVisitor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ChildListCollector extends SwfVisitor {
  private DrawingGroup current;
  private ArrayList[] childLists;
  private FillFactory resolver;  

  private NodeStack parentStack=new NodeStack();
  private NodeStack childListStack=new NodeStack();

  static void collectChildLists(DrawingGroup rootState) throws IOException,IllegalAccessException,
      InstantiationException,NoSuchMethodException,InvocationTargetException {
    new ChildListCollector().walk(rootState);
  }

  private void walk(DrawingGroup rootState) throws IOException,IllegalAccessException,InstantiationException,
      NoSuchMethodException,InvocationTargetException {
    resolver=new FillFactory();
    rootState.accept(this);
  }



  @Override public void visit(DrawingGroup state) throws IOException,IllegalAccessException,InstantiationException,
      NoSuchMethodException,InvocationTargetException {
    parentStack.push(current);
    current=state;
    childListStack.push(childLists);
    childLists=new ArrayList[state.size()];
    super.visit(state);
  }


  @Override public void endVisit(AffineTransform node) throws IOException,IllegalAccessException,
      InstantiationException,NoSuchMethodException,InvocationTargetException {
    
    // A transform without a pen is resolved with a default ColorPair.
    ColorPair colors=node.getPen()==null?
      new ColorPair():
      node.getPen().getTransform();

    ArrayList list=resolver.createFill(node,new ShapeFlags(colors,null)).getChildren();
    // A null list becomes an empty one, so the node is still removed, with nothing put in its
    // place.
    ArrayList children=list==null?new ArrayList():list;
    childLists[current.indexOf(node)]=children;
    super.endVisit(node);
  }

  @Override public void endVisit(DrawingGroup state) throws IOException,IllegalAccessException,InstantiationException,
    NoSuchMethodException,InvocationTargetException {
    //each collected list takes the place of its node, shifting the following indices
    int delta=0;
    // Example: slot 1 holds 3 children and slot 3 holds none. At i=1, index 1 is replaced and
    // delta becomes 2. At i=3, index 5 is removed, nothing is inserted, and delta drops to 1. A
    // null slot leaves its node untouched.
    for(int i=0;i<childLists.length;i++) {
      ArrayList children=childLists[i];
      if (children!=null) {
        state.removeAt(i+delta);
        state.insertAll(i+delta,children);
        delta+=children.size()-1;
      }
    }
    current=(DrawingGroup)parentStack.pop();
    childLists=(ArrayList[])childListStack.pop();
    super.endVisit(state);
  }
}
