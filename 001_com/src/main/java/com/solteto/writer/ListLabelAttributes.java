/*
 * Exposes the run attributes of a paragraph's list label, stored in the run properties of the
 * paragraph's current list level. The constructor fixes which ParagraphListFormat is used. Each
 * call then looks up the level again, so it follows later changes to the paragraph's list. Reads
 * fall back to the paragraph and its styles. Writes throw when the paragraph has no list level. A
 * caller supplies the label text and its counting cursor through setLabel, and getStartValue and
 * getNumberFormat read from that cursor. The DocumentContext3 methods forward to the matching
 * methods of this class.
 */
package com.solteto.writer;

import app.chart.ByteUtils;
import java.io.IOException;

public class ListLabelAttributes implements DocumentContext3
{
	
	private ContentBlock paragraph;
	
	private String[] labels;
	
	private ElementCursor labelFormat;
	
	private Run attributeCache;
	
	private ParagraphListFormat listFormat;
	
	ListLabelAttributes(ContentBlock paragraph) throws IOException
	{
		this.paragraph = paragraph;
		DocumentBase context = paragraph.getDocument();
		boolean children = true;
		// For node type 30, when the settings flag is enabled, or under a numbering change (1125,
		// as ListLabelLayout.usesFallback), the parent format is used instead of the char format.
		if(context.getNodeType()==30 || ((Document2)context).getStyleCollection().getThemeStyle().isEnabled() || paragraph.getPropertyMap().hasRoot())
		{
			children = false;
		}
		listFormat = children ? paragraph.getCharFormat() : paragraph.getParentFormat();
	}
	
	private Object resolveLabelValue(Object value,int id) throws IOException
	{
		// A BoolExpr is resolved against the default style's list format. Any other value is
		// returned as is.
		return value instanceof BoolExpr ? ((BoolExpr)value).resolve(paragraph.getDefaultStyle().getListFormat(),id) : value;
	}
	
	private static void rejectLabelChange()
	{
		throw new IllegalStateException("Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
	}
	
	/**
	 * Zero when the paragraph has no list level, so a paragraph outside a list reports no label
	 * properties.
	 */
	@Override
	public int getPropertyCount() throws IOException
	{
		ListLevelFormat level = listFormat.getListLevel();
		return level!=null ? level.getRunProps().getCount() : 0;
	}
	
	@Override
	public void clearProperties() throws IOException
	{
		ListLevelFormat level = listFormat.getListLevel();
		if(level!=null)
		{
			level.getRunProps().clearProperties();
		}
		else
		{
			rejectLabelChange();
		}
	}
	
	/**
	 * The label does not take the paragraph mark's underline (140), hidden (130) and shading (370);
	 * 80 and 300 are removed too for the full set, and 70 and 60 when the text tab position is 23
	 * (a bullet). The level's run props are applied only when labelOnly is set.
	 */
	TextStyle buildLabelProperties(boolean labelOnly) throws IOException
	{
		TextStyle props = paragraph.buildAttributes(1);
		props.remove(140);
		props.remove(130);
		props.remove(370);
		if(!labelOnly)
		{
			props.remove(80);
			props.remove(300);
		}
		ListLevelFormat listFormat = this.listFormat.getListLevel();
		if(listFormat!=null)
		{
			// Per the comment above, 23 marks a bullet level, so 70 and 60 are removed from the
			// label properties.
			if(listFormat.getTextTabPosition()==23)
			{
				props.remove(70);
				props.remove(60);
			}
			if(labelOnly)
			{
				// The level's own run properties are applied onto the paragraph-derived set, so
				// where both define a value, the level's value is the one kept.
				listFormat.getRunProps().applyTo((AttributeSet)props);
			}
		}
		return props;
	}
	
	ElementCursor getLabelFormat()
	{
		return labelFormat;
	}
	
	/**
	 * Works through out-parameters: only slot 0 of each array is written. With no list level, the
	 * slots are set to id 0 and value null.
	 */
	@Override
	public void getLabelSprm(int attr,int[] id,Object[] value) throws IOException
	{
		ListLevelFormat format = listFormat.getListLevel();
		if(format!=null)
		{
			format.getRunProps().getLabelSprm(attr,id,value);
		}
		else
		{
			id[0] = 0;
			value[0] = null;
		}
	}
	
	void setLabel(String[] labels,ElementCursor elementCursor)
	{
		this.labels = labels;
		this.labelFormat = elementCursor;
	}
	
	/**
	 * Created on first use and bound to this object, so reads and writes through the Run go to the
	 * level's run properties.
	 */
	public Run getAttributeCache()
	{
		if(attributeCache==null)
		{
			attributeCache = new Run(this,paragraph.getDocument());
		}
		return attributeCache;
	}
	
	/**
	 * False until setLabel has supplied label names.
	 */
	boolean hasLabelText()
	{
		return ByteUtils.hasItems(labels);
	}
	
	String[] getLabelNames()
	{
		return labels;
	}
	
	
	public String getLabelText()
	{
		return ByteUtils.join(getLabelNames());
	}
	
	@Override
	public void setAttribute(int id,Object value) throws IOException
	{
		ListLevelFormat format = listFormat.getListLevel();
		if(format!=null)
		{
			format.getRunProps().setAttribute(id,value);
		}
		else
		{
			rejectLabelChange();
		}
	}
	
	/**
	 * Without a label cursor, the start value is 0. Otherwise it is the cursor's current count.
	 */
	public int getStartValue() throws IOException
	{
		return labelFormat==null ? 0 : labelFormat.currentCount();
	}
	
	/**
	 * Without a label cursor, 2 is returned. Otherwise the result is the text tab position of the
	 * cursor's current element.
	 */
	int getNumberFormat() throws IOException
	{
		return labelFormat==null ? 2 : labelFormat.currentElement().getTextTabPosition();
	}
	
	ListLevelFormat getLevelList() throws IOException
	{
		return listFormat.getListLevel();
	}
	
	@Override
	public Object getAttributeObject(int id) throws IOException
	{
		ListLevelFormat listFormat = this.listFormat.getListLevel();
		return listFormat!=null ? listFormat.getRunProps().getAttributeObject(id) : null;
	}
	
	@Override
	public Object getStyleValue(int id) throws IOException
	{
		Object value;
		// These attributes skip the paragraph's own value and come from its style.
		boolean resolve = false;
		switch(id)
		{
			case 140:
			case 80:
			case 300:
				resolve = true;
				break;
			case 70:
			case 60:
			{
				ListLevelFormat listFormat = this.listFormat.getListLevel();
				if(listFormat!=null && listFormat.getTextTabPosition()==23)
				{
					resolve = true;
				}
				break;
			}
		}
		if(!resolve)
		{
			value = paragraph.getAttributeObject(id);
			if(value!=null)
			{
				return resolveLabelValue(value,id);
			}
		}
		// Fallback order: the default style's list format, except for 140, then the list format of
		// the style at the default style's index, then the list format of style 0. Example: id 140
		// always skips the first source, so it is read from one of the sections' styles.
		if(paragraph.getDefaultStyle().getListFormat()!=null && id!=140)
		{
			value = (paragraph.getDefaultStyle().getListFormat().getValue(id));
		}
		else
		{
			DocumentStyle style = paragraph.getDocument().getSections().getStyleAt(paragraph.getDefaultStyle().getStyleIndex());
			if(style!=null && style.getListFormat()!=null)
			{
				value = (style.getListFormat().getValue(id));
			}
			else
			{
				value = (paragraph.getDocument().getSections().getStyleAt(0).getListFormat().getValue(id));
			}
		}
		return value;
	}

	// DocumentContext3

	@Override
	public Object getValue(int key) throws IOException {
	    // The DocumentContext3 methods below are plain aliases. getValue and loadValue map to the
	    // direct and the style-resolved reads, setValue and clearAll map to the writes, and
	    // readProperty maps to getLabelSprm.
	    return getAttributeObject(key);
	}

	@Override
	public Object loadValue(int key) throws IOException {
	    return getStyleValue(key);
	}

	@Override
	public void setValue(int key, Object value) throws IOException {
	    setAttribute(key, value);
	}

	@Override
	public void readProperty(int index, int[] keys, Object[] values) throws IOException {
	    getLabelSprm(index, keys, values);
	}

	@Override
	public void clearAll() throws IOException {
	    clearProperties();
	}
}
