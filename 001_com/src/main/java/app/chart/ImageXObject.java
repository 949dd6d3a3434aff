/*
 * Turns canvas image bytes into a PDF image XObject. write encodes the data first, then builds an
 * RGB palette stream when the encoder reports a palette and a soft mask when it reports encoded
 * data. It then writes its own object, followed by those companion objects. writeDictionary reads
 * colorTable, colorCount and softMask, so they are set in doWrite before super.write. If any step
 * fails, write logs the failure and retries once with an empty image.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageXObject extends QuadNode {
    /**
     * Palette stream for indexed images; holds only the current write's palette and is cleared
     * once written.
     */
    private PdfEntry colorTable;
    /**
     * Number of palette entries; the /ColorSpace entry uses colorCount - 1 as its highest index.
     */
    private int colorCount;
    private ImageEncoder imageData;
    private SoftMask softMask;

    ImageXObject(PdfDocument context, byte[] imageData, CropMargins margins, ColorRange profile) {
        super(context);
        this.imageData = ImageEncoder.fromCanvasImage(context, imageData, margins, profile);
    }

    private void buildColorTable(ArgbColor[] table)
            throws IOException {
        GlyphNames.validate(table);

        this.colorTable = new PdfEntry(this.context);
        // For example, 16 palette colours give colorCount 16, and the colour space gets high index
        // 15.
        this.colorCount = table.length;

        for (int index = 0; index < this.colorCount; index++) {
            // Each entry adds three bytes (red, green, blue), so 16 colours make 48 bytes. Any
            // alpha is dropped.
            this.colorTable.writeByte((byte) table[index].getRed());
            this.colorTable.writeByte((byte) table[index].getGreen());
            this.colorTable.writeByte((byte) table[index].getBlue());
        }
    }

    private void doWrite(XrefTable writer)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // The encoder must run first, because palette, encoded data and dimensions are read from
        // it below.
        this.imageData.write(getFontData());

        if (this.imageData.getPalette() != null && this.imageData.getPalette().length > 0) {
            buildColorTable(this.imageData.getPalette());
        }

        // The encoded data becomes a separate soft-mask object sized to the image, referenced as
        // /SMask.
        if (this.imageData.getEncodedData() != null && this.imageData.getEncodedData().length > 0) {
            this.softMask = new SoftMask(this.context, this.imageData.getEncodedData(), this.imageData
                    .getImageDimensions().getWidth(), this.imageData.getImageDimensions().getHeight());
        }

        super.write(writer);

        if (this.colorTable != null) {
            this.colorTable.write(writer);
            // Cleared after writing, so a later write without a palette doesn't reuse a stale
            // table.
            this.colorTable = null;
        }

        if (this.softMask != null) {
            this.softMask.write(writer);
            this.softMask = null;
        }
    }

    @Override
    public void write(XrefTable writer)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        try {
            doWrite(writer);
        } catch (Exception ignored) {
            // Fall back to an empty image when the data cannot be encoded.
            this.context.log(2, "Unsupported image format.");
            this.imageData = ImageEncoder
                    .fromCanvasImage(this.context, TemplateCheck.emptyBytes(), null, this.imageData.getColorProfile());
            doWrite(writer);
        }
    }

    public void applyMatrix(AffineMatrix matrix) {
        // The matrix goes straight to the encoder, so it must be applied before write.
        this.imageData.addBox(matrix);
    }

    @Override
    void writeDictionary(XrefTable writer)
            throws IOException {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", this.imageData.getImageDimensions().getWidth());
        writer.writeEntry("/Height", this.imageData.getImageDimensions().getHeight());

        if (this.imageData.getColorProfile() != null) {
            // Colour-key mask as a min/max pair for each channel: start and end red, then green,
            // then blue.
            writer.writeEntry("/Mask", new int[] { this.imageData.getColorProfile().getStart().getRed(), this
                    .imageData.getColorProfile().getEnd().getRed(), this.imageData.getColorProfile().getStart()
                    .getGreen(), this.imageData.getColorProfile().getEnd().getGreen(), this.imageData.getColorProfile()
                    .getStart().getBlue(), this.imageData.getColorProfile().getEnd().getBlue() });
        }

        // Compared by reference against the shared indexed instance. The palette's value fills the
        // third slot of the indexed array.
        if (this.imageData.getColorSpace() == ColorSpace.getIndexed()) {
            writer.writeEntry("/ColorSpace", StringUtils
                    .format("[{0}/DeviceRGB {1} {2}]", new Object[]{this.imageData.getColorSpace().getPdfName(),
                            Integer.valueOf(this.colorCount - 1), this.colorTable.getValue()}));
        } else {
            writer.writeEntry("/ColorSpace", this.imageData.getColorSpace().getPdfName());
        }

        // Bit depth comes from the encoder, as do width, height and colour space.
        writer.writeEntry("/BitsPerComponent", this.imageData.getBitDepth());

        if (this.softMask != null) {
            // Only present when doWrite built a soft mask from non-empty encoded data.
            writer.writeEntry("/SMask", this.softMask.getValue());
        }
    }

    @Override
    StreamFilter createFilter() {
        // The stream filter is chosen by the encoder to match how it encoded the data.
        return this.imageData.createFilter();
    }
}
