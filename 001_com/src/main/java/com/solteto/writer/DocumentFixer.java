package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ImageProbe;
import app.chart.StringUtils;

class DocumentFixer extends DrawingVisitor {

    private RangeValidator visitorAdapter;
    private ElementHandler warnings;

    private void flushWarnings() {
        this.visitorAdapter.validate();
    }

    private void fixLists(StyleCollection styles) throws IOException {
        styles.finalizeStyles();

        for (DocumentStyle style : (Iterable<DocumentStyle>) styles) {
            style.validate(this.warnings);
        }
    }

    private void fixDocument(DocumentBase document) throws IOException {
        this.fixLists(document.getSections());
        applyStyles(document.getStyles());
        this.visitorAdapter = new RangeValidator(document, this.warnings);
    }

    private static void applyStyles(ListCollection lists) {
        int count = lists.getDefinitionCount();

        for (int i = 0; i < count; ++i) {
            CellNode definition = lists.getDefinition(i);
            definition.getBorder().resizeLevels(definition.getLevel(), lists.getDocument());
        }
    }

    private void logWarning(String message, Object... args) {
        ReportLogger.addGenericMessage(this.warnings, message, args);
    }

    private void fixOleObject(Shape shape) {
        if (shape.isTypeSpecial()) {
            switch (shape.getFillKind()) {
            case 1:
            case 3:
                if (shape.getGeometry().getDataSourceValue() == null) {
                    this.logWarning("Embedded OLE object without data found, converted to image.", new Object[0]);
                    shape.setShapeType(75);
                }
            case 2:
                break;
            default:
                throw new IllegalStateException("Unexpected OLE object type.");
            }
        }

    }

    private static void fixPersonTags(ElementLink link) {
        AbstractNode target = link.getFirstChild();
        if (target instanceof ElementLink) {
            ElementLink targetLink = (ElementLink) target;
            if ("address".equals(targetLink.childText()) || "PersonName".equals(targetLink.childText())
                    || "place".equals(targetLink.childText())) {
                link.swap(targetLink);
            }
        }

    }

    private void fixStructuredTag(ContentControl control) {
        if ((control.getType() == 4 || control.getType() == 5) && control.getListItems().getSelected() == null) {
            String placeholder = StringUtils.trimChars(control.getTooltip(), new char[] { '\u0007', '\r', '\f' });

            for (int i = 0; i < control.getListItems().size(); ++i) {
                if (StringUtils.equal(control.getListItems().get(i).getName(), placeholder)) {
                    control.getListItems().remove(control.getListItems().get(i));
                    return;
                }
            }

            this.addIssue(65536, 14, "Structured Document Tag content is messed up.");
        }

    }

    private static void fixSmartTags(Document2 document) {
        if ((document.getFormatCode() == 20 || document.getFormatCode() == 22 || document.getFormatCode() == 21
                || document.getFormatCode() == 23 || document.getFormatCode() == 24 || document.getFormatCode() == 25
                || document.getFormatCode() == 26 || document.getFormatCode() == 27)
                && (!document.getSections().isInitialized() || !document.getSections().isLinkingEnabled())) {
            StyleCollection styles = StyleCollection.stylesForVersion(document.getFormatCode());
            if (!document.getSections().isInitialized()) {
                document.getSections().getCharacterDefaults().addAll(styles.getCharacterDefaults());
            }

            if (!document.getSections().isLinkingEnabled()) {
                document.getSections().getParagraphDefaults().addAll(styles.getParagraphDefaults());
            }
        }

    }

    private static boolean hasBadRevision(ContentBlock paragraph) throws IOException {
        StyleState state = paragraph.getPropertyMap().getRoot();
        return state != null
                && (!state.isNumbered() && !state.isFlagged()
                        || !state.isNumbered() && state.isFlagged() && paragraph.isLocked()
                        || state.isNumbered() && !state.isFlagged() && !paragraph.isLocked());
    }

    private void fixZeroSizeImage(Shape shape) {
        if (shape.isSelected()) {
            if (shape.getWidth() == 0.0D && shape.getHeight() == 0.0D) {
                this.logWarning("Image has zero dimensions, used defaults.", new Object[0]);
                shape.setWidth(216.0D);
                shape.setHeight(216.0D);
            }

        }
    }

    @Override
    public int visit(ContentBlock paragraph) throws IOException {
        if (hasBadRevision(paragraph)) {
            this.logWarning("Invalid number revision found, removed.", new Object[0]);
            paragraph.getPropertyMap().clearProperty(1125);
        }

        return 0;
    }

    @Override
    public int visit(Group group) {
        group.getState().validateColumns(this.warnings);
        return 0;
    }

    @Override
    public int visit(Shape shape) throws IOException {
        this.fixOleObject(shape);
        this.fixZeroSizeImage(shape);
        if (shape.getPropertiesRef().hasProperty(780)) {
            RunElement math = MathConverter.parseMathBytes((byte[]) shape.getPropertiesRef().get(780));
            if (math != null) {
                AbstractNode imported = shape.getDocument().copyNode(math, true);
                shape.getParentNode().insertBefore(imported, shape);
                shape.removeFromParent();
            } else {
                this.addIssue(1, 18, "Textforge failed to load OfficeMath XML for equation.");
            }
        }

        return 0;
    }

    @Override
    public int visit(ElementLink link) {
        fixPersonTags(link);
        return 0;
    }

    @Override
    public int visit(ContentControl control) throws IOException {
        control.refresh(false);
        control.childText();
        this.fixStructuredTag(control);
        return 0;
    }

    @Override
    public int visit(CellElement node) {
        if (node.getAttributes() == null) {
            node.setAttributes(new CellProperties());
        }

        node.getAttributes().isMerged();
        return 0;
    }

    @Override
    public int visit(Comment comment) {
        return this.visitorAdapter.visitComment(comment);
    }

    @Override
    public int visit(RangeStart start) {
        return this.visitorAdapter.visitCommentStart(start);
    }

    @Override
    public int visit(RangeEnd end) {
        return this.visitorAdapter.visitCommentEnd(end);
    }

    @Override
    public int visit(Document2 document) throws IOException {
        this.fixDocument(document);
        return 0;
    }

    @Override
    public int visit(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        for (RelationshipEntry relation : (Iterable<RelationshipEntry>) frame.getRelations()) {
            if (relation.isEmbed()) {
                byte[] data = (byte[]) relation.value;
                if (ImageProbe.isJpeg(data)) {
                    relation.value = app.chart.PixelImage.identityBytes(data);
                }
            }
        }

        return 0;
    }

    @Override
    public int visit(CounterNode start) {
        return this.visitorAdapter.visitEditableStart(start);
    }

    @Override
    public int visit(EditableRangeStartNode end) {
        return this.visitorAdapter.visitEditableEnd(end);
    }

    @Override
    public int visit(FieldCollection fields) throws IOException {
        this.fixDocument(fields);
        return 0;
    }

    void addIssue(int type, int source, String description) {
        if (this.warnings != null) {
            this.warnings.handle(new WarningSource(type, source, description));
        }

    }

    void process(Document2 document, LoadContext options)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.warnings = options != null ? options.getShapeSink() : null;
        document.accept(this);
        if (null != document.getDocumentPr()) {
            document.getDocumentPr().accept(this);
        }

        fixSmartTags(document);
    }

    @Override
    public int leave(Document2 document) throws IOException {
        this.flushWarnings();
        EscapeUtil.escape(document);
        return 0;
    }

    @Override
    public int leave(FieldCollection fields) {
        this.flushWarnings();
        return 0;
    }
}
