/*
 * Builds a check-box form field with two fixed appearance streams: "Off" draws a filled, bordered
 * rectangle, and "On" draws the same rectangle with an X stroked corner to corner. Both
 * appearances are sized to the widget and created in the constructor. The field dictionary names
 * both states and selects one through /AS, and writeKids writes both appearance objects after the
 * widget.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class CheckBoxWidget extends FormFieldWidget
{
	private FormXObject onAppearance;

	private FormXObject offAppearance;

	private boolean checked = false;

	CheckBoxWidget(PageContentWriter pageContent, SvgLineShape checkBox) throws IOException
	{
		super(pageContent, checkBox);

		// The checked state is taken from the shape's isVisible value.
		this.checked = checkBox.isVisible();
		this.createAppearances();
	}

	private static void writeOffAppearance(PdfWriter writer, FloatRect rect, ArgbColor fillColor, ArgbColor borderColor) throws IOException
	{
		writeRectangleAppearance(writer, rect, fillColor, borderColor);
	}

	/**
	 * After the rectangle, it strokes two diagonals, top-left to bottom-right and bottom-left to
	 * top-right, in fillColor.
	 */
	private static void writeOnAppearance(PdfWriter writer, FloatRect rect, ArgbColor fillColor, ArgbColor borderColor) throws IOException
	{
		writeRectangleAppearance(writer, rect, fillColor, borderColor);
		writeColor(writer, fillColor, true);

		writer.writeReal(rect.getLeft());
		writer.writeSpace();
		writer.writeReal(rect.getTop());
		writer.writeRaw(moveOp);

		writer.writeReal(rect.getRight());
		writer.writeSpace();
		writer.writeReal(rect.getBottom());
		writer.writeRaw(lineOp);

		writer.writeReal(rect.getLeft());
		writer.writeSpace();
		writer.writeReal(rect.getBottom());
		writer.writeRaw(moveOp);

		writer.writeReal(rect.getRight());
		writer.writeSpace();
		writer.writeReal(rect.getTop());
		writer.writeRaw(lineOp);
	}

	private void createAppearances() throws IOException
	{
		// The bounding box sits at the origin with the widget's own width and height, so the
		// drawing is independent of where the widget sits on the page.
		FloatRect rect = new FloatRect(0, 0, this.getRect().getWidth(), this.getRect().getHeight());
		this.offAppearance = new FormXObject(this.context);
		this.offAppearance.setBBox(rect);
		this.offAppearance.setContent(new ByteArrayBuffer());
		// The border colour is passed as fillColor and the text colour as borderColor; the On
		// appearance below receives them the same way.
		writeOffAppearance(new PdfWriter(this.offAppearance.getBuffer()), rect, this.getBorderColor(), this.getTextColor());

		this.onAppearance = new FormXObject(this.context);
		this.onAppearance.setBBox(rect);
		this.onAppearance.setContent(new ByteArrayBuffer());
		writeOnAppearance(new PdfWriter(this.onAppearance.getBuffer()), rect, this.getBorderColor(), this.getTextColor());
	}

	@Override
	protected int getFieldType()
	{
		return 0;
	}

	@Override
	protected void writeFieldDictionary(XrefTable writer) throws IOException
	{
		// /DV is written only for a checked box, where its value is always /On.
		if (this.checked)
		{
			writer.writeNamedValue(defaultValueKey, this.checked ? "/On" : "/Off"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Writes /AP << /N << /Off <ref> /On <ref> >> >>, which gives the viewer both states to
		// switch between.
		writer.writeRaw(appearanceKey);
		writer.beginDictionary();
		writer.writeRaw(normalKey);
		writer.beginDictionary();

		writer.writeWord("/Off"); //$NON-NLS-1$
		writer.writeWord(this.offAppearance.getLayoutName());

		writer.writeWord("/On"); //$NON-NLS-1$
		writer.writeWord(this.onAppearance.getLayoutName());

		writer.endDictionary();
		writer.endDictionary();

		writer.writeNamedValue(appearanceStateKey, this.checked ? "/On" : "/Off"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void writeKids(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The order is On, then Off; both are written after the widget dictionary has closed.
		this.onAppearance.write(writer);
		this.offAppearance.write(writer);
	}
}
