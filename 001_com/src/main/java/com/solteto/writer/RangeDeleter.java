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
 * Runs a {@link LineBreaker2} over a positioned node and, when that run
 * yields a node, once more over the node's body part.
 */
class RangeDeleter {
    /**
     * Node the state is run over.
     */
    private PositionedNode target;

    /**
     * State object that performs the runs.
     */
    private LineBreaker2 state = new LineBreaker2();

    /**
     * Runs the state over the target from the given offset.
     * @return true if the run produced a last node.
     */
    private boolean applyRange(int offset, boolean start, boolean end) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A negative offset skips the run and reports false, so the caller never runs over the
        // body part.
        boolean respond = false;
        if( offset >=0) {
            // Success is read from the state's last node after the run, not from a return value of
            // run.
            state.run(target, offset, start, end);
            respond = state.getLastNode() != null;
        }
        return respond;
    }


    /**
     * @return the length measured by the state, or 0 without a state.
     */
    private int totalLength() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The state is set at construction and never reassigned in this class, so the null branch
        // only matters if that changes.
        return this.state == null ? 0 : this.state.getLength();
    }

    /**
     * Runs the state over the target and, on success, over its body part,
     * then marks the target as valid (setHidden(true), what isValid reports).
     */
    void deleteRange(PositionedNode target, int offset,
                     boolean start, boolean end) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The target is kept so that measureLength uses the node of the latest call.
        this.target = target;
        if(applyRange(offset, start, end)) {

            // Runs over the whole body part with offset 0x3FFFFFFF (1073741823), start set and end
            // cleared.
            state.run(this.target.getBodyNode(), Integer.MAX_VALUE - 0x40000000, true, false);

            // The second pass shifts the offset past the body and extent bottoms and clamps it at
            // 0, so applyRange always runs. Offset 500 with bottoms 120 and 0 gives 380; offset
            // 100 with a body bottom of 120 gives 0. End is forced to true.
            applyRange( Math.max(0,
                    offset - this.target.getBodyNode().getBottom() - this.target.getExtent().getBottom()),
                    start, true);
        }

        // The target is marked valid on every call, even when no run took place.
        this.target.setHidden(true);



    }


    /**
     * @return true if the state reports pending work.
     */
    boolean hasPendingRange() {
        return this.state !=null && this.state.isDirty();
    }


    /**
     * @return the measured length plus the bottoms of the target's body part
     * and extent, or 0 without a target.
     */
    int measureLength() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns 0 until deleteRange has set a target. Otherwise the target's body part may be
        // created here on first use.
        return  this.target == null ? 0 : (this.totalLength() +
                this.target.getBodyNode().getBottom() +
                this.target.getExtent().getBottom());
    }
}
