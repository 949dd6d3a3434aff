/*
 * Holds a drawing-group id and a current shape id. Both are stored as two 32-bit ints.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringUtils;
import java.io.IOException;

class FileIdCluster {
    int drawingGroupId;
    int shapeIdCurrent;

    FileIdCluster(int drawingId, int shapeId) {
        this.drawingGroupId = drawingId;
        this.shapeIdCurrent = shapeId;
    }

    /**
     * Reads the two ints in the same order that `write` emits them: the group id first, then the
     * shape id.
     */
    FileIdCluster(BinaryReader input) {
        this.drawingGroupId = input.readInt();
        this.shapeIdCurrent = input.readInt();
    }

    void write(ByteWriter output) throws IOException {
        output.writeInt((this.drawingGroupId & -1));
        output.writeInt((this.shapeIdCurrent & -1));
    }

    @Override
    public String toString() {
        return StringUtils.format("Fidcl, dgid:{0}, cspidCur:{1}", new Object[]{Integer.valueOf(this.drawingGroupId), Integer.valueOf(this.shapeIdCurrent)});
    }
}
