/*
 * Compiles a StyleStack into a Value through a single method.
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

interface Compiler
{
    /**
     * The throws clause names I/O, reflection, interruption, URI and javax.crypto exceptions, so
     * every caller must catch or declare all twelve.
     */
    Value compile(StyleStack props) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;
}
