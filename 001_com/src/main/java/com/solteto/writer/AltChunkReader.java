package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads a w:altChunk element for the body, block and row parsers, as SdtReader does for w:sdt. The
 * chunk brings its own content, so the reader is the same whatever the caller's properties are.
 */
class AltChunkReader {
    private static final AltChunkReader INSTANCE = new AltChunkReader();

    private AltChunkReader() {
    }

    static AltChunkReader getInstance() {
        return INSTANCE;
    }


    static AltChunkReader forStyle(CellStyle properties) {
        return INSTANCE;
    }

    void parse(AbstractDocumentConverter converter) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        AltChunkHandler.readAltChunk(converter);
    }

    void read(AbstractDocumentConverter converter) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        AltChunkHandler.readAltChunk(converter);
    }
}
