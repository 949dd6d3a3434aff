/*
 * XML reader for SVG elements that carries the SvgContext its parsers share. Constructors taking a
 * path start a new context, while the one taking a context shares it with definitions and clip
 * paths read from stored XML. buildDrawable reads the root size and viewBox, sets the root group's
 * transform, reads the content into that group and wraps it.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.DataStream;
import app.chart.FloatSize;
import app.chart.MathUtil;
import app.chart.Units;
import app.chart.XmlStreamReader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SvgElementReader extends XmlStreamReader
{
	private SvgContext context;
	private TextRenderer elementParser;

	SvgElementReader(DataStream referenceContext, String path, ResourceCache cache, ElementHandler reporter)
	{
		super(referenceContext);
		this.context = new SvgContext(path, cache, reporter);
		this.elementParser = new TextRenderer(this);
	}

	SvgElementReader(String xml, SvgContext context)
	{
		super(xml, null);
		this.context = context;
		this.elementParser = new TextRenderer(this);
	}

	SvgElementReader(String xml, String path, ResourceCache cache, ElementHandler reporter)
	{
		this(xml, new SvgContext(path, cache, reporter));
	}

	/**
	 * Reports the message and skips the rest of the current element.
	 */
	void warn(int messageCode, String message)
	{
		getContext().reportMessage(messageCode, message);
		skipToEnd();
	}

	SvgDrawable buildDrawable() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException
	{
		float width = SvgValues.parseLength(getAttribute("width", "0"), context);
		float height = SvgValues.parseLength(getAttribute("height", "0"), context);
		AffineMatrix transform = new AffineMatrix();
		String viewBox = getAttribute("viewBox", (String)null);
		// With both sizes zero the viewBox size is used. Otherwise content is scaled from the
		// viewBox to the given size, so width 200 and viewBox width 100 give x scale 2.
		if(viewBox != null)
		{
			float[] viewBoxValue = SvgValues.parseFloats(viewBox);
			if(MathUtil.isZero(width) && MathUtil.isZero(height))
			{
				width = viewBoxValue[2];
				height = viewBoxValue[3];
			}
			else
			{
				transform.scale(width / viewBoxValue[2], height / viewBoxValue[3]);
			}
		}
		if(MathUtil.isZero(width))
		{
			context.reportMessage(65536, "Width is not specified or set to 0, using default value 100px.");
			width = 100;
		}
		if(MathUtil.isZero(height))
		{
			context.reportMessage(65536, "Height is not specified or set to 0, using default value 100px.");
			height = 100;
		}
		FloatSize size = new FloatSize((float)MathHelper.squareRoot(width), (float)MathHelper.squareRoot(height));
		// The root group gets the viewBox scale followed by a fixed Units factor.
		getContext().currentGroup().setResources(transform);
		getContext().currentGroup().getResources().scale(Units.inverseFourThirds, Units.inverseFourThirds);

		SvgReader.readGroup(this);
		return new SvgDrawable(getContext().currentGroup(), size);
	}

	SvgContext getContext()
	{
		return context;
	}

	TextRenderer getElementParser()
	{
		return elementParser;
	}
}
