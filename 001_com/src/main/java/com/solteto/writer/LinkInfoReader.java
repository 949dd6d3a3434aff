package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.StorageDirectory;
import app.chart.StringUtils;

class LinkInfoReader implements StorageEntry {
    private String targetPath;
    private String localBasePath;

    LinkInfoReader(StorageDirectory chartStorageDirectory) {
        String streamName = getName();
        ByteArrayBuffer stream = chartStorageDirectory.getStream(streamName);
        if (stream == null)
            throw new IllegalStateException(StringUtils.format("{0} is not found.", new Object[]{streamName}));

        BinaryReader reader = new BinaryReader(stream);

        int length = reader.readShort();
        targetPath = new String(reader.readBytes(length));

        length = reader.readShort();
        localBasePath = new String(reader.readBytes(length));
    }

    @Override
    public String getName() {
        return "\u0003LinkInfo";
    }

    @Override
    public void write(ByteWriter changeTrackingInfo) {
        throw new UnsupportedOperationException();
    }

    String getTargetPath() {
        return targetPath;
    }

    String getLocalBasePath() {
        return localBasePath;
    }
}
