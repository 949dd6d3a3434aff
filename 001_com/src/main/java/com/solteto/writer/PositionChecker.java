package com.solteto.writer;

/**
 * Steps a cursor from the start of a range towards its end and tells
 * whether it may advance further.
 */
class PositionChecker {

    /**
     * Cursor moving through the range.
     */
    private NodePosition cursor;


    /**
     * Range being walked.
     */
    private BookmarkRange target;

    /**
     * The cursor stays null until the first canAdvance call.
     */
    PositionChecker(BookmarkRange target) {
        this.target = target;
    }


    /**
     * @return true if the cursor is on the range end.
     */
    private boolean isCursorBlocked() {
           return this.target.getEnd().sameNodeAs(this.cursor);
    }


    /**
     * Drops the cursor so the next call starts again from the range start.
     */
    void reset(){
            // The next canAdvance call starts again from the range start.
            this.cursor = null;
    }


    /**
     * Moves the cursor one step and tells whether it is still inside the range.
     * @return
     */
    boolean canAdvance(boolean behaviour) {
            boolean advanceable = true;

            // A collapsed or inside-field range never advances, and the cursor is not created.
            if(!this.target.isCollapsed() && !this.target.isInsideField() ){
                    if(this.cursor == null) {
                               //Start the cursor at the range start.
                               this.cursor = this.target.getStart().copy();


                                // When the range starts at text, the first call returns true
                                // without moving.
                                if(this.target.startsAtText() ) {
                                       return advanceable;
                                }
                        }

                        // A cursor already on the range end cannot advance.
                        if(this.isCursorBlocked()){
                                advanceable = false;
                        }
                        else {
                                    //Advance the cursor.
                                     boolean canMove =
                                             this.cursor.move(null, true,
                                                     true, true, !behaviour,
                                                     true);

                                    //A cursor left on a leaf end moves once more.
                                    if(canMove && !this.isCursorBlocked() &&
                                            this.cursor.isLeafAtEnd()
                                            ? !this.cursor.move(null,
                                                              true,
                                                              true,
                                                              true,
                                                              !behaviour, true )
                                            : !canMove ) {
                                                                  advanceable=false;
                                    }
                                    else if(this.isCursorBlocked() &&
                                            (!this.cursor.atEnd() || !this.cursor.getNode().isComposite() ) ){

                                                       advanceable = false;
                                    }
                        }

            }
            else {
                    advanceable = false;
            }

            return advanceable;
   }


    /**
     * Retrieve the cursor behind the current position.
     * @return
     */
    NodePosition getCursor(){
           return this.cursor;
    }

}
