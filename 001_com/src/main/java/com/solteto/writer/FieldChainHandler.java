/*
 * A two-step contract for handling a Field. read builds a StepResult from a node and an
 * includeTable flag, and skip moves on by count. Because skip declares the wider set of checked
 * exceptions, callers of skip must catch or rethrow each of them.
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
 * read throws only IOException, while skip declares the wider set including reflection and
 * javax.crypto exceptions.
 */
interface FieldChainHandler
{
    StepResult read(Field node, boolean includeTable) throws IOException;

    void skip(int count) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
