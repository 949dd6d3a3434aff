/*
 * An abstract visitor that writes markup for chart elements into an XmlWriter backed by an
 * in-memory byte buffer. Subclasses implement the visit and document hooks. Link anchors opened
 * through openLink are tracked on a stack of shapes, so closeElement ends only the anchor opened
 * for that shape. writeBodyHtml then decodes the buffered bytes as UTF-8 and passes the markup on
 * through the settings object.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

/*
 * Base class for html.
 */

public abstract class MarkupExporter extends ContextHolder
{
    protected XmlWriter writer;
    private NodeStack openShapes;
    
    protected MarkupExporter(ResourceWriter resourceWriter) throws IOException
    {
        super(resourceWriter);
        openShapes = new NodeStack();
        // Whether images are embedded is fixed here, from the options at construction time.
        writer = new XmlWriter(new ByteArrayBuffer(), resourceWriter.getOptions().isEmbedImages());
    }

    
    abstract void startDocument() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    abstract void visitTextRun(AffineTransform run) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    abstract void visitBlock(FixedDocument block);

    
    /**
     * Matches by identity against the most recently linked shape. For a shape that never opened a
     * link, or when the stack is empty, nothing is written, so callers can invoke this for every
     * shape.
     */
    protected void closeElement(ChartElement shape)
    {
        if (openShapes.size() > 0)
        {
            ChartElement top = (ChartElement)openShapes.peek();
            if (top == shape)
            {
                writer.endElement();
                openShapes.pop();
            }
        }
    }

    abstract void visitImage(ElementFilter image) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /*
     * Start an anchor
     */
    
    protected void openLink(Hyperlink effect, ChartElement shape)
    {
        // A null effect writes nothing and pushes nothing, so the matching closeElement call also
        // does nothing.
        if (effect != null)
        {
            writer.beginElement("a");
            // Local targets become fragment references, for example a local target sec2 gives href
            // #sec2.
            writer.writeAttributeEscaped("href", effect.isLocal() ? StringUtils.format("#{0}", new Object[]
            {
                effect.getTarget()
            }) : effect.getTarget());
            // The anchor stays open here. It is ended only by closeElement with this same shape.
            openShapes.push(shape);
        }
    }

    abstract void visitParagraph(StyledText paragraph) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    abstract void visitShape(DrawingGroup shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    abstract void visitAnnotation(EffectElement annotation) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    
    abstract void endDocument();

    /**
     * Calls glyphWidth for every value CodePointIterator yields from the text, against the subset
     * that the context shares among fonts of one resource name.
     */
    protected void applyLayoutIndices(StyledText paragraph)
    {
        FontFile font = paragraph.getFont().getFont();
        FontSubset r = getContext().getOrCreateObject(font);
        CodePointIterator data = new CodePointIterator(paragraph.getText());
        for (Iterator i = data.iterator(); i.hasNext();)
        {
            int c = ((Integer)i.next()).intValue();
            r.glyphWidth(c);
        }
    }

    
    abstract void visitGroup(DrawingGroup gss) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    void writeBodyHtml() throws IOException
    {
        // Everything before the first '<' is dropped. The buffer must contain at least one '<',
        // otherwise substring(-1) throws.
        String html = TextEncoding.getUtf8Encoding().getString(Strings.readAll(writer.getWriter().toByteArray()));
        String body = html.substring(html.indexOf('<'));
        writer.getWriter().toByteArray().close();
        getSettings().writeRaw(body);
    }

}
