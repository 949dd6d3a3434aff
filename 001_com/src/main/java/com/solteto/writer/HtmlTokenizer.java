package com.solteto.writer;

import app.chart.Casts;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

class HtmlTokenizer {
    private CharScanner reader;
    private int state;
    private StringBuilder textBuf = new StringBuilder();
    private boolean selfClosing;
    private boolean endTag;
    private StringBuilder tagNameBuf = new StringBuilder();
    private RtfAttributes attributes;
    private StringBuilder attrNameBuf = new StringBuilder();
    private StringBuilder attrValueBuf = new StringBuilder();
    private String lastStartTagName = "";
    private TypedToken token;

    private static char toLowerAscii(char c) {
        return c >= 'A' && c <= 'Z' ? ((char) (c + ('a' - 'A'))) : c;
    }

    HtmlTokenizer(String html) {
        this.reader = new CharScanner(html);
        this.state = 11;
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setToken(TypedToken token) {
        this.token = token;
    }

    private boolean consumeString(String s) {
        if (StringUtils.equal(this.reader.readAhead(s.length()), s)) {
            this.reader.advanceBy(s.length());
            return true;
        }
        return false;
    }

    private static char replaceNull(char c) {
        return c == '\u0000' ? (char) '\ufffd' : c;
    }

    // Runs the state machine until a token is ready or the input ends; 65535 marks end of input.
    private void tokenize(boolean rtfFont) {
        char c;
        do {
            this.reader.advance();
            switch (this.state) {
                case 0:
                    switch (this.reader.getCurrent()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            this.state = 6;
                            continue;
                        case '/':
                            this.state = 21;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.state = 6;
                            this.reader.retreat();
                            continue;
                    }
                case 1:
                    c = toLowerAscii(this.reader.getCurrent());
                    switch (c) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            continue;
                        case '/':
                            this.state = 21;
                            continue;
                        case '=':
                            this.state = 7;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            flushAttribute();
                            this.attrNameBuf.append(replaceNull(c));
                            this.state = 2;
                            continue;
                    }
                case 2:
                    c = toLowerAscii(this.reader.getCurrent());
                    switch (c) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            this.state = 1;
                            continue;
                        case '/':
                            this.state = 21;
                            continue;
                        case '=':
                            this.state = 7;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.attrNameBuf.append(replaceNull(c));
                            this.state = 2;
                            continue;
                    }
                case 3:
                    switch (this.reader.getCurrent()) {
                        case '\"':
                            this.state = 0;
                            continue;
                        case '&':
                            StringBuilderUtil.appendNonNull(this.attrValueBuf, readCharRef(true));
                            continue;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.attrValueBuf.append(replaceNull(this.reader.getCurrent()));
                            continue;
                    }
                case 4:
                    switch (this.reader.getCurrent()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            this.state = 6;
                            continue;
                        case '&':
                            StringBuilderUtil.appendNonNull(this.attrValueBuf, readCharRef(true));
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.attrValueBuf.append(replaceNull(this.reader.getCurrent()));
                            continue;
                    }
                case 5:
                    switch (this.reader.getCurrent()) {
                        case '&':
                            StringBuilderUtil.appendNonNull(this.attrValueBuf, readCharRef(true));
                            continue;
                        case '\'':
                            this.state = 0;
                            continue;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.attrValueBuf.append(replaceNull(this.reader.getCurrent()));
                            continue;
                    }
                case 6:
                    c = toLowerAscii(this.reader.getCurrent());
                    switch (c) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            continue;
                        case '/':
                            this.state = 21;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            flushAttribute();
                            this.attrNameBuf.append(replaceNull(c));
                            this.state = 2;
                            continue;
                    }
                case 7:
                    switch (this.reader.getCurrent()) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            continue;
                        case '\"':
                            this.state = 3;
                            continue;
                        case '&':
                            this.state = 4;
                            this.reader.retreat();
                            continue;
                        case '\'':
                            this.state = 5;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.attrValueBuf.append(replaceNull(this.reader.getCurrent()));
                            this.state = 4;
                            continue;
                    }
                case 8:
                    setToken(readComment());
                    this.state = 11;
                    return;
                case 9:
                    setToken(readBogusComment());
                    this.state = 11;
                    return;
                case 10:
                    readCdata();
                    this.state = 11;
                    break;
                case 11:
                    switch (this.reader.getCurrent()) {
                        case '&':
                            StringBuilderUtil.appendNonNull(this.textBuf, readCharRef(false));
                            continue;
                        case '<':
                            this.state = 16;
                            continue;
                        case 65535:
                            emitEof();
                            return;
                        default:
                            this.textBuf.append(this.reader.getCurrent());
                            continue;
                    }
                case 12:
                    setToken(readDoctype());
                    this.state = 11;
                    return;
                case 13:
                    if (Strings.isLetter(this.reader.getCurrent())) {
                        createTagToken(false);
                        this.tagNameBuf.append(toLowerAscii(this.reader.getCurrent()));
                        this.state = 15;
                        break;
                    } else {
                        switch (this.reader.getCurrent()) {
                            case '>':
                                this.state = 11;
                                continue;
                            case 65535:
                                this.state = 11;
                                StringBuilderUtil.appendNonNull(this.textBuf, "</");
                                this.reader.retreat();
                                continue;
                            default:
                                this.state = 9;
                                this.reader.retreat();
                                continue;
                        }
                    }
                case 14:
                    this.reader.retreat();
                    if (consumeString("--")) {
                        this.state = 8;
                        break;
                    } else if (consumeIgnoreCase("DOCTYPE")) {
                        this.state = 12;
                        break;
                    } else if (!rtfFont && consumeString("[CDATA[")) {
                        this.state = 10;
                        break;
                    } else {
                        this.state = 9;
                        break;
                    }
                case 15:
                    c = toLowerAscii(this.reader.getCurrent());
                    switch (c) {
                        case '\t':
                        case '\n':
                        case '\f':
                        case ' ':
                            this.state = 6;
                            continue;
                        case '/':
                            this.state = 21;
                            continue;
                        case '>':
                            this.state = 11;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.tagNameBuf.append(replaceNull(c));
                            continue;
                    }
                case 16:
                    if (Strings.isLetter(this.reader.getCurrent())) {
                        createTagToken(true);
                        this.tagNameBuf.append(toLowerAscii(this.reader.getCurrent()));
                        this.state = 15;
                        break;
                    } else {
                        switch (this.reader.getCurrent()) {
                            case '!':
                                this.state = 14;
                                continue;
                            case '/':
                                this.state = 13;
                                continue;
                            case '?':
                                this.state = 9;
                                this.reader.retreat();
                                continue;
                            default:
                                this.state = 11;
                                this.textBuf.append('<');
                                this.reader.retreat();
                                continue;
                        }
                    }
                case 17:
                    readRcdata(true);
                    this.state = 11;
                    break;
                case 18:
                    readRcdata(false);
                    this.state = 11;
                    break;
                case 19:
                    while (this.reader.getCurrent() != 65535) {
                        this.textBuf.append(replaceNull(this.reader.getCurrent()));
                        this.reader.advance();
                    }
                    emitEof();
                    return;
                case 20:
                    readScriptData();
                    this.state = 11;
                    break;
                case 21:
                    switch (this.reader.getCurrent()) {
                        case '>':
                            this.state = 11;
                            this.selfClosing = true;
                            emitTag();
                            return;
                        case 65535:
                            this.state = 11;
                            this.reader.retreat();
                            continue;
                        default:
                            this.state = 6;
                            this.reader.retreat();
                            continue;
                    }
                default:
                    break;
            }
        } while (this.reader.getCurrent() != 65535);
    }

    private boolean consumeIgnoreCase(String s) {
        if (Strings.equalsIgnoreCase(this.reader.readAhead(s.length()), s)) {
            this.reader.advanceBy(s.length());
            return true;
        }
        return false;
    }

    // Consumes text up to the matching end tag; character references are decoded when charRefs is set.
    private void readRcdata(boolean charRefs) {
        StringBuilder nameBuf = new StringBuilder();
        StringBuilder rawBuf = new StringBuilder();
        ScanMark mark = null;
        int substate = 0;
        while (true) {
            if (this.reader.getCurrent() == 65535 && substate == 0) {
                this.reader.retreat();
                return;
            }
            if (this.reader.getCurrent() == '<') {
                this.reader.retreat();
                mark = this.reader.mark();
                this.reader.advance();
            }
            switch (substate) {
                case 0:
                    switch (this.reader.getCurrent()) {
                        case '&':
                            if (charRefs) {
                                StringBuilderUtil.appendNonNull(this.textBuf, readCharRef(false));
                                break;
                            } else {
                                this.textBuf.append('&');
                                break;
                            }
                        case '<':
                            substate = 1;
                            break;
                        default:
                            this.textBuf.append(replaceNull(this.reader.getCurrent()));
                            break;
                    }
                    break;
                case 1:
                    if (this.reader.getCurrent() == '/') {
                        rawBuf.setLength(0);
                        substate = 2;
                        break;
                    } else {
                        this.textBuf.append('<');
                        this.reader.retreat();
                        substate = 0;
                        break;
                    }
                case 2:
                    if (Strings.isLetter(this.reader.getCurrent())) {
                        nameBuf.setLength(0);
                        nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                        rawBuf.append(this.reader.getCurrent());
                        substate = 3;
                        break;
                    } else {
                        StringBuilderUtil.appendNonNull(this.textBuf, "</");
                        this.reader.retreat();
                        substate = 0;
                        break;
                    }
                case 3:
                    if (Strings.isLetter(this.reader.getCurrent())) {
                        nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                        rawBuf.append(this.reader.getCurrent());
                        break;
                    } else if (isAttrNameEnd(this.reader.getCurrent()) && isAppropriateEndTag(nameBuf.toString())) {
                        this.reader.restore(mark);
                        return;
                    } else {
                        StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(this.textBuf, "</"), rawBuf.toString());
                        rawBuf.setLength(0);
                        nameBuf.setLength(0);
                        this.reader.retreat();
                        substate = 0;
                        break;
                    }
            }
            this.reader.advance();
        }
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\f';
    }

    private boolean isAppropriateEndTag(String tagName) {
        return StringUtils.equal(tagName, this.lastStartTagName);
    }

    private String readCharRef(boolean inAttribute) {
        String entity;
        switch (this.reader.getNext()) {
            case '\t':
            case '\n':
            case '\f':
            case ' ':
            case '&':
            case '<':
            case 65535:
                entity = "";
                break;
            case '#':
                entity = readNumericCharRef();
                break;
            default:
                entity = readNamedEntity(inAttribute);
                break;
        }
        return entity.length() > 0 ? entity : "&";
    }

    private static boolean isAttrNameEnd(char c) {
        return isWhitespace(c) || c == '/' || c == '>';
    }

    private PointArray readDoctype() {
        boolean forceQuirks = true;
        StringBuilder nameBuf = new StringBuilder();
        String publicId = null;
        String systemId = null;
        int substate = 0;
        while (this.reader.getCurrent() != 65535 && this.reader.getCurrent() != '>') {
            switch (substate) {
                case 0:
                    if (!isWhitespace(this.reader.getCurrent())) {
                        nameBuf.append(replaceNull(toLowerAscii(this.reader.getCurrent())));
                        substate = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    if (isWhitespace(this.reader.getCurrent())) {
                        substate = 2;
                        break;
                    } else {
                        nameBuf.append(replaceNull(toLowerAscii(this.reader.getCurrent())));
                        break;
                    }
                case 2:
                    if (!isWhitespace(this.reader.getCurrent())) {
                        this.reader.retreat();
                        if (consumeIgnoreCase("PUBLIC")) {
                            substate = 4;
                            break;
                        } else if (consumeIgnoreCase("SYSTEM")) {
                            substate = 6;
                            break;
                        } else {
                            substate = 7;
                            break;
                        }
                    } else {
                        break;
                    }
                case 3:
                    StringFlag id = readDoctypeId();
                    systemId = id.value();
                    if (id.flag()) {
                        substate = 5;
                        break;
                    } else {
                        substate = 7;
                        break;
                    }
                case 4:
                    StringFlag id2 = readDoctypeId();
                    publicId = id2.value();
                    if (id2.value() != null && id2.flag()) {
                        substate = 3;
                        break;
                    } else {
                        substate = 7;
                        break;
                    }
                case 6:
                    StringFlag id3 = readDoctypeId();
                    systemId = id3.value();
                    if (id3.value() != null && id3.flag()) {
                        substate = 5;
                        break;
                    } else {
                        substate = 7;
                        break;
                    }
            }
            this.reader.advance();
        }
        if (this.reader.getCurrent() == 65535) {
            this.reader.retreat();
            forceQuirks = true;
        } else if (substate == 1 || substate == 2 || substate == 3 || substate == 5) {
            forceQuirks = false;
        }
        return new PointArray(nameBuf.toString(), publicId, systemId, forceQuirks);
    }

    private String readNamedEntity(boolean inAttribute) {
        StringBuilder currentBuf = new StringBuilder();
        String entity = "";
        boolean terminatorSeen = false;
        ScanMark start = this.reader.mark();
        ScanMark mark = this.reader.mark();
        while (CharRefs.hasPrefix(currentBuf.toString())) {
            this.reader.advance();
            if (this.reader.getCurrent() == 65535) {
                break;
            }
            currentBuf.append(this.reader.getCurrent());
            String matched = CharRefs.match(currentBuf.toString());
            if (matched.length() > 0) {
                terminatorSeen = this.reader.getCurrent() == ';';
                mark = this.reader.mark();
                entity = matched;
            }
        }
        this.reader.restore(mark);
        // Inside an attribute an unterminated reference followed by a name character or '=' stays literal text.
        if (inAttribute && !terminatorSeen && (Strings.isAlphanumeric(this.reader.getNext()) || this.reader.getNext() == '=')) {
            this.reader.restore(start);
            return "";
        }
        return entity;
    }

    private StringFlag readDoctypeId() {
        boolean result = true;
        String value = null;
        int substate = 0;
        StringBuilder buf = null;
        while (this.reader.getCurrent() != 65535 && this.reader.getCurrent() != '>') {
            switch (substate) {
                case 0:
                    if (!isWhitespace(this.reader.getCurrent())) {
                        switch (this.reader.getCurrent()) {
                            case '\"':
                                buf = new StringBuilder();
                                substate = 1;
                                break;
                            case '\'':
                                buf = new StringBuilder();
                                substate = 2;
                                break;
                            default:
                                this.reader.retreat();
                                return new StringFlag(null, false);
                        }
                    }
                    break;
                case 1:
                    if (this.reader.getCurrent() == '\"') {
                        return new StringFlag(buf.toString(), true);
                    }
                    buf.append(replaceNull(this.reader.getCurrent()));
                    break;
                case 2:
                    if (this.reader.getCurrent() != '\'') {
                        buf.append(replaceNull(this.reader.getCurrent()));
                        break;
                    } else {
                        return new StringFlag(buf.toString(), true);
                    }
                default:
                    break;
            }
            this.reader.advance();
        }
        this.reader.retreat();
        if (buf != null) {
            value = buf.toString();
        }
        if (substate != 0) {
            result = false;
        }
        return new StringFlag(value, result);
    }

    private void createTagToken(boolean end) {
        this.tagNameBuf.setLength(0);
        this.endTag = end;
        this.selfClosing = false;
        this.attributes = new RtfAttributes();
    }

    // Consumes script content up to the matching end tag, tracking escaped comment sections.
    private void readScriptData() {
        StringBuilder nameBuf = new StringBuilder();
        StringBuilder rawBuf = new StringBuilder();
        ScanMark mark = null;
        int substate = 0;
        while (true) {
            boolean cdata = true;
            if (this.reader.getCurrent() == 65535 && substate == 0) {
                cdata = false;
            }
            if (cdata) {
                if (this.reader.getCurrent() == '<') {
                    this.reader.retreat();
                    mark = this.reader.mark();
                    this.reader.advance();
                }
                switch (substate) {
                    case 0:
                        if (this.reader.getCurrent() == '<') {
                            substate = 17;
                            break;
                        } else {
                            this.textBuf.append(replaceNull(this.reader.getCurrent()));
                            break;
                        }
                    case 1:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                substate = 2;
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 4;
                                this.textBuf.append('<');
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                break;
                        }
                        break;
                    case 2:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                substate = 3;
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 4;
                                this.textBuf.append('<');
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                substate = 1;
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                break;
                        }
                        break;
                    case 3:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 4;
                                this.textBuf.append('<');
                                break;
                            case '>':
                                substate = 0;
                                this.textBuf.append('>');
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                substate = 1;
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                break;
                        }
                        break;
                    case 4:
                        if (this.reader.getCurrent() == '/') {
                            rawBuf.setLength(0);
                            substate = 5;
                            this.textBuf.append('/');
                            break;
                        } else {
                            this.reader.retreat();
                            substate = 1;
                            break;
                        }
                    case 5:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            rawBuf.append(toLowerAscii(this.reader.getCurrent()));
                            this.textBuf.append(this.reader.getCurrent());
                            break;
                        } else if (!isAttrNameEnd(this.reader.getCurrent())) {
                            this.reader.retreat();
                            substate = 1;
                            break;
                        } else {
                            this.textBuf.append(this.reader.getCurrent());
                            if (!"script".equals(rawBuf.toString())) {
                                substate = 1;
                                break;
                            } else {
                                substate = 9;
                                break;
                            }
                        }
                    case 6:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            rawBuf.append(toLowerAscii(this.reader.getCurrent()));
                            this.textBuf.append(this.reader.getCurrent());
                            break;
                        } else if (!isAttrNameEnd(this.reader.getCurrent())) {
                            this.reader.retreat();
                            substate = 9;
                            break;
                        } else {
                            this.textBuf.append(this.reader.getCurrent());
                            if (!"script".equals(rawBuf.toString())) {
                                substate = 9;
                                break;
                            } else {
                                substate = 1;
                                break;
                            }
                        }
                    case 7:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                            rawBuf.append(this.reader.getCurrent());
                            break;
                        } else if (isAttrNameEnd(this.reader.getCurrent()) && isAppropriateEndTag(nameBuf.toString())) {
                            this.reader.restore(mark);
                            return;
                        } else {
                            StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(this.textBuf, "</"), rawBuf.toString());
                            rawBuf.setLength(0);
                            nameBuf.setLength(0);
                            this.reader.retreat();
                            substate = 0;
                            break;
                        }
                    case 8:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            nameBuf.setLength(0);
                            nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                            rawBuf.setLength(0);
                            rawBuf.append(this.reader.getCurrent());
                            substate = 7;
                            break;
                        } else {
                            StringBuilderUtil.appendNonNull(this.textBuf, "</");
                            this.reader.retreat();
                            substate = 0;
                            break;
                        }
                    case 9:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                substate = 10;
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 12;
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                break;
                        }
                        break;
                    case 10:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                substate = 11;
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 12;
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                substate = 9;
                                break;
                        }
                        break;
                    case 11:
                        switch (this.reader.getCurrent()) {
                            case '-':
                                this.textBuf.append('-');
                                break;
                            case '<':
                                substate = 12;
                                break;
                            case '>':
                                substate = 0;
                                this.textBuf.append('>');
                                break;
                            case 65535:
                                this.reader.retreat();
                                substate = 0;
                                break;
                            default:
                                this.textBuf.append(replaceNull(this.reader.getCurrent()));
                                substate = 9;
                                break;
                        }
                        break;
                    case 12:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            rawBuf.setLength(0);
                            rawBuf.append(toLowerAscii(this.reader.getCurrent()));
                            StringBuilderUtil.appendNonNull(this.textBuf, "<").append(this.reader.getCurrent());
                            substate = 6;
                            break;
                        } else if (this.reader.getCurrent() == '/') {
                            rawBuf.setLength(0);
                            substate = 13;
                            break;
                        } else {
                            this.textBuf.append('<');
                            this.reader.retreat();
                            substate = 9;
                            break;
                        }
                    case 13:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            createTagToken(false);
                            nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                            rawBuf.append(this.reader.getCurrent());
                            substate = 14;
                            break;
                        } else {
                            StringBuilderUtil.appendNonNull(this.textBuf, "</");
                            this.reader.retreat();
                            substate = 9;
                            break;
                        }
                    case 14:
                        if (Strings.isLetter(this.reader.getCurrent())) {
                            nameBuf.append(toLowerAscii(this.reader.getCurrent()));
                            rawBuf.append(this.reader.getCurrent());
                            break;
                        } else if (isAttrNameEnd(this.reader.getCurrent()) && isAppropriateEndTag(nameBuf.toString())) {
                            this.reader.restore(mark);
                            return;
                        } else {
                            StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(this.textBuf, "</"), rawBuf.toString());
                            rawBuf.setLength(0);
                            nameBuf.setLength(0);
                            this.reader.retreat();
                            substate = 9;
                            break;
                        }
                    case 15:
                        if (this.reader.getCurrent() == '-') {
                            substate = 16;
                            this.textBuf.append('-');
                            break;
                        } else {
                            this.reader.retreat();
                            substate = 0;
                            break;
                        }
                    case 16:
                        if (this.reader.getCurrent() == '-') {
                            this.textBuf.append('-');
                            substate = 11;
                            break;
                        } else {
                            this.reader.retreat();
                            substate = 0;
                            break;
                        }
                    case 17:
                        switch (this.reader.getCurrent()) {
                            case '!':
                                substate = 15;
                                StringBuilderUtil.appendNonNull(this.textBuf, "<!");
                                break;
                            case '/':
                                rawBuf.setLength(0);
                                substate = 8;
                                break;
                            default:
                                this.textBuf.append('<');
                                this.reader.retreat();
                                substate = 0;
                                break;
                        }
                }
                this.reader.advance();
            } else {
                this.reader.retreat();
                return;
            }
        }
    }

    private void readCdata() {
        while (this.reader.getCurrent() != 65535) {
            if (this.reader.getCurrent() != ']') {
                this.textBuf.append(this.reader.getCurrent());
            } else if (consumeString("]>")) {
                break;
            } else {
                this.textBuf.append(']');
            }
            this.reader.advance();
        }
        if (this.reader.getCurrent() == 65535) {
            this.reader.retreat();
        }
    }

    private CommentToken readComment() {
        StringBuilder buf = new StringBuilder();
        int substate = 0;
        while (this.reader.getCurrent() != 65535) {
            switch (substate) {
                case 0:
                    switch (this.reader.getCurrent()) {
                        case '-':
                            substate = 1;
                            break;
                        case '>':
                            return new CommentToken(buf.toString());
                        default:
                            buf.append(replaceNull(this.reader.getCurrent()));
                            substate = 2;
                            break;
                    }
                    break;
                case 1:
                    switch (this.reader.getCurrent()) {
                        case '-':
                            substate = 3;
                            break;
                        case '>':
                            return new CommentToken(buf.toString());
                        default:
                            buf.append('-').append(replaceNull(this.reader.getCurrent()));
                            substate = 2;
                            break;
                    }
                    break;
                case 2:
                    if (this.reader.getCurrent() == '-') {
                        substate = 4;
                        break;
                    } else {
                        buf.append(replaceNull(this.reader.getCurrent()));
                        break;
                    }
                case 3:
                    switch (this.reader.getCurrent()) {
                        case '!':
                            substate = 5;
                            break;
                        case '-':
                            buf.append('-');
                            break;
                        case '>':
                            return new CommentToken(buf.toString());
                        default:
                            StringBuilderUtil.appendNonNull(buf, "--").append(replaceNull(this.reader.getCurrent()));
                            substate = 2;
                            break;
                    }
                    break;
                case 4:
                    if (this.reader.getCurrent() == '-') {
                        substate = 3;
                        break;
                    } else {
                        buf.append('-').append(replaceNull(this.reader.getCurrent()));
                        substate = 2;
                        break;
                    }
                case 5:
                    switch (this.reader.getCurrent()) {
                        case '-':
                            StringBuilderUtil.appendNonNull(buf, "--!");
                            substate = 4;
                            break;
                        case '>':
                            return new CommentToken(buf.toString());
                        default:
                            StringBuilderUtil.appendNonNull(buf, "--!").append(replaceNull(this.reader.getCurrent()));
                            substate = 2;
                            break;
                    }
            }
            this.reader.advance();
        }
        this.reader.retreat();
        return new CommentToken(buf.toString());
    }

    private CommentToken readBogusComment() {
        StringBuilder buf = new StringBuilder();
        while (this.reader.getCurrent() != '>' && this.reader.getCurrent() != 65535) {
            buf.append(replaceNull(this.reader.getCurrent()));
            this.reader.advance();
        }
        if (this.reader.getCurrent() == 65535) {
            this.reader.retreat();
        }
        return new CommentToken(buf.toString());
    }

    private String readNumericCharRef() {
        int numDigits = 0;
        int digit = 0;
        ScanMark mark = this.reader.mark();
        this.reader.advance();
        if (this.reader.getNext() == 'x' || this.reader.getNext() == 'X') {
            this.reader.advance();
            while (Strings.isHexDigit(this.reader.getNext())) {
                numDigits++;
                this.reader.advance();
                if (digit <= 1114111) {
                    digit = (digit << 4) + Strings.hexDigitValue(this.reader.getCurrent());
                }
            }
        } else {
            while (Strings.isDigit(this.reader.getNext())) {
                numDigits++;
                this.reader.advance();
                if (digit <= 1114111) {
                    digit = (digit * 10) + (this.reader.getCurrent() - '0');
                }
            }
        }
        if (this.reader.getNext() == ';') {
            this.reader.advance();
        }
        if (numDigits == 0) {
            this.reader.restore(mark);
            return "";
        }
        return CharRefs.fromCodePoint(digit);
    }

    private void flushAttribute() {
        addAttribute();
        this.attrNameBuf.setLength(0);
        this.attrValueBuf.setLength(0);
    }

    private void addAttribute() {
        if (this.attrNameBuf.length() > 0) {
            this.attributes.addAttribute(new StringPair(this.attrNameBuf.toString(), this.attrValueBuf.toString()));
            this.attrNameBuf.setLength(0);
            this.attrValueBuf.setLength(0);
        }
    }

    private void emitTag() {
        addAttribute();
        this.token = new StyleToken(this.tagNameBuf.toString(), this.endTag, this.selfClosing, this.attributes);
    }

    private void emitEof() {
        this.token = new FixedWidthTable();
    }

    TypedToken nextToken(boolean rtfFont) {
        if (this.token == null) {
            tokenize(rtfFont);
        }
        if (this.textBuf.length() > 0) {
            String text = this.textBuf.toString();
            this.textBuf.setLength(0);
            return new StringToken(text);
        }
        StyleToken currentTag = (StyleToken) Casts.cast(this.token, StyleToken.class);
        this.lastStartTagName = (currentTag == null || !currentTag.isSelfClosing()) ? "" : currentTag.getName();
        TypedToken result = this.token;
        if (this.token.getValue() != 4) {
            this.token = null;
        }
        return result;
    }

    void enterRcdata() {
        setState(17);
    }

    void enterCdata() {
        setState(19);
    }

    void enterRawtext() {
        setState(18);
    }

    void enterScriptData() {
        setState(20);
    }
}
