/*
 * Builds an input form from a word document's properties and barcode images, and writes every edit
 * back into that document. The constructor first collects text, integer and float properties and
 * any image whose name starts with a barcode type. It then creates one input row per property and
 * runs one update, so the document matches the empty form. Each text change calls updateDocument,
 * which gathers "name=value" strings from the inputs, writes the property values, re-encodes
 * matching barcodes, re-renders the words and raises needUpdate. getDocumentFields must run before
 * setupInputFields, because the inputs are built from the fields list and each formItem must exist
 * before getFieldInputValues reads it.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.smartform.SmartForm;
import com.ixlavik.lib.smartform.SmartFormItem;
import com.ixlavik.lib.smartform.SmartFormItemEdit;
import com.ixlavik.printer.document.CupsWordRender;
import com.ixlavik.printer.document.DocumentRender;
import com.ixlavik.printer.document.Words;

import java.util.ArrayList;
import java.util.List;

public class FormViewEditor
{
	private DocumentRender document;
	private Activity activity;
	/**
	 * Filled once by getDocumentFields; the indexes stored in its items point into the document's
	 * own image and property lists, so those lists must keep their order while this editor is in
	 * use.
	 */
	List<ImageItem> images = new ArrayList<ImageItem>();
	List<FieldItem> fields = new ArrayList<FieldItem>();
	private Words words;
	/**
	 * Set to true after every document update; nothing in this class sets it back to false.
	 */
	public boolean needUpdate;

	enum FieldType
	{
		FIELD_TYPE_TEXT, FIELD_TYPE_INTEGER, FIELD_TYPE_FLOAT
	};

	private class FieldItem
	{
		String name;
		FieldType type;
		/**
		 * Position in words.getListProperties(), counted over all entries including skipped ones,
		 * and passed to setPropertyValue.
		 */
		int propertyIndex;
		SmartFormItem formItem;
	}

	private class ImageItem
	{
		String fieldName;
		String typeGroup;
		String type;
		/**
		 * Position in words.getListImages(), passed to setImageData when a new bitmap is made.
		 */
		int imageIndex;
	}

	public FormViewEditor(Activity activity, DocumentRender document)
	{
		this.activity = activity;
		// The render must be a CupsWordRender, or this cast throws ClassCastException.
		this.words = ((CupsWordRender) document.render).words;
		getDocumentFields();
		setupInputFields();
		updateDocument();
	}

	private void getDocumentFields()
	{
		// Example: "qrcode_order|x" splits on '|' to "qrcode_order" and then on '_' to "qrcode"
		// and "order", which gives a QRCODE item for field "order"; "logo|x" has no underscore and
		// is skipped.
		List<String> imageNames = words.getListImages();
		int index;

		for (index = 0; index < imageNames.size(); index++)
		{
			// image names look like TYPE_fieldName|...; only barcode types are collected
			String[] imageParts = imageNames.get(index).split("\\|");
			// Only the second underscore part becomes the field name, so "QRCODE_order_id" links
			// to field "order", not "order_id".
			String[] nameParts = imageParts[0].split("_");
			if (nameParts.length > 1)
			{
				String typeName = nameParts[0].toUpperCase();
				// The type is upper-cased first, so lower-case prefixes match too; this list must
				// stay in step with the encoder chain in updateFieldValues.
				if (typeName.contentEquals("AZTEC") || typeName.contentEquals("CODABAR") || typeName.contentEquals("CODE128") || typeName.contentEquals("CODE39") || typeName.contentEquals("CODE93") || typeName.contentEquals("EAN13")
						|| typeName.contentEquals("EAN8") || typeName.contentEquals("ITF") || typeName.contentEquals("UPCA") || typeName.contentEquals("UPCE") || typeName.contentEquals("PDF417") || typeName.contentEquals("QRCODE")
						|| typeName.contentEquals("DATAMATRIX") || typeName.contentEquals("MAXICODE"))
				{
					ImageItem item = new ImageItem();
					item.typeGroup = "BARCODE";
					item.type = typeName;
					item.fieldName = nameParts[1];
					item.imageIndex = index;
					images.add(item);
				}
			}
		}

		List<String> properties = words.getListProperties();
		for (index = 0; index < properties.size(); index++)
		{
			// Each property entry must contain a '|' before its type code, or reading propertyParts[1] throws.
			String[] propertyParts = properties.get(index).split("\\|");
			String name = propertyParts[0];
			String type = propertyParts[1];

			if (name.contentEquals("KSOProductBuildVer")) continue;
			FieldItem field = new FieldItem();
			field.name = name;
			// Type codes "4", "3" and "2" map to text, integer and float. Any other code drops the
			// property, so it gets no input and its value is never rewritten.
			if (type.contentEquals("4"))
			{
				field.type = FieldType.FIELD_TYPE_TEXT;
			} else
				if (type.contentEquals("3"))
				{
					field.type = FieldType.FIELD_TYPE_INTEGER;
				} else
					if (type.contentEquals("2"))
					{
						field.type = FieldType.FIELD_TYPE_FLOAT;
					} else
					{
						// ignore others && unknown type
						continue;
					}

			// The loop index is used, not fields.size(), so skipped properties do not shift the
			// indexes of the ones kept.
			field.propertyIndex = index;
			fields.add(field);
		}
	}

	/**
	 * Entries are "name=value", and the first entry with a matching name wins. Only the first
	 * '=' separates name and value, so "name=" gives an empty value, and "a=b=c" keeps "b=c".
	 */
	private void updateFieldValues(List<String> listFieldValues)
	{
		// A property with no matching entry, or with an entry that has no '=', is written as an
		// empty string. getFieldInputValues makes an entry for every field, so each property
		// receives its current input text.
		for (FieldItem field : fields)
		{
			String value = "";
			for (String entry : listFieldValues)
			{
				String[] nameValue = entry.split("=", 2);
				String fieldName = nameValue[0];
				if (fieldName.contentEquals(field.name) && nameValue.length > 1)
				{
					value = nameValue[1];
					break;
				}
			}
			words.setPropertyValue(field.propertyIndex, value);
		}

		// A barcode only finds a value when an entry with its field name exists, and entries come
		// only from property inputs. So a barcode updates only if a text, integer or float
		// property has the same name.
		for (int i = 0; i < images.size(); i++)
		{
			String imageName = images.get(i).fieldName;
			if (images.get(i).typeGroup.contentEquals("BARCODE"))
			{
				for (String entry : listFieldValues)
				{
					String[] nameValue = entry.split("=", 2);
					String fieldName = nameValue[0];
					if (fieldName.contentEquals(imageName))
					{
						// An empty value never reaches setImageData, so clearing the input leaves
						// the last encoded bitmap in place.
						if (nameValue.length > 1 && nameValue[1].length() > 0)
						{
							String value = nameValue[1];
							Bitmap bitmap = null;
							String type = images.get(i).type;

							// This chain checks the same fourteen names accepted in
							// getDocumentFields, so adding a barcode type means changing both
							// places.
							if (type.contentEquals("AZTEC"))
							{
								bitmap = BarcodeMaker.encode(BarcodeFormat.AZTEC, value, 1, 1);
							} else
								if (type.contentEquals("CODABAR"))
								{
									bitmap = BarcodeMaker.encode(BarcodeFormat.CODABAR, value, 1, 1);
								} else
									if (type.contentEquals("CODE128"))
									{
										bitmap = BarcodeMaker.encode(BarcodeFormat.CODE_128, value, 1, 1);
									} else
										if (type.contentEquals("CODE39"))
										{
											bitmap = BarcodeMaker.encode(BarcodeFormat.CODE_39, value, 1, 1);
										} else
											if (type.contentEquals("CODE93"))
											{
												bitmap = BarcodeMaker.encode(BarcodeFormat.CODE_93, value, 1, 1);
											} else
												if (type.contentEquals("EAN13"))
												{
													bitmap = BarcodeMaker.encode(BarcodeFormat.EAN_13, value, 1, 1);
												} else
													if (type.contentEquals("EAN8"))
													{
														bitmap = BarcodeMaker.encode(BarcodeFormat.EAN_8, value, 1, 1);
													} else
														if (type.contentEquals("ITF"))
														{
															bitmap = BarcodeMaker.encode(BarcodeFormat.ITF, value, 1, 1);
														} else
															if (type.contentEquals("UPCA"))
															{
																bitmap = BarcodeMaker.encode(BarcodeFormat.UPC_A, value, 1, 1);
															} else
																if (type.contentEquals("UPCE"))
																{
																	bitmap = BarcodeMaker.encode(BarcodeFormat.UPC_E, value, 1, 1);
																} else
																	if (type.contentEquals("PDF417"))
																	{
																		bitmap = BarcodeMaker.encode(BarcodeFormat.PDF_417, value, 1, 1);
																	} else
																		if (type.contentEquals("QRCODE"))
																		{
																			bitmap = BarcodeMaker.encode(BarcodeFormat.QR_CODE, value, 1, 1);
																		} else
																			if (type.contentEquals("DATAMATRIX"))
																			{
																				bitmap = BarcodeMaker.encode(BarcodeFormat.DATA_MATRIX, value, 1, 1);
																			} else
																				if (type.contentEquals("MAXICODE"))
																				{
																					bitmap = BarcodeMaker.encode(BarcodeFormat.MAXICODE, value, 1, 1);
																				}

							// The break makes the first matching entry win, as with property
							// values.
							words.setImageData(images.get(i).imageIndex, bitmap);
							break;
						}
					}
				}
			}
		}

		// The document is re-rendered once, after all properties and barcodes are set, not once
		// per field.
		words.updateDocument();
		needUpdate = true;
	}

	public void updateDocument()
	{
		List<String> listFieldValues = getFieldInputValues();
		updateFieldValues(listFieldValues);
	}

	private void setupInputFields()
	{
		// The activity's current layout must contain R.id.layoutForm; rows are added in the order
		// of the fields list.
		SmartForm form = new SmartForm(activity, (LinearLayout) activity.findViewById(R.id.layoutForm));
		form.setLineHeight(36.0f);

		for (int i = 0; i < fields.size(); i++)
		{
			FieldItem field = fields.get(i);
			if (field.type == FieldType.FIELD_TYPE_TEXT)
			{
				field.formItem = new SmartFormItemEdit(form, field.name, "");
				((SmartFormItemEdit) field.formItem).edit.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						// Every keystroke reruns the whole update, which rewrites all properties
						// and re-encodes every barcode that has a value.
						updateDocument();
					}
				});
			} else
				if (field.type == FieldType.FIELD_TYPE_INTEGER)
				{
					field.formItem = new SmartFormItemEdit(form, field.name, "");
					((SmartFormItemEdit) field.formItem).edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					((SmartFormItemEdit) field.formItem).edit.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after)
						{
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count)
						{
						}

						@Override
						public void afterTextChanged(Editable s)
						{
							updateDocument();
						}
					});
				} else
					if (field.type == FieldType.FIELD_TYPE_FLOAT)
					{
						field.formItem = new SmartFormItemEdit(form, field.name, "");
						EditText edit = ((SmartFormItemEdit) field.formItem).edit;
						// Only digits and '.' are accepted, so a minus sign cannot be typed; the
						// text is passed on as typed, without parsing.
						edit.setKeyListener(new NumberKeyListener()
						{
							@Override
							public int getInputType()
							{
								return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
							}

							@Override
							protected char[] getAcceptedChars()
							{
								return new char[] { '1', '2',
										'3', '4', '5', '6',
										'7', '8', '9', '0',
										'.' };
							}
						});

						edit.addTextChangedListener(new TextWatcher()
						{
							@Override
							public void beforeTextChanged(CharSequence s, int start,
									int count, int after)
							{
							}

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count)
							{
							}

							@Override
							public void afterTextChanged(Editable s)
							{
								updateDocument();
							}
						});
					}
		}
	}

	/**
	 * Produces one "name=value" entry per field, in fields order, holding the raw input text; for
	 * example field "qty" with input "12" gives "qty=12". If reading an integer or float input
	 * throws, "name=" is added instead, so the property is set to empty.
	 */
	private List<String> getFieldInputValues()
	{
		List<String> listFieldValues = new ArrayList<String>();
		for (int i = 0; i < fields.size(); i++)
		{
			FieldItem field = fields.get(i);
			if (field.type == FieldType.FIELD_TYPE_TEXT)
			{
				listFieldValues.add(field.name + "=" + ((SmartFormItemEdit) field.formItem).edit.getText().toString());
			} else
				if (field.type == FieldType.FIELD_TYPE_INTEGER)
				{
					try
					{
						String value = ((SmartFormItemEdit) field.formItem).edit.getText().toString();
						listFieldValues.add(field.name + "=" + value);
					} catch (Exception e)
					{
						listFieldValues.add(field.name + "=");
					}
				} else
					if (field.type == FieldType.FIELD_TYPE_FLOAT)
					{
						try
						{
							String value = ((SmartFormItemEdit) field.formItem).edit.getText().toString();
							listFieldValues.add(field.name + "=" + value);
						} catch (Exception e)
						{
							listFieldValues.add(field.name + "=");
						}
					}
		}
		return listFieldValues;
	}
}
