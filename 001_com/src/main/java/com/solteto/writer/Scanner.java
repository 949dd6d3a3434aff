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
 * A tab character run.
 * 
 */
public class Scanner extends CharRun {
    /**
     * Defaults: depth 0, limit 3, count 0. The setters do not check count against limit.
     */
    private int depth = 0;
    private int limit = 3;
    private int count = 0;

    /**
     * @param parent The parent.
     * @param font2 The font.
     */
    Scanner(DocumentBase parent, TextStyle font2) {
        // The run's character is always a tab.
        super(parent, (char)0x09, font2);
    }

    /**
     * @return Returns the depth.
     */
    int getDepth() {
        return this.depth;
    }

    /**
     * @param depth Depth of the text character.
     */
    void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Accepts the specified visitor.
     * 
     * @param visitor The visitor to accept.
     */
    @Override
    public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // visitor.visit(this) picks the overload for this type, and isVisitorContinue maps its
        // outcome.
        return isVisitorContinue(visitor.visit(this));
    }

    /**
     * Gets the count.
     */
    int getCount() {
        return this.count;
    }

    /**
     * @param count The count to set.
     */
    void setCount(int count) {
        this.count = count;
    }

    /**
     * Gets the limit.
     */
    int getLimit() {
        return this.limit;
    }

    /**
     * @param limit The limit to set.
     */
    void setLimit(int limit) {
        this.limit = limit;
    }

}
