/*
 * Declares a content source that is started and stopped, feeds registered sinks of four types
 * through add/remove pairs, and opens ValueSource results from an AnnotationNode or a TextBase.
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

interface ContentSource
{
    /**
     * stop declares no checked exceptions, unlike start, so it can be called from cleanup code
     * without a try block.
     */
    void stop();

    void start() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Sink types are TableNode for text runs, LineNode for lines, BoxNode for boxes and
     * CellBorderLayout for levels, matching the add methods below.
     */
    void removeTextRunSink(TableNode sink);

    void removeLineSink(LineNode sink);

    void removeBoxSink(BoxNode sink);

    void removeLevelSink(CellBorderLayout sink);

    void addBoxSink(BoxNode sink);

    void addTextRunSink(TableNode sink);

    void addLineSink(LineNode sink);

    void addLevelSink(CellBorderLayout sink);

    ValueSource open(AnnotationNode annotation) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    ValueSource openWith(TextBase listBase) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;
}
