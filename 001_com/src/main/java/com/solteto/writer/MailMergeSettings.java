/*
 * Holds the mail-merge options that MailMergeXmlWriter turns into a w:mailMerge element, each as a
 * plain field with a fixed starting value. Setters store values without range checks, and the
 * string setters and setShading first pass the value through Strings.checkNotNull. isEmpty decides
 * whether the writer emits anything at all, and duplicate gives a copy with its own odso settings.
 */
package com.solteto.writer;

import app.chart.Strings;

/**
 * Defaults: width -1 means unset, string fields start empty rather than null, and sortOrder starts
 * at 2.
 */
public class MailMergeSettings implements Cloneable
{
	/**
	 * MailMergeXmlWriter writes this as w:activeRecord and leaves it out only when it is 0, so the
	 * default 1 is written.
	 */
	private int level = 1;
	private String title = "";
	/**
	 * Written as w:checkErrors; the starting 2 equals the value the writer leaves out.
	 */
	private int sortOrder = 2;
	/**
	 * Written as w:connectString even when empty, while title, tooltip and label are written only
	 * when not empty.
	 */
	private String author = "";
	private String subject = "";
	/**
	 * Written as w:dataType; while it stays -1, isEmpty is true and the writer emits no element.
	 */
	private int width = -1;
	private int height = 0;
	private boolean visible = false;
	/**
	 * Hint and subject go to the writer's abstract header source and data source hooks.
	 */
	private String hint = "";
	/**
	 * Written as w:linkToQuery; visible, locked and hidden become w:doNotSuppressBlankLines,
	 * w:mailAsAttachment and w:viewMergedData.
	 */
	private boolean readOnly = false;
	private boolean locked = false;
	private String label = "";
	/**
	 * Written as w:mainDocumentType; a count of 0 also makes isEmpty true.
	 */
	private int count = 0;
	/**
	 * Starts as its own instance and feeds the w:odso element, which the writer emits for any
	 * settings that are not empty.
	 */
	private OdsoSettings shading = new OdsoSettings();
	private String tooltip = "";
	private boolean hidden = false;
	private int lineSpacing = 24;
	private int cellSpacing = 2;
	private int leftMargin = 6;
	private int rightMargin = 2;

	public MailMergeSettings()
	{
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public void setShading(OdsoSettings value)
	{
		Strings.checkNotNull(value, "value");
		shading = value;
	}

	public void setTitle(String value)
	{
		Strings.checkNotNull(value, "value");
		title = value;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}

	/**
	 * Counts as empty when count is 0 or width is still the unset value -1; either one is enough.
	 */
	boolean isEmpty()
	{
		return getCount() == 0 || getWidth() == -1;
	}

	public MailMergeSettings duplicate()
	{
		// clone copies fields shallowly. Strings and primitives can be shared, but shading is
		// copied so the two objects never share one mutable instance.
		MailMergeSettings options = (MailMergeSettings)copyObject();
		options.shading = shading.copy();
		return options;
	}

	public void setSortOrder(int value)
	{
		sortOrder = value;
	}

	public void setAuthor(String value)
	{
		Strings.checkNotNull(value, "value");
		author = value;
	}

	public void setReadOnly(boolean value)
	{
		readOnly = value;
	}

	public int getLevel()
	{
		return level;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	public void setSubject(String value)
	{
		Strings.checkNotNull(value, "value");
		subject = value;
	}

	public void setLocked(boolean value)
	{
		locked = value;
	}

	public String getTitle()
	{
		return title;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	public void setHint(String value)
	{
		Strings.checkNotNull(value, "value");
		hint = value;
	}

	public void setHidden(boolean value)
	{
		hidden = value;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public void setLabel(String value)
	{
		Strings.checkNotNull(value, "value");
		label = value;
	}

	public String getAuthor()
	{
		return author;
	}

	void setLineSpacing(int value)
	{
		lineSpacing = value;
	}

	public void setTooltip(String value)
	{
		Strings.checkNotNull(value, "value");
		tooltip = value;
	}

	public String getSubject()
	{
		return subject;
	}

	void setCellSpacing(int value)
	{
		cellSpacing = value;
	}

	public int getWidth()
	{
		return width;
	}

	void setLeftMargin(int value)
	{
		leftMargin = value;
	}

	public int getHeight()
	{
		return height;
	}

	void setRightMargin(int value)
	{
		rightMargin = value;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public String getHint()
	{
		return hint;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public String getLabel()
	{
		return label;
	}

	public int getCount()
	{
		return count;
	}

	public OdsoSettings getShading()
	{
		return shading;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	/**
	 * These four values, starting at 24, 2, 6 and 2, have only package-private accessors, so code
	 * outside com.solteto.writer cannot read or change them.
	 */
	int getLineSpacing()
	{
		return lineSpacing;
	}

	int getCellSpacing()
	{
		return cellSpacing;
	}

	int getLeftMargin()
	{
		return leftMargin;
	}

	int getRightMargin()
	{
		return rightMargin;
	}

	/**
	 * The class implements Cloneable, so the catch only turns the checked exception into an
	 * unchecked one.
	 */
	protected Object copyObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
