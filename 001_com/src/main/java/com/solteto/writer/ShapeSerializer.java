/*
 * Writes shapes and anchors into a DocWriter as field runs and binary picture data. writeShape and
 * writeAnchor go through writeElement, which sends root elements to writeByKind and others to
 * writeNested; the root paths all end in writePictureBody, which writes into the
 * character-property table and back-patches its header. Each field opens and closes with one code
 * character around an instruction string and the body. writeTextBoxes opens a text box section
 * that writeDrawing ends, so writeShape and writeDrawingIfPresent must be paired for shapes with
 * text boxes.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteWriter;
import app.chart.DataStream;
import app.chart.StringUtils;

class ShapeSerializer {

    /**
     * One style shared by every instance for field code, instruction and closing runs.
     */
    private static TextStyle defaultAttrs;
    private DocWriter documentWriter;
    /**
     * Records each element given to writeFieldMarker with the subdocument index of the section
     * current at that moment.
     */
    private DrawingAggregate tracker;

    static {
        ShapeSerializer.defaultAttrs = new TextStyle();
    }

    ShapeSerializer(DocWriter documentWriter) {
        this.documentWriter = documentWriter;
        this.tracker = new DrawingAggregate(this.documentWriter.getTextStream(), null);
    }

    private void writeElement(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Non-root elements go through writeNested, which writes nothing unless the element is top
        // level or of the special type.
        if (element.isRoot()) {
            writeByKind(element);
        } else {
            writeNested(element);
        }
    }

    private void writeByKind(ShapeElement element) throws IOException {
        // Types -2 and 75 share writeGroup and its optional hyperlink wrapper; type 201 goes
        // straight to writeShapeCode without it. Other types become a SHAPE field when drawable
        // and a bare picture body otherwise.
        switch (element.getShapeType()) {
            case -2:
            case 75: {
                writeGroup((Shape) element);
                break;
            }
            case 201: {
                writeShapeCode((Shape) element);
                break;
            }
            default: {
                if (element.isDrawable()) {
                    writeShapeField(element);
                } else {
                    writePictureBody(element);
                }
                break;
            }
        }
    }

    /**
     * Enters the text box story of the current one (writeDrawing leaves it), registers a text box
     * record, then numbers the shape. A special-type shape stores the encoded
     * index in its geometry. Otherwise each shape of the chain gets the next consecutive index,
     * following getTopMargin ids until one is 0.
     */
    private void writeTextBoxes(Shape shape) {
        this.documentWriter.startSection(TextCodec.subdocTextType(this.documentWriter.getCurrentSection()));
        PropertyRecord record = new PropertyRecord();
        record.startX = 1;
        record.endX = -1;
        record.endY = shape.getRenderModeValue();
        // The returned record index goes into the character props and, once encoded, numbers the
        // shapes.
        int index = this.documentWriter.writePropertyRecord(record);
        ShortTriplet triplet = new ShortTriplet();
        triplet.first = index;
        this.documentWriter.writeCharProps(triplet);
        // Past 32767 a warning sentence is written into the text itself, and numbering still goes
        // on with the large index.
        if (index > 32767) {
            this.documentWriter.writeRawText("Too many textboxes, document can have problem while opened in MS Word.");
        }
        index = ImageUtils.encodeSizeKey(index);
        if (shape.isTypeSpecial()) {
            shape.getGeometry().setLayoutId(index);
        } else {
            // number every shape of the linked chain
            Shape current = shape;
            // For example, an encoded index of 10 and a chain A, B, C where C's getTopMargin is 0
            // gives A 10, B 11 and C 12; each nonzero id is looked up in the text writer's
            // headerMap.
            while(current != null) {
                current.setTextLeft(index++);
                int nextId = current.getTopMargin();
                if (nextId != 0) {
                    current = (Shape) this.documentWriter.getTextWriter().headerMap.get(nextId);
                } else {
                    current = null;
                }
            }
        }
    }

    private void writeShapeField(ShapeElement element) throws IOException {
        // The marker and picture body follow the SHAPE instruction, and the closing run must use
        // the same character as the opening one.
        this.documentWriter.writeTextRun('_', ShapeSerializer.defaultAttrs);
        this.documentWriter.writeStringRun(" SHAPE  \\* MERGEFORMAT ", ShapeSerializer.defaultAttrs);
        this.documentWriter.writeText(ShapeSerializer.defaultAttrs);
        writeFieldMarker(element);
        writePictureBody(element);
        this.documentWriter.writeCharRun('_', ShapeSerializer.defaultAttrs, true);
    }

    private void writeDrawing(Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The shape's document is written as one block before the section ends, so the text box
        // story holds that content.
        ContentBlock paragraph = new ContentBlock(shape.getDocument());
        paragraph.writeTo(this.documentWriter);
        this.documentWriter.endSection();
    }

    private void writePictureBody(ShapeElement element) throws IOException {
        DataStream targets = this.documentWriter.getCharPropsTable().getOutput();
        ByteWriter table = this.documentWriter.getCharPropsTable();
        // The output position before anything is written marks where the header starts; it is also
        // handed to the run through attrs.level.
        int startPos = (int) targets.getPosition();
        ParseFlags attrs = new ParseFlags();
        attrs.isBold = true;
        attrs.level = startPos;
        this.documentWriter.writeNamedRun(SpecialChars.soh, element.isDrawable() ? ShapeSerializer.defaultAttrs : element.getUserDataRef(), attrs);
        PictureHeader header = new PictureHeader(element);
        // First written as a placeholder; the link, when present, and the shape tree follow it.
        header.write(table);
        if (element.hasType()) {
            Shape linkedShape = (Shape) element;
            if (linkedShape.getTextBody().hasLink()) {
                TextCodec.writeLimitedString(linkedShape.getTextBody().getLink(), Integer.MAX_VALUE, table, false, false);
            }
        }
        ShapeTreeConverter.writeShape(element, table);
        int endPos = (int) targets.getPosition();
        // rewrite the header with the final size of the written data
        header.version = endPos - startPos;
        targets.setPosition(startPos);
        header.write(table);
        targets.setPosition(endPos);
    }

    private void writeGroup(Shape shape) throws IOException {
        if (shape.hasNameU()) {
            this.documentWriter.writeTextRun('X', ShapeSerializer.defaultAttrs);
            // The instruction is built from the text names, NameU and formula, and the closing 'X'
            // run below must match the opening one.
            HyperlinkFieldCode linkField = new HyperlinkFieldCode(shape.getTextLeftName(), shape.getTextRightName(), shape.getNameU(), shape.getFormula());
            this.documentWriter.writeStringRun(linkField.toString(), ShapeSerializer.defaultAttrs);
            this.documentWriter.writeText(ShapeSerializer.defaultAttrs);
        }
        // Only type 75 reaches writeLinkedObject; type -2 is written as a field code.
        if (shape.getShapeType() == 75) {
            writeLinkedObject(shape);
        } else {
            writeShapeCode(shape);
        }
        if (shape.hasNameU()) {
            this.documentWriter.writeCharRun('X', ShapeSerializer.defaultAttrs, true);
        }
    }

    private void writeNested(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (element.isTopLevel()) {
            writeFieldMarker(element);
        }
        if (element.isTypeSpecial()) {
            Shape nestedShape = (Shape) element;
            writeTextBoxes(nestedShape);
            ContentBlock block = new ContentBlock(element.getDocument());
            // The block is visited around writeShapeCode and left before writeDrawing ends the
            // section that writeTextBoxes opened.
            this.documentWriter.visit(block);
            // The page index is 0 only while writeShapeCode runs, then restored.
            int pageIndex = nestedShape.getPageIndex();
            nestedShape.setPageIndex(0);
            writeShapeCode(nestedShape);
            nestedShape.setPageIndex(pageIndex);
            this.documentWriter.leave(block);
            writeDrawing(nestedShape);
        }
    }

    private void writeLinkedObject(Shape shape) throws IOException {
        // A linked picture becomes an INCLUDEPICTURE field; an unlinked one is only the picture
        // body.
        if (shape.getTextBody().hasLink()) {
            writeIncludePicture(shape);
        } else {
            writePictureBody(shape);
        }
    }

    private void writeFieldMarker(ShapeElement element) throws IOException {
        this.tracker.addShape(element, TextCodec.subdocIndex(this.documentWriter.getCurrentSection()));
        LineStyle lineStyle = new LineStyle(element);
        this.documentWriter.writeListProps(lineStyle);
        // Character 8 anchors a drawn object in the text.
        this.documentWriter.writeNamedRun(Character.toString('\b'), element.getUserDataRef(), DocWriter.defaultStyleSheet);
    }

    private void writeIncludePicture(Shape shape) throws IOException {
        // Inside a field instruction no 'C' field is opened or closed, so only the picture body is
        // written; both checks must agree for the runs to pair.
        if (!this.documentWriter.isInFieldInstruction()) {
            this.documentWriter.writeTextRun('C', ShapeSerializer.defaultAttrs);
            String link = StringUtils.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", new Object[]{EscapeUtil.escape(shape.getTextBody().getLink())});
            if (shape.getTextBody().hasLink()) {
                link = StringUtils.concatNullSafe(link, "\\d ");
            }
            this.documentWriter.writeStringRun(link, ShapeSerializer.defaultAttrs);
            this.documentWriter.writeText(ShapeSerializer.defaultAttrs);
        }
        writePictureBody(shape);
        if (!this.documentWriter.isInFieldInstruction()) {
            this.documentWriter.writeCharRun('C', ShapeSerializer.defaultAttrs, true);
        }
    }

    /**
     * Type -2 writes '8' with a serialized link when linked (it has a description), and ':'
     * otherwise. Type 201 writes 'W'. Any other type throws IllegalStateException.
     */
    private void writeShapeCode(Shape shape) throws IOException {
        char code;
        String fieldText;
        switch (shape.getShapeType()) {
            case -2: {
                if (shape.getGeometry().hasDescription()) {
                    code = '8';
                    fieldText = LinkSpecParser.serializeLink(shape.getGeometry());
                    break;
                }
                code = ':';
                fieldText = EmbedField.render(shape.getGeometry().getTitle());
                break;
            }
            case 201: {
                code = 'W';
                fieldText = ControlField.render(shape.getGeometry().getTitle());
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected shape type.");
            }
        }
        this.documentWriter.writeTextRun(code, ShapeSerializer.defaultAttrs);
        this.documentWriter.writeStringRun(fieldText, ShapeSerializer.defaultAttrs);
        // The indent level comes from the data source value and is 0 when there is none.
        LevelFormatter level = shape.getGeometry().getDataSourceValue();
        this.documentWriter.writeTextWithIndent(ShapeSerializer.defaultAttrs, level != null ? shape.getGeometry().getDataSourceValue().getLevel() : 0);
        writePictureBody(shape);
        this.documentWriter.writeCharRun(code, ShapeSerializer.defaultAttrs, true);
    }

    int writeShape(Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // writeTextBoxes runs after the element, opening the section that writeDrawingIfPresent
        // later closes; always returns 0.
        writeElement(shape);
        if (shape.hasTextBoxes()) {
            writeTextBoxes(shape);
        }
        return 0;
    }

    int writeAnchor(FieldCollectionFlag anchor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        writeElement(anchor);
        return 0;
    }

    DrawingAggregate getTracker() {
        return this.tracker;
    }

    int writeDrawingIfPresent(Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Closes that section only under the same hasTextBoxes test writeShape used; always
        // returns 0.
        if (shape.hasTextBoxes()) {
            writeDrawing(shape);
        }
        return 0;
    }

    /**
     * Writes nothing and always returns 0.
     */
    int skipAnchor(FieldCollectionFlag anchor) {
        return 0;
    }

}
