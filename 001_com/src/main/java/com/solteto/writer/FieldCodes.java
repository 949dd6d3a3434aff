/*
 * Keeps six IndexMaps that translate field ids to and from three codes (code, primary and
 * secondary), filled once by the static initializer. The same class also opens a stream for format
 * detection. In that path, exceptions typical of bad input become CorruptedDocumentException, and
 * checked exceptions are rethrown without being declared.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.FileUtils;
import app.chart.FormatRegistry;
import app.chart.IndexMap;
import app.chart.Strings;
import java.io.EOFException;
import java.text.ParseException;
import java.util.zip.ZipException;

public class FieldCodes {

    private static IndexMap fieldIdByPrimary;
    private static IndexMap fieldIdByCode;
    private static IndexMap fieldIdBySecondary;
    private static IndexMap primaryByFieldId;
    private static IndexMap codeByFieldId;
    private static IndexMap secondaryByFieldId;

    static {
        FieldCodes.fieldIdByPrimary = new IndexMap();
        FieldCodes.fieldIdByCode = new IndexMap();
        FieldCodes.fieldIdBySecondary = new IndexMap();
        FieldCodes.primaryByFieldId = new IndexMap();
        FieldCodes.codeByFieldId = new IndexMap();
        FieldCodes.secondaryByFieldId = new IndexMap();
        // Entries come in groups of four: field id, code, primary, secondary, where null skips
        // that mapping. For example, (13,20,20,null) and then (13,null,254,null) map both
        // primaries 20 and 254 back to id 13, but id 13 keeps primary 20.
        registerFieldTypes(11, 10, 10, null, 11, null, 0, null, 12, 11, 11, null, 13, 20, 20, null, 13, null, 254,
                null, 14, 21, 21, null, 15, 22, 22, null, 16, 23, 23, null, 18, 24, 24, null, 19, 25, 25, null, 20, 26,
                26, null, 21, 27, 27, null, 24, 30, 30, null, 17, 31, 31, null, 25, 50, 50, null, 26, 45, null, null,
                27, 51, 51, null, 22, 60, 60, null, 23, 61, 61, null, 30, 40, null, null, 38, 47, null, null, 31, 41,
                null, null, 32, 46, null, null, 35, 42, null, null, 33, 43, null, null, 34, 44, null, null, 28, 52,
                null, null, 29, 70, 62, null, 36, 71, null, null, 8, 100, null, null, 6, 101, null, 6, 7, 102, null, 7,
                5, 104, null, 5, 4, null, null, 4, 3, null, null, 3, 37, 72, null, null, 2, null, null, 2);
    }

    /**
     * The IllegalArgumentException for a null stream skips wrapException and is rethrown unchanged
     * by the outer catch. Detector exceptions are wrapped first, so a CorruptedDocumentException
     * escapes even though this method declares no checked exceptions.
     */
    static FormatOptions read(final DataStream stream) {
        try {
            if (stream == null) {
                throw new IllegalArgumentException("stream");
            }
            try {
                return new FileTypeDetector().detect(stream);
            } catch (Exception ex) {
                throw wrapException(ex);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static FormatOptions load(final String fileName) {
        Strings.requireNonNull(fileName, "fileName");
        final DataStream stream = FileUtils.openFileTyped(fileName);
        try {
            return read(stream);
        } finally {
            // The stream is closed even when read throws, and the null check skips closing when no
            // stream was opened.
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Each listed type, including any subclass such as NumberFormatException under
     * IllegalArgumentException, becomes a CorruptedDocumentException with the default message; any
     * other exception is returned as it is.
     */
    static Exception wrapException(Exception e) {
        if (e instanceof IllegalStateException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof EOFException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof IndexOutOfBoundsException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof IllegalArgumentException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof NullPointerException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof ParseException) {
            e = new CorruptedDocumentException(e);
        } else if (e instanceof ZipException) {
            e = new CorruptedDocumentException(e);
        }
        return e;
    }

    static String getFieldName(final int value) {
        // An unknown code maps to field id 0 before the registry is asked for a name.
        return FormatRegistry.getName(getFieldIdForCode(value));
    }

    private static void registerFieldTypes(final Object... array) {
        for (int i = 0; i < array.length; i += 4) {
            final Object value = array[i];
            final Object value2 = array[i + 1];
            final Object value3 = array[i + 2];
            final Object value4 = array[i + 3];
            // Code mappings run both ways, and a later group with the same key overwrites an
            // earlier one.
            if (value2 != null) {
                FieldCodes.codeByFieldId.put((int) value, value2);
                FieldCodes.fieldIdByCode.put((int) value2, value);
            }
            if (value3 != null) {
                // The first primary registered for a field id is the one kept, while every primary
                // still maps back to its id.
                if (!FieldCodes.primaryByFieldId.containsKey((int) value)) {
                    FieldCodes.primaryByFieldId.put((int) value, value3);
                }
                FieldCodes.fieldIdByPrimary.put((int) value3, value);
            }
            if (value4 != null) {
                FieldCodes.secondaryByFieldId.put((int) value, value4);
                FieldCodes.fieldIdBySecondary.put((int) value4, value);
            }
        }
    }

    static int getCodeForFieldId(final int type) {
        final Object value = FieldCodes.codeByFieldId.get(type);
        if (value == null) {
            return 0;
        }
        return (int) value;
    }

    static int getSecondaryForFieldId(final int type) {
        // Defaults to 1 when no secondary is registered: field id 8 gives 1, while id 6 gives 6.
        final Object value = FieldCodes.secondaryByFieldId.get(type);
        if (value != null) {
            return (int) value;
        }
        return 1;
    }

    private static int getFieldIdForCode(final int type) {
        // Returns 0 for a code that no group registered.
        final Object value = FieldCodes.fieldIdByCode.get(type);
        if (value == null) {
            return 0;
        }
        return (int) value;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
