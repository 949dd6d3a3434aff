/*
 * Parses the attributes of one style:text-properties element from the reader's XML cursor into a
 * new TextStyle keyed by integer property ids, the same ids TextStyleWriter reads back. Each
 * attribute goes first to readCharacterProperty, which handles font names, sizes, weights, styles
 * and relief. Names in the ignored list are reported as unsupported, and the rest are dispatched
 * by their position in KNOWN_PROPERTIES. Language, country and underline parts arrive as separate
 * attributes, so they are buffered in locals and combined only after the loop. Rotation and
 * line-height flags share one lazily created ViewSettings, which takes the reader's current
 * nesting level and advances it.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.Strings;
import app.chart.StringUtils;
import java.io.IOException;

class TextStyleReader {
    /**
     * Attributes are applied in cursor order, so a later attribute of the same kind overwrites an
     * earlier one in textStyle or in the locals. Font-size is fetched by name before iterating, so
     * the base size for text-position percentages is known wherever font-size appears among the
     * attributes.
     */
    static TextStyle readTextProperties(OdtDocumentReader reader, PageSettings settings) throws IOException{
        // 获取属性读取器
        AttributeCursor attributes = reader.getXmlReader();
        TextStyle textStyle = new TextStyle();
        // 设置默认字体大小为10pt
        String defaultFontSize = "10pt";
        // 从属性中获取字体大小
        String fontSizeAttr = attributes.getAttribute("font-size", defaultFontSize);
        // 处理百分比和缺失值
        int baseFontSize = OdfValueConverter.toRoundedUnits(fontSizeAttr.endsWith("%") ? defaultFontSize : fontSizeAttr);

        // Language and country halves wait until the loop ends because setPairedValue needs both
        // to build one id; an empty string means the attribute did not appear.
        String localeLang = "";
        String localeCountry = "";
        String asianLang = "";
        String asianCountry = "";
        String complexLang = "";
        String complexCountry = "";
        // Underline parts are buffered because setUnderline decides from their combination whether
        // id 140 is stored at all.
        String underlineTypeStr = "";
        String underlineModeStr = "";
        String underlineStyleStr = "";
        String underlineWidthStr = "";
        // Created on first need by readLineHeight or readRotation and then shared, so both flags
        // land on the one object stored under id 780.
        ViewSettings viewSettings = null;

        attributes.hasNext();
        while (attributes.advance()) {
            String value = attributes.getAttributeValue();
            // A false return means the name is not one of the font-related indices 26 to 38.
            if (!readCharacterProperty(reader, settings, textStyle, value)) {
                // With the character property already ruled out, ignored names take the else
                // branch and are reported; other names are dispatched by their index, and an index
                // with no case leaves the style unchanged.
                if (!isIgnoredProperty(attributes.getLocalName()) && !readCharacterProperty(reader, settings, textStyle, value)) {
                    switch (KNOWN_PROPERTIES.indexOf(attributes.getLocalName())) {
                        case 0:
                            readHyphenate(reader.getDocument().getDocumentSettings(), settings, value);
                            break;
                        case 1:
                            readTextTransform(reader, value, textStyle);
                            break;
                        case 2:
                            textStyle.setValue(160, OdfValueConverter.parseColor(value));
                            break;
                        case 3:
                            if ("true".equals(value)) {
                                textStyle.setValue(90, BoolExpr.TRUE);
                                break;
                            }
                            break;
                        case 4:
                            // Index 4 is text-line-through-type: 'double' sets id 300 and 'single'
                            // sets id 80, the same id that a 'solid' line-through style sets.
                            readUnderlineStyle(value, textStyle);
                            break;
                        case 5:
                            readLineThroughStyle(reader, value, textStyle);
                            break;
                        case 6:
                            // Index 6 is text-position; its percentage is resolved against
                            // baseFontSize, not against any size set later in this loop.
                            readFontSize(value, textStyle, baseFontSize);
                            break;
                        case 7:
                            localeLang = value;
                            break;
                        case 8:
                            localeCountry = value;
                            break;
                        case 9:
                            asianLang = value;
                            break;
                        case 10:
                            asianCountry = value;
                            break;
                        case 11:
                            complexLang = value;
                            break;
                        case 12:
                            complexCountry = value;
                            break;
                        case 13:
                            // The background color is merged into whatever fill is already stored
                            // under 370 instead of replacing it.
                            textStyle.setValue(370, OdfValueConverter.applyColor(value, (Style) textStyle.getValue(370)));
                            break;
                        case 14:
                            // 'normal' spacing is stored as 0; any other length is converted to
                            // twips.
                            textStyle.setValue(150, "normal".equals(value) ? 0 : OdfValueConverter.toTwipsFromUnit(value));
                            break;
                        case 15:
                            // Display 'none' stores TRUE under 130 and 'true' stores FALSE; every
                            // other value leaves 130 unset.
                            if ("none".equals(value)) {
                                textStyle.setValue(130, BoolExpr.TRUE);
                            }
                            if ("true".equals(value)) {
                                textStyle.setValue(130, BoolExpr.FALSE);
                                break;
                            }
                            break;
                        case 16:
                            if ("true".equals(value)) {
                                // Blinking is stored as the integer 2; the writer treats any
                                // nonzero value under 310 as blinking.
                                textStyle.setValue(310, 2);
                                break;
                            }
                            break;
                        case 17:
                            // The percent sign is stripped before parsing, so '80%' stores 80
                            // under 290.
                            textStyle.setValue(290, Formats.parseIntValue(value.replace("%", "")));
                            break;
                        case 18:
                            // Any shadow other than 'none' sets only a flag; the offsets are not
                            // kept, and the writer emits a fixed '1pt 1pt'.
                            if (!"none".equals(value)) {
                                textStyle.setValue(100, BoolExpr.TRUE);
                                break;
                            }
                            break;
                        case 19:
                            // The width is kept even when it was reported as unsupported.
                            underlineWidthStr = readUnderlineWidth(reader, value);
                            break;
                        case 20:
                            underlineStyleStr = value;
                            break;
                        case 21:
                            underlineTypeStr = value;
                            break;
                        case 22:
                            underlineModeStr = value;
                            break;
                        case 23:
                            // 'font-color' means the underline follows the text color, so nothing
                            // is stored; the writer then derives it from the color under 160.
                            if (!"font-color".equals(value)) {
                                textStyle.setValue(450, OdfValueConverter.parseColor(value));
                                break;
                            }
                            break;
                        case 24:
                            viewSettings = readLineHeight(reader, viewSettings);
                            break;
                        case 25:
                            viewSettings = readRotation(reader, settings, value, viewSettings);
                            break;
                    }
                } else {
                    // Reached for names in the ignored list.
                    reader.reportUnsupportedElement(256, false, "style:text-properties");
                }
            }
        }

        // Stored only if a rotation-angle or rotation-scale attribute created the holder.
        if (viewSettings != null) {
            textStyle.setValue(780, viewSettings);
        }
         // Each language/country pair becomes one id: 380 western, 390 asian, 340 complex.
         setPairedValue(textStyle, 380, localeLang, localeCountry);
         setPairedValue(textStyle, 390, asianLang, asianCountry);
         setPairedValue(textStyle, 340, complexLang, complexCountry);
         setUnderline(textStyle, underlineStyleStr, underlineWidthStr, underlineModeStr, underlineTypeStr);
        return textStyle;
    }

    /**
     * Gives each new holder the reader's current nesting level as its index and then advances that
     * level, so holders created for successive elements get increasing indices.
     */
    private static ViewSettings newLineHeightHolder(OdtDocumentReader reader) {
        ViewSettings viewSettings = new ViewSettings();
        viewSettings.setIndex(reader.getNestingLevel());
        reader.setNestingLevel(reader.getNestingLevel() + 1);
        return viewSettings;
    }

    /**
     * The angle is reduced with Java's sign-keeping remainder before the range test: '90' and
     * '450' both give 90 and count as rotated, '-270' stays -270 and also counts, while '270' and
     * '0' do not.
     */
    private static ViewSettings readRotation(OdtDocumentReader reader, PageSettings settings, String value, ViewSettings viewSettings) {
        if (isRotationAngle(Formats.parseIntTrimmed(value) % 360)) {
            //直接判断是否为竖排文字
            if (viewSettings == null) {
                viewSettings = newLineHeightHolder(reader);
            }

            viewSettings.setLocked(true);
        }

        // The angle becomes a page orientation code only when no holder exists, neither from this
        // angle nor from an earlier line-height scale.
        if (viewSettings == null) {
            settings.setOrientation(StyleMapping.angleCode(reader.getXmlReader().getAttributeValue()));
        }
        return viewSettings;
    }

    /**
     * Only the rotation-scale value 'line-height' marks the holder hidden; any other value creates
     * nothing and changes nothing.
     */
    private static ViewSettings readLineHeight(OdtDocumentReader reader, ViewSettings viewSettings) {
        if ("line-height".equals(reader.getXmlReader().getAttributeValue())) {
            if (viewSettings == null) {
                viewSettings = newLineHeightHolder(reader);
            }

            viewSettings.setHidden(true);
        }
        return viewSettings;
    }

    /**
     * Only 'bold' and 'thick' pass without a report, and of the two, setUnderline later acts only
     * on 'thick'.
     */
    private static String readUnderlineWidth(OdtDocumentReader reader, String value) {
        if (!"bold".equals(value) && !"thick".equals(value)) reader.reportUnsupportedValue(256, "style:text-properties", "text-underline-width", value);
        return value;
    }

    /**
     * Handles KNOWN_PROPERTIES indices 26 to 38 for the attribute under the cursor and returns
     * true for each of them, including the asian weight and asian style, which are only reported;
     * every other name returns false so the caller can try its own table.
     */
    static boolean readCharacterProperty(OdtDocumentReader reader, PageSettings settings, TextStyle textStyle, String value) {
        boolean readProperty = true;
        String fontName;

        switch (KNOWN_PROPERTIES.indexOf(reader.getXmlReader().getLocalName())) {
            case 26:
                if ("small-caps".equals(value)) {
                    textStyle.setValue(110, BoolExpr.TRUE);
                }
                break;
            case 27:
                // The attribute value is a key into the reader's attribute map; an empty or
                // missing entry leaves the current font untouched, and a found name is copied to
                // the western font as well.
                fontName = (String) reader.getAttributeMap().get(value);
                if (Strings.isNotEmpty(fontName)) {
                    textStyle.setFontName(fontName);
                    textStyle.setFontNameWestern(textStyle.getFontName());
                }
                break;
            case 28:
                if (Strings.isNotEmpty((String) reader.getAttributeMap().get(value))) {
                    textStyle.setComplexFont((String) reader.getAttributeMap().get(value));
                }
                break;
            case 29:
                if (Strings.isNotEmpty((String) reader.getAttributeMap().get(value))) {
                    textStyle.setFontNameAsian((String) reader.getAttributeMap().get(value));
                }
                break;
            case 30:
                // Western size goes to 190 and complex size to 350 through the settings-aware
                // helper that accepts lengths or percentages.
                OdfValueConverter.applyLengthOrPercent(value, settings, textStyle, 190);
                break;
            case 31:
                OdfValueConverter.applyLengthOrPercent(value, settings, textStyle, 350);
                break;
            case 32:
                textStyle.setValue(60, OdfValueConverter.resolveFontWeight(reader, value));
                break;
            case 33:
                reader.reportUnsupportedElement(256, false, "style:text-properties");
                break;
            case 34:
                textStyle.setValue(250, OdfValueConverter.resolveFontWeight(reader, value));
                break;
            case 35:
                // Oblique is reported but is still passed to parseItalic.
                if ("oblique".equals(value)) {
                    reader.reportUnsupportedValue(256, "style:text-properties", "fo:font-style", value);
                }
                textStyle.setValue(70, OdfValueConverter.parseItalic(value));
                break;
            case 36:
                reader.reportUnsupportedElement(256, false, "style:text-properties");
                break;
            case 37:
                textStyle.setValue(260, OdfValueConverter.parseItalic(value));
                break;
            case 38:
                // 'engraved' sets 180 and 'embossed' sets 170; any other value, such as 'none',
                // sets neither.
                if ("engraved".equals(value)) {
                    textStyle.setValue(180, BoolExpr.TRUE);
                } else if ("embossed".equals(value)) {
                    textStyle.setValue(170, BoolExpr.TRUE);
                }
                break;
            default:
                readProperty = false;
                break;
        }

        return readProperty;
    }

    /**
     * Joins language and country with a hyphen, so 'en' and 'US' give 'en-US' and 'en' with no
     * country gives 'en-'; nothing is stored when both are empty.
     */
    private static void setPairedValue(TextStyle textStyle, int id, String language, String country) {
        if (Strings.isNotEmpty(language) || Strings.isNotEmpty(country)) {
            textStyle.setValue(id, StyleMapping.languageId(StringUtils.format("{0}-{1}", new Object[]{language, country})));
        }
    }

    /**
     * Stores id 140 when a style is given, the mode skips white space, or the width is thick; a
     * type or a 'bold' width alone stores nothing.
     */
    private static void setUnderline(TextStyle textStyle, String style, String width, String mode, String type) {
        if (Strings.isNotEmpty(style) || "skip-white-space".equals(mode) || "thick".equals(width)) {
            textStyle.setValue(140, StyleMapping.borderLineCode(style, width, mode, type));
        }
    }

    /**
     * Only 'solid' and 'none' map to id 80; every other style is reported and leaves 80 as it was.
     */
    private static void readLineThroughStyle(OdtDocumentReader reader, String value, TextStyle textStyle) {
        if ("solid".equals(value)) {
            textStyle.setValue(80, BoolExpr.TRUE);
        } else if ("none".equals(value)) {
            textStyle.setValue(80, BoolExpr.FALSE);
        } else {
            reader.reportUnsupportedValue(256, "style:text-properties", "style:text-line-through-style", reader.getXmlReader().getAttributeValue());
        }
    }

    /**
     * Only a paragraph-family style with no next-style name also sets the document-wide
     * autoHyphenation flag. The inverse is always stored under 1410, so 'true' stores false and
     * any other value stores true; 1410 is the id TextStyleWriter checks in paragraph properties
     * to turn hyphenation off.
     */
    private static void readHyphenate(DocumentSettings3 documentSettings, PageSettings settings, String value) {
        boolean booleanValue = "true".equals(value);
        // 段落样式同时决定文档级的断字设置
        if ("paragraph".equals(settings.getParentName()) && settings.getNextStyleName() == null) {
            documentSettings.autoHyphenation = booleanValue;
        }

        settings.getBorders().set(1410, !booleanValue);
    }

    /**
     * Names that readTextProperties reports instead of applying; font-family is among them, while
     * fonts themselves come through font-name.
     */
    private static boolean isIgnoredProperty(String name) {
        return "font-family".equals(name) || "hyphenation-push-char-count".equals(name) || "hyphenation-remain-char-count".equals(name) || "script".equals(name) || "font-charset".equals(name) || "font-charset-asian".equals(name) || "font-charset-complex".equals(name) || "font-family-asian".equals(name) || "font-family-complex".equals(name) || "font-family-generic".equals(name) || "font-family-generic-asian".equals(name) || "font-family-generic-complex".equals(name) || "font-pitch".equals(name) || "font-pitch-asian".equals(name) || "font-pitch-complex".equals(name) || "font-size-rel".equals(name) || "font-size-rel-asian".equals(name) || "font-size-rel-complex".equals(name) || "font-style-name".equals(name) || "font-style-name-asian".equals(name) || "font-style-name-complex".equals(name) || "letter-kerning".equals(name) || "rfc-language-tag".equals(name) || "rfc-language-tag-asian".equals(name) || "rfc-language-tag-complex".equals(name) || "script-asian".equals(name) || "script-complex".equals(name) || "script-type".equals(name) || "text-combine".equals(name) || "text-combine-end-char".equals(name) || "text-combine-start-char".equals(name) || "text-emphasize".equals(name) || "text-line-through-color".equals(name) || "text-line-through-mode".equals(name) || "text-line-through-text".equals(name) || "text-line-through-text-style".equals(name) || "text-line-through-width".equals(name) || "text-overline-color".equals(name) || "text-overline-mode".equals(name) || "text-overline-style".equals(name) || "text-overline-type".equals(name) || "text-overline-width".equals(name) || "use-window-font-color".equals(name) || "condition".equals(name);
    }

    /**
     * Only 'uppercase' is stored; 'none' and 'capitalize' are reported, and any other value such
     * as 'lowercase' is dropped without a report.
     */
    private static void readTextTransform(OdtDocumentReader reader, String value, TextStyle textStyle) {
        if ("uppercase".equals(value)) {
            textStyle.setValue(120, BoolExpr.TRUE);
        } else if ("none".equals(value) || "capitalize".equals(value)) {
            reader.reportUnsupportedValue(256, "style:text-properties", "fo:text-transform", reader.getXmlReader().getAttributeValue());
        }
    }

    private static void readUnderlineStyle(String value, TextStyle textStyle) {
        if ("double".equals(value)) {
            textStyle.setValue(300, BoolExpr.TRUE);
        }
        if ("single".equals(value)) {
            textStyle.setValue(80, BoolExpr.TRUE);
        }
    }

    /**
     * Only the exact values 'super 58%' and 'sub 58%' also set a vertical alignment under 210;
     * every value is stored under 200 as a percentage of the base size.
     */
    private static void readFontSize(String value, TextStyle textStyle, int fontSize) {
        if ("super 58%".equals(value) || "sub 58%".equals(value)) {
            textStyle.setValue(210, StyleMapping.parseVerticalAlign(value));
        }
        textStyle.setValue(200, OdfValueConverter.percentOf(value, fontSize));
    }

    /**
     * Accepts 45 up to but not including 180, and -315 up to but not including -180, which is the
     * same band expressed as negative angles.
     */
    private static boolean isRotationAngle(int angle) {
        return ((angle >= 45 && angle < 180) || (angle >= -315 && angle < -180));
    }

    /**
     * Indices 0 to 25 match the switch in readTextProperties and 26 to 38 match
     * readCharacterProperty, so inserting or reordering a name shifts every case number after it.
     */
    private static final AttributeIndex KNOWN_PROPERTIES = new AttributeIndex("hyphenate", "text-transform", "color", "text-outline", "text-line-through-type", "text-line-through-style", "text-position", "language", "country", "language-asian", "country-asian", "language-complex", "country-complex", "background-color", "letter-spacing", "display", "text-blinking", "text-scale", "text-shadow", "text-underline-width", "text-underline-style", "text-underline-type", "text-underline-mode", "text-underline-color", "text-rotation-scale", "text-rotation-angle", "font-variant", "font-name", "font-name-complex", "font-name-asian", "font-size", "font-size-complex", "font-weight", "font-weight-asian", "font-weight-complex", "font-style", "font-style-asian", "font-style-complex", "font-relief");
}
