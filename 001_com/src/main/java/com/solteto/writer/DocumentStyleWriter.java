/*
 * Writes UTF-8 WordprocessingML XML into an OpcPart's stream on top of ElementWriter. The
 * root-writing methods open a part's root element and declare its namespaces. They add the w14 and
 * w15 prefixes and an mc:Ignorable list only when the level given at construction is nonzero. The
 * revision overrides share writeRevisionAttributes, which opens an element carrying w:id, w:author
 * and w:date; some overrides close it themselves and others leave it open for the caller. Roots
 * are only opened here, so callers must write the content and close them.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.ArgbColor;
import app.chart.DateTimeValue;
import app.chart.OpcPart;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.TextEncoding;

class DocumentStyleWriter extends ElementWriter
{
	private OpcPart part;
	private Namespaces namespaces;
	/**
	 * Created on the first getItems call; nothing in this class adds to it.
	 */
	private ArrayList items;
	
	private String title;
	
	DocumentStyleWriter(OpcPart part_input,boolean write_cdata_input,
		int namespace_level) throws
		IOException
	{
		// The last argument is true only for level 0, the non-extended mode.
		super(part_input.getStream(),TextEncoding.getUtf8Encoding(),
			write_cdata_input,namespace_level==0);
		part=part_input;
		level=namespace_level;
		namespaces=new Namespaces(false);
	}

	/**
	 * The pattern becomes "w14 w15 wp14" when word2013 is true and "w14 w15" otherwise; every
	 * prefix listed must already be declared on the same element.
	 */
	private void writeIgnorable(boolean word2013)
	{
		String format="w14 w15{0}";
		String star_name=(word2013 ? " wp14" : "");
		String ignorable=StringUtils.format(format,new Object[]{star_name});
		writeAnyAttr("mc:Ignorable",ignorable);
	}
	
	private void writeMcNamespace()
	{
		writeAnyAttr("xmlns:mc",namespaces.getMarkupCompatibilityUri());
	}
	
	/**
	 * Shared by the fonts, web settings and styles roots. The mc prefix is declared before the
	 * prefixes it lists as ignorable, and wp14 is left out of that list because this method never
	 * declares it.
	 */
	private void writeNamespaces()
	{
		if(isExtended())
		{
			writeMcNamespace();
		}
		writeAnyAttr("xmlns:r",namespaces.getRelationshipsUri());
		writeAnyAttr("xmlns:w",namespaces.getMainUri());
		if(isExtended())
		{
			writeW14Namespaces();
			writeIgnorable(false);
		}
	}
	
	private void writeW14Namespaces()
	{
		writeAnyAttr("xmlns:w14",namespaces.getWordml2010Uri());
		writeAnyAttr("xmlns:w15",namespaces.getWordml2012Uri());
	}
	
	/**
	 * Joins red, green and blue in that order with no separator; alpha is not written.
	 */
	String formatRgbValue(ArgbColor color)
	{
		return StringUtils.format("{0}{1}{2}",new Object[]{
			Formats.formatIntTwoNoGroup(color.getRed()),
			Formats.formatIntTwoNoGroup(color.getGreen()),
			Formats.formatIntTwoNoGroup(color.getBlue())});
	}

	/**
	 * Nothing is written for a null or inherited style. w:val gets the shading pattern name from
	 * the style's flags, and each following attribute name is paired with the getter placed after
	 * it.
	 */
	@Override void writeEmptyContent(Style empty_style) throws IOException
	{
		if((empty_style!=null)&&!empty_style.isInherited())
		{
			boolean open_end=true;
			String shd_value=WordValueMapper.shadingPatternName(
				empty_style.getFlags(),open_end);
			String ref1="w:val";
			String ref2="w:color";
			String ref3="w:fill";
			String ref4="w:themeColor";
			String ref5="w:themeShade";
			String ref6="w:themeTint";
			String ref7="w:themeFill";
			String ref8="w:themeFillShade";
			String ref9="w:themeFillTint";
			String href = "w:shd";
			String fontName = shd_value;
			writeElementIfAny(href,
				ref1,
				fontName,
				ref2,
				empty_style.getLineColor(),
				ref3,
				empty_style.getFillColor(),
				ref4,
				empty_style.getFontName(),
				ref5,
				empty_style.getFontStyle(),
				ref6,
				empty_style.getFontSize(),
				ref7,
				empty_style.getTextAlign(),
				ref8,
				empty_style.getTextColor(),
				ref9,
				empty_style.getTextEffect());
		}
	}
	
	/**
	 * Numbered states become w:ins and others w:numberingChange;
	 * RevisionHandlers.readParagraphFormatChange is what sets numbered. w:original is added only
	 * for custom levels, and the element is closed here.
	 */
	@Override void writeItem(StyleState item,int index)
	{
		String numbered_name=(item.isNumbered() ? "w:ins" : 
			"w:numberingChange");
		writeRevisionAttributes(numbered_name,index,item.getAuthor(),
			item.getDate());
		if(item.hasCustomLevels())
		{
			String custom_value=ValueConverter.formatBorderSpec(item);
			writeAnyAttr("w:original",custom_value);
		}
		/* end tag */
		closeElement(numbered_name);
	}
	
	private boolean isExtended()
	{
		return level!=0;
	}
	
	/**
	 * Always writes a value, 1 or 0, unlike writeFlag, which writes a bare element for true.
	 */
	@Override void writeOnOff(String element_name,boolean on_value)
	{
		String bit=(on_value ? "1" : "0");
		writeStringIfNotEmpty(element_name,bit);
	}
	
	@Override void writeFlag(String element_name,boolean empty_value)
	{
		if(empty_value)
		{
			/* no value implies true */
			writeEmptyFlag(element_name);
		}
		else
		{
			String zero_value="0";
			writeStringIfNotEmpty(element_name,zero_value);
		}
	}
	
	/**
	 * w:shadow and w:frame pass through nullIfFalse, so a false flag gives null rather than a
	 * false value.
	 */
	@Override protected void writeElement(String element_name,
		BorderAttributes border_tag) throws IOException
	{
		Integer w_sz=border_tag.getWidthIndex();
		Integer w_space=border_tag.getSpacingValue();
		
		String w_val=MathValues.toXmlValue(border_tag.getSize());
		Object nil_if_false=nullIfFalse(border_tag.hasFrame());
		writeElementIfAny(element_name,
			"w:val",w_val,
			"w:sz",w_sz,
			"w:space",w_space,
			"w:color",border_tag.getStyle(),
			"w:themeColor",border_tag.getFontFamily(),
			"w:themeShade",border_tag.getColorName(),
			"w:themeTint",border_tag.getShadowColor(),
			"w:shadow",nullIfFalse(border_tag.hasShadow()),
			"w:frame",nil_if_false);
	}
	
	void writeFontsRoot()
	{
		String fonts_element="w:fonts";
		startElement(fonts_element);
		writeNamespaces();
	}
	
	/**
	 * Opens the root with the default namespace and the vt prefix; writeCustomProperties differs
	 * only in the default namespace URI.
	 */
	void writeAppProperties()
	{
		String props_element="Properties";
		String props_uri=
		"http://schemas.openxmlformats.org/officeDocument/2006/"+
			"extended-properties";
		String vt_uri=
		"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
		startElement(props_element);
		writeAnyAttr("xmlns",props_uri);
		writeAnyAttr("xmlns:vt",vt_uri);
	}
	
	void writeCustomProperties()
	{
		String props_element="Properties";
		String props_uri=
		"http://schemas.openxmlformats.org/officeDocument/2006/"+
			"custom-properties";
		String vt_uri=
		"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
		startElement(props_element);
		writeAnyAttr("xmlns",props_uri);
		writeAnyAttr("xmlns:vt",vt_uri);
	}
	
	/**
	 * Extended mode adds mc, w14 and w15, plus an Ignorable list without wp14, which this root
	 * does not declare. sl is declared in both modes.
	 */
	void writeSettingsRoot()
	{
		String settings_element="w:settings";
		String o_uri="urn:schemas-microsoft-com:office:office";
		String m_uri="http://schemas.openxmlformats.org/officeDocument/"+
			"2006/math";
		String v_uri="urn:schemas-microsoft-com:vml";
		String w10_uri="urn:schemas-microsoft-com:office:word";
		String sl_uri=namespaces.getSchemaLibraryUri();
		startElement(settings_element);
		if(isExtended())
		{
			writeMcNamespace();
		}
		writeAnyAttr("xmlns:o",o_uri);
		writeAnyAttr("xmlns:r",namespaces.getRelationshipsUri());
		writeAnyAttr("xmlns:m",m_uri);
		writeAnyAttr("xmlns:v",v_uri);
		writeAnyAttr("xmlns:w10",w10_uri);
		writeAnyAttr("xmlns:w",namespaces.getMainUri());
		if(isExtended())
		{
			writeW14Namespaces();
		}
		writeAnyAttr("xmlns:sl",sl_uri);
		if(isExtended())
		{
			boolean word2010=false;
			writeIgnorable(word2010);
		}
	}
	
	void writeWebSettingsRoot()
	{
		String websettings_element="w:webSettings";
		startElement(websettings_element);
		writeNamespaces();
	}
	
	/**
	 * The markup-compatibility URI is bound to ve in base mode and to mc in extended mode.
	 * Extended mode also declares wpc, wp14, wpg, wpi and wps, then lists wp14 as ignorable, which
	 * holds together only because wp14 was declared above.
	 */
	void writeDocumentRoot(String element_name)
	{
		final String uri_o="urn:schemas-microsoft-com:office:office";
		final String uri_m=
			"http://schemas.openxmlformats.org/officeDocument/2006/math";
		final String uri_v="urn:schemas-microsoft-com:vml";
		final String uri_w10="urn:schemas-microsoft-com:office:word";
		startElement(element_name);
		if(isExtended())
		{
			writeAnyAttr("xmlns:wpc",
				namespaces.getWordCanvasUri());
			writeMcNamespace();
		}
		else
		{
			writeAnyAttr("xmlns:ve",namespaces.getMarkupCompatibilityUri());
		}
		writeAnyAttr("xmlns:o",uri_o);
		writeAnyAttr("xmlns:r",namespaces.getRelationshipsUri());
		writeAnyAttr("xmlns:m",uri_m);
		writeAnyAttr("xmlns:v",uri_v);
		if(isExtended())
		{
			writeAnyAttr("xmlns:wp14",
				namespaces.getWordDrawing2010Uri());
		}
		writeAnyAttr("xmlns:wp",namespaces.getWordDrawingUri());
		writeAnyAttr("xmlns:w10",uri_w10);
		writeAnyAttr("xmlns:w",namespaces.getMainUri());
		if(isExtended())
		{
			writeW14Namespaces();
		}
		writeAnyAttr("xmlns:wne",namespaces.getWordml2006Uri());
		if(isExtended())
		{
			writeAnyAttr("xmlns:wpg",namespaces.getWordGroupUri());
			writeAnyAttr("xmlns:wpi",namespaces.getWordInkUri());
			writeAnyAttr("xmlns:wps",namespaces.getWordShapeUri());
			writeIgnorable(true);
		}
	}
	
	void writeStylesRoot()
	{
		String styles_element="w:styles";
		startElement(styles_element);
		writeNamespaces();
	}
	
	/**
	 * The element name comes from the caller; the element gets only r:id and is closed at once.
	 */
	void writeRelationship(String href_value,String relationship_id_input)
	{
		String relationship_element=href_value;
		beginElement(relationship_element);
		writeAnyAttr("r:id",relationship_id_input);
		endElement();
	}

	@Override void writeBoolIfTrue(String attr_value,boolean flag)
	{
		if(flag)
		{
			writeAnyAttr(attr_value,"1");
		}
	}

	/**
	 * The revision's name fills w:author and getType fills w:date; the element stays open.
	 */
	@Override void writeItem(Revision revision,String mark_value,int index)
	{
		writeRevisionAttributes(mark_value,index,revision.getName(),
			revision.getType());
	}

	/**
	 * Type 1 gives w:moveTo and any other type w:moveFrom; RevisionHandlers.readMoveRange uses 1
	 * when its flag is true. The element stays open.
	 */
	@Override void writeItem(RtfFieldRun run,int index)
	{
		String range_name=(
			(run.getType()==1) ? "w:moveTo" :
			"w:moveFrom");
		writeRevisionAttributes(range_name,index,run.getAuthor(),run.getDate());
	}
	
	/**
	 * Size 0 gives w:ins and any other size w:del; the element stays open for the caller.
	 */
	@Override void writeItem(TrackedChange removal_event,int index)
	{
		String running_name=(removal_event.getSize()==0) ? "w:ins" : "w:del";
		writeRevisionAttributes(running_name,index,removal_event.getAuthor(),
			removal_event.getDate());
	}

	/**
	 * Same mapping as writeItem(TrackedChange,...), but the element is closed here.
	 */
	@Override void writeItem2(TrackedChange document_removal,int index)
	{
		String revision_name=(document_removal.getSize()==0) ? "w:ins" : 
			"w:del";
		writeRevisionAttributes(revision_name,index,
			document_removal.getAuthor(),document_removal.getDate());
		closeElement(revision_name);
	}
	
	/**
	 * w:id is always written. The date is formatted as an ISO date-time, and author and date go
	 * through writeOptionalString. No element is closed here.
	 */
	private void writeRevisionAttributes(String revision_name,int index_value,
		String revision_author,DateTimeValue revision_date)
	{
		beginElement(revision_name);
		writeIntValue("w:id",index_value);
		writeOptionalString("w:author",revision_author);
		String string_value=Formats.formatIsoDateTime(revision_date);
		writeOptionalString("w:date",string_value);
	}
	
	@Override void writeBooleanAttr(String attr_value,boolean flag)
	{
		String bit=(flag ? "1" : "0");
		writeAnyAttr(attr_value,bit);
	}
	
	@Override void writeBody()
	{
		endElement();
	}
	
	void setTitleValue(String title_value)
	{
		title=title_value;
	}
	
	String getTitleValue()
	{
		return title;
	}
	
	/**
	 * True only for parts whose content type is the styles content type.
	 */
	@Override boolean isSkipped()
	{
		final String value=
			"application/vnd.openxmlformats-officedocument."+
			"wordprocessingml.styles+xml";
		return value.equals(part.getContentType());
	}
	
	OpcPart getPart()
	{
		return part;
	}
	
	ArrayList getItems()
	{
		if(items==null)
		{
			items=new ArrayList();
		}
		return items;
	}
	
	int getLevel()
	{
		return level;
	}
	
	/**
	 * Zero selects the base namespace set; any other value turns on isExtended.
	 */
	private int level;
}
