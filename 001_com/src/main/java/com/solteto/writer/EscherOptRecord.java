/*
 * Property-table record, typed 0xF00B or, for blip properties, 0xF122, whose header instance field
 * carries the number of properties. Writing stamps the current count into the header and then
 * serializes the table. Reading clears the table and reads as many properties as the header
 * instance says, so the count and the table stay in step.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringBuilderUtil;

class EscherOptRecord extends EscherRecord {
    private OfficeArtPropertyTable properties = new OfficeArtPropertyTable();

    EscherOptRecord() {
        this(false);
    }

    EscherOptRecord(boolean isBlip) {
        super(isBlip ? 0xF122 : 0xF00B, 3);
    }

    OfficeArtPropertyTable getProperties() {
        return properties;
    }

    @Override
    protected void write(ByteWriter writer) throws IOException {
        // writeTo writes the header once before calling this and again after it, so the count set
        // here is what ends up in the output.
        getHeader().setInstance(properties.getCount());
        properties.writeProperties(writer);
    }

    @Override
    protected void read(BinaryReader reader) {
        // Clearing first keeps a repeated read from mixing in entries from an earlier one.
        properties.clear();
        properties.readProperties(reader, getHeader().getInstance(), getListener());
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        StringBuilderUtil.appendNonNull(res, super.toString());
        StringBuilderUtil.appendNonNull(res, "\r\n");
        for (int i = 0; i < properties.getCount(); i++) {
            OfficeArtProperty prop = (OfficeArtProperty) properties.get(properties.keyAt(i));
            StringBuilderUtil.appendFormat(res, "  0x{0:x4}:0x{1:x}, {2}", prop.getOpId(), prop.getValue(),
                    prop.isComplex() ? "complex" : "simple");
            // Op ids 511, 831 and 959 get their value repeated in parentheses; for 959 it is cast
            // to long first.
            switch (prop.getOpId()) {
                case 511:
                    StringBuilderUtil.appendFormat(res, " ({0})", prop.getValue());
                    break;
                case 831:
                    StringBuilderUtil.appendFormat(res, " ({0})", prop.getValue());
                    break;
                case 959:
                    StringBuilderUtil.appendFormat(res, " ({0})", (long) prop.getValue());
                    break;
            }
            StringBuilderUtil.appendNonNull(res, "\r\n");
        }
        return res.toString();
    }
}
