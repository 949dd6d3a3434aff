/*
 * Serializes the viewer document as XML: locale label bundles, config params, outlines and
 * per-page hyperlinks. writeDocument stores this XML in a binary-data tag under a fresh id from
 * DocumentContext.nextId. It then emits two more tags, one holding the DocumentDescriptor ABC
 * bytes and one binding that same id to the name DocumentDescriptor. Each tag is framed by a
 * TagBlockWriter beginTag and endTag pair, with its payload written through getTableData in
 * between.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class DocumentWriter extends FontSourceHolder {
    public DocumentWriter(DocumentContext context) {
        super(context);
    }

    /**
     * Every param is overridable except logoImage. logoImage appears only when the settings data
     * is non-null, encoded with ValueCodec, and logoLink appears only when the title passes
     * Strings.isNotEmpty.
     */
    private void writeConfig(XmlWriter xml) {
        xml.beginElement("config");
        writeParam(xml, "showFullScreen", Boolean.toString(getSource().getSettings().isShowFullScreen()), true);
        writeParam(xml, "showPageStepper", Boolean.toString(getSource().getSettings().isShowPageStepper()), true);
        writeParam(xml, "showSearch", Boolean.toString(getSource().getSettings().isShowSearch()), true);
        writeParam(xml, "showTopPane", Boolean.toString(getSource().getSettings().isShowTopPane()), true);
        writeParam(xml, "showBottomPane", Boolean.toString(getSource().getSettings().isShowBottomPane()), true);
        writeParam(xml, "showLeftPane", Boolean.toString(getSource().getSettings().isShowLeftPane()), true);
        writeParam(xml, "startOpenLeftPane", Boolean.toString(getSource().getSettings().isStartOpenLeftPane()), true);
        writeParam(xml, "allowReadMode", Boolean.toString(getSource().getSettings().isAllowReadMode()), true);
        writeParam(xml, "enableContextMenu", Boolean.toString(getSource().getSettings().isEnableContextMenu()), true);
        writeParam(xml, "controlFlags", Integer.toString(getSource().getSettings().getWidth()), true);
        writeParam(xml, "leftPaneTabs", Integer.toString(getSource().getSettings().getHeight()), true);
        if (getSource().getSettings().getData() != null) {
            writeParam(xml, "logoImage", ValueCodec.encode(getSource().getSettings().getData()), false);
        }
        if (Strings.isNotEmpty(getSource().getSettings().getTitle())) {
            writeParam(xml, "logoLink", getSource().getSettings().getTitle(), true);
        }
        xml.endElement();
    }

    /**
     * Produces one param element with escaped name and allowOverride attributes, holding the value
     * as text content.
     */
    private static void writeParam(XmlWriter xml, String name, String value, boolean allowOverride) {
        xml.beginElement("param");
        xml.writeAttributeEscaped("name", name);
        xml.writeAttributeEscaped("allowOverride", Boolean.toString(allowOverride));
        xml.writeText(value);
        xml.endElement();
    }

    /**
     * Writes one item per entry whose tip passes Strings.isNotEmpty, so blank labels are dropped;
     * item order follows HashMap iteration and is not fixed.
     */
    private static void writeBundle(XmlWriter xml, String name, HashMap bundle) {
        xml.beginElement("bundle");
        xml.writeAttributeEscaped("name", name);
        for (Map.Entry entry : (Set<Map.Entry>) bundle.entrySet()) {
            String key = (String) entry.getKey();
            String tip = (String) entry.getValue();
            if (Strings.isNotEmpty(tip)) {
                xml.beginElement("item");
                xml.writeAttributeEscaped("id", key);
                xml.writeAttributeEscaped("tip", tip);
                xml.endElement();
            }
        }
        xml.endElement();
    }

    /**
     * The first tag carries the int 1, the name and the ABC bytes. The second carries a short 1,
     * then documentId, then the same name, tying the blob's id to that class name.
     */
    private void writeDocumentDescriptor(short documentId) throws IOException {
        TagBlockWriter tag = new TagBlockWriter(getSource());
        tag.beginTag();
        getTableData().writeInt(1);
        getTableData().writeString("DocumentDescriptor");
        byte[] descriptorBytes = FontResolver.getDocumentDescriptorAbcBytes();
        getTableData().writeBytes(descriptorBytes);
        // DoABC tag
        tag.endTag(82);
        tag.beginTag();
        getTableData().writeShort(1);
        getTableData().writeShort(documentId);
        getTableData().writeString("DocumentDescriptor");
        // SymbolClass tag
        tag.endTag(76);
    }

    /**
     * The locale element takes the default font's PostScript name plus "_AW". The two endElement
     * calls after the bundles close locale and then locales, before config is written.
     */
    private byte[] buildDocumentXml() throws IOException {
        ByteArrayBuffer out = new ByteArrayBuffer();
        try {
            Utf8Buffer encoding = new Utf8Buffer(false);
            XmlWriter xmlWriter = new XmlWriter(out, encoding, false);
            xmlWriter.startTag("document");
            xmlWriter.beginElement("locales");
            xmlWriter.beginElement("locale");
            xmlWriter.writeAttributeEscaped("name", "en_US");
            xmlWriter.writeAttributeEscaped("font", getSource().getDefaultFont().getPostScriptName() + "_AW");
            writeBundle(xmlWriter, "topPane", getSource().getSettings().getToolbarLabels());
            writeBundle(xmlWriter, "leftPane", getSource().getSettings().getSidePaneLabels());
            writeBundle(xmlWriter, "bottomPane", getSource().getSettings().getBottomPane());
            writeBundle(xmlWriter, "readModePane", getSource().getSettings().getReadModePane());
            writeBundle(xmlWriter, "dialogs", getSource().getSettings().getHelpWindowLabels());
            xmlWriter.endElement();
            xmlWriter.endElement();
            writeConfig(xmlWriter);
            getSource().getLinkWriter().writeOutlines(xmlWriter);
            // Pages are listed in the same list order that DocumentContext.write uses. Each link
            // gets its id from page.getLinkId at the link's position in getFonts.
            for (int i = 0; i < getSource().getPages().size(); i++) {
                SwfPageBuilder page = (SwfPageBuilder) getSource().getPages().get(i);
                xmlWriter.beginElement("page");
                xmlWriter.writeAttributeEscaped("width", Integer.toString(page.getWidth()));
                xmlWriter.writeAttributeEscaped("height", Integer.toString(page.getHeight()));
                for (int linkIndex = 0; linkIndex < page.getFonts().size(); linkIndex++) {
                    Hyperlink link = (Hyperlink) page.getFonts().get(linkIndex);
                    // Local targets have '#' removed by StringUtils.trimChars and are kept only if
                    // a bookmark of that name exists; the stored URL becomes the element text. For
                    // example, "#intro" is written only when a bookmark named intro was added.
                    // External links are always written with their raw target.
                    String target = link.isLocal() ? StringUtils.trimChars(link.getTarget(), new char[]{'#'}) : "";
                    if (!link.isLocal() || getSource().getBookmarks().get(target) != null) {
                        xmlWriter.beginElement("hyperlink");
                        xmlWriter.writeAttributeEscaped("id", Integer.toString(page.getLinkId(linkIndex)));
                        xmlWriter.writeAttributeEscaped("islocal", Boolean.toString(link.isLocal()));
                        xmlWriter.writeText(link.isLocal() ? getSource().getBookmarks().get(target).toString() : link.getTarget());
                        xmlWriter.endElement();
                    }
                }
                xmlWriter.endElement();
            }
            xmlWriter.close();
            return Strings.toByteArray(out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public void writeDocument() throws IOException {
        // The id is taken before the blob so that writeDocumentDescriptor can reference it; the
        // payload is the id, a zero int, then the XML bytes.
        short documentId = getSource().nextId();
        TagBlockWriter tag = new TagBlockWriter(getSource());
        tag.beginTag();
        getTableData().writeShort(documentId);
        getTableData().writeInt(0);
        getTableData().writeBytes(buildDocumentXml());
        // DefineBinaryData tag
        tag.endTag(87);
        writeDocumentDescriptor(documentId);
    }
}
