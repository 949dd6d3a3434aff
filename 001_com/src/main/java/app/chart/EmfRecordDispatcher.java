/*
 * Reads metafile records one at a time from a RecordReader and turns each into calls on an
 * EmfPlayer, which it creates and initializes itself. dispatchRecord is the entry point, and it
 * expects the reader to be positioned just past the record's 8-byte type-and-size header. The
 * matching read method consumes the record's fields in order and updates the device context,
 * object table or transform state held by the player's pipeline. It forwards geometry, text and
 * images to the player. Unsupported records are logged, and some also set a flag the caller can
 * query. getRenderer and flushRenderer expose the player's drawing group.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class EmfRecordDispatcher
{
    /**
     * Shared cursor over the record data: every read method advances it, so the order of reads in
     * each method must match the record layout exactly.
     */
    private RecordReader reader;
    /**
     * This field is only assigned in the constructor, always with an EmfPlayer, so the casts in
     * getRenderer and flushRenderer hold. Its pipeline holds the device context, object table and
     * transform state that the read methods share.
     */
    private MetafileRenderer recordHandler;
    private Logger log;
    /**
     * Becomes true once a raster operation or a record type from the second unsupported group is
     * met. Nothing resets it.
     */
    private boolean unsupportedSeen;
    /**
     * init runs before any record can be dispatched, so the player's pipeline exists when the
     * first read method asks for it.
     */
    public EmfRecordDispatcher( Metafile mf, RecordReader reader, Logger log )
    {
        this.reader = reader;
        recordHandler = new EmfPlayer( mf, true );
        recordHandler.init();
        this.log = log;
    }

    /**
     * Reads a single text entry stored inline: reference point, length, option flags, then
     * spacing. A zero length returns before anything else is read. Unlike the offset-based text
     * records, no per-character spacing path is built, so drawText receives a null path.
     */
    private void readExtTextOut()
    {
        Point2 referencePoint = reader.readIntPoint();
        int stringLength = reader.readInt();
        if ( stringLength == 0 )
        {
            return;
        }
        int encodingMode = reader.readInt();
        int spacingDx = reader.readInt();
        float spacingX = reader.readFloat();
        float spacingY = reader.readFloat();
        // When ETO_NO_RECT is set the record stores no rectangle, and drawText gets this empty
        // one.
        FloatRect textBounds = new FloatRect();
        if ( ( encodingMode & ETO_NO_RECT ) == 0 )
        {
            textBounds = reader.readBounds();
        }
        String charText = resolveText( stringLength, encodingMode );
        PointArray charPath = null;
        drawText( charText, encodingMode, referencePoint, textBounds, spacingDx, spacingX, spacingY, charPath );
    }

    /**
     * Types 83 and 84 both end up in readTextOutRecord.
     */
    private void readTextOutSimple()
    {
        readTextOutRecord();
    }

    /**
     * Offsets inside the record count from its start, so recordStart is captured before anything
     * is read. The bounds are read and dropped, and the spacing values are handed to
     * drawTextRecord, which reads the text entry itself.
     */
    private void readTextOutRecord()
    {
        // the record header (type and size) lies 8 bytes before the current position
        long recordStart = reader.getStream().getPosition() - 8;
        reader.readBounds();
        int spacingDxOffset = reader.readInt();
        float spacingX = reader.readFloat();
        float spacingY = reader.readFloat();
        drawTextRecord( recordStart, spacingDxOffset, spacingX, spacingY );
    }

    private void readPolyTextOut()
    {
        readPolyTextOutRecord();
    }

    /**
     * Same header as readTextOutRecord plus a count of text entries. Each iteration calls
     * drawTextRecord, which reads its entry header at the reader's current position. All entries
     * share the same recordStart and spacing values.
     */
    private void readPolyTextOutRecord()
    {
        long recordStart = reader.getStream().getPosition() - 8;
        reader.readBounds();
        int spacingDxOffset = reader.readInt();
        float spacingX = reader.readFloat();
        float spacingY = reader.readFloat();
        int strCount = reader.readInt();
        for ( int i = 0; i < strCount; i++ )
        {
            drawTextRecord( recordStart, spacingDxOffset, spacingX, spacingY );
        }
    }

    private void readPaintRect()
    {
        // The rectangle and size go to the handler as read, with no device-context change.
        FloatRect rect = reader.readBounds();
        FloatSize size = reader.readIntSize();
        recordHandler.onSize( rect, size );
    }

    private void readBrushPaint()
    {
        Point2 point = reader.readIntPoint();
        ArgbColor brushColor = reader.readColor();
        recordHandler.onColor( point, brushColor );
    }

    /**
     * Copies the bounds into a new rectangle, so the handler receives its own instance rather than
     * the one the reader returned.
     */
    private void readSetRectRecord()
    {
        FloatRect boundingBox = reader.readBounds();
        FloatRect frame = new FloatRect( boundingBox.getX(), boundingBox.getY(), boundingBox.getWidth(), boundingBox.getHeight() );
        recordHandler.onFrame( frame );
    }

    /**
     * Reads a bounding rectangle and two points and passes them to onArc; readEllipseOp below has
     * the same layout but calls onEllipse.
     */
    private void readRectOp()
    {
        FloatRect rect = reader.readBounds();
        Point2 p1 = reader.readIntPoint();
        Point2 p2 = reader.readIntPoint();
        recordHandler.onArc( rect, p1, p2 );
    }

    private void readEllipseOp()
    {
        FloatRect rect = reader.readBounds();
        Point2 p1 = reader.readIntPoint();
        Point2 p2 = reader.readIntPoint();
        recordHandler.onEllipse( rect, p1, p2 );
    }

    /**
     * The object-creation readers share one pattern: build a record, let it read its own fields,
     * then store it in the object table under the index the record reports through getLimit.
     */
    private void readCreatePen()
    {
        BrushRecord handler = new BrushRecord();
        handler.read( reader );
        objectTable().setObject( handler.getLimit(), handler );
    }

    private void readCreatePenIndirect() throws IOException
    {
        BrushRecord handler = new BrushRecord();
        handler.readDib( reader );
        objectTable().setObject( handler.getLimit(), handler );
    }

    /**
     * The pattern record is built from the text and background colors current at this moment, so
     * earlier color records (types 24 and 25) change its result.
     */
    private void readCreateFont() throws IOException
    {
        BrushRecord record = new BrushRecord();
        record.readPattern( reader, renderState().getTextColor(), renderState().getBackgroundColor() );
        objectTable().setObject( record.getLimit(), record );
    }

    private void readCreatePalette()
    {
        FontRecord record = new FontRecord();
        record.read( reader );
        objectTable().setObject( record.getLimit(), record );
    }

    private void readCreateBrush()
    {
        PenRecord record = new PenRecord();
        record.read( reader );
        objectTable().setObject( record.getLimit(), record );
    }

    private void readCreateDibBrush() throws IOException
    {
        PenRecord canvasState = new PenRecord();
        canvasState.readExt( reader );
        objectTable().setObject( canvasState.getLimit(), canvasState );
    }

    private void readCreateRegion()
    {
        RecordTable table = new RecordTable();
        table.read( reader );
        objectTable().setObject( table.getLimit(), table );
    }

    /**
     * These three accessors ask the player for its pipeline on each call; none of them caches a
     * reference.
     */
    private RenderState pipeline()
    {
        return recordHandler.getPipeline();
    }

    private DeviceContext renderState()
    {
        return recordHandler.getPipeline().getRenderer();
    }

    private ObjectTable objectTable()
    {
        return recordHandler.getPipeline().getFontState();
    }

    /**
     * Builds one spacing point per code point of the text, reading entries from the current
     * position (drawTextRecord seeks to the spacing array first). A supplementary character is a
     * single code point but has two entries, which are added together. For example, with the
     * 0x2000 flag clear, x entries 10 and 5 give the point (15, 0).
     */
    private PointArray buildPath( String text, int textIndex )
    {
        PointArray path = new PointArray();
        CodePointIterator numbers = new CodePointIterator( text );
        Iterator iterator = numbers.iterator();
        while ( iterator.hasNext() )
        {
            int c = (Integer)iterator.next();
            Point2 point = readPoint( textIndex );
            if ( SurrogatePairUtils.isSupplementary( c ) )
            {
                // a supplementary character carries a second spacing entry
                Point2 next = readPoint( textIndex );
                point = new Point2( point.getX() + next.getX(), point.getY() + next.getY() );
            }
            path.add( point );
        }
        return path;
    }

    private String resolveText( int stringLength, int encodingMode )
    {
        // The glyph-index flag is tested before the small-chars flag, so with both set the text is
        // read as 16-bit glyph ids. With neither set it is read through readUnicodeString.
        if ( ( encodingMode & ETO_GLYPH_INDEX ) != 0 )
        {
            int[] ids = reader.readShortArray( stringLength );
            return decodeText( ids );
        }
        else if ( ( encodingMode & ETO_SMALL_CHARS ) != 0 )
        {
            return reader.readAsciiString( stringLength );
        }
        return reader.readUnicodeString( stringLength );
    }

    /**
     * Maps glyph ids back to characters through the selected font's character map. With no map the
     * result is the empty string. appendNonNull skips code points that give no string.
     */
    private String decodeText( int[] ids )
    {
        String charText = "";
        if ( renderState().getFont().getFont().getCharMap() != null )
        {
            GlyphMapper cmap = renderState().getFont().getFont().getCharMap();
            StringBuilder textSb = new StringBuilder( ids.length );
            for ( int id : ids )
            {
                CmapEntry entry = cmap.findGlyphById( id );

                int codePoint = entry.getCode();
                String str = SurrogatePairUtils.fromCodePoint( codePoint );
                StringBuilderUtil.appendNonNull( textSb, str );
            }
            charText = textSb.toString();
        }
        return charText;
    }

    /**
     * Reads one text entry: reference point, length, string offset, flags, bounds and spacing
     * offset. The string and spacing array sit elsewhere in the record, so the reader seeks to
     * recordStart plus each offset. For example, a record starting at 200 with stringOffset 76
     * reads its text at 276. A zero length returns before any seek.
     */
    private void drawTextRecord( long recordStart, int spacingDxOffset, float spacingX, float spacingY )
    {
        Point2 referencePoint = reader.readIntPoint();
        int stringLength = reader.readInt();
        if ( stringLength == 0 )
        {
            return;
        }
        int stringOffset = reader.readInt();
        int encodingMode = reader.readInt();
        FloatRect textBounds = reader.readBounds();
        int dxArrayOffset = reader.readInt();
        reader.getStream().seek( stringOffset + recordStart );
        String charText = resolveText( stringLength, encodingMode );
        reader.getStream().seek( dxArrayOffset + recordStart );
        PointArray charPath = buildPath( charText, encodingMode );
        drawText( charText, encodingMode, referencePoint, textBounds, spacingDxOffset, spacingX, spacingY, charPath );
    }

    /**
     * textIndex carries the option flags here. ETO_OPAQUE sends the bounds to onClipRect before
     * the text. ETO_CLIPPED turns the bounds into a transform passed along with the text; without
     * that flag the transform is null.
     */
    private void drawText( String text, int textIndex, Point2 point, FloatRect boundingBox, int spacingDxOffset, float spacingX, float spacingY, PointArray path )
    {
        if ( ( textIndex & ETO_OPAQUE ) != 0 )
        {
            recordHandler.onClipRect( boundingBox );
        }

        AffineTransform textColorSpace = null;
        if ( ( textIndex & ETO_CLIPPED ) != 0 )
        {
            textColorSpace = AffineTransform.fromRect( boundingBox );
        }
        recordHandler.onText( point, text, path, spacingDxOffset, spacingX, spacingY, textColorSpace );
    }

    /**
     * Bit flags of a text record's option word, tested with & against encodingMode. readPoint
     * tests bits 0x80 and 0x2000 of the same word.
     */
    private final static int ETO_OPAQUE = 0x0002;
    private final static int ETO_CLIPPED = 0x0004;
    private final static int ETO_GLYPH_INDEX = 0x0010;
    private final static int ETO_NO_RECT = 0x0100;
    private final static int ETO_SMALL_CHARS = 0x0200;

    /**
     * A bitmap exists only when its size is positive. Source copy draws it. The four combined
     * operations draw it the same way and also report it, which sets unsupportedSeen. Pattern copy
     * fills src without reading any bitmap, the destination operation does nothing, and any other
     * code is reported and flagged.
     */
    private void applyRasterOp( FloatRect dest, FloatRect src,
                               int rasterOp, AffineMatrix srcLogical,
                               int bitmapOffset, int bitmapSize ) throws IOException
    {
        boolean hasBitmap = bitmapSize > 0;
        switch ( rasterOp )
        {
            case 0x00440328:// Fb_srcErase
            case 0x00660046:// Fb_srcInvert
            case 0x008800C6:// Fb_srcAnd
            case 0x00EE0086:// Fb_srcPaint
                // Without a bitmap, the combined operations neither draw nor report anything.
                if ( hasBitmap )
                {
                    recordHandler.onBitmapWithPattern( dest, src, srcLogical, ImageProbe.readImageWithOffset( reader, bitmapOffset, bitmapSize ) );
                    reportRasterOpUnsupported( rasterOp );
                }
                break;
            case 0x00AA0029:// Fb_Dest
                // destination stays unchanged
                break;
            case 0x00CC0020:// Fb_srcCopy
                if ( hasBitmap )
                {
                    recordHandler.onBitmapWithPattern( dest, src, srcLogical, ImageProbe.readImageWithOffset( reader, bitmapOffset, bitmapSize ) );
                }
                break;
            case 0x00F00021:// Fb_Patcopy  — fill rect using brush pattern (no bitmap)
                recordHandler.onFillRect( src );
                break;
            default:
                reportRasterOpUnsupported( rasterOp );
                break;
        }
    }

    /**
     * Every field is read in record order, even unused ones, to keep the reader aligned. Without
     * the extended flag the source size equals the destination size: cxDest 100 and cyDest 50 give
     * a 100 by 50 source. The rectangle passed as dest takes the xSrc, ySrc origin with the source
     * size; the one passed as src is the xDest rectangle.
     */
    private void readBitmapRecord( boolean extended ) throws IOException
    {
        reader.readBounds();
        int xDest = reader.readInt();
        int yDest = reader.readInt();
        int cxDest = reader.readInt();
        int cyDest = reader.readInt();
        int rasterOp = reader.readInt();
        int xSrc = reader.readInt();
        int ySrc = reader.readInt();
        AffineMatrix transform = reader.readMatrix();
        reader.readColor();
        reader.readInt();
        reader.readInt();
        int imageOffset = reader.readInt();
        reader.readInt();
        int imageSize = reader.readInt();
        int srcWidth = cxDest;
        int srcHeight = cyDest;
        if ( extended )
        {
            srcWidth = reader.readInt();
            srcHeight = reader.readInt();
        }
        FloatRect dest = new FloatRect( xSrc, ySrc, srcWidth, srcHeight );
        FloatRect src = new FloatRect( xDest, yDest, cxDest, cyDest );
        applyRasterOp( dest, src, rasterOp, transform, imageOffset, imageSize );
    }

    /**
     * Re-encodes the image with its alpha scaled by a constant and returns a new array. The
     * finally blocks close the stream and release the image even when filtering or encoding
     * throws.
     */
    private static byte[] applyAlphaFilter( byte[] rawImage, byte alpha ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        byte[] encodedImage;
        PixelImage image = new PixelImage( rawImage );
        try
        {
            ColorTransformMatrix alphaMatrix = new ColorTransformMatrix();
            // The byte is read as unsigned before dividing, so 0x80 gives 128/255, about 0.5,
            // instead of a negative factor.
            alphaMatrix.set( 3, 3, (float)( alpha & 0xff ) / 255f );
            ImageColorFilters transform = new ImageColorFilters();
            transform.concatColorMatrix( alphaMatrix );
            image.applyFilter( transform );
            ByteArrayBuffer stream = new ByteArrayBuffer();
            try
            {
                image.write( stream );
                encodedImage = stream.toByteArray();
                return encodedImage;
            }
            finally
            {
                if ( stream != null )
                {
                    stream.close();
                }
            }
        }
        finally
        {
            if ( image != null )
            {
                image.release();
            }
        }
    }

    /**
     * Puts the device context's current point first, so a run of three points becomes four,
     * starting where the previous drawing ended.
     */
    private Point2[] prependPoint( Point2[] points )
    {
        Point2[] path = new Point2[points.length + 1];
        path[0] = pipeline().getRenderer().getCurrentPoint();
        System.arraycopy( points, 0, path, 1, points.length );
        return path;
    }

    /**
     * Logs by record name. Unlike reportRasterOpUnsupported, this does not set unsupportedSeen;
     * dispatchRecord sets it itself for the second unsupported group.
     */
    private void reportUnsupportedRecord( int flags )
    {
        String error = MetafileRecordNames.emfRecordName( flags );
        log.log( 0, 3, "'{0}' record is not supported.", error );
    }

    private void reportUnknownRecord( int flags )
    {
        // Unknown types are logged by their raw number, since no name is looked up for them.
        log.log( 4, 3, "Record with '{0}' type is not supported.", flags );
    }

    /**
     * Moves the current point to the record's point and then deactivates the handler through
     * setActive(false).
     */
    private void readSetMapMode()
    {
        Point2 point = reader.readIntPoint();
        renderState().setCurrentPoint( point );
        recordHandler.setActive( false );
    }

    private void reportRasterOpUnsupported( int rasterOp )
    {
        log.log( 4, 3, "{0} raster operation is not supported.", MetafileRecordNames.rasterOpName( rasterOp ) );
        unsupportedSeen = true;
    }

    /**
     * Reads one spacing entry. x is always read and is negated when bit 0x80 is set. y is read
     * only when bit 0x2000 is set, is always negated, and is 0 otherwise. For example, flags
     * 0x2080 with entries 7 and 3 give (-7, -3).
     */
    private Point2 readPoint( int textIndex )
    {
        int x = reader.readInt();
        if ( ( textIndex & 0x80 ) != 0 )
        {
            x = -x;
        }
        int y = 0;
        if ( ( textIndex & 0x2000 ) != 0 )
        {
            y = -reader.readInt();
        }
        return new Point2( x, y );
    }

    private void readSetPosition()
    {
        Point2 point = reader.readIntPoint();
        // The handler sees the point before it becomes the device context's current point.
        recordHandler.onPoint( point );
        renderState().setCurrentPoint( point );
    }

    /**
     * Unlike readBitmapRecord, the source size is always read here. usageSrc 1 reads the image
     * with readImageAtOffset and any other value with readImageWithOffset. When no bytes come
     * back, nothing is drawn.
     */
    private void readStretchDib() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        byte[] imageData;
        reader.readBounds();
        int xDest = reader.readInt();
        int yDest = reader.readInt();
        int cxDest = reader.readInt();
        int cyDest = reader.readInt();
        reader.readByte();
        reader.readByte();
        byte BlendFlags = (byte)reader.readByte();
        // Masked so the byte compares as 0 to 255.
        int usageSrc = reader.readByte() & 0xff;
        int xSrc = reader.readInt();
        int ySrc = reader.readInt();
        AffineMatrix transform = reader.readMatrix();
        reader.readColor();
        reader.readInt();
        reader.readInt();
        int imageOffset = reader.readInt();
        reader.readInt();
        int imageSize = reader.readInt();
        int srcWidth = reader.readInt();
        int srcHeight = reader.readInt();
        FloatRect dest = new FloatRect( xSrc, ySrc, srcWidth, srcHeight );
        FloatRect src = new FloatRect( xDest, yDest, cxDest, cyDest );
        if ( usageSrc == 1 )
        {
            imageData = ImageProbe.readImageAtOffset( reader, imageOffset, imageSize );
        }
        else
        {
            imageData = ImageProbe.readImageWithOffset( reader, imageOffset, imageSize );
        }
        if ( imageData == null )
        {
            return;
        }
        // Compared unsigned, so only the byte 0xFF leaves the image untouched; any other value
        // scales its alpha through applyAlphaFilter.
        if ( ( BlendFlags & 0xff ) != 255 )
        {
            imageData = applyAlphaFilter( imageData, BlendFlags );
        }
        recordHandler.onBitmapWithPattern( dest, src, transform, imageData );
    }

    /**
     * Bit 1 of flags selects 16-bit points. Bit 2 starts the run at the current point and
     * afterwards moves the current point to the last point. The points go to onPolyline. An empty
     * list draws nothing and leaves the current point unchanged.
     */
    private void readPolygon( int flags )
    {
        reader.readBounds();
        Point2[] points = isFlag1Set( flags ) ? reader.readShortPointsWithCount() : reader.readIntPointsWithCount();
        if ( points.length >= 1 )
        {
            if ( isFlag2Set( flags ) )
            {
                points = prependPoint( points );
                recordHandler.onPolyline( points );
                renderState().setCurrentPoint( points[points.length - 1] );
            }
            else
            {
                recordHandler.onPolyline( points );
            }
        }
    }

    /**
     * Same flag handling as readPolygon, but the points go to onPolygon.
     */
    private void readPolyline( int flags )
    {
        reader.readBounds();
        Point2[] points = isFlag1Set( flags ) ? reader.readShortPointsWithCount() : reader.readIntPointsWithCount();
        if ( points.length >= 1 )
        {
            if ( isFlag2Set( flags ) )
            {
                points = prependPoint( points );
                recordHandler.onPolygon( points );
                renderState().setCurrentPoint( points[points.length - 1] );
            }
            else
            {
                recordHandler.onPolygon( points );
            }
        }
    }

    /**
     * In this layout the bitmap offset and size come before the raster operation and the
     * destination size. No transform is stored, so a newly constructed matrix is passed.
     */
    private void readStretchBltRecord() throws IOException
    {
        reader.readBounds();
        int xDest = reader.readInt();
        int yDest = reader.readInt();
        int xSrc = reader.readInt();
        int ySrc = reader.readInt();
        int cxSrc = reader.readInt();
        int cySrc = reader.readInt();
        reader.readInt();
        int imageOffset = reader.readInt();
        reader.readInt();
        int imageSize = reader.readInt();
        reader.readInt();
        int rasterOp = reader.readInt();
        int cxDest = reader.readInt();
        int cyDest = reader.readInt();
        FloatRect dest = new FloatRect( xSrc, ySrc, cxSrc, cySrc );
        FloatRect src = new FloatRect( xDest, yDest, cxDest, cyDest );
        applyRasterOp( dest, src, rasterOp, new AffineMatrix(), imageOffset, imageSize );
    }

    /**
     * Types 76 and 77 share one reader; only the second reads an explicit source size.
     */
    private void readBitBlt() throws IOException
    {
        readBitmapRecord( false );
    }

    private void readStretchBlt() throws IOException
    {
        readBitmapRecord( true );
    }

    /**
     * Bit 1 selects 16-bit coordinates. All paths reach the handler in one call.
     */
    private void readPolyPolygon( int flags )
    {
        reader.readBounds();
        Point2[][] paths = isFlag1Set( flags ) ? reader.readShortPointPaths() : reader.readIntPointPaths();
        recordHandler.onPolyPolygon( paths );
    }

    private void readPolyBezier( int flags )
    {
        reader.readBounds();
        Point2[] points = isFlag1Set( flags ) ? reader.readShortPointsWithCount() : reader.readIntPointsWithCount();
        recordHandler.onPolyBezier( points );
    }

    /**
     * The record's mode decides how the matrix combines with the current world transform. begin is
     * called only after the transform state has been updated.
     */
    private void readModifyWorldTransform()
    {
        AffineMatrix transform = reader.readMatrix();
        int mode = reader.readInt();
        renderState().getTransformState().applyTransform( transform, mode );
        recordHandler.begin();
    }

    /**
     * The paths are forwarded through onPolyPolyline.
     */
    private void readPolyBezierTo( int flags )
    {
        reader.readBounds();
        Point2[][] paths = isFlag1Set( flags ) ? reader.readShortPointPaths() : reader.readIntPointPaths();
        recordHandler.onPolyPolyline( paths );
    }

    /**
     * Same as readModifyWorldTransform, but with the fixed mode 4 instead of one read from the
     * record.
     */
    private void readSetWorldTransform()
    {
        AffineMatrix transform = reader.readMatrix();
        renderState().getTransformState().applyTransform( transform, 4 );
        recordHandler.begin();
    }

    /**
     * Walks a point array with one type byte per point. Bits 0x6 together only move the current
     * point. Bit 0x2 reports the point and moves there. Bit 0x4 alone starts a curve: this point
     * and the next two go to onPolygon after the current point. Bit 0x1 on the last point used
     * ends the path through readEndPath. The tests run in that order, so a byte of 6 is a move,
     * not a line.
     */
    private void readPolyLineTo( int flags )
    {
        reader.readBounds();
        int count = reader.readInt();
        // A non-positive count returns before the arrays are read, which also keeps the do-while
        // from indexing an empty array.
        if ( count <= 0 )
        {
            return;
        }
        Point2[] points = isFlag1Set( flags ) ? reader.readShortPointArray( count ) : reader.readIntPointArray( count );
        int[] types = reader.readByteArray( count );
        int i = 0;
        do
        {
            if ( ( types[i] & 0x6 ) == 0x06 )
            {
                renderState().setCurrentPoint( points[i] );
            }
            else if ( ( types[i] & 0x2 ) == 0x2 )
            {
                recordHandler.onPoint( points[i] );
                renderState().setCurrentPoint( points[i] );
                if ( ( types[i] & 0x1 ) == 0x1 )
                {
                    readEndPath();
                }
            }
            else if ( ( types[i] & 0x4 ) == 0x04 )
            {
                // a curve segment takes this point and the next two
                if ( i + 2 >= count )
                {
                    // Too few points remain for a curve: with count 5 and i 3, 5 >= 5, so the rest
                    // of the run is dropped.
                    break;
                }
                Point2[] path = new Point2[4];
                path[0] = renderState().getCurrentPoint();
                path[1] = points[i];
                // i advances inside the array, so after the curve it points at the third point,
                // whose type byte decides the close. The i++ below then moves past it.
                path[2] = points[++i];
                path[3] = points[++i];
                recordHandler.onPolygon( path );
                renderState().setCurrentPoint( points[i] );
                if ( ( types[i] & 0x1 ) == 0x1 )
                {
                    readEndPath();
                }
            }
            i++;
        } while ( i < count );
    }

    /**
     * Bit 2 of arg makes the end point p2 the new current point. dispatchRecord passes 2 for type
     * 55 and 0 for type 45.
     */
    private void readArc( int arg )
    {
        FloatRect boundingbox = reader.readBounds();
        Point2 p1 = reader.readIntPoint();
        Point2 p2 = reader.readIntPoint();
        recordHandler.onRect( boundingbox, p1, p2 );
        if ( ( arg & 2 ) == 2 )
        {
            renderState().setCurrentPoint( p2 );
        }
    }

    /**
     * The path-bracket readers map directly to handler calls: end here, flush, close, save,
     * restore and reset below. None of them reads from the record.
     */
    private void readCloseFigure()
    {
        recordHandler.end();
    }

    private void readBeginPath()
    {
        recordHandler.flush();
    }

    /**
     * Bit 0x1 selects 16-bit point arrays in the point readers.
     */
    private static boolean isFlag1Set( int flags )
    {
        return ( flags & 0x1 ) == 0x1;
    }

    private void readEndPath()
    {
        recordHandler.close();
    }

    /**
     * Bit 0x2 makes a point run start at the current point and move it to the last point.
     */
    private static boolean isFlag2Set( int flags )
    {
        return ( flags & 0x2 ) == 0x2;
    }

    private void readStrokeAndFill()
    {
        recordHandler.save();
    }

    private void readFlattenPath()
    {
        recordHandler.restore();
    }

    private void readWidenPath()
    {
        recordHandler.reset();
    }

    /**
     * Skips the bounds and one int, takes a brush index, and reads the region data. The region is
     * sent with that brush as fill and no outline pen.
     */
    private void readExtCreateBrush()
    {
        reader.readBounds();
        reader.readInt();
        int brushIndex = reader.readInt();
        PathRecord pen = createPenState();
        recordHandler.onPath( pen, null, renderState().getBrush( brushIndex ) );
    }

    /**
     * The brush at brushIndex is wrapped in a Pen with cbStyles and sent as the outline, with no
     * fill.
     */
    private void readExtCreatePen()
    {
        reader.readBounds();
        reader.readInt();
        int brushIndex = reader.readInt();
        int cbStyles = reader.readInt();
        reader.readInt();
        Pen brush = new Pen( renderState().getBrush( brushIndex ), cbStyles );
        PathRecord pen = createPenState();
        recordHandler.onPath( pen, brush, null );
    }

    /**
     * The region is outlined with a fixed black pen. The stored int is read and discarded.
     */
    private void readSetPatternBrush()
    {
        reader.readBounds();
        reader.readInt();
        PathRecord pen = createPenState();
        Pen brush = new Pen( ArgbColor.BLACK );
        recordHandler.onPath( pen, brush, null );
    }

    /**
     * Fills the region with the currently selected brush, with no outline pen.
     */
    private void readSetSolidBrush()
    {
        reader.readBounds();
        reader.readInt();
        PathRecord pen = createPenState();
        recordHandler.onPath( pen, null, renderState().getBrush() );
    }

    /**
     * Reads region data from the current position, so callers must consume the preceding fields
     * first.
     */
    private PathRecord createPenState()
    {
        PathRecord record = new PathRecord();
        record.readRegionsFrom( reader );
        return record;
    }

    /**
     * A zero size carries no region: mode 5 then clears the clip path, and any other mode leaves
     * the clip unchanged. Otherwise the region is read and combined with the clip under the given
     * mode.
     */
    private void readSetClipRegion()
    {
        int idSize = reader.readInt();
        int regionMode = reader.readInt();
        if ( idSize == 0 )
        {
            if ( regionMode == 5 )
            {
                pipeline().getRenderer().getClip().clearPath();
            }
        }
        else
        {
            PathRecord region = new PathRecord();
            region.readRegionsFrom( reader );
            pipeline().getRenderer().applyClipRegion( region, regionMode );
        }
    }

    private void readSaveState() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        int state = reader.readInt();
        // The read int is passed to onError unchanged.
        recordHandler.onError( state );
    }

    private void readSetTextColor()
    {
        // The same value goes both to setPolyFillMode and to onRop.
        int color = reader.readInt();
        renderState().setPolyFillMode( color );
        recordHandler.onRop( color );
    }

    private void readSetMiterLimit()
    {
        // Read unsigned and masked back to the low 32 bits, so the int keeps the same bit pattern;
        // 0xFFFFFFFF becomes -1.
        long miterLimit = reader.readUnsignedInt();
        renderState().setRop2( (int)( miterLimit & 0xffffffffL ) );
    }

    /**
     * Returns the player's deferred target group; the cast holds because the constructor only ever
     * creates an EmfPlayer.
     */
    public DrawingGroup getRenderer()
    {
        return ( (EmfPlayer)recordHandler ).getDeferredTarget();
    }

    // dispatches one record by its type number
    public void dispatchRecord( int recordId ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Several types set state inline without a helper. The two unsupported groups differ only
        // in that the second also sets unsupportedSeen. Any type not listed here is logged by its
        // number.
        switch ( recordId )
        {
            case 2:
                readPolyline( 0 );
                break;
            case 3:
                readPolyBezier( 0 );
                break;
            case 4:
                readPolygon( 0 );
                break;
            case 5:
                readPolyline( 2 );
                break;
            case 6:
                readPolygon( 2 );
                break;
            case 7:
                readPolyPolygon( 0 );
                break;
            case 8:
                readPolyBezierTo( 0 );
                break;
            case 9:
                // Types 9 to 12 set the window and viewport extents and origins on the transform
                // state.
                renderState().getTransformState().setWindowExt( reader.readIntSize() );
                break;
            case 10:
                renderState().getTransformState().setWindowOrg( reader.readIntPoint() );
                break;
            case 11:
                renderState().getTransformState().setViewportExt( reader.readIntSize() );
                break;
            case 12:
                renderState().getTransformState().setViewportOrg( reader.readIntPoint() );
                break;
            case 13:
            case 21:
            case 57:
            case 58:
            case 65:
            case 66:
            case 68:
            case 70:
            case 98:
            case 99:
            case 104:
            case 109:
            case 120:
            case 121:
            case 122:
                // First unsupported group: logged by name only, with no flag set.
                reportUnsupportedRecord( recordId );
                break;
            case 15:
                readBrushPaint();
                break;
            case 17:
                renderState().getTransformState().setMapMode( reader.readInt() );
                break;
            case 18:
                renderState().setBackgroundMode( reader.readInt() );
                break;
            case 19:
                readSetTextColor();
                break;
            case 20:
                readSetMiterLimit();
                break;
            case 22:
                renderState().setTextAlign( reader.readInt() );
                break;
            case 24:
                renderState().setTextColor( reader.readColor() );
                break;
            case 25:
                ArgbColor backgroundColor = reader.readColor();
                renderState().setBackgroundColor( backgroundColor );
                break;
            case 26:
                pipeline().getRenderer().offsetClip( reader.readIntSize() );
                break;
            case 27:
                readSetMapMode();
                break;
            case 28:
                pipeline().getRenderer().getClip().commitPath();
                break;
            case 29:
                // Types 29 and 30 apply the same rectangle reader with clip modes 4 and 1
                // respectively.
                pipeline().getRenderer().applyClipRect( reader.readBounds(), 4 );
                break;
            case 30:
                pipeline().getRenderer().applyClipRect( reader.readBounds(), 1 );
                break;
            case 31:
                renderState().getTransformState().transformWindowOrg( reader.readIntRect() );
                break;
            case 32:
                renderState().getTransformState().transformWindowExt( reader.readIntRect() );
                break;
            case 33:
                // Types 33 and 34 are the paired push and pop on the pipeline.
                pipeline().push();
                break;
            case 34:
                pipeline().pop();
                break;
            case 35:
                readSetWorldTransform();
                break;
            case 36:
                readModifyWorldTransform();
                break;
            case 37:
                int fillMode = reader.readInt();
                // The int read here is handed to selectObject as it stands.
                renderState().selectObject( fillMode );
                break;
            case 38:
                readCreateBrush();
                break;
            case 39:
                readCreatePen();
                break;
            case 40:
                int objectId = reader.readInt();
                // Removes an entry from the table that the object-creation readers fill.
                objectTable().deleteObject( objectId );
                break;
            case 41:
            case 53:
            case 78:
            case 79:
            case 80:
            case 116:
            case 118:
                reportUnsupportedRecord( recordId );
                // Second unsupported group: logged and also flagged for isUnsupportedSeen.
                unsupportedSeen = true;
                break;
            case 42:
                readSetRectRecord();
                break;
            case 43:
                recordHandler.onBounds( reader.readBounds() );
                break;
            case 44:
                readPaintRect();
                break;
            case 45:
                readArc( 0 );
                break;
            case 46:
                readRectOp();
                break;
            case 47:
                readEllipseOp();
                break;
            case 49:
                readCreateRegion();
                break;
            case 54:
                readSetPosition();
                break;
            case 55:
                readArc( 2 );
                break;
            case 56:
                readPolyLineTo( 0 );
                break;
            case 59:
                readCloseFigure();
                break;
            case 60:
                readBeginPath();
                break;
            case 61:
                readEndPath();
                break;
            case 62:
                readStrokeAndFill();
                break;
            case 63:
                readWidenPath();
                break;
            case 64:
                readFlattenPath();
                break;
            case 67:
                readSaveState();
                break;
            case 71:
                readExtCreateBrush();
                break;
            case 72:
                readExtCreatePen();
                break;
            case 73:
                readSetPatternBrush();
                break;
            case 74:
                readSetSolidBrush();
                break;
            case 75:
                readSetClipRegion();
                break;
            case 76:
                readBitBlt();
                break;
            case 77:
                readStretchBlt();
                break;
            case 81:
                readStretchBltRecord();
                break;
            case 82:
                readCreatePalette();
                break;
            case 83:
                readTextOutSimple();
                break;
            case 84:
                readTextOutRecord();
                break;
            case 85:
                readPolyline( 1 );
                break;
            case 86:
                readPolyBezier( 1 );
                break;
            case 87:
                readPolygon( 1 );
                break;
            case 88:
                readPolyline( 3 );
                break;
            case 89:
                readPolygon( 3 );
                break;
            case 90:
                readPolyPolygon( 1 );
                break;
            case 91:
                readPolyBezierTo( 1 );
                break;
            case 92:
                readPolyLineTo( 1 );
                break;
            case 93:
                readCreateFont();
                break;
            case 94:
                readCreatePenIndirect();
                break;
            case 95:
                readCreateDibBrush();
                break;
            case 96:
                readPolyTextOutRecord();
                break;
            case 97:
                readPolyTextOut();
                break;
            case 108:
                readExtTextOut();
                break;
            case 114:
                readStretchDib();
                break;
            default:
                reportUnknownRecord( recordId );
                break;
        }
    }

    /**
     * True once any flagged record or raster operation has been met since construction.
     */
    public boolean isUnsupportedSeen()
    {
        return unsupportedSeen;
    }

    /**
     * Hands the player's buffered output to its target; the cast holds for the same reason as in
     * getRenderer.
     */
    public void flushRenderer()
    {
        EmfPlayer player = (EmfPlayer)recordHandler;
        player.flushToTarget();
    }

}
