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
 * Abstract class processing a node.
 */
abstract class NodeProcessor
{
    /**
     * Performs any processing before fallback processing is invoked.
     */
    abstract void flush();

    /**
     * Performs processing using specified parameters.
     *
     * @param parent Parent node containing processes node.
     * @param node   Node being processed.
     * @param index  Index of node being processed.
     */
    protected abstract void processNode(ContentBlock parent, ParagraphProperties node, int index)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Determines whether node can be processed.
     *
     * @param parent Parent node containing processing node.
     * @param node   Node to process.
     * @return True if node can be processed, false otherwise.
     */
    protected abstract boolean shouldProcess(ContentBlock parent, ParagraphProperties node)
        throws IOException;

    /**
     * Handles fallback processing when node cannot be processed.
     *
     * @param parent Parent node containing processing node.
     * @param node   Node to process.
     * @param index  Index of node being processed.
     */
    protected abstract void processFallback(ContentBlock parent, ParagraphProperties node, int index)
        throws IOException;

    /**
     * Performs processing using specified parameters.
     *
     * @param parent Parent node containing processes node.
     * @param node   Node being processed.
     * @param index  Index of node being processed.
     */
    void process(ContentBlock parent, ParagraphProperties node, int index)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // If processor successfully processed node, do nothing else, otherwise perform fallback processing.
        if (shouldProcess(parent, node))
        {
            // flush is not called on this path, so buffered work carries across consecutive
            // processed nodes.
            processNode(parent, node, index);
        }
        else
        {
            // flush always runs before processFallback.
            flush();
            processFallback(parent, node, index);
        }
    }
}
