package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringUtils;

abstract class BodyHandler extends DestinationHandler {
    private static char[] delimiters = new char[0];
    private static final AttributeIndex xmlAttrMap = new AttributeIndex("", "\\xmlsdttregular", "", "", "", "", "\\xmlattr", "", "\\factoidname", "", "");
    private BookmarkStartNode bookmarkStartHandler;
    private NamedNode bookmarkEndHandler;
    private DateTimeFieldHandler legacyHandler;
    private HandlerRegistry shapeHandler;
    private Shape paragraph;
    private int attrType;
    private String pendingText;
    private XmlAttributeMap currentNode;
    private FieldCode placeholderEntry;
    private String namespace;
    private String attrName;
    private String attrValue;

    BodyHandler(RtfWriterContext reader) {
        super(reader);
        this.shapeHandler = new HandlerRegistry(reader);
        this.legacyHandler = new DateTimeFieldHandler(reader);
    }

    private DestinationHandler startParagraph(ShapeElement shape) throws IOException {
        getWriter().appendAheNode(shape);
        applyDefaults(shape);
        return new ShapeHandler(this.reader, shape, true);
    }

    private void writeText(String text) throws IOException {
        getWriter().appendText(text);
    }

    // Removes the preceding node of type 26 if its text starts with the given character.
    private boolean consumeChar(char code) {
        boolean result = false;
        AbstractNode node = getWriter().currentNode().getLastChild();
        if (node != null && node.getNodeType() == 26 && node.getText().charAt(0) == code) {
            node.removeFromParent();
            result = true;
        }
        return result;
    }

    private static void applyDefaults(ShapeElement p) {
        if (p.isTopLevel()) {
            p.getPropertiesRef().setValue(912, 0);
            p.getPropertiesRef().setValue(914, 0);
        }
    }

    private boolean isSpecialChar(char ch) {
        boolean result = true;
        switch (ch) {
            case 5:
                if (currentType().getValue() != 71) {
                    result = false;
                    break;
                }
                break;
        }
        return result;
    }

    private void handleDefault(RtfToken token) throws IOException {
        if (!this.shapeHandler.handleToken(token) && !this.legacyHandler.handleControl(token)) {
            token.setFlag(true);
            this.reader.reportUnsupported(token.getString());
        }
    }

    private DestinationHandler createField() throws IOException {
        this.paragraph = new Shape(getDocument());
        DestinationHandler handler;
        switch (currentType().getValue()) {
            case 101:
                getDocument().storeBackgroundShape(this.paragraph);
                handler = new ShapeHandler(this.reader, this.paragraph, true);
                break;
            default:
                handler = startParagraph(this.paragraph);
                break;
        }
        return handler;
    }

    private void handleXmlValue(RtfToken token) {
        switch (xmlAttrMap.indexOf(token.getString())) {
            case 9:
                this.bookmarkStartHandler.setLevel(token.readNumber());
                return;
            case 10:
                this.bookmarkStartHandler.setHighBits(token.readNumber());
                return;
            default:
                return;
        }
    }

    // Writes the text runs between delimiter characters; delimiters are kept only where allowed.
    private void writeTextRuns(RtfToken token) throws IOException {
        int pos = 0;
        String text = token.getText();
        for (String run : StringUtils.split(text, delimiters)) {
            if (!"".equals(run)) {
                writeText(run);
                pos += run.length();
            }
            if (text.length() > pos) {
                int next = pos + 1;
                char specialChar = text.charAt(pos);
                if (isSpecialChar(specialChar)) {
                    getWriter().appendChar(specialChar);
                }
                pos = next;
            }
        }
    }

    private DestinationHandler createObjectHandler() throws IOException {
        if (!(currentType().getValue() == 87 || currentType().getValue() == 88)) {
            this.paragraph = new Shape(getDocument());
            this.paragraph.setShapeType(75);
            this.paragraph.setPageIndex(0);
            getWriter().appendAheNode(this.paragraph);
        }
        return new PictHandler(this.reader, this.paragraph, true);
    }

    @Override
    DestinationHandler findHandler(Keyword type) throws IOException {
        DestinationHandler handler = this;
        switch (type.getValue()) {
            case 0:
                handler = new DocumentHeaderHandler(this.reader);
                break;
            case 40:
                handler = new FieldInstructionHandler(this.reader);
                break;
            case 43:
                handler = new FormFieldHandler(this.reader);
                break;
            case 52:
            case 53:
            case 54:
                handler = new EditableRangeHandler(this.reader);
                break;
            case 55:
            case 56:
            case 57:
            case 58:
                handler = new RtfBookmarkHandler(this.reader);
                break;
            case 59:
            case 60:
            case 72:
            case 73:
            case 76:
            case 77:
            case 85:
            case 98:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                break;
            case 71:
                consumeChar('\u0005');
                handler = new CommentHandler(this.reader);
                break;
            case 78:
                handler = new FieldGroupHandler(this.reader, consumeChar('\u0002'));
                break;
            case 87:
                handler = createField();
                break;
            case 88:
                handler = startParagraph(new FieldCollectionFlag(getDocument()));
                break;
            case 99:
                handler = createObjectHandler();
                break;
            case 102:
                handler = new RtfObjectHandler(this.reader);
                break;
            case 114:
                handler = new ParagraphNumberParser(this.reader);
                break;
            case 126:
                handler = new TcField(this.reader, false);
                break;
            case 127:
                handler = new TcField(this.reader, true);
                break;
            case 128:
                handler = new IndexEntryHandler(this.reader);
                break;
            case 134:
            case 135:
                handler = new MathWriter(this.reader);
                break;
            case 228:
            case 229:
            case 230:
            case 231:
                handler = new RtfShapeHandler(this.reader);
                break;
            case 232:
                handler = new MailMergeOptionsWriter(this.reader);
                break;
            case 252:
            case 253:
            case 254:
                handler = new ThemeAwareHandler(this.reader);
                break;
            default:
                handler = null;
                break;
        }
        return handler;
    }

    @Override
    void exitDestination() throws IOException {
        switch (currentType().getValue()) {
            case 101:
                if (getDocument().getBackgroundShape().getPageIndex() == 0) {
                    getDocument().getBackgroundShape().setPageIndex(3);
                    return;
                }
                return;
            case 123:
                if (!"placeholder".equals(this.attrName) || this.placeholderEntry == null) {
                    this.currentNode.putRaw(new XmlAttribute(this.attrName, this.namespace, this.attrValue));
                    return;
                } else {
                    this.placeholderEntry.setPlaceholder(this.attrValue);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    void enterDestination(RtfToken token) throws IOException {
        switch (currentType().getValue()) {
            case 0:
                getState().getHandler().finishDestination();
                return;
            case 59:
                this.bookmarkStartHandler = new BookmarkStartNode(getDocument());
                getWriter().appendCbNode(this.bookmarkStartHandler);
                return;
            case 60:
                this.bookmarkEndHandler = new NamedNode(getDocument());
                getWriter().appendCaNode(this.bookmarkEndHandler);
                return;
            case 119:
                this.attrType = 0;
                this.pendingText = "";
                this.currentNode = null;
                return;
            case 120:
                getWriter().skipOrPopToken();
                return;
            case 123:
                this.namespace = "";
                this.attrName = "";
                this.attrValue = "";
                return;
            default:
                return;
        }
    }

    @Override
    boolean handlesText() {
        return true;
    }

    @Override
    void handleText(RtfToken token) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        switch (currentType().getValue()) {
            case 59:
                this.bookmarkStartHandler.setName(token.getText());
                return;
            case 60:
                this.bookmarkEndHandler.setName(token.getText());
                return;
            case 72:
                this.reader.setDocumentTitle(token.getText());
                return;
            case 73:
                this.reader.setDocumentSubject(token.getText());
                return;
            case 76:
                int code = Formats.parseIntSafe(token.getText());
                if (code != Integer.MIN_VALUE) {
                    getWriter().appendRangeEnd(new RangeEnd(getDocument(), code));
                    return;
                }
                return;
            case 77:
                int startCode = Formats.parseIntSafe(token.getText());
                if (startCode != Integer.MIN_VALUE) {
                    getWriter().appendRangeStart(new RangeStart(getDocument(), startCode));
                    return;
                }
                return;
            case 121:
                if (getState().getParent().getToken().getValue() == 119) {
                    ElementLink node = new ElementLink(getDocument());
                    node.setElement(token.getText());
                    node.setUri(this.pendingText);
                    this.currentNode = node.getSettings();
                    getWriter().appendAhgNode(node);
                    return;
                }
                return;
            case 122:
                if (getState().getParent().getToken().getValue() == 119) {
                    FieldCode fieldCode = new FieldCode(getDocument(), this.attrType);
                    fieldCode.setElement(token.getText());
                    fieldCode.setUri(this.pendingText);
                    this.currentNode = fieldCode.getProperties();
                    this.placeholderEntry = fieldCode;
                    getWriter().applyDestinationToken(fieldCode);
                    return;
                }
                return;
            case 124:
                this.attrName = token.getText();
                return;
            case 125:
                this.attrValue = token.getText();
                return;
            default:
                writeTextRuns(token);
                return;
        }
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException {
        switch (currentType().getValue()) {
            case 59:
                handleXmlValue(token);
                return;
            case 60:
                return;
            case 119:
                switch (xmlAttrMap.indexOf(token.getString())) {
                    case 0:
                        this.pendingText = this.reader.getString(token.readNumber());
                        return;
                    case 1:
                        this.attrType = 1;
                        return;
                    case 2:
                    case 3:
                        this.attrType = 2;
                        return;
                    case 4:
                        this.attrType = 4;
                        return;
                    case 5:
                        this.attrType = 3;
                        return;
                    case 6:
                        throw new IllegalStateException("Don't know how to handle \\xmlattr.");
                    case 7:
                        this.reader.getHandlerContext().push(new Keyword("", 122));
                        return;
                    case 8:
                        this.reader.getHandlerContext().push(new Keyword("\\factoidname", 121));
                        return;
                    default:
                        this.reader.writeNoteText(token.getString());
                        return;
                }
            case 123:
                if ("\\xmlattrns".equals(token.getString())) {
                    this.namespace = this.reader.getString(token.readNumber());
                    return;
                }
                return;
            default:
                handleDefault(token);
                return;
        }
    }

    void finish() throws IOException {
        this.shapeHandler.finish();
    }
}
