/*
 * Start marker of a field: a run holding U+0013 with node type 22. The index it stores is what
 * Field.getFieldType reports as the field type. Visitor results pass through isVisitorContinue.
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

public class FieldStartMarker extends FieldCharRun {

    FieldStartMarker(final DocumentBase parent, final TextStyle properties, final int index) {
        super(parent, '\u0013', properties, index);
    }

    @Override
    public boolean accept(final DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return isVisitorContinue(visitor.visit(this));
    }

    FormInput getRun() {
        // Finds the next node of type 25 and casts it to FormInput; the result is null when there
        // is none.
        return (FormInput) this.getNextNodeOfType(25);
    }

    @Override
    public int getNodeType() {
        return 22;
    }
}
