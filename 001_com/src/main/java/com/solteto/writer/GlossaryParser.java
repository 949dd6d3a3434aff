/*
 * Reads a glossary document part into ShapeNode objects, one per docPart. readMainPart walks the
 * children of glossaryDocument: it hands background to VmlImporter and docParts to
 * mergeDuplicates, which calls removeOrphanHeaders for each docPart. removeOrphanHeaders creates
 * the node and reads the docPart's properties through ensureHeaders and its helpers into the
 * shared currentDocPart field. It reads the body through readBody into the field collection given
 * at construction. Each helper loops with findElement over its own element name, so the reader
 * must be on that element when the helper is called.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.BlipHeader;
import app.chart.OpcPackage;
import app.chart.OpcPart;

class GlossaryParser
        extends BaseDocumentWriter
{
    /**
     * The positions in this table are the case numbers used in every switch below, so reordering
     * it shifts all of them.
     */
    private static final AttributeIndex elementNames = new AttributeIndex(
            "background",
            "docParts", "docPart", "docPartPr", "docPartBody",
            "behaviors", "category", "description", "guid", "name",
            "style", "types",
            "behavior", "gallery", "decorated", "val", "all", "type");

    /**
     * Set when a docPart starts and written by all the property helpers, which assume it has
     * already been set.
     */
    private ShapeNode currentDocPart;
    private FieldCollection handler;




    /**
     * Reads the children of behaviors. Each behavior (position 12) stores its parsed value as the
     * weight, so when there are several the last one wins; other children are skipped.
     */
    private void applyAltChunks()
    {
        while (getReader().findElement("behaviors"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 12:
                    currentDocPart.setWeight(MathValues.parseBehavior(getReader().getValAttribute()));
                    break;
                default:
                    getReader().skipToEnd();
            }
        }
    }

    /**
     * Reads the children of category: name (position 9) sets the category text, and gallery (13)
     * sets the level through parseGallery.
     */
    private void runDeferredTasks()
    {
        while (getReader().findElement("category"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 9:
                    currentDocPart.setCategoryChecked(getReader().getValAttribute());
                    break;
                case 13:
                    currentDocPart.setLevel(MathValues.parseGallery(getReader().getValAttribute()));
                    break;
                default:
                    getReader().skipToEnd();
            }
        }
    }

    /**
     * Walks the attributes of the name element: decorated (14) sets the expanded flag and val (15)
     * sets the name. Unknown attributes are ignored.
     */
    private void parseDecorated()
    {
        while (getReader().advance())
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 14:
                    currentDocPart.setExpanded(getReader().getBoolAttr());
                    break;
                case 15:
                    currentDocPart.setName(getReader().getAttributeValue());
                    break;
            }
        }
    }

    private void parseTypes()
    {
        boolean isText = false;

        // The first pass reads the attributes of types and remembers all (16). The second loop
        // reads the type children, each overwriting the index, so the last one wins.
        while (getReader().advance())
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 16:
                    isText = getReader().getBoolAttr();
            }
        }

        while (getReader().findElement("types"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 17:
                    currentDocPart.setIndex(MathValues.parseDocPartType(getReader().getValAttribute()));
                    break;
                default:
                    getReader().skipToEnd();
            }
        }

        // the "all" attribute selects every type
        if (isText)
        {
            // Applied after the children, so all=true overrides any type child. GlossaryWriter
            // writes 7 back as w:all.
            currentDocPart.setIndex(7);
        }
    }

    /**
     * Turns each docPart child (position 2) into a node and skips everything else inside docParts.
     */
    private void mergeDuplicates()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        while (getReader().findElement("docParts"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 2:
                    removeOrphanHeaders();
                    break;
                default:
                    getReader().skipToEnd();
            }
        }
    }

    private void removeOrphanHeaders()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        // A fresh ShapeNode is created for every docPart, kept in currentDocPart for the property
        // helpers, and given to switchNode before any child is read.
        currentDocPart = new ShapeNode(handler);
        switchNode(currentDocPart);

        while (getReader().findElement("docPart"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 3:
                    ensureHeaders();
                    break;
                case 4:
                    // readBody reads the body into the same field collection, then the section and
                    // body it opened are closed again, before the docPart itself is closed.
                    readBody(handler);
                    initHeaderFooter();
                    break;
                default:
                    getReader().skipToEnd();
            }
        }

        // Runs after the loop, so it happens once per docPart even when docPartBody is absent.
        closeNodeAt(31);
    }

    private void ensureHeaders()
    {
        while (getReader().findElement("docPartPr"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 5:
                    applyAltChunks();
                    break;
                case 6:
                    runDeferredTasks();
                    break;
                case 7:
                    currentDocPart.setDescription(getReader().getValAttribute());
                    break;
                case 8:
                    // The guid value is parsed into a BlipHeader and stored as the kind;
                    // GlossaryWriter omits w:guid when it equals EMPTY_GUID.
                    currentDocPart.setKind(new BlipHeader(getReader().getValAttribute()));
                    break;
                case 9:
                    parseDecorated();
                    break;
                case 10:
                    currentDocPart.setStyle(getReader().getValAttribute());
                    break;
                case 11:
                    parseTypes();
                    break;
                default:
                    getReader().skipToEnd();
            }
        }
    }

    GlossaryParser(OpcPackage document2,
                          OpcPart part,
                          FieldCollection fieldCollection,
                          LoadContext listTemplate,
                          ModeFlags flags)
    {
        super(document2, part, fieldCollection, listTemplate, flags);
        // The same collection goes to the base class and is kept here so that each new ShapeNode
        // and readBody use it.
        handler = fieldCollection;
    }

    @Override
    protected void readMainPart()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {

        while (getReader().findElement("glossaryDocument"))
        {
            switch (elementNames.indexOf(getReader().getElementName()))
            {
                case 0:
                    VmlImporter.importShape(this);
                    break;
                case 1:
                    mergeDuplicates();
                    break;
                default:
                    getReader().skipToEnd();
            }
        }
    }
}
