/*
 * Gives ContentNode the size of a source node, with getX as its width and getY as its height,
 * along with its type name and state flags. create picks the concrete view from the node type, and
 * ContentNode calls attach right after creating the view so the view can keep or use that node.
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

abstract class NodeView
{
    //#region Properties
    abstract double getX();

    abstract double getY();

    abstract AbstractNode getSource();

    abstract boolean isCollapsed();

    abstract boolean isLocked();

    boolean isSpecial()
    {
        return false;
    }

    abstract boolean isEmpty();

    abstract boolean isVisible();

    abstract boolean isVirtual();

    abstract boolean isHidden();

    abstract String getTypeName();
    //#endregion

    //#region Methods
    abstract void attach(ContentNode child);

    /**
     * Creates the view matching the node type of the given source.
     */
    static NodeView create(AbstractNode source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Types 17 and 18 share the text view. Any type other than 34, 17, 18 or 35 throws
        // IllegalStateException.
        switch (source.getNodeType())
        {
        case 34:
            return new ShapeNodeView((GraphicFrame) source);

        case 17:
        case 18:
            return new TextNodeView((ShapeElement) source);

        case 35:
            return new ParagraphView((RunElement) source);

        default:
            throw new IllegalStateException("Unexpected node type.");
        }
    }
    //#endregion
}
