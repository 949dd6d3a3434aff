package com.solteto.writer;

import java.io.IOException;

import app.chart.CharUtils;
import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.Strings;

class WordMlRunWriter {

    private static RegexPattern textPattern =
        new RegexPattern("",
                          0);

    private WordMlElementWriter xmlWriter;
    private int noteType = 0;

    private boolean boldRun;
    private boolean deletedRun;
    private boolean inInstrText;

    private WordmlWriter context;

    WordMlRunWriter(WordmlWriter context) {
        this.context = context;
        this.xmlWriter = (WordMlElementWriter) context.getWriter();
    }

    private void writeSymbol(char ch, int fontColor) {
        String color = null;
        if (ch == '\u000b' && fontColor != 0)
            color = ValueMaps.borderDisplayName(fontColor);

        if (ch == '\u000b' && fontColor == 0)
            xmlWriter.writeEmptyFlag("");
        else
            xmlWriter.writeElementIfAny("",
                    "w:type", ValueMaps.breakName(ch, false),
                    "w:clear", color);
    }

    private void writeTextRun(TextElement run) throws IOException {
        String s = run.getText();

        if (Strings.isNotEmpty(s) && s.charAt(0) != '\u0001') {
            boolean isPrivateUse = CharUtils.isPrivateUse(s.charAt(0));
            boolean isSymbol = run.getRunProps().hasProperty(230);
            if (isPrivateUse && isSymbol) {
                for (int i = 0; i < s.length(); ++i) {
                    writeRunProperties(run);
                    xmlWriter.writeElementIfAny("",
                        "w:font", run.getRunProps().getFontName(),
                        "w:char", Formats.formatIntFourDigits(s.charAt(i)));
                    finishRun();
                }
            } else {
                writeRunProperties(run);

                for (RegexMatch m : (Iterable<RegexMatch>) textPattern.findAll(s)) {
                    String token = m.getGroups().group(10).getText();
                    if (Strings.isNotEmpty(token)) {
                        writeInstrText(token);
                    } else if (Strings.isNotEmpty(m.getGroups().group(1).getText())) {
                        writeNoteRef();
                    } else if (Strings.isNotEmpty(m.getGroups().group(2).getText())) {
                        xmlWriter.writeEmptyFlag("w:separator");
                    } else if (Strings.isNotEmpty(m.getGroups().group(3).getText())) {
                        xmlWriter.writeEmptyFlag("w:continuationSeparator");
                    } else if (Strings.isNotEmpty(m.getGroups().group(4).getText())) {
                        xmlWriter.writeEmptyFlag("w:annotationRef");
                    } else if (Strings.isNotEmpty(m.getGroups().group(5).getText())) {
                        writeTab();
                    } else if (Strings.isNotEmpty(m.getGroups().group(6).getText())) {
                        xmlWriter.writeEmptyFlag("");
                    } else {
                        String symbolText = m.getGroups().group(7).getText();
                        if (Strings.isNotEmpty(symbolText)) {
                            writeSymbol(symbolText.charAt(0), run.getRunProps().getSize());
                        } else if (Strings.isNotEmpty(m.getGroups().group(9).getText())) {
                            if (!s.startsWith(SpecialChars.unitSeparator)) {
                                finishRun();
                                writeRunProperties(run);
                            }
                            xmlWriter.writeEmptyFlag("w:softHyphen");
                        } else if (Strings.isNotEmpty(m.getGroups().group(8).getText())) {
                            if (!s.startsWith(SpecialChars.recordSeparator)) {
                                finishRun();
                                writeRunProperties(run);
                            }
                            xmlWriter.writeEmptyFlag("w:noBreakHyphen");
                        }
                    }
                }
                finishRun();
            }
        }
    }

    private void writeInstrText(String value) {
        if (Strings.isNotEmpty(value)) {
            String tag;
            if (inInstrText) {
                if (deletedRun) {
                    tag = "w:delInstrText";
                } else {
                    tag = "w:instrText";
                }
            } else {
                if (deletedRun) {
                    tag = "w:delText";
                } else {
                    tag = xmlWriter.isNested() ? "" : "";
                }
            }
            xmlWriter.writeElement(tag, value);
        }
    }

    private void writeNoteRef() {
        String name = noteType == 0 ? "w:footnoteRef" : "w:endnoteRef";

        xmlWriter.writeEmptyFlag(name);
    }

    private void writeRunProperties(TextElement run) throws IOException {
        writeStyledRun(run.getRunProps(), run, false);
    }

    private void writeTab() {
        xmlWriter.writeEmptyFlag("w:tab");
    }

    void finishRun() {
        xmlWriter.closeElement(xmlWriter.isNested() ? "" : "");

        if (boldRun)
            boldRun = false;
        if (deletedRun)
            deletedRun = false;
    }

    void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    void writeField(TextNode node) throws IOException {
        writeTextRun((TextElement) node);
    }

    void writeHyperlinkRun(CharRun run) throws IOException {
        writeTextRun((TextElement) run);
    }

    void setInInstrText(boolean flag) {
        inInstrText = flag;
    }

    boolean writeStyledRun(TextStyle style, DocumentContext3 docContext,
                                  boolean writeHsty)
            throws IOException {
        boldRun = style.isBold() || style.isComplexBold();
        // Deleted and moved-from runs write their text as w:delText or w:delInstrText.
        deletedRun = style.isDeleted() || style.isMovedFrom();

        xmlWriter.beginElement(xmlWriter.isNested() ? "" : "");
        boolean result =
                RunPropertiesWriter.writeRunPropertiesIfAny(style, docContext,
                                                            writeHsty, context);

        return result;
    }

}
