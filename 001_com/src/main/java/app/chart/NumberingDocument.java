/*
 * Reads and writes a package as a zip archive. The reading constructor buffers every non-directory
 * entry and takes content types from the content-types entry. It gives each remaining entry a type
 * from its override, else from its extension's default, else application/octet-stream, adds it as
 * a part, and then links the .rels parts to their owners. save writes the content-types entry,
 * then the package relationships, then each part followed by its own relationships. The defaults
 * map is shared by loading, addDefault and save, so extensions read on load are written back as
 * Default entries.
 */
package app.chart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A package stored as a zip archive: the parts are entries, "[Content_Types].xml" gives their
 * content types and the "_rels" entries their relationships.
 */
public class NumberingDocument extends OpcPackage {
    private static final String CONTENT_TYPES = "[Content_Types].xml";
    /**
     * Maps a lower-case extension to its content type. Insertion order is kept, so save writes the
     * Default entries in the order they were read or added.
     */
    private Map<String, String> defaults = new LinkedHashMap<String, String>();

    public NumberingDocument() {
    }

    public NumberingDocument(DataStream stream) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        // The whole input is read into memory first, and the zip stream unpacks from that copy.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(readAll(stream)));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (e.isDirectory())
                continue;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = zip.read(buffer)) > 0)
                data.write(buffer, 0, n);
            entries.put(e.getName(), data.toByteArray());
        }
        Map<String, String> overrides = new LinkedHashMap<String, String>();
        // Removing the content-types entry keeps it from also being added as a part.
        byte[] types = entries.remove(CONTENT_TYPES);
        if (types != null) {
            Element root = parseXml(types);
            NodeList list = root.getElementsByTagNameNS("*", "Default");
            for (int i = 0; i < list.getLength(); i++) {
                Element d = (Element) list.item(i);
                // Extensions are stored in lower case to match extensionOf, which also lowercases,
                // so "XML" and "xml" find the same default.
                defaults.put(d.getAttribute("Extension").toLowerCase(), d.getAttribute("ContentType"));
            }
            list = root.getElementsByTagNameNS("*", "Override");
            for (int i = 0; i < list.getLength(); i++) {
                Element o = (Element) list.item(i);
                overrides.put(o.getAttribute("PartName").toLowerCase(), o.getAttribute("ContentType"));
            }
        }
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String name = "/" + e.getKey();
            String type = overrides.get(name.toLowerCase());
            if (type == null)
                type = defaults.get(extensionOf(name));
            addLoadedPart(name, type == null ? "application/octet-stream" : type, e.getValue());
        }
        // This must run after every entry has been added, so that each .rels part can find the
        // part it belongs to.
        linkRelationships();
    }

    private static String extensionOf(String name) {
        // A dot counts only after the last slash. "/word/x.XML" gives "xml", while "/a.b/c" and
        // names without a dot give "".
        int dot = name.lastIndexOf('.');
        return dot > name.lastIndexOf('/') ? name.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * Parts with this extension are listed once as a Default content type instead of one Override
     * each.
     */
    void addDefault(String extension, String contentType) {
        defaults.put(extension.toLowerCase(), contentType);
    }

    /**
     * The target that leads from part from to part to, such as "../media/a.png" from
     * "/word/theme/theme1.xml" to "/word/media/a.png".
     */
    public static String getRelativePath(Object from, String to) {
        String[] source = from.toString().split("/");
        String[] target = to.split("/");
        // Counts the leading folders both names share, compared without case; the last segment of
        // each is never counted. From "/word/theme/theme1.xml" to "/word/media/a.png", the splits
        // ["", word, theme, theme1.xml] and ["", word, media, a.png] give common = 2.
        int common = 0;
        while (common < source.length - 1 && common < target.length - 1 && source[common].equalsIgnoreCase(target[common]))
            common++;
        StringBuilder sb = new StringBuilder();
        // Adds one "../" for each source folder past the shared ones. In the example, i runs from
        // 2 to 2, so one is added.
        for (int i = common; i < source.length - 1; i++)
            sb.append("../");
        for (int i = common; i < target.length; i++) {
            sb.append(target[i]);
            if (i < target.length - 1)
                sb.append('/');
        }
        return sb.toString();
    }

    public void setOutput(DataStream output) throws IOException {
        save(output);
    }

    @Override
    public void save(DataStream output) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        StringBuilder types = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        types.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
        // The rels Default is always written first with RELS_TYPE, so any "rels" key in defaults
        // is skipped to avoid writing it twice.
        types.append("<Default Extension=\"rels\" ContentType=\"").append(RELS_TYPE).append("\"/>");
        for (Map.Entry<String, String> d : defaults.entrySet())
            if (!"rels".equals(d.getKey()))
                types.append("<Default Extension=\"").append(escape(d.getKey())).append("\" ContentType=\"")
                        .append(escape(d.getValue())).append("\"/>");
        // A part gets an Override only when its type differs from its extension's Default, which
        // includes the case where its extension has no Default at all.
        for (OpcPart p : getParts())
            if (!p.getContentType().equals(defaults.get(extensionOf(p.getName()))))
                types.append("<Override PartName=\"").append(escape(p.getName())).append("\" ContentType=\"")
                        .append(escape(p.getContentType())).append("\"/>");
        types.append("</Types>");
        putEntry(zip, CONTENT_TYPES, types.toString().getBytes(StandardCharsets.UTF_8));
        if (!getRelationships().isEmpty())
            putEntry(zip, "_rels/.rels", writeRelationships(getRelationships()).getBytes(StandardCharsets.UTF_8));
        for (OpcPart p : getParts()) {
            // Entry names drop the part name's leading slash, reversing the slash added on load.
            putEntry(zip, p.getName().substring(1), OpcPackage.readAll(p.getStream()));
            if (!p.getRelationships().isEmpty())
                putEntry(zip, p.getRelationshipsPartName().substring(1),
                        writeRelationships(p.getRelationships()).getBytes(StandardCharsets.UTF_8));
        }
        // finish completes the archive in the byte buffer; only after that are all the bytes
        // copied to output in one write.
        zip.finish();
        byte[] data = bytes.toByteArray();
        output.write(data, 0, data.length);
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
