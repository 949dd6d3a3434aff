/*
 * Builds regular-expression source strings for CSS tokens once, at class load. Named macros are
 * defined first, and each body is expanded against the macros already stored. The exposed static
 * patterns are then produced by expanding macro references. The fields hold pattern text, not
 * compiled patterns, so every caller compiles them itself.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import java.util.Map;

/**
 * Provides a set of patterns suitable for matching CSS syntax elements.
 */
class CssPatterns
{
    /**
     * Maps each "{name}" key to its already-expanded pattern text. It is filled only by
     * defineMacro during static initialisation.
     */
    private static CaseAwareTreeMap MACRO_PATTERNS = new CaseAwareTreeMap(true);
    static String IDENT;
    static String AT_KEYWORD;
    static String NUMBER;
    static String PERCENTAGE;
    static String DIMENSION;
    static int MIN_MATCH_COUNT;
    static int MAX_MATCH_COUNT;
    static String CLASS_SELECTOR;
    static String ID_SELECTOR;
    static String HASH;
    static String STRING;
    static String WHITESPACE;
    static String COMMENT;
    static String NON_NEWLINE;
    static String DOT;
    static String STAR;
    static String URL;
    static int DEFAULT_MATCH_FLAG;
    static String FUNCTION;
    static String IMPORTANT;
    static String NOT_PREFIX;
    static String PLUS;
    static String CHILD_COMBINATOR;
    static String TILDE;

    /**
     * Order matters: every macro is defined after the macros it references, so its stored text
     * contains no further "{...}" references. For example, "unicode" is defined after "w", so its
     * "{w}" is already replaced by the whitespace class when it is stored.
     */
    static
    {
        defineMacro("nonascii", "[^\\x00-\\x9F]");
        defineMacro("num", "([-\\+]?([0-9]*\\.[0-9]+|[0-9]+))");
        defineMacro("w", "[ \\t\\r\\n\\f]");
        defineMacro("unicode", "\\\\[0-9a-f]{1,6}(\\r\\n|{w})?");
        defineMacro("escape", "{unicode}|\\\\[^\\r\\n\\f0-9a-f]");
        defineMacro("nmchar", "([_a-z0-9-]|{nonascii}|{escape})");
        defineMacro("hashchar", "([0-9a-f]|{escape})");
        defineMacro("nmstart", "([_a-z]|{nonascii}|{escape})");
        defineMacro("name", "{nmchar}+");
        defineMacro("ident", "[-]?{nmstart}{nmchar}*");
        defineMacro("string1", "\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"");
        defineMacro("string2", "'[^'\\\\]*(?:\\\\.[^'\\\\]*)*'");
        defineMacro("string", "({string1}|{string2})");

        // Each public pattern is the expansion of a macro template. For example, "{num}%" becomes
        // the signed-number group followed by a literal percent sign.
        IDENT = expandMacros("{ident}");
        AT_KEYWORD = expandMacros("@{ident}");
        NUMBER = expandMacros("{num}");
        PERCENTAGE = expandMacros("{num}%");
        DIMENSION = expandMacros("({num})({ident})");
        MIN_MATCH_COUNT = 1;
        MAX_MATCH_COUNT = 4;
        CLASS_SELECTOR = expandMacros("\\.{ident}");
        ID_SELECTOR = expandMacros("#{ident}");
        HASH = expandMacros("#{hashchar}+");
        STRING = expandMacros("{string}");
        WHITESPACE = expandMacros("{w}+");
        COMMENT = "(?s)/\\*.*?\\*/|\\<!--|(//)?--\\>";
        NON_NEWLINE = "[^\\r\\n]";
        DOT = "\\.";
        STAR = "\\*";
        // Matches "url(" and optional whitespace, then either a quoted string or, lazily, any
        // text, then optional whitespace and ")".
        URL = expandMacros("url\\({w}*({string}|.*?){w}*\\)");
        DEFAULT_MATCH_FLAG = 1;
        FUNCTION = expandMacros("{ident}\\(");
        IMPORTANT = "!important";
        NOT_PREFIX = ":not\\(";
        PLUS = "\\+";
        CHILD_COMBINATOR = ">";
        TILDE = "~";

    }

    /**
     * Performs plain text replacement, not regex replacement, of every stored "{name}" key by its
     * value. Text with no known macro reference comes back unchanged.
     */
    private static String expandMacros(String pattern)
    {
        for (Map.Entry pair : (Iterable<Map.Entry>) MACRO_PATTERNS)
        {
            String macroPattern = (String) pair.getKey();
            String expanded = (String) pair.getValue();

            pattern = pattern.replace(macroPattern, expanded);
        }
        return pattern;
    }

    /**
     * Wraps the name in braces to form the lookup key, and expands the body before storing it.
     * This is why later macros never see unexpanded earlier ones.
     */
    private static void defineMacro(String name, String pattern)
    {
        String macroName = "{" + name + "}";
        String expanded = expandMacros(pattern);
        MACRO_PATTERNS.add(macroName, expanded);
    }

}
