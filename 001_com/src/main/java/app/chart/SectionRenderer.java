/*
 * Collects rendered sections and tracks their overall size. renderSection updates the running
 * width and height, creates a fresh exporter and visits the block with it. finishSection then
 * starts that exporter's document, appends it to blocks and clears the current one. finishSection
 * therefore needs a preceding renderSection.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class SectionRenderer extends ContextHolder
{
    protected int totalHeight;
    protected int maxWidth;
    protected ArrayList blocks = new ArrayList();
    private MarkupExporter currentExporter;

    protected SectionRenderer(ResourceWriter resourceWriter)
    {
        super(resourceWriter);
    }

    
    abstract void beginSection();

    void renderSection(FixedDocument block) throws IOException
    {
        // When the block's width exceeds the current maximum, the maximum is set to the block's
        // page width.
        if (maxWidth < block.getWidth())
            maxWidth = block.getPageWidth();
        totalHeight += block.getHeight();
        currentExporter = createExporter();
        currentExporter.visitBlock(block);
    }

    
    abstract void endSection() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    protected abstract MarkupExporter createExporter() throws IOException;

    /**
     * currentExporter must be set by renderSection first; it is null afterwards until the next
     * section.
     */
    void finishSection() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        currentExporter.startDocument();
        ListUtils.add(blocks, currentExporter);
        currentExporter = null;
    }

    
    MarkupExporter getCurrentExporter()
    {
        return currentExporter;
    }
}
