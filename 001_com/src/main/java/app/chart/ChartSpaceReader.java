/*
 * Parses a chart space XML document into a ChartSpaceContext by walking one shared XML stream
 * reader through nested loops. readChartPart finds the chart element's id attribute, loads that
 * document from the context root and hands it to parseInto, which binds the reader and starts
 * readChartSpace. That descends to readChart and then readPlotArea. There, each chart-type element
 * becomes a series holder through readSeries and each axis element becomes an AxisModel through
 * AxisReader, and the plot area is adjusted once all its children are read. The helper readers are
 * created on first use and then reused by this object.
 */
package app.chart;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Parse the chart space part of a chart.
 */
class ChartSpaceReader extends TagValidator {
	/** Registration of elements. */
	private static final AttributeIndex chartTags = new AttributeIndex("id", "chart", "date1904",
			"externalData", "lang", "pivotSource", "protection", "roundedCorners", "spPr", "style", "txPr",
			"userShapes", "AlternateContent", "clrMapOvr", "printSettings", "extLst", "Fallback", "Choice",
			"autoTitleDeleted", "backWall", "dispBlanksAs", "floor", "legend", "pivotFmts", "plotArea",
			"plotVisOnly", "showDLblsOverMax", "sideWall", "title", "view3D", "areaChart", "area3DChart",
			"lineChart", "line3DChart", "stockChart", "radarChart", "scatterChart", "pieChart", "pie3DChart",
			"doughnutChart", "barChart", "bar3DChart", "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart",
			"valAx", "catAx", "dateAx", "serAx", "layout", "dTable", "axId", "dLbls", "dropLines", "ser", "varyColors",
			"grouping", "gapDepth", "barDir", "gapWidth", "shape", "overlap", "serLines", "bubble3D", "bubbleScale",
			"showNegBubbles", "sizeRepresents", "firstSliceAng", "holeSize", "hiLowLines", "marker", "smooth",
			"upDownBars", "custSplit", "ofPieType", "secondPieSize", "splitPos", "splitType", "radarStyle",
			"scatterStyle", "bandFmts", "wireframe");
	/** Axis reader. */
	private AxisReader axisReader;
	/** Text reader. */
	private ChartReader textReader;
	/** Series data reader. */
	private ChartSeriesParser seriesDataReader;
	/** User shapes reader. */
	private ChartDrawingParser userShapesReader;

	/**
	 * Initializes the chart space reader.
	 * 
	 * @param ctx the render context object to use.
	 */
	public ChartSpaceReader(DrawingContext ctx) {
		super(ctx);
	}

	/**
	 * Returns the chart type index for the tag name.
	 * 
	 * @param tagName the name of the tag to check.
	 * @return the associated chart index type.
	 */
	private static int tagIndex(String tagName) {
		// Maps a chart-type element to a code by subtracting 30 from its chartTags position:
		// areaChart (30) gives 0, pieChart (37) gives 7 and bubbleChart (45) gives 15. Any name
		// outside positions 30 to 45, including an axis element, throws IllegalArgumentException.
		int ret;

		switch (chartTags.indexOf(tagName)) {
		case 30:
			ret = 0;
			break;
		case 31:
			ret = 1;
			break;
		case 32:
			ret = 2;
			break;
		case 33:
			ret = 3;
			break;
		case 34:
			ret = 4;
			break;
		case 35:
			ret = 5;
			break;
		case 36:
			ret = 6;
			break;
		case 37:
			ret = 7;
			break;
		case 38:
			ret = 8;
			break;
		case 39:
			ret = 9;
			break;
		case 40:
			ret = 10;
			break;
		case 41:
			ret = 11;
			break;
		case 42:
			ret = 12;
			break;
		case 43:
			ret = 13;
			break;
		case 44:
			ret = 14;
			break;
		case 45:
			ret = 15;
			break;
		default:
			throw new IllegalArgumentException("Unexpected tag name");
		}
		return ret;
	}

	/**
	 * Read the plot area.
	 * 
	 * @param builder the chart the plot area belongs to.
	 * @return the created layout object.
	 */
	private LayoutContext readPlotArea(ChartBuilder builder) {
		// The layout is created before the loop so that the child handlers can attach series
		// holders, axes, the shape properties, the manual layout and the data table to it in
		// whatever order they appear.
		LayoutContext layout = new LayoutContext(builder);
		while (tag.findElement("plotArea")) {
			switch (chartTags.indexOf(tag.getElementName())) {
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
			case 42:
			case 43:
			case 44:
			case 45:
				// Positions 30 to 45 are exactly the chart-type elements that tagIndex accepts, so
				// readSeries cannot throw from this branch. It keeps reading until findElement
				// reports the end of that element.
				layout.addChild(readSeries());
				break;
			case 8:
				getTextReader().readShapeProperties(tag, layout.getWorkSpace());
				break;
			case 46:
			case 47:
			case 48:
			case 49:
				// The axis reader is handed this same stream reader, so it advances the shared
				// position through the axis element and this loop continues after it.
				layout.registerNode(getAxisReader().readAxis(tag));
				break;
			case 50:
				layout.setMapping(getTextReader().readLayout(tag));
				break;
			case 51:
				layout.setSpec(getTextReader().readDataTable(tag));
				break;
			case 15:
				checkStart();
				break;
			default:
				checkEnd();
				break;
			}
		}
		// Both adjustments run only after the loop, because they inspect the complete list of
		// chart-type nodes that the loop gathered.
		ensureDefaultFill(layout);
		adjustAxisVisibility(layout);
		return layout;
	}

	/**
	 * Read the properties.
	 * 
	 * @return the created chart object.
	 */
	private ChartBuilder readChart() {
		// Every child handler writes into this one builder. The plot area layout is also
		// constructed with it as its argument.
		ChartBuilder chart = new ChartBuilder();
		while (tag.findElement("chart")) {
			switch (chartTags.indexOf(tag.getElementName())) {
			case 24:
				chart.setChartData(readPlotArea(chart));
				break;
			case 20:
				chart.setSeriesIndex(ChartEnums.parseDispBlanksAs(tag.getAttribute("val", "")));
				break;
			case 18:
				chart.setTitleVisible(tag.getBooleanAttribute("val", true));
				break;
			case 27:
				chart.setAxisProperties(getTextReader().readChartGroup(tag));
				break;
			case 26:
				chart.setAxisVisible(tag.getBooleanAttribute("val", true));
				break;
			case 28:
				// Both title (28) and pivotFmts (23) are stored through setChartSpec, so when both
				// are present, the one that appears later in the document replaces the earlier
				// one.
				chart.setChartSpec(getTextReader().readTitle(tag));
				break;
			case 22:
				chart.setLegendSpec(getTextReader().readLegend(tag));
				break;
			case 29:
				chart.setPlotSpec(getTextReader().readView3D(tag));
				break;
			case 25:
				chart.setPlotVisible(tag.getBooleanAttribute("val", true));
				break;
			case 23:
				chart.setChartSpec(getTextReader().readPivotFormats(tag));
				break;
			case 21:
				chart.setDefaultTitleProperties(getTextReader().readChartGroup(tag));
				break;
			case 19:
				chart.setBackWall(getTextReader().readChartGroup(tag));
				break;
			case 15:
				checkStart();
				break;
			default:
				checkEnd();
				break;
			}
		}
		return chart;
	}

	/**
	 * Read the top chartSpace properties.
	 * 
	 * @param context the chart space context to fill.
	 */
	private void readChartSpace(ChartSpaceContext context) {
		// Dispatches on each direct child of chartSpace. The chart child builds the whole chart
		// tree, and the other children fill context attributes. clrMapOvr, printSettings and
		// extLst go to checkStart and are not read.
		while (tag.findElement("chartSpace")) {
			switch (chartTags.indexOf(tag.getElementName())) {
			case 1:
				context.setChartSpace(readChart());
				break;
			case 10:
				getTextReader().readTextProperties(tag, context.getFormatting());
				break;
			case 6:
				context.setLegendSpec(getTextReader().readProtection(tag));
				break;
			case 8:
				getTextReader().readShapeProperties(tag, context.getRelations());
				break;
			case 3:
				// externalData and userShapes carry their reference in the id attribute rather
				// than val, and an absent attribute yields an empty string.
				context.setDataRef(tag.getAttribute("id", ""));
				break;
			case 7:
				context.setHasLegend(tag.getBooleanAttribute("val", true));
				break;
			case 9:
				context.setColumns(tag.getIntAttribute("val", 0));
				break;
			case 11:
				context.setDescription(tag.getAttribute("id", ""));
				// The user drawing is parsed at once with the id just stored, before any later
				// sibling of chartSpace is read.
				getUserShapesReader().parseDrawing(context, context.getDescription());
				break;
			case 5:
				context.setPlotInfo(getTextReader().readPivotSource(tag));
				break;
			case 4:
				context.setSeriesRef(tag.getAttribute("val", ""));
				break;
			case 2:
				context.setRoundedCorners(tag.getBooleanAttribute("val", true));
				break;
			case 12:
				// Only the style value inside the Fallback branch is read, and it goes to the same
				// setColumns as a direct style element, so whichever is read last is kept.
				readAlternateContent(context);
				break;
			case 13:
			case 14:
			case 15:
				checkStart();
				break;
			default:
				checkEnd();
				break;
			}
		}
	}

	/**
	 * Ensure that the default fill is set.
	 * 
	 * @param builder the chart builder.
	 */
	private static void ensureDefaultFill(LayoutContext builder) {
		// Acts only when the plot area holds exactly one chart-type node. With several nodes, or
		// none, the workspace is left as read.
		if (builder.getNodes().size() == 1) {
			ChartSeriesHolder model = (ChartSeriesHolder) builder.getNodes().get(0);
			switch (model.getType()) {
			// pie, 3D pie, doughnut and pie-of-pie charts
			case 7:
			case 8:
			case 9:
			case 12:
				// A pie-family chart without a drawing reference gets an EmptyShapeFactory. A
				// reference already set by the plot area's spPr element is kept.
				if (builder.getWorkSpace().getDrawingRef() == null) {
					builder.getWorkSpace().setDrawingRef(new EmptyShapeFactory());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Read the current chart type element with its series.
	 * 
	 * @return the created series.
	 */
	private ChartSeriesHolder readSeries() {
		// The element name is captured before the loop because the loop needs it as its end marker
		// after the reader has moved on to child elements.
		String tagName = tag.getElementName();
		// The holder type comes from tagIndex; for example, barChart (position 40) creates type
		// 10. Each child value then goes into the holder's property store under a fixed slot
		// number.
		ChartSeriesHolder base = ChartTypeFactory.createChartType(tagIndex(tagName));
		while (tag.findElement(tagName)) {
			switch (chartTags.indexOf(tag.getElementName())) {
			/* overlap */
			case 62:
				base.getProperties().setValue(16,
						Integer.valueOf(tag.getIntAttribute("val", 0)));
				break;
			/* gapWidth */
			case 60:
				// A missing val attribute falls back to a per-element default: 150 for gapWidth
				// and gapDepth, 10 for holeSize, 75 for secondPieSize, 0 for the other integers
				// and splitPos, and true for every boolean.
				base.getProperties().setValue(10,
						Integer.valueOf(tag.getIntAttribute("val", 150)));
				break;
			/* grouping */
			case 57:
				base.getProperties().setValue(11,
						Integer.valueOf(ChartEnums.parseBarGrouping(tag.getAttribute("val", ""))));
				break;
			/* gapDepth */
			case 58:
				base.getProperties().setValue(9,
						Integer.valueOf(tag.getIntAttribute("val", 150)));
				break;
			/* barDir */
			case 59:
				base.getProperties().setValue(14,
						Integer.valueOf(ChartEnums.parseBarDir(tag.getAttribute("val", ""))));
				break;
			/* dropLines */
			case 54:
				// The presence of dropLines alone sets slot 5 to true. Its line styling is then
				// read into the ChartRelations object already held in slot 4, which is updated in
				// place. hiLowLines uses slots 7 and 6 the same way.
				base.getProperties().setValue(5, Boolean.TRUE);
				getTextReader().readGraphicProps(tag, (ChartRelations) base.getProperties()
						.getValue(4));
				break;
			/* shape */
			case 61:
				base.getProperties().setValue(15,
						Integer.valueOf(ChartEnums.parseShape(tag.getAttribute("val", ""))));
				break;
			/* varyColors */
			case 56:
				base.getProperties().setValue(13,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			/* serLines */
			case 63:
				// serLines, upDownBars and bandFmts likewise fill the objects already held in
				// slots 8, 25 and 33, cast to ChartRelations, BarOptions and SeriesPropertyMap.
				// Nothing in this method creates those objects.
				getTextReader().readGraphicProps(tag,
						(ChartRelations) base.getProperties().getValue(8));
				break;
			/* bubble3D */
			case 64:
				base.getProperties().setValue(17,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			/* bubbleScale */
			case 65:
				base.getProperties().setValue(18,
						Integer.valueOf(tag.getIntAttribute("val", 0)));
				break;
			/* showNegBubbles */
			case 66:
				base.getProperties().setValue(19,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			/* sizeRepresents */
			case 67:
				base.getProperties().setValue(20,
						Integer.valueOf(ChartEnums.parseSizeRepresents(tag.getAttribute("val", ""))));
				break;
			/* firstSliceAng */
			case 68:
				base.getProperties().setValue(21,
						Integer.valueOf(tag.getIntAttribute("val", 0)));
				break;
			/* holeSize */
			case 69:
				base.getProperties().setValue(22,
						Integer.valueOf(tag.getIntAttribute("val", 10)));
				break;
			/* hiLowLines */
			case 70:
				base.getProperties().setValue(7, Boolean.TRUE);
				getTextReader().readGraphicProps(tag, (ChartRelations) base.getProperties()
						.getValue(6));
				break;
			/* smooth */
			case 72:
				base.getProperties().setValue(24,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			/* marker */
			case 71:
				base.getProperties().setValue(23,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			/* upDownBars */
			case 73:
				getTextReader().readUpDownBars(tag,
						(BarOptions) base.getProperties().getValue(25));
				break;
			/* custSplit */
			case 74:
				base.getProperties().setValue(26, getTextReader().readCustomSplit(tag));
				break;
			/* ofPieType */
			case 75:
				base.getProperties().setValue(27,
						Integer.valueOf(ChartEnums.parseOfPieType(tag.getAttribute("val", ""))));
				break;
			/* secondPieSize */
			case 76:
				base.getProperties().setValue(28,
						Integer.valueOf(tag.getIntAttribute("val", 75)));
				break;
			/* splitPos */
			case 77:
				base.getProperties().setValue(29,
						Double.valueOf(tag.getDouble("val", 0.0)));
				break;
			/* splitType */
			case 78:
				base.getProperties().setValue(30,
						Integer.valueOf(ChartEnums.parseSplitType(tag.getAttribute("val", ""))));
				break;
			/* radarStyle */
			case 79:
				base.getProperties().setValue(31,
						Integer.valueOf(ChartEnums.parseRadarStyle(tag.getAttribute("val", ""))));
				break;
			/* scatterStyle */
			case 80:
				base.getProperties().setValue(32,
						Integer.valueOf(ChartEnums.parseScatterStyle(tag.getAttribute("val", ""))));
				break;
			/* bandFmts */
			case 81:
				getTextReader().readBandFormatList(tag,
						(SeriesPropertyMap) base.getProperties().getValue(33));
				break;
			/* wireframe */
			case 82:
				base.getProperties().setValue(34,
						Boolean.valueOf(tag.getBooleanAttribute("val", true)));
				break;
			case 55:
				// A series that parses with no points is dropped, so a group can end with fewer
				// series than it has ser elements, or with none at all.
				ChartSeries data = getSeriesDataReader().parseSeries(tag);
				if (data.getPointCount() > 0) {
					base.addSeries(data);
				}
				break;
			/* axId */
			case 52:
				// Each axId element appends one id, in document order.
				base.addAxisValue(tag.getIntAttribute("val", 0));
				break;
			case 53:
				base.getProperties().setValue(3, getTextReader().readDataLabels(tag));
				break;
			case 15:
				checkStart();
				break;
			default:
				checkEnd();
				break;
			}
		}
		// Called once, after all children are read, so it sees every series that was kept above.
		base.accumulateStacked();
		return base;
	}

	/**
	 * Read the alternate content.
	 * 
	 * @param context the context to fill.
	 */
	private void readAlternateContent(ChartSpaceContext context) {
		while (tag.findElement("AlternateContent")) {
			switch (chartTags.indexOf(tag.getElementName())) {
			// The Choice branch is passed to checkStart and never read.
			case 17:
				checkStart();
				break;
			case 16:
				// This inner loop consumes the whole Fallback element, and any child other than
				// style is passed to checkStart.
				while (tag.findElement("Fallback")) {
					switch (chartTags.indexOf(tag.getElementName())) {
					case 9:
						context.setColumns(tag.getIntAttribute("val", 0));
						break;
					default:
						checkStart();
					}
				}
				break;
			default:
				checkEnd();
				break;
			}
		}
	}

	/**
	 * Adjust the axis visibility.
	 * 
	 * @param layout the layout info to adjust.
	 */
	private void adjustAxisVisibility(LayoutContext layout) {
		// Reposition the axes of bar charts whose barDir property is 0.
		for (ChartSeriesHolder series : (ArrayList<ChartSeriesHolder>) layout.getNodes()) {
			// Types 10 and 11 are the numbers tagIndex gives barChart and bar3DChart, and slot 14
			// holds the barDir value parsed in readSeries.
			if (series.getType() == 10 || series.getType() == 11) {
				if (((Integer) ((PlotSeriesConfig) series).getProperties().getValue(14))
						.intValue() == 0) {
					// A non-circular abscissa moves to position 1 and a circular ordinate to
					// position 0. applyLabelRotation then copies onto the moved axis's title and
					// renderer title either a -90 degree rotation, when the axis is circular, or a
					// default style.
					if (!((PlotSeriesConfig) series).getAbscissa().isCircular()) {
						((PlotSeriesConfig) series).getAbscissa().setPosition(1);
						AxisReader.applyLabelRotation(((PlotSeriesConfig) series).getAbscissa());
					}
					if (((PlotSeriesConfig) series).getOrdinate().isCircular()) {
						((PlotSeriesConfig) series).getOrdinate().setPosition(0);
						AxisReader.applyLabelRotation(((PlotSeriesConfig) series).getOrdinate());
					}
				}
			}
		}
	}

	/**
	 * Get the internal text reader.
	 * 
	 * @return the internal text reader.
	 */
	private ChartReader getTextReader() {
		// Created on the first call with this reader's context and then shared by every section
		// that reads text, shapes, titles and layouts. The other getters below follow the same
		// pattern.
		if (textReader == null) {
			textReader = new ChartReader(getContext());
		}
		return textReader;
	}

	/**
	 * Get the internal series data reader.
	 * 
	 * @return the internal series data reader.
	 */
	private ChartSeriesParser getSeriesDataReader() {
		if (seriesDataReader == null) {
			seriesDataReader = new ChartSeriesParser(getContext());
		}
		return seriesDataReader;
	}

	/**
	 * Retrieve the axis reader.
	 * 
	 * @return the axis reader.
	 */
	private AxisReader getAxisReader() {
		if (axisReader == null) {
			axisReader = new AxisReader(getContext());
		}
		return axisReader;
	}

	/**
	 * Retrieve the user shapes reader.
	 * 
	 * @return the user shapes reader.
	 */
	private ChartDrawingParser getUserShapesReader() {
		if (userShapesReader == null) {
			userShapesReader = new ChartDrawingParser(getContext());
		}
		return userShapesReader;
	}

	/**
	 * Load and parse the chart part referenced by the current chart element.
	 * 
	 * @param reader the reader positioned on the chart element.
	 * @return the parsed chart space or null.
	 */
	ChartSpaceContext readChartPart(XmlStreamReader reader) {
		ChartSpaceContext model = null;

		// Only a chart element is resolved. Any other element returns null without the reader
		// being advanced.
		if ("chart".equals(reader.getElementName())) {
			String filePath = null;
			// advance is called until it returns false, and the value is taken each time the
			// current name is id, so if several match, the last one is kept.
			while (reader.advance()) {
				switch (chartTags.indexOf(reader.getElementName())) {
				case 0:
					filePath = reader.getAttributeValue();
					break;
				default:
					break;
				}
			}
			// A missing or empty id, or a path the root cannot resolve to a document, leaves the
			// result null.
			if (Strings.isNotEmpty(filePath)) {
				Document doc = getContext().getRoot().getDocument(filePath);
				if (doc != null) {
					model = new ChartSpaceContext(filePath);
					// The DOM document is serialised back to XML text and read with a new stream
					// reader, which parseInto then binds as the current tag.
					parseInto(new XmlStreamReader(XmlUtil.toXmlString(doc), null), model);
				}
			}
		}
		return model;
	}

	/**
	 * Parse the chart space document and store into the given part.
	 * 
	 * @param reader the reader to parse
	 * @param part   the part data to fill.
	 */
	void parseInto(XmlStreamReader reader, ChartSpaceContext part) {
		// setTag must come first, because every read method works on the inherited tag field, and
		// this binding decides which stream all the nested readers consume.
		setTag(reader);
		readChartSpace(part);
	}
}
