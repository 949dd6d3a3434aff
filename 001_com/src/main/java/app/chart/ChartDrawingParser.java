/*
 * Parses a chart's drawing part into PlotRegion objects that are appended to the chart context's
 * user-shape list. parseDrawing enters the chart's scope and loads the document for the given
 * path, then re-reads it as a stream. Each anchor found inside userShapes becomes one region
 * holding two points and one shape. Shapes built from group and text-box elements get their
 * paragraph properties inheriting from a default text style. The shape factory and the default
 * text style are each built once per parser and reused.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;

class ChartDrawingParser extends TagValidator {
    /**
     * Each name's position in this list is the case label used by the switches below (0 is from, 7
     * graphicFrame, 12 absSizeAnchor), so reordering or inserting names changes how every element
     * is handled.
     */
    private static final AttributeIndex ANCHOR_TAGS = new AttributeIndex("from", "to", "ext", "cxnSp", "sp", "grpSp", "pic", "graphicFrame", "x", "cx", "y", "cy", "absSizeAnchor", "relSizeAnchor");
    private GroupShapeParser anchorFactory;
    private ShapeProperties defaultText;

    public ChartDrawingParser(DrawingContext drawingContext) {
        super(drawingContext);
    }

    /**
     * absSizeAnchor (position 12) maps to 0, and every other name, relSizeAnchor included, maps to
     * 1.
     */
    private static int getAnchorType(String tagName) {
        int anchorType = 0;
        switch (ANCHOR_TAGS.lookup(tagName)) {
            case 12:
                anchorType = 0;
                break;
            default:
                anchorType = 1;
        }

        return anchorType;
    }

    /**
     * Reads the children of the current anchor until its end tag. from sets the outer point, and
     * to or ext set the inner one. cxnSp and sp are parsed as text boxes, grpSp as a group and pic
     * as a picture. When several shape elements appear, the last one read replaces the earlier
     * layout.
     */
    private PlotRegion parseShape() {
        // The anchor's name is captured before the loop because findElement moves the reader to
        // each child.
        String elementName = this.tag.getElementName();
        PlotRegion region = new PlotRegion(getAnchorType(elementName));

        while (this.tag.findElement(elementName)) {
            switch (ANCHOR_TAGS.lookup(this.tag.getElementName())) {
                case 0:
                    region.setOuterBounds(this.parseSize());
                    break;
                case 1:
                case 2:
                    region.setInnerBounds(this.parseSize());
                    break;
                case 3:
                case 4:
                    region.setLayout(this.parseConnector());
                    break;
                case 5:
                    region.setLayout(this.parseGroup());
                    break;
                case 6:
                    region.setLayout(this.parsePicture());
                    break;
                case 7:
                    this.checkStart();
                    break;
                default:
                    this.checkEnd();
            }
        }

        return region;
    }

    /**
     * The reader sits on an anchor element each time findElement succeeds, and every anchor adds
     * one region in document order.
     */
    private void parseUserShapes(ChartSpaceContext chartContext) {
        while (this.tag.findElement("userShapes")) {
            PlotRegion region = this.parseShape();
            ListUtils.add(chartContext.getUserShapes(), region);
        }

    }

    /**
     * A null holder is skipped. Every item in the body list is treated as a ChartParagraph, and
     * its extras inherit from the shared default text.
     */
    private void applyDefaultText(ShapeTextHolder textHolder) {
        if (textHolder != null) {
            Iterator iterator = textHolder.getBodyProperties().getItemList().iterator();
            while (iterator.hasNext()) {
                ((ChartParagraph) iterator.next()).getProperties().getExtras().inheritFrom(this.getDefaultText());
            }
        }

    }

    /**
     * Recurses into nested groups, so text bodies at any depth are styled, along with the group's
     * own text body and each direct text-box child.
     */
    private void applyGroupStyle(GroupShape group) {
        this.applyDefaultText(group.getTextBody());

        for (ShapeTreeNode child : (ArrayList<ShapeTreeNode>) group.getChildren()) {
            if (child instanceof GroupShape) {
                this.applyGroupStyle((GroupShape) child);
            }

            if (child instanceof TextBoxShape) {
                this.applyDefaultText(((TextBoxShape) child).getTextBody());
            }
        }

    }

    /**
     * x comes from an x or cx child and y from a y or cy child, with a missing or unparseable
     * value giving 0. For example, <from><x>0.25</x><y>0.5</y></from> yields Point2(0.25, 0.5).
     */
    private Point2 parseSize() {
        float y = 0.0F;
        String elementName = this.tag.getElementName();
        float x = 0.0F;

        while (this.tag.findElement(elementName)) {
            switch (ANCHOR_TAGS.lookup(this.tag.getElementName())) {
                case 8:
                case 9:
                    x = (float) Formats.parseDoubleOrZero(this.tag.getTextValue());
                    break;
                case 10:
                case 11:
                    y = (float) Formats.parseDoubleOrZero(this.tag.getTextValue());
                    break;
                default:
                    this.checkEnd();
            }
        }

        return new Point2(x, y);
    }

    private ShapeTreeNode parsePicture() {
        return getShapeFactory().getGeometryParser().parseShape(this.tag);
    }

    private ShapeTreeNode parseGroup() {
        GroupShape group = getShapeFactory().parseGroupShape(this.tag);
        this.applyGroupStyle(group);
        return group;
    }

    private ShapeTreeNode parseConnector() {
        TextBoxShape shape = getShapeFactory().getPropertiesParser().parse(this.tag);
        this.applyDefaultText(shape.getTextBody());
        return shape;
    }

    /**
     * Created on first use and then reused for every shape parsed by this instance.
     */
    private GroupShapeParser getShapeFactory() {
        if (this.anchorFactory == null) {
            this.anchorFactory = new GroupShapeParser(this.getContext());
        }

        return this.anchorFactory;
    }

    /**
     * Built on first call only. The font name is read from option 131073 and becomes "Calibri"
     * when that option is empty. The fill is taken from paragraph option 12.
     */
    private ShapeProperties getDefaultText() {
        if (this.defaultText == null) {
            this.defaultText = new ShapeProperties();
            this.defaultText.setTransform(new PlotLayer());
            this.defaultText.getTransform().setName(this.getContext().getOptions().getText(131073));
            if (StringUtils.isEmpty(this.defaultText.getTransform().getName())) {
                this.defaultText.getTransform().setName("Calibri");
            }

            this.defaultText.setFill(new ColorSourceProvider(this.getContext().getOptions().getParagraph(12)));
        }

        return this.defaultText;
    }

    /**
     * pushScope and popScope bracket the load so the path resolves relative to the chart's name.
     * When the document is null, no regions are added but the scope is still popped.
     */
    void parseDrawing(ChartSpaceContext chartContext, String path) {
        this.getContext().getRoot().pushScope(chartContext.getName());
        Document document = this.getContext().getRoot().getDocument(path);
        if (document != null) {
            // The DOM is serialised back to XML text so the stream reader can walk it element by
            // element.
            this.setTag(new XmlStreamReader(XmlUtil.toXmlString(document), null));
            this.parseUserShapes(chartContext);
        }

        this.getContext().getRoot().popScope();
    }
}
