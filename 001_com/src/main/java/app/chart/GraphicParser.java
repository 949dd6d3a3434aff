/*
 * Turns a DOM fragment that holds a graphic into a placed drawing group. parse writes the document
 * into an in-memory buffer. findGraphic and parseGraphicData then walk that buffer through the
 * reader field and pass the first recognized child to one of four lazily built parsers, all of
 * which share one drawing context. parse builds the shape, measures its bounds, and scales,
 * rotates and positions the result according to the inGroup flag that parseGraphicData leaves
 * behind.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;

public class GraphicParser {
	/**
	 * The switch cases below match on positions in this list (graphicData is 0 and grpSp is 10),
	 * so reordering the entries changes which parser handles which tag.
	 */
	private static final AttributeIndex graphicTags = new AttributeIndex(
			"graphicData", "uri", "lockedCanvas", "wpc", "pic", "chart",
			"relIds", "wsp", "sp", "wgp", "grpSp");
	private GroupShapeParser shapeBuilder;
	private PicShapeParser groupBuilder;
	private ChartSpaceReader pictureBuilder;
	private DiagramParser connectorBuilder;
	private ParsedElement reader;
	/**
	 * parseGraphicData sets this for the element it dispatched, and parse reads it afterwards, so
	 * it only has meaning once findGraphic has returned.
	 */
	private boolean inGroup;
	private DrawingContext context;

	public GraphicParser(TextSource textSource, FontFactory root,
			ContextManager manager) {
		SimpleDrawingContext context = new SimpleDrawingContext();
		context.setOptions(textSource);
		context.setRoot(root);
		context.setContext(manager);
		this.context = context;
	}

	private FloatRect toBounds(DrawingGroup shape)
			throws IOException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException {
		StyleVisitor visitor = new StyleVisitor();
		return visitor.evaluate((ChartElement) shape);
	}

	private ShapeTreeNode findGraphic() {
		// Scans elements under graphic and skips each unrelated subtree whole; a null return means
		// no graphicData element was found.
		while (reader.findElement("graphic")) {
			String tag = reader.getElementName();
			switch (graphicTags.indexOf(tag)) {
			case 0: // graphicData
				return this.parseGraphicData();
			default:
				reader.skipToEnd();
				break;
			}
		}
		return null;
	}

	private ShapeTreeNode parseGraphicData() {
		// leading entries are read but their values are not used
		while (reader.advance()) {
			// Every tag falls into the default branch, so this loop runs until advance reports
			// that no entries are left.
			switch (graphicTags.indexOf(reader.getElementName())) {
			default:
				continue;
			}
		}
		ShapeTreeNode result;
		// The first recognized child decides the result. Only lockedCanvas and wpc mark the result
		// as a group, which makes parse fit it to the container.
		while (reader.findElement("graphicData")) {
			String tag = reader.getElementName();
			switch (graphicTags.indexOf(tag)) {
			case 2: // lockedCanvas
			case 3: // wpc
				inGroup = true;
				result = this.getShapeBuilder().parseCanvas(reader);
				break;
			case 4: // pic
				inGroup = false;
				result = this.getGroupBuilder().parseShape(reader);
				break;
			case 5: // chart
				inGroup = false;
				result = this.getPictureBuilder().readChartPart(reader);
				break;
			case 6: // relIds
				inGroup = false;
				result = this.getConnectorBuilder().parse(reader);
				break;
			case 7: // wsp
			case 8: // sp
				inGroup = false;
				result = this.getShapeBuilder().getPropertiesParser()
						.parse(reader);
				break;
			case 9: // wgp
			case 10: // grpSp
				inGroup = false;
				result = this.getShapeBuilder().parseGroupShape(reader);
				break;
			default:
				reader.skipToEnd();
				continue;
			}
			return result;
		}
		return null;
	}

	/**
	 * Each builder is created on first use and reused afterwards, and all of them share the
	 * context built in the constructor.
	 */
	GroupShapeParser getShapeBuilder() {
		if (shapeBuilder == null) {
			shapeBuilder = new GroupShapeParser(this.context);
		}
		return shapeBuilder;
	}

	public ShapePlacement parse(Document document, FloatSize containerSize,
			FloatRect newBounds, int rotation) {
		try {
			ByteArrayBuffer buffer = new ByteArrayBuffer();
			try {
				XmlUtil.writeDocument(document, buffer);
				// Rewinds to the start so the reader sees the whole written document rather than
				// resuming from the write position.
				buffer.seek(0L, 0);
				reader = new ParsedElement(buffer);
				ShapeTreeNode builder = this.findGraphic();
				if (builder == null) {
					context.getSettings().log(0, 2,
							"DrawingML smart art is not supported.");
					return null;
				}
				ShapeBuildContext renderContext = new ShapeBuildContext(context);
				renderContext.setLayout(containerSize);
				DrawingGroup to = (DrawingGroup) builder
						.buildShape(renderContext);
				FloatRect bounds = this.toBounds(to);
				ShapePlacement result = new ShapePlacement(to, bounds);
				// Group content is scaled to the container. Other shapes are sized from the width
				// and height of their transform, passed through emuToPointsDouble.
				if (this.inGroup) {
					result.scaleTo(containerSize);
				} else {
					Transform2D style = builder.getTextStyle();
					result.resize(
							(float) Units.emuToPointsDouble(style
									.getWidth()),
							(float) Units.emuToPointsDouble(style
									.getHeight()), containerSize);
				}
				result.setRotation(rotation);
				// The caller's bounds replace the computed bounds only for non-group shapes, and
				// only after rotation has already updated them.
				if (!this.inGroup) {
					result.setBounds(newBounds);
				}
				return result;
			} finally {
				if (buffer != null) {
					buffer.close();
				}
			}
		} catch (Exception ex) {
			// Any failure, including one raised while closing the buffer, surfaces as an unchecked
			// RuntimeException.
			throw new RuntimeException(ex);
		}
	}

	PicShapeParser getGroupBuilder() {
		if (groupBuilder == null) {
			groupBuilder = new PicShapeParser(this.context);
		}
		return groupBuilder;
	}

	ChartSpaceReader getPictureBuilder() {
		if (pictureBuilder == null) {
			pictureBuilder = new ChartSpaceReader(this.context);
		}
		return pictureBuilder;
	}

	DiagramParser getConnectorBuilder() {
		if (connectorBuilder == null) {
			connectorBuilder = new DiagramParser(this.context);
		}
		return connectorBuilder;
	}

}
