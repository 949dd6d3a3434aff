/*
 * Reads the main document part into a Document2. readMainPart runs the leading part readers, walks
 * the children of the document element, and closes the open section. It then runs the event,
 * trailing-part and theme readers, and last reads a glossary document part if the main part has
 * one. The Document2 passed in is kept in its own field, so getDocument returns it with its exact
 * type.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.OpcPart;

class BodyDocumentWriter extends BaseDocumentWriter {

    private static final AttributeIndex documentPartNames = new AttributeIndex("background", "body");
    private Document2 document2;

    BodyDocumentWriter(app.chart.OpcPackage documentModel, OpcPart mainPart,
            Document2 document2, LoadContext template, ModeFlags flags) {
        super(documentModel, mainPart, document2, template, flags);
        this.document2 = document2;
    }

    /**
     * Reads the part the main part relates to by the glossary relationship type, if there is one,
     * with a separate GlossaryParser that shares this package, context and mode flags; the page
     * setup is replaced by a new FieldCollection first. Being private, it does not replace the
     * base class method of the same name.
     */
    private void applyAltChunks() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        OpcPart glossaryDocument = resolvePart(this.getMainPart(), this.getViewSettings().getGlossaryDocument());
        if (glossaryDocument != null) {
            document2.setPageSetup(new FieldCollection());
            GlossaryParser reader = new GlossaryParser(getDocumentModel(), glossaryDocument,
                    document2.getDocumentPr(), this.getContext(), document2.getModeFlags());
            reader.readDocument();
            reader.finishSection();
        }
    }

    private void removeOrphanHeaders() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        // The skip flag is true only when the root element's space attribute is preserve.
        setSkipContent("preserve".equals(getReader().getAttribute("space", "")));
        while (getReader().findElement("document")) {
            switch (documentPartNames.indexOf(getReader().getLocalName())) {
                case 0:
                    VmlImporter.importBackground(this);
                    break;
                case 1:
                    this.readBody(document2);
                    break;
                // Any element other than background and body is read as body content, after a
                // section and body are opened if none is current.
                default:
                    this.ensureHeaders();
            }
        }
        // Closes the body and section the loop left open before finishSection runs.
        this.initHeaderFooter();
    }

    private void ensureHeaders() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        this.initContext(document2);
        BodyElementReader.readBodyElement(this);
    }

    @Override
    protected void readMainPart() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        LeadingPartsReader.read(this, this.getContext().getShapeSink());
        this.removeOrphanHeaders();
        this.finishSection();
        MacroEventReader.writeDocEvents(this);
        TrailingPartsReader.read(this);
        (new ThemeReader()).loadTheme(this);
        this.applyAltChunks();
    }

    /**
     * Returns the object the constructor stored, typed as Document2; getDocument delegates here.
     */
    public Document2 mergeDuplicates() {
        return document2;
    }

    @Override
    public DocumentBase getDocument() {
        return this.mergeDuplicates();
    }
}
