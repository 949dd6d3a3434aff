/*
 * A measure node built with code 9245. Its width is the right edge of its block box, or 0 when it
 * has none, with no upper limit, unlike ClampedSizeNode.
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

class SizeNode extends AbstractMeasure {
    SizeNode() {
        super(9245);
    }

    @Override
    InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A null target is replaced by a new SizeNode before the base class copies state into it.
        return super.copyTo(node == null?new SizeNode():node);
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // getBlockBox is called twice, so the box must stay the same between the null check and
        // the read.
        return this.getBlockBox() != null?this.getBlockBox().getRight():0;
    }
}
