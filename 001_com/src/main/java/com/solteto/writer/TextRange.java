/*
 * Wraps one source node and builds two helpers over it only when first asked for, a
 * ChildElementIterable and a BookmarkCollection, each cached in its field so later calls share one
 * instance. initialize hands the same node to ResourceLoader.start, and collectNames walks the
 * cached bookmark collection to gather each bookmark's name into an untyped list. No call order is
 * enforced: either provider can be requested before or after initialize.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TextRange {
    private ChildElementIterable fontProvider;
    private BookmarkCollection imageProvider;
    private AbstractNode source;

    TextRange(AbstractNode source) {
        this.source = source;
    }

    /**
     * The first call builds the provider from source. Later calls return that same instance.
     */
    public ChildElementIterable getFontProvider() {
        if (fontProvider == null) {
            fontProvider = new ChildElementIterable(source);
        }
        return fontProvider;
    }

    public BookmarkCollection getImageProvider() {
        // Built once from source, like the font provider, and collectNames reaches it through this
        // getter, so both share the instance.
        if (imageProvider == null) {
            imageProvider = new BookmarkCollection(source);
        }
        return imageProvider;
    }

    /**
     * Delegates startup for the source to ResourceLoader.start.
     */
    public void initialize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ResourceLoader.start(source);
    }

    /**
     * Calling this also creates the image provider. Names follow its iteration order.
     */
    ArrayList collectNames() {
        ArrayList list = new ArrayList();
        Iterator iterator = getImageProvider().iterator();

        while (iterator.hasNext()) {
            // The cast expects the iterator to yield Bookmark objects; any other element throws
            // ClassCastException.
            Bookmark bookmark = (Bookmark) iterator.next();
            ListUtils.add(list, bookmark.getName());
        }
        return list;
    }
}
