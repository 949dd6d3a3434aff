/*
 * Holds the per-block decoding setup that LzDecompressor reads: three Huffman tables, a preset
 * byte window and three single-byte copy codes. The constructor derives the codes from the output
 * size first, because the symbol table is sized by symbolCount, which only computeCodes sets. It
 * then primes the tables and fills the window, so each block gets a fresh instance in the same
 * starting state.
 */
package app.chart;

class LzDecoderState {
    private byte[] window;
    private HuffmanTable lengthTable;
    private HuffmanTable distanceTable;
    private HuffmanTable symbolTable;
    private int inputSize;
    private int copy2Code;
    private int copy4Code;
    private int copy6Code;
    private int symbolCount;

    public byte[] getWindow() {
        return window;
    }

    public HuffmanTable getLengthTable() {
        return lengthTable;
    }

    public HuffmanTable getDistanceTable() {
        return distanceTable;
    }

    public HuffmanTable getSymbolTable() {
        return symbolTable;
    }

    public LzDecoderState(int inputSize) {
        this.inputSize = inputSize;
        computeCodes();
        initLengthTable();
        initDistanceTable();
        initSymbolTable();
        initWindow();
    }

    public int getCopy2Code() {
        return copy2Code;
    }

    public int getCopy4Code() {
        return copy4Code;
    }

    public int getCopy6Code() {
        return copy6Code;
    }

    // the number of 3-bit groups needed to cover the output size decides where the special codes start
    private void computeCodes() {
        // Ends with the smallest numBits of at least 1 for which 8^numBits reaches inputSize. For
        // inputSize 100, l goes 8, 64, 512 and numBits stops at 3, so the copy codes are 280 to
        // 282 and symbolCount is 283.
        int numBits = 1;
        for (long l = 1L + 8L - 1L; l < inputSize; l = (1 << numBits * 3) + 1L - 1L)
        {
            numBits++;
        }
        copy2Code = 256 + numBits * 8;
        copy4Code = copy2Code + 1;
        copy6Code = copy4Code + 1;
        symbolCount = copy6Code + 1;
    }

    private void initLengthTable() {
        // Each of the values 0 to 7 is added twice before any input is read, and the distance
        // table below is primed the same way.
        lengthTable = new HuffmanTable(8);
        for (int bitSize = 0; bitSize < 2; bitSize++)
        {
            for (int byteValue = 0; byteValue < 8; byteValue++)
            {
                lengthTable.addSymbol(byteValue);
            }
        }
    }

    private void initDistanceTable() {
        distanceTable = new HuffmanTable(8);
        for (int bitSize = 0; bitSize < 2; bitSize++)
        {
            for (int byteValue = 0; byteValue < 8; byteValue++)
            {
                distanceTable.addSymbol(byteValue);
            }
        }
    }

    private void initSymbolTable() {
        // Sized by symbolCount, so computeCodes must already have run. Only 256 and 257 (once
        // each), copy2Code (twelve times) and copy4Code (six times) are added before decoding
        // starts.
        symbolTable = new HuffmanTable(symbolCount);
        symbolTable.addSymbol(256);
        symbolTable.addSymbol(257);
        for (int byteValue = 0; byteValue < 12; byteValue++)
        {
            symbolTable.addSymbol(copy2Code);
        }
        for (int byteValue = 0; byteValue < 6; byteValue++)
        {
            symbolTable.addSymbol(copy4Code);
        }
    }

    // preset dictionary that copies reaching before the start of the output read from
    private void initWindow() {
        // 32 offsets × 96 values × 2 bytes gives 6144 bytes, and 256 values × 4 bytes gives 1024,
        // which fills the 7168-byte array exactly. Changing either loop means changing the array
        // size to match.
        int pos=0;
        window = new byte[7168];
        for (int offset = 0; offset < 32; offset++) {
            for (byte buffer = 0; buffer < 96; buffer++) {
                window[pos++] = (byte) offset;
                window[pos++] = buffer;
            }
        }
        for (int byteValue = 0; byteValue < 256; byteValue++) {
            window[pos++] = (byte) byteValue;
            window[pos++] = (byte) byteValue;
            window[pos++] = (byte) byteValue;
            window[pos++] = (byte) byteValue;
        }
    }
}
