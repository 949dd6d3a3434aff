/*
 * Holder with package-level fields and no behaviour: every string starts as null and count as 0
 * until code outside sets them, and readers take the values straight from the fields.
 */
package com.solteto.writer;

/**
 * What one collect pass of TextStyleWriter found: the attribute values to write, as text, and how
 * many there are.
 */
class TextStyleValues {
    /**
     * Kept as its own number; nothing in this class ties it to how many of the string fields are
     * non-null.
     */
    int count;
    /**
     * The only field that is not text.
     */
    Revision revision;
    String asianLanguagePair;
    String backgroundColor;
    String color;
    String complexLanguagePair;
    String country;
    String countryAsian;
    String countryComplex;
    String fontName;
    String fontNameAsian;
    String fontNameComplex;
    String fontRelief;
    String fontSize;
    String fontSizeAsian;
    String fontSizeComplex;
    String fontStyle;
    String fontStyleAsian;
    String fontStyleComplex;
    String fontVariant;
    String fontWeight;
    String fontWeightAsian;
    String fontWeightComplex;
    String hyphenPushCharCount;
    String hyphenRemainCharCount;
    String hyphenate;
    String language;
    String languageAsian;
    String languageComplex;
    String languagePair;
    String letterSpacing;
    String lineThroughStyle;
    String lineThroughType;
    String rotationAngle;
    String rotationScale;
    String textBlinking;
    String textDisplay;
    String textOutline;
    String textPosition;
    String textScale;
    String textShadow;
    String textTransform;
    String underlineColor;
    String underlineMode;
    String underlineStyle;
    String underlineType;
    String underlineWidth;
    String useWindowFontColor;
}
