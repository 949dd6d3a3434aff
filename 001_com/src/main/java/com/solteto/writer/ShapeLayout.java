package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ChartElement;

/// <summary>
/// Layout built for a whole document; finds the layout elements of shapes, bookmarks and pages.
/// </summary>
class ShapeLayout extends LayoutNode6
{
    private Document2 document;
    private DocumentLayout context;
    private HashMap shapeIndex;

    private ShapeLayout(Document2 document, DocumentLayout context)
    {
        // The base node is the first page of the main layout, so the context must already be laid
        // out when this constructor runs; build only calls it after applyLayout.
        super(context.getMainLayout().getFirstChildBox());
        this.document = document;
        this.context = context;
    }

    /// <summary>
    /// Creates ShapeLayout with the specified document and settings.
    /// </summary>
    static ShapeLayout build(Document2 document, DocumentSettings2 settings)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
            SavePreparer internalWriter = new SavePreparer();
        SaveContext ws = new SaveContext(document, null, null, settings.getOrCreateCompatOptions());
        internalWriter.beginWrite(ws);
        // True when beginWrite's pass met no footnote (drawBackground) and no endnote
        // (drawForeground); EndnotePlacer reads it as isRtlText.
        settings.setRtlText ( ! ws.drawBackground && ! ws.drawForeground);
        // The settings' entry list is emptied before the layout is built from these settings.
        settings.getEntries ().clear ();

            StoryLayout storyLayout = new StoryLayout();
        DocumentLayout context = storyLayout.getLayout();
        context.setLayoutOptions(settings);
        context.setDocument(document);

        DocumentWalker helper = new DocumentWalker(document, context.getOptions(), context.getDefaults(), context.getResultMap());

        // Each walker step hands its pending state and current node to the story layout; the
        // interrupt check between steps lets a cancelled thread stop a long walk.
        while (helper.run())
        {
            storyLayout.layoutNodeInStory(helper.getPendingState(), helper.getCurrentNode());
            CancelCheck.checkInterrupted();
        }

        context.layoutChildren(document, storyLayout);
        context.applyLayout();
        // The page count is written back only after applyLayout, so it reflects the final
        // pagination.
        document.getDocumentProperties().setPages(context.getMainLayout().getPageList().size());

        ShapeLayout layout = new ShapeLayout(document, context);
        // The writer opened by beginWrite is finished only after the layout object exists; an
        // exception before this line leaves it unfinished.
        internalWriter.endWrite();
        return layout;
    }

    /// <summary>
    /// Adds every shape element of the cursor to the map, keyed by its source node; the first element wins.
    /// </summary>
    private static void collectShapes(ListCursor cursor, HashMap map)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        cursor.reset();
        while (cursor.moveNext())
        {
            InlineItem current = (InlineItem) cursor.getCurrent();
            // Only elements that have a parent node, are not marked and whose hasNoStyle() value
            // is 25604 are indexed.
            if (current.hasParentNode() && !current.isMarked() && current.hasNoStyle() == 25604)
            {
                AbstractNode rootNode = ((ContentNode)current).getSource();
                // The first element seen for a source node wins. Call order therefore sets
                // priority: main layout, header, footer, then the border stories.
                if (!map.containsKey(rootNode))
                    map.put(rootNode, current);
            }
        }
    }

    private BorderedRun getRootNode()
    {
        return context.getMainLayout().getFirstChildBox();
    }

    /// <summary>
    /// Not supported for this layout.
    /// </summary>
    @Override
    float getX()
    {
        throw new IllegalStateException();
    }

    /// <summary>
    /// Finds ChartElement in the current layout based on the shape that was used to build this layout.
    /// </summary>
    ChartElement findShapeBox(ShapeElement shapeBase)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (shapeBase == null)
            throw new IllegalArgumentException("shapeBase");
        if (shapeBase.getDocument() != document)
            throw new IllegalArgumentException("Shape is not from the document used to build this layout.\r\nParameter name: shapeBase");
        // The index is built on the first lookup and reused afterwards; relayout does not rebuild
        // it.
        if (this.shapeIndex == null)
        {
            this.shapeIndex = new HashMap();
            collectShapes(this.context.getMainLayout().getCursor().copyCursor(), this.shapeIndex);
            collectShapes(this.context.getHeaderLayout().getCursor().copyCursor(), this.shapeIndex);
            collectShapes(this.context.getFooterLayout().getCursor().copyCursor(), this.shapeIndex);
            // Pages are walked from the first through getPrevRun (the next page), collecting both
            // border stories of each run where present.
            for (BorderedRun tableLayout = this.getRootNode(); tableLayout != null; tableLayout = tableLayout.getPrevRun())
            {
                if (tableLayout.getLeftBorder() != null)
                    collectShapes(tableLayout.getLeftBorder().getOwnerNode().getCursor().copyCursor(), this.shapeIndex);
                if (tableLayout.getRightBorder() != null)
                    collectShapes(tableLayout.getRightBorder().getOwnerNode().getCursor().copyCursor(), this.shapeIndex);
            }
        }
        // Returns null when the shape produced no indexed element, for example when it was marked
        // or filtered out above.
        ContentNode layoutBoxBase = (ContentNode) this.shapeIndex.get(shapeBase);
        if (layoutBoxBase != null)
            return layoutBoxBase.getApsProperty();
        else
            return null;
    }

    /// <summary>
    /// Gets the node laid out for a bookmark or field start, or <c>null</c>.
    /// </summary>
    TreeNode getNodeByKey(Object key)
    {
        return (TreeNode) this.context.getSecondaryMap().get(key);
    }

    /// <summary>
    /// Gets the node associated with the specified name or <c>null</c>.
    /// </summary>
    BookmarkBox getByName(String bookmarkName)
    {
        return (BookmarkBox) this.context.getResultMap().get(bookmarkName);
    }

    /// <summary>
    /// Creates and returns <c>LineLayoutNode</c> object for the run at the specified position; position 0 is the root run.
    /// </summary>
    LineLayoutNode getCursorAt(int pos)
    {
        BorderedRun root = getRootNode();
        // Position 0 returns the root run directly without a page lookup. Any other position is an
        // index into the pages of the document layout.
        BorderedRun headerRun = pos != 0 ? (BorderedRun) root.getRoot().getMainLayout().getPageList().itemAt(pos) : root;
        return new LineLayoutNode(document, headerRun);
    }

    /// <summary>
    /// Not supported for this layout.
    /// </summary>
    @Override
    float getY()
    {
        throw new IllegalStateException();
    }

    /// <summary>
    /// Returns the items of the layout options.
    /// </summary>
    ArrayList getChildren()
    {
        return this.context.getOptions().getEntries();
    }

    int getCount()
    {
        return this.context.getMainLayout().getPageList().size();
    }

    /// <summary>
    /// Recalculates the layout.
    /// </summary>
    void relayout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        this.context.applyLayout();
    }

    /// <summary>
    /// Creates a field evaluator for the current document.
    /// </summary>
    FieldEvaluator createRenderer()
    {
        return new DocumentSpanLookup(document);
    }
}
