/*
 * Writes one SWF DefineShape4 tag (code 83) for a shape. The tag holds the id, the bounds, one
 * fill style and one line style, then the two style selections, the path edges from
 * ShapePathWriter and the end record.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapeWriter extends FontSourceHolder {
    public ShapeWriter(DocumentContext source) {
        super(source);
    }

    public void writeShape(AffineTransform shape, short id) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        TagBlockWriter block = new TagBlockWriter(getSource());

        block.beginTag();
        getTableData().writeShort(id);

        FloatRect bounds = new ShapeMeasurer().measure(shape);

        getTableData().writeQuad(
            MathUtil.roundToInt(bounds.getLeft()),
            MathUtil.roundToInt(bounds.getRight()),
            MathUtil.roundToInt(bounds.getTop()),
            MathUtil.roundToInt(bounds.getBottom()));

        // The same rounded bounds are written a second time as the edge bounds, with no padding
        // for stroke width.
        getTableData().writeQuad(
            MathUtil.roundToInt(bounds.getLeft()),
            MathUtil.roundToInt(bounds.getRight()),
            MathUtil.roundToInt(bounds.getTop()),
            MathUtil.roundToInt(bounds.getBottom()));

        // Five reserved bits, then three clear flags: no fill winding rule, no non-scaling strokes
        // and no scaling strokes.
        getTableData().writeBitsValue(0, 5, false);
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(0, 1, false);

        // Only a closed shape with a brush is filled with that brush. Open or brushless shapes get
        // a white-transparent solid fill, so the single fill style still exists.
        Brush selectedBrush = shape.getBrush() != null && shape.isClosed() ? shape.getBrush() : new SolidColorBrush(ArgbColor.WHITE_TRANSPARENT);
        new FillStyleWriter(getSource()).writeItem(selectedBrush);

        // A missing pen becomes a transparent pen 1.0 wide, which keeps exactly one line style.
        Pen selectedPen = shape.getPen() != null ? shape.getPen() : new Pen(ArgbColor.TRANSPARENT, 1.0f);

        new FontInfoWriter(getSource()).writeFontInfo(selectedPen);
        // One fill bit and one line bit: these are the index widths that the style-change records
        // from ShapeRecordWriter use.
        getTableData().writeBitsValue(1, 4, false);
        getTableData().writeBitsValue(1, 4, false);

        ShapeRecordWriter shapeRecordWriter = new ShapeRecordWriter(getSource());
        shapeRecordWriter.beginShapeRecord();
        shapeRecordWriter.endShapeRecord();

        ShapePathWriter shapePathWriter = new ShapePathWriter(getSource());
        shapePathWriter.accept(shape);
        shapeRecordWriter.endShape();

        block.endTag(83);
    }
}
