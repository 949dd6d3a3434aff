/*
 * Emits XPS page markup through one XmlWriter in the order its methods are called. start opens the
 * FixedPage, and flush closes it and then writes the collected link targets. Each
 * visit(DrawingGroup) must be paired with endVisit, and each visitEmbedded with endEmbedded,
 * because each one leaves a Canvas open for nested content. Fonts and images are not written here:
 * resources converts the image bytes, filters characters, names font files and supplies glyph
 * indices, and the markup refers to the names it returns.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Writes one page of an XPS fixed document as a FixedPage inside its PageContent: paths, glyph
 * runs and images, each group or embedded path in a Canvas that carries its transform and clip.
 * The fonts and images go to the resource files; the page's link targets follow the page.
 */
public class PageWriter
{
    private XpsDocumentWriter resources;
    private XmlWriter writer;
    private PathStringBuilder pathBuilder = new PathStringBuilder();
    /**
     * Names added by addImage for the current page; writeLinkTargets empties it.
     */
    private ArrayList linkTargets = new ArrayList();

    PageWriter(XpsDocumentWriter resources, XmlWriter writer)
    {
        this.resources = resources;
        this.writer = writer;
    }

    private static String format(float value)
    {
        return Formats.formatFloatGrouped(value);
    }

    private static String formatMatrix(AffineMatrix m)
    {
        // XPS matrix order is m11,m12,m21,m22,offsetX,offsetY, which here is scale X, shear Y,
        // shear X, scale Y, then the translation.
        return StringUtils.format("{0},{1},{2},{3},{4},{5}", format(m.getScaleX()), format(m.getShearY()),
            format(m.getShearX()), format(m.getScaleY()), format(m.getTranslateX()), format(m.getTranslateY()));
    }

    private static String formatColor(ArgbColor color)
    {
        // The ARGB integer as eight hex digits with alpha first, the form XPS colours take.
        return StringUtils.format("#{0:X8}", Integer.valueOf(color.getArgb()));
    }

    /** Solid brushes only: XPS markup for the other brushes is not written, and they draw nothing. */
    private void writeBrush(String name, Brush brush)
    {
        if (brush instanceof SolidColorBrush)
            writer.writeAttributeEscaped(name, formatColor(((SolidColorBrush)brush).getColor()));
    }

    private void writeClip(AffineTransform clip)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (clip != null)
            writer.writeAttributeEscaped("Clip", pathBuilder.buildPath(clip));
    }

    void start(int pageNumber, float width, float height)
    {
        // Left open on purpose; everything visited afterwards nests inside it until flush. Page 3
        // is named "Page3".
        writer.beginElement("FixedPage");
        writer.writeAttributeEscaped("Name", "Page" + pageNumber);
        writer.writeAttributeEscaped("Width", format(width));
        writer.writeAttributeEscaped("Height", format(height));
        writer.writeAttributeEscaped("xml:lang", "und");
    }

    /** Marks the named position as a target that links can jump to. */
    void addImage(String name, Point2 position)
    {
        // An empty Canvas whose only job is its translation to the position; the name is kept so
        // the page can list it as a link target.
        writer.beginElement("Canvas");
        writer.writeAttributeEscaped("Name", name);
        writer.writeAttributeEscaped("RenderTransform", StringUtils.format("1,0,0,1,{0},{1}",
            format(position.getX()), format(position.getY())));
        writer.endElement();
        linkTargets.add(name);
    }

    public void visit(ElementFilter image) throws IOException
    {
        // The returned entry gives the part name for ImageSource and the source pixel size for
        // Viewbox.
        ResourceEntry entry = resources.convertBytes(image.getImageData(), image.getCropMargins());
        float x = image.getLocation().getX();
        float y = image.getLocation().getY();
        float w = image.getSize().getWidth();
        float h = image.getSize().getHeight();
        writer.beginElement("Path");
        // A closed rectangle over the image bounds; for x=10, y=20, w=100, h=50 the corners are
        // (10,20), (110,20), (110,70) and (10,70).
        writer.writeAttributeEscaped("Data", StringUtils.format("M{0},{1} L{2},{1} L{2},{3} L{0},{3} Z",
            format(x), format(y), format(x + w), format(y + h)));
        writer.beginElement("Path.Fill");
        writer.beginElement("ImageBrush");
        writer.writeAttributeEscaped("ImageSource", entry.getName());
        // The Viewbox covers the whole source image in pixels and the Viewport is the same
        // rectangle as the path, so the full image is stretched to fill it.
        writer.writeAttributeEscaped("Viewbox", StringUtils.format("0,0,{0},{1}",
            Integer.valueOf(entry.getSource().getWidth()), Integer.valueOf(entry.getSource().getHeight())));
        writer.writeAttributeEscaped("ViewboxUnits", "Absolute");
        writer.writeAttributeEscaped("Viewport", StringUtils.format("{0},{1},{2},{3}", format(x), format(y), format(w), format(h)));
        writer.writeAttributeEscaped("ViewportUnits", "Absolute");
        // Closes ImageBrush, Path.Fill and Path, in that order.
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    /** Characters the font cannot draw are left out of the glyph run. */
    public void visit(StyledText text)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        FontFile face = text.getFont().getFont();
        String unicode = resources.filterMappedChars(face, text.getText());
        // Nothing the font can draw is left, so no Glyphs element is written at all.
        if (unicode.length() == 0)
            return;
        writer.beginElement("Glyphs");
        writer.writeAttributeEscaped("Fill", formatColor(text.getFillColor()));
        writer.writeAttributeEscaped("FontUri", resources.getFontFileName(face));
        writer.writeAttributeEscaped("FontRenderingEmSize", format(text.getFont().getSize()));
        writer.writeAttributeEscaped("OriginX", format(text.getBounds().getX()));
        writer.writeAttributeEscaped("OriginY", format(text.getBounds().getY()));
        // Bold alone gives BoldSimulation, bold and italic give BoldItalicSimulation, and italic
        // alone gives ItalicSimulation.
        if (text.getFont().isBold() || text.getFont().isItalic())
            writer.writeAttributeEscaped("StyleSimulations", !text.getFont().isItalic() ? "BoldSimulation"
                : text.getFont().isBold() ? "BoldItalicSimulation" : "ItalicSimulation");
        if (text.getTransform() != null)
            writer.writeAttributeEscaped("RenderTransform", formatMatrix(text.getTransform()));
        writeClip(text.getClip());
        // The indices are built from the filtered string and the same face, so they line up with
        // UnicodeString.
        writer.writeAttributeEscaped("Indices", resources.getGlyphWidths(face, unicode));
        // A leading brace would read as a markup extension: "{}" escapes it.
        writer.writeAttributeEscaped("UnicodeString", unicode.startsWith("{") ? "{}" + unicode : unicode);
        writer.endElement();
    }

    /** Opens a Canvas for the group; endVisit closes it. */
    public void visit(DrawingGroup group)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // No endElement here; the Canvas has to stay open so the group's children nest inside it.
        writer.beginElement("Canvas");
        if (group.getResources() != null)
            writer.writeAttributeEscaped("RenderTransform", formatMatrix(group.getResources()));
        // The group's clip comes from getOwner and is written as path markup.
        writeClip(group.getOwner());
    }

    void endVisit()
    {
        writer.endElement();
    }

    /** Draws the path in a Canvas that stays open for the content under it until endEmbedded. */
    void visitEmbedded(AffineTransform path)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        writer.beginElement("Canvas");
        if (path.getMatrix() != null)
            writer.writeAttributeEscaped("RenderTransform", formatMatrix(path.getMatrix()));
        writeClip(path.getClipPath());
        // The Path is closed at the end of this method, while its enclosing Canvas is left open.
        writer.beginElement("Path");
        writer.writeAttributeEscaped("Data", pathBuilder.buildPath(path));
        writeBrush("Fill", path.getBrush());
        Pen pen = path.getPen();
        if (pen != null)
        {
            writeBrush("Stroke", pen.getBrush());
            writer.writeAttributeEscaped("StrokeThickness", format(pen.getWidth()));
            writer.writeAttributeEscaped("StrokeMiterLimit", format(pen.getMiterLimit()));
            // The dash attributes, offset included, are written only when there are dashes; the
            // array [3, 2] gives "3 2".
            if (pen.getDashArray().length != 0)
            {
                StringBuilder dashes = new StringBuilder();
                for (int i = 0; i < pen.getDashArray().length; i++)
                    dashes.append(i > 0 ? " " : "").append(format(pen.getDashArray()[i]));
                writer.writeAttributeEscaped("StrokeDashArray", dashes.toString());
                writer.writeAttributeEscaped("StrokeDashOffset", format(pen.getDashOffset()));
            }
        }
        writer.endElement();
    }

    void endEmbedded()
    {
        writer.endElement();
    }

    /** Closes the page and lists its link targets in the PageContent. */
    void flush()
    {
        // This closes the FixedPage opened by start, so the link targets come after the page and
        // not inside it.
        writer.endElement();
        writeLinkTargets(writer);
    }

    /** Lists the page's link targets in its PageContent, which a package holds in another part. */
    void writeLinkTargets(XmlWriter target)
    {
        if (linkTargets.isEmpty())
            return;
        target.beginElement("PageContent.LinkTargets");
        for (int i = 0; i < linkTargets.size(); i++)
        {
            target.beginElement("LinkTarget");
            target.writeAttributeEscaped("Name", (String)linkTargets.get(i));
            target.endElement();
        }
        target.endElement();
        // Cleared so that the next page does not list this page's names again.
        linkTargets.clear();
    }
}
