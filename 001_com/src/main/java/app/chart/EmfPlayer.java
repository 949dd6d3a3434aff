/*
 * Turns metafile drawing records into chart graphics nodes and hands them to the pipeline's font
 * map. Outside a deferred path, each shape call builds its own path, takes the renderer's pen and
 * brush as that call selects, and queues it with addNodeToPending; a path with neither pen nor
 * brush is dropped. After end(), line and polygon calls instead gather points into deferredBatch,
 * setActive moves that batch into currentPath, and save, restore, reset or onError hand
 * currentPath on with a brush, a pen or both. Text goes through onText. onBitmapWithRop renders
 * the existing drawing and an image to pixels, combines them per raster operation and re-enters
 * onBitmapWithPattern with the result.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class EmfPlayer extends MetafileRenderer
{
    /**
     * Created by end(); save, restore, reset and onError hand it on and set it to null.
     */
    private AffineTransform currentPath;
    /**
     * True from end() until flush(); while set, line and polygon calls gather into deferredBatch
     * instead of queuing their own paths.
     */
    private boolean deferred;
    /**
     * Figure being gathered; created lazily by ensureBatch and moved into currentPath by
     * setActive.
     */
    private GroupElement deferredBatch;

    EmfPlayer(Metafile metafile, boolean active)
    {
        super(metafile, active);
    }

    /**
     * Builds a rectangle whose top sits one font ascent above the anchor; e.g. anchor (0,0),
     * ascent 10 and size (18,14) give a rectangle from (0,-10) to (18,4).
     */
    private AffineTransform createPathAt(Point2 anchor, FloatSize alignment)
    {
        return AffineTransform.fromRect(new FloatRect(
                new Point2(anchor.getX(), anchor.getY() - this.getPipeline().getRenderer().getFont().getAscent()),
                alignment));
    }

    /**
     * Adds one line height to the height; e.g. (18,0) with line height 14 gives (18,14).
     */
    private FloatSize offsetPoint(FloatSize size)
    {
        return new FloatSize(size.getWidth(), size.getHeight() + this.getPipeline().getRenderer().getFont().getLineHeight());
    }

    /**
     * Sums all advances into one offset; e.g. (6,0),(7,0),(5,0) gives (18,0). An empty array gives
     * (0,0).
     */
    private FloatSize sumPoints(PointArray points)
    {
        float totalY = 0f;
        float totalX = 0f;
        for (int i = 0; i < points.getSize(); i++)
        {
            var point = points.get(i);
            totalX += point.getX();
            totalY += point.getY();
        }
        return new FloatSize(totalX, totalY);
    }

    /**
     * Each control code point becomes a single space, so the text keeps one code point per advance
     * entry.
     */
    private String expandControlChars(String input)
    {
        StringBuilder transformedInput;
        transformedInput = new StringBuilder();
        Iterator iterator = new CodePointIterator(input).iterator();
        while (iterator.hasNext())
        {
            int codePoint = (Integer) iterator.next();
            StringBuilderUtil.appendNonNull(transformedInput, this.isControlChar(codePoint) 
                    ? " "
                    : SurrogatePairUtils.fromCodePoint(codePoint));
        }
        return transformedInput.toString();
    }

    /**
     * Queues the path only when it has a pen or a brush; otherwise the path is dropped. The fill
     * mode is read from the renderer at the moment of the call.
     */
    private void applyPathAttributes(AffineTransform path, Pen pen, Brush brush)
    {
        if (pen != null || brush != null)
        {
            path.setPen(pen);
            path.setBrush(brush);
            path.setFillMode(FillModeConverter.fillModeToWinding(this.getPipeline().getRenderer().getFillMode()));
            this.getPipeline().getFontMap().addNodeToPending(path);
        }
    }

    private void addPathWithStyle(AffineTransform path, boolean usePen, boolean preserveColor)
    {
        this.addPathWithStyleAndClip(path, usePen, preserveColor, false);
    }

    /**
     * usePen takes the renderer's pen, preserveColor takes its brush, and useSolid swaps an
     * existing brush for a solid brush of the renderer's current color; with useSolid but no brush
     * selected, nothing is filled.
     */
    private void addPathWithStyleAndClip(AffineTransform path, boolean usePen, boolean preserveColor, boolean useSolid)
    {
        Brush brushToUse;
        Pen penToUse;
        DeviceContext renderState;

        renderState = this.getPipeline().getRenderer();
        brushToUse = null;
        penToUse = (usePen) ? renderState.getPen() : null;
        if (preserveColor)
        {
            brushToUse = renderState.getBrush();
        }
        if (useSolid && brushToUse != null)
        {
            brushToUse = new SolidColorBrush(renderState.getColor());
        }

        this.applyPathAttributes(path, penToUse, brushToUse);
    }

    /**
     * Adds a box filled with the renderer's current color, placed before the glyphs, and skipped
     * when that color's alpha is 0.
     */
    private void addTransformNode(DrawingGroup parent, FloatSize alignment)
    {
        if (this.getPipeline().getRenderer().getColor().getAlpha() != 0)
        {
            var placeholder = createPathAt(new Point2(), alignment);
            placeholder.setBrush(new SolidColorBrush(this.getPipeline().getRenderer().getColor()));
            parent.add(placeholder);
        }
    }

    /**
     * Adds one StyledText per code point, each placed by the renderer's transform for the running
     * position, which moves by the matching entry of points; e.g. advances (6,0),(7,0) put the
     * first glyph at (0,0) and the second at (6,0). points needs at least as many entries as text
     * has code points.
     */
    private void drawGlyphs(DrawingGroup parent, String text, PointArray points, int flags, float xScale, float yScale)
    {
        var currentPoint = new Point2();
        var state = this.getPipeline().getRenderer();
        var font = state.getFont();
        Iterator iterator = new CodePointIterator(text).iterator();
        int index = 0;

        while (iterator.hasNext())
        {
            int codePoint = (Integer) iterator.next();
            // switch to a fallback font when the current one has no glyph for this code point
            if (!BitmapCanvas.hasGlyph(font.getFont(), codePoint))
            {
                // Once switched, font stays the fallback for the following code points too, and is
                // replaced again only when it lacks a glyph.
                font = FontRegistry.getInstance().createFont(FallbackFonts.findFallbackFont(font.getFontName(), codePoint),
                        font.getSize(), font.getFlags());
            }

            var child = new StyledText(
                    font,
                    state.getTextColor(),
                    ArgbColor.TRANSPARENT,
                    new Point2(),
                    SurrogatePairUtils.fromCodePoint(codePoint),
                    0);
            child.setTransform(state.computeTransform(currentPoint, flags, xScale, yScale));
            parent.add(child);

            var newPointAdvance = points.get(index);
            currentPoint = new Point2(currentPoint.getX() + newPointAdvance.getX(), currentPoint.getY() + newPointAdvance.getY());
            index++;
        }
    }

    /**
     * Measures each code point alone with the renderer's font, not any fallback chosen in
     * drawGlyphs, and gives it a horizontal advance only; e.g. "ab" gives (width of a, 0), (width
     * of b, 0).
     */
    private PointArray textToAdvances(String text)
    {
        PointArray list = new PointArray();
        Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext())
        {
            int codePoint = (Integer) iterator.next();
            list.add(new Point2(this.getPipeline().getRenderer().getFont()
                    .stringWidth(SurrogatePairUtils.fromCodePoint(codePoint)), 0));
        }
        return list;
    }

    private boolean isControlChar(int codePoint)
    {
        // Covers the C0 and C1 control ranges; 0x7F is not included.
        return (codePoint >= 0 && codePoint <= 0x1F) || (codePoint >= 0x80 && codePoint <= 0x9F);
    }

    private void ensureBatch()
    {
        if (this.deferredBatch == null)
        {
            this.deferredBatch = new GroupElement();
        }
    }

    /**
     * Only while deferred and before a brush is set on the path, the path's matrix becomes a copy
     * of the renderer's current transform record. While deferred, currentPath must be non-null
     * here.
     */
    private void flushDeferredPath()
    {
        if (this.deferred && this.currentPath.getBrush() == null)
        {
            this.currentPath.setMatrix(this.getPipeline().getRenderer().getTransformState().buildRecord().copy());
        }
    }

    private void clearCurrentPath()
    {
        // Hands the finished path, already in device units, to the output. After this,
        // currentPath stays null until end() creates a new one.
        this.getPipeline().getFontMap().appendPath(this.currentPath);
        this.currentPath = null;
    }

    /**
     * Refreshes the deferred path's matrix from the current transform; see flushDeferredPath.
     */
    @Override
    void begin()
    {
        this.flushDeferredPath();
    }

    /**
     * Closes any open figure, then passes the whole path and the error code to the renderer's
     * addPath instead of the font map, and drops the path.
     */
    @Override
    void onError(int errorCode) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        if (this.currentPath != null)
        {
            this.setActive(true);
            this.getPipeline().getRenderer().addPath(this.currentPath, errorCode);
            this.currentPath = null;
        }
    }

    @Override
    void onBounds(FloatRect bounds)
    {
        // Deferred: the rectangle joins the open figure. Otherwise it becomes its own path with
        // pen and brush.
        if (this.deferred)
        {
            this.ensureBatch();
            this.deferredBatch.addRect(bounds);
        }
        else
        {
            this.addPathWithStyle(AffineTransform.fromRect(bounds), true, true);
        }
    }

    @Override
    void onSize(FloatRect rect, FloatSize corners)
    {
        // Rounded rectangle from rect and corner sizes, stroked and filled, and never gathered
        // into the deferred path.
        this.addPathWithStyle(PathFactory.roundedRectCorners(rect, corners), true, true);
    }

    @Override
    void onBitmapWithPattern(FloatRect destRect, FloatRect srcRect, AffineMatrix matrix, byte[] imageData)
    {
        // The image node takes its origin and size from the image bytes themselves.
        var sizeSpec = ImageProbe.readImageSize(imageData);

        var imageNode = new ElementFilter(new Point2(sizeSpec.getOriginX(), sizeSpec.getOriginY()),
                sizeSpec.toSize().toFloatSize(), imageData);
        // Two groups wrap the image: the inner one carries the inverse of matrix, the outer one
        // has a rectangle path of destRect as owner and a matrix built from destRect and srcRect.
        var imageNodeParent = new DrawingGroup();
        imageNodeParent.add(imageNode);
        imageNodeParent.setResources(matrix.createInverse());

        var imageNodeSegment = new DrawingGroup();
        imageNodeSegment.add(imageNodeParent);
        imageNodeSegment.setOwner(AffineTransform.fromRect(destRect));
        imageNodeSegment.setResources(AffineMatrix.fromRectangles(destRect, srcRect));

        this.getPipeline().getFontMap().addNodeToPending(imageNodeSegment);
    }

    @Override
    void onBitmap(FloatRect destRect, FloatRect srcRect, byte[] imageData)
    {
        // Same as onBitmapWithPattern with a default-constructed matrix.
        this.onBitmapWithPattern(destRect, srcRect, new AffineMatrix(), imageData);
    }

    @Override
    void onBitmapWithRop(FloatRect destRect, FloatRect srcRect, byte[] imageData, int rop)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        FixedDocument document;
        // Reproduces a raster operation in pixels: what has been drawn so far (s2) and the new
        // image (s1) are each rendered and cropped to srcRect, combined pixel by pixel, and added
        // as a new image. The page size comes from the right and bottom edges of srcRect mapped
        // through the current transform.
        var transform = this.getPipeline().getRenderer().getTransformState().buildRecord().transformRectangle(srcRect);
        document = new FixedDocument(transform.getRight(), transform.getBottom());

        // A copy of everything recorded so far, owned by the mapped rectangle and wrapped in a
        // group carrying the inverse of the current transform.
        var rootNode = this.getDeferredTarget().copy();
        rootNode.setOwner(AffineTransform.fromRect(transform));

        var rootNodeParent = new DrawingGroup();
        rootNodeParent.add(rootNode);
        rootNodeParent.setResources(this.getPipeline().getRenderer().getTransformState().buildRecord().createInverse());
        document.add(rootNodeParent);

        PixelImage backBuffer;

        // The page size is truncated to whole pixels, at 72 by 72 resolution.
        backBuffer = new PixelImage((int)document.getPageWidth(), (int)document.getPageHeight(), 72, 72);
        BitmapCanvas canvas;
        canvas = new BitmapCanvas(backBuffer);
        var renderer = new CanvasRenderer();

        // The canvas is disposed even when rendering throws.
        try {
            renderer.renderNode(document, canvas.getCanvas());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        // foreBuffer holds the existing drawing inside srcRect and supplies s2; its pixel (0,0) is
        // srcRect's top-left corner, with left and top truncated to int.
        var foreBuffer = backBuffer.crop(new IntRect((int)srcRect.getLeft(), (int)srcRect.getTop(), (int)srcRect.getWidth(), (int)srcRect.getHeight()));

        // Create the bitmap root
        var sizeSpec = ImageProbe.readImageSize(imageData);
        var imageNode = new ElementFilter(
                new Point2(sizeSpec.getOriginX(), sizeSpec.getOriginY()),
                sizeSpec.toSize().toFloatSize(), imageData);

        // now create the relative destination image
        var imageNodeParent = new DrawingGroup();
        imageNodeParent.add(imageNode);

        // create the image root, compute the real transform
        var imageNodeSegment = new DrawingGroup();
        imageNodeSegment.add(imageNodeParent);
        imageNodeSegment.setOwner(AffineTransform.fromRect(destRect));
        imageNodeSegment.setResources(AffineMatrix.fromRectangles(destRect, srcRect));

        // now render
        var imageDocument = new FixedDocument(srcRect.getRight(), srcRect.getBottom());
        imageDocument.add(imageNodeSegment);
        backBuffer = new PixelImage((int)document.getPageWidth(), (int)document.getPageHeight(), 72, 72);
        canvas = new BitmapCanvas(backBuffer);
        renderer = new CanvasRenderer();
        try {
            renderer.renderNode(imageDocument, canvas.getCanvas());
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        // backBufferOld holds the image alone, cropped the same way, and supplies s1.
        var backBufferOld = backBuffer.crop(new IntRect((int)srcRect.getLeft(), (int)srcRect.getTop(), (int)srcRect.getWidth(), (int)srcRect.getHeight()));

        // now combine
        var newBackBuffer = new PixelImage((int)srcRect.getWidth(), (int)srcRect.getHeight(), 72, 72);
        int r;
        // All bits set, 0xFFFFFFFF, which is opaque white and -1 as an int.
        int opaqueWhite = (int)(0xFFFFFFFFL & 0xFFFFFFFFL);
        // The current color with alpha forced to 0xFF, used for zero-alpha s2 pixels in the XOR
        // case.
        int color = this.getPipeline().getRenderer().getColor().getArgb() | 0xFF000000;
        // Caches one ArgbColor per ARGB value, so repeated pixel values reuse one object.
        var convColors = new IntObjectMap();
        // x and y run over srcRect's width and height, so both crops are read from their own
        // (0,0).
        for (int x = 0; x < srcRect.getWidth(); x++)
        {
            for (int y = 0; y < srcRect.getHeight(); y++)
            {
                int s1 = backBufferOld.getPixel(x, y);
                int s2 = foreBuffer.getPixel(x, y);

                switch (rop)
                {
                    // e.g. s1 0xFFFF0000 and s2 0xFF00FF00 give 0x00FF0000, because the alpha
                    // bytes are combined the same way as the color bytes.
                    case 0x00440328:

                        /*
                        DE = S1 & ~S2
                        DF = 0x44
                         */
                        r = (~s2 & s1);
                        break;

                    // Opaque black 0xFF000000 on either side yields the other pixel unchanged.
                    case 0x00660046:

                        /*
                        DE = S2 ^ S1
                        DF = 0x66
                         */

                        if (s1 == 0xFF000000)
                        {
                            r = s2;
                            break;
                        }

                        if (s2 == 0xFF000000)
                        {
                            r = s1;
                            break;
                        }

                        // an S2 pixel with zero alpha takes the opaque current color
                        if ((s2 & 0xFF000000) == 0)
                        {
                            s2 = color;
                        }

                        // Alpha bytes are ORed and color bytes XORed; e.g. 0xFFFF0000 and
                        // 0xFF00FF00 give 0xFFFFFF00.
                        r = ((s2 | s1) & 0xFF000000) | ((s2 ^ s1) & 0xFFFFFF);
                        break;

                    case 0x00EE0086:

                        /*
                        DE = S1 | S2
                        DF = 0xEE
                         */
                        r = (s1 | s2);
                        // Every bit, alpha included, is ORed.
                        break;

                    case 0x008800C6:

                        /*
                        DE = S1 & S2
                        DF = 0x88
                         */

                        if (s1 == 0xFF000000)
                        {
                            // Opaque black on either side gives opaque black.
                            r = 0xFF000000;
                            break;
                        }

                        if (s2 == 0xFF000000)
                        {
                            r = 0xFF000000;
                            break;
                        }

                        // an opaque white pixel leaves the other pixel unchanged
                        if (s1 == opaqueWhite)
                        {
                            r = s2;
                            break;
                        }

                        if (s2 == opaqueWhite)
                        {
                            r = s1;
                            break;
                        }

                        // Alpha bytes are ORed and color bytes ANDed; e.g. 0xFFFF00FF and
                        // 0xFF00FFFF give 0xFF0000FF.
                        r = ((s1 | s2) & 0xFF000000) | ((s1 & s2) & 0x00FFFFFF);
                        break;

                    default:

                        // Any other raster operation code aborts the whole call before any image
                        // is added.
                        throw new IllegalArgumentException(
                                "Given raster operation is not supported by method: " + rop + "\r\nParameter name: rasterOperation");
                }

                // now set value
                ArgbColor colorObj;
                colorObj = (ArgbColor)convColors.get(r);
                // A new ArgbColor is created only when the cache has none for r.
                if (colorObj == null)
                {
                    colorObj = new ArgbColor(r);
                    convColors.put(r, colorObj);
                }
                newBackBuffer.setPixel(x, y, colorObj);
            }
        }

        var ms = new ByteArrayBuffer();
        newBackBuffer.writeFormat(ms, 6);
        var bitmapBytes = ms.toByteArray();
        // The bytes are taken before the reset, so bitmapBytes is unaffected.
        ms.reset();
        // The combined bytes are drawn at the origin with srcRect's width and height, with srcRect
        // as the source rectangle and a default-constructed matrix.
        this.onBitmapWithPattern(new FloatRect(0, 0, srcRect.getWidth(), srcRect.getHeight()), srcRect, new AffineMatrix(), bitmapBytes);
    }

    @Override
    void onRect(FloatRect rect, Point2 start, Point2 end)
    {
        // An empty rectangle is skipped; the curve is stroked with the pen only, never filled.
        if (!rect.isEmpty())
        {
            this.addPathWithStyle(PathFactory.curveBetween(rect, start, end), true, false);
        }
    }

    @Override
    void onPoint(Point2 point)
    {
        // The segment runs from the renderer's current point to point; the current point itself is
        // not moved here.
        if (this.deferred)
        {
            this.ensureBatch();
            Point2 currentPoint = this.getPipeline().getRenderer().getCurrentPoint();
            Point2[] p = new Point2[]{ currentPoint, point };
            this.deferredBatch.addPoints(p, false);
        }
        else
        {
            this.addPathWithStyle(AffineTransform.fromPoints(this.getPipeline().getRenderer().getCurrentPoint(), point), true, false);
        }
    }

    @Override
    void onColor(Point2 point, ArgbColor color)
    {
        // A zero-length path at point, stroked with a new pen of color; since that pen is never
        // null, the path is always queued.
        var transparent = AffineTransform.fromPoints(point, point);
        this.applyPathAttributes(transparent, new Pen(color), null);
    }

    @Override
    void onText(Point2 point, String text, PointArray advances, int flags, float xScale, float yScale, AffineTransform worldTransform)
    {
        // A zero scale is treated as 1 on that axis.
        if (MathUtil.isZero(xScale)) { xScale = 1f; }
        if (MathUtil.isZero(yScale)) { yScale = 1f; }

        Point2 targetPoint;
        var state = this.getPipeline().getRenderer();
        // When bit 0x0001 of the renderer's text flags is set, text starts at the current point
        // and moves it on by the total advance; otherwise it starts at point and the current point
        // stays.
        var alignTop = (state.getTextFlags() & 0x0001) != 0;

        text = this.expandControlChars(text);

        // Without caller advances, widths are measured from the already expanded text.
        if (advances == null)
        {
            advances = this.textToAdvances(text);
        }

        var size = this.sumPoints(advances);
        // e.g. advances totalling (18,0) and line height 14 give adjustment (18,14), used both for
        // the text transform and as the size of the color box.
        var adjustment = this.offsetPoint(size);

        if (alignTop)
        {
            targetPoint = state.getCurrentPoint();
            state.setCurrentPoint(Strings.offsetPoint(targetPoint, size));
        }
        else
        {
            targetPoint = point;
        }

        var matrix = state.computeTextTransform(targetPoint, adjustment, flags, xScale, yScale );
        // parent carries worldTransform as owner; textNode carries the computed text matrix and
        // holds the color box, then the glyphs.
        var parent = new DrawingGroup();
        parent.setOwner(worldTransform);

        var textNode = new DrawingGroup();
        textNode.setResources(matrix);
        parent.add(textNode);

        this.addTransformNode(textNode, adjustment);
        this.drawGlyphs(textNode, text, advances, flags, xScale, yScale );

        // Goes through appendPath, unlike shapes, which use addNodeToPending.
        this.getPipeline().getFontMap().appendPath(parent);
    }

    @Override
    void onPath(final PathRecord record, Pen pen, Brush brush)
    {
        // One rectangle child per entry of the record's rectangle list; with neither pen nor brush
        // the path is dropped.
        var path = new AffineTransform();
        for (int i = 0; i < record.getRects().size(); i++)
        {
            path.addChild(GroupElement.fromRect(record.getRects().getAt(i)));
        }
        this.applyPathAttributes(path, pen, brush);
    }

    @Override
    public void setActive(boolean active)
    {
        // Ends the open figure: active decides whether the batch is closed, then the batch becomes
        // a child of currentPath and the next point call starts a new one. currentPath must be
        // non-null while a batch is open; end() supplies it. Without an open batch nothing
        // happens.
        if (this.deferredBatch != null)
        {
            this.deferredBatch.setClosed(active);
            this.currentPath.addChild(this.deferredBatch);
            this.deferredBatch = null;
        }
    }

    @Override
    void onPolyline(Point2[] points)
    {
        // Empty arrays are ignored. Deferred points extend the open figure without closing it;
        // otherwise an open polyline is stroked with the pen only.
        if (points.length > 0)
        {
            if (this.deferred)
            {
                this.ensureBatch();
                this.deferredBatch.addPoints(points, false);
            }
            else
            {
                var parent = PathFactory.polygon(points, false);
                this.addPathWithStyle(parent, true, false);
            }
        }
    }

    @Override
    void onPolyPolyline(Point2[][] polyPoints)
    {
        if (polyPoints.length >= 0)
        {
            // Deferred: each sub-array becomes its own figure, ended open by setActive(false).
            // Otherwise all sub-arrays form one path of open polygons, pen only.
            if (this.deferred)
            {
                for (var points : polyPoints)
                {
                    this.ensureBatch();
                    this.deferredBatch.addPoints(points, false);
                    this.setActive(false);
                }
            }
            else
            {
                var parent = PathFactory.polygons(polyPoints, false);
                this.addPathWithStyle(parent, true, false);
            }
        }
    }

    @Override
    void end()
    {
        // From here on, line and polygon calls go into a fresh currentPath until flush().
        this.deferred = true;
        this.currentPath = new AffineTransform();
    }

    @Override
    void onRop(int rop)
    {
        // Only while deferred, the renderer's current fill mode is copied onto the collected path.
        if (this.deferred)
        {
            this.currentPath.setFillMode(FillModeConverter.fillModeToWinding(this.getPipeline().getRenderer().getFillMode()));
        }
    }

    @Override
    void onFillRect(FloatRect rect)
    {
        // Brush only, no pen; if no brush is selected, the rectangle is dropped.
        this.addPathWithStyle(AffineTransform.fromRect(rect), false, true);
    }

    @Override
    void onEllipse(FloatRect rect, Point2 start, Point2 end)
    {
        // Empty rectangles are skipped; otherwise the lineShape result is stroked and filled.
        if (!rect.isEmpty())
        {
            this.addPathWithStyle(PathFactory.lineShape(rect, start, end), true, true);
        }
    }

    @Override
    void onPolygon(Point2[] points)
    {
        if (points.length > 0)
        {
            // Deferred: the points join the open figure through addPolyline and stay open until
            // setActive or close. Otherwise the path is stroked only.
            if (this.deferred)
            {
                this.ensureBatch();
                this.deferredBatch.addPolyline(points);
            }
            else
            {
                this.addPathWithStyle(PathFactory.polyline(points), true, false);
            }
        }
    }

    @Override
    void onPolyPolygon(Point2[][] polyPoints)
    {
        if (polyPoints.length > 0)
        {
            // Deferred: each sub-array becomes its own closed figure. Otherwise one path of closed
            // polygons is stroked and filled.
            if (this.deferred)
            {
                for (var points : polyPoints)
                {
                    this.ensureBatch();
                    this.deferredBatch.addPoints(points, false);
                    this.setActive(true);
                }
            }
            else
            {
                this.addPathWithStyle(PathFactory.polygons(polyPoints, true), true, true);
            }
        }
    }

    @Override
    void flush()
    {
        // An open figure is added unclosed, then the matrix is refreshed while deferred is still
        // true, and only then is deferral switched off; currentPath is left for save, restore or
        // reset to hand on.
        this.setActive(false);
        this.flushDeferredPath();
        this.deferred = false;
    }

    @Override
    void onClipRect(FloatRect rect)
    {
        // Filled with a solid brush of the current color when any brush is selected; no pen.
        this.addPathWithStyleAndClip(AffineTransform.fromRect(rect), false, true, true);
    }

    @Override
    void onArc(FloatRect rect, Point2 point1, Point2 point2)
    {
        // Unlike onRect and onEllipse, an empty rectangle is not skipped.
        this.addPathWithStyle(PathFactory.arcShape(rect, point1, point2), true, true);
    }

    @Override
    void onPolyBezier(Point2[] points)
    {
        if (points.length > 0)
        {
            // Deferred: the points join the open figure, which is then closed at once. Otherwise a
            // closed polygon through the points is stroked and filled.
            if (this.deferred)
            {
                this.ensureBatch();
                this.deferredBatch.addPoints(points, false);
                this.setActive(true);
            }
            else
            {
                this.addPathWithStyle(PathFactory.polygon(points, true), true, true);
            }
        }
    }

    @Override
    void close()
    {
        // Closes the open figure, if any, into currentPath.
        this.setActive(true);
    }

    @Override
    void onFrame(FloatRect rect)
    {
        // Empty rectangles are skipped; otherwise the rectangle is stroked and filled.
        if (!rect.isEmpty())
        {
            this.addPathWithStyle(PathFactory.fromRect(rect), true, true);
        }
    }

    @Override
    void save()
    {
        // With a collected path and a selected brush, the open figure is closed, the path is
        // filled with that brush and handed on; without a brush, nothing happens and the path
        // stays.
        Brush currentBrush = this.getPipeline().getRenderer().getBrush();
        if (this.currentPath != null && currentBrush != null)
        {
            this.setActive(true);
            this.currentPath.setBrush(currentBrush);
            this.clearCurrentPath();
        }
    }

    @Override
    void restore()
    {
        // With a selected pen, the open figure is left unclosed, the path is stroked with that pen
        // and handed on.
        Pen currentPen = this.getPipeline().getRenderer().getPen();
        if (this.currentPath != null && currentPen != null)
        {
            this.setActive(false);
            this.currentPath.setPen(currentPen);
            this.clearCurrentPath();
        }
    }

    @Override
    void reset()
    {
        // Uses whichever of brush and pen is selected, either one possibly null; the open figure
        // is left unclosed.
        var brush = this.getPipeline().getRenderer().getBrush();
        var pen = this.getPipeline().getRenderer().getPen();
        if (this.currentPath != null && (brush != null || pen != null))
        {
            this.setActive(false);
            this.currentPath.setBrush(brush);
            this.currentPath.setPen(pen);
            this.clearCurrentPath();
        }
    }

    public void flushToTarget()
    {
        this.getPipeline().getFontMap().start();
    }

    DrawingGroup getDeferredTarget()
    {
        // onBitmapWithRop copies this root group as the existing drawing.
        return this.getPipeline().getFontMap().getRootGroup();
    }
}
