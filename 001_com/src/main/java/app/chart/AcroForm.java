/*
 * Collects a document's interactive form fields and writes the form dictionary that lists them.
 * Text, choice and check-box elements are wrapped in widgets and passed through addField, which
 * registers each one with its page and rejects a second widget with the same name. While widgets
 * build their appearances they call getFontReference, which fills the shared resource dictionary
 * that write later emits under /DR. write emits the form dictionary first and then each widget
 * object in turn.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class AcroForm extends ResourceObject
{
	private boolean hasSignature;

	private String signatureName;

	/**
	 * Widgets keyed by their unique field name; write and buildFieldsArray both iterate this map's
	 * keyCollection as widgets.
	 */
	private SortedParallelMap fields = new SortedParallelMap();

	private ResourceDictionary resources;

	AcroForm(PdfDocument context)
	{
		super(context);

		this.resources = new ResourceDictionary(context);
	}

	private void addField(FormFieldWidget field)
	{
		field.getForm().addAnnotationsFrom(field);

		// A repeated name throws IllegalArgumentException and the widget is not stored in the map.
		if (this.fields.hasKey(field.getName2()))
		{
			throw new IllegalArgumentException("Names must be unique.");
		}

		this.fields.add(field.getName2(), field);
	}

	/**
	 * Produces "[ " plus each field's layout name and a space, then the signature name if one was
	 * set, then " ]"; with no fields and no signature the result is "[  ]".
	 */
	private String buildFieldsArray()
	{
		StringBuilder builder = new StringBuilder();

		StringBuilderUtil.appendNonNull(builder, "[ ");//$NON-NLS-1$

		for (FormFieldWidget field : (Iterable<FormFieldWidget>)this.fields.keyCollection())
		{
			StringBuilderUtil.appendNonNull(builder, field.getLayoutName());
			StringBuilderUtil.appendNonNull(builder, " ");//$NON-NLS-1$
		}

		if (this.hasSignature)
		{
			StringBuilderUtil.appendNonNull(builder, this.signatureName);
			StringBuilderUtil.appendNonNull(builder, " ");//$NON-NLS-1$
		}

		StringBuilderUtil.appendNonNull(builder, " ]");//$NON-NLS-1$

		return builder.toString();
	}

	/**
	 * Widgets call this while building appearance streams during construction, so each font they
	 * use is already in the resource dictionary when write emits /DR.
	 */
	SimpleFont getFontReference(FontMetricsInfo font)
	{
		return this.resources.createColorSpace(font);
	}

	public void addTextField(TextFormField element, PageContentWriter pageContent) throws IOException
	{
		this.addField(new TextFieldWidget(pageContent, element));
	}

	public void addChoiceField(DropDownField element, PageContentWriter pageContent) throws IOException
	{
		this.addField(new ChoiceFieldWidget(pageContent, element));
	}

	public void setSignature(SignatureField signature)
	{
		this.hasSignature = true;
		this.signatureName = signature.getName();
	}

	@Override
	public void write(XrefTable writer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		writer.writeObject(this);
		writer.beginDictionary();

		// /SigFlags appears only after setSignature has been called, and its value is always 2.
		if (this.hasSignature)
		{
			writer.writeNamedInt("/SigFlags", 2); //$NON-NLS-1$
		}

		writer.writeNamedValue("/Fields", this.buildFieldsArray()); //$NON-NLS-1$
		this.writeResources(writer, "/DR"); //$NON-NLS-1$

		writer.endDictionary();
		writer.writeEnd();

		// Each widget becomes its own object after the form dictionary closes, and each one writes
		// its appearance objects after itself.
		for (FormFieldWidget field : (Iterable<FormFieldWidget>)this.fields.keyCollection())
		{
			field.write(writer);
		}
	}

	/**
	 * Writes the key only when resources exist, so an empty form gets no /DR entry at all.
	 */
	void writeResources(XrefTable writer, String name) throws IOException
	{
		if (this.resources.hasResources())
		{
			writer.writeRaw(name);
			this.resources.write(writer);
		}
	}

	public void addCheckBoxField(SvgLineShape checkBox, PageContentWriter pageContent) throws IOException
	{
		this.addField(new CheckBoxWidget(pageContent, checkBox));
	}
}
