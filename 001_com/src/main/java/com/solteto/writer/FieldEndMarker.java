/*
 * End marker of a field: a run holding U+0015 with node type 24, plus a flag.
 * Field.insertSeparator sets this flag to true when it adds a separator. Visitors are dispatched
 * through isVisitorContinue like the other markers.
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

public class FieldEndMarker extends FieldCharRun {

    /**
     * Starts with the constructor's value and is set to true by Field.insertSeparator.
     */
    private boolean flag;

    FieldEndMarker(final DocumentBase parent, final TextStyle properties, final int index, final boolean flag) {
        super(parent, '\u0015', properties, index);
        this.flag = flag;
    }

    @Override
    public boolean accept(final DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The visitor's answer is passed through isVisitorContinue rather than returned directly.
        return isVisitorContinue(visitor.visit(this));
    }

    void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }

    @Override
    public int getNodeType() {
        return 24;
    }
}
