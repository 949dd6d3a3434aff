/*
 * Handler active while a numbering layout is attached. start pushes a group built for the layout's
 * style index onto the shared context's PathRenderer, and stop pops it. Every content event is
 * ignored, and annotations and text only produce fresh DefaultPartFactory values.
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

import app.chart.ElementGroup;
import app.chart.DrawingGroup;
import app.chart.ObjectRef;
import app.chart.VisitableRef;

class NumberingHandler implements ContentSource
{
    private DocContext context;
    private LayoutNode6 layout;

    public NumberingHandler(DocContext context, LayoutNode6 layout)
    {
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void start() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The state must already be set by bindView on the shared context, and each push here
        // pairs with the pop in stop.
        this.context.getState().pushNode(this.createHandler());
    }

    @Override
    public void stop()
    {
        this.context.getState().popNode();
    }

    private ElementGroup createHandler() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Indexes 6, 7 and 10 use last argument 1, indexes 8, 9 and 11 use 2, and indexes 12 to 15
        // use first argument 1. Any other index gets a plain DrawingGroup, though
        // DocumentHandler only creates this handler for 6 to 15.
        switch (this.layout.getStyleIndex())
        {
            case 6:
            case 7:
            case 10:
                // Each group wraps a reference to a rect that the layout creates when start runs.
                return new VisitableRef(0, new ObjectRef(this.layout.createRect()), 1);
            case 8:
            case 9:
            case 11:
                return new VisitableRef(0, new ObjectRef(this.layout.createRect()), 2);
            case 12:
            case 13:
            case 14:
            case 15:
                return new VisitableRef(1, new ObjectRef(this.layout.createRect()), 0);
            default:
                return new DrawingGroup();
        }
    }

    @Override
    public ValueSource open(AnnotationNode annotation)
    {
        // Returns a new factory on every call; nothing is written to any target.
        return new DefaultPartFactory();
    }

    @Override
    public ValueSource openWith(TextBase text)
    {
        return new DefaultPartFactory();
    }

    /**
     * Level, line, box and run events are dropped while this handler is active.
     */
    @Override
    public void addLevelSink(CellBorderLayout range)
    {
    }

    @Override
    public void removeLevelSink(CellBorderLayout range)
    {
    }

    @Override
    public void addLineSink(LineNode line)
    {
    }

    @Override
    public void removeLineSink(LineNode line)
    {
    }

    @Override
    public void addBoxSink(BoxNode box)
    {
    }

    @Override
    public void removeBoxSink(BoxNode box)
    {
    }

    @Override
    public void addTextRunSink(TableNode run)
    {
    }

    @Override
    public void removeTextRunSink(TableNode run)
    {
    }
}
