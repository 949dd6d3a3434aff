/*
 * Writes a saved document's images and embedded storages as WordML binData elements and returns
 * the names under which they are written, as the VmlWriteContext it implements. exportImage
 * detects an image's format, picks a name prefix and extension, converts some formats' bytes, and
 * writes them through writeBinData. writeBinData takes each name's sequence number from the
 * nextIndex counter, which writeStream shares. getImageData packs the source's trailingBuffer
 * storages into one compound file, and getStyleName indexes shape names; both build their data
 * only when first asked.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Casts;
import app.chart.CaseAwareTreeMap;
import app.chart.Compression;
import app.chart.Formats;
import app.chart.Hashing;
import app.chart.ImageProbe;
import app.chart.IntObjectMap;
import app.chart.ObjectMap;
import app.chart.StorageDirectory;
import app.chart.CompoundFile;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ImageExporter implements VmlWriteContext {
    private SaveContext source;
    private WordMlElementWriter writer;
    /**
     * Compound-file bytes built by buildImageData. This stays null while the source has no
     * storages, so in that case getImageData rebuilds on every call.
     */
    private ByteArrayBuffer binDataStream;
    /**
     * Sequence number for the next binData name. It starts at 1 and rises by one on every
     * writeBinData call, from exportImage or writeStream alike, so names never repeat within one
     * exporter.
     */
    private int nextIndex = 1;
    /**
     * Maps the key made from an image's bytes to the binData name already written for it. An
     * identical image is written once, and later uses get the same name back.
     */
    ObjectMap imageCache = new ObjectMap();
    private StyleIdAssigner stringTable;
    /**
     * Shape id to shape name, filled on the first getStyleName call and null until then.
     */
    private IntObjectMap styleNames;
    private ArrayList entries;

    ImageExporter(SaveContext source, WordMlElementWriter writer) {
        this.source = source;
        this.writer = writer;
        // Built once from the document's sections; lookupStyleName answers every id from it.
        this.stringTable = new StyleIdAssigner(this.source.context.getSections());
    }

    /**
     * Saves one storage directory as a standalone compound file in memory. It then returns a new
     * buffer holding that file's length as an int, followed by its compressed bytes.
     */
    private static ByteArrayBuffer decodeStream(StorageDirectory directory)
        throws IOException {
        CompoundFile storageWriter = new CompoundFile(directory);
        ByteArrayBuffer raw = new ByteArrayBuffer ();
        storageWriter.save(raw);
        // Rewinds the buffer that save filled, so the compression reads from its first byte.
        raw.seek(0L);
        ByteArrayBuffer result = new ByteArrayBuffer ();
        // The uncompressed length comes first, as the 4 bytes WordMlDocument.readStorage skips.
        new ByteWriter(result).writeInt(raw.length());
        Compression.compressInto(raw, result, 1);

        return result;
    }

    private String writeBinData(String prefix, String extension, byte[] data) {
        String number = Formats.formatIntSixDigits(this.nextIndex);
        this.nextIndex++;

        String name = StringUtils.format("wordml://{0}{1}.{2}",
                new Object[]{prefix, number, extension});
        WordMlElementWriter out = this.writer;
        out.beginElement("w:binData");
        out.writeAttributeEscaped("w:name", name);
        out.writeBytes(data, 0, data.length);
        out.endElement();

        return name;
    }

    /**
     * Puts each trailingBuffer entry into the root of a new compound file, under its string key,
     * as the length-prefixed compressed stream from decodeStream. With no entries, binDataStream
     * is left null rather than holding an empty file.
     */
    private void buildImageData()
        throws IOException {
        CompoundFile storageWriter = new CompoundFile(BlipHeader.ROOT);

        for (Map.Entry entry : (Iterable<Map.Entry>) this.source.trailingBuffer) {
            String key = (String)entry.getKey();
            StorageDirectory directory = (StorageDirectory)entry.getValue();
            storageWriter.getRoot().put(key, decodeStream(directory));
        }

        if (storageWriter.getRoot().size() > 0) {
            this.binDataStream = new ByteArrayBuffer ();
            storageWriter.save(this.binDataStream);
        }
    }

    Document2 getRoot() {
        return this.source.context;
    }

    @Override
    public String getStyleName(int id) {
        // The first call walks the nodes that getChildNodes(18, true) returns, cast as
        // ShapeElement, and indexes those whose localized name starts with _s under the id
        // VmlUtil.decodeId gives. Later calls reuse the map, so shapes added after that first call
        // are not seen.
        if (this.styleNames == null) {
            this.styleNames = new IntObjectMap();

            Iterator iterator = getRoot().getChildNodes(18, true).iterator();

            while (iterator.hasNext()) {
                String name = ((ShapeElement)iterator.next()).getNameLocalized();

                if (name.startsWith("_s")) {
                    int shapeId = VmlUtil.decodeId(name);
                    this.styleNames.add(shapeId, name);
                }
            }
        }

        return (String)Casts.cast(this.styleNames.get(id),
                String.class);
    }

    @Override
    public String keepUrl(String url) {
        return url;
    }

    /**
     * Writes a whole buffer as binData with the caller's prefix and extension and shares nextIndex
     * with exportImage. It skips imageCache, so the same buffer written twice gives two elements.
     */
    String writeStream(String prefix, String extension, ByteArrayBuffer buffer) {
        return writeBinData(prefix, extension, buffer.toBytes());
    }

    @Override
    public String exportImage(byte[] imageBytes)
        throws IOException {
        // The key wraps the bytes as passed in, before any conversion below, so the cache matches
        // on the original image, not on its gzip-prefixed or wrapped form.
        BlipHeader key = Hashing.wrapBytes(imageBytes);
        String name = (String)this.imageCache.get(key);

        if (name == null) {
            String prefix;
            String extension;
            int format = ImageProbe.detectFormatOfBytes(imageBytes);

            // ImageProbe's format code picks the prefix and extension; codes 7 and 9 share prefix
            // 01. Codes 2 and 3 get a gzip header prepended and code 4 goes through
            // wrapOfficeStream, so the bytes written differ from the input.
            switch (format) {
                case 5:
                    prefix = "02";
                    extension = "jpg";

                    break;
                case 6:
                    prefix = "03";
                    extension = "png";

                    break;
                case 7:
                    prefix = "01";
                    extension = "bmp";

                    break;
                case 9:
                    prefix = "01";
                    extension = "gif";

                    break;
                case 2:
                    prefix = "06";
                    extension = "emz";
                    imageBytes = VmlUtil.prependGzipHeader(imageBytes);

                    break;
                case 3:
                    prefix = "08";
                    extension = "wmz";
                    imageBytes = VmlUtil.prependGzipHeader(imageBytes);

                    break;
                case 4:
                    prefix = "0A";
                    extension = "pcz";
                    imageBytes = VmlUtil.wrapOfficeStream(imageBytes);

                    break;
                // Any other code throws before writeBinData. No element is written, nextIndex
                // keeps its value and nothing is cached.
                default:
                    throw new IllegalStateException(
                        "Unrecognized image type encountered during WordML export.");
            }

            name = writeBinData(prefix, extension, imageBytes);
            // Only a name that was actually written is cached, and it is keyed by the unconverted
            // bytes.
            this.imageCache.add(key, name);
        }

        return name;
    }

    CaseAwareTreeMap getBody() {
        return this.source.bodyTable;
    }

    String lookupStyleName(int id) {
        return this.stringTable.getStyleId(id);
    }

    /**
     * Returns null when the source has no trailing storages.
     */
    ByteArrayBuffer getImageData()
        throws IOException {
        if (this.binDataStream == null) {
            buildImageData();
        }

        return this.binDataStream;
    }

    @Override
    public String getSrcAttribute() {
        return "src";
    }

    @Override
    public String getHrefAttribute() {
        return "o:href";
    }

    @Override
    public ArrayList getEntries() {
        // Created on the first request, and the same list is returned afterwards, so every caller
        // adds to one list.
        if (this.entries == null) {
            this.entries = new ArrayList();
        }

        return this.entries;
    }

    @Override
    public SaveContext getSource() {
        return this.source;
    }

    @Override
    public boolean isInline() {
        return false;
    }
}
