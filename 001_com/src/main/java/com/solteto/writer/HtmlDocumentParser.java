/*
 * Scans the start of an HTML-like stream to decide whether it is HTML and which encoding it
 * declares. parse runs a loop that skips to each '<', reads the tag name, then reads its
 * attributes into a map. Known tags raise a mode counter, and XML or meta declarations can set the
 * encoding. A mode of 3 or more yields FormatOptions carrying the encoding, otherwise the result
 * is null. readTagName, readUntil and readBareWord share one buffer, so each result becomes a
 * String before the next read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.CaseAwareTreeMap;
import app.chart.CodePageReader;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.Strings;
import app.chart.TextEncoding;

class HtmlDocumentParser {
    private static RegexPattern unquotedValuePattern;
    private static RegexPattern charsetPattern;
    /**
     * The switches in handleTag and handleNextTag depend on each name's position in this list;
     * index 9 is the empty name.
     */
    private static final AttributeIndex knownTags;
    /**
     * Counts structural tags seen: 3 or more is body mode, and a negative value means a doctype
     * without html.
     */
    private int mode;
    private TextEncoding encoding;
    /**
     * Once true, later charset declarations are ignored.
     */
    private boolean encodingConfirmed;
    private StringBuilder buffer;
    private CodePageReader reader;

    static {
        // Group 1 of the first pattern is the leading value of a content string, ending at a
        // quote, semicolon or space; the second captures the text after charset=.
        HtmlDocumentParser.unquotedValuePattern = new RegexPattern("^['\"]?([^'\"; ]*)", 66);
        HtmlDocumentParser.charsetPattern = new RegexPattern("charset=([^'\"; ]*)", 66);
        knownTags = new AttributeIndex(new String[] { "?xml", "!doctype", "html", "head", "title", "meta", "/head", "body", "!--", "", "table", "tr", "td", "h1", "h2", "h3", "h4", "h5", "h6", "p", "img", "ol", "ul" });
    }

    private HtmlDocumentParser(final CodePageReader codePageReader) {
        this.buffer = new StringBuilder();
        this.reader = codePageReader;
    }

    private FormatOptions parseDocument() {
        FormatOptions formatOptions = null;
        this.encoding = this.reader.currentCodec();
        // A wide encoding from the reader counts as final, so no declaration can replace it.
        if (isWideEncoding(this.encoding)) {
            this.encodingConfirmed = true;
        }
        // Stops when a tag fails, input ends, a doctype rejects HTML, or body mode is reached with
        // a confirmed encoding; in body mode with no confirmed encoding it keeps scanning for a
        // declaration.
        while ((!this.isFinished() || (this.isBodyMode() && !this.encodingConfirmed)) && this.skipToTagStart() && this.handleNextTag()) {}
        if (this.isBodyMode()) {
            formatOptions = new FormatOptions();
            formatOptions.setAlpha(50);
            formatOptions.setShading(this.encoding);
        }
        return formatOptions;
    }

    static FormatOptions parse(final CodePageReader codePageReader) {
        return new HtmlDocumentParser(codePageReader).parseDocument();
    }

    /**
     * Consumes the terminating character without adding it; at end of input everything read is
     * returned.
     */
    private String readUntil(final char c) {
        this.buffer.setLength(0);
        while (this.reader.hasMoreChars()) {
            final char readChar = this.reader.readChar();
            if (readChar == c) {
                break;
            }
            this.buffer.append(readChar);
        }
        return this.buffer.toString();
    }

    private void applyEncodingAttribute(final CaseAwareTreeMap caseAwareTreeMap) {
        final String encodingName = (String)caseAwareTreeMap.get("encoding");
        if (encodingName != null) {
            this.applyCharset(encodingName);
        }
    }

    /**
     * Names and values are lowercased, so later lookups and comparisons ignore case; an xmlns:
     * prefix also resets the reader's limit.
     */
    private void addAttribute(final CaseAwareTreeMap caseAwareTreeMap, final HtmlAttribute htmlAttribute) {
        if (!"".equals(htmlAttribute.name)) {
            final String lowerCase = htmlAttribute.name.toLowerCase();
            caseAwareTreeMap.put(lowerCase, htmlAttribute.value.toLowerCase());
            if (lowerCase.startsWith("xmlns:")) {
                this.reader.resetLimit();
            }
        }
    }

    private static boolean isWideEncoding(final TextEncoding textEncoding) {
        return textEncoding == TextEncoding.getBigEndianUnicodeEncoding() || textEncoding == TextEncoding.getUnicodeEncoding() || textEncoding == TextEncoding.getEncoding(12001) || textEncoding == TextEncoding.getUtf32Encoding() || textEncoding == TextEncoding.getUtf7Encoding();
    }

    /**
     * Returns false only when no name can be read. A name not followed by = keeps an empty value
     * and the next character is pushed back, so <!doctype html> gives attribute html with an empty
     * value.
     */
    private boolean readAttribute(final HtmlAttribute htmlAttribute) {
        htmlAttribute.name = this.readAttributeValue();
        if (!"".equals(htmlAttribute.name)) {
            while (this.reader.hasMoreChars()) {
                final char readChar = this.reader.readChar();
                if (Strings.isWhitespace((int)readChar)) {
                    continue;
                }
                if (readChar != '=') {
                    this.reader.unreadChar();
                    return true;
                }
                break;
            }
            htmlAttribute.value = this.readAttributeValue();
            return true;
        }
        return false;
    }

    /**
     * A tag that does not close gives false and ends parsing; tags outside the switch are still
     * consumed. Example: head, then title, then p raise mode from 0 to 3.
     */
    private boolean handleTag(final String tagName) {
        final CaseAwareTreeMap attributes = this.readAttributes();
        boolean handled;
        if (attributes == null) {
            handled = false;
        }
        else {
            switch (HtmlDocumentParser.knownTags.indexOf(tagName)) {
                case 0: {
                    if (!this.encodingConfirmed) {
                        this.applyEncodingAttribute(attributes);
                        break;
                    }
                    break;
                }
                case 1: {
                    this.setModeFromHtml(attributes);
                    break;
                }
                case 2: {
                    // An html tag enters body mode at once.
                    this.mode = 3;
                    break;
                }
                case 5: {
                    ++this.mode;
                    if (!this.encodingConfirmed) {
                        this.applyHttpEquiv(attributes);
                        break;
                    }
                    break;
                }
                case 3:
                case 4:
                case 7:
                case 10:
                case 11:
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
                case 22: {
                    ++this.mode;
                    break;
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * A doctype naming html enters body mode; any other doctype sets -1, which ends parsing with a
     * null result.
     */
    private void setModeFromHtml(final CaseAwareTreeMap caseAwareTreeMap) {
        this.mode = (caseAwareTreeMap.containsKey("html") ? 3 : -1);
    }

    /**
     * An unknown name throws IllegalArgumentException, which is swallowed so the encoding stays; a
     * wide encoding is ignored and leaves it unconfirmed.
     */
    private void applyCharset(final String charsetName) {
        try {
            final TextEncoding encodingByName = TextEncoding.getEncodingByName(charsetName);
            if (!isWideEncoding(encodingByName)) {
                this.encoding = encodingByName;
                this.encodingConfirmed = true;
            }
        }
        catch (IllegalArgumentException ex) {}
    }

    /**
     * The '<' is pushed back for readTagName. A stray '>' or end of input gives false and ends
     * parsing.
     */
    private boolean skipToTagStart() {
        boolean found = false;
        while (this.reader.hasMoreChars()) {
            switch (this.reader.readChar()) {
                case '<': {
                    this.reader.unreadChar();
                    found = true;
                    break;
                }
                case '>': {
                    break;
                }
                default: {
                    continue;
                }
            }
            break;
        }
        return found;
    }

    /**
     * For content "text/html; charset=utf-8", the first pattern yields text/html and enters body
     * mode, and the second yields utf-8 for applyCharset.
     */
    private void applyHttpEquiv(final CaseAwareTreeMap caseAwareTreeMap) {
        final String httpEquiv = (String)caseAwareTreeMap.get("http-equiv");
        if (httpEquiv != null && "content-type".equals(httpEquiv.toLowerCase())) {
            final String content = (String)caseAwareTreeMap.get("content");
            if (content != null) {
                final RegexMatch match = HtmlDocumentParser.unquotedValuePattern.match(content);
                if (match.isMatched() && "text/html".equals(match.getGroups().group(1).getText().toLowerCase())) {
                    this.mode = 3;
                }
                final RegexMatch charsetMatch = HtmlDocumentParser.charsetPattern.match(content);
                if (charsetMatch.isMatched()) {
                    this.applyCharset(charsetMatch.getGroups().group(1).getText());
                }
            }
        }
    }

    /**
     * body and /head make the reader keep its position, and the prolog and head tags reset its
     * limit, before attributes are read. An empty name stops parsing and a comment is skipped, not
     * parsed.
     */
    private boolean handleNextTag() {
        final String lowerCase = this.readTagName().toLowerCase();
        switch (HtmlDocumentParser.knownTags.indexOf(lowerCase)) {
            case 6:
            case 7: {
                this.reader.keepPosition();
                break;
            }
            case 9: {
                return false;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                this.reader.resetLimit();
                break;
            }
            case 8: {
                return this.skipComment();
            }
        }
        return this.handleTag(lowerCase);
    }

    /**
     * Consumes the '<' and reads the name up to whitespace or '>', pushing '>' back for isTagEnd.
     * A NUL or end of input gives "". The second dash of "<!--" ends the name, so comments match
     * even with no space after them.
     */
    private String readTagName() {
        if (!this.reader.hasMoreChars()) {
            return "";
        }
        this.reader.readChar();
        this.buffer.setLength(0);
        while (this.reader.hasMoreChars()) {
            final char readChar = this.reader.readChar();
            if (readChar == '\0') {
                return "";
            }
            if (readChar == '>') {
                this.reader.unreadChar();
                return this.buffer.toString();
            }
            if (Strings.isWhitespace((int)readChar)) {
                return this.buffer.toString();
            }
            if (readChar == '-' && "!-".equals(this.buffer.toString())) {
                return "!--";
            }
            this.buffer.append(readChar);
        }
        return "";
    }

    /**
     * Closes on '>' after at least two consecutive dashes. Example: after "<!--" the text "a-->"
     * counts 0, 1, 2, then '>' closes. A line break resets the count and the reader's limit; end
     * of input returns false.
     */
    private boolean skipComment() {
        boolean closed = false;
        int dashes = 0;
        while (this.reader.hasMoreChars()) {
            switch (this.reader.readChar()) {
                case '\n':
                case '\r': {
                    this.reader.resetLimit();
                    dashes = 0;
                    continue;
                }
                case '-': {
                    ++dashes;
                    continue;
                }
                case '>': {
                    if (dashes >= 2) {
                        closed = true;
                        break;
                    }
                    dashes = 0;
                    continue;
                }
                default: {
                    dashes = 0;
                    continue;
                }
            }
            break;
        }
        return closed;
    }

    /**
     * Once no attribute is left, the map is returned only if the tag ends there, otherwise null.
     */
    private CaseAwareTreeMap readAttributes() {
        final CaseAwareTreeMap caseAwareTreeMap = new CaseAwareTreeMap();
        while (true) {
            final HtmlAttribute htmlAttribute = new HtmlAttribute(this);
            if (!this.readAttribute(htmlAttribute)) {
                return this.isTagEnd() ? caseAwareTreeMap : null;
            }
            this.addAttribute(caseAwareTreeMap, htmlAttribute);
        }
    }

    /**
     * A leading quote starts a value read to the matching quote; any other character is pushed
     * back and read as a bare word.
     */
    private String readAttributeValue() {
        while (this.reader.hasMoreChars()) {
            final char readChar = this.reader.readChar();
            if (Strings.isWhitespace((int)readChar)) {
                continue;
            }
            if (readChar != '\'' && readChar != '\"') {
                this.reader.unreadChar();
                return this.readBareWord();
            }
            return this.readUntil(readChar);
        }
        return "";
    }

    /**
     * Whitespace ends the word and is consumed; '/', '>' and '=' end it and are pushed back for
     * the caller.
     */
    private String readBareWord() {
        this.buffer.setLength(0);
        while (this.reader.hasMoreChars()) {
            final char readChar = this.reader.readChar();
            if (Strings.isWhitespace((int)readChar)) {
                break;
            }
            if (readChar == '/' || readChar == '>' || readChar == '=') {
                this.reader.unreadChar();
                break;
            }
            this.buffer.append(readChar);
        }
        return this.buffer.toString();
    }

    /**
     * Accepts '>' or any one character followed by '>', so "/>" and "?>" both close a tag; end of
     * input gives false.
     */
    private boolean isTagEnd() {
        boolean closes = true;
        boolean isEnd = false;
        if (this.reader.hasMoreChars()) {
            if (this.reader.readChar() == '>') {
                isEnd = closes;
            }
            else if (this.reader.hasMoreChars()) {
                if (this.reader.readChar() != '>') {
                    closes = false;
                }
                isEnd = closes;
            }
        }
        return isEnd;
    }

    private boolean isBodyMode() {
        return this.mode >= 3;
    }

    private boolean isFinished() {
        return this.isBodyMode() || this.mode < 0;
    }
}
