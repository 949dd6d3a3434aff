/*
 * Base class for field evaluators: subclasses supply the abstract lookups, and the two concrete
 * helpers turn their integer answers into a node or a value. Every method declares the same twelve
 * checked exceptions, so callers must handle or rethrow each of them.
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

abstract class FieldEvaluator {
    /**
     * Implementations give the marker's position in the main document's node group, or a negative
     * value when it is absent, as findField relies on.
     */
    protected abstract int indexOf(FieldStartMarker fieldStartMarker) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    protected abstract int getCount(Field field) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    abstract boolean checkField(Field field, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    abstract ContentBlock createField(FieldStartMarker fieldStartMarker, ResolveStrategy resolveStrategy) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * A negative index gives null; otherwise it selects a child of the node group of the marker's
     * main document.
     */
    Group findField(FieldStartMarker fieldRoot) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int index = indexOf(fieldRoot);
        if (index >= 0) {
            return fieldRoot.getMainDocument().getNodeGroup().getChild(index);
        }
        return null;
    }

    /**
     * A count of -1 means nothing to report and yields null; any other count, zero included, is
     * wrapped in an IntValue.
     */
    Value createImage(Field field) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int count = getCount(field);
        if (count != -1) {
            return new IntValue(count);
        }
        return null;
    }
}
