/*
 * Translates section formatting between sprm-coded records and a SectionProperties key store, in
 * both directions. loadFromBytes points the inherited props at a section and hands the bytes to
 * sprmBuffer, which was built with this object as its SprmHandler; applySprm decodes each code and
 * operand into a numbered key. readContent goes the other way, writing the keys back through the
 * inherited writer in a fixed order using helper calls, applyBorderFlags and
 * applyTrailingProperties. Key 2380 holds the column list, which toBorderFlags grows on demand and
 * which is written out as paired 0xF203/0xF204 records.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.Casts;
import java.io.IOException;

class DocSprmReader extends DocPropertyReader implements SprmHandler
{
    /**
     * Decoder built once in the constructor; loadFromBytes reuses it for every section.
     */
    private SprmReader sprmBuffer;

    DocSprmReader(ShapeContext2 context) throws IOException
    {
    	super(context.style, context.options);
    	// Registers this object as the SprmHandler; the second argument is null.
    	this.sprmBuffer = new SprmReader(this, null);
    }

    /**
     * Operands are read inside applySprm, so this hook throws whenever it is reached.
     */
    @Override
    protected void readOperand(int sprm)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Emits keys 2350, 2360 and 2370 and then the column list; readContent calls it between the
     * 0x301A and 0x3006 records.
     */
    private void applyTrailingProperties() throws IOException
    {
        // Key 2350 holds the operand plus one (see 0x500B), so one is subtracted here; 20491 is
        // 0x500B. For example, operand 2 is stored as 3 and written back as 2. If 2350 is unset or
        // stored as 0, nothing is written.
        Object startLineNumber = props.getRawValue(2350);
        if (startLineNumber != null && (Integer) startLineNumber != 0)
            writer.writeShortValue(20491, ((Integer) startLineNumber - 1));
        
        // 12293 is 0x3005 and 36876 is 0x900C, the codes applySprm reads into these keys.
        copyBorderOperand(12293, 2360);
        
        copyRefOperand(36876, 2370);
        
        // The raw value is read, so a section with no list of its own writes no column records.
        ElementList columns = (ElementList) props.getRawValue(2380);
        if (columns != null)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                // Each column i writes 61955 (0xF203) with byte i followed by its start as a
                // short. Every column except the last also writes 61956 (0xF204) with its end.
                // Three columns give three start records and two end records.
                writer.writeByteValue(61955, i);
                writer.writeShort((short)(columns.get(i).getStart()));

                if (i < columns.size() - 1)
                {
                    writer.writeByteValue(61956, i);
                    writer.writeShort((short)(columns.get(i).getEnd()));
                }
            }
        }
    }

    /**
     * Returns the Extent at the given column index, first padding the list with new Extents. For
     * example, index 2 on an empty list adds three entries and returns the last one. Both 0xF203
     * and 0xF204 go through here, so whichever arrives first creates the entry.
     */
    private Extent toBorderFlags(int newBorderFlagsVal)
    {
        ElementList columns = getColumnList();
        while (columns.size() <= newBorderFlagsVal)
            columns.add(new Extent());

        return (Extent)(columns.get(newBorderFlagsVal));
    }

    /**
     * Packs 2220, 2230 and 2240 into one 21039 (0x522F) word, reversing the unpacking in
     * applySprm. It runs when any one of the three is set and takes defaults for the others.
     */
    private void applyBorderFlags() throws IOException
    {
        if (props.hasValue(2220) || props.hasValue(2230) || props.hasValue(2240))
        {
            // For example, 2220=1, 2230=false and 2240=1 give 1 | 8 | 32 = 41 (0x29); 2230=true
            // contributes 0. Only bit 3 is written for 2230, so a field read as 2 or 3 comes back
            // as 1. The shift (5 & 0xFF) is simply 5.
            int borderFlags = (Integer)(props.getValueOrDefault(2220))
                    | ((((Boolean)(props.getValueOrDefault(2230)) ? 0 : 1) << 3)
                    | ((Integer)(props.getValueOrDefault(2240))) << (5 & 0xFF));

            writer.writeShortValue(21039, borderFlags);
        }
    }

    /**
     * Returns the section's own list under 2380, creating an empty one and storing it when the raw
     * value is null. This means entries added through the result stay in props.
     */
    private ElementList getColumnList()
    {
    	Object localobj = props.getRawValue(2380);
    	if(localobj == null)
    	{
            localobj = new ElementList();
            props.setValue(2380, localobj);
    	}
    	ElementList result = (ElementList) Casts.cast(localobj, ElementList.class);
    	return result;
    }

    PrefixedBytes wrapSection(SectionProperties section) throws IOException
    {
        return new PrefixedBytes(super.serialize(section));
    }

    /**
     * props must be assigned before read, because every decoded value is stored into props.
     */
    void loadFromBytes(byte[] data, SectionProperties section) throws IOException
    {
        this.props = section;
        sprmBuffer.read(data);
    }

    /**
     * Decodes one sprm and its operand from reader into props. Only opType 4 is handled; any other
     * type reads nothing and returns true. An unlisted code is logged and returns false, while
     * 0x3014 is logged but still returns true.
     */
    @Override
    public boolean applySprm(int sprm, int opType, int sprmSize, BinaryReader reader) throws IOException
	{
    	boolean result = true;
        
    	if (opType == 4)
        {
            // The cases below read operands through the inherited stream field, so it is pointed
            // at this reader first.
            stream = reader;

            switch (sprm)
            {
                case 0x3000:
                    // Byte operands are masked with 0xFF and stored as 0 to 255, so a byte of 0xFF
                    // becomes 255, not -1.
                    props.setValue(2020, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x3001:
                    props.setValue(2190, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x3005:
                    // Boolean operands are true only for the exact byte 1; any other byte,
                    // including 2, gives false.
                    props.setValue(2360, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x3006:
                    props.setValue(2390, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x3009:
                    props.setValue(2030, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x300A:
                    props.setValue(2040, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x300E:
                    props.setValue(2010, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x3011: {
                    boolean suppressEndnotes = stream.readByte() == 1;
                    props.setValue(2050, Boolean.valueOf(suppressEndnotes));
                    // A true flag also forces 2200 to 0. A later 0x501C or 0x7044 record in the
                    // same data can still overwrite it.
                    if (suppressEndnotes)
                        props.setValue(2200, Integer.valueOf(0));

                    break;
                }
                case 0x3012:
                    // Stored inverted, so byte 1 gives false; readContent writes it back through
                    // writeInvertedBoolean.
                    props.setValue(2100, Boolean.valueOf(stream.readByte() != 1));
                    break;
                case 0x3013:
                    props.setValue(2110, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x3014:
                    // The operand is not read here, and the result stays true.
                    logInfo("Section formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.",
                            new Object[]{Integer.valueOf(sprm)});
                    break;
                case 0x3019:
                    props.setValue(2060, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x301A:
                    props.setValue(2340, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x301D:
                    props.setValue(2210, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x303B:
                    props.setValue(2500, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x303C:
                    props.setValue(2510, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x303E:
                    props.setValue(2610, Integer.valueOf(stream.readByte() & 0xFF));
                    break;
                case 0x3228:
                    props.setValue(2450, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x322A:
                    props.setValue(2410, Boolean.valueOf(stream.readByte() == 1));
                    break;
                case 0x3239:
                    // the operand is consumed but not stored
                    if (stream.readByte() == 1) {
                    }
                    break;
                case 0x5007:
                    // Values from readShort are stored as returned, whereas readWord values are
                    // masked to the range 0 to 65535.
                    props.setValue(2070, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5008:
                    props.setValue(2080, Integer.valueOf(stream.readShort()));
                    break;
                case 0x500B:
                    // Stored one higher than the operand; applyTrailingProperties subtracts the
                    // one again.
                    props.setValue(2350, Integer.valueOf(stream.readShort() + 1));
                    break;
                case 0x5015:
                    props.setValue(2120, Integer.valueOf(stream.readShort()));
                    break;
                case 0x501B:
                    // Also stored plus one; readContent subtracts one when writing 0x501B.
                    props.setValue(2180, Integer.valueOf(stream.readShort() + 1));
                    break;
                case 0x501C:
                    // 0x501C (short) and 0x7044 (32-bit) both write 2200, and the last one read
                    // wins. readContent writes the key back only as 0x501C.
                    props.setValue(2200, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5026:
                    props.setValue(2090, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5032:
                    props.setValue(2430, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5033:
                    props.setValue(2440, Integer.valueOf(stream.readShort()));
                    break;
                case 0x503F:
                    props.setValue(2520, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5040:
                    props.setValue(2530, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5041:
                    props.setValue(2620, Integer.valueOf(stream.readShort()));
                    break;
                case 0x5042:
                    props.setValue(2630, Integer.valueOf(stream.readShort()));
                    break;
                case 0x522F: {
                    // bits 0-2: 2220, bits 3-4: 2230 (zero means true), bits 5-7: 2240
                    int borderFlags = stream.readWord() & 0xFFFF;
                    // For example, the word 0x29 gives 2220=1, 2230=false because bits 3-4 hold 1,
                    // and 2240=1.
                    props.setValue(2220, Integer.valueOf(borderFlags & 7));
                    props.setValue(2230, Boolean.valueOf((borderFlags & 0x18) >> 3 == 0));
                    props.setValue(2240, Integer.valueOf((borderFlags & 0xE0) >> 5));
                    break;
                }
                case 0x702B:
                    // The border codes 0x702B to 0x702E and the line-style codes 0xD234 to 0xD237
                    // share keys 2130 to 2160 in pairs.
                    writeBorderOperand(2130);
                    break;
                case 0x702C:
                    writeBorderOperand(2140);
                    break;
                case 0x702D:
                    writeBorderOperand(2150);
                    break;
                case 0x702E:
                    writeBorderOperand(2160);
                    break;
                case 0x7030:
                    props.setValue(2420, Integer.valueOf(stream.readInt32()));
                    break;
                case 0x703A:
                    props.setValue(2250, Integer.valueOf(stream.readInt32()));
                    break;
                case 0x7044:
                    props.setValue(2200, Integer.valueOf(stream.readInt32()));
                    break;
                case 0x900C:
                    props.setValue(2370, Integer.valueOf(stream.readShort()));
                    break;
                case 0x9016:
                    props.setValue(2400, Integer.valueOf(stream.readWord() & 0xFFFF));
                    break;
                case 0x9023:
                    props.setValue(2300, Integer.valueOf(stream.readShort()));
                    break;
                case 0x9024:
                    props.setValue(2310, Integer.valueOf(stream.readShort()));
                    break;
                case 0x9031:
                    props.setValue(2170, Integer.valueOf(stream.readShort()));
                    break;
                case 0xB017:
                    props.setValue(2320, Integer.valueOf(stream.readWord() & 0xFFFF));
                    break;
                case 0xB018:
                    props.setValue(2330, Integer.valueOf(stream.readWord() & 0xFFFF));
                    break;
                case 0xB01F:
                    props.setValue(2260, Integer.valueOf(stream.readShort()));
                    break;
                case 0xB020:
                    props.setValue(2270, Integer.valueOf(stream.readShort()));
                    break;
                case 0xB021:
                    props.setValue(2280, Integer.valueOf(stream.readShort()));
                    break;
                case 0xB022:
                    props.setValue(2290, Integer.valueOf(stream.readShort()));
                    break;
                case 0xB025:
                    props.setValue(2312, Integer.valueOf(stream.readShort()));
                    break;
                case 0xD234:
                    writeLineStyle(2130);
                    break;
                case 0xD235:
                    writeLineStyle(2140);
                    break;
                case 0xD236:
                    writeLineStyle(2150);
                    break;
                case 0xD237:
                    writeLineStyle(2160);
                    break;
                case 0xD243:
                    pushStoreDefault(new SectionProperties());
                    break;
                case 0xF203: {
                    // The column number is an unsigned byte, so indices stay in the range 0 to
                    // 255.
                    int columnNumber = stream.readByte() & 0xFF;
                    toBorderFlags(columnNumber).setStart(stream.readShort());
                    break;
                }
                case 0xF204: {
                    int columnNumber = stream.readByte() & 0xFF;
                    toBorderFlags(columnNumber).setEnd(stream.readShort());
                    break;
                }
                default: {
                    logMessage("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.",
                            new Object[]{Integer.valueOf(sprm)});
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Writes props back as sprm records in a fixed order, each helper taking a sprm code and a
     * key; the call order here is the record order in the output.
     */
    @Override
    protected void readContent() throws IOException
	{
        SectionProperties sectionProps = (SectionProperties)props;
        // When suppression is on but 2200 was never set, the default for 2200 is stored first so
        // the key is present when 0x501C is handled below. setVerticalBorder writes key 2200.
        if (sectionProps.isSuppressEndnotes() && !sectionProps.containsKey(2200))
        {
        	int val = (Integer) SectionProperties.getSectionDefault(2200);
            sectionProps.setVerticalBorder(val);
        }

        copyIntOperandRef(0x3009, 2030);
        copyIntOperandRef(0x300E, 2010);
        copyIntOperandRef(0x3000, 2020);
        copyBorderOperand(0x300A, 2040);
        copyBorderOperand(0x3011, 2050);
        copyBorderOperand(0x3019, 2060);
        copyRefOperand(0x5007, 2070);
        copyRefOperand(0x5008, 2080);
        copyRefOperand(0x5026, 2090);
        writeInvertedBoolean(0x3012, 2100);
        copyIntOperandRef(0x3013, 2110);
        copyRefOperand(0x5015, 2120);
        copyBorderRef(0x702B, 2130);
        copyBorderRef(0x702C, 2140);
        copyBorderRef(0x702D, 2150);
        copyBorderRef(0x702E, 2160);
        copyRefOperand(0x9031, 2170);

        // Reverses the plus one of 0x501B: a stored 3 is written as 2.
        if (props.hasValue(2180))
            writer.writeShortValue(0x501B, (int)props.getValueOrDefault(2180) - 1);

        copyIntOperandRef(0x3001, 2190);
        copyRefOperand(0x501C, 2200);
        copyIntOperandRef(0x301D, 2210);

        // Emits the packed 0x522F word between the 0x301D and 0xD234 records.
        applyBorderFlags();
        
        copyShadowRef(0xD234, 2130);
        copyShadowRef(0xD235, 2140);
        copyShadowRef(0xD236, 2150);
        copyShadowRef(0xD237, 2160);
        writeRefEnum(0x703A, 2250);
        copyRefOperand(0xB01F, 2260);
        copyRefOperand(0xB020, 2270);
        copyRefOperand(0xB021, 2280);
        copyRefOperand(0xB022, 2290);
        copyRefOperand(0x9023, 2300);
        copyRefOperand(0x9024, 2310);
        copyRefOperand(0xB025, 2312);
        writeRefBorder(0xB017, 2320);
        writeRefBorder(0xB018, 2330);
        copyIntOperandRef(0x301A, 2340);
        
        // Emits 0x500B, 0x3005, 0x900C and the column records at this point in the sequence.
        applyTrailingProperties();
        
        copyBorderOperand(0x3006, 2390);
        writeRefBorder(0x9016, 2400);
        copyBorderOperand(0x322A, 2410);
        writeRefEnum(0x7030, 2420);
        copyRefOperand(0x5032, 2430);
        copyRefOperand(0x5033, 2440);
        copyBorderOperand(0x3228, 2450);
        copyIntOperandRef(0x303B, 2500);
        copyIntOperandRef(0x303C, 2510);
        copyIntOperandRef(0x303E, 2610);
        copyRefOperand(0x503F, 2520);
        copyRefOperand(0x5040, 2530);
        copyRefOperand(0x5041, 2620);
        copyRefOperand(0x5042, 2630);
        
        writeNestedFrame(0xD243, 0x3239);
    }
}
