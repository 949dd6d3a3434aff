/*
 * Parses, rebuilds and applies the CSS font-family property. Both valueFrom and parse walk the
 * tokens with a state machine keyed on the previous token's kind. Kind 0 (a NamedKeyword) and kind
 * 1 (a QuotedLiteral) carry names, and kind 7 separates families. The apply methods take the first
 * usable family, swap a CSS generic name for a concrete font, and set it on a Run only when it
 * differs from the current font.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;
import app.chart.FontLoader;
import app.chart.StringUtils;
import app.chart.Strings;

class FontFamilyProperty extends DefaultValueProperty {
    /**
     * Index order matters because normalizeFamily switches on the position: 0 is serif and 4 is
     * monospace.
     */
    private static final AttributeIndex GENERIC_FAMILIES = new AttributeIndex(
            "serif", "sans-serif", "cursive", "fantasy", "monospace");

    FontFamilyProperty() {
        super("font-family", true, null);
    }

    /**
     * Kind 0 is read as a keyword name and kind 1 as quoted text. Any other kind gives an empty
     * name.
     */
    private static String getFamilyName(CssValue value) {
        String family;
        switch (value.getText()) {
        case 0:
            family = ((NamedKeyword) value).getName();
            break;
        case 1:
            family = ((QuotedLiteral) value).getText2();
            break;
        default:
            family = "";
        }

        return family;
    }

    /**
     * Starts from the raw name of the first entry. It then returns the first entry, checking from
     * index 0, whose name FontLoader.normalizeFontName does not map to null. If every entry maps
     * to null, the first raw name is kept.
     */
    static String getFirstFamily(CssValueList list) {
        String listValue = getFamilyName(list.first());

        for (int i = 0; i < list.size(); ++i) {
            String family = FontLoader.normalizeFontName(getFamilyName(list.get(i)));
            if (family != null) {
                listValue = family;
                break;
            }
        }
        return listValue;
    }

    /**
     * Generic names, matched case-insensitively, become concrete fonts; for example, "Monospace"
     * becomes "Courier New". Both sans-serif and fantasy become "Arial", and any other name is
     * returned unchanged.
     */
    private static String normalizeFamily(String family) {
        switch (GENERIC_FAMILIES.indexOf(family.toLowerCase())) {
        case 1:
            family = "Arial";
            break;
        case 3:
            family = "Arial";
            break;
        case 4:
            family = "Courier New";
            break;
        case 0:
            family = "Times New Roman";
            break;
        case 2:
            family = "Comic Sans MS";
            break;
        }

        return family;
    }

    private static void applyToOutput(CssValueList list, Run props) throws IOException {
        // Other list types are ignored, so only values built by valueFrom reach the Run.
        if (list instanceof CommaList) {
            String family = getFirstFamily(list);
            if (Strings.isNotEmpty(family)) {
                String normalized = normalizeFamily(family);
                if (!StringUtils.equal(props.getFontName(), normalized)) {
                    props.setFontName(normalizeFamily(family));
                }
            }
        }

    }

    @Override
    CssValueList valueFrom(ValueList list) {
        ValueList ret = new ValueList();
        String currentFamily = "";
        boolean success = true;
        int prevKind = 7;

        for (int i = 0; i < list.size() && success; ++i) {
            CssValue value = list.get(i);
            // Adjacent keywords form one name: the tokens Times, New, Roman, a separator, then
            // serif give "Times New Roman" and "serif". A quoted literal must be followed by a
            // separator. Two separators in a row, or any other kind, set success to false.
            switch (prevKind) {
            case 0:
                if (value.getText() == 0) {
                    if (!StringUtils.equal(currentFamily, "")) {
                        currentFamily = StringUtils.concatNullSafe(currentFamily, " ");
                    }

                    currentFamily = StringUtils.concatNullSafe(currentFamily, ((NamedKeyword) value).getName());
                } else if (value.getText() == 7) {
                    ret.add(currentFamily.contains(" ") ? ValueFactory.uriValue(currentFamily)
                            : ValueFactory.stringValue(currentFamily));
                    currentFamily = "";
                } else {
                    success = false;
                }
                break;
            case 1:
                success = value.getText() == 7;
                break;
            case 7:
                if (value.getText() == 1) {
                    ret.add(value);
                } else if (value.getText() == 0) {
                    currentFamily = ((NamedKeyword) value).getName();
                } else {
                    success = false;
                }
            }

            prevKind = value.getText();
        }

        // The last family has no trailing separator, so it is added here. A list ending in a
        // separator leaves currentFamily empty and adds nothing.
        if (success && !StringUtils.equal(currentFamily, "")) {
            ret.add(currentFamily.contains(" ") ? ValueFactory.uriValue(currentFamily)
                    : ValueFactory.stringValue(currentFamily));
        }

        return success ? new CommaList(ret) : null;
    }

    // Counts the tokens of the family list that starts at startIndex.
    @Override
    public StyleDeclaration parse(ValueList list, int startIndex, boolean forInherit, int[] consumed) {
        // Unlike valueFrom, a token that cannot follow a name ends the scan through invalidNext
        // without failing, so other tokens may follow the family list. Only a non-name token right
        // after a separator causes failure.
        consumed[0] = 0;
        int prevKind = 7;
        boolean invalidNext = false;
        boolean success = true;

        for (int i = startIndex; i < list.size() && success && !invalidNext; ++i) {
            CssValue value = list.get(i);
            switch (prevKind) {
            case 0:
                if (value.getText() != 0 && value.getText() != 7) {
                    invalidNext = true;
                } else {
                    consumed[0]++;
                }
                break;
            case 1:
                if (value.getText() == 7) {
                    consumed[0]++;
                } else {
                    invalidNext = true;
                }
                break;
            case 7:
                if (value.getText() != 1 && value.getText() != 0) {
                    success = false;
                } else {
                    consumed[0]++;
                }
            }

            prevKind = value.getText();
        }

        StyleDeclaration result;
        // prevKind holds the kind of the last token examined, including one that stopped the scan,
        // so a list that ends on a separator is rejected. For Arial, a separator, then serif, the
        // count is 3.
        if (consumed[0] != 0 && success && prevKind != 7) {
            result = this.createValue(list.slice(startIndex, consumed[0]), forInherit);
        } else {
            consumed[0] = 0;
            result = null;
        }

        return result;
    }

    @Override
    void applyCompound(CssValueList compound, DocumentStyle output) throws IOException {
        // Only style types 1 and 2 carry a font, which is applied to their list format Run.
        switch (output.getStyleType()) {
        case 1:
        case 2:
            applyToOutput(compound, output.getListFormat());
        }

    }

    @Override
    void apply(CssValueList value, Run output) throws IOException {
        applyToOutput(value, output);
    }

    @Override
    void applyValue(CssValueList value, ListLevelFormat output) throws IOException {
        if (output.getTextTabPosition() != 23) {
            applyToOutput(value, output.getLevelAttributes());
        }

    }
}
