package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;

/**
 * A linked OLE 1.0 object: the linked file (topic) and the item within it.
 */
class OlePackageObject extends OleObject {
    private final String topic;
    private final String item;
    private boolean autoUpdate;

    OlePackageObject(String className, String topic, String item) {
        super(className, null);
        this.topic = topic;
        this.item = item;
    }

    OlePackageObject(ObjectPropertiesAccessor properties, byte[] presentation) {
        super(properties.getTitle(), presentation);
        this.topic = properties.getDescription();
        this.item = properties.getAlternativeText();
        this.autoUpdate = properties.isVisible();
    }

    @Override
    int getType() {
        return 2;
    }

    /** The path of the linked file. */
    String getProgId() {
        return this.topic;
    }

    /** The item within the linked file, such as a range or a bookmark. */
    String getIconPath() {
        return this.item;
    }

    @Override
    void writeBody(ByteWriter writer) throws IOException {
        OleEmbedUtil.writeOptionalString(writer, this.topic);
        OleEmbedUtil.writeOptionalString(writer, this.item);
        // No network name, a reserved word, then the update option: 1 always, 3 on call.
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(this.autoUpdate ? 1 : 3);
    }
}
