/*
 * Replaces XML-style character references in a string: the five named ones in ENTITIES, plus the
 * decimal &#N; and hex &#xN; forms. A two-phase scanner copies plain text, collects a reference
 * name in tag after an '&', and resolves it at ';'. Anything it cannot resolve is written back as
 * the original text. That includes names longer than nine characters and a reference cut off by
 * the end of the string.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;
import app.chart.StringCharHashMap;

class EntityDecoder {

    /**
     * Filled once by the static initializer with quot, amp, apos, lt and gt.
     */
    private static StringCharHashMap ENTITIES = new StringCharHashMap();

    static String decodeEntities(String source) {
        if (source == null) {
            return null;
        }

        if (source.length() == 0) {
            return source;
        }

        StringBuilder result = new StringBuilder(source.length());
        StringBuilder tag = new StringBuilder(10);

        // 0 copies characters straight through; 1 means an '&' was seen and characters go into
        // tag.
        int phase = 0;

        for (int i = 0; i < source.length(); ++i) {
            if (phase == 0) {
                switch (source.charAt(i)) {
                    case '&':
                        phase = 1;
                        break;
                    default:
                        result.append(source.charAt(i));
                        break;
                }
            } else {
                switch (source.charAt(i)) {
                    case '&':
                        // A second '&' writes out the pending '&' and name literally and starts a
                        // new reference, so "&a&lt;" becomes "&a<".
                        StringBuilderUtil.appendIfNotNull(result.append('&'), tag);
                        tag.setLength(0);
                        break;
                    case ';': {
                        phase = 0;

                        if (tag.length() == 0) {
                            // empty entity
                            StringBuilderUtil.appendNonNull(result, "&;");
                        } else if (tag.charAt(0) == '#') {
                            // A bare "&#;" fails at charAt(1) and a malformed number fails in the
                            // parser; both land in the catch and are written back unchanged.
                            try {
                                // The char cast keeps only the low 16 bits of the parsed value.
                                if (tag.charAt(1) == 'x' || tag.charAt(1) == 'X') {
                                    // hex character
                                    result.append((char) Formats.parseHexString(tag.substring(2, tag.length()-2+2)));
                                } else {
                                    // decimal character
                                    result.append((char) Formats.parseIntTrimmed(tag.substring(1, tag.length()-1+1)));
                                }

                            } catch (Exception e) {
                                // invalid character code
                                StringBuilderUtil.appendIfNotNull(result.append('&'), tag).append(';');
                            }
                        } else {
                            // named entity
                            char entity = ENTITIES.get(tag.toString());
                            if (StringCharHashMap.isNoEntryValue(entity)) {
                                // unknown named entity
                                StringBuilderUtil.appendIfNotNull(result.append('&'), tag).append(';');
                            } else {
                                result.append(entity);
                            }
                        }
                        // Clears tag for the next reference; phase was already reset above.
                        tag.delete(0, tag.length() + 0);
                    } break;

                    default:
                        tag.append(source.charAt(i));
                        // A name of ten or more characters is not treated as a reference. For
                        // example, "&abcdefghij;" is emitted as text, and the ';' is then copied
                        // literally in phase 0.
                        if (tag.length() > 9) {
                            StringBuilderUtil.appendIfNotNull(result.append('&'), tag);
                            tag.setLength(0);
                            phase = 0;
                        }
                }
            }
        }

        // Input ending inside a reference, as in "a&lt", keeps its trailing "&lt" as text.
        if (phase != 0) {
            StringBuilderUtil.appendIfNotNull(result.append('&'), tag);
        }

        return result.toString();
    }

    static {
        // These map to the double quote, ampersand, apostrophe, less-than and greater-than
        // characters.
        ENTITIES.add("quot", (char) 34);
        ENTITIES.add("amp", (char) 38);
        ENTITIES.add("apos", (char) 39);
        ENTITIES.add("lt", (char) 60);
        ENTITIES.add("gt", (char) 62);
    }
}
