/*
 * Reports AbstractNode values and exposes a label, a MessageSink summary and a name lookup by
 * identifier string. Only report declares the wide checked set; getLabel, getSummary and
 * lookupName declare none, so they can be called without exception handling.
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

interface Reporter
{
    String getLabel();

    MessageSink getSummary();

    String lookupName(String identifier);

    void report(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;
}
