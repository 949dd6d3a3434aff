/*
 * The 'size' property, defaulting to auto. valueFrom turns one or two parsed values into a
 * PageSize. A keyword mixed with a length, more than two values, or an unrecognised keyword yields
 * null.
 */
package com.solteto.writer;

class SizeProperty extends DefaultValueProperty {
    SizeProperty() {
        super("size", false, PageSize.ofAuto());
    }

    @Override
    CssValueList valueFrom(ValueList valueList) {
        PageSize result = null;

        // One value can be auto, a keyword of text 0 read as a paper name or orientation, or a
        // length of text 4 used for both sides.
        switch (valueList.size()) {
            case 1:
                if (valueList.get(0).matches(CssValue.auto)) {
                    result = PageSize.ofAuto();
                } else if (valueList.get(0).getText() == 0) {
                    result = PageSize.parseSingle((NamedKeyword) valueList.get(0));
                } else if (valueList.get(0).getText() == 4) {
                    result = PageSize.ofSquare((LengthValue) valueList.get(0));
                }
                break;
            case 2:
                if (valueList.get(0).getText() == 4 && valueList.get(1).getText() == 4) {
                    result = PageSize.ofWidthHeight(
                        (LengthValue) valueList.get(0),
                        (LengthValue) valueList.get(1));
                } else if (valueList.get(0).getText() == 0 && valueList.get(1).getText() == 0) {
                    result = PageSize.parsePair(
                        (NamedKeyword) valueList.get(0),
                        (NamedKeyword) valueList.get(1));
                }
                break;
        }

        return result;
    }

    /**
     * Always reports 0 through valueRef and returns null, whatever the input.
     */
    @Override
    public StyleDeclaration parse(ValueList valueList, int value, boolean hasImportant, int[] valueRef) {
        valueRef[0] = 0;
        return null;
    }
}
