/*
 * Reads a WordprocessingML package into the document model. The constructor picks a package reader
 * from the format code, which detectLoadFormat derives from the content-types XML, and it parses
 * digital-signature parts at once. load() then resolves the main document part, which settles
 * whether strict or transitional relationship URIs apply. After that it reads the core, app and
 * custom property parts, reads the body, and post-processes all parts. The URI table is cached in
 * a field and rebuilt lazily from the mode flags after loadMainDocument clears it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.OpcPackage;
import app.chart.OpcPart;
import app.chart.DataStream;
import app.chart.NumberingDocument;
import app.chart.Relationship;
import app.chart.StrictDocument;
import app.chart.StringUtils;
import app.chart.XmlStreamReader;

class DocxPackageLoader {
    /**
     * The switch statements below use positions in this table as case labels: 0 and 1 are the
     * Default and Override element names, 2 to 5 the main-part content types, and 6 the
     * Relationship element name. Reordering entries changes which case fires in both scanners.
     */
    private static final AttributeIndex CONTENT_TYPE_NAMES = new AttributeIndex(new String[]{"Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml", "Relationship"});
    private RelationshipUris relationshipUris;
    private OpcPackage opcPackage;
    private com.solteto.writer.Document2 loadOptions;
    private LoadContext loadContext;

    /**
     * Codes 20 to 23, the values detectLoadFormat returns, use NumberingDocument, and 24 to 27 use
     * StrictDocument. Any other code throws IllegalStateException, so 255 from an unrecognised
     * package fails here. loadSignatures runs last because it reads loadOptions and loadContext.
     */
    DocxPackageLoader(DataStream documentData, com.solteto.writer.Document2 documentContext, LoadContext loadContext) throws IOException, ParserConfigurationException, SAXException {
        switch(documentContext.getFormatCode()) {
            case 20:
            case 21:
            case 22:
            case 23:
                this.opcPackage = new NumberingDocument(documentData);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                this.opcPackage = new StrictDocument(documentData);
                break;
            default:
                throw new IllegalStateException(StringUtils.format("Unexpected LoadFormat value {0}.", new Object[]{documentContext.getFormatCode()}));
        }

        this.loadOptions = documentContext;
        this.loadContext = loadContext;
        this.loadSignatures();
    }

    /**
     * Walks the children of Types and matches the ContentType attribute of each Default or
     * Override entry. The first match returns 20 to 23 in table order. Other elements are skipped
     * whole, and with no match the result is 255.
     */
    static int detectLoadFormat(DataStream documentData) {
        XmlStreamReader contentStream = new XmlStreamReader(documentData);

        while(contentStream.findElement("Types")) {
            switch(CONTENT_TYPE_NAMES.indexOf(contentStream.getElementName())) {
                case 0:
                case 1:
                    String contentType = contentStream.getAttribute("ContentType", "");
                    switch(CONTENT_TYPE_NAMES.indexOf(contentType)) {
                        case 2:
                            return 20;
                        case 3:
                            return 21;
                        case 4:
                            return 22;
                        case 5:
                            return 23;
                    }
                    break;
                default:
                    contentStream.skipToEnd();
            }
        }

        return 255;
    }

    /**
     * Returns true at the first Relationship child whose Type is the digital-signature origin
     * type. Other elements are skipped whole, and false means none matched.
     */
    static boolean hasDigitalSignature(DataStream documentData) {
        XmlStreamReader contentStream = new XmlStreamReader(documentData);

        while(contentStream.findElement("Relationships")) {
            switch(CONTENT_TYPE_NAMES.indexOf(contentStream.getElementName())) {
                case 6:
                    String type = contentStream.getAttribute("Type", "");
                    if ("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin".equals(type)) {
                        return true;
                    }
                    break;
                default:
                    contentStream.skipToEnd();
            }
        }

        return false;
    }

    /**
     * Settles the mode flags before any other part is read, because getRelationshipUris builds its
     * table from them.
     */
    private void loadMainDocument() {
        OpcPart dm;
        if (!this.opcPackage.hasRelationship(this.getRelationshipUris().getOfficeDocument())) {
            // No transitional main document relationship: switch to strict URIs and read the conformance attribute
            this.relationshipUris = null;
            this.loadOptions.getModeFlags().setEnabled(true);
            dm = this.opcPackage.getRelatedPart((OpcPart)null, this.getRelationshipUris().getOfficeDocument());
            if (dm != null) {
                BodyDocumentWriter loader = new BodyDocumentWriter(this.opcPackage, dm, this.loadOptions, this.loadContext, this.loadOptions.getModeFlags());
                ModeFlags styleSheet = this.loadOptions.getModeFlags();
                // After the strict lookup, the flag stays enabled only if the reader reports
                // conformance "strict". A missing attribute reads as empty and turns the flag off.
                styleSheet.setEnabled("strict".equals(loader.getReader().getAttribute("conformance", "")));
            }
        } else {
            this.opcPackage.getRelatedPart((OpcPart)null, this.getRelationshipUris().getOfficeDocument());
        }
    }

    /**
     * Resolves the main part again, using the URIs settled by loadMainDocument, and has
     * BodyDocumentWriter read it.
     */
    private void loadBody() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        OpcPart dm = this.opcPackage.getRelatedPart((OpcPart)null, this.getRelationshipUris().getOfficeDocument());
        (new BodyDocumentWriter(this.opcPackage, dm, this.loadOptions, this.loadContext, this.loadOptions.getModeFlags())).readDocument();
    }

    /**
     * Returns null when the package has no part related through the given URI.
     */
    SettingsXmlReader getPart(String partUri) {
        OpcPart dm = this.opcPackage.findRelatedPart((OpcPart)null, partUri);
        return dm != null ? new SettingsXmlReader(dm, this.getLoadOptions().getModeFlags()) : null;
    }

    /**
     * Each relationship of the signature-origin part points to one signature part, which is parsed
     * into the page setup and the shape sink.
     */
    void loadSignatures() throws IOException, ParserConfigurationException, SAXException {
        OpcPart signaturePart = this.opcPackage.findRelatedPart((OpcPart)null, "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        if (signaturePart != null) {
            Iterator iterator = signaturePart.getRelationships().iterator();

            while(iterator.hasNext()) {
                Relationship rel = (Relationship)iterator.next();
                String uri = signaturePart.getTargetUri(rel);
                OpcPart sigPart = this.opcPackage.findPart(uri);
                SignatureParser.read(sigPart.getContent(), new ShapeResolver(this.opcPackage), this.loadOptions.getPageSetup(), this.loadContext.getShapeSink());
            }
        }

    }

    /**
     * loadMainDocument must run first so that the property readers and loadBody use URIs of the
     * right conformance. Post-processing runs last, over every part.
     */
    void load() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        this.loadMainDocument();
        CorePropertiesReader.readCoreProperties(this);
        AppPropertiesReader.readAppProperties(this);
        CustomPropertiesReader.readCustomProperties(this);
        this.loadBody();
        PackagePostProcessor.process(this.opcPackage.getParts(), this.opcPackage, this.loadOptions.getCompatSettings());
    }

    /**
     * The table is built on first use from the current conformance. loadMainDocument sets the
     * field to null to force a rebuild.
     */
    RelationshipUris getRelationshipUris() {
        if (this.relationshipUris == null) {
            this.relationshipUris = new RelationshipUris(this.loadOptions.getModeFlags().getConformance());
        }

        return this.relationshipUris;
    }

    com.solteto.writer.Document2 getLoadOptions() {
        return this.loadOptions;
    }
}
