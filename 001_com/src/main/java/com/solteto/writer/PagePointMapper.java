package com.solteto.writer;

import android.graphics.Point;

import app.chart.FloatSize;
import app.chart.IntSize;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Translates points into the coordinates of a laid-out node.
 */
public class PagePointMapper {

    /**
     * Create a new instance for the size and context of the given node.
     */
	PagePointMapper(LineLayoutNode lineLayoutNode)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException
    {
        // Width and height are read once here, so later size changes of the node are not seen by
        // this mapper.
        this.offset = new FloatSize(lineLayoutNode.getWidth(), lineLayoutNode.getHeight());

        this.pageIndex = lineLayoutNode.getContext().getPageIndex();

        // Only writing mode 2 of the context counts as vertical.
        this.vertical  = lineLayoutNode.getContext()
                           .getWritingMode() == 2;
    }

    /**
     * Get a point in the layout coordinates of the node.
     */
    IntSize toMapPoint(float x, float y) {
        return Units.scaledPixelSizeCeil(offset, x, y);
    }

    /**
     * Get a point in the layout coordinates of the node as a {@code Point}.
     */
    public Point toScreenPoint(float x, float y) {
        // This gives the same result as toMapPoint, converted to an Android Point.
        return IntSize.toPoint(toMapPoint(x, y));
    }

    private FloatSize offset;
    private int pageIndex;
    private boolean vertical;
    private static int layoutCache[] = new int [17];
}
