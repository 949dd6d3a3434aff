/*
 * Converts between trees of OfficeArt records and shape elements. Reading starts at readGroupTree,
 * which loads the records, collects blip entries that follow the first shape container, and runs
 * readGroup to apply that container's records to a new Shape; group containers are converted
 * through convertRecord, which recurses. Writing goes through buildRecord and buildShapeRecord,
 * where depth selects the records added: 0 marks a background shape, 2 a child with a bounds
 * record, 3 a single shape closed by a style record. writeShape is the entry point for one shape
 * and writes either a fixed container or a built one followed by its blips.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IntMap;
import app.chart.ListUtils;

/**
 * Converts between escher record trees and shape elements in both directions. One instance serves
 * one ColorMap.
 */
class ShapeTreeConverter {
    static boolean verifyRecords = false;
    /**
     * Color map shared with propertyConverter; it also supplies the shape factory and the message
     * log.
     */
    private ColorMap context;
    private ShapePropertyConverter propertyConverter;

    ShapeTreeConverter(ColorMap shapeContext) {
        context = shapeContext;
        propertyConverter = new ShapePropertyConverter(shapeContext);
    }

    /**
     * Read one group escher container.
     */
    static Shape readGroupTree(DrawingAggregate drawing, BinaryReader reader, int dataLength, ElementHandler collector)
            throws IOException {
        Shape result;
        // A zero length yields null without reading from the stream.
        if (dataLength == 0) {
            result = null;
        } else {
            int streamStartPos = (int) reader.getStream().getPosition();
            EscherRecordList records = new EscherRecordList();
            records.readRecords(reader, dataLength, collector);
            if (verifyRecords) {
                for (EscherRecord rec : (Iterable<EscherRecord>) records) {
                }
                if (reader.getStream().getPosition() != streamStartPos + dataLength) {
                }
            }
            if (records.size() == 0) {
                result = null;
            } else {
                // The first record is taken to be the top shape container; a record of another
                // type fails this cast.
                EscherSpContainer container = (EscherSpContainer) records.getRecord(0);
                BlipLookup blips = new BlipList();
                // Collect the blips stored after the shape container.
                for (int i = 1; i < records.size(); i++) {
                    if (records.getRecord(i)!=null && records.getRecord(i).getHeader().getType() == 0xf007) {
                        BlipStoreEntry blip = (BlipStoreEntry) records.getRecord(i);
                        if (blip != null) {
                            // A blip with no content takes it from the next record when that
                            // record is an image record.
                            if (blip.getContent() == null && i < records.size() &&
                                    records.getRecord(i + 1) instanceof ImageRecord) {
                                blip.setContent((ImageRecord) records.getRecord(i + 1));
                            }
                            // Blips are shared through the drawing, keyed on the content's primary
                            // value: a blip already loaded replaces this one in the list,
                            // otherwise this one is registered with the drawing.
                            BlipStoreEntry loadedBlip = drawing.getBlip(blip.getContent().getPrimary());
                            if (loadedBlip != null) {
                                blip = loadedBlip;
                            } else {
                                drawing.addBlip(blip);
                            }
                            blips.add(blip);
                        }
                    }
                }
                // Each tree read gets its own ColorMap over the drawing context and the collected
                // blips.
                ColorMap context = new ColorMap(drawing.getContext(), blips, null, collector);
                ShapeTreeConverter converter = new ShapeTreeConverter(context);
                result = converter.readGroup(container);
                // Every tree read here is given page index 0.
                result.setPageIndex(0);
            }
        }
        return result;
    }

    /**
     * Converts the shape object.
     */
    private FieldCollectionFlag convertGroupContainer(EscherGroupContainer container) throws IOException {
        // Child 0 must be the group's own shape container, which sets the collection's properties;
        // each later child becomes a child element, with nested groups converted recursively
        // through convertRecord.
        FieldCollectionFlag collection = new FieldCollectionFlag(context.shapeFactory);
        EscherSpContainer shape = (EscherSpContainer) container.getChild(0);
        applyShapeRecords(shape, collection);
        for (int i = 1; i < container.getChildCount(); i++) {
            EscherRecord shapeData = container.getChild(i);
            ShapeElement item = convertRecord(shapeData);
            collection.appendChild(item);
        }
        return collection;
    }

    private EscherGroupContainer createGroupContainer(FieldCollectionFlag group, int depth) throws IOException {
        EscherGroupContainer result = new EscherGroupContainer();
        // The group's own shape container goes first, matching convertGroupContainer, which reads
        // child 0 as the group itself.
        EscherSpContainer shapeRecord = buildShapeRecord(group, depth);
        ListUtils.add(result.getChildren(), shapeRecord);
        // Add a record for every child shape.
        for (AbstractNode shape = group.firstChild(); shape != null; shape = shape.getNextNode()) {
            // Children are built at depth 2, so each plain child gets the child flag and a bounds
            // record; nested groups also pass 2 down.
            EscherContainer shapeRecord2 = buildRecord((ShapeElement) shape, 2);
            ListUtils.add(result.getChildren(), shapeRecord2);
        }
        return result;
    }

    static void writeShape(ShapeElement shape, ByteWriter writer) throws IOException {
        // Drawable shapes get a fixed set of records; others are built by buildShapeRecord at
        // depth 3 and written with their blips.
        if (shape.isDrawable()) {
            writeComplexShape(shape, writer);
        } else {
            writeSimpleShape(shape, writer);
        }
    }

    private void applyShapeRecords(EscherSpContainer shapeRecords, ShapeElement dest) throws IOException {
        // Bounds are held until every record has been applied, so the angle that applyBounds tests
        // reflects whatever the other records set, in any order.
        ShapeBoundsRecord boundsRec = null;
        for (int i = 0; i < shapeRecords.getChildCount(); i++) {
            EscherRecord rec = shapeRecords.getChild(i);
            if (rec == null) {
                context.logMessage("Invalid OfficeArt record found, ignored.");
            } else {
                switch (rec.getHeader().getType()) {
                    case 0xF009:
                        EscherChildAnchor childAnchor = (EscherChildAnchor) rec;
                        dest.setLocalOffset(childAnchor.getOrigin());
                        dest.setLocalSizeValue(childAnchor.getSize());
                        break;
                    case 0xF00A:
                        EscherSpRecord spRecord = (EscherSpRecord) rec;
                        dest.setTextLeftValue(spRecord.getShapeId());
                        // Group and OLE flags replace the header type with the markers -1 and -2,
                        // which buildShapeRecord maps back to types 0 and 75.
                        if (spRecord.isGroup()) {
                            dest.setShapeType(-1);
                        }
                        else if (spRecord.isOleShape()) {
                            dest.setShapeType(-2);
                        }
                        else {
                            dest.setShapeType(spRecord.getHeaderInstance());
                        }
                        // The flip type, 0 to 3, is stored through setZOrder.
                        dest.setZOrder(spRecord.getFlipType());
                        break;
                    case 0xF00B:
                    case 0xF122:
                        EscherOptRecord opt = (EscherOptRecord) rec;
                        propertyConverter.readProperties(opt.getProperties(), dest);
                        break;
                    // Types 0xF00D, 0xF010 and 0xF011 are accepted but carry nothing into the
                    // shape; types with no case are passed over without a message.
                    case 0xF00D:
                        break;
                    case 0xF00F:
                        boundsRec = (ShapeBoundsRecord) rec;
                        break;
                    case 0xF010:
                        break;
                    case 0xF011:
                        break;
                }
            }
        }
        if (boundsRec != null) {
            ShapeBounds.applyBounds(dest, boundsRec.getBoundsX(), boundsRec.getBoundsY(),
                    boundsRec.getBoundsWidth(), boundsRec.getBoundsHeight());
        }
    }

    private static void writeSimpleShape(ShapeElement shape, ByteWriter writer) throws IOException {
        BlipList blipList = new BlipList();
        // A fresh blip list and ColorMap serve this one shape; blips gathered while building are
        // written after the shape record.
        ColorMap context = new ColorMap(shape.getDocument(), blipList, null, new IntMap(), null);
        ShapeTreeConverter converter = new ShapeTreeConverter(context);
        EscherSpContainer shapeRecord = converter.buildShapeRecord(shape, 3);
        // The start offset is taken before the shape record is written and handed to writeShapes
        // with the writer.
        int officeArtStartPos = (int) writer.getOutput().getPosition();
        shapeRecord.writeTo(writer);
        blipList.writeShapes(writer, officeArtStartPos);
    }

    private static void writeComplexShape(ShapeElement shape, ByteWriter writer) throws IOException {
        // Fixed layout: a shape record of type 75 with the id from the render mode value, one
        // property in each property table, and a style record with value 0x80000000.
        EscherSpContainer container = new EscherSpContainer();

        EscherSpRecord spRecord = new EscherSpRecord();
        spRecord.setShapeId(shape.getRenderModeValue());
        spRecord.setShapeType(75);
        spRecord.setHaveSpt(true);
        spRecord.setHaveAnchor(true);
        ListUtils.add(container.getChildren(), spRecord);

        EscherOptRecord optRecord = new EscherOptRecord(false);
        optRecord.getProperties().addIntProperty(0x007F, 20971840);
        ListUtils.add(container.getChildren(), optRecord);

        EscherOptRecord blipRecord = new EscherOptRecord(true);
        blipRecord.getProperties().addIntProperty(0x053F, 65537);
        ListUtils.add(container.getChildren(), blipRecord);

        ShapeStyleRecord styleRecord = new ShapeStyleRecord();
        styleRecord.setStyleValue(0x80000000);
        ListUtils.add(container.getChildren(), styleRecord);

        container.writeTo(writer);
    }

    /**
     * Converts the shape object.
     */
    Shape readGroup(EscherSpContainer shapeRecords) throws IOException {
        // Applies one shape container's records to a new Shape; nested groups are handled by
        // convertRecord, not here.
        Shape result = new Shape(context.shapeFactory);
        applyShapeRecords(shapeRecords, result);
        return result;
    }

    /**
     * Converts the shape object.
     */
    ShapeElement convertRecord(EscherRecord shapeRecord) throws IOException {
        ShapeElement result;
        // Only group and shape containers may appear inside a group; any other type throws.
        switch (shapeRecord.getHeader().getType()) {
            case 0xF003:
                result = convertGroupContainer((EscherGroupContainer) shapeRecord);
                break;
            case 0xF004:
                result = readGroup((EscherSpContainer) shapeRecord);
                break;
            default:
                throw new IllegalStateException("Unknown escher record type in a group container.");
        }
        return result;
    }

    EscherContainer buildRecord(ShapeElement shape, int depth) throws IOException {
        // isTypeNone marks a group, which must then be a FieldCollectionFlag; any other shape
        // becomes a single shape container.
        return shape.isTypeNone() ? createGroupContainer((FieldCollectionFlag) shape, depth) :
                buildShapeRecord(shape, depth);
    }

    EscherSpContainer buildShapeRecord(ShapeElement shape, int depth) throws IOException
    {
        EscherSpContainer container = new EscherSpContainer();
        // Groups start with a child anchor holding their offset and local size.
        if (shape.isTypeNone()) {
            EscherChildAnchor childRec = new EscherChildAnchor();
            childRec.setOrigin(shape.getOffset());
            childRec.setSize(shape.getLocalSize());
            ListUtils.add(container.getChildren(), childRec);
        }
        EscherSpRecord spRecord = new EscherSpRecord();
        spRecord.setShapeId(shape.getRenderModeValue());
        // Markers -2 and 201 both write type 75 and -1 writes 0, so a shape read with the OLE flag
        // set comes back as type 75.
        switch (shape.getShapeType())
        {
            case -2:
            case 201:
                spRecord.setShapeType(75);
                break;
            case -1:
                spRecord.setShapeType(0);
                break;
            default:
                spRecord.setShapeType(shape.getShapeType());
                break;
        }
        // Depth sets the role bits: 0 marks background and 2 marks child; depth 3, and a group's
        // own record built at depth 1, set neither.
        spRecord.setGroup(shape.isTypeNone());
        spRecord.setBackground(depth == 0);
        spRecord.setChild(depth == 2);
        spRecord.setConnector(shape.isNotHeader());
        spRecord.setOleShape(shape.isTypeSpecial() && !shape.isRoot());
        spRecord.setHaveSpt(!shape.isTypeNone());
        spRecord.setHaveAnchor(true);
        spRecord.setFlipType(shape.getOpacityValue());
        ListUtils.add(container.getChildren(), spRecord);
        EscherOptRecord optRecords = new EscherOptRecord(false);
        EscherOptRecord blipRecords = new EscherOptRecord(true);
        // Each property table is added only when transferProperties put something in it, so an
        // empty table is never written.
        propertyConverter.transferProperties(shape, optRecords.getProperties(), blipRecords.getProperties(),
                spRecord.isBackground());
        if (optRecords.getProperties().getCount() > 0)
        {
            ListUtils.add(container.getChildren(), optRecords);
        }
        if (blipRecords.getProperties().getCount() > 0)
        {
            ListUtils.add(container.getChildren(), blipRecords);
        }
        // Depth 3 ends with a style record only; other depths may add bounds or style, then always
        // a flags record and, when present, an id record.
        if (depth == 3)
        {
            ShapeStyleRecord styleRecord = new ShapeStyleRecord();
            styleRecord.setStyleValue(0x80000000);
            ListUtils.add(container.getChildren(), styleRecord);
        }
        else
        {
            // Background shapes skip this branch; a child gets a bounds record from its possibly
            // rotated rectangle, with each value truncated to int (a left of 12.9 writes 12), and
            // any other shape gets a default style record.
            if (!spRecord.isBackground())
            {
                if (spRecord.isChild())
                {
                    ShapeBoundsRecord boundsRecord = new ShapeBoundsRecord();
                    ShapeBounds rect = ShapeBounds.fromShape(shape);
                    boundsRecord.setBoundsX((int) rect.left);
                    boundsRecord.setBoundsY((int) rect.top);
                    boundsRecord.setBoundsWidth((int) rect.width);
                    boundsRecord.setBoundsHeight((int) rect.height);
                    ListUtils.add(container.getChildren(), boundsRecord);
                }
                else
                {
                    ShapeStyleRecord styleRecord = new ShapeStyleRecord();
                    ListUtils.add(container.getChildren(), styleRecord);
                }
            }
            ShapeFlagsRecord flagsRecord = new ShapeFlagsRecord();
            flagsRecord.setFlagsValue(1);
            ListUtils.add(container.getChildren(), flagsRecord);
            // A left margin of 0 means no id record is written.
            if (shape.getLeftMargin() != 0)
            {
                ShapeIdRecord idRecord = new ShapeIdRecord();
                idRecord.setShapeId(shape.getLeftMargin());
                ListUtils.add(container.getChildren(), idRecord);
            }
        }
        return container;
    }
}
