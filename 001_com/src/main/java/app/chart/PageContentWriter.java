/*
 * Builds one PDF page. The constructor registers the page with the document's page tree, creates
 * the page's content stream, resource dictionary and helper writers, and writes a matrix that
 * flips the y axis. Draw, begin and end calls then append operators to the content stream.
 * Clipping is bracketed by a graphics-state save and restore, and when the document has form
 * fields, structure tags are bracketed by BDC and EMC. Nested tags are tracked by currentMark and
 * markStack. write emits the page dictionary and then the content stream.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class PageContentWriter extends ResourceObject
{
    /**
     * Page size; it becomes the MediaBox, and the height also sets the offset of the y-flip
     * matrix.
     */
    private float width;
    private float height;
    private ContentStream contentStream;
    private GraphicsStateWriter graphicsState;
    private ResourceDictionary resources;
    private AnnotationList annotations = new AnnotationList();
    /**
     * Methods here call endText on this writer before writing their own operators, for example
     * beginMarkedContent, drawPicture and drawShape.
     */
    private TextStreamWriter operatorWriter;
    private StrokeWriter textWriter;
    private StructTree structTree;
    /**
     * The innermost open tag. Outer tags wait on markStack and return in endMark, so beginMark and
     * endMark must nest like brackets.
     */
    private TextElement currentMark;
    private ObjectStack markStack = new ObjectStack();

    public PageContentWriter(
        PdfDocument context,
        float width,
        float height) throws IOException
    {
        super(context);
        this.width = width;
        this.height = height;
        this.context.getPageTree().add(this);
        this.contentStream = new ContentStream(this.context);
        this.graphicsState = new GraphicsStateWriter(this.contentStream);
        this.resources = new ResourceDictionary(this.context);
        this.operatorWriter = new TextStreamWriter(this.context, this.contentStream, this.resources);
        this.textWriter = new StrokeWriter(this.context, this.resources, this.contentStream);
        // The cache is reset before the flip matrix, which maps (x, y) to (x, height − y). With
        // height 792, the point (10, 0) lands at (10, 792), the top edge.
        this.context.getResourceCache().reset();
        // flip the y axis so that the origin lies at the top left of the page
        this.context.getResourceCache().writeMatrix(
            new AffineMatrix(1, 0, 0, -1, 0, this.height),
            contentStream);
    }

    /**
     * Builds a destination on this page at the point mapped through the resource cache's current
     * transform.
     */
    private ExplicitDestination resolveName(Point2 point)
    {
        return ExplicitDestination.create(getLayoutName(), this.context.getResourceCache().transformPoint(point));
    }

    /**
     * Maps the hyperlink's rectangle through the cache transform. The link's annotations go into
     * this page's /Annots list, and the link itself is registered with the document's annotation
     * list.
     */
    private LinkAnnotation addAnnotation(Hyperlink effect)
    {
        LinkAnnotation result = new LinkAnnotation(
            this.context,
            this.context.getResourceCache().transformRect(effect.getOrigin()),
            effect.getTarget(),
            effect.isLocal());
        ListUtils.addAll(this.annotations, result.getAnnotations());
        this.context.getAnnotations().add(result);
        return result;
    }

    /**
     * Indexes 0, 1 and 2 give artifact type names; any other index gives an empty string.
     */
    private static String getArtifactType(int region)
    {
        String layoutName;
        switch (region)
        {
            case 0:
                layoutName = "/Pagination";
                break;
            case 1:
                layoutName = "/Layout";
                break;
            case 2:
                layoutName = "/Page";
                break;
            default:
                layoutName = "";
                break;
        }
        return layoutName;
    }

    /**
     * Opens /Link marked content, with no language, only while a tag is open in a document with
     * form fields. The structure entry ties the link to the current mark. closeTaggedContent
     * checks the same condition, so the BDC and EMC stay paired.
     */
    private void writeLinkMarker(LinkAnnotation region) throws IOException
    {
        if (isTaggedContentActive())
        {
            int markId = this.structTree.nextId();
            this.structTree.addEntry(markId, region, this.currentMark);
            beginTaggedContent("/Link", markId, null);
        }
    }

    private void applyClipping(Visual visual, boolean isArtifact)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Each save here must be matched by endClipping with the same visual and flag; it tests
        // the same condition before it restores.
        if (isArtifact || ClipValidator.needsClipping(visual))
        {
            this.operatorWriter.endText();
            this.context.getResourceCache().save(this.contentStream);
            // The node's own transform (a group's offset, a path's matrix) goes first; its clip
            // lies in the transformed space, as the canvas renderer applies them.
            if (ClipValidator.needsTransform(visual))
            {
                this.context.getResourceCache().writeMatrix(visual.getTransform(), this.contentStream);
            }
            if (ClipValidator.hasClipPath(visual))
            {
                this.context.getResourceCache().apply(visual.getPath(), this.contentStream);
            }
            if (ClipValidator.hasClipRect(visual))
            {
                // A separate writer on the same stream emits the clip rectangle's path. "W n" then
                // makes that path the clip without painting it.
                GraphicsStateWriter clipPath = new GraphicsStateWriter(this.contentStream);
                visual.getClipping().accept(clipPath);
                this.contentStream.writeLine("W n");
            }
        }
    }

    /**
     * The result is, for example, "/P" followed by << /MCID 5 /Lang (fr) >> BDC when the text is
     * "fr" and the document language differs. /Lang is omitted when the text is empty or equals
     * the document language.
     */
    private void beginTaggedContent(String tag, int structId, String text)
        throws IOException
    {
        Metrics properties = new Metrics();
        properties.put("/MCID", Formats.intToString(structId));
        if (Strings.isNotEmpty(text) && !StringUtils.equal(getContext().getLanguage(), text))
        {
            properties.put("/Lang", StringUtils.format("({0})", new Object[] { escapeLiteral(text) }));
        }
        beginMarkedContent(tag, properties );
    }

    private static String escapeLiteral(String text)
    {
        // Backslashes are doubled first, so the escapes added for parentheses are not doubled
        // again. For example, a(b)\ becomes a\(b\)\\.
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private void beginMarkedContent(String markerTag, Metrics properties) throws IOException
    {
        this.operatorWriter.endText();
        // Writes the tag, then "<<" with no line break, then each key and its value on their own
        // lines, then ">>" and "BDC".
        this.contentStream.writeLine(markerTag);
        this.contentStream.writeRaw("<<");
        for (Map.Entry property : properties)
        {
            this.contentStream.writeLine((String)property.getKey());
            this.contentStream.writeLine((String)property.getValue());
        }
        this.contentStream.writeLine(">>");
        this.contentStream.writeLine("BDC");
    }

    /**
     * A pen counts as empty when it is null or its brush is null or solid. isEmptyShading applies
     * the same test to a brush.
     */
    private static boolean isEmptyFont(Pen font)
    {
        return font == null || isEmptyShading(font.getBrush());
    }

    private static boolean isEmptyShading(Brush fill)
    {
        return fill == null || fill.isSolid();
    }

    /**
     * /Type comes from the ref's index. /BBox is added only for a non-empty target, ordered left,
     * top, right, bottom. /Attached is added only for index 0 with a non-zero count.
     */
    private Metrics createArtifactProperties(VisitableRef context)
    {
        Metrics properties = new Metrics();
        properties.put("/Type", getArtifactType(context.getIndex()));
        if (!context.getTarget().isEmpty())
        {
            FloatRect bounds = context.getTarget().getBounds();
            properties.put("/BBox", StringUtils.format(
                "[{0} {1} {2} {3}]",
                new Object[] {
                    PdfWriter.formatReal(bounds.getLeft()),
                    PdfWriter.formatReal(bounds.getTop()),
                    PdfWriter.formatReal(bounds.getRight()),
                    PdfWriter.formatReal(bounds.getBottom()) }));
        }
        if (context.getIndex() == 0 && context.getCount() != 0)
        {
            properties.put("/Attached", buildBorderFlags(context.getCount()));
        }
        return properties;
    }

    /**
     * Bits 1, 2, 4 and 8 select Top, Bottom, Left and Right. For example, 5 gives "[/Top /Left ]",
     * and 0 gives "[]".
     */
    private static String buildBorderFlags(int edges)
    {
        StringBuilder result = new StringBuilder();
        StringBuilderUtil.appendNonNull(result, "[");
        if ((edges & 1) != 0)
        {
            StringBuilderUtil.appendNonNull(result, "/Top ");
        }
        if ((edges & 2) != 0)
        {
            StringBuilderUtil.appendNonNull(result, "/Bottom ");
        }
        if ((edges & 4) != 0)
        {
            StringBuilderUtil.appendNonNull(result, "/Left ");
        }
        if ((edges & 8) != 0)
        {
            StringBuilderUtil.appendNonNull(result, "/Right ");
        }
        StringBuilderUtil.appendNonNull(result, "]");
        return result.toString();
    }

    /**
     * Writes the object header, then the page dictionary. /Group transparency is written only for
     * uncompressed documents, /Annots only when the page has annotations, and /StructParents only
     * once a structure tree exists.
     */
    private void writePageDictionary(XrefTable writer) throws IOException
    {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/Page");
        writer.writeNamedValue("/Parent", this.context.getPageTree().getLayoutName());
        writer.writeNamedValue("/Contents", contentStream.getLayoutName());
        writer.writeNamedRect("/MediaBox", new FloatRect(0, 0, this.width, this.height));
        writer.writeRaw("/Resources");
        this.resources.write(writer);
        if (!this.context.isCompressed())
        {
            writer.writeNamedValue("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (this.annotations.size() > 0)
        {
            writer.writeRaw("/Annots");
            this.annotations.write(writer);
        }
        if (this.structTree != null)
        {
            writer.writeNamedInt("/StructParents", this.structTree.getId());
        }
        writer.endDictionary();
        writer.writeEnd();
    }

    /**
     * Uses the same test as applyClipping, so the restore happens only where a save was written.
     */
    private void endClipping(Visual section, boolean isArtifact) throws IOException
    {
        if (isArtifact || ClipValidator.needsClipping(section))
        {
            this.operatorWriter.endText();
            this.context.getResourceCache().restore(this.contentStream);
        }
    }

    // measures the path without its own transform, which is restored afterwards
    private FloatRect computeBounds(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        AffineMatrix transform = path.getMatrix();
        path.setMatrix((AffineMatrix) null);
        ShapeMeasurer measurer = new ShapeMeasurer();
        FloatRect pathBounds = measurer.measure(path);
        path.setMatrix(transform);
        return pathBounds;
    }

    // picks the PDF path painting operator from the shape's fill and stroke
    private static String paintOperator(AffineTransform path)
    {
        StringBuilder paintOp = new StringBuilder();
        // Examples: fill only with fill rule 0 gives "f*"; a closed stroke only gives "s"; an open
        // path with both fill and stroke and a non-zero rule gives "B"; neither gives "n".
        if (isEmptyFont(path.getPen()) || isEmptyShading(path.getBrush()))
        {
            if (!isEmptyShading(path.getBrush()))
            {
                StringBuilderUtil.appendNonNull(paintOp, "f");
                if (path.getFillRule() == 0)
                {
                    StringBuilderUtil.appendNonNull(paintOp, "*");
                }
            }
            else if (!isEmptyFont(path.getPen()))
            {
                StringBuilderUtil.appendNonNull(paintOp, path.isClosed() ? "s" : "S");
            }
            else
            {
                StringBuilderUtil.appendNonNull(paintOp, "n");
            }
        }
        else
        {
            StringBuilderUtil.appendNonNull(paintOp, path.isClosed() ? "b" : "B");
            if (path.getFillRule() == 0)
            {
                StringBuilderUtil.appendNonNull(paintOp, "*");
            }
        }
        return paintOp.toString();
    }

    /**
     * Tagging is active only when the document has form fields and a mark is open.
     */
    private boolean isTaggedContentActive()
    {
        return getContext().hasFormFields() && this.currentMark != null;
    }

    private void closeTaggedContent() throws IOException
    {
        if (isTaggedContentActive())
        {
            endMarkedContent();
        }
    }

    /**
     * The tree is resolved once per page, on the first beginMark, and only when the document has
     * form fields.
     */
    private void ensureStructTree()
    {
        if (this.structTree == null && this.context.hasFormFields())
        {
            this.structTree = this.context.getFormFields().resolveTarget(this);
        }
    }

    private void endMarkedContent() throws IOException
    {
        this.operatorWriter.endText();
        this.contentStream.writeLine("EMC");
    }

    public void drawPaint(ElementC element) throws IOException
    {
        this.graphicsState.drawPaint(element);
    }

    public void drawImage(GroupElement element)
    {
        this.graphicsState.drawImage(element);
    }

    /**
     * Opens clipping, measures the path in its own coordinates, and sets up stroke and fill. It
     * writes no paint operator. fillShape later writes that operator and closes the clipping with
     * the same hasClipPath flag, so the two calls must pair.
     */
    public void drawShape(AffineTransform element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.operatorWriter.endText();
        applyClipping(new NodeVisual(element), ClipValidator.hasClipPath(element));
        FloatRect bounds = computeBounds(element);
        if (!isEmptyFont(element.getPen()))
        {
            this.textWriter.writeStroke(element.getPen(), false, bounds);
        }
        if (!isEmptyShading(element.getBrush()))
        {
            this.textWriter.writeBrush(element.getBrush(), bounds);
        }
    }

    /**
     * Places a bitmap at its location and size. The image object is shared through the document
     * and named in this page's resources. The page's y axis points down, so the image's unit
     * square is flipped back: its top edge lies at the location.
     */
    public void drawPicture(ElementFilter image) throws IOException
    {
        this.operatorWriter.endText();
        ImageXObject picture = this.context.getXref().getOrCreateImage(image.getData(), image.getCropMargins(), image.getMask());
        this.resources.add(picture);
        this.context.getResourceCache().save(this.contentStream);
        if (image.getTransform() != null)
        {
            this.context.getResourceCache().writeMatrix(image.getTransform(), this.contentStream);
        }
        FloatSize size = image.getSize();
        Point2 location = image.getLocation();
        // Size 100×50 at (10, 20) gives the matrix (100, 0, 0, −50, 10, 70). The image's y = 0
        // maps to 70 and y = 1 maps to 20, so the image's top edge sits at the location.
        this.context.getResourceCache().writeMatrix(
            new AffineMatrix(size.getWidth(), 0, 0, -size.getHeight(), location.getX(), location.getY() + size.getHeight()),
            this.contentStream);
        this.contentStream.writeLine(StringUtils.format("/{0} Do", picture.getName()));
        this.context.getResourceCache().restore(this.contentStream);
    }

    /**
     * Registers an outline item that points at the element's anchor on this page.
     */
    public void drawXObject(LayoutElement element)
    {
        ExplicitDestination portal = resolveName(element.getAnchor());
        this.context.getOutlines().addItem(element, portal);
    }

    /**
     * Does nothing without form fields. Otherwise it allocates the next structure id, records the
     * entry, and opens a tag named by the form fields, with the region's text as a possible /Lang.
     * Any open mark is pushed before this region becomes current.
     */
    public void beginMark(TextElement region) throws IOException
    {
        if (this.context.hasFormFields())
        {
            ensureStructTree();
            int markId = this.structTree.nextId();
            this.structTree.addEntry(markId, region);
            beginTaggedContent(this.context.getFormFields().getTagName(region), markId, region.getText());
            if (this.currentMark != null)
            {
                this.markStack.push(this.currentMark);
            }
            this.currentMark = region;
        }
    }

    void addAnnotationsFrom(FormFieldWidget element)
    {
        ListUtils.addAll(this.annotations, element.getAnnotations());
    }

    /**
     * The bounds are mapped through the run's transform only when that transform is not the
     * identity.
     */
    public void drawTextRun(TextRun element) throws IOException
    {
        this.operatorWriter.endText();
        FloatRect bounds = element.getBounds();
        if (!element.getTransform().isIdentity())
        {
            bounds = element.getTransform().transformRectangle(bounds);
        }
        this.textWriter.writeFill(element.getTarget(), bounds, element.getTransform(), element.getStyle());
    }

    /**
     * Closes in reverse order of opening: the clipping, then the link tag when a layout exists,
     * then the glyph run, then the tag, then the clipping.
     */
    public void drawFormField(StyledText element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        applyClipping(element, false);
        if (element.getLayout() != null)
        {
            writeLinkMarker(addAnnotation(element.getLayout()));
        }
        this.operatorWriter.writeGlyphRun(element);
        if (element.getLayout() != null)
        {
            closeTaggedContent();
        }
        endClipping(element, false);
    }

    /**
     * The page dictionary comes before the content stream it names in /Contents.
     */
    @Override
    public void write(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        writePageDictionary(writer);
        this.contentStream.write(writer);
    }

    /**
     * Must be matched by endTextObject on the same group, which closes the link tag and then the
     * clipping.
     */
    public void beginTextObject(DrawingGroup textPath) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.operatorWriter.endText();
        applyClipping(new NodeVisual(textPath), false);
        if (textPath.getClipping() != null)
        {
            writeLinkMarker(addAnnotation(textPath.getClipping()));
        }
    }

    void linkAnnotations(LinkElement link)
    {
        ListUtils.addAll(this.annotations, link.getAnnotations());
    }

    /**
     * Registers the position under the effect's name as a document destination and adds an outline
     * item for it.
     */
    public void drawMarkedGraphic(EffectElement effect)
    {
        ExplicitDestination portal = resolveName(effect.getPosition());
        this.context.getAnnotations().add(effect.getName(), portal);
        this.context.getOutlines().addItem(effect, portal);
    }

    public void drawPatch(CubicCurve element) throws IOException
    {
        this.graphicsState.drawPatch(element);
    }

    /**
     * Opens /Artifact only when the document has form fields. endTaggedSection writes EMC under
     * the same condition.
     */
    public void beginArtifact(VisitableRef context) throws IOException
    {
        if (this.context.hasFormFields())
        {
            Metrics properties = createArtifactProperties(context);
            beginMarkedContent("/Artifact", properties);
        }
    }

    public void endSection() throws IOException
    {
        this.operatorWriter.endText();
    }

    public void endGraphic(GroupElement element) throws IOException
    {
        this.graphicsState.endGraphic(element);
    }

    public void fillShape(AffineTransform fill) throws IOException
    {
        // The paint operator ends the path built after drawShape. The clipping is closed
        // afterwards with the same hasClipPath flag.
        this.contentStream.writeLine(paintOperator(fill));
        endClipping(new NodeVisual(fill), ClipValidator.hasClipPath(fill));
    }

    /**
     * Writes EMC and restores the previously open mark, or clears it when the stack is empty.
     */
    public void endMark(TextElement region) throws IOException
    {
        if (this.context.hasFormFields())
        {
            endMarkedContent();
            if (markStack.count() == 0)
            {
                this.currentMark = null;
            }
            else
            {
                this.currentMark = (TextElement)markStack.pop();
            }
        }
    }

    public void endTextObject(DrawingGroup textPath) throws IOException
    {
        if (textPath.getClipping() != null)
        {
            closeTaggedContent();
        }
        endClipping(new NodeVisual(textPath), false);
    }

    public void endTaggedSection() throws IOException
    {
        if (this.context.hasFormFields())
        {
            endMarkedContent();
        }
    }

    public float getWidth()
    {
        return this.width;
    }

    public float getHeight()
    {
        return this.height;
    }
}
