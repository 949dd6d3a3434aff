/*
 * Reads the attributes of one SVG image element, loads its bytes through the shared SvgContext and
 * adds an image element to the context's current group. When the bytes are null, a message is
 * reported and placeholder bytes from Strings are used instead. A transform or clip-path wraps the
 * image in its own DrawingGroup. That group is added, pushed, filled and popped so the image lands
 * inside it.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.AttributeIndex;
import app.chart.ElementFilter;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.DrawingGroup;
import app.chart.StringUtils;
import app.chart.Strings;

import java.io.IOException;

class ImageParser
{
	/**
	 * Attribute names in the order of the case numbers in parseImage; any other name is reported
	 * and skipped.
	 */
	private static final AttributeIndex attributeNames = new AttributeIndex("transform", "x", "y", "width", "height",
			"href", "id", "clip-path");

	static void parseImage(SvgElementReader reader) throws IOException
	{
		SvgContext context = reader.getContext();
		AffineMatrix transform = null;
		byte[] imageData = null;
		float x = 0;
		float y = 0;
		float width = 0;
		float height = 0;
		String path = null;
		AffineTransform clip = null;
		// Each advance moves to the next attribute, and a repeated attribute overwrites the
		// earlier value.
		while(reader.advance())
		{
			switch(attributeNames.indexOf(reader.getElementName()))
			{
				case 0:

					transform = SvgValues.parseTransform(reader.getAttributeValue(), context);
					break;
				case 1:

					x = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 2:
					y = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 3:

					width = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 4:

					height = SvgValues.parseLength(reader.getAttributeValue(), context);
					break;
				case 5:

					path = reader.getAttributeValue();
					imageData = context.loadBytes(path);
					break;
				case 6:

					reader.getAttributeValue();
					break;
				case 7:

					clip = context.loadClipPath(reader.getAttributeValue());
					break;
				default:
					context.reportMessage(16777216, StringUtils.format(
							"Attribute '{0}' is unexpected and will be ignored", new Object[]{reader.getElementName()}));
			}
		}
		// Also reached when no href was read, in which case the message shows a null path.
		if(imageData == null)
		{
			context.reportMessage(1, StringUtils.format("Cannot load image \"{0}\"", new Object[]{path}));
			imageData = Strings.getMissingImageBytes();
		}
		ElementFilter imgElement = new ElementFilter(new Point2(x, y), new FloatSize(width, height), imageData);
		// The group is added to the current group before it is pushed, so the image added next
		// becomes its child. The group takes the transform through setResources and the clip
		// through setOwner, either of which may be null. popState then restores the previous group
		// and style.
		if(transform != null || clip != null)
		{
			DrawingGroup group = new DrawingGroup();
			group.setResources(transform);
			group.setOwner(clip);
			context.addElement(group);
			context.pushGroup(group);
			context.addElement(imgElement);
			context.popState();
		}
		else
		{
			context.addElement(imgElement);
		}
	}
}
