/*
 * Declares a host component with a Composable state, attach and detach steps for LayoutNode6 and
 * SpacingLayout layouts, a bindView step taking a parent FloatSize and a PathRenderer, and
 * add/remove pairs for four sink types. open and openWith turn an annotation or a list base into a
 * ValueSource. These methods and the sink methods have the same signatures as in ContentSource,
 * though neither interface extends the other.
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

import app.chart.Composable;
import app.chart.FloatSize;

// Lifecycle and registration contract
interface ComponentHost
{
    Composable getState();

    /**
     * attachDetail and attach declare the wide checked set while detachDetail and detach declare
     * none, so tear-down needs no exception handling at the call site.
     */
    void attachDetail(SpacingLayout layout) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    void bindView(FloatSize parentSize, PathRenderer renderer);

    void attach(LayoutNode6 layout) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    /**
     * Each remove method takes the same sink type as its add counterpart below: TableNode,
     * LineNode, BoxNode and CellBorderLayout.
     */
    void removeTextRunSink(TableNode sink);

    void removeLineSink(LineNode sink);

    void removeBoxSink(BoxNode sink);

    void removeLevelSink(CellBorderLayout sink);

    void detach(LayoutNode6 layout);

    void detachDetail(SpacingLayout layout);

    ValueSource open(AnnotationNode annotation) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    ValueSource openWith(TextBase listBase) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    // Registration methods
    void addTextRunSink(TableNode sink);

    void addLineSink(LineNode sink);

    void addBoxSink(BoxNode sink);

    void addLevelSink(CellBorderLayout sink);
}
