/*
 * Parses one object record from a byte stream into a drawing object: a brush, pen, path, clip
 * region, image, font or string format. readRecord stores the record's end offset in the shared
 * end field and then dispatches on the object type. Helpers read fields in stream order through
 * one RecordReader, which ImageDataReader and PathDecoder also share. checkCount bounds each
 * declared element count by the bytes left before that end. Any exception inside a record is
 * swallowed, and the record yields null.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class EmfRecordParser
{
    private TextState context;
    private RecordReader reader;
    private ImageDataReader objectReader;
    private PathDecoder pathFactory;
    /**
     * End offset of the current record. readRecord, readTextState and readFillObject set it, and
     * checkCount reads it.
     */
    private long end;

    public EmfRecordParser(DataStream input, TextState context)
    {
        this.context = context;
        reader = new RecordReader(input);
        objectReader = new ImageDataReader(reader, this.context);
        pathFactory = new PathDecoder(reader, this.context);
    }

    /**
     * Reads two child regions, each of which may itself be a combination. It calls the operation
     * on the second region with the first as argument and returns that second object, modified in
     * place.
     */
    private ClipRegion combineTransform(int operation) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ClipRegion first = readTransform();
        ClipRegion second = readTransform();

        switch (operation)
        {
            case 1:
                second.intersect(first);
                break;
            case 2:
                second.union(first);
                break;
            case 3:
                second.xor(first);
                break;
            case 4:
                second.reverseSubtract(first);
                break;
            case 5:
                second.subtract(first);
                break;
            default:
                break;
        }

        return second;
    }

    /**
     * Reads optional blend data chosen by flag bits: 2 adds a matrix, 4 adds color stops, and
     * otherwise 8 or 0x10 adds two float arrays of equal length. The item size is checked at 8
     * bytes because each entry has one float in each array.
     */
    private void readStyleParts(int flags, GradientPaint parts)
    {
        int k = 0;

        if ((flags & 2) != 0)
        {
            parts.setTransform(reader.readMatrix());
        }

        if ((flags & 4) != 0)
        {
            parts.setColorStops(readTabStops());
        }
        else if (((flags & 8) != 0)
                || ((flags & 0x10) != 0))
        {
            int count = checkCount(reader.readInt(), 8);
            parts.setPositions(new float[count]);
            parts.setOffsets(new float[count]);

            for (int i = 0; i < count; ++i)
            {
                parts.getPositions()[i] = reader.readFloat();
            }

            for (; k < count; ++k)
            {
                parts.getOffsets()[k] = reader.readFloat();
            }
        }
    }

    private AffineTransform readPathData(int flags)
    {
        AffineTransform path;
        int size;

        if ((flags & 1) != 0)
        {
            size = reader.readInt();

            long pos = reader.getStream().position();
            path = pathFactory.readPath();
            // Seeking to pos + size keeps later fields aligned whatever readPath consumed. For
            // example, size 40 read at position 100 always resumes at 140.
            reader.getStream().seek(pos + size);
        }
        else
        {
            path = pathFactory.readFlatPath();
        }

        return path;
    }

    private ImageBrush readImageRecord(long offset) throws IOException
    {
        int flags = reader.readInt();

        boolean hasTransform = (flags & 2) != 0;
        int wrapMode = reader.readInt();
        AffineMatrix transform = (hasTransform) ? reader.readMatrix() : null;

        LazyImage image = objectReader.readObject(offset);

        ImageBrush brush = new ImageBrush(image.getData(), wrapMode);
        brush.setTransform(transform);
        return brush;
    }

    /**
     * Reads one region node. Types 1 to 5 combine two nested nodes recursively. The large codes
     * build a rectangle region, a path region, a zero-size rectangle region or a default region,
     * and unknown codes also give a default region.
     */
    private ClipRegion readTransform() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        int type = reader.readInt();
        ClipRegion result;

        switch (type)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                result = combineTransform(type);
                break;
            case 268435456:
                FloatRect rect = reader.readRectFloat();
                result = new ClipRegion(rect);
                break;
            case 268435457:
                // The path's byte size is not needed, because readPath consumes the path directly.
                // The builder then converts the path into a platform path for the region.
                reader.readInt(); // skipped
                AffineTransform transform = getPath();
                AndroidPathBuilder builder = new AndroidPathBuilder();
                transform.accept(builder);
                result = new ClipRegion(builder.getPath());
                break;
            case 268435458:
                result = new ClipRegion(new FloatRect(0, 0, 0, 0));
                break;
            case 268435459:
                result = new ClipRegion();
                break;
            default:
                result = new ClipRegion();
                break;
        }

        return result;
    }

    /**
     * Builds a Pen from flags, a unit and a width converted to device units, followed by optional
     * fields in fixed bit order from 0x1 to 0x1000. The if blocks must keep this order to match
     * the stream. Blocks under 0x800 and 0x1000 are size-prefixed and skipped, and their presence
     * is recorded in the ResourceHolder flag.
     */
    private ResourceHolder readGraphicsState()
    {
        int flags = reader.readInt();

        int unit = reader.readInt();
        float value = reader.readFloat();

        Pen pen = new Pen();
        pen.setWidth((float) context.getUnitConverter().convertUnits(value, unit));

        if ((flags & 1) != 0)
        {
            reader.readMatrix(); // skip transform
        }

        if ((flags & 2) != 0)
        {
            pen.setAlignment(reader.readInt());
        }

        if ((flags & 4) != 0)
        {
            pen.setLineJoin(reader.readInt());
        }

        if ((flags & 8) != 0)
        {
            pen.setEndCap(reader.readInt());
        }

        if ((flags & 0x10) != 0)
        {
            pen.setMiterLimit(reader.readFloat());
        }

        if ((flags & 0x20) != 0)
        {
            pen.setDashStyle(reader.readInt());
        }

        if ((flags & 0x40) != 0)
        {
            pen.setStartCap(reader.readInt());
        }

        if ((flags & 0x80) != 0)
        {
            pen.setDashOffset(reader.readFloat());
        }

        if ((flags & 0x100) != 0)
        {
            pen.setDashArray(readFloatTable());
        }

        if ((flags & 0x200) != 0)
        {
            pen.setPenType(reader.readInt());
        }

        if ((flags & 0x400) != 0)
        {
            pen.setCompoundArray(readFloatArray());
        }

        boolean flag1 = false;

        if ((flags & 0x800) != 0)
        {
            skipHeader();
            flag1 = true;
        }

        if ((flags & 0x1000) != 0)
        {
            skipPayload();
            flag1 = true;
        }

        return new ResourceHolder(pen, flag1);
    }

    /**
     * Reads a 32-bit byte count and moves past that many bytes without decoding them. skipHeader
     * does the same.
     */
    private void skipPayload()
    {
        int size = reader.readInt();
        reader.getStream().seek(reader.getStream().position() + size);
    }

    private void skipHeader()
    {
        int size = reader.readInt();
        reader.getStream().seek(reader.getStream().position() + size);
    }

    private float[] readFloatArray()
    {
        int count = checkCount(reader.readInt(), 4);
        return reader.readFloatArray(count);
    }

    private float[] readFloatTable()
    {
        int count = checkCount(reader.readInt(), 4);
        return reader.readFloatArray(count);
    }

    /**
     * Rejects a negative count, or one whose total size exceeds the bytes left before end. With 40
     * bytes left, count 6 at item size 8 needs 48 and throws, which readRecord turns into null.
     * The long multiply keeps a huge count from wrapping to a small product.
     */
    private int checkCount(int count, int itemSize)
    {
        long remaining = end - reader.getStream().position();

        if (count < 0 || (long) count * itemSize > remaining)
        {
            throw new IllegalArgumentException();
        }

        return count;
    }

    /**
     * Reads flags, a style, a rectangle, two colors and two ignored values, then the optional
     * parts that the same flags select.
     */
    private Brush readPenObject()
    {
        int flags = reader.readInt();
        int style = reader.readInt();

        FloatRect bounds = reader.readRectFloat();
        ArgbColor color1 = reader.readArgbColor();
        ArgbColor color2 = reader.readArgbColor();
        reader.readInt(); // skipped
        reader.readInt(); // skipped

        BoundedElement element = new BoundedElement(bounds, color1, color2);
        readStyleParts(flags, element);
        element.setStyle(style);
        return element;
    }

    /**
     * Reads flags, a spread mode, a center color and point, and a checked list of surrounding
     * colors. It then reads the path data, whose form bit 1 decides, and the optional style parts.
     * Bit 0x40 adds 12 more bytes that are read and dropped.
     */
    private Brush readPathObject()
    {
        int flags = reader.readInt();
        int mode = reader.readInt();
        ArgbColor color = reader.readArgbColor();
        Point2 point = reader.readFloatPoint();

        int count = checkCount(reader.readInt(), 4);
        ArgbColor[] colors = new ArgbColor[count];

        for (int i = 0; i < count; ++i)
        {
            colors[i] = reader.readArgbColor();
        }

        AffineTransform transform = readPathData(flags);

        GradientBrush brush = new GradientBrush(transform, point);
        brush.setColors(colors);
        brush.setColor(color);

        readStyleParts(flags, brush);

        if ((flags & 0x40) != 0)
        {
            skipPadding();
        }

        brush.setSpreadMode(mode);
        return brush;
    }

    private void skipPadding()
    {
        reader.readInt();
        reader.readFloat();
        reader.readFloat();
    }

    /**
     * The stream stores all positions first and then all colors, so the two loops cannot be
     * merged. The count is checked at 8 bytes per stop.
     */
    private PropertyCleaner[] readTabStops()
    {
        int colorIndex = 0;
        int count = checkCount(reader.readInt(), 8);
        PropertyCleaner[] stops = new PropertyCleaner[count];

        for (int index = 0; index < count; ++index)
        {
            stops[index] = new PropertyCleaner();
        }

        for (int index = 0; index < count; ++index)
        {
            stops[index].setPosition(reader.readFloat());
        }

        for (; colorIndex < count; ++colorIndex)
        {
            stops[colorIndex].setColor(reader.readArgbColor());
        }

        return stops;
    }

    private FlagMasks readGradient()
    {
        int weight = reader.readInt();
        ArgbColor startColor = reader.readArgbColor();
        ArgbColor endColor = reader.readArgbColor();
        return new FlagMasks(weight, startColor, endColor);
    }

    private SolidColorBrush readSolidBrush()
    {
        ArgbColor color = reader.readArgbColor();
        return new SolidColorBrush(color);
    }

    public LazyImage readObject(long offset) throws IOException
    {
        return objectReader.readObject(offset);
    }

    public Object getDefault()
    {
        return null;
    }

    /**
     * Setting end before dispatching keeps every count check inside this record. Types 8 and 9,
     * any unlisted type and any exception all give null.
     */
    public Object readRecord(int type, int size)
    {
        Object result = null;

        try
        {
            long offset = reader.getStream().position() + size;
            end = offset;

            switch (type)
            {
                case 1:
                    result = readFillObject(offset);
                    break;
                case 2:
                    result = readTextState(offset);
                    break;
                case 3:
                    result = getPath();
                    break;
                case 4:
                    result = readTransformRecord();
                    break;
                case 5:
                    result = readObject(offset);
                    break;
                case 6:
                    result = readFont();
                    break;
                case 7:
                    result = readFontInfo();
                    break;
                case 8:
                    result = getEmpty();
                    break;
                case 9:
                    result = getDefault();
                    break;
            }
        }
        catch (Exception e)
        {
            // ignore
        }

        return result;
    }

    /**
     * Reads a pen record: two ignored values, the pen fields, then a full brush record that
     * becomes the pen's brush, checked against the same end offset.
     */
    public ResourceHolder readTextState(long offset) throws IOException
    {
        end = offset;
        reader.readInt(); // skipped
        reader.readInt(); // skipped

        ResourceHolder holder = readGraphicsState();
        holder.getResource().setBrush(readFillObject(offset));
        return holder;
    }

    public Object getEmpty()
    {
        return null;
    }

    public FrameHeader readFontInfo()
    {
        return FrameHeader.read(reader);
    }

    /**
     * After one ignored value, the type code selects the form: 0 is a single color, 1 a value with
     * two colors, 2 an image, 3 a path-based brush and 4 a rectangle with two colors. Any other
     * code throws, and readRecord turns that into null.
     */
    public Brush readFillObject(long offset) throws IOException
    {
        end = offset;
        reader.readInt(); // skipped
        int type = reader.readInt();
        Brush brush;

        switch (type)
        {
            case 0:
                brush = readSolidBrush();
                break;
            case 1:
                brush = readGradient();
                break;
            case 2:
                brush = readImageRecord(offset);
                break;
            case 3:
                brush = readPathObject();
                break;
            case 4:
                brush = readPenObject();
                break;
            default:
                throw new IllegalArgumentException();
        }

        return brush;
    }

    /**
     * Reads the size, its unit, a style and a character count followed by that many characters,
     * skipping three other values along the way. The size is converted to device units for the
     * font height, and the registry also receives a fixed fallback family name.
     */
    public FontMetricsInfo readFont()
    {
        reader.readInt(); // skipped

        float size = reader.readFloat();
        int unit = reader.readInt();

        int style = reader.readInt();

        reader.readInt();
        int length = reader.readInt();
        String name = Strings.clean(reader.readUnicodeString(length));

        float height = (float) context.getUnitConverter().convertUnits(size, unit);

        return FontRegistry.getInstance().createFont(name, height, style, "Microsoft Sans Serif");
    }

    /**
     * Skips two header values and reads the root region node, which may hold nested combinations.
     */
    public ClipRegion readTransformRecord() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        reader.readInt(); // skipped
        reader.readInt(); // skipped

        return readTransform();
    }

    public AffineTransform getPath()
    {
        return pathFactory.readPath();
    }
}
