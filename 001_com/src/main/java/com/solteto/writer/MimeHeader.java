/*
 * Parses one block of MIME header fields and keeps the values of the content-related fields as
 * strings. parse clears every field, cuts the header block out at the first blank line, splits it
 * into fields and routes each field by name to a handler. Content-Type and Content-Disposition are
 * further split into a leading value and name=value parameters. Encoded words in Content-Location
 * and filename are decoded into text. Any field not in headerNames is ignored.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.MathWriter;
import app.chart.MatchGroup;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.TextEncoding;

class MimeHeader {
    /**
     * Matches the blank line that ends a header block, or the end of the input when there is no
     * blank line.
     */
    private static RegexPattern headerEndPattern = new RegexPattern("\\r?\\n\\r?\\n|$", 0);
    /**
     * Splits at a line break that is followed by a non-space, so folded continuation lines stay
     * with their field.
     */
    private static RegexPattern headerLinePattern = new RegexPattern("\\r?\\n(?=\\S)", 0);
    private static RegexPattern headerColonPattern = new RegexPattern("\\s*:\\s*", 0);
    private static RegexPattern foldingPattern = new RegexPattern("\\r?\\n[ \\t]", 0);
    private static RegexPattern pathSeparatorPattern = new RegexPattern("\\s+[/\\\\]\\s*|[/\\\\]\\s+", 0);
    private static RegexPattern contentTypePattern = new RegexPattern("\\A([^\\s;]+)\\s*;?\\s*", 0);
    /**
     * Group 1 is the parameter name; group 2 holds a quoted value without its quotes and group 3
     * an unquoted value.
     */
    private static RegexPattern paramPattern = new RegexPattern("([^\\s=]+)\\s*=\\s*(?:\"([^\"]+)\"|([^\\s;]+))\\s*;?\\s*", 0);
    /**
     * Captures the charset, the B or Q letter and the encoded text of an RFC 2047 encoded word,
     * along with any whitespace around it.
     */
    private static RegexPattern encodedWordPattern = new RegexPattern("\\s*=\\?([^\\s\\(\\)<>@,;:\"/\\[\\]\\?\\.=]+)\\?([QqBb])\\?([^\\s\\?]*)\\?=\\s*", 0);
    private static RegexPattern quotedPrintablePattern = new RegexPattern("=([0-9A-F]{2})", 0);
    /**
     * The switch statements below use positions in this list: 0 to 4 are field names, 5 to 8 are
     * Content-Type parameters, 9 and 10 are multipart subtypes, 11 is a disposition and 12 is its
     * filename parameter.
     */
    private static final AttributeIndex headerNames = new AttributeIndex("content-type", "content-transfer-encoding", "content-id", "content-location", "content-disposition", "boundary", "charset", "type", "name", "related", "alternative", "attachment", "filename");
    private String contentType;
    /**
     * 0 for a type that is not multipart, 1 for related, 2 for alternative and 3 for any other
     * multipart subtype.
     */
    private int multipartKind;
    private String boundary;
    private String charset;
    private String type;
    private String name;
    private String encoding;
    private String contentId;
    private String location;
    private String filename;
    private String disposition;

    private static String groupValue(RegexMatch match) {
        MatchGroup group = match.getGroups().group(2);
        return (!group.isFound() ? match.getGroups().group(3) : group).getText();
    }

    /**
     * Lowercases the media type before the first semicolon, then reads the parameters in turn. The
     * boundary keeps its case, while charset, type and name are lowercased: multipart/related;
     * boundary="AbC"; type=Text/HTML gives boundary AbC and type text/html. A multipart type
     * without a boundary throws, and so does a value with no leading media type.
     */
    private void parseContentType(String strMIMEl) {
        RegexMatch match = contentTypePattern.match(strMIMEl);
        if (match.isMatched()) {
            this.contentType = match.getGroups().group(1).getText().toLowerCase();
            this.multipartKind = multipartKindOf(this.getContentType());
            int position = match.length();
            while (true) {
                RegexMatch paramMatch = paramPattern.find(strMIMEl, position);
                if (paramMatch.isMatched()) {
                    int index = headerNames.indexOf(paramMatch.getGroups().group(1).getText().toLowerCase());
                    switch (index) {
                        case 5:
                            this.boundary = groupValue(paramMatch);
                            break;
                        case 6:
                            this.charset = groupValue(paramMatch).toLowerCase();
                            break;
                        case 7:
                            this.type = groupValue(paramMatch).toLowerCase();
                            break;
                        case 8:
                            this.name = groupValue(paramMatch).toLowerCase();
                    }
                    // Moves past the matched parameter so the next search starts after it.
                    position += paramMatch.length();
                } else {
                    if (this.getBoundary().length() == 0 && this.getMultipartKind() != 0) {
                        throw new IllegalStateException("Boundary is missing in MIME heading with multipart Content-Type.");
                    }
                    return;
                }
            }
        } else {
            throw new IllegalStateException("Bad Content-Type declaration.");
        }
    }

    private void parseHeaderField(String key, String value) throws IOException {
        // Unfolds the value first, so "a;" followed by a CRLF, a tab and "b" is handled as "a; b".
        value = foldingPattern.replaceAll(value, " ");
        int index = headerNames.indexOf(key.toLowerCase());
        switch (index) {
            case 0:
                this.parseContentType(value);
                break;
            case 1:
                this.encoding = value.toLowerCase();
                break;
            case 2:
                // Removes surrounding angle brackets, so <x@y> gives x@y; a value without both
                // brackets is trimmed instead.
                if (value.length() > 1 && value.charAt(0) == '<' && value.charAt(value.length() - 1) == '>') {
                    this.contentId = value.substring(1, value.length() - 2 + 1);
                    break;
                }
                this.contentId = StringUtils.trim(value);
                break;
            case 3:
                // Surrounding double quotes are removed before the value is decoded.
                if (value.length() > 1 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
                    value = value.substring(1, value.length() - 2 + 1);
                }
                this.location = decodeEncodedWords(value);
                break;
            case 4:
                this.parseContentDisposition(value);
        }
    }

    /**
     * Decodes the buffered text of one run of encoded words into tempBuffer, then reads it back
     * with MathWriter in the named charset and appends the result. An unrecognised charset appends
     * nothing. The buffer is emptied in both cases, ready for the next run.
     */
    private static void flushEncodedWord(StringBuilder dstText, StringBuilder encodedBuffer, String charsetName, boolean isBase64, ByteArrayBuffer tempBuffer) throws IOException {
        TextEncoding encoding = TransferDecoder.parseCharset(charsetName);
        if (encoding != null) {
            tempBuffer.seek(0L);
            if (isBase64) {
                TransferDecoder.decodeBase64(tempBuffer, encodedBuffer.toString(), 0, encodedBuffer.length());
            } else {
                TransferDecoder.decodeQuotedPrintable(tempBuffer, encodedBuffer.toString(), 0, encodedBuffer.length());
            }

            tempBuffer.seek(0L);
            StringBuilderUtil.appendNonNull(dstText, new MathWriter(tempBuffer, encoding).toText());
        }

        encodedBuffer.setLength(0);
    }

    /**
     * multipart/related yields 1 and text/html yields 0. The subtype is compared as given, and
     * parseContentType passes a lowercased type.
     */
    private static int multipartKindOf(String contentType) {
        if (!contentType.startsWith("multipart/")) {
            return 0;
        } else {
            switch (headerNames.indexOf(contentType.substring("multipart/".length()))) {
                case 9:
                    return 1;
                case 10:
                    return 2;
                default:
                    return 3;
            }
        }
    }

    /**
     * Only attachment is kept as written, and any other disposition type is stored as inline. A
     * filename parameter is decoded the same way as Content-Location. When the value has no
     * leading token, the disposition stays empty as parse left it.
     */
    private void parseContentDisposition(String strMIMEl) throws IOException {
        RegexMatch match = contentTypePattern.match(strMIMEl);
        if (match.isMatched()) {
            switch (headerNames.indexOf(match.getGroups().group(1).getText().toLowerCase())) {
                case 11:
                    this.disposition = "attachment";
                    break;
                default:
                    this.disposition = "inline";
            }

            int position = match.length();
            while (true) {
                RegexMatch paramMatch = paramPattern.find(strMIMEl, position);
                if (!paramMatch.isMatched()) {
                    return;
                }

                switch (headerNames.indexOf(paramMatch.getGroups().group(1).getText().toLowerCase())) {
                    case 12:
                        this.filename = decodeEncodedWords(groupValue(paramMatch));
                }
                position += paramMatch.length();
            }
        }
    }

    /**
     * Path separators padded with whitespace are first collapsed to a single slash. Adjacent
     * encoded words that share a charset and a letter are joined and decoded together, and the
     * whitespace matched between them is dropped; plain text around them is copied unchanged. Text
     * with no encoded word instead has each =XX hex escape turned into %XX, so a=20b becomes
     * a%20b.
     */
    private static String decodeEncodedWords(String text) throws IOException {
        text = pathSeparatorPattern.replaceAll(text, "/");
        RegexMatch match = encodedWordPattern.match(text);
        if (match.isMatched()) {
            StringBuilder dstText = new StringBuilder();
            StringBuilder encodedBuffer = new StringBuilder();
            ByteArrayBuffer tempBuffer = new ByteArrayBuffer();

            String charsetName = null;
            boolean isBase64 = false;
            try {
                int position = 0;
                do {
                    dstText.append(text, position, match.start() - position + position);
                    String charsetStr = match.getGroups().group(1).getText().toLowerCase();
                    String encodingStr = match.getGroups().group(2).getText();
                    boolean isQSupported = false;
                    // isQSupported is true for the B letter and false for Q.
                    if ("B".equals(encodingStr) || "b".equals(encodingStr)) {
                        isQSupported = true;
                    }

                    String word = match.getGroups().group(3).getText();
                    if (encodedBuffer.length() == 0) {
                        StringBuilderUtil.appendNonNull(encodedBuffer, word);
                        charsetName = charsetStr;
                        isBase64 = isQSupported;
                    } else if (isQSupported == isBase64 && StringUtils.equal(charsetStr, charsetName)) {
                        StringBuilderUtil.appendNonNull(encodedBuffer, word);
                    } else {
                        flushEncodedWord(dstText, encodedBuffer, charsetName, isBase64, tempBuffer);
                        StringBuilderUtil.appendNonNull(encodedBuffer, word);
                        charsetName = charsetStr;
                        isBase64 = isQSupported;
                    }

                    position = match.start() + match.length();
                    match = encodedWordPattern.find(text, position);
                } while (match.isMatched());

                // Decodes the last run, which the loop leaves buffered.
                if (encodedBuffer.length() != 0) {
                    flushEncodedWord(dstText, encodedBuffer, charsetName, isBase64, tempBuffer);
                }

                return dstText.append(text, position, text.length() - position + position).toString();
            } finally {
                if (tempBuffer != null) {
                    tempBuffer.close();
                }

            }
        } else {
            return quotedPrintablePattern.replaceAll(text, "%$1");
        }
    }

    String getContentType() {
        return this.contentType;
    }

    /**
     * subStrSv[0] holds the start offset of the header block on entry and the offset just past its
     * terminating blank line on return, so repeated calls walk successive blocks. Returns false at
     * the first line without a colon, where field parsing stops, and checkTabSeparation turns that
     * case into an exception.
     */
    boolean parse(String strMIMEl, int[] subStrSv, boolean checkTabSeparation) throws IOException {
        // Resets every field so that values from an earlier call do not carry over; fields absent
        // from this block read as empty strings.
        this.contentType = "";
        this.multipartKind = 0;
        this.boundary = "";
        this.charset = "";
        this.type = "";
        this.name = "";
        this.encoding = "";
        this.contentId = "";
        this.location = "";
        this.filename = "";
        this.disposition = "";
        RegexMatch match = headerEndPattern.find(strMIMEl, subStrSv[0]);
        String items = StringUtils.trim(strMIMEl.substring(subStrSv[0], subStrSv[0] + (match.start() - subStrSv[0])));
        subStrSv[0] = match.start() + match.length();
        boolean completed = true;
        String[] lines = headerLinePattern.split(items);
        int lineCount = lines.length;
        for (int i = 0; i < lineCount; ++i) {
            // Splits on the first colon only, so a value that contains colons stays whole.
            String[] parts = headerColonPattern.split(lines[i], 2);
            if (parts.length < 2) {
                completed = false;
                break;
            }

            parseHeaderField(parts[0], parts[1]);
        }

        if (!completed && checkTabSeparation) {
            throw new IllegalStateException("Unexpected format of MIME heading.");
        } else {
            return completed;
        }
    }

    int getMultipartKind() {
        return this.multipartKind;
    }

    String getBoundary() {
        return this.boundary;
    }

    String getCharset() {
        return this.charset;
    }

    String getType() {
        return this.type;
    }

    String getName() {
        return this.name;
    }

    String getEncoding() {
        return this.encoding;
    }

    String getContentId() {
        return this.contentId;
    }

    String getLocation() {
        return this.location;
    }

    String getFilename() {
        return this.filename;
    }

    String getDisposition() {
        return this.disposition;
    }
}
