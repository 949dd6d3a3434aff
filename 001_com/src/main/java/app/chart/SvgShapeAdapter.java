/*
 * Forwards document events to a PictureEffect with a fixed ColorScheme: each element goes to
 * apply, and at document start the encoded document and its detected format go to applyTo.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SvgShapeAdapter extends ElementTransformer
{
	SvgShapeAdapter(PictureEffect writer, ColorScheme context)
	{
		this.writer = writer;
		this.context = context;
	}

    @Override
	void transformElement(AffineTransform element)
	{
		writer.apply(element, context);
	}

    @Override
	void onDocumentStart(Pipeline document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The document is encoded first so its format can be probed from the bytes.
		byte[] data = document.encode();
		int format = ImageProbe.detectFormatOfBytes(data);
		writer.applyTo(document, format, context);
	}

	private PictureEffect writer;
	private ColorScheme context;
}
