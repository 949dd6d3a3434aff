/*
 * Callbacks RangeWalker uses: a finished single-level field, and the move direction.
 */
package com.solteto.writer;

import java.io.IOException;

interface WalkListener {
   void onStep(RangeWalker walker) throws IOException;
   boolean canAdvance();
}
