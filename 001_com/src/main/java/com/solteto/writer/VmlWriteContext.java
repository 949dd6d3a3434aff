package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * What VmlShapeWriter and its part writers need from the format they write into: a reference for
 * each image and link, the attribute names that carry those references, shape names by id, the
 * list of shape types already written, and the save state. The DOCX writer (AbstractDocxExporter)
 * and the WordML writer (ImageExporter) implement it, each under its own member names; the
 * default methods lead every name to the one its implementation gives.
 */
interface VmlWriteContext {

    /**
     * The attribute that holds a linked file's reference.
     */
    String getHrefAttribute();

    // The attribute that holds an image's reference: r:id in DOCX, src in WordML.

    default String getIdAttributeName() {
        return getRelationAttribute();
    }

    default String getElementName() {
        return getRelationAttribute();
    }

    default String getRelationAttribute() {
        return getSrcAttribute();
    }

    default String getSrcAttribute() {
        throw new UnsupportedOperationException("No image reference attribute in this context.");
    }

    // Stores an image and returns its reference.

    default String resolveRelationship(byte[] imageBytes) throws IOException {
        return addImage(imageBytes);
    }

    default String addImage(byte[] imageBytes) throws IOException {
        return exportImage(imageBytes);
    }

    default String exportImage(byte[] imageBytes) throws IOException {
        throw new UnsupportedOperationException("Images can not be stored in this context.");
    }

    // The reference to a linked file.

    default String resolveRelationship(String target) {
        return relationshipForTarget(target);
    }

    default String relationshipForTarget(String target) {
        return keepUrl(target);
    }

    /**
     * Without a relationship of its own, a link is referred to by its address.
     */
    default String keepUrl(String url) {
        return url;
    }

    // Shape names by shape id.

    /**
     * The id is a shape id as a number; null stays null.
     */
    default String resolveId(Object shapeId) {
        return shapeId == null ? null : getShapeName(((Number) shapeId).intValue());
    }

    default String getShapeName(int shapeId) {
        return getStyleName(shapeId);
    }

    default String getStyleName(int shapeId) {
        throw new UnsupportedOperationException("No shape names in this context.");
    }

    // The names of the shape types already written.

    default ArrayList getSeenPartNames() {
        return getRelationships();
    }

    default ArrayList getRelationships() {
        return getEntries();
    }

    default ArrayList getEntries() {
        throw new UnsupportedOperationException("No shape type list in this context.");
    }

    // True for DOCX output, false for WordML.

    default boolean isPercentBased() {
        return isRootContext();
    }

    default boolean isRootContext() {
        return isInline();
    }

    default boolean isInline() {
        throw new UnsupportedOperationException("No output kind in this context.");
    }

    // The state of the save in progress.

    default SaveContext getShapeContext() {
        return getSettings();
    }

    default SaveContext getSettings() {
        return getSource();
    }

    default SaveContext getSource() {
        throw new UnsupportedOperationException("No save state in this context.");
    }
}
