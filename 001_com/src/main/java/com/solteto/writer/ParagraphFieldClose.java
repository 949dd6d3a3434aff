/*
 * Node built from a document and a counted value, passed to CountedNode, that reports itself to a
 * visitor through leave.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** The end of a move-to range. */
class ParagraphFieldClose extends CountedNode {

    ParagraphFieldClose(DocumentBase document, int value) {
        super(document, value);
    }

    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The visitor's leave callback is used, not visit, and its answer goes through
        // isVisitorContinue to give the boolean returned.
        return isVisitorContinue(visitor.leave(this));
    }

    @Override
    public int getNodeType() {
        // Type 16, while the other range nodes use 13, 14 and 15.
        return 16;
    }
}
