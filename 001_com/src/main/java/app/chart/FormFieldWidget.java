/*
 * Common base for form-field widgets, where the field and its widget annotation are written as one
 * object. The constructor takes the name, rectangle, colours and visibility from the shape and
 * gets a unique name from the document context. Subclasses build appearance streams with the
 * static drawing helpers, such as the text block, rectangle and colour operators, and register
 * fonts through the document's form. write emits the shared annotation and field entries, adds the
 * subclass's dictionary entries and flag bits, and finally writes the subclass's appearance
 * objects.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

abstract class FormFieldWidget extends ResourceObject implements LinkElement
{
	/**
	 * Dictionary keys and content-stream operator fragments shared by all widget subclasses; the
	 * operator strings carry their own surrounding spaces.
	 */
	protected static String defaultValueKey = "/DV";//$NON-NLS-1$

	protected static String appearanceKey = "/AP";//$NON-NLS-1$

	protected static String appearanceStateKey = "/AS";//$NON-NLS-1$

	protected static String normalKey = "/N";//$NON-NLS-1$

	protected static String defaultAppearanceKey = "/DA";//$NON-NLS-1$

	protected static String rectFillOp = " re f ";//$NON-NLS-1$

	protected static String moveOp = " m ";

	protected static String lineOp = " l s ";

	/**
	 * Accumulated /Ff bits; write ORs getFlags into it, and /Ff is written only when the result is
	 * non-zero.
	 */
	private int flags;

	private Point2 borderStyle = Point2.ZERO;

	private boolean visible = true;

	private FloatRect rect = FloatRect.EMPTY;

	private String name;

	private ArgbColor borderColor;

	private ArgbColor textColor;

	protected PageContentWriter form;

	protected FormFieldWidget(PageContentWriter form, ShapeBase shape)
	{
		super(form.getContext());

		// The context derives the name from the shape's name and this object's id; AcroForm still
		// rejects duplicates when the field is added.
		this.name = form.getContext().uniqueFieldName(shape.getName(), this.getId());
		this.borderStyle = shape.getBorderStyle();

		this.visible = shape.isVisible();
		this.rect = shape.getRect();

		this.borderColor = shape.getBorderColor();
		this.textColor = shape.getTextColor();

		this.form = form;
	}

	/**
	 * The colour space is chosen from the colour itself, and the operator is the stroke or the
	 * fill variant accordingly; the result is "<values> <operator>".
	 */
	private static String colorOperator(ArgbColor color, boolean stroke)
	{
		ColorSpace colorSpace = ColorSpace.forImage(color);

		String operator = stroke ? colorSpace.getStrokeOperator() : colorSpace.getFillOperator();

		return StringUtils.format("{0} {1}", colorSpace.formatValue(color), operator); //$NON-NLS-1$
	}

	/**
	 * Opens a /Tx marked-content block, saves the graphics state and begins text; endTextField
	 * must follow to close all three in reverse order.
	 */
	protected static void beginTextField(PdfWriter writer) throws IOException
	{
		//@formatter:off
		writer.writeRaw(" /Tx BMC\r\n  q\r\n   BT\r\n    "); //$NON-NLS-1$
		//@formatter:on
	}

	/**
	 * The text matrix has no scaling and a fixed x offset of 2; only y varies.
	 */
	protected static void writeTextMatrix(PdfWriter writer, float y) throws IOException
	{
		writer.writeRaw("1 0 0 1 2 ");
		writer.writeReal(y);
		writer.writeRaw(" Tm "); //$NON-NLS-1$
	}

	protected static void writeTextPosition(PdfWriter writer, float x, float y) throws IOException
	{
		writer.writeSpace();
		writer.writeReal(x);
		writer.writeSpace();
		writer.writeReal(y);
		writer.writeRaw(" Td "); //$NON-NLS-1$
	}

	/**
	 * Fills rect in fillColor, then fills a second rectangle in borderColor whose left and top are
	 * each moved by +1 and whose right and bottom are each reduced by 2. Both use the same
	 * (non-stroking) fill operator.
	 */
	protected static void writeRectangleAppearance(PdfWriter writer, FloatRect rect, ArgbColor fillColor, ArgbColor borderColor) throws IOException
	{
		writeColor(writer, fillColor, false);

		writer.writeReal(rect.getLeft());
		writer.writeSpace();
		writer.writeReal(rect.getTop());
		writer.writeSpace();
		writer.writeReal(rect.getRight());
		writer.writeSpace();
		writer.writeReal(rect.getBottom());

		writer.writeRaw(rectFillOp);

		writeColor(writer, borderColor, false);

		writer.writeReal(rect.getLeft() + 1);
		writer.writeSpace();
		writer.writeReal(rect.getTop() + 1);
		writer.writeSpace();
		writer.writeReal(rect.getRight() - 2);
		writer.writeSpace();
		writer.writeReal(rect.getBottom() - 2);

		writer.writeRaw(rectFillOp);
	}

	protected static void writeColor(PdfWriter writer, ArgbColor color, boolean stroke) throws IOException
	{
		writer.writeWord(colorOperator(color, stroke));
	}

	protected static void writeText(PdfWriter writer, String text, SimpleFont font) throws IOException
	{
		font.addGlyphs(text, writer);
		writer.writeRaw(" Tj "); //$NON-NLS-1$
	}

	protected static void endTextField(PdfWriter writer) throws IOException
	{
		writer.writeRaw("\r\n   ET\r\n  Q\r\n EMC"); //$NON-NLS-1$
	}

	private boolean hasFlags()
	{
		return this.flags != 0;
	}

	/**
	 * Registers the font with the form's shared resources and writes "/<name> <size> Tf"; the
	 * returned font is needed to encode later text.
	 */
	protected SimpleFont writeFontSetting(PdfWriter writer, FontMetricsInfo font) throws IOException
	{
		writer.writeRaw("/"); //$NON-NLS-1$

		SimpleFont fontRef = this.context.getAcroForm().getFontReference(font);

		writer.writeRaw(fontRef.getName());
		writer.writeSpace();
		writer.writeReal(font.getSize());
		writer.writeRaw(" Tf "); //$NON-NLS-1$

		return fontRef;
	}

	/**
	 * Builds the default-appearance text: a fill colour operator, the font resource name and size,
	 * then "Tf" and a trailing space.
	 */
	protected String buildFontString(FontMetricsInfo font, ArgbColor color)
	{
		SimpleFont fontRef = this.context.getAcroForm().getFontReference(font);

		return StringUtils.format("{0} /{1} {2} Tf ", colorOperator(color, false), fontRef.getName(), PdfWriter.formatReal(font.getSize()));
	}

	void setRect(FloatRect rect)
	{
		this.rect = rect;
	}

	@Override
	public void write(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The resolved resources object is written before the widget object itself.
		writer.writeObject(this.resolveResources());
		writer.writeObject(this);

		writer.beginDictionary();

		writer.writeNamedValue("/Type", "/Annot");//$NON-NLS-1$ //$NON-NLS-2$
		writer.writeNamedValue("/Subtype", "/Widget");//$NON-NLS-1$ //$NON-NLS-2$
		writer.writeNamedValue("/P", this.form.getLayoutName()); //$NON-NLS-1$
		writer.writeNamedValue("/FT", PdfNames.getFieldType(this.getFieldType())); //$NON-NLS-1$
		writer.writeNamedInt("/F", 4); //$NON-NLS-1$
		// Flips y against the form height: with a height of 800 and a rect of top 100, bottom 120,
		// width 50 and height 20, the second coordinate passed is 680.
		writer.writeNamedRect("/Rect", new FloatRect(this.rect.getLeft(), this.form.getHeight() - this.rect.getBottom(), this.rect.getWidth(), this.rect.getHeight()));

		// Because the bits are combined with OR, writing the widget again gives the same value.
		this.flags |= this.getFlags();

		if (this.hasFlags())
		{
			writer.writeNamedInt("/Ff", this.flags); //$NON-NLS-1$
		}

		writer.writeNamedUnicodeString("/T", this.name); //$NON-NLS-1$

		// Subclass entries go inside the open dictionary, after /T and before it closes.
		this.writeFieldDictionary(writer);

		writer.endDictionary();
		writer.writeEnd();

		// Appearance objects are written after the widget, once its dictionary has ended.
		this.writeKids(writer);
	}

	protected abstract int getFieldType();

	protected abstract void writeFieldDictionary(XrefTable writer) throws IOException;

	/**
	 * The base contributes bit value 1 only for a hidden field; subclasses OR their own bits onto
	 * this.
	 */
	protected int getFlags()
	{
		return this.visible ? 0 : 1;
	}

	protected abstract void writeKids(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

	/**
	 * @return the name
	 */
	String getName2()
	{
		return this.name;
	}

	/**
	 * @return the rect
	 */
	FloatRect getRect()
	{
		return this.rect;
	}

	/**
	 * The field and its widget annotation are one object, so the page lists the field itself.
	 */
	public ArrayList getAnnotations()
	{
		ArrayList result = new ArrayList();
		result.add(this);
		return result;
	}

	/**
	 * @return the form
	 */
	PageContentWriter getForm()
	{
		return this.form;
	}

	/**
	 * @return the borderColor
	 */
	ArgbColor getBorderColor()
	{
		return this.borderColor;
	}

	/**
	 * @return the textColor
	 */
	ArgbColor getTextColor()
	{
		return this.textColor;
	}
}
