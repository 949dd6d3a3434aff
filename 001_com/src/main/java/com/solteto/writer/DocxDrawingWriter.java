/*
 * Writes one graphic frame as a WordprocessingML w:drawing element and writes out the package
 * parts that its DrawingML relationships point to. write first passes the frame's relationship
 * entries to updateRelIds. For each entry, that method opens the target part, stores the resolved
 * relationship id in the entry's DOM attribute, recurses into the entry's own relationships with
 * the new part's writer pushed, and then writes the part's XML or bytes. Only after that does
 * write emit the wp:inline or wp:anchor markup from drawingProps, followed by the frame's raw
 * graphic XML. Every helper shares the drawing, context and drawingProps fields set by write, and
 * writes through context.currentWriter(), so each push onto the writer stack must be paired with a
 * pop.
 */
package com.solteto.writer;

import java.io.IOException;

import org.w3c.dom.Document;

import app.chart.AttributeIndex;
import app.chart.OpcPart;
import app.chart.Formats;
import app.chart.Strings;
import app.chart.StringUtils;
import app.chart.Units;
import app.chart.XmlUtil;

/**
 * The strings in relAttributeNames are looked up by position, and those positions are the case
 * labels of the switches below. Positions 0 to 15 are attribute or owner-element local names, and
 * 16 to 19 are content types. Reordering or inserting a string therefore shifts every case.
 */
class DocxDrawingWriter {
/** attribute names, element names and content types, looked up by index. */
    private static final AttributeIndex relAttributeNames = new AttributeIndex("embed", "blip", "link", "id", //NOI18N
	    "dm", "lo", "qs", "cs", "relId", //NOI18N
	    "hlinkHover", "hlinkClick", "hlinkMouseOver", //NOI18N
	    "chart", "externalData", "userShapes", "contentPart", //NOI18N
	    "application/inkml+xml", //NOI18N
	    "application/vnd.openxmlformats-officedocument.oleObject", //NOI18N
	    "application/octet-stream", //NOI18N
	    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); //NOI18N

/** the drawing being exported. */
    private GraphicFrame drawing;

/** export context. */
    private AbstractDocxExporter context;

/** drawing properties. */
    private DrawingPropertySet drawingProps = new DrawingPropertySet();

    /**
     * Writes exactly one child inside wp:positionH. If horizontalAlign is null or 0, the child is
     * an offset. Otherwise it is a named alignment.
     */
    private void writePositionH() {
	final ElementWriter writer = context.currentWriter();

	writer.beginElement("wp:positionH");
	// A null horizontalRelFrom becomes code 2 inside horizontalRelFromName, which is written as
	// column.
	writer.writeOptionalString("relativeFrom",
		DrawingValueMaps.horizontalRelFromName(drawingProps.horizontalRelFrom));
	// Code 0 means no alignment, which is also what parseHorizontalAlign returns for unknown
	// tokens. Testing for it here keeps 0 away from the alignment-name lookup.
	if (drawingProps.horizontalAlign == null
		|| ((Integer) drawingProps.horizontalAlign).intValue() == 0) {
	    // The stored offset is converted from points by Units.pointsToEmuRounded. A null offset is
	    // written as 0 rather than being omitted.
	    final int pos = drawingProps.horizontalOffset != null
		    ? Units.pointsToEmuRounded(((Double) drawingProps.horizontalOffset)
		    .doubleValue())
		    : 0;
	    writer.writeElement("wp:posOffset", Formats.formatInt(pos));
	} else {
	    writer.writeElement("wp:align",
		    DrawingValueMaps.horizontalAlignName(drawingProps.horizontalAlign));
	}
	writer.endElement();
    }

    /**
     * Writes the first polygon vertex. The point's values are passed as they are, with none of the
     * point conversion that positionH and positionV apply.
     */
    private void writeWrapStart(Position point) {
	final DocumentStyleWriter styleWriter = context.currentWriter();
	GeometryWriter.writeOffset("wp:start", point.getX().getValue(),
		point.getY().getValue(), styleWriter);
    }

    /**
     * Called once for the frame's relations, and then recursively from writeRelatedPart for each
     * part's own relations while that part's writer is on top of the stack. As a result, nested
     * ids resolve against the nested part.
     */
    private void updateRelIds(RelationshipList relationships) throws IOException {
	// Resolves the relationship ids of the entries and writes the parts they refer to.

	for (RelationshipEntry entry : (Iterable<RelationshipEntry>) relationships) {
	    // Theme overrides are handled before the switch because the switch keys on entry.attr,
	    // which these entries are not read through.
	    if (entry.isThemeOverride()) {
		writeThemeOverride(entry);
		continue;
	    }

	    // The first switch is on the attribute's local name. An id attribute is dispatched a
	    // second time on its owner element, because the same attribute name serves hyperlinks,
	    // charts, external data, user shapes and content parts.
	    switch (relAttributeNames.indexOf(entry.attr.getLocalName())) {
	case 3: // id
		switch (relAttributeNames.indexOf(entry.attr.getOwnerElement().getLocalName())) {
		case 9:
		case 10:
		case 11: // HLinks
		    // Hyperlinks only need a relationship id from the context. The entry value is the
		    // target string, and no part is written.
		    entry.attr.setValue(context.hyperlinkRelationshipId((String) entry.value));
		    break;

		case 12: // chart
		    // Each template's {0} is filled with lookupStringId of the property key. For example,
		    // a returned 3 gives /word/charts/chart3.xml.
		    writePart(entry, "/word/charts/chart{0}.xml", context.getDocumentProperties().getChart());
		    break;

		case 13: // externalData
		    // Chart external data may be linked or embedded, and writeEmbedding chooses between
		    // the two.
		    writeEmbedding(entry);
		    break;

		case 14: // userShapes
		    writePart(entry, "/word/drawings/drawing{0}.xml", context.getDocumentProperties()
			    .getChartUserShapes());
		    break;

		case 15: // contentPart
		    writeContentPart(entry);
		    break;

		default:
		    // An id attribute on any element outside positions 9 to 15 stops the whole export with
		    // IllegalStateException.
		    throw new IllegalStateException("Unexpected parent of the id attribute.");
		}
		break;

	case 0:
	case 1: // embed, blip
		// The image bytes go to the context. The relationship id it returns replaces the attribute
		// value.
		entry.attr.setValue(context.writeImage((byte[]) entry.value));
		break;

	case 2: // link
	    // A link only creates a relationship to the string target, and no part is written for it.
	    entry.attr.setValue(context.relationshipForTarget((String) entry.value));
		break;

	case 4: // dm
		// The four diagram parts dm, lo, qs and cs each get their own numbered file under
		// /word/diagrams.
		writePart(entry, "/word/diagrams/data{0}.xml", context.getDocumentProperties()
			.getDiagramData());
	    break;

	case 5: // lo
		writePart(entry, "/word/diagrams/layout{0}.xml", context.getDocumentProperties()
			.getDiagramLayout());
	    break;

	case 6: // qs
		writePart(entry, "/word/diagrams/quickStyle{0}.xml", context.getDocumentProperties()
			.getDiagramQuickStyle());
	    break;

	case 7: // cs
		writePart(entry, "/word/diagrams/colors{0}.xml", context.getDocumentProperties()
			.getDiagramColors());
	    break;

	case 8: // relId
		// If a relId entry carries the diagramDrawing content type, writePart attaches its part to
		// the writer one level below the current one.
		writePart(entry, "/word/diagrams/drawing{0}.xml", context.getDocumentProperties()
			.getDiagramDrawing());
	    break;

	default:
		// Any other attribute name, including the content-type strings at positions 16 to 19,
		// aborts with IllegalStateException.
		throw new IllegalStateException("Unexpected attribute name.");
	    }
	}
    }

    /**
     * Writes the entry's DOM as a themeOverride part that is related from the current writer's
     * part.
     */
    private void writeThemeOverride(RelationshipEntry entry) throws IOException {
	// relationship type of the theme override part
	final String relType = RelationshipUris.lookupUri(11, false);
	// The number comes from lookupStringId on the relationship type URI. For example, 2 gives
	// /word/theme/themeOverride2.xml.
	final String partName = StringUtils.format("/word/theme/themeOverride{0}.xml",
		new Object[] { Integer.valueOf(context.lookupStringId(relType)) });

	// One-element array used as an out parameter. openPartFor fills out[0] with the id of the new
	// relationship.
	final String[] out = new String[] { null };
	final DocumentStyleWriter part = context.openPartFor(context.currentWriter()
		.getPart(), partName, entry.contentType, relType, out);
	// A theme override entry has no attribute (see isThemeOverride): the chart reaches the part
	// through this relationship alone, so the id is not written anywhere.
	final String resolved = out[0];

	// The entry value must be a DOM Document, because it is cast and serialized straight into the
	// new part's stream.
	XmlUtil.writeDocument((Document) entry.value, part.getPart()
		.getStream());
    }

    /**
     * Opens the part and stores the new relationship id in the entry's attribute. It then resolves
     * the entry's nested relationships with the new part's writer pushed, and only after that
     * serializes the part's DOM.
     */
    private void writeRelatedPart(RelationshipEntry entry, OpcPart docPart, String path, String relType)
	    throws IOException {
	final String[] out = new String[] { null };
	final DocumentStyleWriter part = context.openPartFor(docPart, path, entry.contentType,
		relType, out);
	final String resolved = out[0];

	// The id has to be set here, while the referencing DOM is still in memory. That DOM is
	// serialized later by the caller.
	entry.attr.setValue(resolved);
	context.pushWriter(part);
	// Nested relationships are resolved before this part's DOM is written below, so any attributes
	// the recursion sets are updated before serialization.
	updateRelIds(entry.owner);
	// Restores the caller's writer, so the remaining sibling entries are attached to the original
	// part.
	context.popWriter();

	XmlUtil.writeDocument((Document) entry.value, part.getPart()
		.getStream());
    }

    /**
     * Builds the numbered part name from the template. The part is attached to the current
     * writer's part, except for diagram drawings, which are attached to the part one level down
     * the writer stack.
     */
    private void writePart(RelationshipEntry entry, String template, String partKey)
	    throws IOException {

	OpcPart docPart;
	final String path = StringUtils.format(template, new Object[] { Integer.valueOf(context
		.lookupStringId(partKey)) });
	if ("application/vnd.ms-office.drawingml.diagramDrawing+xml".equals(entry.contentType)) {
	    // Diagram drawings belong to the part of the writer below the current one.

	    final DocumentStyleWriter saved = context.currentWriter();
	    // Pops to read the part underneath, then pushes the same writer back, so the stack ends up
	    // unchanged.
	    context.popWriter();
	    docPart = context.currentWriter().getPart();
	    context.pushWriter(saved);
	} else {
	    docPart = context.currentWriter().getPart();
	}
	// partKey is passed on as the relationship type argument of openPartFor.
	writeRelatedPart(entry, docPart, path, partKey);
    }

    /**
     * Mirrors writePositionH for the vertical axis. A null verticalRelFrom becomes code 2, written
     * as paragraph, and an alignment of null or 0 selects wp:posOffset.
     */
    private void writePositionV() {
	final ElementWriter writer = context.currentWriter();

	writer.beginElement("wp:positionV");
	writer.writeOptionalString("relativeFrom",
		DrawingValueMaps.verticalRelFromName(drawingProps.verticalRelFrom));
	if (drawingProps.verticalAlign == null
		|| ((Integer) drawingProps.verticalAlign).intValue() == 0) {
	    final int pos = drawingProps.verticalOffset != null ? Units
		    .pointsToEmuRounded(((Double) drawingProps.verticalOffset).doubleValue())
		    : 0;
	    writer.writeElement("wp:posOffset", Formats.formatInt(pos));
	} else {
	    writer.writeElement("wp:align",
		    DrawingValueMaps.verticalAlignName(drawingProps.verticalAlign));
	}
	writer.endElement();
    }

    /**
     * Writes one further polygon vertex, in the same unconverted values as writeWrapStart.
     */
    private void writeWrapLineTo(Position point) {
	final DocumentStyleWriter styleWriter = context.currentWriter();
	GeometryWriter.writeOffset("wp:lineTo", point.getX().getValue(),
		point.getY().getValue(), styleWriter);
    }

    /**
     * A contentPart is accepted only with the ink content type. Its part number is keyed by the
     * document's custom XML property.
     */
    private void writeContentPart(RelationshipEntry entry) throws IOException {
	switch (relAttributeNames.indexOf(entry.contentType)) {
	case 16: // application/inkml+xml
	    writePart(entry, "/word/ink/ink{0}.xml", context.getDocumentProperties()
		    .getCustomXml());
	    break;

	default:
	    // Any other content type, such as an OLE object, aborts with IllegalStateException.
	    throw new IllegalStateException("Unexpected ContentType of the contentPart element.");
	}
    }

    private void writeWrap() {
	final ElementWriter writer = context.currentWriter();

	// A null wrapType defaults to 3, which is written as wp:wrapNone. Only anchors reach this
	// method, because write skips it for inline frames.
	final int wrapType = drawingProps.wrapType != null
		? ((Integer) drawingProps.wrapType).intValue()
		: 3;
	// A value outside 1 to 5 matches no case, and no wrap element is written at all.
	switch (wrapType) {
	case 1:
	    writer.beginElement("wp:wrapTopAndBottom");
	    writer.endElement();
	    break;

	case 2:
	    writer.beginElement("wp:wrapSquare");
	    writeWrapText();
	    writer.endElement();
	    break;

	case 3:
	    // wrapNone has no attributes or children, so it is written as a single empty element.
	    writer.writeEmptyFlag("wp:wrapNone");
	    break;

	case 4:
	    writer.beginElement("wp:wrapTight");
	    writeWrapText();
	    // The wrapText attribute must come before the polygon child, because attributes cannot
	    // follow a child element.
	    writeWrapPolygon();
	    writer.endElement();
	    break;

	case 5:
	    writer.beginElement("wp:wrapThrough");
	    writeWrapText();
	    writeWrapPolygon();
	    writer.endElement();
	    break;
	}
    }

    /** Writes an embedded part unless the part is linked. */
    private void writeEmbedding(RelationshipEntry entry) throws IOException {
	// For a linked entry, the value is a target string. It receives an OLE relationship id, and no
	// part is written.
	if (entry.linked) {
	    entry.attr.setValue(context.getOleRelationshipId((String) entry.value));
	} else {
	    final byte[] data = (byte[]) entry.value;
	    // A zero-length byte array is stored with the application/octet-stream type instead of the
	    // declared one. For example, an empty sheet still gets the .xlsx name but the octet-stream
	    // content type.
	    String partType = data.length > 0 ? entry.contentType : "application/octet-stream";
	    String partKey;
	    final String partName;

	    // The part name is chosen from the declared content type, not from partType, so empty data
	    // keeps the name for its declared type.
	    switch (relAttributeNames.indexOf(entry.contentType)) {
	    case 17: // application/vnd.openxmlformats-officedocument.oleObject
		partKey = context.getDocumentProperties().getOleObject();
		partName = StringUtils.format("/word/embeddings/OleObject{0}.bin",
			new Object[] { Integer.valueOf(context.lookupStringId(partKey)) });
		break;

	    case 18: // application/octet-stream
	    // Octet-stream data and spreadsheet data share the worksheet file name and the package
	    // counter.
	    case 19: // application/vnd.openxmlformats-officedocument.spreadsheetml.sheet
		    partKey = context.getDocumentProperties().getPackage();
		partName = StringUtils.format("/word/embeddings/Microsoft_Office_Excel_Worksheet{0}.xlsx",
			new Object[] { Integer.valueOf(context.lookupStringId(partKey)) });
		break;

	    default:
		// Any other content type aborts with IllegalArgumentException.
		throw new IllegalArgumentException("Unexpected content type of DrawingML chart data.");
	    }

	    final String[] out = new String[] { null };
	    // The part is opened through the part factory rather than as a writer. No writer is
	    // pushed, because only raw bytes go into it.
	    final OpcPart docPart = context.getPartFactory().openPartFor(
		    context.currentWriter().getPart(), partName, partType, partKey, out);
	    final String resolved = out[0];

	    entry.attr.setValue(resolved);
	    docPart.getStream().writeBytes(data, 0, data.length);
	}
    }

    private void writeWrapText() {
	final ElementWriter writer = context.currentWriter();

	// When wrapText is unset, the attribute is left out. A code that is missing from the table
	// maps to an empty name.
	if (drawingProps.wrapText != null) {
	    writer.writeOptionalString("wrapText",
		    DrawingValueMaps.wrapTextName(((Integer) drawingProps.wrapText).intValue()));
	}
    }

    private void writeWrapPolygon() {
	final ElementWriter writer = context.currentWriter();

	writer.beginElement("wp:wrapPolygon");
	writer.writeAnyAttr("edited", drawingProps.edited);
	if (drawingProps.wrapPolygon != null) {
	    // The array holds the polygon's vertices. A non-null but empty array throws
	    // ArrayIndexOutOfBoundsException at points[0].
	    final Position[] points = (Position[]) (Position[]) drawingProps.wrapPolygon;
	    writeWrapStart(points[0]);
	    // With three points A, B and C, the loop writes B and C, and the closing step returns to
	    // A, giving start A, lineTo B, lineTo C, lineTo A.
	    for (int i = 1; i < points.length; i++) {
		writeWrapLineTo(points[i]);
	    }
	    writeWrapLineTo(points[0]); // close the shape.
	} else {
	    // Without stored points, a fixed four-corner outline is written. Its last vertex repeats
	    // its first, just as the closing step does above.
	    GeometryWriter
		    .writeOffset("wp:start", -389, 0, writer);
	    GeometryWriter.writeOffset("wp:lineTo", -389,
		    21340, writer);
	    GeometryWriter.writeOffset("wp:lineTo", 21795,
		    21340, writer);
	    GeometryWriter.writeOffset("wp:lineTo", 21795, 0,
		    writer);
	    GeometryWriter
		    .writeOffset("wp:lineTo", -389, 0, writer);
	}
	writer.endElement();
    }

    /**
     * The id attribute is given a default of 0. A null name is written as an empty string after
     * escaping.
     */
    private void writeDocPr() {
	final ElementWriter writer = context.currentWriter();

	writer.beginElement("wp:docPr");
	writer.writeAttributeOrDefault("id", drawingProps.id, Integer.valueOf(0));
	writer.writeAttributeEscaped("name", drawingProps.name != null ? (String) drawingProps.name : "");
	writer.writeAnyAttr("descr", drawingProps.descr);
	writer.writeAnyAttr("hidden", drawingProps.hidden);
	// The hyperlink is a child of docPr, so it must be written before docPr is closed.
	writeHyperlink();

	writer.endElement();
    }

    private void writeHyperlink() {
	// Nothing is written when there is no hyperlinkId. An empty id still produces a:hlinkClick,
	// but with an empty r:id and without asking the context for a relationship.
	if (drawingProps.hyperlinkId != null) {
	    final ElementWriter writer = context.currentWriter();
	    writer.beginElement("a:hlinkClick");
	    // The a: namespace is declared on this element itself, just as it is on
	    // a:graphicFrameLocks.
	    writer.writeOptionalString("xmlns:a", context.getMediaContext().getDrawingMainUri());

	    final String hyperlinkId = (String) drawingProps.hyperlinkId;
	    writer.writeAttributeEscaped("r:id", Strings.isNotEmpty(hyperlinkId) ? context.hyperlinkRelationshipId(hyperlinkId) : "");

	    writer.writeAnyAttr("tgtFrame", drawingProps.tgtFrame);
	    writer.writeAnyAttr("tooltip", drawingProps.tooltip);
	    writer.endElement();
	}
    }

    private void writeExtent() {
	final DocumentStyleWriter styleWriter = context.currentWriter();
	// Both extents are required. A null extentWidth or extentHeight throws NullPointerException
	// when it is unboxed.
	GeometryWriter.writeExtent("wp:extent",
		Units.pointsToEmuRounded(((Double) drawingProps.extentWidth).doubleValue()),
		Units.pointsToEmuRounded(((Double) drawingProps.extentHeight).doubleValue()),
		styleWriter);
    }

    private void writeEffectExtent() {
	// wp:effectExtent is written only if at least one side is set. Once it is written, each unset
	// side is passed with a default of 0.
	if ((drawingProps.effectLeft != null)
		|| (drawingProps.effectTop != null)
		|| (drawingProps.effectRight != null)
		|| (drawingProps.effectBottom != null)) {
	    final ElementWriter writer = context.currentWriter();

	    writer.beginElement("wp:effectExtent");

	    writer.writeAttributeOrDefault("l", drawingProps.effectLeft, Integer.valueOf(0));
	    writer.writeAttributeOrDefault("t", drawingProps.effectTop, Integer.valueOf(0));
	    writer.writeAttributeOrDefault("r", drawingProps.effectRight, Integer.valueOf(0));
	    writer.writeAttributeOrDefault("b", drawingProps.effectBottom, Integer.valueOf(0));

	    writer.endElement();
	}
    }

    private void writeCNvGraphicFramePr() {
	final ElementWriter writer = context.currentWriter();

	writer.beginElement("wp:cNvGraphicFramePr");
	// graphicFrameLocks is the only child. When no lock flag is set, the result is an empty
	// wp:cNvGraphicFramePr.
	writeGraphicFrameLocks();
	writer.endElement();
    }

    private void writeGraphicFrameLocks() {
	// Any one of the six flags being set causes the element to be written. Flags that are still
	// null are passed to writeAnyAttr unchanged.
	if ((drawingProps.noChangeAspect != null)
		|| (drawingProps.noGroup != null) || (drawingProps.noMove != null)
		|| (drawingProps.noSelect != null)
		|| (drawingProps.noDrilldown != null)
		|| (drawingProps.noResize != null)) {
	    final ElementWriter writer = context.currentWriter();

	    writer.beginElement("a:graphicFrameLocks");
	    writer.writeOptionalString("xmlns:a", context.getMediaContext().getDrawingMainUri());

	    writer.writeAnyAttr("noChangeAspect", drawingProps.noChangeAspect);
	    // The noGroup property is written under the schema name noGrp.
	    writer.writeAnyAttr("noGrp", drawingProps.noGroup);
	    writer.writeAnyAttr("noMove", drawingProps.noMove);
	    writer.writeAnyAttr("noSelect", drawingProps.noSelect);
	    writer.writeAnyAttr("noDrilldown", drawingProps.noDrilldown);
	    writer.writeAnyAttr("noResize", drawingProps.noResize);

	    writer.endElement();
	}
    }

    private void writeGraphicData() {
	// The frame's DOM is serialized to a string and inserted raw, so it must already be
	// well-formed XML.
	context.currentWriter().writeRaw(XmlUtil.toXmlString(drawing.getDocument3()));
    }

    /**
     * Writes a floating or inline drawing.
     */
    void write(GraphicFrame frame, AbstractDocxExporter exporter) throws IOException {
	// Both fields must be set before updateRelIds runs, because it reads the context and may
	// recurse.
	drawing = frame;
	context = exporter;

	// Relationship parts are written before w:drawing is begun, while the caller's writer is on
	// top of the stack.
	updateRelIds(frame.getRelations());

	final ElementWriter writer = context.currentWriter();
	writer.beginElement("w:drawing");

	// drawingProps is shared across calls to write, so it is reset before the new frame's
	// properties are loaded.
	drawingProps.reset();
	drawingProps.setProperties(frame.getProperties());

	// Inline frames get wp:inline and skip the anchor attributes, the position and the wrap. Every
	// other frame becomes wp:anchor.
	writer.beginElement(frame.getProperties().isInline() ? "wp:inline" : "wp:anchor");
	writer.writeAnyAttr("distT", drawingProps.distT);
	writer.writeAnyAttr("distB", drawingProps.distB);
	writer.writeAnyAttr("distL", drawingProps.distL);
	writer.writeAnyAttr("distR", drawingProps.distR);

	if (!frame.getProperties().isInline()) {
	    // simplePos is written as false and wp:simplePos as 0,0, so the placement comes from
	    // positionH and positionV.
	    writer.writeBooleanAttr("simplePos", false);
	    // The relativeHeight is the frame's z-order number given by the save state.
	    writer.writeIntValue("relativeHeight", context.getSettings().getIndex(frame));
	    // The defaults are false for behindDoc and locked, and true for layoutInCell and
	    // allowOverlap.
	    writer.writeAttributeOrDefault("behindDoc", drawingProps.behindDoc,
		    Boolean.valueOf(false));
	    writer.writeAttributeOrDefault("locked", drawingProps.locked, Boolean.valueOf(false));
	    writer.writeAttributeOrDefault("layoutInCell", drawingProps.layoutInCell,
		    Boolean.valueOf(true));
	    writer.writeAttributeOrDefault("allowOverlap", drawingProps.allowOverlap,
		    Boolean.valueOf(true));
	    writer.writeAnyAttr("hidden", drawingProps.hidden);

	    // The children follow the schema sequence: simplePos, positionH, positionV, extent,
	    // effectExtent, wrap, docPr, cNvGraphicFramePr, then graphic data. Reordering these calls
	    // produces invalid markup.
	    GeometryWriter.writeOffset("wp:simplePos", 0, 0, writer);
	    writePositionH();
	    writePositionV();
	}
	writeExtent();
	writeEffectExtent();
	if (!frame.getProperties().isInline()) {
	    writeWrap();
	}
	writeDocPr();
	writeCNvGraphicFramePr();
	writeGraphicData();

	// The first call closes wp:inline or wp:anchor, and the second closes w:drawing.
	writer.endElement();
	writer.endElement();
    }
}
