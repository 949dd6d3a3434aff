/*
 * Builds a text form field: the constructor copies the element's text, font, limits and layout
 * values and renders a fixed appearance stream of the default value, line by line. The field
 * dictionary writes either rich-text entries or a default appearance string, plus /V and the
 * normal appearance. Flag bits for multiline and rich text are combined with the base visibility
 * bit.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class TextFieldWidget extends FormFieldWidget
{
	private FormXObject appearance;

	private boolean richText;

	private String value;

	private FontMetricsInfo font;

	private int maxLength;

	private String defaultValue;

	private boolean multiline;

	private float lineSpacing;

	private float topY;

	TextFieldWidget(PageContentWriter pageContent, TextFormField element) throws IOException
	{
		super(pageContent, element);

		this.richText = element.isRichText();
		this.value = element.getValue();
		this.font = element.getFont();
		this.maxLength = element.getMaxLength();
		this.defaultValue = element.getDefaultValue();
		this.multiline = element.isMultiline();
		this.lineSpacing = element.getLineSpacing();
		this.topY = element.getTopY();

		this.buildAppearance();
	}

	/**
	 * For a single-line field the default appearance adds a text matrix at y = topY -
	 * computeBaseline(); multiline fields add nothing there, leaving only the font string and a
	 * space.
	 */
	private String buildDefaultAppearance()
	{
		return StringUtils.format(
				"{0} {1} ", //$NON-NLS-1$
				this.buildFontString(this.font, this.getBorderColor()),
				!this.multiline ? StringUtils.format("1 0 0 1 0 {0} Tm", PdfWriter.formatReal(this.topY - this.computeBaseline())) : "");
	}

	/**
	 * Half the line height (integer division) minus the descender is converted to pixels at the
	 * font size, and that offset is subtracted from half the field height.
	 */
	private float computeBaseline()
	{
		int i = this.font.getFont().getLineHeight() / 2 - this.font.getFont().getDescender();
		float offset = this.font.getFont().toPixels((float) i, this.font.getSize());

		return this.getRect().getHeight() / 2 - offset;
	}

	private void buildAppearance() throws IOException
	{
		this.appearance = new FormXObject(this.context);
		this.appearance.setBBox(new FloatRect(0, 0, this.getRect().getWidth(), this.getRect().getHeight()));
		this.appearance.setContent(this.buildAppearanceStream());
	}

	private int flagBits()
	{
		return this.multiline ? 1 : 0;
	}

	private ByteArrayBuffer buildAppearanceStream() throws IOException
	{
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		PdfWriter writer = new PdfWriter(buffer);
		// y tracks each line's position without being written itself; once it falls below 0 the
		// remaining lines are dropped. With topY 30 and spacing 12, lines are drawn at 30, 18 and
		// 6, and the fourth is skipped.
		float y = this.topY;

		beginTextField(writer);

		writeColor(writer, this.getBorderColor(), false);

		SimpleFont fontRef = this.writeFontSetting(writer, this.font);

		this.writeTextMatrix(writer, y);

		String[] lines = StringUtils.split(this.defaultValue, TextFormField.LINE_BREAKS);

		for (int i = 0; i < lines.length; i++)
		{
			if (y < 0)
			{
				break;
			}

			// Td is relative: the first line stays put and each later one, blank or not, moves
			// down by lineSpacing.
			this.writeTextPosition(writer, 0, i == 0 ? 0 : -this.lineSpacing);

			if (Strings.isNonBlank(lines[i]))
			{
				writeText(writer, lines[i], fontRef);
			}

			y -= this.lineSpacing;
		}

		endTextField(writer);

		return buffer;
	}

	@Override
	protected int getFieldType()
	{
		return 1;
	}

	@Override
	protected void writeFieldDictionary(XrefTable writer) throws IOException
	{
		// A max length of 0 leaves out /MaxLen.
		if (this.maxLength != 0)
		{
			writer.writeNamedInt("/MaxLen", this.maxLength); //$NON-NLS-1$
		}

		if (this.richText)
		{
			// Rich text writes /RV and a fixed /DS only when the value is non-empty, and it never
			// writes /DA.
			if (!"".equals(this.value)) //$NON-NLS-1$
			{
				writer.writeNamedUnicodeString("/RV", this.value); //$NON-NLS-1$
				writer.writeNamedUnicodeString("/DS", "font: 12pt Arial"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{
			writer.writeNamedStringValue(defaultAppearanceKey, this.buildDefaultAppearance(), false);

			if (!"".equals(this.value)) //$NON-NLS-1$
			{
				writer.writeNamedUnicodeString(defaultValueKey, this.value);
			}
		}

		writer.writeNamedUnicodeString("/V", this.getFieldValue()); //$NON-NLS-1$

		writer.writeRaw(appearanceKey);
		writer.beginDictionary();
		writer.writeWord(normalKey);
		writer.writeRaw(this.appearance.getLayoutName());
		writer.endDictionary();
	}

	@Override
	protected int getFlags()
	{
		// Multiline sets 1 << 12 (4096) and rich text sets 1 << 25 (33554432); a hidden multiline
		// plain field gives 4097.
		int i = this.flagBits() << 12;
		i = (this.richText ? 1 : 0) << 25 | i | super.getFlags();

		return i;
	}

	@Override
	protected void writeKids(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		this.appearance.write(writer);
	}

	/**
	 * Rich-text fields report the default value as /V; plain fields report value.
	 */
	String getFieldValue()
	{
		return this.richText ? this.defaultValue : this.value;
	}
}
