/*
 * Holds a value that getValue exposes as a plain Object, without declaring exceptions.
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

interface Holder
{
    Object getValue();

    /**
     * Only reset can raise checked exceptions, and it declares all twelve I/O, reflection,
     * interruption, URI and javax.crypto types, which each caller must catch or declare.
     */
    void reset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
