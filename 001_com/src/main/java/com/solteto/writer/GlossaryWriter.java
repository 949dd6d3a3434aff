/*
 * Exports the document's ShapeNode docParts as the glossary part of a DOCX package. createMainPart
 * creates the office document part and opens glossary/document.xml under it. writePartBody writes
 * the glossaryDocument and docParts wrappers and lets the document accept this visitor.
 * visit(ShapeNode) is then called for each docPart and writes its properties followed by its
 * children inside docPartBody. All output goes through the exporter's current writer, and every
 * startElement is matched by an endElement in the same method.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.BlipHeader;
import app.chart.OpcPart;

class GlossaryWriter
        extends AbstractDocxExporter
{
    GlossaryWriter(DocumentSaver documentSaver)
    {
        super(documentSaver, documentSaver.getDocument().getDocumentPr(), documentSaver.getVersion());
    }

    /**
     * Writes docPartPr with children in a fixed order: name, style, category, types, behaviors,
     * description and guid.
     */
    private void writeDocPartProperties(ShapeNode docPart)
    {
        DocumentStyleWriter writer = currentWriter();

        writer.startElement("w:docPartPr");

        writer.startElement("w:name");
        writer.writeBoolIfTrue("w:decorated", docPart.isExpanded());
        // The name value is taken from the node's childText; decorated is written only when the
        // node is expanded.
        writer.writeOptionalString("w:val", docPart.childText());
        writer.endElement();

        writer.writeStringIfNotEmpty("w:style", docPart.getStyle());

        writer.startElement("w:category");
        writer.writeStringIfNotEmpty("w:name", docPart.getCategory());
        writer.writeStringIfNotEmpty("w:gallery", MathValues.galleryName(docPart.getLevel()));
        writer.endElement();

        // An index of 0 writes no types element. An index of 7 writes w:all=true instead of a
        // single type, which is the inverse of how GlossaryParser stores all=true.
        if (docPart.getIndex() != 0)
        {
            writer.startElement("w:types");
            if (docPart.getIndex() == 7)
            {
                writer.writeBooleanAttr("w:all", true);
            }
            else
            {
                writer.writeStringIfNotEmpty("w:type", MathValues.docPartTypeName(docPart.getIndex()));
            }
            writer.endElement();
        }

        writer.startElement("w:behaviors");
        writer.writeStringIfNotEmpty("w:behavior", MathValues.behaviorName(docPart.getWeight()));
        writer.endElement();

        writer.writeStringIfNotEmpty("w:description", docPart.getDescription());
        // A kind equal to EMPTY_GUID writes no guid; otherwise it is formatted with "B" and
        // upper-cased.
        if (!docPart.getKind().equals(BlipHeader.EMPTY_GUID))
        {
            writer.writeStringIfNotEmpty("w:guid", docPart.getKind().format("B").toUpperCase());
        }

        writer.endElement();
    }

    @Override
    public int visit(ShapeNode node)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        currentWriter().startElement("w:docPart");

        writeDocPartProperties(node);

        currentWriter().startElement("w:docPartBody");
        // writeChildren sends the node's children through this visitor, so they are written inside
        // the open docPartBody.
        writeChildren(node);
        currentWriter().endElement();

        currentWriter().endElement();

        return 1;
    }

    @Override
    protected OpcPart createMainPart()
    {
        // The container part is created with a null parent, and the glossary part is then opened
        // under it with the glossary content type and relationship type.
        OpcPart containerPart = getPartFactory().createPart((OpcPart) null, getDocumentProperties().getOfficeDocument());
        return getPartFactory().openPart(
                containerPart,
                "glossary/document.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml",
                getDocumentProperties().getGlossaryDocument());
    }

    @Override
    protected void writePartBody()
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        DocumentStyleWriter writer = currentWriter();
        writer.writeDocumentRoot("w:glossaryDocument");
        writer.startElement("w:docParts");
        getDocument().accept(this);
        writer.endElement();

        // Closing comes after accept has visited every docPart and the docParts element has been
        // ended.
        writer.close();
    }
}
