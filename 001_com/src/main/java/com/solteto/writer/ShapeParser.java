/*
 * Builds one AffineTransform shape from an SVG rect, circle, ellipse, line, polyline, polygon or
 * path element, or from clipPath elements. An instance copies the current style and reads every
 * attribute into its fields or that style. It then creates a shape holding the style's pen and
 * brush, the transform, the geometry and the clip. Element and attribute names share one index
 * table, which decides both the attribute cases and the shape kind.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ArcGeometry;
import app.chart.AttributeIndex;
import app.chart.Brush;
import app.chart.BoundedElement;
import app.chart.ArgbColor;
import app.chart.FlagMasks;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.GroupElement;
import app.chart.ImageBrush;
import app.chart.Pen;
import app.chart.SolidColorBrush;
import app.chart.StringUtils;
import app.chart.Strings;

class ShapeParser
{
	/**
	 * Indices 0 to 18 are attributes read in readAttributes and 19 to 25 are element names used in
	 * createShape; both sets of case numbers depend on this order.
	 */
	private static final AttributeIndex attributeNames = new AttributeIndex("id", "x", "cx", "x1", "y", "cy", "y1", "width", "height",
			"rx", "ry", "r", "x2", "y2", "points", "d", "transform", "style", "clip-path", "path", "rect", "circle", "ellipse",
			"line", "polyline", "polygon");
	private String elementId;
	private SvgElementReader reader;
	private SvgContext context;
	private float x;
	private float y;
	private float width;
	private float height;
	private float rx;
	private float ry;
	private float x2;
	private float y2;
	private String points;
	private String pathData;
	private AffineMatrix transform;
	private AffineTransform clipPath;
	private SvgStyle style;
	private String shapeName;

	private ShapeParser(SvgElementReader reader)
	{
		this.reader = reader;
		this.context = reader.getContext();
		this.shapeName = this.reader.getElementName();
		// A copy keeps this element's style attributes out of the group's shared style.
		this.style = context.currentStyle().copy();
	}

	private AffineTransform buildShape()
	{
		readAttributes();
		return createShape();
	}

	/**
	 * Only opacities from 0 up to but not including 1 apply. The alpha is computed as (int)(255 *
	 * opacity), so 0.5 gives 127. Color-based brushes get new colors with that alpha, an
	 * ImageBrush takes the opacity as its threshold, and brushes with other ids are untouched.
	 */
	private static void applyOpacity(Brush brush, float opacity)
	{
		if(brush != null && opacity >= 0 && opacity < 1)
		{
			int alpha = (int)(255 * opacity);
			switch(brush.getId())
			{
				case 0:
					SolidColorBrush solid_brush = (SolidColorBrush)brush;
					solid_brush.setColor(new ArgbColor(alpha, solid_brush.getColor()));
					break;
				case 1:
					FlagMasks gradient_brush = (FlagMasks)brush;
					gradient_brush.setEndColor(new ArgbColor(alpha, gradient_brush.getEndColor()));
					gradient_brush.setStartColor(new ArgbColor(alpha, gradient_brush.getStartColor()));
					break;
				case 2:
					ImageBrush image_brush = (ImageBrush)brush;
					image_brush.setThreshold(opacity);
					break;
				case 3:
					BoundedElement bound_brush = (BoundedElement)brush;
					bound_brush.setBorderStyle(new ArgbColor(alpha, bound_brush.getBorderStyle()));
					bound_brush.setFillStyle(new ArgbColor(alpha, bound_brush.getFillStyle()));
					break;
			}
		}
	}

	/**
	 * A pen or brush is added only for a stroke or fill value that is non-empty, not none and not
	 * transparent. Stroke has no default in SvgStyle, while the fill default #000000 gives a black
	 * brush to any shape without a fill.
	 */
	private static void applyStyle(SvgStyle style, AffineTransform sh)
	{
		String strokeStyle = style.getValue(45);
		if(Strings.isNotEmpty(strokeStyle) && !"none".equals(strokeStyle))
		{
			ArgbColor color = CssUtils.parseColor(strokeStyle);
			if(!color.isTransparent())
			{
				sh.setPen(new Pen(color));
				sh.getPen().setWidth(style.getLengthValue(52));
				applyOpacity(sh.getPen().getBrush(), style.getFloatValue(51));
			}
		}
		String fillStyle = style.getValue(36);
		if(Strings.isNotEmpty(fillStyle) && !"none".equals(fillStyle))
		{
			ArgbColor color = CssUtils.parseColor(fillStyle);
			if(!color.isTransparent())
			{
				sh.setBrush(new SolidColorBrush(color));
				applyOpacity(sh.getBrush(), style.getFloatValue(37));
			}
		}
	}

	static void parseShape(SvgElementReader reader)
	{
		ShapeParser s = new ShapeParser(reader);
		AffineTransform shape = s.buildShape();
		reader.getContext().addElement(shape);
	}

	/**
	 * Pairs the numbers into points, dropping an odd trailing number, so 1 2 3 gives only (1,2).
	 */
	private static Point2[] parsePoints(String value)
	{
		float[] points = SvgValues.parseFloats(value);
		Point2[] result = new Point2[points.length / 2];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = new Point2(points[i * 2], points[i * 2 + 1]);
		}
		return result;
	}

	/**
	 * Builds a shape for each clipPath element found and returns the last, or null when there is
	 * none.
	 */
	static AffineTransform parseClipPath(SvgElementReader reader)
	{
		AffineTransform path = null;
		while(reader.findElement("clipPath"))
		{
			ShapeParser parser = new ShapeParser(reader);
			path = parser.buildShape();
		}
		return path;
	}

	/**
	 * The last value wins for repeated or aliased attributes: x, cx and x1 set x; y, cy and y1 set
	 * y; and r sets both radii. Any other name, including element names, goes to the style.
	 */
	private void readAttributes()
	{
		while(reader.advance())
		{
			// cases follow the order of attributeNames
			switch(attributeNames.indexOf(reader.getElementName()))
			{
				case 0:
					this.elementId = reader.getAttributeValue();
					break;
				case 1:
				case 2:
				case 3:
					this.x = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 4:
				case 5:
				case 6:
					this.y = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 7:
					this.width = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 8:
					this.height = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 9:
					this.rx = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 10:
					this.ry = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 11:
					this.rx = SvgValues.parseLength(reader.getAttributeValue(), context);
					this.ry = rx;
					break;
				case 12:
					this.x2 = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 13:
					this.y2 = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 14:
					this.points = reader.getAttributeValue();
					break;
				case 15:
					this.pathData = reader.getAttributeValue();
					break;
				case 16:
					this.transform = SvgValues.parseTransform(reader.getAttributeValue(), context);
					break;
				case 17:
					style.parseStyle(reader.getAttributeValue());
					break;
				case 18:
					this.clipPath = context.loadClipPath(reader.getAttributeValue());
					break;
				default:
					style.setValue(reader.getElementName(), reader.getAttributeValue());
			}
		}
	}

	/**
	 * The clip is set last, even when no clip-path was read, leaving it null.
	 */
	private AffineTransform createShape()
	{
		AffineTransform shape = new AffineTransform();
		applyStyle(style, shape);
		if(transform != null)
		{
			shape.setMatrix(transform);
		}
		switch(attributeNames.indexOf(this.shapeName))
		{
			case 20:

				shape.addElement(GroupElement.fromRect(new FloatRect(x, y, width, height)));
				break;
			// Circle and ellipse use the center and radii as a bounding box: cx 10, cy 20, r 5
			// gives (5,15) sized 10 by 10.
			case 21:
			case 22:
				GroupElement group = new GroupElement();
				group.add(new ArcGeometry(new FloatRect(x - rx, y - ry, rx * 2, ry * 2)));
				shape.addElement(group);
				break;
			case 23:

				shape.addElement(GroupElement.fromPoints(new Point2(x, y), new Point2(x2, y2)));
				break;
			// Polyline and polygon differ only in the last flag passed to fromPoints, which
			// polygon sets.
			case 24:

				shape.addElement(GroupElement.fromPoints(parsePoints(points), false, false));
				break;
			case 25:

				shape.addElement(GroupElement.fromPoints(parsePoints(points), false, true));
				break;
			case 19:

				PathDataParser parser = new PathDataParser(shape);
				parser.parsePath(pathData, context);
				break;
			default:
				context.reportMessage(16777216, StringUtils.format(
						"'{0}' shape is unexpected and will be ignored", new Object[]{shapeName}));
		}
		shape.setClip(clipPath);
		return shape;
	}
}
