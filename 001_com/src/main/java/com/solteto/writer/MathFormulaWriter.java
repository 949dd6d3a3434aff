package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class MathFormulaWriter {
    MathFormulaWriter(OdtDocumentReader context) {
        this.document = context;
        this.readObjectAttributes(context);
        skipNonMathObjects(context);
        String contentPath = StringUtils.format("/{0}/{1}", new Object[]{this.getObjectPath(), "content.xml"});
        PackagePart contentPart = context.getPackageReader().findPart(contentPath);
        if (contentPart == null) {
            this.document.getXmlReader().skipToEnd();
        } else {
            this.contentReader = new AttributeCursor(contentPart.getContent());
        }

    }

    private int writeElement(RunElement parent, String tagName, int argumentIndex) {
        String text = this.contentReader.getTextValue();
        if (text.length() == 1 && ("mover".equals(tagName) || "munder".equals(tagName)) && parent.getChildNodes().getCount() > 0) {
            if (parent.getProps().getKind() == 2) {
                parent.getProps().setValue(15040, Character.valueOf(text.charAt(0)));
                return argumentIndex + 1;
            }

            if (parent.getProps().getKind() == 15) {
                parent.getProps().setValue(15280, Character.valueOf(text.charAt(0)));
                return argumentIndex + 1;
            }
        }

        return this.writeOperand(parent, tagName, this.createFormulaNode(text), this.contentReader.getElementName(), argumentIndex);
    }

    private int writeOperand(RunElement parent, String tagName, AbstractNode child, String childTag, int argumentIndex) {
        RunElement grandParent = (RunElement)Casts.cast(parent.getParentNode(), RunElement.class);
        if (needsRow(parent, childTag, child, grandParent)) {
            RunElement target;
            if (isScriptNode(parent.getProps().getKind(), grandParent) && argumentIndex >= argumentCount(tagName)) {
                target = (RunElement)parent.getParentNode();
            } else {
                int nextIndex = argumentIndex + 1;
                target = this.createFillerNode(parent, argumentIndex);
                parent.appendChild(target);
                argumentIndex = nextIndex;
            }

            target.appendChild(child);
        } else {
            String text = child.getText();
            if (isUnderOverSpacer(parent, tagName, text)) {
                parent.getProps().setValue(15280, Character.valueOf(text.charAt(0)));
                ++argumentIndex;
            } else {
                parent.appendChild(child);
            }
        }

        return argumentIndex;
    }

    private static int argumentCount(String tagName) {
        return isMultiArgTag(tagName) ? 2 : (isSingleArgTag(tagName) ? 1 : 0);
    }

    private RunElement newPlaceholder() {
        TableElement table = new TableElement();
        table.setHasFrame(true);
        return new RunElement(this.document.getDocument(), table);
    }

    private RunElement createFillerNode(RunElement parent, int index) {
        int argumentType = 8;
        switch(parent.getProps().getKind()) {
        case 10:
            argumentType = index == 0 ? 12 : 11;
            break;
        case 17:
            if (index == 1) {
                argumentType = 16;
            }
            break;
        case 18:
            if (index == 1) {
                argumentType = 16;
            }
            break;
        case 19:
            return new RunElement(this.document.getDocument(), new TableRowElement());
        case 23:
            if (index == 1) {
                argumentType = 7;
            }
            break;
        case 26:
        case 28:
            if (index == 1) {
                argumentType = 24;
            }

            if (index == 2) {
                argumentType = 25;
            }
            break;
        case 27:
            if (index == 1) {
                argumentType = 24;
            }
            break;
        case 29:
            if (index == 1) {
                argumentType = 25;
            }
        }

        return new RunElement(this.document.getDocument(), new ShiftProps(argumentType));
    }

    private RunElement createNodeForTag(RunElement parent, String tagName, int argumentIndex, int scriptIndex) throws IOException {
        int argumentType = 8;
        MathProperties props = parent.getProps();
        switch(props.getKind()) {
        case 6:
            break;
        case 10:
            argumentType = argumentIndex == 0 ? 12 : 11;
            break;
        case 13:
            if (argumentIndex == 0) {
                argumentType = 14;
            }
            break;
        case 15:
            applyUnderOverFlags(tagName, argumentIndex, props);
            break;
        case 17:
            if (argumentIndex == 1) {
                argumentType = 16;
            }
            break;
        case 18:
            if (argumentIndex == 1) {
                argumentType = 16;
            }
            break;
        case 23:
            if (argumentIndex == 1) {
                argumentType = 7;
            }
            break;
        case 26:
        case 28:
            if (argumentIndex == 1) {
                argumentType = 24;
            }

            if (argumentIndex == 2) {
                argumentType = 25;
            }
            break;
        case 27:
            if (argumentIndex == 1) {
                argumentType = 24;
            }
            break;
        case 29:
            if (argumentIndex == 1) {
                argumentType = 25;
            }
            break;
        default:
            if (this.wrapScriptSubtree(parent, scriptIndex)) {
                return null;
            } else {
                this.writeElements(parent, "mrow");
                this.groupFunctionApplication(parent);
                return null;
            }
        }

        return new RunElement(this.document.getDocument(), new ShiftProps(argumentType));
    }

    private PackageManifest buildManifest(OdtDocumentReader context, String mediaType) throws IOException {
        PackageManifest manifest = new PackageManifest();
        PackagePart manifestPart = new PackagePart("/META-INF/manifest.xml");
        OdfContentWriter writer = new OdfContentWriter(manifestPart, true);
        writer.writeManifestStart();
        writer.writeElementIfAny("manifest:file-entry", new Object[]{"manifest:media-type", mediaType, "manifest:full-path", "/"});
        Iterator entries = context.getSavedElements().iterator();

        while(entries.hasNext()) {
            ImageRef entry = (ImageRef)entries.next();
            String path = entry.path;
            if (!path.endsWith("manifest.xml")) {
                String prefix = StringUtils.format("{0}/", new Object[]{this.getObjectPath()});
                String relativePath = path.replace(prefix, "");
                String absolutePath = StringUtils.format("/{0}", new Object[]{path});
                if (path.startsWith(prefix) && !relativePath.endsWith("/") && Strings.isNotEmpty(StringUtils.trimChar(relativePath, '/'))) {
                    manifest.getParts().addPart(new PackagePart(relativePath, context.getPackageReader().findPart(absolutePath).getContent()));
                    writer.writeElementIfAny("manifest:file-entry", new Object[]{"manifest:media-type", "text/xml", "manifest:full-path", relativePath});
                }
            }
        }

        writer.close();
        manifest.getParts().addPart(manifestPart);
        return manifest;
    }

    private void groupFunctionApplication(RunElement element) throws IOException {
        int applyIndex = findApplyIndex(element);
        if (applyIndex >= 0) {
            RunElement function = this.wrapOperandsInRow(element, applyIndex);
            removeTrailingChildren(element, applyIndex);
            element.appendChild(function);
        }

    }

    private void writeElements(RunElement parent, String tagName) throws IOException {
        DocumentBase doc = this.document.getDocument();
        int scriptIndex = -1;
        int argumentIndex = 0;

        while(this.contentReader.findElement(tagName)) {
            String childTag = this.contentReader.getElementName();
            RunElement child;
            switch(mathElementNames.indexOf(childTag)) {
            case 0:
                this.writeElements(parent, tagName);
                return;
            case 1:
                child = new RunElement(doc, new DelimiterProps());
                this.readSpacingAttributes(child);
                break;
            case 2:
                child = new RunElement(doc, new OverscriptElement());
                this.readLineAttributes(child);
                break;
            case 3:
                child = new RunElement(doc, new SubscriptElement());
                break;
            case 4:
                child = new RunElement(doc, new SuperscriptElement());
                scriptIndex = 0;
                break;
            case 5:
            case 6:
                scriptIndex = "msubsup".equals(childTag) ? 0 : 1;
                child = new RunElement(doc, new ScriptsElement());
                break;
            case 7:
                child = new RunElement(doc, new ScriptedElement());
                break;
            case 8:
                child = new RunElement(doc, new LimitElement());
                break;
            case 9:
                child = this.createTextRow();
                break;
            case 10:
                child = this.newPlaceholder();
                break;
            case 11:
                child = new RunElement(doc, new TableRowElement());
                break;
            case 12:
                child = new RunElement(doc, new ShiftProps(8));
                break;
            case 13:
                child = new RunElement(doc, new BorderBoxProps());
                break;
            case 14:
            case 15:
                child = new RunElement(doc, this.createAccentNode(childTag));
                break;
            case 16:
                child = new RunElement(doc, new FontStyleElement());
                this.readFontFlags(child);
                break;
            case 17:
                child = this.createNodeForTag(parent, tagName, argumentIndex, scriptIndex);
                scriptIndex = -1;
                ++argumentIndex;
                break;
            case 18:
            case 19:
            case 20:
                argumentIndex = this.writeElement(parent, tagName, argumentIndex);
                continue;
            default:
                this.contentReader.advance();
                continue;
            }

            if (child != null) {
                this.writeElements(child, childTag);
                argumentIndex = this.writeOperand(parent, tagName, child, childTag, argumentIndex);
            }
        }

    }

    private void readObjectAttributes(OdtDocumentReader context) {
        AttributeCursor reader = this.document.getXmlReader();
        // advance() moves the reader to the next attribute
        while(reader.advance()) {
            if ("href".equals(reader.getElementName())) {
                String href = reader.getAttributeValue();
                String withoutFolder = href.replace("ObjectReplacements/", "");
                this.objectPath = StringUtils.trimChar(withoutFolder.replace("./", ""), '/');
            } else if (isObjectAttribute(reader.getElementName())) {
                context.reportUnsupportedElement(256, false, "draw:object");
            }
        }

    }

    private void writeEmbeddedObject(OdtDocumentReader context, ParentElement parent, Shape shape, String mediaType) throws IOException {
        if (parent == null || !parent.getChildNodes().contains(shape)) {
            context.appendContent(parent, shape);
        }

        shape.setShapeType(-2);
        PackageManifest manifest = this.buildManifest(context, mediaType);
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        manifest.writeManifest(buffer, mediaType);
        String progId = StyleMapping.openDocProgId(mediaType);
        shape.getGeometry().setTitle(progId);
        shape.getGeometry().setDataSource(new OleEmbeddingPart(OleEmbedUtil.createOdfEntry(OleEmbedUtil.classIdFor(progId), progId, true, buffer)));
    }

    private void writeMathNode(ParentElement parent) throws IOException {
        if (this.contentReader != null) {
            RunElement content = new RunElement(this.document.getDocument(), new EmptyElement());
            this.writeElements(content, this.contentReader.getElementName());
            RunElement token = new RunElement(this.document.getDocument(), new TokenElement());
            token.appendChild(content);
            parent.appendChild(token);
        }
    }

    private static void applyUnderOverFlags(String tagName, int argumentIndex, MathProperties props) {
        if (argumentIndex == 0 && "munder".equals(tagName)) {
            props.setValue(15290, Boolean.TRUE);
            props.setValue(15300, Boolean.TRUE);
        }

        if (argumentIndex == 1) {
            if ("munder".equals(tagName)) {
                props.setValue(15300, Boolean.TRUE);
            }

            if ("mover".equals(tagName)) {
                props.setValue(15290, Boolean.TRUE);
            }
        }

    }

    private static boolean isScriptNode(int mathType, RunElement grandParent) {
        return grandParent != null && (mathType == 22 || mathType == 4 || mathType == 27 || mathType == 29 || mathType == 28 || mathType == 23 && grandParent.getProps() instanceof ShiftProps && grandParent.getProps().getKind() != 7);
    }

    private static boolean needsRow(RunElement parent, String childTag, AbstractNode child, RunElement grandParent) {
        return !"mrow".equals(childTag) && !"mtr".equals(childTag) && !"mtd".equals(childTag) && !(parent.getProps() instanceof ShiftProps) && (parent.getProps().isLimitsFlag() || isFunctionTarget(child, grandParent));
    }

    private static boolean isUnderOverSpacer(RunElement parent, String tagName, String text) {
        return ("munder".equals(tagName) || "mover".equals(tagName)) && parent.getProps().getKind() == 15 && text.length() == 1 && parent.getChildNodes().getCount() == 1;
    }

    private static boolean isFunctionTarget(AbstractNode child, RunElement grandParent) {
        RunElement childElement = (RunElement)Casts.cast(child, RunElement.class);
        return grandParent != null && grandParent.getChildNodes().getCount() == 1 && grandParent.getProps().getKind() == 13 && (child instanceof TextNode || childElement != null && childElement.getProps().getKind() == 8);
    }

    // 8289 is U+2061, the invisible function application character
    private static int findApplyIndex(RunElement element) {
        for(int index = 0; index < element.getChildNodes().getCount(); ++index) {
            String text = element.getChildNodes().getNodeAt(index).getText();
            if (text.length() == 1 && text.charAt(0) == 8289) {
                return index;
            }
        }

        return -1;
    }

    private RunElement createTextRow() {
        RunElement row = new RunElement(this.document.getDocument(), new LimitElement());
        RunElement argument = new RunElement(this.document.getDocument(), new ShiftProps(7));
        row.getProps().setValue(15540, true);
        row.appendChild(argument);
        return row;
    }

    private RunElement wrapOperandsInRow(RunElement element, int applyIndex) throws IOException {
        RunElement function = new RunElement(this.document.getDocument(), new IntegralElement());
        RunElement name = new RunElement(this.document.getDocument(), new ShiftProps(14));
        RunElement argument = new RunElement(this.document.getDocument(), new ShiftProps(8));
        function.appendChild(name);
        function.appendChild(argument);
        boolean afterApply = false;

        for(int index = applyIndex - 1; index < element.getChildNodes().getCount(); ++index) {
            AbstractNode node = element.getChildNodes().getNodeAt(index);
            String text = node.getText();
            if (text.length() == 1 && text.charAt(0) == 8289) {
                afterApply = true;
            } else if (!afterApply) {
                name.appendChild(node.deepClone(true));
            } else {
                argument.appendChild(node.deepClone(true));
            }
        }

        return function;
    }

    private static void skipNonMathObjects(OdtDocumentReader context) {
        AttributeCursor reader = context.getXmlReader();
        while(reader.findElement("object")) {
            if (!"math".equals(reader.getElementName()) && !"document".equals(reader.getElementName())) {
                reader.advance();
            } else {
                context.reportUnsupportedElement(1, true, "draw:object");
            }
        }

    }

    private static boolean isSingleArgTag(String tagName) {
        return "mpadded".equals(tagName) || "msqrt".equals(tagName);
    }

    private String getObjectPath() {
        return this.objectPath;
    }

    private static void removeTrailingChildren(RunElement element, int applyIndex) {
        for(int index = element.getChildNodes().getCount() - 1; index >= applyIndex - 1; --index) {
            element.getChildNodes().removeAt(index);
        }

    }

    private static boolean isLimitNode(RunElement element) {
        return element.getProps().getKind() == 28 && element.getChildNodes().getCount() == 3;
    }

    private static boolean isMultiArgTag(String tagName) {
        return "mfenced".equals(tagName) || "mfrac".equals(tagName) || "msup".equals(tagName) || "msub".equals(tagName) || "msubsup".equals(tagName) || "mmultiscripts".equals(tagName) || "mroot".equals(tagName);
    }

    private TextNode createFormulaNode(String text) {
        TextStyle style = new TextStyle();
        style.setFontName("Cambria Math");
        return new TextNode(this.document.getDocument(), text, style);
    }

    private static boolean hasTwoOperands(RunElement element) {
        int mathType = element.getProps().getKind();
        return (mathType == 17 || mathType == 18 || mathType == 27) && element.getChildNodes().getCount() == 2;
    }

    private boolean wrapScriptSubtree(RunElement element, int scriptIndex) throws IOException {
        boolean wrapped;
        if (element.getParentNode() != null && element.getParentNode() instanceof RunElement) {
            RunElement parent = (RunElement)Casts.cast(element.getParentNode(), RunElement.class);
            NodeCollection siblings = parent.getChildNodes();
            boolean isLimit = isLimitNode(parent);
            if (!isLimit && !hasTwoOperands(parent)) {
                wrapped = false;
            } else {
                DocumentBase doc = this.document.getDocument();
                RunElement preScripts = new RunElement(doc, new GlyphElement());
                MathProperties props = preScripts.getProps();
                element.appendChild(preScripts);
                String firstText = siblings.getNodeAt(0).getText();
                if (Strings.isNotEmpty(firstText)) {
                    props.setValue(15045, firstText.charAt(0));
                }

                props.setValue(15510, scriptIndex);
                if (isLimit) {
                    preScripts.appendChild(siblings.getNodeAt(1).deepClone(true));
                    preScripts.appendChild(siblings.getNodeAt(2).deepClone(true));
                } else {
                    props.setValue(15530, true);
                    RunElement argument = new RunElement(doc, new ShiftProps(24));
                    Iterator children = ((CompositeNode)siblings.getNodeAt(1)).getChildNodes().iterator();

                    while(children.hasNext()) {
                        AbstractNode node = (AbstractNode)children.next();
                        argument.appendChild(node.deepClone(true));
                    }

                    preScripts.appendChild(argument);
                }

                parent.removeFromParent();
                RunElement base = new RunElement(doc, new ShiftProps(8));
                this.writeElements(base, "mrow");
                preScripts.appendChild(base);
                wrapped = true;
            }
        } else {
            wrapped = false;
        }

        return wrapped;
    }

    private MathProperties createAccentNode(String tagName) {
        while(this.contentReader.advance()) {
            String attribute = this.contentReader.getElementName();
            if (!"accentunder".equals(attribute) && !"accent".equals(attribute)) {
                continue;
            }

            if ("false".equals(this.contentReader.getAttributeValue())) {
                AccentElement accent = new AccentElement();
                accent.setValue(15290, 0);
                accent.setValue(15300, 1);
                return accent;
            }

            if ("mover".equals(tagName)) {
                return new AccentProps();
            }
        }

        if ("munder".equals(tagName)) {
            return new SymbolElement();
        }

        return new BracketElement();
    }

    private void readLineAttributes(RunElement element) {
        while(this.contentReader.advance()) {
            String attribute = this.contentReader.getElementName();
            if ("linethickness".equals(attribute)) {
                if (OdfValueConverter.parseNumericPart(this.contentReader.getAttributeValue()) == 0.0) {
                    element.getProps().setValue(15460, 2);
                }
            } else if ("bevelled".equals(attribute) && "true".equals(this.contentReader.getAttributeValue())) {
                element.getProps().setValue(15460, 3);
            }
        }

    }

    private void setCharAttribute(RunElement element, int key) {
        String value = this.contentReader.getAttributeValue();
        if (value.length() == 1) {
            element.getProps().setValue(key, value.charAt(0));
        }

        if ("".equals(value)) {
            element.getProps().setValue(key, '\u0000');
        }

    }

    private void readFontFlags(RunElement element) {
        while(true) {
            boolean isZero;
            while(this.contentReader.advance()) {
                if (this.contentReader.getAttributeValue().length() == 3 && this.contentReader.getAttributeValue().charAt(0) == '0') {
                    isZero = true;
                } else {
                    isZero = false;
                }

                switch(mathElementNames.indexOf(this.contentReader.getElementName())) {
                case 21:
                    element.getProps().setValue(15450, isZero);
                    break;
                case 22:
                    element.getProps().setValue(15330, isZero);
                    break;
                case 23:
                    element.getProps().setValue(15340, isZero);
                }
            }

            return;
        }
    }

    private static boolean isObjectAttribute(String attribute) {
        return "notify-on-update-of-ranges".equals(attribute) || "actuate".equals(attribute) || "show".equals(attribute) || "type".equals(attribute) || "id".equals(attribute);
    }

    private void readSpacingAttributes(RunElement element) {
        while(this.contentReader.advance()) {
            switch(mathElementNames.indexOf(this.contentReader.getElementName())) {
            case 24:
                this.setCharAttribute(element, 15180);
                break;
            case 25:
                this.setCharAttribute(element, 15190);
                break;
            case 26:
                this.setCharAttribute(element, 15200);
            }
        }

    }

    void writeMathObject(OdtDocumentReader context, ParentElement parent, Shape shape) throws IOException {
        if (this.contentReader == null) {
            shape.setShapeType(-2);
            ObjectImporter.processObjectElement(context, parent, shape);
        } else {
            String folder = StringUtils.format("{0}/", new Object[]{this.objectPath});
            String mediaType = OdfValueConverter.findStyleName(context, folder);
            if ("application/vnd.oasis.opendocument.formula".equals(mediaType)) {
                this.writeMathNode(parent);
            } else {
                this.writeEmbeddedObject(context, parent, shape, mediaType);
            }
        }

    }

    private OdtDocumentReader document;
    private String objectPath;
    private AttributeCursor contentReader;
    private static final AttributeIndex mathElementNames = new AttributeIndex(new String[]{"semantics", "mfenced", "mfrac", "msup", "msub", "msubsup", "munderover", "mmultiscripts", "mroot", "msqrt", "mtable", "mtr", "mtd", "menclose", "munder", "mover", "mpadded", "mrow", "mi", "mo", "mn", "width", "height", "depth", "open", "close", "separators"});
}
