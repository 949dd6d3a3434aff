/*
 * Loads and saves a package in the single-file XML form. The constructor collects every pkg:part,
 * turns its content into bytes and registers each part; linking relationships has to wait until
 * all parts are loaded. save rebuilds the whole document in memory and writes it once as UTF-8,
 * giving the package relationships first and each part's relationships right after that part.
 */
package app.chart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A package stored as one XML file: a pkg:package element with one pkg:part per part, whose XML
 * sits in pkg:xmlData and other data in base64 in pkg:binaryData. Relationships are parts too.
 */
public class StrictDocument extends OpcPackage {
    private static final String PKG_NS = "http://schemas.microsoft.com/office/2006/xmlPackage";

    public StrictDocument() {
    }

    public StrictDocument(DataStream stream) throws IOException {
        NodeList list = parseXml(readAll(stream)).getElementsByTagNameNS(PKG_NS, "part");
        for (int i = 0; i < list.getLength(); i++) {
            Element part = (Element) list.item(i);
            // A part with neither data element keeps empty content; if several are present, the
            // last one wins.
            byte[] data = new byte[0];
            for (Node c = part.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (!(c instanceof Element))
                    continue;
                if ("binaryData".equals(c.getLocalName()))
                    data = Base64Codec.decode(c.getTextContent().replaceAll("\\s", ""));
                else if ("xmlData".equals(c.getLocalName()))
                    data = serialize(firstElement(c));
            }
            addLoadedPart(part.getAttributeNS(PKG_NS, "name"), part.getAttributeNS(PKG_NS, "contentType"), data);
        }
        linkRelationships();
    }

    private static Element firstElement(Node parent) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element)
                return (Element) c;
        // An xmlData element with no child element cannot give a part, so loading fails.
        throw new IllegalStateException("The pkg:xmlData element is empty.");
    }

    private static byte[] serialize(Element e) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(e), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception ex) {
            // Any transformer failure surfaces as an IOException, with the cause kept.
            throw new IOException("The package part cannot be read.", ex);
        }
    }

    /**
     * The part that from (null for the package) points at with the first relationship of the
     * given type.
     */
    public OpcPart findNext(OpcPart from, String type) {
        return findRelatedPart(from, type);
    }

    @Override
    public void save(DataStream output) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append("<pkg:package xmlns:pkg=\"").append(PKG_NS).append("\">");
        // The package's own relationships are written as /_rels/.rels only when there are any.
        if (!getRelationships().isEmpty())
            writePart(sb, "/_rels/.rels", RELS_TYPE, writeRelationships(getRelationships()).getBytes(StandardCharsets.UTF_8));
        for (OpcPart p : getParts()) {
            writePart(sb, p.getName(), p.getContentType(), OpcPackage.readAll(p.getStream()));
            if (!p.getRelationships().isEmpty())
                writePart(sb, p.getRelationshipsPartName(), RELS_TYPE,
                        writeRelationships(p.getRelationships()).getBytes(StandardCharsets.UTF_8));
        }
        sb.append("</pkg:package>");
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        output.write(data, 0, data.length);
    }

    /**
     * XML parts go in as markup without their declaration; all others as base64.
     */
    private static void writePart(StringBuilder sb, String name, String contentType, byte[] data) {
        // Name and content type are escaped because they are placed inside double-quoted
        // attributes.
        sb.append("<pkg:part pkg:name=\"").append(escape(name)).append("\" pkg:contentType=\"")
                .append(escape(contentType)).append("\">");
        // Content types ending in xml, such as application/xml or types with a +xml suffix, are
        // inlined as markup.
        if (contentType.endsWith("xml")) {
            String xml = new String(data, StandardCharsets.UTF_8);
            // A leading byte order mark and the XML declaration are dropped, since a declaration
            // cannot appear inside pkg:xmlData; the declaration is cut at its first ?>.
            if (xml.startsWith("\uFEFF"))
                xml = xml.substring(1);
            if (xml.startsWith("<?xml"))
                xml = xml.substring(xml.indexOf("?>") + 2);
            sb.append("<pkg:xmlData>").append(xml).append("</pkg:xmlData>");
        } else
            sb.append("<pkg:binaryData>").append(Base64Codec.encodeToString(data, true)).append("</pkg:binaryData>");
        sb.append("</pkg:part>");
    }
}
