/*
 * Writes ODF XML text into a package part on top of ElementWriter. Each root-element starter opens
 * a part's root and adds namespace declarations from three nested sets. The common set is the
 * version plus office, xlink and ooo. The meta set adds dc and meta, and the content set adds
 * style, text, table, drawing and the rest. Other methods write raw tag fragments, attributes and
 * style names.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;
import app.chart.Utf8Buffer;

class OdfContentWriter extends ElementWriter
{
	OdfContentWriter(PackagePart partStream, boolean expandElements) throws IOException
	{
		// The content is encoded through a Utf8Buffer; expandElements is passed on to
		// ElementWriter unchanged.
		super(partStream.getContent(), new Utf8Buffer(Boolean.valueOf(false)), expandElements, false);
	}
	
	private void writeContentNamespaces()
	{
		this.writeMetaNamespaces();
		this.writeAnyAttr("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
		this.writeAnyAttr("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		this.writeAnyAttr("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
		this.writeAnyAttr("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
		this.writeAnyAttr("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
		this.writeAnyAttr("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
		this.writeAnyAttr("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
		this.writeAnyAttr("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
		this.writeAnyAttr("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
		this.writeAnyAttr("xmlns:math", "http://www.w3.org/1998/Math/MathML");
		this.writeAnyAttr("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
		this.writeAnyAttr("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
		this.writeAnyAttr("xmlns:ooow", "http://openoffice.org/2004/writer");
		this.writeAnyAttr("xmlns:oooc", "http://openoffice.org/2004/calc");
		this.writeAnyAttr("xmlns:dom", "http://www.w3.org/2001/xml-events");
	}
	
	private void writeMetaNamespaces()
	{
		this.writeCommonNamespaces();
		this.writeAnyAttr("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		this.writeAnyAttr("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
	}
	
	private void writeCommonNamespaces()
	{
		// Every root that uses this set gets office:version 1.1; the manifest root does not.
		this.writeAnyAttr("office:version", "1.1");
		this.writeAnyAttr("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		this.writeAnyAttr("xmlns:xlink", "http://www.w3.org/1999/xlink");
		this.writeAnyAttr("xmlns:ooo", "http://openoffice.org/2004/office");
	}
	
	/**
	 * A null value writes nothing. Otherwise double quotes are removed from the value and
	 * name="value" is written with a trailing space, so attributes can follow one another
	 * directly. For example, name a with value x"y gives a="xy" followed by a space.
	 */
	void writeAttribute(String name, String value)
	{
		if (value != null)
		{
			this.writeAttributeText(StringUtils.format("{0}=\"{1}\" ", name, value.replace("\"", "")));
		}
		
	}
	
	/**
	 * Closes the start tag after the attribute; with a null value only the > is written.
	 */
	void writeAttributeOpen(String name, String value)
	{
		this.writeAttribute(name, value);
		this.writeRaw(">");
	}
	
	void writeDocumentContentStart()
	{
		this.startElement("office:document-content");
		this.writeContentNamespaces();
	}
	
	/**
	 * Styles and content roots share the full namespace set. The meta root gets only the meta set,
	 * and the settings root gets the common set plus config.
	 */
	void writeDocumentStylesStart()
	{
		this.startElement("office:document-styles");
		this.writeContentNamespaces();
	}
	
	void writeDocumentMetaStart()
	{
		this.startElement("office:document-meta");
		this.writeMetaNamespaces();
	}
	
	void writeDocumentSettingsStart()
	{
		this.startElement("office:document-settings");
		this.writeCommonNamespaces();
		this.writeAnyAttr("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
	}
	
	void writeManifestStart()
	{
		this.startElement("manifest:manifest");
		this.writeAnyAttr("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
	}
	
	/**
	 * Writes < and the name with a trailing space, leaving the tag open for attributes;
	 * isValidName writes the matching end tag.
	 */
	void isSafeName(String elementName)
	{
		this.writeRaw(StringUtils.format("<{0} ", elementName));
	}
	
	void isValidName(String elementName)
	{
		this.writeRaw(StringUtils.format("</{0}>", elementName));
	}
	
	/**
	 * style:name takes the underscore-encoded form. style:display-name is added only when the
	 * decoded form differs, so a name both conversions leave unchanged gets no display name.
	 */
	void writeStyleName(String styleName)
	{
		String escapedName = OdfValueConverter.encodeUnderscores(styleName);
		String unescapedName = OdfValueConverter.decodeEscapes(styleName);
		this.writeOptionalString("style:name", escapedName);
		
		if (!StringUtils.equal(unescapedName, escapedName))
		{
			this.writeOptionalString("style:display-name", unescapedName);
		}
		
	}
}
