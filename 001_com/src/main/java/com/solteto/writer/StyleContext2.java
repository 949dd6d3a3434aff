package com.solteto.writer;

import java.io.IOException;

/**
 * The character and paragraph properties that an RTF group or destination currently applies.
 * Each implementer names the two under one of the names below; every name hands on to the next,
 * so callers may use getTextStyle and getPropertySet whichever one an implementer overrides.
 */
interface StyleContext2 {

    default TextStyle getTextStyle() throws IOException {
        return getSectionProps();
    }

    default TextStyle getSectionProps() throws IOException {
        return getOwner();
    }

    default TextStyle getOwner() throws IOException {
        return getCharacterProperties();
    }

    default TextStyle getCharacterProperties() throws IOException {
        throw new IllegalStateException("This style context has no character properties.");
    }

    default PropertySet2 getPropertySet() throws IOException {
        return getParagraphProps();
    }

    default PropertySet2 getParagraphProps() throws IOException {
        return createPropertySet();
    }

    default PropertySet2 createPropertySet() throws IOException {
        return getContent();
    }

    default PropertySet2 getContent() throws IOException {
        return getParagraphProperties();
    }

    default PropertySet2 getParagraphProperties() throws IOException {
        throw new IllegalStateException("This style context has no paragraph properties.");
    }
}
