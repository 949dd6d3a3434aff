package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

/**
 * Removes a range and optionally joins the composite nodes at its edges.
 */
class RangeJoinRemover extends StoppableWalker {


    /**
     * Holds the leaves and entered composites removed after the walk.
     */
    private ArrayList leftNodes = new ArrayList<>();

    /**
     * Holds ParentElement composites matching the end kind; these are joined after the removal.
     */
    private ArrayList rightNodes = new ArrayList<>();

    private int joinMode;


    RangeJoinRemover(BookmarkRange range,  int joinMode) {
            super(range);


            // Any range that reports a start node is rejected, before the join mode is stored.
            if(range.hasStartNode() ){
                    throw new IllegalArgumentException("Table column bookmark range removal " +
                            "is not supported."+"\r\n"+"Parameter name: range");

            }
            else {
                //Assign the range remove mode.
                this.joinMode = joinMode;
            }

    }


    /**
     *
     * @param bookmarkRange
     * @param remMode
     * @throws IOException
     */
    static void removeRange(BookmarkRange bookmarkRange, int remMode) throws IOException {
        (new RangeJoinRemover(bookmarkRange, remMode)).isStarted();
    }


    /**
     *
     * Removes the nodes from a up to, but not including, b.
     */
    static void removeBetween(AbstractNode a, AbstractNode b) {
           // b must be a later sibling of a. A null b removes a and every sibling after it.
           if((b!=null) && (b.getParentNode() != a.getParentNode()))
           {
                    throw new IllegalArgumentException("Start and end nodes must have the same parent.");
           }
           else {

                while(a!= b) {
                    //Get the next item.
                    AbstractNode next = a.getNextNode();
                    a.removeFromParent();
                    a = next;
                }
           }
    }


    /**
     *
     * @param start
     * @param positionStart
     * @param end
     * @param positionEnd
     * @throws IOException
     */
    static void removeRangeDefault(AbstractNode start, boolean positionStart,
                            AbstractNode end, boolean positionEnd) throws IOException {

            // Join mode 1 joins each right node into the node before it.
            removeRangeWithMode(start, positionStart, end, positionEnd,
                    1);
    }


    /**
     *
     * @param start
     * @param positionStart
     * @param end
     * @param positionEnd
     * @param joinMode
     * @throws IOException
     */
    static void removeRangeWithMode(AbstractNode start, boolean positionStart,
            AbstractNode end, boolean positionEnd, int joinMode) throws IOException {

           BookmarkRange current = new BookmarkRange(start, positionStart,
                    end, positionEnd);

           //Remove the item.
           removeRange(current, joinMode);
    }


    /**
     *
     * @param start
     * @param end
     * @throws IOException
     */
    static void removeRangeInclusive(AbstractNode start, AbstractNode end) throws IOException {

           // Both positions are passed as true.
           removeRangeDefault( start,
                    true,
                    end,
                    true);
    }


    /**
     * PROCESS LEFT NODES.
     */
    private void removeLeftNodes() {
           // Runs after the walk and before the join, so a right node's previous node is whatever
           // survived the removal.
           Iterator presentNodes = this.leftNodes.iterator();
           while(presentNodes.hasNext()){
                   //Remove items.
                   ((AbstractNode) presentNodes.next()).removeFromParent();
           }
    }


    /**
     * LEFT JOIN HANDLER. Moves the children of each right node into the node
     * before it, then removes the right node.
     */
    private void joinLeftToRight() {

           for(ParentElement rightNode: (ArrayList<ParentElement>)
                   this.rightNodes ) {

                   ParentElement joinNode;
                   AbstractNode insertBefore;

                   // With a composite predecessor, children are placed relative to its last child;
                   // otherwise they go into the shared parent, relative to the predecessor.
                   if(rightNode.getPreviousNode().isComposite())
                   {
                         joinNode = (ParentElement)rightNode.getPreviousNode();
                         insertBefore = joinNode.getLastChild();
                   }
                   else {
                         //Extract the parent node, then the nodes.
                         joinNode = rightNode.
                                 getPreviousNode().getParentNode();

                         insertBefore = rightNode.getPreviousNode();
                   }
                   // For type 2 groups, the children are moved between the child text wrappers
                   // instead of between the groups.
                   if(rightNode.getNodeType() == 2) {
                         Body g1 = ((Group) rightNode).childText();
                         Body g2 = ((Group) joinNode).childText();
                         g2.moveAfter(g1.firstChild(), null, g2.getLastChild());
                   }
                   else {
                         //move the children of the right node into the left node
                         joinNode.moveAfter(rightNode.firstChild(),
                                 null, insertBefore);
                   }
                   // The right node is removed only after its children have moved out.
                   rightNode.removeFromParent();
           }
     }


    /**
     * RIGHT JOIN HANDLER. Moves the children of the node before each right
     * node into the right node, then removes that node.
     */
    private void joinRightToLeft() {

                for(ParentElement rightNode: (ArrayList<ParentElement>)
                    this.rightNodes ) {


                   ParentElement joinNode;

                   // The predecessor, or its parent for a leaf predecessor, gives its children to
                   // the right node's front and is then removed.
                   if(rightNode.getPreviousNode().isComposite())
                   {
                                  joinNode = (ParentElement)rightNode.getPreviousNode();

                   }
                   else {
                                 //Extract the parent node, then the nodes.
                                 joinNode = rightNode.getPreviousNode().getParentNode();

                   }
                    if(rightNode.getNodeType() == 2) {

                                Body g1 = ((Group) joinNode).childText();
                                Body g2 = ((Group) rightNode).childText();
                                g2.moveBefore(g1.firstChild(),
                                        null, g2.firstChild());
                    }
                    else {

                               //move the children of the left node into the right node
                               rightNode.moveBefore(joinNode.firstChild(),
                                        null,
                                        rightNode.firstChild());

                    }
                    //Remove the join node.
                    joinNode.removeFromParent();
          }

    }

    /**
     * Walks the range, removes the collected nodes and joins the edges.
     * @throws IOException
     */
    void isStarted() throws IOException {
           //Walk the required range.
           this.walk();

           //Remove the left nodes.
           this.removeLeftNodes();
           //Join the nodes as the join mode requires.
           this.isSkipBehavior(this.joinMode);

     }


    /**
     * Collects the current node for removal.
     *
     */
    @Override
    protected void onStart(){
           // Leaves are only collected here; removing them during the walk would change the tree
           // being walked.
           ListUtils.add(this.leftNodes, this.currentNode());
    }

    /**
     * Joins the right nodes according to the join mode: 1 joins to the right
     * node's predecessor, 2 joins the predecessor into the right node, 0 does nothing.
     */
    void isSkipBehavior(int behavior){
           // Mode 0 removes without joining; modes other than 0 to 2 throw.
           switch(behavior) {
                 case 1: this.joinLeftToRight();
                         break;
                 case 2: this.joinRightToLeft();
                         break;
                 case 0:
                         break;
                 default:throw new IllegalArgumentException("Parameter name: "+"joinMode");
           }
   }


   /**
    * Collects the entered node for removal.
    */
   @Override
   protected void onEnterNode(){
           // Entered composites are removed whole, along with their children.
           ListUtils.add(this.leftNodes,this.currentNode());
   }


   @Override
   protected void onMatchEnd(){
           // Composites matching the end kind are kept and joined instead of removed.
           ListUtils.add(this.rightNodes, this.currentNode());
   }

}
