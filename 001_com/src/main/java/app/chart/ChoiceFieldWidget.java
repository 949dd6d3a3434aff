package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Builds a drop-down choice field whose appearance shows the currently selected option inside a
 * bordered box. The constructor copies the index, options and font from the element, widens and
 * raises the rectangle, and only then builds the appearance, because the appearance's bounding box
 * takes the rectangle's final size. The field dictionary lists every option, the current value, a
 * default appearance string and the normal appearance.
 */
class ChoiceFieldWidget extends FormFieldWidget
{
	private static ArgbColor defaultColor = ArgbColor.BLACK;

	private FormXObject appearance;

	private int selectedIndex;

	private ArrayList options;

	private FontMetricsInfo font;

	ChoiceFieldWidget(PageContentWriter pageContent, DropDownField element) throws IOException
	{
		super(pageContent, element);

		this.selectedIndex = element.getSelectedIndex();
		this.options = element.getOptions();
		this.font = element.getFont();

		this.adjustRect();
		this.buildAppearance();
	}

	/**
	 * Widens the box by 10 on the right and moves its top up by 2, clamped to the page: with left
	 * 50, top 1, right 395, bottom 20 and a form width of 400, right 405 becomes 400 and top -1
	 * becomes 0.
	 */
	private void adjustRect()
	{
		float right = 10 + this.getRect().getRight();
		float top = this.getRect().getTop() - 2;
		top = top < 0 ? 0 : top;
		right = right > this.form.getWidth() ? this.form.getWidth() : right;

		this.setRect(FloatRect.fromBounds(this.getRect().getLeft(), top, right, this.getRect().getBottom()));
	}

	private void buildAppearance() throws IOException
	{
		this.appearance = new FormXObject(this.context);
		this.appearance.setBBox(new FloatRect(0, 0, this.getRect().getWidth(), this.getRect().getHeight()));
		this.appearance.setContent(this.buildAppearanceStream());
	}

	private ByteArrayBuffer buildAppearanceStream() throws IOException
	{
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		PdfWriter writer = new PdfWriter(buffer);

		// The background is always drawn in black (defaultColor), with the text colour used for
		// the inner rectangle.
		writeRectangleAppearance(writer, this.appearance.getBBox(), defaultColor, this.getTextColor());

		beginTextField(writer);

		writeColor(writer, this.getBorderColor(), false);

		SimpleFont fontRef = writeFontSetting(writer, this.font);

		// Places the baseline one unit below the font size from the top: for a height of 20 and a
		// size of 12 the matrix y is 7.
		this.writeTextMatrix(writer, this.getRect().getHeight() - this.font.getSize() - 1);
		this.writeTextPosition(writer, 0, 0);

		// selectedIndex must be a valid index into options, or get throws; the same lookup
		// supplies /V below.
		writeText(writer, (String)this.options.get(this.selectedIndex), fontRef);

		endTextField(writer);

		return buffer;
	}

	@Override
	protected int getFieldType()
	{
		return 2;
	}

	@Override
	protected void writeFieldDictionary(XrefTable writer) throws IOException
	{
		// Writes every option as a Unicode string followed by a space, for example /Opt [(A) (B)
		// ].
		writer.writeRaw("/Opt ["); //$NON-NLS-1$

		for (int i = 0; i < this.options.size(); i++)
		{
			writer.writeUnicodeString((String)this.options.get(i));
			writer.writeSpace();
		}

		writer.writeRaw("]"); //$NON-NLS-1$

		writer.writeNamedUnicodeString("/V", (String)this.options.get(this.selectedIndex)); //$NON-NLS-1$

		writer.writeNamedStringValue(defaultAppearanceKey, this.buildFontString(this.font, this.getBorderColor()), false);

		writer.writeRaw(appearanceKey);
		writer.beginDictionary();
		writer.writeWord(normalKey);
		writer.writeRaw(this.appearance.getLayoutName());
		writer.endDictionary();
	}

	@Override
	protected int getFlags()
	{
		// Adds bit 17 (131072) to the field flags on top of the base visibility bit.
		return (1 << 17) | super.getFlags();
	}

	@Override
	protected void writeKids(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		this.appearance.write(writer);
	}
}
