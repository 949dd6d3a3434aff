/*
 * Reads one OfficeArt record from the stream. It reads the header, corrects a negative length or
 * one that would run past the stream limit to the bytes remaining, picks a record class from the
 * header type, and has that record parse its body with the corrected header. Known types map to
 * their own classes. Unsupported or unknown types fall back to a byte-array record after a message
 * to the listener, so reading goes on past them.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.DataStream;

class EscherRecordFactory {
    static EscherRecord readRecord(BinaryReader reader, ElementHandler listener) {
        EsHeader header = new EsHeader(reader);
        // recordEnd is the stream itself; it is used to compare where the body would end with the
        // stream limit.
        DataStream recordEnd = reader.getStream();
        // Example: at position 100 with limit 120, a length of 40 would pass the limit, so it
        // becomes 20 and the body ends at the limit.
        if (header.getLength() < 0 || recordEnd.getPosition() + header.getLength() > recordEnd.getLimit()) {
            ReportLogger.addMessageWithCode(listener, 11, "Invalid OfficeArt record length, corrected.");
            header.setLength((int) (recordEnd.getLimit() - recordEnd.getPosition()));
        }
        // createRecord assigns a record on every branch, so rec is never null here.
        EscherRecord rec = createRecord(header, listener);
        rec.parse(header, reader, listener);
        return rec;
    }

    private static EscherRecord createRecord(EsHeader header, ElementHandler listener) {
        EscherRecord rec;
        switch (header.getType()) {
            case 0xF000:
                rec = new FontInstance();
                break;
            case 0xF001:
                rec = new BlipStoreContainer();
                break;
            case 0xF002:
                rec = new ArcGeometry();
                break;
            case 0xF003:
                rec = new EscherGroupContainer();
                break;
            case 0xF004:
                rec = new EscherSpContainer();
                break;
            case 0xF005:
                rec = new ListRecord();
                break;
            case 0xF006:
                rec = new Defaults();
                break;
            case 0xF007:
                rec = new BlipStoreEntry();
                break;
            case 0xF008:
                rec = new EscherDgRecord();
                break;
            case 0xF009:
                rec = new EscherChildAnchor();
                break;
            case 0xF00A:
                rec = new EscherSpRecord();
                break;
            // Both property-table types build the same class; the constructor sets 0xF00B, but
            // parse replaces the header with the one read, so a 0xF122 record keeps its type.
            case 0xF00B:
            case 0xF122:
                rec = new EscherOptRecord();
                break;
            case 0xF00D:
                rec = new ShapeIdRecord();
                break;
            case 0xF00F:
                rec = new ShapeBoundsRecord();
                break;
            case 0xF010:
                rec = new ShapeStyleRecord();
                break;
            case 0xF011:
                rec = new ShapeFlagsRecord();
                break;
            case 0xF012:
                rec = new ColorCommand();
                break;
            case 0xF014:
                rec = new BoundsRecord();
                break;
            case 0xF017:
                rec = new ShapePointRecord();
                break;
            // 0xF01A to 0xF01C share BitmapBlip, and 0xF01D to 0xF01F plus 0xF02A share
            // MetafileBlip.
            case 0xF01A:
                rec = new BitmapBlip();
                break;
            case 0xF01B:
                rec = new BitmapBlip();
                break;
            case 0xF01C:
                rec = new BitmapBlip();
                break;
            case 0xF01D:
                rec = new MetafileBlip();
                break;
            case 0xF01E:
                rec = new MetafileBlip();
                break;
            case 0xF01F:
                rec = new MetafileBlip();
                break;
            case 0xF02A:
                rec = new MetafileBlip();
                break;
            // 0xF118 is kept as bytes without a message, unlike 0xF11A and 0xF11D below.
            case 0xF118:
                rec = new ByteArrayRecord();
                break;
            case 0xF11A:
                ReportLogger.addMessageWithCode(listener, 11, "ColorMru OfficeArt record is not supported, ignored.");
                rec = new ByteArrayRecord();
                break;
            case 0xF11D:
                ReportLogger.addMessageWithCode(listener, 11, "DeletedPspl OfficeArt record is not supported, ignored.");
                rec = new ByteArrayRecord();
                break;
            case 0xF11E:
                rec = new IntArrayRecord();
                break;
            // Any other type is logged with its hex code and kept as a byte-array record.
            default:
                ReportLogger.addMessageWithCode(listener, 11, "Unknown OfficeArt record 0x{0:x4} found, ignored.",
                        header.getType());
                rec = new ByteArrayRecord();
                break;
        }
        return rec;
    }
}
