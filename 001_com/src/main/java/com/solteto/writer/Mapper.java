/*
 * An implementation may throw any subset of the twelve declared checked exceptions but no other
 * checked type, and callers must catch or declare all of them.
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

/**
 * Maps a SaveContext to an ContentType and declares the wide checked exception set.
 */
interface Mapper
{
    /**
     * Because InterruptedException is declared, an implementation that blocks can pass a thread
     * interrupt back to its caller.
     */
    ContentType map(SaveContext region) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;
}
