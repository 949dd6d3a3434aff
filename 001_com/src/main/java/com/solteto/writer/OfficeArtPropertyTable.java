/*
 * Maps opIds to OfficeArt properties and serialises a property block. Each property has a 6-byte
 * fixed entry: a short id carrying flag bits, then an int. The complex payloads follow after all
 * the fixed entries. Both reading and writing go in two passes: first the fixed entries, then the
 * payloads in the table's index order. Unknown complex ids are logged and kept as byte records
 * rather than dropped.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IndexMap;
import java.io.IOException;

class OfficeArtPropertyTable extends IndexMap {
    /**
     * For the 0x1c0 group, the switch value reduces to opId itself. For example, 454 gives 448 -
     * 448 + 454 = 454, which is a text record. An id such as 1350 gives 1344 - 448 + 1350 = 2246,
     * which hits the default.
     */
    private static OfficeArtProperty createPropertyInGroup(int opId, int value, ElementHandler handler) {
        // Only ids of the 0x1c0 group can hit the cases below.
        switch ((opId & ~0x3f) - 448 + opId) {
        case 454:
            return new TextRecord(opId, value);
        case 463:
            return new ArrayRecord(opId, value);
        default:
            ReportLogger.addMessageWithCode(handler, 0xb, "Unknown OfficeArt property found 0x{0:x4}, ignored.", new Object[]{Integer.valueOf(opId)});
            return new ByteRecord(opId, value);
        }
    }

    /**
     * Any other id falls through to the default. It is logged with code 0xb and stored as a byte
     * record with the raw value.
     */
    private static OfficeArtProperty createPropertyById(int opId, int value, ElementHandler handler) {
        switch (opId) {
        case 192:
        case 197:
        case 261:
        case 272:
        case 391:
        case 896:
        case 897:
        case 909:
        case 910:
        case 919:
        case 922:
            return new TextRecord(opId, value);
        case 325:
        case 326:
        case 337:
        case 338:
        case 341:
        case 342:
        case 343:
        case 407:
        case 899:
        case 1284:
        case 1288:
            return new ArrayRecord(opId, value);
        case 780:
            return new BytesField(opId, value);
        case 898:
            return new HyperlinkRecord(opId, value);
        case 1792:
            return new PictureBlipRecord(opId, value);
        case 1921:
        case 1922:
        case 1923:
        case 1924:
        case 1925:
        case 1926:
        case 1927:
        case 1928:
            return new TextRecord(opId, value);
        default:
            ReportLogger.addMessageWithCode(handler, 0xb, "Unknown OfficeArt property found 0x{0:x4}, ignored.", new Object[]{Integer.valueOf(opId)});
            return new ByteRecord(opId, value);
        }
    }

    int getCount() {
        return size();
    }

    private static boolean isBlipProperty(int opId) {
        switch (opId) {
        case 260:
        case 261:
        case 390:
        case 391:
        case 453:
        case 454:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns the total number of bytes written, counting both the fixed entries and the payloads.
     */
    int writeProperties(ByteWriter byteArr) throws IOException {
        int startOffset = (int) byteArr.getOutput().getPosition();
        for (int i = 0; i < getCount(); i++) {
            OfficeArtProperty item = (OfficeArtProperty) valueAt(i);
            int opId = item.getOpId();
            if (isBlipProperty(opId)) {
                // Blip ids get bit 0x4000, and complex ones get bit 0x8000 as well. For example,
                // complex id 261 (0x105) is written as 0xC105.
                opId |= 0x4000;
            }
            if (item.isComplex()) {
                opId |= 0x8000;
            }
            byteArr.writeShort((short) opId);
            // For a complex entry, the int written is its payload length, which is stored in the
            // version. For a simple entry, it is the value itself.
            byteArr.writeInt(item.isComplex() ? ((VersionedRecord) item).getVersion() : item.getValue());
        }
        // Payloads must come after every fixed entry and in the same order. `readProperties`
        // relies on that order to pair each payload with its entry.
        for (int i = 0; i < getCount(); i++) {
            OfficeArtProperty opProp = (OfficeArtProperty) valueAt(i);
            if (opProp.isComplex()) {
                ((VersionedRecord) opProp).write(byteArr);
            }
        }
        return ((int) byteArr.getOutput().getPosition()) - startOffset;
    }

    void addIntProperty(int opId, int value) {
        addProperty(new ValueRecord(opId, value));
    }

    void addStringProperty(int opId, String value) {
        addProperty(new TextRecord(opId, value));
    }

    void readProperties(BinaryReader buf, int numProps, ElementHandler handler) {
        for (int pos = 0; pos < numProps; pos++) {
            // The mask reads the id as unsigned. Below it, `group` drops the two flag bits, and
            // bit 0x8000 marks a complex entry.
            int opId = buf.readShort() & 0xffff;
            int group = opId & 0x3fff;
            boolean complex = (32768 & opId) != 0;
            int value = buf.readInt();
            OfficeArtProperty opProp = null;
            if (complex) {
                // Clearing the low six bits selects the 64-id block. The listed blocks are
                // resolved by `createPropertyInGroup`, and every other block is resolved by exact
                // id.
                switch (group & ~0x3f) {
                case 448:
                case 1344:
                case 1408:
                case 1472:
                case 1536:
                case 1600:
                    opProp = createPropertyInGroup(group, value, handler);
                    break;
                default:
                    opProp = createPropertyById(group, value, handler);
                    break;
                }
            } else {
                opProp = new ValueRecord(group, value);
            }
            if (opProp != null) {
                addProperty(opProp);
            }
        }
        // Complex payloads are read only after all the fixed entries have been read, each entry
        // reading its own payload in index order.
        for (int i = 0; i < getCount(); i++) {
            OfficeArtProperty opProp = (OfficeArtProperty) valueAt(i);
            if (opProp.isComplex()) {
                ((VersionedRecord) opProp).read(buf);
            }
        }
    }

    void addProperty(OfficeArtProperty opProperty) {
        add(opProperty.getOpId(), opProperty);
    }
}
