package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * What the DOCX and WordML part writers need from the exporter that drives them. The two exporters
 * implement different names of the same thing; the other names lead to those.
 */
interface WriteContext {

    DocumentBase getDocument();

    // Ids for revisions and other numbered marks.

    int nextId();

    default int revisionAuthor() {
        return nextId();
    }

    default int getOptions() {
        return nextId();
    }

    default int getWriteOptions() {
        return nextId();
    }

    default int getValueContext() {
        return nextId();
    }

    default DocumentBase getDocumentContext() {
        return getDocument();
    }

    // The element writer of the part being written.

    default ElementWriter getWriter() {
        return currentWriterOf();
    }

    default ElementWriter currentWriterOf() {
        throw new UnsupportedOperationException("No element writer in this context.");
    }

    // True for DOCX output, false for WordML.

    default boolean isStrict() {
        return isOoxml();
    }

    default boolean trackChanges() {
        return isOoxml();
    }

    default boolean isMath() {
        return isOoxml();
    }

    default boolean isInlineMode() {
        return isOoxml();
    }

    default boolean isOoxml() {
        return isInsideShape();
    }

    boolean isInsideShape();

    // The section properties: each header or footer of the section (DOCX: its own part and the
    // reference to it; WordML: inline), then the footnote and endnote properties, read from the
    // section's or the document defaults' attributes.

    void writeHeaderFooter(StyleReferenceField headerFooter) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    void finishNotes(AttributeSet properties, boolean hasSettings) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    // Style ids (DOCX) or names (WordML) by style index.

    default String getStyleName(Integer style) {
        return styleNameById(style);
    }

    default String getStyleId(Integer style) {
        return styleNameById(style);
    }

    default String styleNameById(int style) {
        return lookupNumberFormat(style);
    }

    default String lookupNumberFormat(int style) {
        throw new UnsupportedOperationException("No style names in this context.");
    }

    // Warnings for what the output format cannot hold.

    default void warn(int code, String message) {
        reportWarning(code, message);
    }

    default void reportWarning(int code, String message) {
        throw new UnsupportedOperationException("No warning callback in this context.");
    }
}
