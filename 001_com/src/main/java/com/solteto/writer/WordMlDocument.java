/*
 * Reads a WordML XML document into a Document2. readDocument walks the children of wordDocument
 * and hands each section to its reader, the lists going to ListConverter and the body to
 * WordMlBodyWriter. Along the way it fills shared maps: binData parts by name, served by readPart;
 * OLE storages, served by getEmbeddedObject; style names waiting for resolveListNames; and smart
 * tag keys, consulted by isInSection and hasPendingText. readPart returns null for a part that has
 * not yet been stored.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.Compression;
import app.chart.DataStream;
import app.chart.FileUtil;
import app.chart.StorageDirectory;
import app.chart.StorageReader;
import app.chart.Strings;

class WordMlDocument extends AbstractDocumentConverter {
    /**
     * One table serves top-level element names, SmartTagType attributes and binData file
     * extensions, and the case numbers below are positions in it.
     */
    private static final AttributeIndex TAGS = new AttributeIndex(
        "SmartTagType",
        "DocumentProperties",
        "CustomDocumentProperties",
        "fonts",
        "frameset",
        "lists",
        "styles",
        "divs",
        "docOleData",
        "docSuppData",
        "shapeDefaults",
        "bgPict",
        "docPr",
        "body",
        "namespaceuri",
        "name",
        "binData",
        ".emz",
        ".wmz",
        ".pcz");
    /**
     * Decoded binData bytes, keyed by the part's name attribute.
     */
    private HashMap streams;
    /**
     * Parsed OLE storages, keyed by their entry name in oledata.mso.
     */
    private HashMap storages;
    /**
     * List definitions mapped to their style link names, resolved later.
     */
    private HashMap abstractListNames;
    /**
     * List levels mapped to their pStyle names, resolved later.
     */
    private HashMap levelNames;
    /**
     * Keys formed from namespace plus name for each SmartTagType.
     */
    private HashMap knownKeys;
    private WordmlElementReader reader;
    private boolean preserving;

    WordMlDocument(DataStream input, Document2 document, LoadContext template) {
        super(document, template, 14, null);
        streams = new HashMap();
        storages = new HashMap();
        abstractListNames = new HashMap();
        levelNames = new HashMap();
        knownKeys = new HashMap();
        reader = new WmlNamespaceElement(input, template.getShapeSink(), 14);
    }

    WordMlDocument(DataStream input, Document2 document, LoadContext template, boolean preserving) {
        this(input, document, template);
        // preserving enables the math path in InlineConverter; the three-argument constructor
        // leaves it false.
        this.preserving = preserving;
    }

    private static StorageDirectory readStorage(DataStream input) throws IOException {
        // The first 4 bytes are skipped, and the rest is inflated and parsed as a storage.
        input.setPosition(4L);
        byte[] bytes = Compression.inflate(input, 0, 1);
        return new StorageReader(new ByteArrayBuffer(bytes)).read();
    }

    private void readTableData(byte[] data) throws IOException {
        ByteArrayBuffer buffer = new ByteArrayBuffer(data);
        // A 16-byte header is skipped and the rest is passed on, so for 100 bytes of data the
        // deserializer gets length 84.
        buffer.setPosition(16L);
        TableDeserializer deserializer = new TableDeserializer();
        int length = (int)(buffer.getLength() - buffer.getPosition());
        deserializer.read(new BinaryReader(buffer), length, (Document2)getDocument());
    }

    private static int checkLength(ByteArrayBuffer buffer, int length) throws IOException {
        // Rejects a negative length or one larger than the bytes left; with 10 bytes left, a
        // length of 12 throws. The length is returned so that callers can use it inline.
        if (length < 0 || length > buffer.getLength() - buffer.getPosition()) {
            throw new IOException("Invalid record length in edit data.");
        }
        return length;
    }

    /**
     * Builds the key from the namespaceuri and name attributes, each empty when absent, in the
     * same namespace-plus-name form that isInSection checks.
     */
    private void registerKnownKey() {
        String first = "";
        String second = "";
        while(reader.advance()) {
            switch(TAGS.indexOf(reader.getElementName())) {
            case 14: // "namespaceuri"
                first = reader.getAttributeValue();
                continue;

            case 15: // "name"
                second = reader.getAttributeValue();
                continue;

            default:
                continue;
            }
        }

        String key = first + second;
        knownKeys.put(key, key);
    }

    private void readOleData() throws IOException {
        readFileEntries();
        byte[] bytes = readPart("oledata.mso");
        // A missing or empty part adds no storages.
        if (bytes != null && bytes.length > 0) {
            ByteArrayBuffer buffer = new ByteArrayBuffer(bytes);
            // Each outer entry is itself a compressed storage, which readStorage unpacks and which
            // is stored under the entry's key for getEmbeddedObject.
            for (Map.Entry entry : (Iterable<Map.Entry>) new StorageReader(buffer).read()) {
                StorageDirectory storage = readStorage((ByteArrayBuffer)entry.getValue());
                storages.put(entry.getKey(), storage);
            }
        }
    }

    private void readEditData() throws IOException {
        Document2 document = (Document2)getDocument();
        readFileEntries();
        byte[] editData = readPart("editdata.mso");
        // The binData children are stored first so that editdata.mso can be fetched; without that
        // part, nothing more is read.
        if (editData == null) {
            return;
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer(editData);
        BinaryReader binaryReader = new BinaryReader(buffer);
        // After a 10-byte header is skipped, each record starts with an int tag that decides which
        // fields follow.
        binaryReader.readBytes(10);
        while(buffer.getPosition() < buffer.getLength())
            switch(binaryReader.readInt()) {
            case -268369920:
                binaryReader.readInt();
                binaryReader.readInt();
                continue;

            case -267976704:
                // recordSize counts what follows it: 8 skipped bytes plus the name length, id and
                // inflated size fields make 20 bytes, and then come the name and the data. For
                // recordSize 120 with a 10-byte name, 90 compressed bytes follow.
                int recordSize = binaryReader.readInt();
                binaryReader.readBytes(8);
                int nameLength = binaryReader.readInt();
                document.setEditDataId(binaryReader.readInt());
                // The name length is checked against the remaining bytes before the name is read,
                // and a zero length sets no name.
                checkLength(buffer, nameLength);
                if (nameLength > 0) {
                    document.setEditDataName(binaryReader.readBytes(nameLength));
                }
                int inflatedSize = binaryReader.readInt();
                int dataLength = recordSize - nameLength - 20;
                // Only a positive data length yields an image record; the data is inflated to the
                // stated size and parsed as a storage.
                if (dataLength > 0) {
                    checkLength(buffer, dataLength);
                    byte[] inflated = Compression.inflateBytes(binaryReader.readBytes(dataLength), inflatedSize, 1);
                    ByteArrayBuffer inflatedBuffer = new ByteArrayBuffer(inflated);
                    document.setImageRecord(new StorageReader(inflatedBuffer).read());
                }
                continue;

            case -267714560:
                binaryReader.readInt();
                binaryReader.readInt();
                continue;

            case -267583488:
                // Table data is length-prefixed, and the length is checked before the bytes are
                // read.
                readTableData(binaryReader.readBytes(checkLength(buffer, binaryReader.readInt())));
                continue;
            }
    }

    private void readFileEntries() throws IOException {
        // Walks the current element's children and stores each binData through flush.
        reader.moveToElement();
        String name = reader.getElementName();
        while(reader.findElement(name))
            switch(TAGS.indexOf(reader.getElementName())) {
            case 16: // binData
                flush();
                break;
            }
    }

    @Override
    Comment resolveStyle(int index) {
        // This converter does not support these calls: this override and the other throwing
        // overrides make any call an IllegalStateException.
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    NoteElement createSpan(int start, int end) {
        throw new IllegalStateException("Not supposed to call this.");
    }
    
    @Override
    public LevelFormatter getEmbeddedObject(String name) {
        StorageDirectory storage = (StorageDirectory)storages.get(name);
        // An unknown name yields null.
        return storage == null ? null : new OleEmbeddingPart(storage);
    }

    @Override
    public void readShapeElement(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        BodyContentReader.readWithParent(this, element);
    }

    void readDocument() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        // A space attribute of preserve on the root turns on skip content for the rest of the
        // read.
        setSkipContent("preserve".equals(reader.getAttribute("space", "")));
        while(reader.findElement("wordDocument"))
            switch(TAGS.indexOf(reader.getElementName())) {
            case 0: // SmartTagType
                registerKnownKey();
                continue;

            case 1: // DocumentProperties
                DocumentPropertyReader.readDocumentProperties(this);
                continue;

            case 2: // CustomDocumentProperties
                DocumentPropertyReader.readCustomProperties(this);
                continue;

            case 3: // fonts
                FontTableReader.readFontTable(this);
                continue;

            case 4: // frameset
                Frameset props = new Frameset();
                // The frameset options are installed on the document before their content is read
                // into them.
                props.setMode(2);
                ((Document2)getDocument()).setFramesetOptions(props);
                FramesetReader.readFrameset(this, props, false);
                continue;

            case 5: // lists
                ListConverter.readLists(this);
                continue;

            case 6: // styles
                StylesReader.parseStyles(this);
                // List style names collected so far are resolved right after the styles have been
                // read.
                ListConverter.resolveListNames(this);
                continue;

            case 7: // divs
                DivParser.parseDivs(this);
                continue;

            case 8: // docOleData
                readOleData();
                continue;

            case 9: // docSuppData
                readEditData();
                continue;

            case 10: // shapeDefaults
            // shapeDefaults and every unlisted element are skipped whole.
            default:
                reader.skipToEnd();
                continue;

            case 11: // bgPict
                VmlImporter.importBackground(this);
                continue;

            case 12: // docPr
                SettingsParser.readDocPr(this);
                continue;

            case 13: // body
                WordMlBodyWriter.writeDocument(this);
                continue;
            }
        // Parts and relation ids are finalised only once every section has been read.
        flushParts();
        fixRelationIds();
    }

    HashMap getAbstractListNames() {
        return abstractListNames;
    }

    @Override
    public byte[] readPart(String name) {
        return (byte[])streams.get(name);
    }

    HashMap getLevelNames() {
        return levelNames;
    }

    @Override
    public String resolveTarget(String value) {
        return value;
    }

    boolean isPreserving() {
        return preserving;
    }

    @Override
    public WordmlElementReader getReader() {
        return reader;
    }

    @Override
    public boolean isExternal(String value) {
        return !value.startsWith("wordml://");
    }

    @Override
    public void flush() throws IOException {
        // A binData without a name attribute stores nothing.
        String name = reader.getAttribute("name", "");
        if (Strings.isNotEmpty(name)) {
            byte[] bytes = ValueCodec.decode(reader.getAttributeValue());
            // The extension is lowercased before matching, so .EMZ is handled like .emz. .emz and
            // .wmz data is gunzipped when compressed, .pcz has its header stripped, and any other
            // data is stored as decoded.
            switch(TAGS.indexOf(FileUtil.getExtension(name).toLowerCase())) {
            case 17: // .emz
            case 18: // .wmz
                bytes = VmlUtil.gunzipIfCompressed(bytes);
                break;

            case 19: // .pcz
                bytes = VmlUtil.stripHeader(bytes);
                break;
            }
            // The data is stored under the original name, which readPart looks up.
            streams.put(name, cacheBytes(bytes));
        }
    }

    @Override
    SettingsXmlReader findStyle(String name) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    boolean isInSection() {
        // True when namespace plus local name matches a key registered from a SmartTagType.
        return knownKeys.containsKey(reader.getNamespaceUri() + reader.getElementName());
    }

    @Override
    boolean hasPendingText() {
        // True only when the element is not a registered smart tag and readUnsupported returns
        // false.
        return !isInSection() && !reader.readUnsupported();
    }

    @Override
    SettingsXmlReader currentStyle() {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    boolean isNested() {
        return false;
    }
}
