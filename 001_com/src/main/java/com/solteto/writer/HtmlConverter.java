package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.DateTimeValue;
import app.chart.FontMetricsInfo;
import app.chart.Formats;
import app.chart.FileUtil;
import app.chart.FormatRegistry;
import app.chart.ImageProbe;
import app.chart.IntObjectMap;
import app.chart.MathUtil;
import app.chart.NodeStack;
import app.chart.ResizeSpec;
import app.chart.Strings;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.UriUtils;

class HtmlConverter
        implements Visitor {
    private static final AttributeIndex HTML_TAGS =
            new AttributeIndex(
                    "us-ascii", "iso-8859-1", "iso-8859-9", "ins", "del",
                    "input", "select", "option", "a", "br", "ul", "ol", "img",
                    "svg", "embed", "object", "iframe", "body", "p", "h1", "h2",
                    "h3", "h4", "h5", "h6", "blockquote", "pre", "xmp", "b",
                    "big", "em", "i", "s", "small", "strike", "strong", "sub",
                    "sup", "tt", "u", "span", "font", "center", "div", "li",
                    "hr", "table", "th", "td", "caption", "head", "title",
                    "meta", "base", "script", "style", "link", "text",
                    "password", "file", "radio", "checkbox", "reset", "submit",
                    "button", "hidden", "image", "header-primary",
                    "header-first", "footer-primary", "footer-first", "always",
                    "left", "right"
            );
    private AbstractNode lastRun;
    private DocumentBuilder2 context;
    private String baseHref;
    private boolean pendingBreak;
    private FormInput dropDownField;
    private boolean rightToLeft;
    private boolean indentPending;
    private double indentWidth;
    private HtmlStyleProcessor walker;
    private BlockElements cssContext;
    private Iterable ignoredTags;
    private ContentBlock savedBlock;
    private boolean inCommentRef;
    private boolean keepText;
    private NoteElement currentFootnote;
    private int mode;
    private ResourceCache stylesheet;
    private ElementHandler logger;
    private NodeStack listStack;
    private int nestingDepth;
    private BlockPaddingStack layout;
    private IntObjectMap commentMap;
    private IntObjectMap footnoteMap;
    private IntObjectMap endnoteMap;

    HtmlConverter(int mode, ResourceCache stylesheet, ElementHandler logger) {
        this.mode = mode;
        this.stylesheet = stylesheet;
        this.logger = logger;
        this.listStack = new NodeStack();
        this.nestingDepth = 0;
        this.layout = new BlockPaddingStack();
        this.commentMap = new IntObjectMap();
        this.footnoteMap = new IntObjectMap();
        this.endnoteMap = new IntObjectMap();
    }

    HtmlConverter(int mode, LoadContext loadContext) {
        this(mode, new ResourceCache(loadContext.getSizeCalculator()),
                loadContext.getShapeSink());
    }

    private static TextEncoding selectCharset(TextEncoding charset) {
        switch (HTML_TAGS.indexOf(charset.getEncodingName())) {
            case 0:
            case 1:
                charset = TextEncoding.getEncodingByName("windows-1252");
                break;
            case 2:
                charset = TextEncoding.getEncodingByName("windows-1254");
                break;
        }
        return charset;
    }

    private Shape readImage(byte[] imageBytes) {
        Shape shape = null;

        try {
            shape = this.context.insertImage(imageBytes);
        } catch (Exception ignored) {
        }

        return shape;
    }

    private static String getAttribute(HtmlElement element, String name) {
        return element.getAttributes().getAttributeOrDefault(name, "").replace("\"",
                "%22");
    }

    private void reportIssue(int severity, String message) {
        if (this.logger != null) {
            this.logger.handle(new WarningSource(severity, 17, message));
        }

    }

    private void insertBlock(ContentBlock cntrl) throws IOException {
        this.savedBlock = this.context.getCurrentParagraph();
        this.context.setNode(cntrl);
    }

    private void processText(HtmlTextNode text) throws IOException {
        if (!this.inCommentRef) {
            if (this.keepText) {
                this.appendTextField(text.getText4());
            } else if (!this.walker.hasPreWhitespace() &&
                    !this.walker.hasPreLineWhitespace() &&
                    !this.walker.hasNowrapWhitespace()) {
                if (!isEmptySpacer(text)) {
                    String text5 = CssUtils.collapseWhitespace(text.getText4(),
                            this.needsParagraphBreak());
                    if (Strings.isNotEmpty(text5)) {
                        this.flushPending();
                        this.walker.writeSpan(this.context
                                .getFieldHelper(), this.context.getCurrentParagraph());
                        if (this.walker.currentLevel() != 0) {
                            this.context.getFieldHelper().setBold(true);
                        }

                        this.appendText(text5);
                        if (this.indentPending) {
                            FontMetricsInfo metrics =
                                    this.context.getDocument().getSettings().getFontProvider()
                                            .getFont(
                                                    this.context.getFieldHelper()
                                                            .getFontName(),
                                                    (float) this.context
                                                            .getFieldHelper().getFontSize(),
                                                    this.context.getFieldHelper()
                                                            .isBold() ? 1 : 0);
                            // pad with spaces up to the CSS width of the inline element
                            int scount = MathUtil.roundToInt(
                                    (this.indentWidth - metrics.stringWidth(
                                            text5)) / metrics
                                            .stringWidth(StringUtils.repeat(' ', 1)));
                            if (scount > 0) {
                                String spaces =
                                        StringUtils.repeat(' ', scount);
                                this.context.insertTextOnly(spaces);
                            }

                            this.indentPending = false;
                        }
                    }

                }
            } else {
                this.flushPending();
                this.walker.writeSpan(this.context.getFieldHelper(), this.context.getCurrentParagraph());
                if (this.walker.currentLevel() != 0) {
                    this.context.getFieldHelper().setBold(true);
                }

                this.appendText(text.getText4());
            }
        }
    }

    private void setContext(DocumentBuilder2 context) {
        this.context = context;
        this.baseHref = context.getDocument().getBaseUri();
        if (this.baseHref == null) {
            this.baseHref = "";
        }
    }

    private void loadDocument(LanguageDetector detector) throws IOException {
        ComponentFactory factory = new ComponentFactory(
                CssValues.toDisplayFlag(detector.getPosition()));
        StyleSheetCollector styleSoup =
                factory.createRule(this.baseHref, this.stylesheet);
        styleSoup.parseHead(detector.getElement());
        this.ignoredTags = styleSoup.getStyleRules();
        this.walker =
                factory.createSheet(this.context.getDocument().getSections(),
                        styleSoup.getStyleRules(), styleSoup.getPageRules());
        this.cssContext = factory.createCounter();
        this.walker.initHeadingStyles();
    }

    private void appendBreak(TrackedChange styleState, boolean literal)
            throws IOException {
        TextStyle formatState = this.context.getFormatState();
        int attributeCode;
        if (styleState.getSize() == 0) {
            attributeCode = 14;
        } else {
            attributeCode = 12;
        }

        if (literal) {
            formatState.removeKey(attributeCode);
        } else {
            formatState.setAttribute(attributeCode, styleState);
        }

        this.context.setFormatState(formatState, false);
    }

    private void appendTextField(String text5) throws IOException {
        this.walker.writeSpan(this.context.getFieldHelper(), this.context.getCurrentParagraph());
        this.currentFootnote.applyFormat(this.context.getFormatState());
        this.currentFootnote.getRunPropsRef().setVerticalAlign(0);
        this.currentFootnote.getRunPropsRef().setColor(app.chart.ArgbColor.of(-16777216));
        if (this.currentFootnote.hasCustomMark()) {
            CharRun mrk = new CharRun(this.context.getDocument(), '\u0002',
                    (TextStyle) this.currentFootnote.getRunPropsRef().deepClone());
            mrk.getRunProps().setStyle(
                    this.currentFootnote.getType() == 0 ? 38 : 42);
            this.currentFootnote.getParagraph().appendChild(mrk);
        } else {
            text5 = CssUtils.collapseWhitespace(text5,
                    this.needsParagraphBreak());
            this.currentFootnote.setText(
                    text5.substring(1, text5.length() - 2 + 1));
            TextNode txt = new TextNode(this.context.getDocument(),
                    this.currentFootnote.getText6(),
                    (TextStyle) this.currentFootnote.getRunPropsRef().deepClone());
            txt.getRunProps().setStyle(this.currentFootnote.getType() == 0 ? 38 :
                    42);
            this.currentFootnote.getParagraph().appendChild(txt);
        }
    }

    private void insertImage(String src, HtmlElement e)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        this.flushPending();
        byte[] content = this.stylesheet.getBytes(this.baseHref, src);
        Shape shape;
        if (content != null) {
            shape = this.readImage(content);
            if (shape == null) {
                shape = this.readImage(
                        this.stylesheet.getBytesFresh(this.baseHref, src));
            }

            ResizeSpec image = ImageProbe.readImageSize(content);
            if (shape != null &&
                    (!MathUtil.approximatelyEquals(image.getScaleX(), 96.0) ||
                    !MathUtil.approximatelyEquals(image.getScaleY(), 96.0))) {
                shape.fitToBounds(MathHelper.squareRoot(image.getWidth()),
                        MathHelper.squareRoot(image.getHeight()));
            }

            if (shape == null) {
                shape = this.context.insertImage(Strings.getMissingImageBytes());
            }
        } else {
            shape = new Shape(this.context.getDocument(), 75);
            shape.setPageIndex(0);
            String decoded = UriUtils.resolveAndDecode(this.baseHref, src);
            shape.getTextBody().setText(decoded);
            this.context.insertNode(shape);
        }

        shape.setProperty(897,
                e.getAttributes().getAttributeOrDefault("alt", ""));
        this.walker.finishStyles(shape);
    }

    private void handleSectionBreak(boolean begin) throws IOException {
        if (begin) {
            this.context.pushFormat();
            this.walker.applyCharStyles(this.context.getDocument());
            this.applyParagraphStyle();
        } else {
            this.context.popFormat();
        }

    }

    private boolean needsParagraphBreak() {
        return this.pendingBreak || this.context.isLeadingEmpty() ||
                this.hasTrailingSpace();
    }

    private boolean handleFootnoteDef(int type, IntObjectMap footnoteMap,
                                      String commentId, String refIdPrefix,
                                      String refHrefPrefix, String idAttr,
                                      String hrefAttr, boolean begin) throws IOException {
        boolean processed = false;
        if (hrefAttr.startsWith(refHrefPrefix)) {
            this.keepText = begin;
            processed = true;
        } else if (hrefAttr.startsWith(refIdPrefix)) {
            this.inCommentRef = begin;
            processed = true;
        } else if (idAttr.startsWith(commentId)) {
            int footnoteId = Formats
                    .parseIntSafe(idAttr.substring(commentId.length()));
            if (footnoteId == Integer.MIN_VALUE) {
                if (begin) {
                    this.reportIssue(1, StringUtils.format(
                            "Can't parse footnote id from '{0}'. Positive " +
                                    "integer is expected after prefix " +
                                    "'{1}'. Footnote has been lost.", idAttr,
                            commentId));
                }

                processed = true;
            } else if (begin) {
                processed = true;
            } else {
                // the footnote is created when the reference anchor closes
                this.currentFootnote = new NoteElement(
                        this.context.getDocument(), type);
                this.currentFootnote.getRunPropsRef()
                        .setStyle(type == 0 ? 38 : 42);
                ContentBlock par = new ContentBlock(this.context.getDocument());
                par.getParagraphFormat()
                        .setStyleIdValue(type == 0 ? 29 : 43);
                this.currentFootnote.appendChild(par);
                footnoteMap.put(footnoteId, this.currentFootnote);
                this.context.getCurrentParagraph()
                        .addChild(this.currentFootnote);
                processed = true;
            }
        }

        return processed;
    }

    private boolean handleFootnoteRef(IntObjectMap footnoteMap,
                                      String commentId, HtmlElement e,
                                      boolean begin) throws IOException {
        boolean processed = true;
        String idAttr = e.getAttributes().getAttributeOrDefault("id", "");
        if (idAttr.startsWith(commentId)) {
            int footnoteId = Formats
                    .parseIntSafe(idAttr.substring(commentId.length()));
            if (footnoteId != Integer.MIN_VALUE && footnoteId > 0) {
                NoteElement footnote =
                        (NoteElement) footnoteMap.get(footnoteId);
                if (footnote == null) {
                    if (begin) {
                        this.reportIssue(65280, StringUtils.format(
                                "There is no footnote with footnote id '{0}'. " +
                                        "Footnote's content has been treated as " +
                                        "regular document's subtree.", footnoteId));
                    }
                } else {
                    this.currentFootnote = footnote;
                    if (begin) {
                        int autoAttrVal = e.getAttributes()
                                .getIntAttribute("data-footnote-isauto", -1);
                        if (autoAttrVal != 0 && autoAttrVal != 1) {
                            this.reportIssue(16711680, StringUtils.format(
                                    "Can't determine if footnote with " +
                                            "footnote id '{0}' is auto. " +
                                            "Footnote has been treated as " +
                                            "having custom mark.", footnoteId));
                            this.currentFootnote.setCustomMark(false);
                        } else {
                            this.currentFootnote.setCustomMark(autoAttrVal != 0);
                        }

                        this.insertBlock(this.currentFootnote.getParagraph());
                    } else {
                        this.restoreBlock();
                    }
                }
            } else if (begin) {
                this.reportIssue(65280, StringUtils.format("Can't parse " +
                                "footnote id from '{0}'. Positive integer " +
                                "is expected after prefix '{1}'. " +
                                "Footnotes's content has been treated as " +
                                "regular document's subtree.", idAttr,
                        commentId));
            }
        } else {
            processed = false;
        }

        return processed;
    }

    private boolean isIsolated(InlineNode inlineNode) {
        InlineNode current = inlineNode;

        do {
            current = current.getNext();
            if (current == null) {
                break;
            }
            if (this.isBlockingNode(current)) {
                return false;
            }
        } while (!(current instanceof HtmlElement));

        boolean isIsolated;
        InlineNode previous = inlineNode;
        while (true) {
            previous = previous.getPrevious();
            if (previous != null) {
                if (this.isBlockingNode(previous)) {
                    isIsolated = false;
                    break;
                }
                if (!(previous instanceof HtmlElement)) {
                    continue;
                }
            }
            isIsolated = true;
            break;
        }

        return isIsolated;
    }

    private boolean processElement(HtmlElement el, boolean begin)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        boolean descend = true;
        String tagName = el.getTagName();
        switch (HTML_TAGS.indexOf(tagName)) {
            case 3:
            case 4:
                this.appendSpacer(begin);
                break;
            case 5:
                if (begin) {
                    this.handleInputElement(el);
                }
                break;
            case 6:
                this.handleInput(el, begin);
                break;
            case 7:
                this.handleOption(el, begin);
                descend = false;
                break;
            case 8:
                this.handleLink(el, begin);
                break;
            case 9:
                if (begin) {
                    this.handlePageBreak(el);
                }
                break;
            case 10:
            case 11:
                this.handleList(begin);
                break;
            case 12:
                if (begin) {
                    this.handleImage(el);
                }
                break;
            case 13:
                if (begin) {
                    this.handleEmbeddedObject(el);
                }

                descend = false;
                break;
            case 14:
                if (begin) {
                    this.handleImgElement(el);
                }
                break;
            case 15:
                if (begin) {
                    this.handleObject(el);
                }
                break;
            case 16:
                if (begin) {
                    this.handleEmbed(el);
                }
                break;
            case 17:
                this.handleSectionBreak(begin);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                if (this.walker.isBlockLevel()) {
                    this.handleBlock(el, begin);
                } else {
                    this.handleDefault(el, begin);
                }
                break;
            case 42:
                this.handleBlockElement(el, begin);
                break;
            case 43:
                if (this.isLinkedHeaderFooter(el)) {
                    descend = false;
                } else {
                    this.handleAnnotation(el, begin);
                }
                break;
            case 44:
                this.handleListElement(el, begin);
                break;
            case 45:
                if (begin) {
                    this.handleFootnoteSeparator(el);
                }
                break;
            case 46:
                // An empty list item paragraph that holds its list level (beginParagraph) is
                // kept before the table; layoutTable clears the current paragraph's format.
                if (this.context.getCharacterProperties().hasListLevel() &&
                        this.isTrailingBreakNeeded()) {
                    this.context.startNewParagraph();
                }

                ++this.nestingDepth;
                TableLayoutPass layout = new TableLayoutPass(this.context,
                        this.walker, this);
                Table tbl = layout.layoutTable(el);
                // keep two adjacent tables apart with an empty paragraph
                if (tbl != null && tbl.getPreviousNode() != null &&
                        tbl.getPreviousNode().getNodeType() == 5) {
                    Table prev = (Table) tbl.getPreviousNode();
                    ContentBlock par = new ContentBlock(this.context.getDocument());
                    par.getAttributes().setValue(BoolExpr.TRUE);
                    prev.getParentNode().insertAfter(par, prev);
                }

                --this.nestingDepth;
                descend = false;
                break;
            case 47:
            case 48:
            case 49:
                this.handleNestedContent(el, begin);
                break;
            case 51:
                if (begin) {
                    this.context.getDocument().getDocumentProperties()
                            .getOrCreate("Title").setValue(el.ownText());
                }

                descend = false;
                break;
            case 52:
                if (begin) {
                    this.handleMeta(el);
                }

                descend = false;
                break;
            case 53:
                if (begin) {
                    this.baseHref = getAttribute(el, "href");
                }

                descend = false;
                break;
            case 54:
            case 55:
            case 56:
                descend = false;
        }

        return descend;
    }

    private boolean handleCommentRef(String idAttr, String hrefAttr,
                                     boolean begin) throws IOException {
        boolean processed = false;
        if (hrefAttr.startsWith("#_cmnt") || hrefAttr.startsWith("#_cmntref")) {
            this.inCommentRef = begin;
            processed = true;
        } else if (idAttr.startsWith("_cmntref")) {
            int commentId = Formats
                    .parseIntSafe(idAttr.substring("_cmntref".length()));
            if (commentId == Integer.MIN_VALUE) {
                if (begin) {
                    this.reportIssue(1, StringUtils.format(
                            "Can't parse comment id from '{0}'. Positive " +
                                    "integer is expected after prefix " +
                                    "'{1}'. Comment has been lost.", idAttr,
                            "_cmntref"));
                }

                processed = true;
            } else {
                if (begin) {
                    Comment comment = new Comment(this.context.getDocument());
                    this.commentMap.put(commentId, comment);
                    RangeEnd range = new RangeEnd(
                            this.context.getDocument(),
                            comment.getNumber());
                    this.context.getCurrentParagraph()
                            .addChild(range);
                    comment.appendChild(
                            new ContentBlock(this.context.getDocument()));
                } else {
                    Comment comment =
                            (Comment) this.commentMap.get(commentId);
                    RangeStart range = new RangeStart(
                            this.context.getDocument(),
                            comment.getNumber());
                    this.context.getCurrentParagraph()
                            .addChild(range);
                    this.context.getCurrentParagraph()
                            .addChild(comment);
                }

                processed = true;
            }
        }

        return processed;
    }

    private void flushPending() throws IOException {
        if (this.pendingBreak) {
            this.beginParagraph(null);
            this.applyParagraphStyle();
        }

    }

    private void processBlock(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        this.walker.pushElement(el);
        this.processContainer(el);
        this.walker.popElement();
    }

    private void handleInput(HtmlElement pictureElement, boolean begin)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        if (begin) {
            this.flushPending();
            String name = pictureElement.getAttributes()
                    .getAttributeOrDefault("name", "checkbox");
            this.dropDownField = this.context
                    .insertDropDown(name, new String[]{""}, 0);
            this.dropDownField.getOptionList().clear();
            this.dropDownField.setBooleanValue(true);
        } else {
            this.dropDownField = null;
        }

    }

    private void appendText(String text5) throws IOException {
        ArrayList runs = BidiTextRun
                .splitLines(text5, FixedRank
                        .of(this.walker.isOpenBlock() || this.rightToLeft));
        double leftIndent = this.context.getCharacterProperties().getLeftIndent();
        double rightIndent = this.context.getCharacterProperties().getRightIndent();

        for (int idx = 0; idx < runs.size(); ++idx) {
            if (runs.size() > 1) {
                boolean first = idx == 0;
                this.context.getCharacterProperties().setLeftIndent(
                        first ? leftIndent : 0.0);
                boolean last = idx == runs.size() - 1;
                this.context.getCharacterProperties().setRightIndent(
                        last ? rightIndent : 0.0);
            }

            BidiTextRun run = (BidiTextRun) runs.get(idx);
            ArrayList visualRuns = run.getVisualRuns(
                    this.walker.keepsWhitespace() || this.rightToLeft,
                    this.rightToLeft);

            for (int i = 0; i < visualRuns.size(); ++i) {
                TaggedName s = (TaggedName) visualRuns.get(i);
                this.context.getFieldHelper()
                        .setRightToLeft(s.isOdd());
                String text2 = s.getName();
                if (this.walker.hasPreLineWhitespace()) {
                    text2 = CssUtils
                            .collapseWhitespace(text2, this.needsParagraphBreak());
                }

                this.context.insertTextOnly(text2);
            }

            if (!"".equals(run.getSeparator())) {
                this.context.startNewParagraph();
            }
        }

        this.context.getFieldHelper().setRightToLeft(this.walker.isOpenBlock());
    }

    private void appendSpacer(boolean begin) throws IOException {
        TrackedChange styleState = this.walker.styleState();
        if (begin) {
            this.appendBreak(styleState, false);
        } else {
            boolean literal = true;
            this.appendBreak(styleState, literal);
        }

    }

    private static boolean isEmptySpacer(HtmlTextNode text) {
        HtmlElement e = text.getOwner();
        return e != null && "span".equals(e.getTagName()) && e.getAttributes()
                .size() == 1 &&
                "font:7.0pt 'Times New Roman'".equals(
                        e.getAttributes().getAttributeOrDefault("style",
                                "")) &&
                StringUtils.equal(StringUtils.trim(text.getText4()), "");
    }

    private boolean isBlockingNode(InlineNode node) {
        return node instanceof HtmlTextNode ?
                hasVisibleText((HtmlTextNode) node) :
                (node instanceof HtmlElement ?
                        this.isRendered((HtmlElement) node) :
                        false);
    }

    private void processContainer(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        if (this.walker.currentLevel() != 2 &&
                this.processElement(el, true)) {
            for (InlineNode child : (Iterable<InlineNode>) el.getChildNodes()) {
                if (child instanceof HtmlElement) {
                    this.processBlock((HtmlElement) child);
                    continue;
                }

                if (child instanceof HtmlTextNode) {
                    HtmlTextNode text = (HtmlTextNode) child;
                    if (text.getNext() == null &&
                            CssUtils.isBlank(text.getText4())) {
                        continue;
                    }
                    this.processText(text);
                }
            }

            this.processElement(el, false);
        }
    }

    private void handleOption(HtmlElement el, boolean begin) {
        if (begin && this.dropDownField != null &&
                el.getAttributes().getAttribute("disabled") == null) {
            String label = el.getAttributes().getAttributeOrDefault("label", "");
            if (label.length() <= 0) {
                label = CssUtils.collapseWhitespace(el.ownText(), true);
            }

            boolean selected = el.getAttributes().getAttribute("selected") != null;
            if (this.dropDownField.getOptionList().size() < 25) {
                this.dropDownField.getOptionList().addItem(label);
            } else {
                if (selected) {
                    String selectedX =
                            this.dropDownField.getOptionList().get(24);
                    this.dropDownField.getOptionList().set(24, label);
                    label = selectedX;
                }

                this.reportIssue(1, StringUtils
                        .format("Item \"{0}\" has been lost while adding " +
                                        "DropDown elements.",
                                label));
            }

            if (selected) {
                this.dropDownField.setSelectedIndex(
                        this.dropDownField.getOptionList().size() - 1);
            }
        }

    }

    private void handleList(boolean begin) throws IOException {
        ListLevelCursor itemInList = this.currentListItem();
        if (begin) {
            if (itemInList == null) {
                this.listStack.push(
                        new ListLevelCursor(this.context, this.walker, 0));
            } else if (!itemInList.next()) {
                int idx = itemInList.getIndex();
                this.listStack.push(
                        new ListLevelCursor(this.context, this.walker,
                                ListLevelFormat.validLevel(idx + 1)));
            }
        } else if (!itemInList.previous()) {
            this.listStack.pop();
        }

    }

    private boolean hasTrailingSpace() {
        boolean result = false;
        AbstractNode last = this.context.getCurrentNode();
        ContentBlock paragraph = this.context.getCurrentParagraph();
        AbstractNode r =
                this.lastRun != null && paragraph == this.lastRun.getParentNode() ?
                        this.lastRun : paragraph.getFirstChild();

        // find the last text run before the current position
        TextNode textNode;
        for (textNode = null; r != last; r = r.getNextNode()) {
            if (r.getNodeType() == 21) {
                textNode = (TextNode) r;
            }
        }

        this.lastRun = textNode;
        if (textNode != null) {
            String text = textNode.getText();
            if (Strings.isNotEmpty(text)) {
                char lastCharacter = text.charAt(text.length() - 1);
                result = lastCharacter == ' ' || lastCharacter == 11 ||
                        lastCharacter == '\f';
            }
        }

        return result;
    }

    private static boolean hasVisibleText(HtmlTextNode t) {
        return !CssUtils.isBlank(t.getText4());
    }

    private static boolean isImageSrc(String src) {
        int formatId = FormatRegistry.getFormatId(FileUtil.getExtension(src));
        return formatId != 0 &&
                FormatRegistry.getMimeType(formatId).indexOf("image/") == 0;
    }

    private void handleInputElement(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        this.flushPending();
        String name = el.getAttributes().getAttributeOrDefault("name", "");
        String value = el.getAttributes().getAttributeOrDefault("value", "");
        String type = el.getAttributes()
                .getAttributeOrDefault("type", "text").toLowerCase();
        boolean disabled = el.getAttributes().getAttribute("disabled") != null;
        switch (HTML_TAGS.indexOf(type)) {
            case 60: {
                Shape shape = new Shape(this.context.getDocument(), 3);
                shape.setWidth(9.0);
                shape.setHeight(9.0);
                shape.setPageIndex(0);
                this.context.getCurrentParagraph().addChild(shape);
                this.context.insertTextOnly("  ");
                return;
            }
            case 61:
                boolean checked = el.getAttributes().getAttribute("checked") != null;
                this.context
                        .insertCheckBox(name, checked, MathUtil.roundToInt(
                                this.context.getFieldHelper()
                                        .getFontSize()))
                        .setBooleanValue(!disabled);
                return;
            case 62:
                this.context.insertFieldUpdated(
                        "MACROBUTTON ResetFormField [" + value + "]");
                return;
            case 63:
            case 64:
                this.context.insertFieldUpdated(
                        "MACROBUTTON DoFieldClick  [" + value + "]");
                return;
            case 65:
                return;
            case 66:
                this.handleImage(el);
                return;
            default:
                int maxLength =
                        el.getAttributes().getIntAttribute("maxlength", 0);
                boolean readonly =
                        el.getAttributes().getAttribute("readonly") != null;
                FormInput textField = this.context
                        .insertTextFormField(name, 0, "", value, maxLength);
                textField.setBooleanValue(!(disabled || readonly));
                if (!Strings.isNotEmpty(value)) {
                    textField.getOptions()
                            .setValue(FormInput.whitespaceMarker);
                }
        }
    }

    private void handleAnnotation(HtmlElement el, boolean begin)
            throws IOException {
        if (!this.handleComment(el, begin) &&
                !this.handleFootnoteRef(this.footnoteMap, "_ftn", el, begin) &&
                !this.handleFootnoteRef(this.endnoteMap, "_edn", el, begin) &&
                !this.handleHeaderFooter(el, begin)) {
            if (begin) {
                this.walker.applyPageStyle(
                        this.context.getCurrentSection().getCache());
                this.beginParagraph(el);
                this.applyParagraphStyle();
                this.layout.startBlock(el, this.walker.currentStyle());
            } else {
                this.layout.endBlock();
                this.endElement(el);
            }
        }

    }

    private boolean isTrailingBreakNeeded() {
        return this.currentListItem() != null && this.context
                .getCurrentParagraph() ==
                this.currentListItem().getCurrentFrame() &&
                this.context.getCurrentParagraph().getChildren().size() == 0;
    }

    private ContentBlock beginParagraph(HtmlElement el) throws IOException {
        this.pendingBreak = false;
        boolean isLeadingEmpty = this.context.isLeadingEmpty();
        if (!isLeadingEmpty) {
            this.context.startNewParagraph();
        }

        int indentLevel = this.context.getCharacterProperties().getListLevel();
        ListLevelFormat listProps = indentLevel != 0 && this.currentListItem() != null ?
                this.currentListItem().getCurrentNode() : null;
        this.context.getCharacterProperties().clearProperties();
        if (this.listStack.size() != 0 && indentLevel != 0 && isLeadingEmpty) {
            this.context.getCharacterProperties().setListLevel(indentLevel);
            if (listProps != null) {
                this.context.getCharacterProperties()
                        .setOutlineLevel(listProps.getKind());
            }
        }

        if (el != null) {
            this.context.pushFormat();
        }

        return this.context.getCurrentParagraph();
    }

    private void applyParagraphStyle() throws IOException {
        this.walker.writeBlock(this.context.getCharacterProperties());
        if (this.keepText) {
            switch (this.context.getCharacterProperties().getAlignment()) {
                case 0:
                    this.context.getCharacterProperties()
                            .setAlignment(2);
                    break;
                case 2:
                    this.context.getCharacterProperties()
                            .setAlignment(0);
            }

            this.context.getCharacterProperties()
                    .setHidden(true);
        }

    }

    private boolean handleComment(HtmlElement e, boolean begin)
            throws IOException {
        boolean processed = false;
        String elementIdAttr = e.getAttributes().getAttributeOrDefault("id", "");
        if (elementIdAttr.startsWith("_cmnt")) {
            int commentId = Formats
                    .parseIntSafe(elementIdAttr.substring("_cmnt".length()));
            if (commentId != Integer.MIN_VALUE && commentId > 0) {
                if (this.commentMap.get(commentId) == null) {
                    if (begin) {
                        this.reportIssue(65280, StringUtils.format(
                                "There is no comment with comment id '{0}'. " +
                                        "Comment's content has been treated " +
                                        "as regular document's subtree.",
                                commentId));
                    }

                    processed = true;
                } else {
                    if (begin) {
                        Comment comment =
                                (Comment) this.commentMap.get(commentId);
                        comment.setAuthor(e.getAttributes()
                                .getAttributeOrDefault("data-comment-author",
                                        ""));
                        comment.setInitial(e.getAttributes()
                                .getAttributeOrDefault("data-comment-initial",
                                        ""));
                        DateTimeValue dt = Formats
                                .parseDate(e.getAttributes().getAttributeOrDefault(
                                        "data-comment-datetime",
                                        ""));
                        if (!DateTimeValue
                                .sameAs(dt, DateTimeValue.EMPTY)) {
                            comment.setStatus(dt);
                        }

                        this.insertBlock((ContentBlock) comment.getFirstChild());
                    } else {
                        this.restoreBlock();
                    }

                    processed = true;
                }
            } else {
                if (begin) {
                    this.reportIssue(65280, StringUtils.format(
                            "Can't parse comment id from '{0}'. Positive " +
                                    "integer is expected after prefix " +
                                    "'{1}'. Comment's content has been " +
                                    "treated as regular document's " +
                                    "subtree.", elementIdAttr, "_cmnt"));
                }

                processed = true;
            }
        }

        return processed;
    }

    private void restoreBlock() throws IOException {
        this.context.setNode(this.savedBlock);
        this.savedBlock = null;
    }

    private void endElement(HtmlElement el) throws IOException {
        if (el.getChildNodes().size() > 0) {
            this.pendingBreak = true;
        }

        this.context.popFormat();
    }

    private boolean handleHeaderFooter(HtmlElement e, boolean begin)
            throws IOException {
        boolean processed = true;
        String headerFooterType = e.getAttributes()
                .getAttributeOrDefault("data-headerfooter-type", "");
        int type;
        switch (HTML_TAGS.indexOf(headerFooterType)) {
            case 67:
                type = 1;
                break;
            case 68:
                type = 4;
                break;
            case 69:
                type = 3;
                break;
            case 70:
                type = 5;
                break;
            default:
                return false;
        }

        if (begin) {
            StyleReferenceField headerFooter =
                    new StyleReferenceField(this.context.getDocument(),
                            type);
            headerFooter.appendChild(
                    new ContentBlock(this.context.getDocument()));
            this.context.getCurrentSection().getSettings()
                    .addNode(headerFooter);
            if (type == 4 || type == 5) {
                this.context.getCurrentSection().getState()
                        .setTitlePage(true);
            }

            this.insertBlock(headerFooter.getNextSibling2());
        } else {
            this.restoreBlock();
        }

        return processed;
    }

    private ListLevelCursor currentListItem() {
        return this.listStack.size() > 0 ?
                (ListLevelCursor) this.listStack.peek() : null;
    }

    private void handleListElement(HtmlElement el, boolean begin)
            throws IOException {
        if (begin) {
            this.beginParagraph(el);
            if (this.currentListItem() != null) {
                this.currentListItem()
                        .begin(this.context.getCurrentParagraph());
            }

            this.applyParagraphStyle();
        } else {
            if (this.isTrailingBreakNeeded()) {
                this.context.startNewParagraph();
            }

            this.endElement(el);
        }

    }

    private boolean isLinkedHeaderFooter(HtmlElement e) {
        return "linked".equals(
                e.getAttributes()
                        .getAttributeOrDefault("data-headerfooter-type", ""));
    }

    private void handleMeta(HtmlElement el) {
        String name = el.getAttributes().getAttributeOrDefault("name", "");
        String value = el.getAttributes().getAttributeOrDefault("content", "");
        if (Strings.equalsIgnoreCase(name, "description")) {
            this.context.getDocument().getDocumentProperties()
                    .getOrCreate("Subject").setValue(value);
        } else if (Strings.equalsIgnoreCase(name, "keywords")) {
            this.context.getDocument().getDocumentProperties()
                    .getOrCreate("Keywords").setValue(value);
        }

    }

    private void handleBlock(HtmlElement el, boolean begin) throws IOException {
        if (begin) {
            ContentBlock pg = this.beginParagraph(el);
            this.applyParagraphStyle();
            this.layout.updateBlock(el, pg, this.walker.currentStyle());
        } else {
            this.endElement(el);
        }

    }

    private void handlePageBreak(HtmlElement el) throws IOException {
        String type =
                this.walker.currentStyle().getValue("page-break-before")
                        .toLowerCase();
        String breakType =
                this.walker.currentStyle().getValue("mso-break-type")
                        .toLowerCase();
        String columnBreak =
                this.walker.currentStyle().getValue("mso-column-break-before")
                        .toLowerCase();
        int breakId;
        if ("section-break".equals(breakType)) {
            switch (HTML_TAGS.indexOf(type)) {
                case 71:
                    breakId = 5;
                    break;
                case 72:
                    breakId = 6;
                    break;
                case 73:
                    breakId = 7;
                    break;
                default:
                    breakId = !"always".equals(columnBreak) ?
                            3 : 4;
            }
        } else {
            switch (HTML_TAGS.indexOf(type)) {
                case 71:
                    breakId = 1;
                    break;
                default:
                    breakId = !"always".equals(columnBreak) ?
                            8 : 2;
            }
        }

        if (breakId == 8) {
            if (this.hasPreviousContent(el)) {
                this.flushPending();
                this.context.insertBreakOfType(breakId, false);
            } else if (this.isIsolated(el)) {
                this.flushPending();
                this.context.startNewParagraph();
            }
        } else {
            this.pendingBreak = false;
            this.context.insertBreakOfType(breakId, false);
        }

    }

    private void handleBlockElement(HtmlElement el, boolean begin)
            throws IOException {
        if (begin) {
            this.beginParagraph(el);
            this.applyParagraphStyle();
        } else {
            this.endElement(el);
        }

    }

    private void handleNestedContent(HtmlElement el, boolean begin)
            throws IOException {
        if (this.nestingDepth != 0) {
            if (begin) {
                this.beginParagraph(el);
                this.applyParagraphStyle();
            } else {
                this.endElement(el);
            }
        }

    }

    private boolean hasPreviousContent(HtmlElement element) {
        InlineNode curr = element;

        while (true) {
            curr = curr.getNext();
            if (curr == null) {
                break;
            }
            if (!(curr instanceof HtmlElement)) {
                if (curr instanceof HtmlTextNode &&
                        hasVisibleText((HtmlTextNode) curr)) {
                    return true;
                }
                continue;
            }
            if ("style".equals(((HtmlElement) curr).getTagName())) {
                continue;
            }
            if (this.isRendered((HtmlElement) curr)) {
                return true;
            }
            break;
        }

        HtmlElement owner = element.getOwner();
        return owner != null && this.isRendered(owner) &&
                this.hasPreviousContent(owner);
    }

    private void handleLink(HtmlElement el, boolean begin) throws IOException {
        String hrefAttr = getAttribute(el, "href");
        String idAttr = el.getAttributes().getAttributeOrDefault("name", "");
        if (!Strings.isNotEmpty(idAttr)) {
            idAttr = el.getAttributes().getAttributeOrDefault("id", "");
        }

        if (!this.handleCommentRef(idAttr, hrefAttr, begin) &&
                !this.handleFootnoteDef(0, this.footnoteMap, "_ftnref",
                        "#_ftn", "#_ftnref", idAttr, hrefAttr, begin) &&
                !this.handleFootnoteDef(1, this.endnoteMap, "_ednref",
                        "#_edn", "#_ednref", idAttr, hrefAttr, begin)) {
            if (begin) {
                if (this.walker.isBlockLevel()) {
                    this.beginParagraph(el);
                    this.applyParagraphStyle();
                } else {
                    this.context.pushFormat();
                }

                if (Strings.isNotEmpty(hrefAttr)) {
                    String targetAttr = getAttribute(el, "target");
                    this.context.insertHyperlink(hrefAttr, targetAttr);
                }

                if (Strings.isNotEmpty(idAttr)) {
                    this.context.insertBookmark(idAttr);
                }
            } else {
                if (this.walker.isBlockLevel()) {
                    this.endElement(el);
                } else {
                    this.context.popFormat();
                }

                if (Strings.isNotEmpty(hrefAttr)) {
                    this.context.createHyperlinkRun();
                }

                if (Strings.isNotEmpty(idAttr)) {
                    this.context.insertBookmarkEnd(idAttr);
                }
            }
        }
    }

    private boolean isRendered(HtmlElement el) {
        return !this.cssContext.isBlock(el, this.ignoredTags);
    }

    private void handleDefault(HtmlElement el, boolean begin)
            throws IOException {
        if (begin) {
            this.context.pushFormat();
            if (!this.isTabSpacer(el)) {
                this.detectWidthSpacer(el);
            }
        } else {
            this.context.popFormat();
        }

    }

    private boolean isTabSpacer(HtmlElement el) throws IOException {
        if (el.getChildNodes().size() == 0) {
            Rule disp = this.walker.currentStyle().find("display");
            Rule width = this.walker.currentStyle().find("width");
            if (disp != null && disp.getValue()
                    .isSingle(CssValue.inlineBlock) && width != null &&
                    CssValues.computeTermValue(width.getValue()) >= 0.0) {
                this.context.insertTextOnly("\t");
                return true;
            }
        }

        return false;
    }

    private void detectWidthSpacer(HtmlElement el) {
        if (el.getChildNodes().size() == 1 &&
                el.getChildNodes().get(0) instanceof HtmlTextNode &&
                this.mode == 51) {
            Rule disp = this.walker.currentStyle().find("display");
            Rule width = this.walker.currentStyle().find("width");
            if (disp != null && disp.getValue().isSingle(CssValue.inline) &&
                    width != null) {
                double cpx = CssValues.computeTermValue(width.getValue());
                if (cpx >= 0.0) {
                    this.indentPending = true;
                    this.indentWidth = cpx;
                }
            }
        }

    }

    private void handleImage(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        String src = el.getAttributes().getAttributeOrDefault("src", "");
        this.insertImage(src, el);
    }

    private void handleEmbeddedObject(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        String body = el.getOuterHtml();
        SvgDrawable img = (new SvgElementReader(body, this.baseHref,
                new ResourceCache(this.context.getDocument()
                        .getBackgroundFill()), this.logger))
                .buildDrawable();
        ByteArrayBuffer buffer = new ByteArrayBuffer();

        byte[] imageBytes;
        try {
            img.render(buffer, 2);
            imageBytes = Strings.toByteArray(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }

        }

        if (this.readImage(imageBytes) == null) {
            this.readImage(Strings.getMissingImageBytes());
        }

    }

    private void handleImgElement(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        String src = el.getAttributes().getAttributeOrDefault("src", "");
        if (isImageSrc(src)) {
            this.insertImage(src, el);
        }

    }

    private void handleObject(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        String dataAttr = el.getAttributes().getAttributeOrDefault("data", "");
        if (isImageSrc(dataAttr)) {
            this.insertImage(dataAttr, el);
        }

    }

    private void handleEmbed(HtmlElement el)
            throws IOException, IllegalAccessException, InstantiationException,
                   NoSuchMethodException, InvocationTargetException {
        String src = el.getAttributes().getAttributeOrDefault("src", "");
        if (isImageSrc(src)) {
            this.insertImage(src, el);
        }

    }

    private void handleFootnoteSeparator(HtmlElement el)
            throws IOException {
        if (Strings.equalsIgnoreCase(
                el.getAttributes().getAttributeOrDefault("style", ""),
                "width:33%; height:1px; text-align:left")) {
            int type = el.getAttributes().getIntAttribute("data-footnote-type", -1);
            if (type == 0) {
                this.context.getDocument()
                        .getMainLayoutCollection().setTop(
                        el.getAttributes().getIntAttribute("data-footnote-numberstyle",
                                0));
                this.context.getDocument()
                        .getMainLayoutCollection().setRight(
                        el.getAttributes().getIntAttribute("data-footnote-startnumber",
                                1));
            }

            if (type == 1) {
                this.context.getDocument().getSecondaryLayoutCollection()
                        .setTop(
                                el.getAttributes().getIntAttribute("data-footnote-numberstyle",
                                        0));
                this.context.getDocument().getSecondaryLayoutCollection()
                        .setRight(
                                el.getAttributes().getIntAttribute("data-footnote-startnumber",
                                        1));
            }
        } else {
            Shape shape = Shape.createDefault(this.context.getDocument());
            this.flushPending();
            this.context.insertNode(shape);
            this.walker.applyBoxStyles(shape);
            this.pendingBreak = true;
        }

    }

    void convert(DataStream input, TextEncoding charset,
                 Document2 scratchpad)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        this.convert(input, charset, new DocumentBuilder2(scratchpad));
    }

    void convert(DataStream input,
                 TextEncoding charset,
                 DocumentBuilder2 context)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        if (charset == null) {
            charset = (new FileTypeDetector()).detect(input).getShading();
            if (charset == null) {
                charset = TextEncoding.getUtf8Encoding();
            }
        }

        TextEncoding charset2 = selectCharset(charset);
        this.rightToLeft = Strings.equalsIgnoreCase(charset2.getEncodingName(),
                "iso-8859-8");
        this.setContext(context);
        LanguageDetector detector =
                LanguageDetector.forPage(input, charset2);
        this.loadDocument(detector);
        this.processBlock(detector.getElement());
    }

    @Override
    public void accept(HtmlElement e)
            throws IOException, IllegalAccessException, InstantiationException,
                   InterruptedException, NoSuchMethodException,
                   InvocationTargetException, URISyntaxException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException, IllegalBlockSizeException,
                   NoSuchPaddingException {
        this.processContainer(e);
        ContentBlock last =
                this.context.getCurrentParagraph().getRootNode().getLastParagraph();
        if (!last.isFirstChild() && last.getChildren().size() == 0 &&
                last.getPreviousNode() instanceof ContentBlock) {
            this.context.setNode(last.getPreviousNode());
            last.removeFromParent();
        }

    }
}
