/*
 * Reads content.xml of an ODF package into the document model. parseDocument dispatches the
 * children of document-content to font-face, automatic-style and body readers. The body's text
 * children go to IndexContentConverter, and forms are read into MetricGroups stored in the
 * reader's settings. After the loop it appends empty blocks to non-final sections and applies
 * anchor-to-page compatibility flags. All element names are matched through keywordIndex, so each
 * switch's case labels are positions in that array.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import app.chart.AttributeIndex;
import app.chart.ListUtils;

class ContentParser
{
	/**
	 * An element's position here is the case label the switches use. One list serves several
	 * contexts, so each switch acts only on the labels it names. For example, in parseForm
	 * checkbox (34) is read, button (35) and image (8) are reported, and id (57) is skipped. The
	 * list has 74 entries, 0 to 73.
	 */
	private static final AttributeIndex keywordIndex = new AttributeIndex(new String[]{
			"font-face-decls", "automatic-styles", "body", "scripts", "text", "chart", "database", "drawing", "image", "presentation", "spreadsheet", "allow-deletes", "allow-inserts", "allow-updates", 
			"apply-filter", "command", "command-type", "control-implementation", "datasource", "detail-fields", "enctype", "escape-processing", "filter", "ignore-result", "master-fields", "method", 
			"name", "navigation-mode", "order", "tab-cycle", "target-frame", "actuate", "href", "type", "checkbox", "button", "combobox", "connection-resource", "date", "file", "fixed-text", "form", 
			"formatted-text", "frame", "generic-control", "grid", "hidden", "image-frame", "listbox", "number", "password", "properties", "radio", "textarea", "time", "value-range", "event-listeners", 
			"id", "current-state", "data-field", "disabled", "image-align", "image-position", "is-tristate", "label", "linked-cell", "printable", "state", "tab-index", "tab-stop", "title", "value", 
			"visual-effect", "bind"});
	
	static void parseDocument(OdtDocumentReader reader) throws IOException
	{
		// Marks text as started even when the package has no /content.xml, in which case nothing
		// else happens.
		reader.setTextStarted(true);
		PackageManifest packageReader = reader.getPackageReader();
		PackagePart contentPart = packageReader.findPart("/content.xml");
		
		if (contentPart != null)
		{
			AttributeCursor xmlReader = new AttributeCursor(contentPart.getContent());
			reader.setXmlReader(xmlReader);
			reader.reportVersionAttributes(reader, "document-content");
			
			while (xmlReader.findElement("document-content"))
			{
				String elementName = xmlReader.getElementName();
				
				switch (keywordIndex.indexOf(elementName))
				{
					case 0:
						FontFaceParser.parseFontFaceDecls(reader);
						break;
					
					case 1:
						AutomaticStylesReader.processAutomaticStyles(reader);
						break;
					
					case 2:
						parseBody(reader);
						break;
					
					case 3:
						reader.reportUnsupportedElement(1, true, "office:document-content");
						break;
					
					default:
						xmlReader.skipToEnd();
						break;
				}
			}
			
			// Runs after the whole content is read, so both passes see every section the body
			// produced.
			addUnanchoredItems(reader);
			applyCompatibilityFlags(reader);
		}
	}
	
	/**
	 * Reads one form's children: checkboxes become CheckBoxControl entries in the group, listed
	 * controls are reported as unsupported, and anything else is skipped.
	 */
	private static void parseForm(OdtDocumentReader reader, MetricGroup formGroup)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		while (xmlReader.findElement("form"))
		{
			switch (keywordIndex.indexOf(xmlReader.getElementName()))
			{
				case 4:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
					reader.reportUnsupportedElement(1, true, "office:form");
					break;
				
				case 8:
				case 35:
					reader.reportUnsupportedElement(1, true, "office:form");
					break;
				
				case 34:
					ListUtils.addItem(formGroup.getList(), readCheckBox(reader));
					break;
				
				default:
					xmlReader.skipToEnd();
					break;
			}
		}
	}
	
	/**
	 * Walks the checkbox's attributes. A form-prefixed id names the control, current-state sets
	 * its value, the other listed attributes are reported, and unlisted ones pass without effect.
	 */
	private static void parseCheckBox(OdtDocumentReader reader, CheckBoxControl checkBoxControl)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		String elementName = null;
		
		while (xmlReader.advance())
		{
			elementName = xmlReader.getElementName();
			switch (keywordIndex.indexOf(elementName))
			{
				case 17:
				case 26:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
					reader.reportUnsupportedElement(256, false, "form:checkbox");
					break;
				
				case 57:
					// An id with any other prefix is reported and does not name the control.
					if ("form".equals(xmlReader.getPrefix()))
					{
						checkBoxControl.setName(xmlReader.getAttributeValue());
					}
					else
					{
						reader.reportUnsupportedElement(1, false, "form:checkbox");
					}
					break;
				
				case 58:
					checkBoxControl.setValue(xmlReader.getAttributeValue());
			}
		}
		
	}
	
	/**
	 * Appends a new empty ContentBlock to the body of each group that is not the last child and
	 * whose body is not empty.
	 */
	private static void addUnanchoredItems(OdtDocumentReader reader)
	{
		Iterator groupIterator = reader.getDocument().getNodeGroup().iterator();
		
		while (groupIterator.hasNext())
		{
			Group group = (Group)groupIterator.next();
			
			if (!group.isLastChild() && !group.childText().isEmpty())
			{
				group.childText().getContent().add(new ContentBlock(reader.getDocument()));
			}
		}
		
	}
	
	/**
	 * Acts only when the reader's anchor-to-page flag is set. Each group lacking property 2390
	 * gets right-to-left set, and the document's border settings are enabled in mode 2.
	 */
	private static void applyCompatibilityFlags(OdtDocumentReader reader)
	{
		Iterator groupIterator = reader.getDocument().getNodeGroup().iterator();
		
		while (groupIterator.hasNext())
		{
			Group group = (Group)groupIterator.next();
			
			if (reader.isAnchorToPage() && group.getState().getProperty(2390) == null)
			{
				group.getState().setRightToLeft(true);
			}
		}
		BorderSettings typographySettings = reader.getDocument().getDocumentSettings().borderSettings;
		
		if (reader.isAnchorToPage())
		{
			typographySettings.setEnabled(true);
			typographySettings.setMode(2);
		}
	}
	
	private static void parseBody(OdtDocumentReader reader) throws IOException
	{
		reader.applyFontSizes(false, true);
		
		while (reader.getXmlReader().findElement("body"))
		{
			switch (keywordIndex.indexOf(reader.getXmlReader().getElementName()))
			{
				case 4:
					parseText(reader);
					break;
				
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					reader.reportUnsupportedElement(1, true, "office:body");
					break;
				
				default:
					reader.getXmlReader().skipToEnd();
					break;
			}
		}
		
		// Paragraphs still on the element stack that have no parent are attached to the last
		// section. If there is no section, one is created from the "Standard" master page, holding
		// an empty body.
		if (reader.getElementStack().size() >= 1)
		{
			Group group = reader.getDocument().getLastSection();
			
			if (group == null)
			{
				// A master page named Standard must be in the style cache whenever the document
				// has no section yet, since its layout is duplicated directly.
				MasterPage defaultStyle = reader.getStyleCache().findByName("Standard");
				group = defaultStyle.getLayout().duplicate();
				group.appendChild(new Body(reader.getDocument()));
				reader.getDocument().getNodeGroup().addNode(group);
			}
			
			Iterator paragraphIterator = reader.getElementStack().iterator();
			
			while (paragraphIterator.hasNext())
			{
				ContentBlock paragraph = (ContentBlock)paragraphIterator.next();
				
				if (paragraph.getParentNode() == null)
				{
					group.childText().add(paragraph);
				}
			}
			
		}
	}
	
	/**
	 * Checks the global attributes first, then handles each child. Each child sets the style name
	 * (Standard when absent) and resolves a master page. For non-index elements the parent node is
	 * re-resolved and carried into later iterations, so index elements reuse the last parent.
	 * Children the converter does not take are skipped, except forms.
	 */
	private static void parseText(OdtDocumentReader reader) throws IOException
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		ParentElement parentNode = null;
		parseGlobalSettings(reader);
		
		while (xmlReader.findElement("text"))
		{
			reader.setStyleName(xmlReader.getAttribute("style-name", "Standard"));
			MasterPage masterPage = IndexContentConverter.resolveIndexStyle(reader);
			
			if (!OdfValueConverter.isIndexType(xmlReader.getElementName()))
			{
				parentNode = IndexContentConverter.resolveIndexParent(reader, masterPage, parentNode);
			}
			
			if (!IndexContentConverter.convertElement(reader, parentNode, masterPage, "office:text"))
			{
				if ("forms".equals(xmlReader.getElementName()))
				{
					parseForms(reader);
				}
				else
				{
					xmlReader.skipToEnd();
				}
			}
		}
		
	}
	
	/**
	 * Loops over the office:text attributes, reporting global and use-soft-page-breaks and passing
	 * over the rest.
	 */
	private static void parseGlobalSettings(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		while (xmlReader.hasNext())
		{
			if ("global".equals(xmlReader.getElementName()) || "use-soft-page-breaks".equals(xmlReader.getElementName()))
			{
				reader.reportUnsupportedElement(65536, false, "office:text");
			}
		}
		
	}
	
	/**
	 * Attributes must be consumed before the child loop, because both use the same cursor. Each
	 * form child is then read and every other child skipped.
	 */
	private static void parseForms(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		while (xmlReader.hasNext())
		{
			if ("apply-design-mode".equals(xmlReader.getElementName()) || "automatic-focus".equals(xmlReader.getElementName()))
			{
				reader.reportUnsupportedElement(256, false, "office:forms");
			}
		}
		
		while (xmlReader.findElement("forms"))
		{
			if ("form".equals(xmlReader.getElementName()))
			{
				parseFormElement(reader);
			}
			else
			{
				xmlReader.skipToEnd();
			}
		}
		
	}
	
	/**
	 * Attributes are read before the controls. The group is added to the reader's settings only
	 * after its controls are complete, the same collection FormControlHandler searches by control
	 * name.
	 */
	private static void parseFormElement(OdtDocumentReader reader)
	{
		MetricGroup formGroup = new MetricGroup();
		parseFormAttributes(reader);
		parseForm(reader, formGroup);
		ListUtils.addItem(reader.getSettings(), formGroup);
	}
	
	/**
	 * Reports every listed form attribute (positions 11 to 33); the rest pass without effect.
	 */
	private static void parseFormAttributes(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		while (xmlReader.hasNext())
		{
			String elementName = xmlReader.getElementName();
			switch (keywordIndex.indexOf(elementName))
			{
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
					reader.reportUnsupportedElement(256, false, "office:form");
			}
		}
		
	}
	
	/**
	 * The checkbox's attributes are read before its children, both from the current element.
	 */
	private static CheckBoxControl readCheckBox(OdtDocumentReader reader)
	{
		CheckBoxControl checkBoxControl = new CheckBoxControl();
		parseCheckBox(reader, checkBoxControl);
		parseCheckBoxProperties(reader);
		return checkBoxControl;
	}
	
	private static void parseCheckBoxProperties(OdtDocumentReader reader)
	{
		AttributeCursor xmlReader = reader.getXmlReader();
		
		// Only properties and event-listeners children are reported; every other child is skipped.
		while (xmlReader.findElement("checkbox"))
		{
			if (!"properties".equals(xmlReader.getElementName()) && !"event-listeners".equals(xmlReader.getElementName()))
			{
				xmlReader.skipToEnd();
			}
			else
			{
				reader.reportUnsupportedElement(1, true, "form:checkbox");
			}
		}
		
	}
}
