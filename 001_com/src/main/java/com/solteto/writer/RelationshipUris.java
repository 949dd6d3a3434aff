/*
 * Maps relationship-kind slots to relationship type URIs in two conventions, strict and
 * transitional. Two static tables of 49 entries share one slot numbering and are filled once, when
 * the class loads. An instance remembers which table to use, and each getter returns the URI at a
 * fixed slot of that table. DocxPackageLoader builds an instance from the conformance flag and
 * rebuilds it when the flag changes, so the same getter can return different strings.
 */
package com.solteto.writer;

class RelationshipUris {
    /**
     * Slot 11 is never set in this table, so lookupUri(11, true) returns null.
     */
    private static String[] strictUris = new String[49];
    /**
     * Every slot from 0 to 48 is set, so this table holds no nulls.
     */
    private static String[] transitionalUris = new String[49];

    /**
     * Fixed at construction, so a change of conformance needs a new instance.
     */
    private boolean strict;

    static {
        initStrictUris();
        initTransitionalUris();
    }

    RelationshipUris(boolean strict) {
        this.strict = strict;
    }

    /**
     * Slots 1, 4, 34, 35, 37, 39, 40, 41 and 47 hold the same strings as the transitional table,
     * so lookups for those kinds return the same answer in both modes.
     */
    private static void initStrictUris() {
        strictUris[0] = "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
        strictUris[1] = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
        strictUris[2] = "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
        strictUris[3] = "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
        strictUris[4] = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
        strictUris[5] = "http://purl.oclc.org/ooxml/officeDocument/relationships/fontTable";
        strictUris[6] = "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
        strictUris[7] = "http://purl.oclc.org/ooxml/officeDocument/relationships/numbering";
        strictUris[8] = "http://purl.oclc.org/ooxml/officeDocument/relationships/settings";
        strictUris[9] = "http://purl.oclc.org/ooxml/officeDocument/relationships/webSettings";
        strictUris[10] = "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
        strictUris[12] = "http://purl.oclc.org/ooxml/officeDocument/relationships/header";
        strictUris[13] = "http://purl.oclc.org/ooxml/officeDocument/relationships/footer";
        strictUris[14] = "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
        strictUris[15] = "http://purl.oclc.org/ooxml/officeDocument/relationships/footnotes";
        strictUris[16] = "http://purl.oclc.org/ooxml/officeDocument/relationships/endnotes";
        strictUris[17] = "http://purl.oclc.org/ooxml/officeDocument/relationships/glossaryDocument";
        strictUris[18] = "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
        strictUris[19] = "http://purl.oclc.org/ooxml/officeDocument/relationships/aFChunk";
        strictUris[20] = "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
        strictUris[21] = "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors";
        strictUris[22] = "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData";
        strictUris[23] = "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout";
        strictUris[24] = "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle";
        strictUris[25] = "http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
        strictUris[26] = "http://purl.oclc.org/ooxml/officeDocument/relationships/subDocument";
        strictUris[27] = "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
        strictUris[28] = "http://purl.oclc.org/ooxml/officeDocument/relationships/video";
        strictUris[29] = "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
        strictUris[30] = "http://purl.oclc.org/ooxml/officeDocument/relationships/control";
        strictUris[31] = "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
        strictUris[32] = "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
        strictUris[33] = "http://purl.oclc.org/ooxml/officeDocument/relationships/attachedTemplate";
        strictUris[34] = "http://schemas.microsoft.com/office/2006/relationships/vbaProject";
        strictUris[35] = "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
        strictUris[36] = "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
        strictUris[37] = "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
        strictUris[38] = "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
        strictUris[39] = "http://schemas.microsoft.com/office/2006/relationships/wordVbaData";
        strictUris[40] = "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature";
        strictUris[41] = "http://schemas.microsoft.com/office/2006/relationships/attachedToolbars";
        strictUris[42] = "http://purl.oclc.org/ooxml/officeDocument/relationships/mailMergeSource";
        strictUris[43] = "http://purl.oclc.org/ooxml/officeDocument/relationships/mailMergeHeaderSource";
        strictUris[44] = "http://purl.oclc.org/ooxml/officeDocument/relationships/recipientData";
        strictUris[45] = "http://purl.oclc.org/ooxml/officeDocument/relationships/font";
        strictUris[46] = "http://purl.oclc.org/ooxml/officeDocument/relationships/frame";
        strictUris[47] = "http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary";
        strictUris[48] = "http://purl.oclc.org/ooxml/officeDocument/relationships/transform";
    }

    /**
     * Slot 11 holds themeOverride, which has no entry in the strict table.
     */
    private static void initTransitionalUris() {
        transitionalUris[0] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
        transitionalUris[1] = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
        transitionalUris[2] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
        transitionalUris[3] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
        transitionalUris[4] = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
        transitionalUris[5] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";
        transitionalUris[6] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
        transitionalUris[7] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";
        transitionalUris[8] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";
        transitionalUris[9] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings";
        transitionalUris[10] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
        transitionalUris[11] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
        transitionalUris[12] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header";
        transitionalUris[13] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer";
        transitionalUris[14] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
        transitionalUris[15] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
        transitionalUris[16] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
        transitionalUris[17] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/glossaryDocument";
        transitionalUris[18] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
        transitionalUris[19] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/aFChunk";
        transitionalUris[20] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
        transitionalUris[21] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors";
        transitionalUris[22] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
        transitionalUris[23] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout";
        transitionalUris[24] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle";
        transitionalUris[25] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/printerSettings";
        transitionalUris[26] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/subDocument";
        transitionalUris[27] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
        transitionalUris[28] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/video";
        transitionalUris[29] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
        transitionalUris[30] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/control";
        transitionalUris[31] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
        transitionalUris[32] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
        transitionalUris[33] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/attachedTemplate";
        transitionalUris[34] = "http://schemas.microsoft.com/office/2006/relationships/vbaProject";
        transitionalUris[35] = "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
        transitionalUris[36] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
        transitionalUris[37] = "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
        transitionalUris[38] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
        transitionalUris[39] = "http://schemas.microsoft.com/office/2006/relationships/wordVbaData";
        transitionalUris[40] = "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature";
        transitionalUris[41] = "http://schemas.microsoft.com/office/2006/relationships/attachedToolbars";
        transitionalUris[42] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeSource";
        transitionalUris[43] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeHeaderSource";
        transitionalUris[44] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/recipientData";
        transitionalUris[45] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
        transitionalUris[46] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/frame";
        transitionalUris[47] = "http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary";
        transitionalUris[48] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/transform";
    }

    /**
     * Resolves a slot against the table chosen by this instance's strict flag.
     */
    private String uriFor(int index) {
        return lookupUri(index, strict);
    }

    /**
     * Static, so callers can choose the table without an instance. An index outside 0 to 48 throws
     * ArrayIndexOutOfBoundsException.
     */
    static String lookupUri(int index, boolean useStrict) {
        return (useStrict ? strictUris : transitionalUris)[index];
    }

    /**
     * The strict and transitional strings differ here, so matching a package relationship needs an
     * instance in the right mode.
     */
    String getPackage() {
        return uriFor(31);
    }

    /**
     * The result depends on the strict flag.
     */
    String getHyperlink() {
        return uriFor(32);
    }

    /**
     * The result depends on the strict flag.
     */
    String getAttachedTemplate() {
        return uriFor(33);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getVbaProject() {
        return uriFor(34);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getKeyMapCustomizations() {
        return uriFor(35);
    }

    /**
     * The result depends on the strict flag.
     */
    String getChartUserShapes() {
        return uriFor(36);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getDiagramDrawing() {
        return uriFor(37);
    }

    /**
     * The result depends on the strict flag.
     */
    String getCustomXmlProps() {
        return uriFor(38);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getWordVbaData() {
        return uriFor(39);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getVbaProjectSignature() {
        return uriFor(40);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getAttachedToolbars() {
        return uriFor(41);
    }

    /**
     * The result depends on the strict flag.
     */
    String getMailMergeSource() {
        return uriFor(42);
    }

    /**
     * The result depends on the strict flag.
     */
    String getMailMergeHeaderSource() {
        return uriFor(43);
    }

    /**
     * The result depends on the strict flag.
     */
    String getRecipientData() {
        return uriFor(44);
    }

    /**
     * The result depends on the strict flag.
     */
    String getFont() {
        return uriFor(45);
    }

    /**
     * The result depends on the strict flag.
     */
    String getFrame() {
        return uriFor(46);
    }

    /**
     * Both tables hold the same string, so the strict flag has no effect.
     */
    String getActiveXControlBinary() {
        return uriFor(47);
    }

    /**
     * The result depends on the strict flag.
     */
    String getTransform() {
        return uriFor(48);
    }

    /**
     * DocxPackageLoader checks the transitional form of this URI first and switches to the strict
     * form when the package lacks that relationship.
     */
    String getOfficeDocument() {
        return uriFor(0);
    }

    /**
     * Both tables hold the same string, so core properties resolve the same way in either mode.
     */
    String getCoreProperties() {
        return uriFor(1);
    }

    /**
     * The strict form ends in extendedProperties and the transitional form in extended-properties,
     * so the two never match each other.
     */
    String getExtendedProperties() {
        return uriFor(2);
    }

    /**
     * The same spelling split applies here, customProperties versus custom-properties.
     */
    String getCustomProperties() {
        return uriFor(3);
    }

    /**
     * The result depends on the strict flag. Slot 4, the thumbnail kind, is reachable only through
     * lookupUri.
     */
    String getFontTable() {
        return uriFor(5);
    }

    /**
     * The result depends on the strict flag.
     */
    String getStyles() {
        return uriFor(6);
    }

    /**
     * The result depends on the strict flag.
     */
    String getNumbering() {
        return uriFor(7);
    }

    /**
     * The result depends on the strict flag.
     */
    String getSettings() {
        return uriFor(8);
    }

    /**
     * The result depends on the strict flag.
     */
    String getWebSettings() {
        return uriFor(9);
    }

    /**
     * The result depends on the strict flag. Slot 11 is skipped by the getters and is reachable
     * only through lookupUri.
     */
    String getTheme() {
        return uriFor(10);
    }

    /**
     * The result depends on the strict flag.
     */
    String getHeader() {
        return uriFor(12);
    }

    /**
     * The result depends on the strict flag.
     */
    String getFooter() {
        return uriFor(13);
    }

    /**
     * The result depends on the strict flag.
     */
    String getComments() {
        return uriFor(14);
    }

    /**
     * The result depends on the strict flag.
     */
    String getFootnotes() {
        return uriFor(15);
    }

    /**
     * The result depends on the strict flag.
     */
    String getEndnotes() {
        return uriFor(16);
    }

    /**
     * The result depends on the strict flag.
     */
    String getGlossaryDocument() {
        return uriFor(17);
    }

    /**
     * The result depends on the strict flag. Slot 19 is reachable only through lookupUri.
     */
    String getCustomXml() {
        return uriFor(18);
    }

    /**
     * The result depends on the strict flag.
     */
    String getChart() {
        return uriFor(20);
    }

    /**
     * The result depends on the strict flag.
     */
    String getDiagramColors() {
        return uriFor(21);
    }

    /**
     * The result depends on the strict flag.
     */
    String getDiagramData() {
        return uriFor(22);
    }

    /**
     * The result depends on the strict flag.
     */
    String getDiagramLayout() {
        return uriFor(23);
    }

    /**
     * The result depends on the strict flag. Slot 25 is reachable only through lookupUri.
     */
    String getDiagramQuickStyle() {
        return uriFor(24);
    }

    /**
     * The result depends on the strict flag.
     */
    String getSubDocument() {
        return uriFor(26);
    }

    /**
     * The result depends on the strict flag.
     */
    String getImage() {
        return uriFor(27);
    }

    /**
     * The result depends on the strict flag. Slot 28 is reachable only through lookupUri.
     */
    String getOleObject() {
        return uriFor(29);
    }

    /**
     * The result depends on the strict flag.
     */
    String getControl() {
        return uriFor(30);
    }
}
