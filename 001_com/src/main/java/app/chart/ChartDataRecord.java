/*
 * Writes a point-based outline record after its GlyphHeader fields. The order is the indices of
 * contour-end points, then the raw data behind a length prefix, then one on-curve flag byte per
 * point, every point's dx, and every point's dy. write produces nothing when isEmpty is true.
 * computeStats sets xMin, xMax, yMin and yMax from the points' coordinates.
 */
package app.chart;

import java.io.IOException;

class ChartDataRecord extends GlyphHeader {
    public OutlinePoint[] points;
    public byte[] rawData;

    private void writeBytes(StreamWriter streamWriter, byte[] bArr) throws IOException {
        streamWriter.writeBytes(bArr, 0, bArr.length);
    }

    private void writeIndices(StreamWriter streamWriter) throws IOException {
        for (int i = 0; i < this.points.length; i++) {
            // Only contour ends are written, by index: ends at points 3 and 7 write 3 then 7.
            if (this.points[i].isContourEnd()) {
                streamWriter.writeSwappedUnsignedShort(i);
            }
        }
    }

    private void writeFirstValues(StreamWriter streamWriter, byte[] bArr) throws IOException {
        for (int i = 0; i < this.points.length; i++) {
            streamWriter.writeSwappedShort(this.points[i].getDx());
        }
    }

    private void writeRawData(StreamWriter streamWriter) throws IOException {
        // The byte count goes first as an unsigned short, ahead of the bytes themselves.
        streamWriter.writeSwappedUnsignedShort(this.rawData.length);
        streamWriter.writeBytes(this.rawData, 0, this.rawData.length);
    }

    private void writeSecondValues(StreamWriter streamWriter, byte[] bArr) throws IOException {
        for (int i = 0; i < this.points.length; i++) {
            streamWriter.writeSwappedShort(this.points[i].getDy());
        }
    }

    private byte[] buildFlags() {
        byte[] bArr = new byte[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            // 1 marks an on-curve point and 0 marks any other point.
            bArr[i] = this.points[i].isOnCurve() ? (byte) 1 : (byte) 0;
        }
        return bArr;
    }

    private void writeBody(StreamWriter streamWriter) throws IOException {
        byte[] buildFlags = buildFlags();
        // The order is fixed: all flags, then all dx values, then all dy values, and each of these
        // covers every point.
        writeBytes(streamWriter, buildFlags);
        writeFirstValues(streamWriter, buildFlags);
        writeSecondValues(streamWriter, buildFlags);
    }

    @Override
    public void write(StreamWriter streamWriter) throws IOException {
        if (!isEmpty()) {
            super.write(streamWriter);
            writeIndices(streamWriter);
            writeRawData(streamWriter);
            writeBody(streamWriter);
        }
    }

    public void computeStats() {
        // With no points the bounds stay as they were.
        if (this.points.length != 0) {
            // Seeding from the first point lets the loop start at 1. Coordinates are cast to
            // short, so values outside -32768..32767 do not keep their value.
            this.xMin = (short) this.points[0].getX();
            this.xMax = (short) this.points[0].getX();
            this.yMin = (short) this.points[0].getY();
            this.yMax = (short) this.points[0].getY();
            for (int i = 1; i < this.points.length; i++) {
                this.xMin = NumberUtils.min(this.xMin, (short) this.points[i].getX());
                this.xMax = NumberUtils.max(this.xMax, (short) this.points[i].getX());
                this.yMin = NumberUtils.min(this.yMin, (short) this.points[i].getY());
                this.yMax = NumberUtils.max(this.yMax, (short) this.points[i].getY());
            }
        }
    }
}
