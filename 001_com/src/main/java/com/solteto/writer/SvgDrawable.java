/*
 * Holds the root group of a parsed SVG and its size, and saves them as an image to a DataStream
 * through RasterImageExporter.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.DataStream;
import app.chart.FloatSize;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SvgDrawable
{
	private ChartElement content;
	private FloatSize size;

	SvgDrawable(ChartElement content, FloatSize size)
	{
		this.content = content;
		this.size = size;
	}

	void render(DataStream referenceContext, int format) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		// Format code 2 is replaced by 6 before the save options are looked up; other codes pass
		// through.
		int fallbackFormat = 6;
		if(format == 2)
		{
			format = 6;
		}
		int imageFormat = format != 2 ? format : fallbackFormat;
		ImageSaveOptions options = new ImageSaveOptions(FieldCodes.getCodeForFieldId(imageFormat));
		RasterImageExporter.saveImage(content, size, referenceContext, options);
	}
}
