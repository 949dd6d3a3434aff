package com.solteto.writer;

/**
 * An entry of the package manifest: the media type and full path of a part, and the suffix
 * written after the path of an embedded object's own entry.
 */
class ImageRef {
    String mediaType;
    String path;
    String suffix;

    ImageRef(String mediaType, String path, String suffix) {
        this.mediaType = mediaType;
        this.path = path;
        this.suffix = suffix;
    }
}
