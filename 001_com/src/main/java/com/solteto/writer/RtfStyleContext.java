package com.solteto.writer;

import java.io.IOException;

/**
 * The character and paragraph properties that an RTF group or destination currently applies.
 * Each implementer names the two under one of the names below; every name hands on to the next,
 * so callers may use getTextStyle and getPropertySet whichever one an implementer overrides.
 */
interface RtfStyleContext {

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

    default ParagraphProperties getPropertySet() throws IOException {
        return getParagraphProps();
    }

    default ParagraphProperties getParagraphProps() throws IOException {
        return createPropertySet();
    }

    default ParagraphProperties createPropertySet() throws IOException {
        return getContent();
    }

    default ParagraphProperties getContent() throws IOException {
        return getParagraphProperties();
    }

    default ParagraphProperties getParagraphProperties() throws IOException {
        throw new IllegalStateException("This style context has no paragraph properties.");
    }
}
