/*
 * Turns a draw control element into a form field by linking it to a control read earlier from the
 * forms section. writeControl looks up the control named by the control attribute, reads its size
 * and style name, and consumes the element's children. It hands off to FieldConverter only when
 * the control is a CheckBoxControl; any other control, or none found, produces no output.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Casts;

class FormControlHandler
{
	private static Metric readControlStyle(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		// An absent control attribute looks up an empty name. A null result skips attribute
		// reading, and writeControl then writes nothing, since null fails the instanceof test.
		String controlName = xmlReader.getAttribute("control", "");
		Metric control = reader.getSettings().findByName(controlName);
		
		if (control != null)
		{
			xmlReader.hasNext();
			
			while (xmlReader.advance())
			{
				if (!reader.readStyleName(xmlReader))
				{
					if (isSkippedControlAttribute(xmlReader.getElementName()))
					{
						reader.reportUnsupportedElement(256, false, "control");
					}
					else if ("width".equals(xmlReader.getElementName()))
					{
						// Width sets the Metric's end and height its start, each converted to
						// points.
						control.setEnd(OdfValueConverter.toPt(xmlReader.getAttributeValue()));
					}
					else if ("height".equals(xmlReader.getElementName()))
					{
						control.setStart(OdfValueConverter.toPt(xmlReader.getAttributeValue()));
					}
				}
			}
		}
		
		return control;
	}
	
	static void writeControl(OdtDocumentReader reader, ParentElement parentNode, TextStyle charStyle, DocumentStyle cssStyle) throws IOException
	{
		// Clears the style name so one from an earlier element does not carry over when this
		// element sets none.
		reader.setStyleName((String)null);
		Metric control = readControlStyle(reader);
		// Children are consumed before conversion so the cursor stands past this element when
		// FieldConverter runs.
		copyControlChildren(reader);
		
		if (control instanceof CheckBoxControl)
		{
			FieldConverter.convertFormCheckBox(reader, parentNode, (CheckBoxControl)Casts.cast(control, CheckBoxControl.class), charStyle, cssStyle);
		}
	}
	
	private static boolean isSkippedControlAttribute(String name)
	{
		return "caption-id".equals(name) || "class-names".equals(name) || "id".equals(name) || "layer".equals(name) || "name".equals(name) || "text-style-name".equals(name) || "transform".equals(name) || 
			"z-index".equals(name) || "style-name".equals(name) || "x".equals(name) || "y".equals(name) || "end-cell-address".equals(name) || "end-x".equals(name) || "end-y".equals(name) || 
			"table-background".equals(name) || "anchor-page-number".equals(name) || "anchor-type".equals(name);
	}
	
	/**
	 * Reports glue-point, desc and title children and skips every other child.
	 */
	private static void copyControlChildren(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		while (xmlReader.findElement("control"))
		{
			if (isControlChildElement(xmlReader.getElementName()))
			{
				reader.reportUnsupportedElement(1, true, "control");
			}
			else
			{
				xmlReader.skipToEnd();
			}
		}
		
	}
	
	private static boolean isControlChildElement(String name)
	{
		return "glue-point".equals(name) || "desc".equals(name) || "title".equals(name);
	}
}
