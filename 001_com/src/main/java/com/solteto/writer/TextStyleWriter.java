/*
 * Turns a TextStyle's integer-keyed properties into the attributes of a style:text-properties
 * element, using the ids and strings that TextStyleReader stores. collectTextProperties resets the
 * shared state, translates each property into an attribute string and keeps a running count of
 * attributes that will carry output. If a revision was found, it repeats the pass over the
 * revision's properties. write emits the element only when that count is positive, and
 * hasTextProperties runs just the counting. writeTextProperties reads whatever the last collection
 * left in state, so it has to follow a collect call for the same style.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.Strings;
import app.chart.StringUtils;
import java.io.IOException;

// 写出字符格式属性 (style:text-properties)
class TextStyleWriter {
    /**
     * Supplies the document, the current output stream and the formatting report used during
     * collection.
     */
    private OdfWriterContext exporter;

    /**
     * Layout engine taken once at construction, used to resolve the font names under ids 230, 235
     * and 270.
     */
    private DocumentTheme fontFinder;

    /**
     * Replaced on every collectTextProperties call; carries the attribute strings and the count
     * from collecting to writing.
     */
    private TextStyleValues state;

    TextStyleWriter(OdfWriterContext exporter) {
        this.exporter = exporter;
        this.fontFinder = this.exporter.getDocument().getLayoutEngine();
    }

    /**
     * Substitutes 10pt for a missing size and counts it as one more attribute, because the
     * substitute will be written.
     */
    private String fontSizeOrDefault(String size) {
        if (Strings.isNotEmpty(size)) {
            return size;
        }
        this.state.count++;
        return "10pt";
    }

    void write(DocumentContext3 documentContext3, TextStyle textStyle) throws IOException {
        write(documentContext3, textStyle, false);
    }

    /**
     * Collection decides whether anything is written: with a count of zero, no element is started
     * at all.
     */
    void write(DocumentContext3 documentContext3, TextStyle styleSheet, boolean isDefault) throws IOException {
        collectTextProperties(documentContext3, styleSheet, isDefault);
        if (this.state.count > 0) {
            writeTextProperties(isDefault);
        }
    }

    /**
     * The style attribute is written even when it is 'none' or absent; type, width, mode and color
     * accompany only a real underline. The color is written as 'font-color' when it equals the
     * text color or is unset.
     */
    private void writeUnderline() {
        OdfContentWriter contentBuffer = this.exporter.getCurrentStream();
        contentBuffer.writeAttribute("style:text-underline-style", this.state.underlineStyle);
        if (isUnderlineNone()) {
            return;
        }

        contentBuffer.writeAttribute("style:text-underline-type", this.state.underlineType);
        contentBuffer.writeAttribute("style:text-underline-width", this.state.underlineWidth);
        contentBuffer.writeAttribute("style:text-underline-mode", this.state.underlineMode);
        contentBuffer.writeAttribute("style:text-underline-color", useFontColor() ? "font-color" : this.state.underlineColor);
    }

    /**
     * A true 1410 in the paragraph's properties turns hyphenation off and sets both minimum
     * character counts to 2. One increment is enough for the three values, because only count > 0
     * is tested.
     */
    private void applyHyphenationOverride(ContentBlock paragraph) {
        if (paragraph != null) {
            Object hyphenationOff = paragraph.getParagraphProperties().get(1410);
            if (hyphenationOff != null && ((Boolean) hyphenationOff).booleanValue()) {
                // 关闭自动断字，设置最小断字字符数
                this.state.hyphenate = "false";
                this.state.hyphenRemainCharCount = "2";
                this.state.hyphenPushCharCount = "2";
                this.state.count++;
            }
        }
    }

    /**
     * Applies only to placeholder shapes: missing western and asian sizes become 10pt, and the
     * complex size is then forced to the asian one, overwriting any size from id 350.
     */
    private void normalizeFontSizes(DocumentContext3 documentContext3) {
        if (OdfWriterContext.isPlaceholderShape(documentContext3, false)) {
            this.state.fontSize = fontSizeOrDefault(this.state.fontSize);
            this.state.fontSizeAsian = fontSizeOrDefault(this.state.fontSizeAsian);
            this.state.fontSizeComplex = this.state.fontSizeAsian;
        }
    }

    /**
     * Runs for runs, not paragraphs. When the enclosing cell's text direction has a known name, it
     * overwrites any angle set from id 780.
     */
    private void applyRotation(DocumentContext3 documentContext3, boolean isParagraph) {
        if (isParagraph) {
            return;
        }
        if (documentContext3 instanceof AbstractNode) {
            ContentBlock paragraph = (ContentBlock) Casts.tryCast(((AbstractNode) documentContext3).getParentNode(), ContentBlock.class);
            if (paragraph != null) {
                // 3050 is the text direction of the cell that holds the paragraph.
                Object rotation = (paragraph.isInTable() || paragraph.isInFrame()) && paragraph.getContainer() instanceof CellElement ? ((CellElement) paragraph.getContainer()).getProperties().get(3050) : null;
                if (rotation != null) {
                    this.state.rotationAngle = StyleMapping.rotationAngleName(((Integer) rotation).intValue());
                    if (this.state.rotationAngle != null) {
                        this.state.count++;
                    }
                }
            }
        }
    }

    /**
     * A code with no style name takes back the increment made in applyProperties and leaves the
     * other underline fields empty. Otherwise the width comes from the same code; 3 and 43 also
     * mark the type double, and 2 sets skip-white-space mode, the mode
     * TextStyleReader.setUnderline accepts for id 140.
     */
    private void applyUnderlineType(Object obj) {
        int intValue = ((Integer) obj).intValue();
        this.state.underlineStyle = StyleMapping.lineStyleName(intValue);
        if (this.state.underlineStyle == null) {
            this.state.count--;
            return;
        }

        this.state.underlineWidth = StyleMapping.borderWeightName(intValue);
        if (intValue == 3 || intValue == 43) {
            this.state.underlineType = "double";
        }

        if (intValue == 2) {
            this.state.underlineMode = "skip-white-space";
        }
    }

    /**
     * Used only as a flag passed to reportFormatting; it does not affect which attributes are
     * written.
     */
    private boolean isLayoutProperty(int id) {
        return id == 790 || id == 265 || id == 360 || id == 400 || id == 268 || id == 830 || id == 810 || id == 825 || id == 840 || id == 820 || id == 835 || id == 815 || id == 770 || id == 470 || id == 460 || id == 220 || id == 45 || id == 750 || id == 700 || id == 710 || id == 760 || id == 740 || id == 720 || id == 730 || id == 240 || id == 440 || id == 870 || id == 850 || id == 855 || id == 860 || id == 865 || id == 490 || id == 480 || id == 330 || id == 10 || id == 16 || id == 202 || id == 500 || id == 510 || id == 520 || id == 521 || id == 522 || id == 523 || id == 132 || id == 402;
    }

    /**
     * The revision pass reuses the same state, so revision values overwrite those from the base
     * set while the count keeps growing. A revision found inside the revision's own properties is
     * not followed again.
     */
    boolean collectTextProperties(DocumentContext3 documentContext3, AttributeSet2 attributeSet2, boolean isDefault) throws IOException {
        this.state = new TextStyleValues();
        applyProperties(documentContext3, attributeSet2, isDefault);
        if (this.state.revision != null) {
            applyProperties(documentContext3, this.state.revision.getRevisionProperties(), isDefault);
        }

        return this.state.count > 0;
    }

    /**
     * Each non-null value first adds one to count and is reported. The switch then takes the
     * increment back whenever the value yields no attribute, including unknown ids in the default
     * case.
     */
    private void applyProperties(DocumentContext3 documentContext3, AttributeSet2 attributeSet2, boolean isDefault) throws IOException {

        boolean isParagraph = documentContext3 instanceof ContentBlock;
        ContentBlock paragraph = isParagraph ? (ContentBlock) documentContext3 : null;
        // For placeholder shapes this is the document's character defaults without font and
        // language ids, merged with the given set; otherwise it is the given set itself.
        AttributeSet2 complexLanguagePropertyGroupSet = removeInheritedProperties(documentContext3, attributeSet2, isDefault);

        // An empty paragraph skips the property loop and the language codes, but the size,
        // rotation and hyphenation steps below still run.
        if (!isParagraph || !paragraph.isEmpty()) {

            for (int i = 0; i < complexLanguagePropertyGroupSet.size(); i++) {
                int id = complexLanguagePropertyGroupSet.keyAt(i);
                Object value = complexLanguagePropertyGroupSet.valueAt(i);
                if (value != null) {
                    this.state.count++;
                    this.exporter.reportFormatting(id, "run", isLayoutProperty(id), isWhitespaceId(id));
                    switch (id) {
                        case 20:
                            // A color that converts to an empty string is dropped by taking back
                            // its count. Ids 20 and 370 both fill background-color, so whichever
                            // comes later in the set wins.
                            this.state.backgroundColor = OdfValueConverter.colorToCss((ArgbColor) value, false);
                            if (Strings.isNotEmpty(this.state.backgroundColor)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 60:
                            // The western weight also sets the asian weight; the complex weight
                            // comes only from id 250.
                            this.state.fontWeightAsian = this.state.fontWeight = OdfValueConverter.selectByFlag((BoolExpr) value, documentContext3, id, "bold", "normal");
                            break;
                        case 70:
                            this.state.fontStyleAsian = this.state.fontStyle = OdfValueConverter.selectByFlag((BoolExpr) value, documentContext3, id, "italic", "normal");
                            break;
                        case 80:
                            // When the helper yields null, the style is set to 'none' instead of
                            // being left out.
                            this.state.lineThroughStyle = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "solid");
                            if (this.state.lineThroughStyle != null) {
                                break;
                            } else {
                                this.state.lineThroughStyle = "none";
                                break;
                            }
                        case 90:
                            this.state.textOutline = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "true");
                            break;
                        case 100:
                            this.state.textShadow = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "1pt 1pt");
                            break;
                        case 110:
                            this.state.fontVariant = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "small-caps");
                            break;
                        case 120:
                            this.state.textTransform = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "uppercase");
                            if (Strings.isNotEmpty(this.state.textTransform)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 130:
                            this.state.textDisplay = OdfValueConverter.selectByFlag((BoolExpr) value, documentContext3, id, "none", "true");
                            if (Strings.isNotEmpty(this.state.textDisplay)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 140:
                            applyUnderlineType(value);
                            break;
                        case 150:
                            this.state.letterSpacing = OdfValueConverter.formatTwips(value);
                            break;
                        case 160:
                            this.state.color = OdfValueConverter.toHexColor((ArgbColor) value);
                            if (Strings.isNotEmpty(this.state.color)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 170:
                            this.state.fontRelief = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "embossed");
                            break;
                        case 180:
                            this.state.fontRelief = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "engraved");
                            break;
                        case 190:
                            // Id 190 sets both western and asian sizes; id 350 sets only the
                            // complex size.
                            this.state.fontSizeAsian = this.state.fontSize = OdfValueConverter.formatHalfPoints(value);
                            break;
                        case 200:
                            // The text-position percentage is formatted against this set's own
                            // font size, read through a TextStyle cast.
                            this.state.textPosition = OdfValueConverter.formatScaleRatio(value, Integer.valueOf(((TextStyle) complexLanguagePropertyGroupSet).getFontSize()));
                            break;
                        case 210:
                            this.state.textPosition = StyleMapping.verticalAlignName(((Integer) value).intValue());
                            if (Strings.isNotEmpty(this.state.textPosition)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 230:
                            this.state.fontName = FontName.resolveName(value, this.fontFinder);
                            break;
                        case 235:
                            this.state.fontNameAsian = FontName.resolveName(value, this.fontFinder);
                            break;
                        case 250:
                            this.state.fontWeightComplex = OdfValueConverter.selectByFlag((BoolExpr) value, documentContext3, id, "bold", "normal");
                            break;
                        case 260:
                            this.state.fontStyleComplex = OdfValueConverter.selectByFlag((BoolExpr) value, documentContext3, id, "italic", "normal");
                            break;
                        case 270:
                            this.state.fontNameComplex = FontName.resolveName(value, this.fontFinder);
                            break;
                        case 290:
                            this.state.textScale = StringUtils.format("{0}%", new Object[]{(Integer) value});
                            break;
                        case 300:
                            this.state.lineThroughType = OdfValueConverter.getOptionalString((BoolExpr) value, documentContext3, id, "double");
                            // If id 80 has not already set a line-through style, the style is set
                            // to 'none' alongside the type.
                            if (this.state.lineThroughStyle != null) {
                                break;
                            } else {
                                this.state.lineThroughStyle = "none";
                                break;
                            }
                        case 310:
                            // Any nonzero value means blinking; TextStyleReader stores 2.
                            if (((Integer) value).intValue() == 0) {
                                this.state.count--;
                                break;
                            } else {
                                this.state.textBlinking = "true";
                                break;
                            }
                        case 340:
                            this.state.complexLanguagePair = StyleMapping.languageName(((Integer) value).intValue());
                            // A complex language whose name is empty or 'none' is dropped; ids 380
                            // and 390 follow the same rule.
                            if (Strings.isNotEmpty(this.state.complexLanguagePair) && !"none".equals(this.state.complexLanguagePair)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 350:
                            this.state.fontSizeComplex = OdfValueConverter.formatHalfPoints(value);
                            break;
                        case 370:
                            this.state.backgroundColor = OdfValueConverter.fillToCss((Style) value);
                            if (Strings.isNotEmpty(this.state.backgroundColor)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 380:
                            this.state.languagePair = StyleMapping.languageName(((Integer) value).intValue());
                            if (Strings.isNotEmpty(this.state.languagePair) && !"none".equals(this.state.languagePair)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 390:
                            this.state.asianLanguagePair = StyleMapping.languageName(((Integer) value).intValue());
                            if (Strings.isNotEmpty(this.state.asianLanguagePair) && !"none".equals(this.state.asianLanguagePair)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        case 450:
                            this.state.underlineColor = OdfValueConverter.colorToCss((ArgbColor) value, false);
                            if (Strings.isNotEmpty(this.state.underlineColor)) {
                                break;
                            } else {
                                this.state.count--;
                                break;
                            }
                        // Reverses readLineHeight and readRotation: a hidden holder writes
                        // rotation scale 'line-height', and a locked one writes angle 90.
                        case 780:
                            ViewSettings viewSettings = (ViewSettings) value;
                            if (viewSettings.isHidden()) {
                                this.state.rotationScale = "line-height";
                            }
                            if (viewSettings.isLocked()) {
                                this.state.rotationAngle = "90";
                                break;
                            } else {
                                break;
                            }
                        case 10010:
                            // Kept so that collectTextProperties can run a second pass over the
                            // revision's properties.
                            this.state.revision = (Revision) value;
                            break;
                        default:
                            this.state.count--;
                            break;
                    }
                }
            }
            // Language pairs are split only after every id has been seen, since the three language
            // ids may arrive in any order.
            computeLanguageCodes();
        }
        normalizeFontSizes(documentContext3);
        applyRotation(documentContext3, isParagraph);
        applyHyphenationOverride(paragraph);

        // An underline color without an underline is never written, because writeUnderline stops
        // after the style, so its count is taken back.
        if (("none".equals(this.state.underlineStyle) || this.state.underlineStyle == null) && Strings.isNotEmpty(this.state.underlineColor)) {
            this.state.count--;
        }

        // Default styles always add use-window-font-color, which also guarantees a positive count.
        if (isDefault) {
            this.state.useWindowFontColor = "true";
            this.state.count++;
        }
    }


    /**
     * For a default style, fo:hyphenate comes only from the document's autoHyphenation and is
     * written only when that is on. Other styles write the value that only
     * applyHyphenationOverride assigns here.
     */
    private void writeHyphenation(boolean isDefault) {
        OdfContentWriter contentBuffer = this.exporter.getCurrentStream();
        if (isDefault) {
            if (this.exporter.getDocument().getDocumentSettings().autoHyphenation) {
                contentBuffer.writeAttribute("fo:hyphenate", "true");
                return;
            }

            return;
        }

        contentBuffer.writeAttribute("fo:hyphenate", this.state.hyphenate);
    }

    /**
     * True when the underline color matches the text color or was never set, so the underline can
     * simply follow the font color.
     */
    private boolean useFontColor() {
        return StringUtils.equal(this.state.color, this.state.underlineColor) || this.state.underlineColor == null;
    }

    /**
     * Ids 40 and 30, passed to reportFormatting as a flag only.
     */
    private boolean isWhitespaceId(int id) {
        return id == 40 || id == 30;
    }

    /**
     * Used only for placeholder shapes, where the document defaults serve as the base and the
     * given properties are laid over them.
     */
    private AttributeSet2 removeInheritedProperties(DocumentContext3 documentContext3, AttributeSet2 attributeSet2, boolean isDefault) throws IOException {
        if (!OdfWriterContext.isPlaceholderShape(documentContext3, isDefault)) {
            return attributeSet2;
        }
        // 默认样式的属性中去掉字体与语言相关项
        AttributeSet2 defaults = this.exporter.getDocument().getSections().getCharacterDefaults();
        // Walking from the end keeps removeAt from shifting entries that have not been checked
        // yet.
        for (int i = defaults.size() - 1; i >= 0; i--) {
            if (isFontId(defaults.keyAt(i))) {
                defaults.removeAt(i);
            }
        }

        // The given properties are copied into the trimmed defaults, and that combined set is what
        // applyProperties iterates.
        attributeSet2.copyTo(defaults);
        return defaults;
    }

    private boolean isUnderlineNone() {
        return "none".equals(this.state.underlineStyle) || this.state.underlineStyle == null;
    }

    /**
     * 230, 235 and 270 are the font names handled in applyProperties; 380, 390 and 340 are the
     * three language ids.
     */
    private static boolean isFontId(int id) {
        return id == 230 || id == 235 || id == 240 || id == 270 || id == 380 || id == 390 || id == 340;
    }

    /**
     * Each stored pair is split into its first and second part for the language and country
     * attributes, reversing the join that TextStyleReader.setPairedValue makes.
     */
    private void computeLanguageCodes() {
        this.state.language = StyleMapping.firstPart(this.state.languagePair);
        this.state.country = StyleMapping.secondPart(this.state.languagePair);
        this.state.languageAsian = StyleMapping.firstPart(this.state.asianLanguagePair);
        this.state.countryAsian = StyleMapping.secondPart(this.state.asianLanguagePair);
        this.state.languageComplex = StyleMapping.firstPart(this.state.complexLanguagePair);
        this.state.countryComplex = StyleMapping.secondPart(this.state.complexLanguagePair);
    }

    /**
     * Writes the state fields in a fixed order; underline and hyphenation go through helpers
     * because their output depends on other fields.
     */
    void writeTextProperties(boolean isDefault) {
        OdfContentWriter contentBuffer = this.exporter.getCurrentStream();
        contentBuffer.startElement("style:text-properties");
        contentBuffer.writeAttribute("fo:letter-spacing", this.state.letterSpacing);
        contentBuffer.writeAttribute("style:text-scale", this.state.textScale);
        contentBuffer.writeAttribute("style:text-blinking", this.state.textBlinking);
        contentBuffer.writeAttribute("text:display", this.state.textDisplay);
        contentBuffer.writeAttribute("fo:text-shadow", this.state.textShadow);
        contentBuffer.writeAttribute("style:font-relief", this.state.fontRelief);
        contentBuffer.writeAttribute("style:text-outline", this.state.textOutline);
        contentBuffer.writeAttribute("style:use-window-font-color", this.state.useWindowFontColor);
        contentBuffer.writeAttribute("fo:background-color", this.state.backgroundColor);
        contentBuffer.writeAttribute("style:text-position", this.state.textPosition);
        contentBuffer.writeAttribute("style:text-line-through-type", this.state.lineThroughType);
        contentBuffer.writeAttribute("style:text-line-through-style", this.state.lineThroughStyle);
        contentBuffer.writeAttribute("fo:text-transform", this.state.textTransform);
        contentBuffer.writeAttribute("fo:font-variant", this.state.fontVariant);
        contentBuffer.writeAttribute("fo:font-style", this.state.fontStyle);
        contentBuffer.writeAttribute("style:font-style-asian", this.state.fontStyleAsian);
        contentBuffer.writeAttribute("style:font-style-complex", this.state.fontStyleComplex);
        contentBuffer.writeAttribute("fo:color", this.state.color);
        contentBuffer.writeAttribute("style:font-name", this.state.fontName);
        contentBuffer.writeAttribute("fo:font-size", this.state.fontSize);
        contentBuffer.writeAttribute("style:font-name-asian", this.state.fontNameAsian);
        contentBuffer.writeAttribute("style:font-size-asian", this.state.fontSizeAsian);
        contentBuffer.writeAttribute("style:font-name-complex", this.state.fontNameComplex);
        contentBuffer.writeAttribute("style:font-size-complex", this.state.fontSizeComplex);
        contentBuffer.writeAttribute("fo:language", this.state.language);
        contentBuffer.writeAttribute("fo:language-asian", this.state.languageAsian);
        contentBuffer.writeAttribute("fo:language-complex", this.state.languageComplex);
        contentBuffer.writeAttribute("fo:country", this.state.country);
        contentBuffer.writeAttribute("fo:country-asian", this.state.countryAsian);
        contentBuffer.writeAttribute("fo:country-complex", this.state.countryComplex);
        contentBuffer.writeAttribute("fo:font-weight", this.state.fontWeight);
        contentBuffer.writeAttribute("style:font-weight-asian", this.state.fontWeightAsian);
        contentBuffer.writeAttribute("style:font-weight-complex", this.state.fontWeightComplex);
        contentBuffer.writeAttribute("style:text-rotation-angle", this.state.rotationAngle);
        contentBuffer.writeAttribute("style:text-rotation-scale", this.state.rotationScale);
        writeUnderline();
        writeHyphenation(isDefault);
        contentBuffer.writeAttribute("fo:hyphenation-remain-char-count", this.state.hyphenRemainCharCount);
        contentBuffer.writeAttribute("fo:hyphenation-push-char-count", this.state.hyphenPushCharCount);
        contentBuffer.closeElement("style:text-properties");
    }

    /**
     * Counts without writing, but leaves state filled, so a writeTextProperties call right after
     * it would write this style.
     */
    boolean hasTextProperties(DocumentContext3 documentContext3, TextStyle textStyle) throws IOException {
        return collectTextProperties(documentContext3, textStyle, false);
    }
}
