/*
 * Keeps at most one StoryPart per story type in a fixed table of six slots. It creates parts on
 * request and hands out copies that are not stored in the table.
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

class StoryPartRegistry {

    private StoryPart[] parts = new StoryPart[6];

    private int toIndex(int storyType) {
        // Story types 12 to 17 map to slots 0 to 5. For example, 14 gives slot 2, while 11 or 18
        // fall outside the range and raise IllegalArgumentException.
        int index = storyType - 12;
        if (index < 0 || index >= parts.length) {
            throw new IllegalArgumentException("Parameter name: storyType");
        }
        return index;
    }

    StoryPart get(int storyType) {
        int index = toIndex(storyType);
        return parts[index];
    }

    void put(DocumentLayout layout, int storyType) {
        // A null layout makes put do nothing, not even the range check, and an existing part is
        // never replaced.
        if (layout != null) {
            int index = toIndex(storyType);
            if (parts[index] == null) {
                parts[index] = new StoryPart(layout, storyType);
            }
        }
    }

    StoryPart copyPart(int storyType) throws IOException, IllegalAccessException,
                                             InstantiationException, InterruptedException,
                                             NoSuchMethodException, InvocationTargetException,
                                             URISyntaxException, InvalidKeyException,
                                             NoSuchAlgorithmException, BadPaddingException,
                                             IllegalBlockSizeException, NoSuchPaddingException {
        StoryPart original = get(storyType);
        StoryPart copy;
        if (original == null) {
            copy = null;
        }
        else {
            // The copy shares the original's root and type and receives a copy of its tree, but it
            // is not stored in the table.
            copy = new StoryPart(original.getRoot(), storyType);
            TreeCloner.copyTree(original, copy);
        }
        return copy;
    }

}
