package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents a CFF table with a font dictionary array.
 */
class CffTable extends CffFont {

    private CffFdSelect fdSelect;
    private CffTopDict[] privateDicts;
    private CffTopDict[] fontDicts;
    private CffIndex[] localSubrs;

    /**
     * Reads a CFF table from the specified data.
     *
     * @throws IllegalStateException if the input data is invalid.
     */
    public CffTable(CffReader reader, CffData header, CffIndex nameIndex,
                    CffTopDict topDict, CffIndex stringIndex, CffIndex globalSubrIndex,
                    CffIndex charStrings, CffCharset charset) {
        super(header, nameIndex, topDict, stringIndex, globalSubrIndex,
                charStrings, charset);

        // Validate the font data offsets.
        if (topDict.getMiscB() == 0 || topDict.getMiscA() == 0)
            throw new IllegalStateException("Invalid CFF data.");

        // Read the 'FDSelect' table.
        reader.seek(topDict.getMiscB());
        fdSelect = CffFdSelect.read(reader, charStrings.getCount());

        // Read the font dictionary data.
        reader.seek(topDict.getMiscA());
        CffIndex fontDictIndex = reader.readIndex();

        // Read the font dictionaries.
        privateDicts = new CffTopDict[fontDictIndex.getCount()];
        fontDicts = new CffTopDict[fontDictIndex.getCount()];
        localSubrs = new CffIndex[fontDictIndex.getCount()];
        for (int i = 0; i < fontDictIndex.getCount(); i++) {
            CffTopDict subDict = CffDictCodec.parse(fontDictIndex.getItem(i));
            privateDicts[i] = subDict;
            if (subDict.getPrivateSize() <= 0 || subDict.getPrivateOffset() < 0)
                throw new IllegalStateException("Invalid CFF data.");

            // Read the private dictionary data.
            reader.seek(subDict.getPrivateSize());
            byte[] privateData = reader.readBytes(
                    subDict.getPrivateOffset());

            // Parse the private dictionary data.
            CffTopDict privateDict = CffDictCodec.parse(privateData);
            fontDicts[i] = privateDict;

            // Read the local subroutines if any.
            if (privateDict.getSubrsOffset() != 0) {
                int subrsOffset = subDict.getPrivateSize() +
                        privateDict.getSubrsOffset();
                reader.seek(subrsOffset);
                localSubrs[i] = reader.readIndex();
            }
            else localSubrs[i] = null;
        }
    }

    /**
     * Writes the index of the font dictionaries.
     *
     * @param writer The stream in which to perform writes.
     */
    private void writeStringIndex(CffWriter writer) throws IOException {
        ArrayList items = new ArrayList();
        for (int i = 0; i < privateDicts.length; i++)
            ListUtils.add(items, privateDicts[i].toBytes());
        new CffIndex(items).write(writer);
    }

    /**
     * Writes tables and subtables to the specified stream.
     *
     * @param underlying The stream in which to write.
     * @throws IOException if an I/O error occured.
     */
    private void writeData(StreamWriter underlying) throws IOException {
        CffWriter writer = new CffWriter(underlying);
        header.write(writer);
        nameIndex.write(writer);
        writeIndexes(writer);
        stringIndex.write(writer);
        globalSubrIndex.write(writer);
        if (charset != null)
            charset.writeTo(writer);
        fdSelect.write(writer);
        charStrings.write(writer);
        writeStringIndex(writer);
        for (int i = 0; i < fontDicts.length; i++) {
            fontDicts[i].writeTo(underlying);
            if (localSubrs[i] != null)
                localSubrs[i].write(writer);
        }
    }

    /**
     * Corrects the font table to maintain valid offsets.
     */
    private void fixOffsets() {
        // Clear the dictionary entries whose offsets are recomputed.
        topDict.clearEncoding();
        topDict.clearPrivate();
        if (charset == null)
            topDict.clearCharset();
        for (int i = 0; i < privateDicts.length; i++) {
            privateDicts[i].clearCharset();
            privateDicts[i].clearEncoding();
            if (localSubrs[i] == null)
                fontDicts[i].clearSubrs();
        }
    }

    /**
     * Computes the offsets from the beginning of the table data.
     *
     * @throws IOException if an I/O error occurred.
     */
    private void computeOffsets() throws IOException {
        // Compute the size of the data preceding the charset.
        int fontHeaderSize = header.size() + nameIndex.byteSize() +
                CffIndex.size(1, topDict.encodedLength()) +
                stringIndex.byteSize() + globalSubrIndex.byteSize();

        // Compute the charset offset and size.
        int charsetSize = 0;
        if (charset != null) {
            topDict.setCharset(fontHeaderSize);
            charsetSize = charset.length();
        }

        // Compute the glyph table offsets.
        topDict.setMiscB(fontHeaderSize + charsetSize);
        topDict.setCharStrings(topDict.getMiscB() + fdSelect.size());
        topDict.setMiscA(topDict.getCharStrings() + charStrings.byteSize());

        // Sum the encoded sizes of the font dictionaries.
        int postHeader = 0;
        for (int i = 0; i < privateDicts.length; i++)
            postHeader += privateDicts[i].encodedLength();

        // Compute the size of the font dictionary index.
        postHeader = CffIndex.size(privateDicts.length, postHeader);

        // Compute the private data offsets.
        int dataStart = topDict.getMiscA() + postHeader;
        for (int i = 0; i < privateDicts.length; i++) {
            // Compute the local data offsets.
            privateDicts[i].setPrivateSize(dataStart);
            int dictSize = fontDicts[i].encodedLength();
            privateDicts[i].setPrivateOffset(dictSize);

            int postDictSize = 0;
            if (localSubrs[i] != null) {
                // Set the local subroutines offset.
                fontDicts[i].setSubrsOffset(dictSize);
                postDictSize += localSubrs[i].byteSize();
            }

            // Set the next private data offset.
            dataStart += dictSize + postDictSize;
        }
    }

    /**
     * Writes the encoded CFF table data to the specified stream.
     */
    @Override
    public void writeTo(StreamWriter writer) throws IOException {
        fixOffsets();
        computeOffsets();
        writeData(writer);
    }

    @Override
    public boolean isCid() {
        return true;
    }
}
