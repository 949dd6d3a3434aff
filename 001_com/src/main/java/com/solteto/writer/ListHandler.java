/*
 * Routes content for one target. List, box and text-run boundaries go to a DocumentBuilder, and
 * while that builder is active, annotations, text and lines pass to the builder's own list
 * handler. Otherwise each line picks a resolver: a LazyTargetHandler on a new list item when
 * ListLevelTracker finds a list level, or else a WrapHandler on a new Heading. Resolvers are
 * cached by the line's block hash. Between lines, content goes straight to the target through
 * DirectHandler.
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

import app.chart.ElementTarget;
import app.chart.IntObjectMap;
import app.chart.Heading;

class ListHandler implements ContentSource
{
    private DocContext context;
    private ElementTarget target;
    private ListLevelTracker listTracker;
    private DocumentBuilder spanHandler;
    private DirectHandler directHandler;
    private Resolver2 current;
    /**
     * Resolvers keyed by block hash; a repeated hash reuses the earlier resolver and skips the
     * tracker update for that line.
     */
    private IntObjectMap cache = new IntObjectMap();

    public ListHandler(DocContext context, ElementTarget target)
    {
        this.context = context;
        this.target = target;
        this.listTracker = new ListLevelTracker(context, this.target);
        this.spanHandler = new DocumentBuilder(context, this.target);
        this.directHandler = new DirectHandler(context, this.target);
        // Content that arrives outside any line is written directly to the target.
        this.current = this.directHandler;
    }

    /**
     * Nothing to set up or tear down; DocumentHandler calls these only for handlers it switches
     * to.
     */
    @Override
    public void start()
    {
    }

    @Override
    public void stop()
    {
    }

    @Override
    public ValueSource open(AnnotationNode annotation) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // While the builder is active, its nested handler takes precedence over the current
        // resolver.
        return this.spanHandler.isActive() ? this.spanHandler.getListHandler().open(annotation) : this.current.open(annotation);
    }

    @Override
    public ValueSource openWith(TextBase text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.spanHandler.isActive() ? this.spanHandler.getListHandler().openWith(text) : this.current.openWith(text);
    }

    @Override
    public void addLevelSink(CellBorderLayout range)
    {
        // Level boundaries change only the builder's state; the list tracker is not touched.
        this.spanHandler.startList(range);
    }

    @Override
    public void removeLevelSink(CellBorderLayout range)
    {
        this.spanHandler.endList(range);
    }

    @Override
    public void addLineSink(LineNode line)
    {
        if (this.spanHandler.isActive())
        {
            this.spanHandler.getListHandler().addLineSink(line);
        }
        else
        {
            // The lookup happens before update, so a line whose block hash is already cached
            // reuses its resolver.
            Resolver2 resolver = (Resolver2)this.cache.get(line.getBlockHash());

            if (resolver == null)
            {
                this.listTracker.update(line);

                // hasLevel reflects the line just passed to update: a non-heading line with
                // non-zero text length opens a list item, and any other line resets the tracker.
                if (this.listTracker.hasLevel())
                {
                    resolver = new LazyTargetHandler(this.context, this.listTracker.currentList());
                }
                else
                {
                    // The Heading takes the line's style and is added to this handler's target in
                    // line order.
                    Heading wrapTarget = new Heading(line.getStyle());
                    this.target.add(wrapTarget);
                    resolver = new WrapHandler(this.context, wrapTarget);
                }

                this.cache.put(line.getBlockHash(), resolver);
            }

            // Later open calls go to this resolver until removeLineSink runs.
            this.current = resolver;
        }
    }

    @Override
    public void removeLineSink(LineNode line)
    {
        if (this.spanHandler.isActive())
        {
            this.spanHandler.getListHandler().removeLineSink(line);
        }
        else
        {
            // Ending a line returns output to direct mode.
            this.current = this.directHandler;
        }
    }

    @Override
    public void addBoxSink(BoxNode box)
    {
        this.spanHandler.startBox(box);
    }

    @Override
    public void removeBoxSink(BoxNode box)
    {
        this.spanHandler.endBox(box);
    }

    @Override
    public void addTextRunSink(TableNode run)
    {
        // A text run resets the tracker, so a list after it starts a new top-level element.
        this.listTracker.reset();
        this.spanHandler.startText(run);
    }

    @Override
    public void removeTextRunSink(TableNode run)
    {
        this.spanHandler.endText(run);
    }
}
