package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.DateTimeValue;

/**
 * Fixed binary record. The header is a name of fixed length 20, a short width, two unused shorts
 * and an int height. The footer is a packed date, a short and three ints. As an annotation
 * reference, name holds the initials, width the author index, height the bookmark tag that ties
 * the comment to its range, and borderStyle the date.
 */
class AnnotationRefRecord implements RecordWritable
{
    DateTimeValue borderStyle;
    String name;
    int width;
    int height;
    private int cellA;
    private int cellB;
    private int cellC;
    
    AnnotationRefRecord() {
        this.borderStyle = DateTimeValue.EMPTY;
    }
    
    /**
     * The two shorts between width and height are read and dropped; write writes zeros there.
     */
    AnnotationRefRecord(final BinaryReader binaryReader) {
        this.borderStyle = DateTimeValue.EMPTY;
        this.name = TextCodec.readStringOfLength(binaryReader, 20);        
        this.width = binaryReader.readShort();
        binaryReader.readShort();
        binaryReader.readShort();
        this.height = binaryReader.readInt();
    }
    
    @Override
    public void write(final ByteWriter byteWriter) throws IOException {
        TextCodec.writeFixedString(this.name, byteWriter, 20);
        // Width is stored as a short, so values outside the short range are cut.
        byteWriter.writeShort((short)this.width);
        byteWriter.writeShort((short)0);
        byteWriter.writeShort((short)0);
        byteWriter.writeInt(this.height);
    }
    
    /**
     * Reads the footer in the order writeFooter writes it; the two must stay in step.
     */
    void readFrom(final BinaryReader binaryReader) {
        this.borderStyle = DateBitPacker.readDate(binaryReader);
        binaryReader.readShort();
        this.cellA = binaryReader.readInt();
        this.cellB = binaryReader.readInt();
        this.cellC = binaryReader.readInt();
    }
    
    public void writeFooter(final ByteWriter byteWriter) throws IOException {        
        DateBitPacker.writeDate(this.borderStyle, byteWriter);
        byteWriter.writeShort((short)0);                
        byteWriter.writeInt(this.cellA);
        byteWriter.writeInt(this.cellB);
        byteWriter.writeInt(this.cellC);
    }
}
