package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Applies a drawing visitor to each node of a range.
 */
class RangeStyleApplier extends BookmarkRangeIterator {
    /***
     *  Visitor applied to the nodes of the range.
     */
    private DrawingVisitor style;

    /***
     * Traversal mode used to pick the node for a leaf.
     */
    private NodeAdjuster range2;

    /**
     * Index value.
     */
    private int index;


    /**
     *
     * @param rangeObject
     * @param drawingVisitor  The visitor object we are adapting.
     * @param traversalState
     * @param token
     */
    RangeStyleApplier(BookmarkRange rangeObject, DrawingVisitor
            drawingVisitor, NodeAdjuster traversalState, int token) {
        //Construct the iterator.
        super(rangeObject);
        this.style = drawingVisitor;
        this.range2 = traversalState;
        this.index= token;
    }


    /**
     *
     * @throws IOException
     */
    void isStarted() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

         // Leaves hand the visitor to the node picked by nextWithBehavior, with the traversal mode
         // and index; a null pick is skipped. Composites get visitCode.
         while(this.hasMore()) {
                //apply the visitor to the current composite node, or to the
                //node picked for a leaf.

                if(!this.currentNode().isComposite()) {
                            AbstractNode nextNode = this.nextWithBehavior(this.range2, this.index);
                            if(nextNode!=null) {
                                    nextNode.accept(this.style);
                            }
                }
                else {
                            ((ParentElement) this.currentNode()).visitCode(this.style);
                }

         }
    }


    /**
     * Fires when the applier enters a node.
     */
    @Override
    protected void onAction(int behaviour){
         // Action 4 fires when a composite is entered.
         if(behaviour == 4) {
                 try {
                         ((ParentElement)this.currentNode()).visitStatus(style);
                 }

                 catch (Exception e) {
                         // Checked exceptions are wrapped, because onAction declares none.
                         throw new RuntimeException(e);
                 }
          }
   }
}
