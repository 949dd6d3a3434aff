/*
 * Writes an image as an encoded data stream plus a form definition whose PaintProc is a
 * PostScript-style procedure that rewinds the data, sets the colour space and draws the image.
 * writeImage takes a fresh id from the AppearanceContext and encodes the image into a buffer,
 * optionally passing it through the image's StreamFilter. It then hands the bytes to the content
 * writer and emits the form dictionary followed by def. buildImageProc builds the procedure text
 * from the image's size, colour space, palette and bit depth.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageWriter
{
    private AppearanceContext idGenerator;

    ImageWriter(AppearanceContext idGenerator)
    {
        this.idGenerator = idGenerator;
    }

    private ContentStreamWriter getContentWriter()
    {
        return this.idGenerator.getContentWriter();
    }

    /**
     * Takes dataName so the procedure reads from the same stream name that writeImage registered;
     * setfileposition 0 rewinds that data each time the procedure runs.
     */
    private String buildImageProc(ImageEncoder image, String dataName)
    {
        StringBuilder builder = new StringBuilder();

        StringBuilderUtil.appendLine(builder, "{");
        StringBuilderUtil.appendLine(builder, "pop");
        StringBuilderUtil.appendFormat(builder, "{0} 0 setfileposition", dataName);
        StringBuilderUtil.appendNewline(builder);
        StringBuilderUtil.appendLine(builder, "save");
        // Scales the unit square to the pixel size, matching the ImageMatrix below; for example, a
        // 200 by 100 image is scaled by 200 100.
        StringBuilderUtil.appendFormat(builder, "{0} {1} scale", Formats.formatFloatGrouped((float)image.getImageDimensions().getWidth()), Formats.formatFloatGrouped((float)image.getImageDimensions().getHeight()));
        StringBuilderUtil.appendNewline(builder);
        // Indexed images get an inline palette in which each colour becomes two hex digits each
        // for red, green and blue. The highest index is the palette length minus one, so 256
        // colours give 255.
        if (image.getColorSpace() == ColorSpace.getIndexed())
        {
            GlyphNames.validate(image.getPalette());
            StringBuilderUtil.appendFormat(builder, "[ /Indexed /DeviceRGB {0} ", image.getPalette().length - 1);
            StringBuilderUtil.appendNonNull(builder, "<");

            for (int i = 0; i < image.getPalette().length; ++i)
            {
                StringBuilderUtil.appendFormat(builder, "{0:X2}", image.getPalette()[i].getRed());
                StringBuilderUtil.appendFormat(builder, "{0:X2}", image.getPalette()[i].getGreen());
                StringBuilderUtil.appendFormat(builder, "{0:X2}", image.getPalette()[i].getBlue());
                StringBuilderUtil.appendNonNull(builder, " ");
            }

            StringBuilderUtil.appendNonNull(builder, ">");
            StringBuilderUtil.appendLine(builder, "] setcolorspace");
        }
        else
        {
            StringBuilderUtil.appendFormat(builder, "{0} ", image.getColorSpace().getPdfName());
            StringBuilderUtil.appendLine(builder, "setcolorspace");
        }

        StringBuilderUtil.appendNonNull(builder, "<<");
        StringBuilderUtil.appendLine(builder, "/ImageType 1");
        StringBuilderUtil.appendFormat(builder, "/Width {0}", image.getImageDimensions().getWidth());
        StringBuilderUtil.appendFormat(builder, "/Height {0}", image.getImageDimensions().getHeight());
        StringBuilderUtil.appendFormat(builder, "/ImageMatrix [ {0} 0 0 {1} 0 0 ]", image.getImageDimensions().getWidth(), image.getImageDimensions().getHeight());
        StringBuilderUtil.appendFormat(builder, "/DataSource {0}", dataName);
        StringBuilderUtil.appendFormat(builder, "/BitsPerComponent {0}", image.getBitDepth());
        if (image.getColorSpace() == ColorSpace.getIndexed())
        {
            StringBuilderUtil.appendNewline(builder);
            // Maps the index range to the full bit range; for example, 4-bit data gives 2^4 - 1 =
            // 15.
            StringBuilderUtil.appendFormat(builder, "/Decode [0 {0}]", Math.pow(2, image.getBitDepth()) - 1);
        }

        StringBuilderUtil.appendLine(builder, ">>");
        StringBuilderUtil.appendLine(builder, "image");
        StringBuilderUtil.appendLine(builder, "restore");
        StringBuilderUtil.appendLine(builder, "} bind");
        return builder.toString();
    }

    String writeImage(ImageEncoder image) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        int id = this.idGenerator.nextId();
        String dataName = StringUtils.format("ImageData{0}", id);
        String formName = StringUtils.format("ImageForm{0}", id);
        ByteArrayBuffer buffer = new ByteArrayBuffer();

        try
        {
            // If encoding fails for any reason, a placeholder built from the missing-image bytes
            // with the same colour profile is encoded instead. A failure in that second write
            // propagates to the caller.
            try
            {
                image.write(buffer);
            }
            catch (Exception e)
            {
                // Fall back to an image built from empty data with the same colour profile
                image = ImageEncoder.fromGraphic(this.idGenerator, Strings.getMissingImageBytes(), null, image.getColorProfile());
                image.write(buffer);
            }

            // With a filter, the encoded bytes pass through its wrapped stream into a second
            // buffer; without one, the raw bytes are used. The filter, possibly null, is passed on
            // to writeEncodedStream.
            StreamFilter filter = image.createFilter();
            byte[] data;
            if (filter != null)
            {
                ByteArrayBuffer buffer2 = new ByteArrayBuffer();

                try
                {
                    filter.wrapStream(buffer2).write(buffer.toByteArray(), 0, (int)buffer.size());
                    data = Strings.toBytes(buffer2);
                }
                finally
                {
                    if (buffer2 != null)
                        buffer2.close();
                }
            }
            else
                data = Strings.toBytes(buffer);
            this.getContentWriter().writeEncodedStream(data, filter, dataName);
        }
        finally
        {
            if (buffer != null)
                buffer.close();
        }

        // Defines the form under formName with an identity matrix and a bounding box equal to the
        // pixel size. After a fallback, the placeholder's dimensions are used. The returned name
        // lets callers reference the form.
        this.getContentWriter().writeFormattedLine("/{0}", formName);
        this.getContentWriter().beginDictionary();
        this.getContentWriter().writeNamedInt("/FormType", 1);
        this.getContentWriter().writeNamedRect("/BBox", new FloatRect(0.0F, 0.0F, image.getImageDimensions().getWidth(), image.getImageDimensions().getHeight()));
        this.getContentWriter().writeNamedMatrix("/Matrix", new AffineMatrix());
        this.getContentWriter().writeNamedValue("/PaintProc", this.buildImageProc(image, dataName));
        this.getContentWriter().endDictionary();
        this.getContentWriter().writeLine("def");
        return formName;
    }
}
