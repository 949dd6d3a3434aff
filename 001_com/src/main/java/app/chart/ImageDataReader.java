/*
 * Reads an image object from a record. A header picks a bitmap or an embedded metafile, and the
 * result is a LazyImage that decodes its bytes later. readObject stores the end offset that every
 * size check compares against, so it must run before the other readers. Raw pixel data is rebuilt
 * into encoded image bytes at once, while other payloads keep their bytes as read.
 */
package app.chart;

import java.io.IOException;

class ImageDataReader
{
    private RecordReader reader;
    private TextState context;
    private long end;

    public ImageDataReader(RecordReader reader, TextState context)
    {
        this.reader = reader;
        this.context = context;
    }

    /**
     * Copies the first 22 bytes, drops the next 2 and copies the rest, returning size - 2 bytes.
     * For example, size 100 gives 22 + 76 = 98 bytes. Anything under 24 bytes yields null.
     */
    private byte[] readCompressed(int size) throws IOException
    {
        byte[] start;
        byte[] trailer;

        if (size < 24)
        {
            return null;
        }

        ByteArrayBuffer buffer = new ByteArrayBuffer(size - 2);

        try
        {
            start = reader.readBytes(22);
            buffer.write(start, 0, start.length);
            reader.readBytes(2);
            trailer = reader.readBytes(size - 22 - 2);
            buffer.write(trailer, 0, trailer.length);
            return buffer.toByteArray();
        }
        finally
        {
            if (buffer != null)
            {
                buffer.close();
            }
        }
    }

    private byte[] decodeBitmapData(int type, int width, int height, int flags) throws IOException
    {
        ArgbColor[] colors;
        colors = (flags & 65536) == 65536 ? readPalette() : null;

        // The product is taken as a long, so sizes like 70000 by 70000 cannot wrap to a small int.
        // For example, width 100 and height 20 need 2000 bytes before end.
        if (width < 0 || height < 0
                || (long) width * height > end - reader.getStream().position())
        {
            throw new IllegalArgumentException();
        }

        int length = width * height;
        byte[] data = reader.readBytes(length);
        byte[] result;

        PixelImage image = new PixelImage(type, width, height, flags, data, colors);

        // The bitmap is recycled even when writing fails, and the written bytes are read back from
        // the start.
        try
        {
            ByteArrayBuffer out = new ByteArrayBuffer();

            try
            {
                image.write(out);
                out.seek(0L);
                result = out.toByteArray();
            }
            finally
            {
                if (out != null)
                {
                    out.close();
                }
            }
        }
        finally
        {
            if (image != null)
            {
                image.recycleBitmap();
            }
        }

        return result;
    }

    private ArgbColor[] readPalette()
    {
        reader.readInt(); // skipped
        int count = reader.readInt();

        // Four bytes per palette color must fit before end.
        if (count < 0 || (long) count * 4 > end - reader.getStream().position())
        {
            throw new IllegalArgumentException();
        }

        ArgbColor[] colors = new ArgbColor[count];

        for (int i = 0; i < count; ++i)
        {
            colors[i] = reader.readArgbColor();
        }

        return colors;
    }

    private ImageSourceReader readImageObject(long offset) throws IOException
    {
        int type = reader.readInt();
        int width = reader.readInt();
        int height = reader.readInt();
        int flags = reader.readInt();
        ImageSourceReader itemReader;

        // Kind 0 is pixel data that is decoded now. Kind 1 takes every byte up to the record end
        // unchanged.
        switch (reader.readInt())
        {
            case 0:
                itemReader = new ImageSourceReader(decodeBitmapData(type, width, height, flags));
                break;
            case 1:
                itemReader = new ImageSourceReader(readRemainingBytes(offset));
                break;
            default:
                throw new IllegalArgumentException();
        }

        return itemReader;
    }

    private byte[] readRemainingBytes(long offset)
    {
        return reader.readBytes((int) (offset - reader.getStream().position()));
    }

    private EmbeddedMetafile readEmbeddedMetafile(long offset) throws IOException
    {
        int mode = reader.readInt();
        reader.readInt();

        byte[] bytes;
        // Everything up to the record end is the metafile payload. Mode 2 payloads pass through
        // readCompressed, and a payload that is too short makes the whole object null.
        int size = (int) (offset - reader.getStream().position());

        if (mode == 2)
        {
            bytes = readCompressed(size);
            if (bytes == null)
            {
                return null;
            }
        }
        else
        {
            bytes = reader.readBytes(size);
        }

        return new EmbeddedMetafile(bytes, mode, context);
    }

    public LazyImage readObject(long offset) throws IOException
    {
        LazyImage result;

        end = offset;
        reader.readInt(); // skipped

        switch (reader.readInt())
        {
            case 1:
                result = readImageObject(offset);
                break;
            case 2:
                result = readEmbeddedMetafile(offset);
                break;
            case 0:
                result = null;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }
}
