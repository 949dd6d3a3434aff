/*
 * Renders a chart element into a pixel image and can encode it to a stream. The static entry
 * points first turn the float size into pixel dimensions using the options' scale and DPI, then
 * build an exporter holding chart, pixel size and options. renderPage draws through drawContent on
 * a bitmap canvas, ends the canvas and applies a focus-point transform; saveAs picks the encoder
 * by format code and recycles the bitmap afterwards.
 */
package com.solteto.writer;

import app.chart.CanvasRenderer;
import app.chart.ChartElement;
import app.chart.FloatSize;
import app.chart.FocusPoint;
import app.chart.DataStream;
import app.chart.IntSize;
import app.chart.PixelImage;
import app.chart.BitmapCanvas;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class RasterImageExporter
{
	private ChartElement chart;

	private IntSize size;

	private ImageSaveOptions options;

	private RasterImageExporter(ChartElement viewport,
			IntSize size,
			ImageSaveOptions options)
	{
		this.chart = viewport;
		this.size = size;
		this.options = options;
	}

	private static IntSize createImage(FloatSize size,
			ImageSaveOptions options)
	{
		float dpi = options.getDpi();

		// Format 104, the one saveAs writes with a JPEG quality, sizes through scaledPixelSize;
		// every other code uses scaledPixelSizeCeil.
		if(options.getFormatCode() == 104)
		{
			return Units.scaledPixelSize(size, options.getScale(), dpi);
		} else
		{
			return Units.scaledPixelSizeCeil(size, options.getScale(), dpi);
		}
	}

	private PixelImage renderPage()
	{
		PixelImage image = new PixelImage(
				size.getWidth(),
				size.getHeight(),
				options.getDpi(),
				options.getDpi(),
				options.getCodepage());
		BitmapCanvas canvas = new BitmapCanvas(image);

		try
		{
			drawContent(canvas);
		}
		finally
		{
			// end is called whether or not drawContent throws, so the canvas is closed before the
			// exception propagates.
			if(canvas != null)
			{
				canvas.end();
			}
		}

		// The focus-point transform runs only after the canvas has ended, on the finished image.
		FocusPoint filter = new FocusPoint(
				options.getFilterType(),
				options.getXOffset(),
				options.getYOffset());
		image.applyTransform(filter);

		return image;
	}

	static PixelImage renderImage(ChartElement viewport,
			FloatSize size,
			ImageSaveOptions options)
	{
		IntSize imageSize = RasterImageExporter.createImage(size, options);

		return new RasterImageExporter(viewport, imageSize, options).renderPage();
	}

	static void saveImage(ChartElement viewport,
			FloatSize size,
			DataStream output,
			ImageSaveOptions options) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		IntSize imageSize = createImage(size, options);
		new RasterImageExporter(viewport, imageSize, options).saveAs(output);
	}

	private void saveAs(DataStream output) throws IOException,
			IllegalAccessException,
			InstantiationException,
			NoSuchMethodException,
			InvocationTargetException
	{
		// Each format renders its own bitmap and recycles it in finally, so it is released even if
		// writing fails; an unknown code throws before anything is rendered.
		switch (options.getFormatCode())
		{
			case 100:
			{
				PixelImage bitmap = renderPage();
				try
				{
					bitmap.writeCompressed(
							output,
							options.getCompressionType(),
							options.getMode());
				}
				finally
				{
					if(bitmap != null)
					{
						bitmap.recycleBitmap();
					}
				}
			}
				break;
			case 101:
			{
				PixelImage bitmap = renderPage();
				try
				{
					bitmap.write(output);
				}
				finally
				{
					if(bitmap != null)
					{
						bitmap.recycleBitmap();
					}
				}
			}
				break;
			case 102:
			{
				PixelImage bitmap = renderPage();
				try
				{
					bitmap.writeBitmap(output);
				}
				finally
				{
					if(bitmap != null)
					{
						bitmap.recycleBitmap();
					}
				}
			}
				break;
			case 104:
			{
				PixelImage bitmap = renderPage();
				try
				{
					bitmap.writeWithQuality(output, options.getJpegQuality());
				}
				finally
				{
					if(bitmap != null)
					{
						bitmap.recycleBitmap();
					}
				}
			}
				break;
			default:
				String message = "Unexpected image save format requested.";
				throw new IllegalStateException(message);
		}
	}

	private void drawContent(BitmapCanvas canvas)
	{
		// begin must come before clip, mirror and fill. The background fill uses unscaled pixel
		// coordinates because scale is applied after it, while the chart itself is drawn under
		// that scale.
		canvas.begin();

		if(options.isClipped())
		{
			canvas.clip();
		}

		if(options.isMirrored())
		{
			canvas.mirror();
		}

		if(options.isEnabled())
		{
			canvas.fillRect(
					options.getFillColor(),
					0F,
					0F,
					size.getWidth(),
					size.getHeight());
		}

		canvas.scale(options.getScale());

		// The renderer logs through the outline setting and measures with dimensions taken from
		// the options' metadata.
		CanvasRenderer chartRenderer = new CanvasRenderer(
				new ReportLogAdapter(options.getOutline()),
				options.getMetadata().toDimensions());

		chartRenderer.renderNode(chart, canvas.getCanvas());

	}
}
