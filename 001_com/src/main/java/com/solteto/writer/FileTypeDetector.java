package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.BinaryReader;
import app.chart.CodePageReader;
import app.chart.OpcPart;
import app.chart.DataStream;
import app.chart.StorageDirectory;
import app.chart.Strings;
import app.chart.ZipReader;
import java.io.IOException;

class FileTypeDetector
{
    private static final AttributeIndex CONTENT_TYPES;
    private CodePageReader storage;
    private StorageDirectory root;
    private FormatOptions result;
    
    private boolean detectBinaryWord() throws IOException {
        boolean alpha = false;
        final StorageDirectory openFormat = this.storage.openFormat();
        if (openFormat != null) {
            if (openFormat.hasKey("\u0006DataSpaces")) {
                this.result.setAlpha(20);
                this.result.setVisible(true);
            }
            else if (openFormat.hasKey("WordDocument")) {
                final FileInformationBlock fileInformationBlock = new FileInformationBlock(new BinaryReader(openFormat.getStream("WordDocument")), null);
                if (fileInformationBlock.isLegacyFormat()) {
                    this.result.setAlpha(12);
                }
                else {
                    this.result.setAlpha(fileInformationBlock.templateFlag ? 11 : 10);
                }
                this.result.setVisible(fileInformationBlock.trackRevisions);
                final boolean b = openFormat.hasKey("_xmlsignatures");
                final boolean b2 = openFormat.hasKey("_signatures");
                this.result.setActive(b || b2);
                if (b) {
                    this.result.setOffset(2);
                }
                else if (b2) {
                    this.result.setOffset(1);
                }
                else {
                    this.result.setOffset(0);
                }
            }
            this.root = ((this.result.getAlpha() != 255) ? openFormat : null);
            alpha = (this.result.getAlpha() != 255);
        }
        return alpha;
    }
    
    private boolean detectZipPackage() throws IOException {
        boolean alpha = false;
        final ZipReader openArchive = this.storage.openArchive();
        if (openArchive != null) {
            while (openArchive.nextEntry()) {
                if (Strings.equalsExact(openArchive.entryName(), "[Content_Types].xml")) {
                    this.result.setAlpha(DocxPackageLoader.detectLoadFormat(openArchive.readEntryToBuffer()));
                }
                else if (Strings.equalsExact(openArchive.entryName(), "_rels/.rels")) {
                    this.result.setActive(DocxPackageLoader.hasDigitalSignature(openArchive.readEntryToBuffer()));
                }
                else if (Strings.equalsExact(openArchive.entryName(), "mimetype")) {
                    this.result.setAlpha(OdtDocumentReader.getDocumentType(openArchive.readEntryToBuffer()));
                }
                else if (Strings.equalsExact(openArchive.entryName(), "META-INF/manifest.xml")) {
                    this.result.setVisible(OdtDocumentReader.hasEncryptionData(openArchive.readEntryToBuffer()));
                }
                else {
                    if (!Strings.equalsExact(openArchive.entryName(), "META-INF/documentsignatures.xml")) {
                        continue;
                    }
                    this.result.setActive(OdtDocumentReader.hasDocumentSignatures(openArchive.readEntryToBuffer()));
                }
            }
            alpha = (this.result.getAlpha() != 255);
        }
        return alpha;
    }
    
    private boolean detectRtf() {
        final boolean matchesPrefix = this.storage.matchesPrefix("{\\rtf");
        if (matchesPrefix) {
            this.result.setAlpha(30);
        }
        return matchesPrefix;
    }
    
    private boolean detectCached() {
        final FormatOptions readHeader = MimeHeaderParser.readHeader(this.storage);
        final boolean b = readHeader != null;
        if (b) {
            this.result = readHeader;
        }
        return b;
    }
    
    private boolean detectFallback() throws IOException {
        boolean b;
        if (!this.detectCached()) {
            FormatOptions sniffContent = null;
            this.storage.decodeDefault();
            do {
                if (this.detectAny()) {
                    return true;
                }
                if (sniffContent != null) {
                    continue;
                }
                sniffContent = this.sniffContent();
            } while (this.storage.nextCodePage());
            b = (sniffContent != null);
            if (b) {
                this.result = sniffContent;
            }
        }
        else {
            b = true;
        }
        return b;
    }
    
    private boolean detectAny() throws IOException {
        return this.detectWordXml() || this.detectPackageType() || this.detectByRules();
    }
    
    private boolean detectByRules() {
        final FormatOptions parse = HtmlDocumentParser.parse(this.storage);
        final boolean b = parse != null;
        if (b) {
            this.result = parse;
        }
        return b;
    }
    
    private FormatOptions sniffContent() {
        this.storage.reset();
        return CodeBlockDetector.detect(this.storage);
    }
    
    private boolean detectWordXml() {
        final boolean containsText = this.storage.containsText("<w:wordDocument");
        if (containsText) {
            this.result.setAlpha(31);
        }
        return containsText;
    }
    
    private boolean detectPackageType() throws IOException {
        boolean alpha = this.storage.containsText("<pkg:package") && this.storage.containsText("Word.Document");
        if (alpha) {
            final OpcPart a = this.storage.openText().findNext((OpcPart)null, RelationshipUris.lookupUri(0, false));
            switch (FileTypeDetector.CONTENT_TYPES.indexOf(a.getValue())) {
                case 2: {
                    this.result.setAlpha(24);
                    break;
                }
                case 3: {
                    this.result.setAlpha(25);
                    break;
                }
                case 4: {
                    this.result.setAlpha(26);
                    break;
                }
                case 5: {
                    this.result.setAlpha(27);
                    break;
                }
                default: {
                    alpha = false;
                    break;
                }
            }
        }
        return alpha;
    }
    
    StorageDirectory getRoot() {
        return this.root;
    }
    
    FormatOptions detect(final DataStream source) throws IOException {
        this.storage = new CodePageReader(source);
        this.result = new FormatOptions();
        try {
            if (!this.detectBinaryWord() && !this.detectZipPackage() && !this.detectRtf()) {
                this.detectFallback();
            }
        }
        finally {
            this.storage.skipDetected();
        }
        return this.result;
    }
    
    static {
        CONTENT_TYPES = new AttributeIndex("Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml");
    }
}
