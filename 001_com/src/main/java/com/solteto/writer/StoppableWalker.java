package com.solteto.writer;

import java.io.IOException;

/**
 * A Walker that supports stopping
 */
class StoppableWalker extends BookmarkRangeIterator {

    private boolean stopped;


    protected StoppableWalker(BookmarkRange range) {
        super(range, true);
    }

    /**
     * Called for each non-composite node.
     *
     * @throws IOException
     */
    protected void onStart()throws IOException {

    }


    /**
     * Called for a composite node that does not match the kind of the range end.
     */
    protected void onEnterNode() throws IOException {

    }

    /**
     * Walk the range.
     */
    protected void walk() throws IOException {

        //reset the stopped flag.
        this.stopped = false;
        // Handed to advanceTo. It is cleared after entering a node or a leaf and set after a
        // composite that matches the end kind.
        boolean state = true;
        AbstractNode lastNode = null;
        // A stop() call from a callback takes effect before the next advance.
        while (!stopped) {

            //Try advance to the next position
            if(!this.advanceTo(state, false)) {
                break;
            }

            // Callbacks fire once per node, even when the position stays on the same node across
            // steps.
            if (lastNode != this.currentNode()) {
                // At end positions, only composites matching the start kind fire onMatch; leaf
                // ends are ignored.
                if (this.currentPosition().atEnd()) {
                    if (this.currentNode().isComposite()) {
                        if (NodeUtils.matchesKind((NodeLike) this.getRange().getStart().getNode(), this.currentNode())) {

                            this.onMatch();
                        }
                    }
                }
                else {
                    if (this.currentNode().isComposite()) {

                        //check against the kind of the range end
                        if (!NodeUtils.matchesKind(
                                (NodeLike) this.getRange().getEnd().getNode(),
                                this.currentNode())) {
                            //Enter the node.

                            state = false;
                            this.onEnterNode();
                        }
                        else {
                            this.onMatchEnd();
                            state=true;
                        }
                    }
                    else {
                        state = false;
                        this.onStart();

                    }
                }
                lastNode = this.currentNode();
            }
        }
    }

    /**
     * Called at the end of a composite node that matches the kind of the range start.
     */
    protected void onMatch() {

    }

    /**
     * Called for a composite node that matches the kind of the range end.
     *
     * @throws IOException
     */
    protected void onMatchEnd() throws IOException {

    }

    /**
     * Flag that ends the current walk operation.
     */
    protected void stop() {
        this.stopped=true;
    }


}
