package com.solteto.writer;

import java.io.IOException;

import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;

class DocxRunWriter {
    private static RegexPattern tokenPattern = new RegexPattern("", 0);
    private int noteKind = 0;
    private AbstractDocxExporter context;

    DocxRunWriter(AbstractDocxExporter context) {
        this.context = context;
    }

    private void writeFootnoteRef() {
        String elementName = this.noteKind == 0 ? "w:footnoteRef" : "w:endnoteRef";
        this.context.currentWriter().writeEmptyFlag(elementName);
    }

    private void writeSymbol(char symbolType, int symbolCode) {
        String clearValue = null;
        if (symbolType == '\u000b' && symbolCode != 0) {
            clearValue = ValueMaps.borderDisplayName(symbolCode);
        }

        if (symbolType == '\u000b' && symbolCode == 0) {
            this.context.currentWriter().writeEmptyFlag("");
        } else {
            this.context.currentWriter().writeElementIfAny("", new Object[]{"w:type", ValueMaps.breakName(symbolType, true), "w:clear", clearValue});
        }

    }

    private void writeInstrText(String text, boolean isTable) {
        DocumentStyleWriter xml = this.context.currentWriter();
        String tagName;
        if (this.context.isInField()) {
            tagName = isTable ? "w:delInstrText" : "w:instrText";
        } else if (isTable && !xml.isNested()) {
            tagName = "w:delText";
        } else if (xml.isNested()) {
            tagName = "";
        } else {
            tagName = "";
        }

        xml.startElement(tagName);
        if (text.charAt(0) == ' ' || text.charAt(text.length() - 1) == ' ') {
            xml.writeOptionalString("xml:space", "preserve");
        }

        xml.writeText(text);
        xml.endElement();
    }

    private void writeTab() {
        this.context.currentWriter().writeEmptyFlag("w:tab");
    }

    private void writeRunHeader(TextElement run) throws IOException {
        this.writeRunProperties(run.getRunProps(), run, true);
    }

    void setNoteKind(int type) {
        this.noteKind = type;
    }

    void writeRunFlags(TextStyle flags) {
        DocumentStyleWriter xml = this.context.currentWriter();
        xml.endElement();
        if (flags.isDeleted()) {
            xml.writeBody();
        }

        if (flags.isInserted()) {
            xml.writeBody();
        }

        if (flags.isMovedFrom()) {
            xml.writeBody();
        }

        if (flags.isMovedTo()) {
            xml.writeBody();
        }

    }

    void writeRunProperties(TextStyle style, DocumentContext3 parent, boolean writeAttributes) throws IOException {
        DocumentStyleWriter xml = this.context.currentWriter();

        if (style.isInserted()) {
            xml.writeItem(style.getInsertRevision(), this.context.nextId());
        }

        if (style.isDeleted()) {
            xml.writeItem(style.getDeleteRevision(), this.context.nextId());
        }

        if (style.isMovedFrom()) {
            xml.writeItem(style.getMoveFromRevision(), this.context.nextId());
        }

        if (style.isMovedTo()) {
            xml.writeItem(style.getMoveToRevision(), this.context.nextId());
        }

        xml.startElement(xml.isNested() ? "" : "");
        if (writeAttributes) {
            xml.writeOptionalString("", ValueConverter.formatIntegerObject(style.getProperty(30)));
            if (style.hasProperty(40)) {
                String rsidR = ValueConverter.formatIntegerObject(style.getProperty(40));
                if (!StringUtils.equal(rsidR, xml.getTitleValue())) {
                    xml.writeOptionalString("w:rsidR", rsidR);
                }
            }
        }

        RunPropertiesWriter.writeRunPropertiesIfAny(style, parent, false, this.context);
    }

    void writeRun(TextElement run) throws IOException {
        String text = run.getText();
        if (Strings.isNotEmpty(text) && text.charAt(0) != '\u0001') {
            if (TextNode.isWordText(text) && run.getRunProps().hasFlag(240)) {
                for (int i = 0; i < text.length(); ++i) {
                    this.writeRunHeader(run);
                    this.context.currentWriter().writeElementIfAny(
                            "",
                            new Object[]{
                                    "w:font",
                                    run.getRunProps().getHighAnsiFont().resolve(this.context.getDocument().getLayoutEngine()),
                                    "w:char",
                                    Formats.formatIntFourDigits(text.charAt(i))
                            }
                    );
                    this.writeRunFlags(run.getRunProps());
                }
            } else {
                this.writeRunHeader(run);

                for (RegexMatch match : (Iterable<RegexMatch>) tokenPattern.findAll(text)) {
                    String group;
                    if (Strings.isNotEmpty((group = match.getGroups().group(10).getText()))) {
                        this.writeInstrText(group, run.isInTable());
                    } else if (Strings.isNotEmpty(match.getGroups().group(1).getText())) {
                        this.writeFootnoteRef();
                    } else if (Strings.isNotEmpty(match.getGroups().group(2).getText())) {
                        this.context.currentWriter().writeEmptyFlag("w:separator");
                    } else if (Strings.isNotEmpty(match.getGroups().group(3).getText())) {
                        this.context.currentWriter().writeEmptyFlag("w:continuationSeparator");
                    } else if (Strings.isNotEmpty(match.getGroups().group(4).getText())) {
                        this.context.currentWriter().writeEmptyFlag("w:annotationRef");
                    } else if (Strings.isNotEmpty(match.getGroups().group(5).getText())) {
                        this.writeTab();
                    } else if (Strings.isNotEmpty(match.getGroups().group(6).getText())) {
                        this.context.currentWriter().writeEmptyFlag("");
                    } else if (Strings.isNotEmpty((group = match.getGroups().group(7).getText()))) {
                        this.writeSymbol(group.charAt(0), run.getRunProps().getSize());
                    } else if (Strings.isNotEmpty(match.getGroups().group(9).getText())) {
                        if (!text.startsWith(SpecialChars.unitSeparator)) {
                            this.writeRunFlags(run.getRunProps());
                            this.writeRunHeader(run);
                        }

                        this.context.currentWriter().writeEmptyFlag("w:softHyphen");
                    } else if (Strings.isNotEmpty(match.getGroups().group(8).getText())) {
                        if (!text.startsWith(SpecialChars.recordSeparator)) {
                            this.writeRunFlags(run.getRunProps());
                            this.writeRunHeader(run);
                        }

                        this.context.currentWriter().writeEmptyFlag("w:noBreakHyphen");
                    }
                }

                this.writeRunFlags(run.getRunProps());
            }
        }
    }
}
