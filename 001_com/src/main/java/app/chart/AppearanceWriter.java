/*
 * Emits PostScript-style drawing operators for text, stroke and fill appearances into the content
 * stream that the shared AppearanceContext supplies. Text output sets up the transform, clip,
 * font, start position, y-flip and colour, in that order. Strokes and fills are drawn here only
 * for non-solid brushes, each wrapped in gsave/grestore and painted through a PatternWriter that
 * is created once and reused.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class AppearanceWriter
{
	/**
	 * Created lazily by getWriter and kept for every later stroke and fill on this writer.
	 */
	private PatternWriter cachedWriter;

	private AppearanceContext context;

	AppearanceWriter(AppearanceContext context)
	{
		this.context = context;
	}

	private ContentStreamWriter getContentStream()
	{
		return context.getContentWriter();
	}

	private PatternWriter getWriter()
	{
		if (this.cachedWriter == null)
		{
			this.cachedWriter = new PatternWriter(this.context);
		}

		return this.cachedWriter;
	}

	void writeTextAppearance(StyledText text) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		AffineMatrix transform;

		// Starts from a copy of the text's transform when it has one, otherwise from a new matrix;
		// any italic transform is then concatenated onto it.
		if (text.getTransform() != null)
		{
			transform = text.getTransform().copy();
		}
		else
		{
			transform = new AffineMatrix();
		}

		if (text.getFont().isItalic())
		{
			transform.concatenate(text.createItalicTransform());
		}

		// The concat is skipped when the result is the identity, for example upright text with no
		// transform of its own.
		if (transform != null && !transform.isIdentity())
		{
			this.getContentStream().writeConcat(transform);
		}

		if (ClipValidator.needsClip(text))
		{
			this.getContentStream().writeClipPath(text.getOwner());
		}

		// The font is selected by the resource name that the context assigns to it, prefixed with
		// /AW and followed by the point size.
		FontEntry fontEntry = this.context.lookupFont(text.getFont().getFont());

		this.getContentStream().writeWord(StringUtils.format("/AW{0}", fontEntry.getResourceName()));
		this.getContentStream().writeWord(Formats.formatFloat(text.getFont().getSize()));
		this.getContentStream().writeLine("selectfont");
		this.getContentStream().writeFormattedLine("{0} {1} moveto", Formats.formatFloatGrouped(text.getBounds().getX()), Formats.formatFloatGrouped(text.getBounds().getY()));

		// Scaling y by -1 after the moveto flips the coordinate system for what follows at the
		// current point.
		AffineMatrix flip = new AffineMatrix();
		flip.scale(1, -1);
		this.getContentStream().writeConcat(flip);
		this.getContentStream().writeFormattedLine("{0} setrgbcolor", ContentStreamWriter.formatRgb(text.getFillColor()));
	}

	void writeStrokeAppearance(Pen stroke) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Returns early for a null pen, a pen without a brush, or a solid brush, so only
		// pattern-like brushes are stroked here.
		if (stroke == null || (stroke.getBrush() == null || stroke.getBrush().isSolid()))
		{
			return;
		}

		this.getContentStream().writeLine("gsave");
		this.getWriter().writeOp(stroke.getBrush());
		this.getContentStream().writeFormattedLine("{0} setlinewidth", Formats.formatFloat(stroke.getWidth()));

		// The cap value is also passed to getDashPattern below, where the test lineCap != 0 is its
		// second argument.
		int lineCap = DashStyles.getLineHeadType(stroke);

		this.getContentStream().writeFormattedLine("{0} setlinecap", Integer.toString(lineCap));

		int lineJoin = DashStyles.getCapType(stroke);

		this.getContentStream().writeFormattedLine("{0} setlinejoin", Integer.toString(lineJoin));

		// A miter limit is written only when the pen's end cap code is 3.
		if (stroke.getEndCap() == 3)
		{
			this.getContentStream().writeFormattedLine("{0} setmiterlimit", Formats.formatFloat(stroke.getMiterLimit()));
		}

		// A dash style of 0 writes no setdash, so the line stays solid.
		if (stroke.getDashStyle() != 0)
		{
			float[] dashes = DashStyles.getDashPattern(stroke, lineCap != 0);
			this.getContentStream().writeReals(dashes);
			this.getContentStream().writeSpace();
			this.getContentStream().writeWord(Formats.formatFloat(stroke.getDashOffset()));
			this.getContentStream().writeLine("setdash");
		}

		this.getContentStream().writeLine("stroke");
		this.getContentStream().writeLine("grestore");
	}

	/**
	 * Null and solid brushes write nothing; any other brush is painted as a fill between gsave and
	 * grestore.
	 */
	void writeFillAppearance(Brush brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		if (brush != null)
		{
			if (!brush.isSolid())
			{
				this.getContentStream().writeLine("gsave");
				this.getWriter().writeOp(brush);
				this.getContentStream().writeLine("fill");
				this.getContentStream().writeLine("grestore");
			}
		}
	}
}
