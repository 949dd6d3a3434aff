/*
 * Receives document structure events and forwards each one to whichever ContentSource is active,
 * which at first is a default ListHandler bound to the root target. attach picks a handler by the
 * layout's style index: footnote, endnote and annotation layouts get a fresh ListHandler writing
 * into a new child of the root, and indexes 6 to 15 get a NumberingHandler. A non-default handler
 * is started when attached and stopped on detach, after which the default handler resumes. Only
 * one handler is active at a time, so a second non-default attach without a detach replaces the
 * active handler without stopping it.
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

import app.chart.Annotation;
import app.chart.Composable;
import app.chart.Footnote;
import app.chart.ElementTarget;
import app.chart.FloatSize;
import app.chart.Endnote;

class DocumentHandler implements ComponentHost
{
    /**
     * Root of the output tree; getState returns it, and footnote, endnote and annotation targets
     * are added beneath it.
     */
    private ElementTarget target = new ElementTarget();
    /**
     * Every handler created here shares this one context, so bindView updates what all of them
     * see.
     */
    private DocContext context = new DocContext();
    /**
     * Kept in its own field so that attach and detach can compare the active handler against it by
     * identity.
     */
    private ListHandler defaultHandler;
    private ContentSource activeHandler;

    public DocumentHandler()
    {
        this.defaultHandler = new ListHandler(this.context, this.target);
        this.activeHandler = this.defaultHandler;
    }

    @Override
    public Composable getState()
    {
        return this.target;
    }

    @Override
    public ValueSource open(AnnotationNode annotation) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.activeHandler.open(annotation);
    }

    @Override
    public ValueSource openWith(TextBase text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return this.activeHandler.openWith(text);
    }

    @Override
    public void bindView(FloatSize size, PathRenderer state)
    {
        // NumberingHandler.start reads this state, so bindView must run before a numbering layout
        // is attached.
        this.context.setSize(size);
        this.context.setState(state);
    }

    @Override
    public void addLevelSink(CellBorderLayout range)
    {
        this.activeHandler.addLevelSink(range);
    }

    @Override
    public void removeLevelSink(CellBorderLayout range)
    {
        this.activeHandler.removeLevelSink(range);
    }

    @Override
    public void addLineSink(LineNode line)
    {
        this.activeHandler.addLineSink(line);
    }

    @Override
    public void removeLineSink(LineNode line)
    {
        this.activeHandler.removeLineSink(line);
    }

    @Override
    public void addBoxSink(BoxNode box)
    {
        this.activeHandler.addBoxSink(box);
    }

    @Override
    public void removeBoxSink(BoxNode box)
    {
        this.activeHandler.removeBoxSink(box);
    }

    @Override
    public void addTextRunSink(TableNode run)
    {
        this.activeHandler.addTextRunSink(run);
    }

    @Override
    public void removeTextRunSink(TableNode run)
    {
        this.activeHandler.removeTextRunSink(run);
    }

    @Override
    public void attach(LayoutNode6 layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ContentSource handler = this.chooseHandler(layout);

        // A default-index layout leaves the current handler in place; attaching one while a
        // numbering handler is active does not switch back to the default.
        if (handler != this.defaultHandler)
        {
            // start runs before the switch, so if it throws, the previous handler stays active.
            handler.start();
            this.activeHandler = handler;
        }
    }

    /**
     * Indexes 2, 3 and 4 add a new footnote, endnote or annotation target under the root, each with its
     * own list handler. Indexes 6 to 15 get a NumberingHandler. Any other index keeps the default
     * handler.
     */
    private ContentSource chooseHandler(LayoutNode6 layout)
    {
        ContentSource handler;

        switch (layout.getStyleIndex())
        {
            case 2:
                Footnote docTarget = new Footnote();
                // The child is added to the root before any content arrives, so it exists in the
                // tree even if nothing is written to it.
                this.target.add(docTarget);
                handler = new ListHandler(this.context, docTarget);
                break;
            case 3:
                Endnote sectionTarget = new Endnote();
                this.target.add(sectionTarget);
                handler = new ListHandler(this.context, sectionTarget);
                break;
            case 4:
                Annotation cellTarget = new Annotation();
                this.target.add(cellTarget);
                handler = new ListHandler(this.context, cellTarget);
                break;
            default:
                handler = this.defaultHandler;
                break;
            // These cases come last in the switch, so they need no break, and placing the default
            // before them does not change which case matches.
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                // The handler keeps the layout so that its start can build the group for this
                // style index.
                handler = new NumberingHandler(this.context, layout);
        }

        return handler;
    }

    @Override
    public void attachDetail(SpacingLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The cast requires the SpacingLayout to also be a LayoutNode6; otherwise it throws
        // ClassCastException.
        this.attach((LayoutNode6)layout);
    }

    @Override
    public void detach(LayoutNode6 layout)
    {
        // The layout argument is not checked: any detach stops whatever non-default handler is
        // active.
        if (this.activeHandler != this.defaultHandler)
        {
            this.activeHandler.stop();
            this.activeHandler = this.defaultHandler;
        }
    }

    @Override
    public void detachDetail(SpacingLayout layout)
    {
        this.detach((LayoutNode6)layout);
    }
}
