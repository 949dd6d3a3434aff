package com.solteto.writer;

import java.util.HashMap;

import app.chart.ColorResolver;
import app.chart.OpcPart;
import app.chart.Fill;
import app.chart.LineFormat;
import app.chart.TextSource;

/**
 * The document theme read by ThemeReader: its part and related parts, the colour and format
 * schemes, and the major and minor fonts that theme font references (FontName.ofTheme) resolve to.
 */
class DocumentTheme implements Cloneable, TextSource {
    /**
     * The run font keys that may hold a theme font: ascii, East Asian, high ANSI and complex script.
     */
    private static final int[] FONT_KEYS = {230, 235, 240, 270};
    /**
     * The slots that tx1, tx2, bg1 and bg2 stand for: dk1, dk2, lt1, lt2.
     */
    private static final int[] TEXT_SLOTS = {0, 2, 1, 3};

    private String name = "";
    private String fontFamily = "";
    private FontSlotSet regularNames = new FontSlotSet();
    private FontSlotSet fallbackNames = new FontSlotSet();
    private ThemeFontLanguages fontLanguages;
    private ThemeScheme featureSettings = new ThemeScheme();
    private ThemeScheme variationSettings = new ThemeScheme();
    private OpcPart paint;
    private HashMap cache = new HashMap();

    /**
     * Replaces the theme fonts that props holds directly by the names they stand for in theme, so
     * the properties keep their fonts in a document with another theme.
     */
    static void copyProperties(DocumentTheme theme, TextStyle props) {
        for (int key : FONT_KEYS) {
            Object value = props.getRawValue(key);
            if (value instanceof FontName && ((FontName) value).isTheme()) {
                props.setValue(key, FontName.ofName(FontName.resolveName(value, theme)));
            }
        }
    }

    /**
     * True when both themes give the same name for every theme font, or both are null.
     */
    static boolean isSameFont(DocumentTheme a, DocumentTheme b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        for (int font : TextStyle.styleKeys) {
            if (!app.chart.StringUtils.equal(a.getText(font), b.getText(font))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name of a theme font: the high 16 bits pick the major (0x10000) or minor (0x20000) group,
     * the low ones the Latin (1 ascii, 4 high ANSI), complex-script (2) or East Asian (3) slot. An
     * empty slot falls back to the group's font for the script of the document's theme language.
     * Null for an unknown value.
     */
    @Override
    public String getText(int font) {
        FontSlotSet names;
        switch (font & 0xFF0000) {
            case 0x10000:
                names = regularNames;
                break;
            case 0x20000:
                names = fallbackNames;
                break;
            default:
                return null;
        }
        DocumentFont entry;
        int lang = 0;
        switch (font & 0xFFFF) {
            case 1:
            case 4:
                entry = names.italicFont;
                break;
            case 2:
                entry = names.regularFont;
                lang = fontLanguages != null ? fontLanguages.sizeEastAsian : 0;
                break;
            case 3:
                entry = names.boldFont;
                lang = fontLanguages != null ? fontLanguages.sizeComplex : 0;
                break;
            default:
                return null;
        }
        String name = entry != null ? entry.getName() : null;
        if (!app.chart.Strings.isNotEmpty(name) && lang != 0) {
            Object byScript = names.getNameByScript().get(scriptOf(lang));
            if (byScript != null) {
                name = ((StringPair) byScript).getSecond();
            }
        }
        return name;
    }

    /**
     * A colour of the colour scheme by SchemeColor slot; tx1, tx2, bg1 and bg2 (12 to 15) read
     * dk1, dk2, lt1 and lt2.
     */
    @Override
    public ColorResolver getParagraph(int slot) {
        return featureSettings.getColor(slot >= 12 && slot <= 15 ? TEXT_SLOTS[slot - 12] : slot);
    }

    /**
     * An entry of the format scheme's background fill list (fillRef idx 1001 and up, less 1001).
     */
    @Override
    public Fill getLeftBorder(int index) {
        return variationSettings.getBgFillStyle(index);
    }

    /**
     * An entry of the format scheme's fill list (fillRef idx 1 to 999, less 1).
     */
    @Override
    public Fill getRightBorder(int index) {
        return variationSettings.getFillStyle(index);
    }

    /**
     * An entry of the format scheme's line list (lnRef idx less 1).
     */
    @Override
    public LineFormat getElement(int index) {
        return variationSettings.getLineStyle(index);
    }

    /**
     * The theme script tag for the East Asian and right-to-left languages, by primary language id.
     */
    private static String scriptOf(int lang) {
        switch (lang & 0x3FF) {
            case 0x11:
                return "Jpan";
            case 0x12:
                return "Hang";
            case 0x04:
                // Simplified Chinese for China (0x0804) and Singapore (0x1004).
                return (lang == 0x0804 || lang == 0x1004) ? "Hans" : "Hant";
            case 0x0D:
                return "Hebr";
            case 0x01:
            case 0x20:
            case 0x29:
                return "Arab";
            default:
                return null;
        }
    }

    DocumentTheme copy() {
        try {
            DocumentTheme copy = (DocumentTheme) clone();
            copy.cache = new HashMap(cache);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void setName(String name) {
        this.name = name;
    }

    void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    void setRegularNames(FontSlotSet names) {
        this.regularNames = names;
    }

    void setFallbackNames(FontSlotSet names) {
        this.fallbackNames = names;
    }

    void setFontLanguages(ThemeFontLanguages languages) {
        this.fontLanguages = languages;
    }

    ThemeScheme getFeatureSettings() {
        return featureSettings;
    }

    ThemeScheme getVariationSettings() {
        return variationSettings;
    }

    OpcPart getPaint() {
        return paint;
    }

    void setPaint(OpcPart paint) {
        this.paint = paint;
    }

    /**
     * The parts related to the theme part, by relationship id.
     */
    HashMap getCache() {
        return cache;
    }
}
