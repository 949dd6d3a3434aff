/*
 * Holds a package part, a base name and a save context, and writes XML-style elements into the
 * part's content stream through the inherited ElementWriter. Static helpers build part paths such
 * as "OEBPS/{name}.html", ".ncx" and ".opf", and optionally drop the folder for the html and ncx
 * forms. Subclasses use writeElement and writeMeta for small elements and getLanguage for a
 * language tag. The language tag is taken from the first section style of the presentation.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.Utf8Buffer;
import java.io.IOException;

abstract class EpubDocumentBase extends ElementWriter {

    private PackagePart source;
    private String baseName;
    private SaveContext context;

    /**
     * One static instance, built with false, is passed to every instance's super constructor.
     */
    private static TextEncoding FALSE_FLAG = new Utf8Buffer(false);

    protected EpubDocumentBase(PackagePart source, String baseName, SaveContext context)
            throws IOException {
        // The pretty flag comes from context.pageInfo cast to SaveOptions2, so a pageInfo of
        // another type throws ClassCastException here.
        super(source.getContent(), FALSE_FLAG, ((SaveOptions2) context.pageInfo).isPretty(), true);
        this.source = source;
        this.baseName = baseName;
        this.context = context;
    }

    protected EpubDocumentBase(String id, String baseName, SaveContext context)
            throws IOException {
        // Creates a fresh PackagePart from the id before delegating.
        this(new PackagePart(id), baseName, context);
    }

    static String htmlFileName(String name, boolean rootDir) {
        // For example, "ch1" gives "ch1.html" with rootDir true and "OEBPS/ch1.html" with it
        // false.
        return StringUtils.format(rootDir ? "{0}.html" : "OEBPS/{0}.html", new Object[]{name});
    }

    static String ncxFileName(String name, boolean rootDir) {
        return StringUtils.format(rootDir ? "{0}.ncx" : "OEBPS/{0}.ncx", new Object[]{name});
    }

    protected static String isSafeName(String name) {
        // Returns the name unchanged when Strings.isNotEmpty accepts it, otherwise "Untitled".
        return Strings.isNotEmpty(name) ? name : "Untitled";
    }

    static String isValidName(String name) {
        // Unlike the html and ncx helpers, this path has no root-folder option and always sits
        // under OEBPS.
        return StringUtils.format("OEBPS/{0}.opf", new Object[]{name});
    }

    protected void writeElement(String id, String labal, String idref, String value) {
        // Writes nothing at all when the value is empty, so no start tag is left open; the element
        // carries one attribute named labal with the value idref.
        if (Strings.isNotEmpty(value)) {
            startElement(id);
            writeAnyAttr(labal, idref);
            writeText(value);
            endElement();
        }
    }
    
    protected void writeMeta(String name, String value) {
        // Always writes the element, even when value is empty.
        startElement("meta");
        writeAnyAttr("name", name);
        writeAnyAttr("content", value);
        endElement();
    }
    
    /** Return the language code for the document */
    protected String getLanguage() throws IOException {
        // Falls back to "en-US" when there is no style at index 0, when the id is 0x0400, or when
        // StyleMapping has no name for the id.
        String language = "en-US";
        DocumentStyle section = context.context.getSections().getStyleAt(0);
        if (section != null) {
            int langID = section.getListFormat().getLanguageId();
            if (langID != 0x0400) {
                String check = StyleMapping.languageName(langID);
                if (Strings.isNotEmpty(check)) { 
                    // Underscores become hyphens, so "fr_FR" is returned as "fr-FR".
                    language = check.replace('_', '-');
                }
            }
        }
        return language;
    }

    PackagePart getSource() { return source; }

    String getBaseName() { return baseName; }

    SaveOptions2 getDocument() { return (SaveOptions2) context.pageInfo; }

    Document2 getPresentation() { return context.context; }

    /**
     * The opf path is derived from baseName, for example "book" gives "OEBPS/book.opf".
     */
    String getOpfFileName() { return isValidName(baseName); }
}
