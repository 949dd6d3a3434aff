/*
 * A layout container that reports a fixed flag value and fills in its bottom lazily: the first
 * getBottom call that finds no positive stored bottom measures the content and caches the result
 * in the base class.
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

class BufferedPart extends LayoutContainer {

    @Override
    int getFlags() {
        // Flag 8192 marks every buffered part.
        return 8192;
    }

    @Override
    int getBottom() throws IOException, IllegalAccessException, InstantiationException,
                           InterruptedException, NoSuchMethodException, InvocationTargetException,
                           URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
                           BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A stored bottom of zero or less counts as unset. For example, a stored 0 leads to
        // computeHeight, say 240, being stored, and later calls return 240 without measuring
        // again.
        boolean flag = super.getBottom() > 0;
        if (!flag) {
            super.setBottom(computeHeight());
        }
        return super.getBottom();
    }
}
