/*
 * Walks a whole document once, during construction, and records whether any type 8 field has a
 * second separator but fails isValidRange against the given loader. FieldLookup reads isFound to
 * decide the flag it passes to TableScanner and SequenceTracker.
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

class FlagScanner extends FieldWalker {

    final FieldLookup owner;
    private ResourceLoader context4;
    private boolean found;

    FlagScanner(FieldLookup owner, Document2 context, ResourceLoader context4) {
        this.owner = owner;
        // Both fields are set before walkNode, because the walk calls walkChildren, which reads
        // context4.
        this.context4 = context4;
        walkNode(context);
    }

    @Override
    protected void walkChildren() throws IOException,
                                         IllegalAccessException,
                                         InstantiationException,
                                         InterruptedException,
                                         NoSuchMethodException,
                                         InvocationTargetException,
                                         URISyntaxException,
                                         InvalidKeyException,
                                         NoSuchAlgorithmException,
                                         BadPaddingException,
                                         IllegalBlockSizeException,
                                         NoSuchPaddingException {
        if (getNodeType() == 8) {
            ProgressListener indexField = (ProgressListener)getVisitor();
            if (indexField.hasSeparator2() && !indexField.isValidRange(context4)) {
                // Never reset, so one matching field decides the result for the whole document.
                found = true;
            }
        }
    }

    boolean isFound() {
        return found;
    }

}
