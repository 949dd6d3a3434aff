/*
 * Turns a Run's character formatting into CSS declarations on a StyleBuilder. It covers the font
 * family with a generic fallback, size, weight, style, variant, transform, decoration, spacing,
 * alignment, color, display, background and border. A FontWriteState passed across calls records
 * which properties were last written in their default form. Defaults are emitted only when a prior
 * write left a non-default value or the Run explicitly sets that property. Bits of the ignored
 * mask turn off decoration, background and border output.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.ArgbColor;
import app.chart.ListUtils;

class FontStyleWriter {
    /**
     * Weight codes 1 to 5 from the table entry pick a generic family. Otherwise the static alias
     * lookup is tried, and if that also fails, the family name itself is returned.
     */
    static String resolveFamily(String family, DocumentFontTable table) {
        String generic = null;
        DocumentFont entry = table.find(family);
        if (entry != null) {
            switch (entry.getWeight()) {
            case 1:
                generic = "serif";
                break;
            case 2:
                generic = "sans-serif";
                break;
            case 3:
                generic = "monospace";
                break;
            case 4:
                generic = "cursive";
                break;
            case 5:
                generic = "fantasy";
            }
        }

        if (generic == null) {
            generic = FontFamilyAliases.getGenericFamily(family);
        }

        return generic != null ? generic : family;
    }

    static void writeFont(StyleBuilder style, Run props, int scheme, int ignored, DocumentFontTable fonts, ColorResolver colors) throws IOException {
        // A fresh state means no earlier writes are taken into account.
        writeFontWithState(style, props, scheme, ignored, fonts, colors, new FontWriteState());
    }

    static void writeFontWithState(StyleBuilder style, Run props, int scheme, int ignored, DocumentFontTable fonts, ColorResolver colors, FontWriteState state) throws IOException {
        String family = props.getFontByScheme(scheme);
        if (fonts != null) {
            // With a font table, the family is written as the quoted name followed by a generic
            // keyword; for example, Arial then sans-serif when the table has no entry for Arial.
            // Without a table, only the name is written.
            String fallback = resolveFamily(family, fonts);
            TermList list = new TermList();
            ListUtils.add(list, Term.string(family));
            ListUtils.add(list, Term.keyword(fallback));
            style.setRawList("font-family", list);
        } else {
            style.setRawString("font-family", family);
        }

        double fontSize = props.getFontSizeValue();
        // A non-zero position mode scales the size by two thirds, so 12 becomes 8.
        style.setScaledLength("font-size", props.getPositionMode() != 0 ? fontSize * 0.6666666666666666D : fontSize, 4);
        if (!props.isBold() && !props.isNoWrap() && !props.isKerned() && !props.isRightToLeft()) {
            // "normal" is written only when state.weightNormal is false or the Run has one of the
            // listed values set, which avoids repeating defaults.
            if (!state.weightNormal || props.hasValue(60) || props.hasValue(90) || props.hasValue(170) || props.hasValue(180)) {
                style.setString("font-weight", "normal");
                state.weightNormal = true;
            }
        } else {
            style.setString("font-weight", "bold");
            state.weightNormal = false;
        }

        if (props.isItalic()) {
            style.setString("font-style", "italic");
            state.styleNormal = false;
        } else if (!state.styleNormal || props.hasValue(70)) {
            style.setString("font-style", "normal");
            state.styleNormal = true;
        }

        if (props.isEmboss()) {
            style.setString("font-variant", "small-caps");
            state.variantNormal = false;
        } else if (!state.variantNormal || props.hasValue(110)) {
            style.setString("font-variant", "normal");
            state.variantNormal = true;
        }

        if (props.isCaps()) {
            style.setString("text-transform", "uppercase");
            state.transformNone = false;
        } else if (!state.transformNone || props.hasValue(120)) {
            style.setString("text-transform", "none");
            state.transformNone = true;
        }

        // Each ignored bit suppresses one group: 4 is decoration, 2 is background and 1 is border.
        if ((ignored & 4) == 0) {
            TermList decorations = new TermList();
            if (props.isUnderline() || props.isNoProof()) {
                ListUtils.add(decorations, Term.keyword("line-through"));
            }

            if (props.getSpacing() != 0) {
                ListUtils.add(decorations, Term.keyword("underline"));
            }

            // "none" is written only when no decoration applies and the Run sets one of the listed
            // values.
            if (decorations.size() == 0 && (props.hasValue(80) || props.hasValue(300) || props.hasValue(140))) {
                ListUtils.add(decorations, Term.keyword("none"));
            }

            style.setList("text-decoration", decorations);
        }

        if (props.getFontSize() != 0.0D) {
            style.setScaledLength("letter-spacing", props.getFontSize(), 4);
            state.spacingNormal = false;
        } else if (!state.spacingNormal) {
            style.setString("letter-spacing", "normal");
            state.spacingNormal = true;
        }

        // Alignment takes the first case that applies, in order: explicit position, subscript,
        // superscript, then an explicit baseline.
        if (props.getPosition() != 0.0D) {
            style.setScaledLength("vertical-align", props.getPosition(), 4);
        } else if (props.isSubscript()) {
            style.setString("vertical-align", "sub");
        } else if (props.isSuperscript()) {
            style.setString("vertical-align", "super");
        } else if (props.hasValue(210)) {
            style.setString("vertical-align", "baseline");
        }

        ArgbColor color = colors.resolve(props.getColorValue());
        // Black counts as the default color, so it is written only to reset an earlier non-black
        // color recorded in the state.
        if (!ArgbColor.sameColor(color, ArgbColor.BLACK)) {
            style.setColor("color", color);
            state.colorDefault = false;
        } else if (!state.colorDefault) {
            style.setColor("color", ArgbColor.BLACK);
            state.colorDefault = true;
        }

        if (props.isSmallCaps()) {
            style.setString("display", "none");
        } else if (props.hasValue(130)) {
            style.setString("display", "inline");
        }

        if ((ignored & 2) == 0) {
            // A non-transparent highlight wins; otherwise the outline effect decides the
            // background.
            if (!props.getHighlight().isTransparent()) {
                style.setColor("background-color", props.getHighlight());
            } else {
                BackgroundColorWriter.writeBackgroundColor(props.getOutlineEffect(), style);
            }
        }

        if ((ignored & 1) == 0) {
            BorderHelper.writeBorderShorthand(props.getShadowEffect(), style);
        }

    }
}
