/*
 * Resolves the renderer for an item inside a story part. Items whose flags are 8 or 32 get the
 * delegate story part's BufferedPart, which is created on first use; any other flags raise an
 * IllegalStateException.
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

class PartResolver extends StoryBase {

    private StoryPart getStoryPart() {
        // The delegate must be a StoryPart; any other delegate makes this cast throw
        // ClassCastException.
        return (StoryPart)getDelegate();
    }

    @Override
    LayoutContainer createRenderer(LayoutElement item) throws IOException, IllegalAccessException,
                                                         InstantiationException,
                                                         InterruptedException,
                                                         NoSuchMethodException,
                                                         InvocationTargetException,
                                                         URISyntaxException, InvalidKeyException,
                                                         NoSuchAlgorithmException,
                                                         BadPaddingException,
                                                         IllegalBlockSizeException,
                                                         NoSuchPaddingException {
        switch (item.getFlags()) {
        case 8:
        case 32:
            // hasPendingStyles inserts a BufferedPart when the story part has no first item, so
            // later calls get the part already stored there.
            return getStoryPart().hasPendingStyles();
        }
        throw new IllegalStateException("Unexpected part type.");
    }

}
