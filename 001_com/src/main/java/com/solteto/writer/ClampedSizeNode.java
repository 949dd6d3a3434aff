/*
 * A measure node built with code 9244. Its width is the right edge of its block box, capped by a
 * fixed limit taken from Units.thousandthsRounded(143.5D).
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

import app.chart.Units;

class ClampedSizeNode extends AbstractMeasure {
    ClampedSizeNode() {
        super(9244);
    }

    @Override
    InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A null target is replaced by a new ClampedSizeNode, so the base copy fills an instance
        // of this class rather than of the base type.
        return super.copyTo(node == null?new ClampedSizeNode():node);
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Without a block box the uncapped width is 0. With a box, a right edge past the limit is
        // cut down to the limit, and a smaller one passes through unchanged.
        return Math.min(this.getBlockBox() != null?this.getBlockBox().getRight():0, Units.thousandthsRounded(143.5D));
    }
}
