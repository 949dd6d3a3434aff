/*
 * Writes fill-style records into the current tag payload, choosing the record by brush.getId().
 * The cases are: 0 solid color; 1 pattern bytes from HatchPatternCache; 2 image bytes; 3 a
 * gradient fitted to the element's bounds; 4 a GradientBrush turned into an ImageBrush by
 * PaintFactory. Any other id gets a transparent solid fill. writeItem puts a byte 1 before the
 * record, while writeItemNested writes the record alone. Bitmap records carry ids from
 * DocumentContext.getImageId, so data already seen reuses its cached id.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FillStyleWriter extends FontSourceHolder {
    public FillStyleWriter(DocumentContext context) {
        super(context);
    }

    private void writeRawData(ImageBrush brush) throws IOException {
        writeDataRecord(brush.getData(), brush.getTransform(), brush.getPathMode());
    }

    /**
     * A solid record is a zero type byte followed by four color bytes: red, green, blue, alpha.
     */
    private void writeIdRecord(SolidColorBrush brush) throws IOException {
        getTableData().writeUnsignedByte(0);
        getTableData().writeRgbAlpha(brush.getColor());
    }

    private void writeImage(BoundedElement element) throws IOException {
        // linear gradient fill; the gradient square spans 32768 units
        getTableData().writeUnsignedByte(16);
        AffineMatrix matrix;
        if (element.getTransform() != null) {
            matrix = element.getTransform().copy();
        } else {
            matrix = new AffineMatrix();
        }
        // Centers the gradient square on the bounds and scales it so its 32768 units cover them;
        // for example, a 200-unit-wide box gets an x scale of 200/32768, about 0.0061.
        matrix.translate(element.getBounds().getX() + (element.getBounds().getWidth() / 2f), element.getBounds().getY() + (element.getBounds().getHeight() / 2f), 0);
        matrix.scale(element.getBounds().getWidth() / 32768, element.getBounds().getHeight() / 32768, 0);
        getTableData().writeMatrix(matrix);
        new GradientWriter(getSource()).writeGradient(element);
    }

    private void writeShapeBytes(FlagMasks brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        byte[] patternBytes = HatchPatternCache.getPatternBytes(brush);
        writeDataRecord(patternBytes, null, 0);
    }

    /**
     * A null matrix becomes a new AffineMatrix. Only brushType 4 selects the clipped type; pattern
     * fills pass 0 and so are always repeating.
     */
    private void writeDataRecord(byte[] val, AffineMatrix matrix, int brushType) throws IOException {
        AffineMatrix rw = matrix;
        if (rw == null) {
            rw = new AffineMatrix();
        }
        short imageId = getSource().getImageId(val);
        // bitmap fill: 64 repeating, 65 clipped
        getTableData().writeUnsignedByte((byte)(brushType == 4 ? 65: 64) & 255);
        getTableData().writeShort(imageId);
        getTableData().writeMatrix(rw);
    }

    public void writeItem(Brush brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        getTableData().writeUnsignedByte(1);
        switch (brush.getId()) {
            case 3:
                writeImage((BoundedElement)brush);
                return;
            case 2:
                writeRawData((ImageBrush)brush);
                return;
            case 4:
                writeRawData(PaintFactory.readImageBrush((GradientBrush)brush));
                return;
            case 1:
                writeShapeBytes((FlagMasks)brush);
                return;
            case 0:
                writeIdRecord((SolidColorBrush)brush);
                return;
            default:
                writeIdRecord(new SolidColorBrush(ArgbColor.TRANSPARENT));
                return;
        }
    }

    public void writeItemNested(Brush brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        switch (brush.getId()) {
            case 3:
                writeImage((BoundedElement)brush);
                return;
            case 2:
                writeRawData((ImageBrush)brush);
                return;
            case 4:
                writeRawData(PaintFactory.readImageBrush((GradientBrush)brush));
                return;
            case 1:
                writeShapeBytes((FlagMasks)brush);
                return;
            case 0:
                writeIdRecord((SolidColorBrush)brush);
                return;
            default:
                writeIdRecord(new SolidColorBrush(ArgbColor.TRANSPARENT));
                return;
        }
    }

}
