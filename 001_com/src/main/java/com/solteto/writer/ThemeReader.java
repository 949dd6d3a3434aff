/*
 * Reads a theme part into a DocumentTheme that is attached to the document before parsing.
 * loadTheme finds the part, caches its internal relationship targets by id, points the inherited
 * tag reader at the part's stream, and dispatches themeElements to the font, color and format
 * scheme readers. Every helper reads through that shared tag, so setTag must run first. Each
 * helper loops with findElement on its own element name until that element ends.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ColorParser;
import app.chart.ColorRef;
import app.chart.DefaultShapeFactory;
import app.chart.OpcPart;
import app.chart.EffectFactory;
import app.chart.Fill;
import app.chart.FillFactory;
import app.chart.ColorResolver;
import app.chart.LineFormat;
import app.chart.LineParser;
import app.chart.Relationship;
import app.chart.SimpleDrawingContext;
import app.chart.ShapeFactory;
import app.chart.Strings;
import app.chart.TagValidator;
import app.chart.SchemeColor;

/**
 * Parses the theme part into a DocumentTheme that becomes the document theme. Known but unused
 * elements go through checkStart, and unknown ones through checkEnd.
 */
class ThemeReader extends TagValidator {

    /**
     * Case numbers are positions here: 2 is extLst, which every reader skips with checkStart; 12
     * to 23 are color slots, 26 to 29 font slots, and 30 to 34 font attributes.
     */
    private static final AttributeIndex themeKeys = new AttributeIndex(
            new String[]{"themeElements", "custClrLst", "extLst",
                "extraClrSchemeLst", "objectDefaults", "fontScheme",
                "clrScheme", "fmtScheme", "bgFillStyleLst", "fillStyleLst",
                "lnStyleLst", "effectStyleLst", "accent1", "accent2", "accent3",
                "accent4", "accent5", "accent6", "dk1", "dk2", "folHlink",
                "hlink", "lt1", "lt2", "majorFont", "minorFont", "cs", "ea",
                "font", "latin", "charset", "panose", "pitchFamily", "typeface",
                "script"});

    /**
     * The drawing context's color reference is wired to the loader's shape sink in loadTheme.
     */
    ThemeReader() {
        super(new SimpleDrawingContext());
    }

    /**
     * Moves into the slot element's child and parses it as a color, returning null when the slot
     * has no child.
     */
    private ColorResolver readColorValue(FillFactory builder) {
        String tagName = tag.getElementName();
        return !tag.findElement(tagName) ? null : builder.parse(tag);
    }

    /**
     * Reads a majorFont or minorFont body: cs fills regularFont, ea fills boldFont, latin fills
     * italicFont, and each font child adds a per-script entry.
     */
    private FontSlotSet readFontScheme() {
        FontSlotSet names = new FontSlotSet();
        String tagName = tag.getElementName();
        while (tag.findElement(tagName)) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 2:
                    checkStart();
                    break;
                case 26:
                    names.regularFont = readFontProperties();
                    break;
                case 27:
                    names.boldFont = readFontProperties();
                    break;
                case 28:
                    readFontEntry(names);
                    break;
                case 29:
                    names.italicFont = readFontProperties();
                    break;
                default:
                    checkEnd();
            }
        }
        return names;
    }

    /**
     * Stores an entry only when script is non-empty, keyed by script; typeface stays null if
     * absent.
     */
    private void readFontEntry(FontSlotSet names) {
        String typeface = null;
        String script = null;
        while (tag.advance()) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 33:
                    typeface = tag.getAttributeValue();
                    break;
                case 34:
                    script = tag.getAttributeValue();
                    break;
            }
        }
        if (Strings.isNotEmpty(script)) {
            StringPair entry = new StringPair(script, typeface);
            names.getNameByScript().put(entry.getKey(), entry);
        }
    }

    private void readThemeElements(DocumentTheme style) {
        while (tag.findElement("themeElements")) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 2:
                    checkStart();
                    break;
                case 5:
                    readThemeFontScheme(style);
                    break;
                case 6:
                    readColorScheme(style);
                    break;
                case 7:
                    readFormatScheme(style);
                    break;
                default:
                    checkEnd();
            }
        }
    }

    /**
     * Every child of lnStyleLst is parsed as a line format, and null results are skipped.
     */
    private void readLineStyles(ThemeScheme cache, EffectFactory builder) {
        while (tag.findElement("lnStyleLst")) {
            LineFormat outline = builder.parse(tag);
            if (outline != null) {
                cache.addLineStyle(outline);
            }
        }
    }

    /**
     * Every child of bgFillStyleLst is parsed as a fill, and null results are skipped.
     */
    private void readBgFillStyles(ThemeScheme cache, ShapeFactory builder) {
        while (tag.findElement("bgFillStyleLst")) {
            Fill cell = builder.parseFill(tag);
            if (cell != null) {
                cache.addBgFillStyle(cell);
            }
        }
    }

    /**
     * Attributes that are not listed leave the DocumentFont defaults in place.
     */
    private DocumentFont readFontProperties() {
        DocumentFont font = new DocumentFont();
        while (tag.advance()) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 30:
                    font.setCharset(tag.getIntAttr());
                    break;
                case 31:
                    // A fresh 10-byte array is set before the hex text is written into it from
                    // offset 0.
                    font.setPanose(new byte[10]);
                    ValueConverter.writeHexBytes(tag.getAttributeValue(), font.getPanose(), 0);
                    break;
                case 32:
                    font.setPitchFamily(tag.getIntAttr());
                    break;
                case 33:
                    font.setName(tag.getAttributeValue());
                    break;
            }
        }
        return font;
    }

    private void readFormatScheme(DocumentTheme style) {
        // A missing name attribute is stored as an empty string.
        style.getVariationSettings().setName(tag.getAttribute("name", ""));
        // One fill builder and one line parser are shared by all children of the format scheme.
        DefaultShapeFactory builder = new DefaultShapeFactory(getContext());
        LineParser parser = new LineParser(getContext());
        while (tag.findElement("fmtScheme")) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 8:
                    readBgFillStyles(style.getVariationSettings(), builder);
                    break;
                case 9:
                    readFillStyles(style.getVariationSettings(), builder);
                    break;
                case 10:
                    readLineStyles(style.getVariationSettings(), parser);
                    break;
                case 11:
                    checkStart();
                    // effectStyleLst is skipped rather than parsed.
                    break;
                default:
                    checkEnd();
            }
        }
    }

    private void readFillStyles(ThemeScheme cache, ShapeFactory builder) {
        while (tag.findElement("fillStyleLst")) {
            Fill cell = builder.parseFill(tag);
            if (cell != null) {
                cache.addFillStyle(cell);
            }
        }
    }

    private void readColorScheme(DocumentTheme style) {
        style.getFeatureSettings().setName(tag.getAttribute("name", ""));
        ColorParser builder = new ColorParser(getContext());
        while (tag.findElement("clrScheme")) {
            // Reset on each child so that a skipped child never stores the previous color.
            ColorResolver color = null;
            // Captured before readColorValue moves the reader into the child, because the slot is
            // identified by this outer element's name.
            String tagName = tag.getElementName();
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 2:
                    checkStart();
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    color = readColorValue(builder);
                    break;
                default:
                    checkEnd();
            }
            if (color != null) {
                // The slot name, such as accent1 or dk1, chooses the SchemeColor the parsed color
                // is stored under.
                style.getFeatureSettings().setColor(color, SchemeColor.fromName(tagName));
            }
        }
    }

    private void readThemeFontScheme(DocumentTheme style) {
        // The font scheme's name is stored as the theme font family.
        style.setFontFamily(tag.getAttribute("name", ""));
        while (tag.findElement("fontScheme")) {
            switch (themeKeys.indexOf(tag.getElementName())) {
                case 2:
                    checkStart();
                    break;
                case 24:
                    // majorFont becomes the regular names and minorFont the fallback names.
                    style.setRegularNames(readFontScheme());
                    break;
                case 25:
                    style.setFallbackNames(readFontScheme());
                    break;
                default:
                    checkEnd();
            }
        }
    }

    void loadTheme(BodyDocumentWriter loader) {
        ((ColorRef) getContext().getContext()).setColor(new ReportLogAdapter(loader.getContext().getShapeSink()));
        OpcPart theme = loader.resolvePart(loader.getMainPart(), loader.getViewSettings().getTheme());
        // Without a theme part, no DocumentTheme is created or attached.
        if (theme != null) {
            DocumentTheme style = new DocumentTheme();
            // Attached before parsing; the readers below fill this same object.
            loader.mergeDuplicates().setCloneState(style);
            style.setFontLanguages(loader.mergeDuplicates().getDocumentSettings().dimensions);
            style.setPaint(theme);
            // Only internal relationships are looked up and cached, by relationship id; external
            // targets are skipped.
            for (Relationship relation : (Iterable<Relationship>) theme.getRelations()) {
                if (!relation.isExternal()) {
                    OpcPart part = loader.lookupPart(theme.getTargetName(relation));
                    style.getCache().put(relation.getId(), part);
                }
            }
            // Must precede every reader call, since all of them read through tag.
            setTag(new WordmlElementReader(theme.getStream()));
            style.setName(tag.getAttribute("name", ""));
            // themeElements is parsed; custClrLst, extLst, extraClrSchemeLst and objectDefaults go
            // through checkStart, and anything else through checkEnd.
            while (tag.findElement("theme")) {
                switch (themeKeys.indexOf(tag.getElementName())) {
                    case 0:
                        readThemeElements(style);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        checkStart();
                        break;
                    default:
                        checkEnd();
                }
            }
        }
    }
}
