/*
 * Describes one level of a list definition. It holds the number text, the format kind
 * (textTabPosition), the start value, the style link as an index where 4095 means none, and
 * paragraph and run properties for the label. It also holds a picture bullet reference as an index
 * into the document's picture bullets, where -1 means none. Public setters ending in Checked, and
 * setStartValue, throw on invalid input. The package-private setters ignore invalid input without
 * changing anything. copyLevel gives a copy with its own property objects bound to another
 * document. sameFormat compares a chosen subset of fields.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Units;
import app.chart.StringUtils;
import java.io.IOException;

public class ListLevelFormat implements Cloneable
{
	
	private static final int[] defaultIndents;
	
	private static final int[] sprmIds;
	
	boolean numberingLegal;
	
	boolean numberingTentative;
	
	boolean numberingHidden;
	
	boolean numberingRestart;
	
	/**
	 * 4095 stands for "no style". getStyle and setStyle(null) use the same value.
	 */
	int styleIndex;
	
	int startValueOffset;
	
	int tabIndex;
	
	private DocumentBase document;
	
	private ParagraphProperties paragraphProps;
	
	private TextStyle runProps;
	
	/**
	 * Read as the level's format kind. The label code treats 23 as a bullet, and getKindCategory
	 * groups the values.
	 */
	private int textTabPosition;
	
	private int levelKind;
	
	private int levelNumber;
	
	private int listLevelId;
	
	private int levelStart;
	
	private int indentTwips;
	
	private String numberText;
	
	private Run levelAttributes;
	
	private boolean followedByTab;
	
	/**
	 * -1 means no picture. getPictureBullet also returns null for any index beyond the document's
	 * picture bullets.
	 */
	private int pictureIndex;
	
	static
	{
		defaultIndents = new int[]{230,235,240,270};
		sprmIds = new int[]{30,40,80,140,300};
	}
	
	/**
	 * An out-of-range level is stored as kind 0, but levelNumber is always the raw level minus
	 * one. Example: level 3 gives kind 3 and number 2. Level 12 gives kind 0 and number 11.
	 */
	ListLevelFormat(DocumentBase document,int level)
	{
		styleIndex = 4095;
		levelStart = 1;
		numberText = "";
		paragraphProps = new ParagraphProperties();
		runProps = new TextStyle();
		pictureIndex = -1;
		this.document = document;
		levelKind = validLevel(level);
		levelNumber = level - 1;
	}
	
	/**
	 * Compares the number text, kind, tentative and hidden flags, tab index, start offset, start
	 * value, font names and color. Style, paragraph properties, level number and picture are not
	 * compared.
	 */
	static boolean sameFormat(ListLevelFormat format1,ListLevelFormat format2)
	{
		return format1.numberingTentative==format2.numberingTentative && format1.getTextTabPosition()==format2.getTextTabPosition() && StringUtils.equal(format1.getNumberText(),format2.getNumberText()) && StringUtils.equal(format1.getRunProps().getFontName(),format2.getRunProps().getFontName()) && StringUtils.equal(format1.getRunProps().getFontAscii(),format2.getRunProps().getFontAscii()) && format1.tabIndex==format2.tabIndex && format1.startValueOffset==format2.startValueOffset && format1.numberingHidden==format2.numberingHidden && format1.getStartValueNumber()==format2.getStartValueNumber() && ArgbColor.sameColor(format1.getRunProps().getColorValue(),format2.getRunProps().getColorValue());
	}
	
	/**
	 * Rejects null, text longer than 30 characters, and text containing character 65535.
	 */
	static boolean isValidNumberText(String value)
	{
		return value!=null && value.length()<=30 && value.indexOf(65535)<0;
	}
	
	/**
	 * Characters 0 to 8 in the number text stand for the number of that level.
	 */
	static boolean isSpecialChar(char ch)
	{
		return ch < 9;
	}
	static boolean isValidLevel(int level)
	{
		return level>=0 && level<9;
	}
	
	static int validLevel(int level)
	{
		return !isValidLevel(level) ? 0 : level;
	}
	
	/**
	 * The start value must be between 0 and 32767 inclusive.
	 */
	private static boolean isValidStart(int value)
	{
		return value>=0 && value<=32767;
	}
	
	private static boolean isValidNumberLevel(int value)
	{
		return value>=-1 || value<9;
	}
	
	public int getStartValueNumber()
	{
		return levelStart;
	}
	
	/**
	 * Run and paragraph properties are copied so the two levels do not share them. levelAttributes
	 * is reset because the old Run wraps the original run properties and document.
	 */
	ListLevelFormat copyLevel(DocumentBase document) throws IOException
	{
		ListLevelFormat copy = (ListLevelFormat)copyObject();
		copy.document = document;
		copy.paragraphProps = (ParagraphProperties)paragraphProps.copy();
		copy.runProps = (TextStyle)runProps.copyObject();
		copy.levelAttributes = null;
		return copy;
	}
	
	/**
	 * Creates the tab handler if it is absent. It then replaces all its stops with one type-6 stop
	 * at the given point position.
	 */
	public void setIndentValue(double leftIndentPt)
	{
		if(paragraphProps.getHandler()==null)
		{
			paragraphProps.setHandler(new TabStops());
		}
		paragraphProps.getHandler().clear();
		paragraphProps.getHandler().addTabStop(leftIndentPt,6,0);
	}
	
	/**
	 * An out-of-range value is ignored without any change. setStartValue throws for the same
	 * input.
	 */
	void setStartNumber(int levelStart)
	{
		if(isValidStart(levelStart))
		{
			this.levelStart = levelStart;
		}
	}
	
	public void setStyle(DocumentStyle style)
	{
		if(style==null)
		{
			styleIndex = 4095;
		}
		else
		{
			if(style.getStyleType()!=1)
			{
				throw new IllegalArgumentException("The style must be a paragraph style.");
			}
			if(style.getDocument()!=document)
			{
				throw new IllegalArgumentException("The style must belong to this document.");
			}
			styleIndex = style.getStyleIndex();
		}
	}
	
	void setNumberText(String numberText)
	{
		if(isValidNumberText(numberText))
		{
			this.numberText = numberText;
		}
	}
	
	public void setFollowedByTab(boolean rightTab)
	{
		followedByTab = rightTab;
	}
	
	public int getTextTabPosition()
	{
		return textTabPosition;
	}
	
	/**
	 * Relies on setIndentValue having just left exactly one stop at index 0, and marks that stop
	 * as custom.
	 */
	void setIndentAndTab(double leftIndentPt)
	{
		setIndentValue(leftIndentPt);
		paragraphProps.getHandler().getTabStop(0).setCustom(true);
	}
	
	void setLevelNumber(int value)
	{
		if(isValidNumberLevel(value))
		{
			levelNumber = value;
		}
	}
	
	/**
	 * Groups kinds into three categories. The nine listed kinds give 1, 45 and 47 give 2, and
	 * every other kind, including 23, gives 3.
	 */
	int getKindCategory()
	{
		int category;
		switch(getTextTabPosition())
		{
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			{
				category = 1;
				break;
			}
			case 45:
			case 47:
			{
				category = 2;
				break;
			}
			default:
			{
				category = 3;
				break;
			}
		}
		return category;
	}
	
	public void setStartValue(int value)
	{
		if(!isValidStart(value))
		{
			throw new IllegalArgumentException("Parameter name: value");
		}
		levelStart = value;
	}
	
	public void setNumberTextChecked(String value)
	{
		if(!isValidNumberText(value))
		{
			throw new IllegalArgumentException("value");
		}
		numberText = value;
	}
	
	public String getNumberText()
	{
		return numberText;
	}
	
	public void setTextTabPosition(int listKind)
	{
		this.textTabPosition = listKind;
	}
	
	public int getListLevelId()
	{
		return listLevelId;
	}
	
	public void setListLevelId(int value)
	{
		listLevelId = value;
	}
	
	public void setLevelNumberChecked(int value)
	{
		if(!isValidNumberLevel(value))
		{
			throw new IllegalArgumentException("Parameter name: value");
		}
		levelNumber = value;
	}
	
	public boolean isFollowedByTab()
	{
		return followedByTab;
	}
	
	public int getLevelNumber()
	{
		return levelNumber;
	}
	
	public void setIndentTwips(int value)
	{
		indentTwips = value;
	}
	
	public int getIndentTwips()
	{
		return indentTwips;
	}
	
	void setPictureIndex(int index)
	{
		pictureIndex = index;
	}
	
	/**
	 * Created on first use around the level's run properties and document.
	 */
	public Run getLevelAttributes()
	{
		if(levelAttributes==null)
		{
			levelAttributes = new Run(runProps,document);
		}
		return levelAttributes;
	}
	
	/**
	 * Align plus anchor, converted from twentieths of a point. Example: 720 + 360 = 1080
	 * twentieths, which is 54 points.
	 */
	public double getIndentEnd()
	{
		return Units.twentiethsToPoints(paragraphProps.getAlign() + paragraphProps.getAnchor());
	}
	
	public double getIndentStart()
	{
		return Units.twentiethsToPoints(paragraphProps.getAlign());
	}
	
	/**
	 * Returns null for the no-style value 4095. Otherwise the style is fetched from the document's
	 * sections by index.
	 */
	public DocumentStyle getStyle() throws IOException
	{
		return styleIndex==4095 ? null : document.getSections().fetchByIndex(styleIndex,true);
	}
	
	ParagraphProperties getParagraphProps()
	{
		return paragraphProps;
	}
	
	TextStyle getRunProps()
	{
		return runProps;
	}
	
	int getPictureIndex()
	{
		return pictureIndex;
	}
	
	boolean hasPicture()
	{
		return getPictureBullet()!=null;
	}
	
	/**
	 * Returns null for -1, or for an index that is not below the document's picture bullet count,
	 * so hasPicture is false in those cases.
	 */
	Shape getPictureBullet()
	{
		return pictureIndex<0 || pictureIndex>=document.getStyles().getPictureBulletCount() ? null : document.getStyles().getPictureBullet(pictureIndex);
	}
	
	int getKind()
	{
		return levelKind;
	}
	
	/**
	 * True once levelNumber no longer equals levelKind - 1, as set by the constructor.
	 */
	boolean isLevelChanged()
	{
		return levelNumber!=levelKind-1;
	}
	
	protected Object copyObject()
	{
		Object clone;
		try
		{
			clone = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
		return clone;
	}
}
