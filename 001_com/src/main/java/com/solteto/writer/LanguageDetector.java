/*
 * Parses a page's text into an HTML element tree and finds its content language. The language
 * comes from `meta` tags whose `http-equiv` is content-language, matched without regard to case.
 * The tree is searched depth first. A non-empty value found in a descendant replaces the value
 * found higher up. From the tag's content, only the first whitespace-delimited token is kept.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.MathWriter;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.TextReader;

class LanguageDetector {
    private HtmlElement element;
    private String language;
    private int position;

    LanguageDetector(HtmlElement el, int pos) {
        this.element = el;
        this.position = pos;
        this.language = findLanguage(this.element);
    }

    private static LanguageDetector createDetector(TextReader s) {
        LanguageDetector d = HtmlParser.parse(new HtmlTokenizer(s.readAll()));
        // The language is already found when the detector is constructed, which happens before
        // `finish` runs here.
        d.element.finish();
        return d;
    }

    static LanguageDetector forPage(DataStream chart, TextEncoding encoding) {
        return createDetector(new MathWriter(chart, encoding));
    }

    // The last non-empty language found among the child elements wins.
    private static String findLanguage(HtmlElement root) {
        String lang = readMetaLanguage(root);
        for (InlineNode node : (Iterable<InlineNode>) root.getChildNodes()) {
            String childResult;
            // A child replaces the current value only when it is an element and its search returns
            // something non-empty. The root's own meta value survives only if no descendant yields
            // one.
            if (!(node instanceof HtmlElement) || StringUtils.equal(childResult = findLanguage((HtmlElement) node), "")) {
                childResult = lang;
            }
            lang = childResult;
        }
        return lang;
    }

    private static String readMetaLanguage(HtmlElement elem) {
        if (!"meta".equals(elem.getTagName())) {
            return "";
        }
        StringPair httpEquiv = elem.getAttributes().getAttribute("http-equiv");
        if (httpEquiv == null || !Strings.equalsIgnoreCase(httpEquiv.getSecond(), "content-language")) {
            return "";
        }
        StringPair contentAttr = elem.getAttributes().getAttribute("content");
        if (contentAttr == null) {
            return "";
        }
        String content = contentAttr.getSecond();
        // Content holding a comma-separated list counts as no language at all.
        if (Strings.contains(content, ",", false)) {
            return "";
        }
        int startPos;
        // Skips leading XML whitespace. The loop below then counts token characters until the next
        // whitespace or the end of the string. For example, "  de fr" gives startPos 2 and pos 2,
        // so the result is "de".
        for (startPos = 0; startPos < content.length() && CssUtils.isXmlWhitespace(content.charAt(startPos)); startPos++) {
        }
        int pos = 0;
        while (startPos + pos < content.length()) {
            if (CssUtils.isXmlWhitespace(content.charAt(startPos + pos))) {
                break;
            }
            pos++;
        }
        return content.substring(startPos, pos + startPos);
    }

    HtmlElement getElement() {
        return this.element;
    }

    int getPosition() {
        return this.position;
    }
}
