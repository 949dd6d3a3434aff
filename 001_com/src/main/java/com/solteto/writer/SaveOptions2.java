package com.solteto.writer;

import app.chart.TextEncoding;
import app.chart.Utf8Buffer;

/**
 * Only format codes 50, 51 and 52 are accepted. Any other code fails in the constructor.
 */
public class SaveOptions2 extends SaveFormat implements Cloneable {

	private RecordListener recordListener;
	private FrameListener frameListener;
	private boolean closed;
	private int formatCode;
	private EventListener eventListener;
	private TextStyleState textStyle = new TextStyleState();
	private boolean autoTitles = true;
	private boolean compact = false;
	private String headerText = "";
	private String footerText = "";
	private String titleText = "";
	private boolean nestedOnly = false;
	private boolean hidden = false;
	private int level = 1;
	private boolean enabled = false;
	private boolean compressed = false;
	private boolean grouped = false;
	private int priority = 0;
	private int count = 0;
	private boolean sorted = false;
	private TextEncoding encoding = new Utf8Buffer(false);
	private boolean merged = false;
	private boolean strict = false;
	private int offset = 0;
	private String keywords = "";
	private String category = "";
	private int minimum = 0;
	private int columns = 2;
	private int depth = 0;
	private boolean pretty = true;
	private int precision = 3;
	private String mimeType = "text/html";
	private boolean embedImages = false;
	private boolean exportFonts = false;
	private boolean exportLinks = false;
	private boolean xhtmlOutput = false;
	private String styleSheetFileName = "";
	private String imagesFolder = "";
	private String imagesFolderAlias = "";
	private String fontsFolder = "";
	private String fontsFolderAlias = "";
	private int headerFooterMode = 1;
	private int styleSheetType = 1;
	private int tableWidthMode = 0;
	private int listExportMode = 0;
	private int listLabelMode = 0;
	private int tocLevels = 3;
	private int fontSizeLimit = Integer.MAX_VALUE;
	private boolean cssListMode;
	private boolean keepNegativeIndent;
	private boolean officeNamespace;
	private boolean generatorEnabled;
	private boolean dateIncluded;
	private boolean headersSuppressed;
	private boolean pageRefsBlocked;
	private boolean textOnly;
	private boolean staticFormFields;
	private boolean dropDownAsText;
	private boolean backgroundFonts;
	private boolean sectionClasses;
	private boolean relativeFontSizes;
	private boolean bidiEnabled;
	private boolean fixedLayout;
	private boolean writingMode;
	private boolean inlineTables;
	private boolean listStyleEnabled;
	private boolean sectionPageStyles;
	private boolean resolveLinks;

	public SaveOptions2() {
		// Defaults to format 50.
		this(50);
	}

	/**
	 * Text style defaults are set first, and the format-specific values follow.
	 */
	public SaveOptions2(int saveFormat) {
		// text style
		textStyle.visible = true;
		textStyle.underlined = true;
		textStyle.weight = 96;
		textStyle.italic = false;
		textStyle.spacing = 1.0F;

		setFormat(saveFormat);
		// Format 52 overrides three defaults: level 1 becomes 0, priority 0 becomes 2, and minimum
		// 0 becomes 8. Formats 50 and 51 keep the field defaults.
		switch (saveFormat) {
		case 52:
			setLevel(0);
			setPriority(2);
			setMinimum(8);
			break;
		}
	}

	/**
	 * Throws IllegalArgumentException for any code other than 50, 51 or 52, so formatCode always
	 * holds one of those three.
	 */
	private void setFormat(int format) {
		switch (format) {
		case 50:
		case 51:
		case 52:
			formatCode = format;
			break;
		default:
			throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}

	public int getOffset() {
		return offset;
	}

	public RecordListener getRecordListener() {
		return recordListener;
	}

	public String getHeaderText() {
		return headerText;
	}

	public String getFooterText() {
		return footerText;
	}

	public int getCount() {
		return count;
	}

	boolean isExportLinks() {
		return exportLinks;
	}

	boolean isEmbedImages() {
		return embedImages;
	}

	boolean isExportFonts() {
		return exportFonts;
	}

	boolean isAutoTitles() {
		return autoTitles;
	}

	boolean isPretty() {
		return pretty;
	}

	String getMimeType() {
		return mimeType;
	}

	TextStyleState getTextStyle() {
		return textStyle;
	}

	/**
	 * The class is Cloneable. A CloneNotSupportedException is therefore rethrown unchecked, not
	 * declared.
	 */
	protected Object cloneSelf() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int getFormatCode() {
		return formatCode;
	}

	public void setPriority(int value) {
		this.priority = value;
	}

	void setMimeType(String value) {
		this.mimeType = value;
	}

	public void setNestedOnly(boolean nestedOnly) {
		this.nestedOnly = nestedOnly;
	}

	public void setMinimum(int value) {
		this.minimum = value;
	}

	public void setCompressed(boolean value) {
		this.compressed = value;
	}

	/**
	 * Format 50 with minimum 8 is binary. Format 52 is not binary, even though its default minimum
	 * is 8.
	 */
	@Override
	boolean isBinary() {
		return getFormatCode() == 50 && getMinimum() != 0;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	void setExportLinks(boolean value) {
		this.exportLinks = value;
	}

	/**
	 * The copy comes from clone, so object-valued fields such as textStyle and encoding are not
	 * rebuilt here.
	 */
	SaveOptions2 copyOptions() {
		return (SaveOptions2) cloneSelf();
	}

	SaveOptions2 deepCopy() {
		SaveOptions2 copy = copyOptions();
		copy.textStyle = textStyle.copy();
		copy.encoding = encoding.copy();
		return copy;
	}

	boolean isPrettyPrint() {
		return isPretty();
	}

	String getContentType() {
		return getMimeType();
	}

	void setMediaType(String value) {
		setMimeType(value);
	}

	TextEncoding getTextEncoding() {
		return getEncoding();
	}

	boolean isFontEmbedded() {
		return isExportFonts();
	}

	/** Styles are written without the spaces and line breaks of pretty output. */
	boolean isCssCompact() {
		return isCompact();
	}

	/** XHTML output carries the XML declaration, the XHTML doctype and the XHTML namespace. */
	void setXhtmlOutput(boolean value) {
		this.xhtmlOutput = value;
	}

	boolean isXhtmlOutput() {
		return xhtmlOutput;
	}

	void setStrictXml(boolean value) {
		this.strict = value;
	}

	void setEmbedImages(boolean value) {
		this.embedImages = value;
	}

	void setExportFonts(boolean value) {
		this.exportFonts = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTitleText() {
		return titleText;
	}

	public int getPriority() {
		return priority;
	}

	public FrameListener getFrameListener() {
		return frameListener;
	}

	public EventListener getEventListener() {
		return eventListener;
	}

	public int getMinimum() {
		return minimum;
	}

	public int getColumns() {
		return columns;
	}

	TextEncoding getEncoding() {
		return this.encoding;
	}

	public int getPrecision() {
		return precision;
	}

	public boolean isGrouped() {
		return grouped;
	}

	public boolean isStrict() {
		return strict;
	}

	public int getLevel() {
		return level;
	}

	public boolean isCompact() {
		return compact;
	}

	public int getDepth() {
		return depth;
	}

	public boolean isSorted() {
		return sorted;
	}

	public boolean isMerged() {
		return merged;
	}

	public boolean isNestedOnly() {
		return nestedOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getCategory() {
		return category;
	}

	/** The separate style sheet's file name; ".css" is added when it has no extension. */
	public String getFileName() {
		return styleSheetFileName;
	}

	public void setFileName(String value) {
		this.styleSheetFileName = value;
	}

	/** Folder the images are written to; empty means the output file's folder. */
	public String getImageNamePrefix() {
		return imagesFolder;
	}

	/** Folder name the image sources refer to; empty means the images folder itself. */
	public String getImageFormat() {
		return imagesFolderAlias;
	}

	/** Folder the fonts are written to; empty means the output file's folder. */
	public String getFontFileName() {
		return fontsFolder;
	}

	/** Folder name the font sources refer to; empty means the fonts folder itself. */
	public String getFontFormat() {
		return fontsFolderAlias;
	}

	public void setFontFormat(String value) {
		this.fontsFolderAlias = value;
	}

	/**
	 * 1 writes each section's primary header and footer, 2 only the first section's header and the
	 * last one's footer, 3 the first-page ones; any other value writes none.
	 */
	public int getHeaderFooterMode() {
		return headerFooterMode;
	}

	/** 0 inline styles, 1 a style element, 2 a separate file. */
	public int getStyleSheetType() {
		return styleSheetType;
	}

	/** Table and cell widths: 0 writes all, 1 only relative ones, 2 none. */
	public int getIndent() {
		return tableWidthMode;
	}

	public void setIndent(int value) {
		this.tableWidthMode = value;
	}

	/** 0 writes list paragraphs as list elements where it can, 2 also headings, 1 never. */
	public int getListExportMode() {
		return listExportMode;
	}

	/** 0 writes the list label as text; any other value builds it from the list level. */
	public int getListLabelMode() {
		return listLabelMode;
	}

	/** Heading levels the EPUB navigation lists. */
	public int getTocLevels() {
		return tocLevels;
	}

	/** A finite positive value makes the font resources read the real font size. */
	public int getMaxPages() {
		return fontSizeLimit;
	}

	/** Lists are numbered and styled by CSS, without start and type attributes. */
	public boolean isCssListMode() {
		return cssListMode;
	}

	/** A negative list indent is kept as it is instead of being shifted to zero. */
	public boolean isExactIndentMode() {
		return keepNegativeIndent;
	}

	/** Declares the office namespace and writes the document properties block in the head. */
	public boolean isOfficeNamespace() {
		return officeNamespace;
	}

	/** Names the generating program in the head, the style sheet and the MHTML sender. */
	public boolean isGeneratorEnabled() {
		return generatorEnabled;
	}

	/** The MHTML headers carry a Date line. */
	public boolean isDateIncluded() {
		return dateIncluded;
	}

	/** The MHTML message is written without From, Subject and Date headers. */
	public boolean isHeadersSuppressed() {
		return headersSuppressed;
	}

	/** Page reference fields inside a selection are not followed as links. */
	public boolean getOutputType() {
		return pageRefsBlocked;
	}

	/** Text form fields write no input element. */
	public boolean isTextOnly() {
		return textOnly;
	}

	/** Check boxes and drop-downs are written as text instead of form elements. */
	public boolean isStaticFormFields() {
		return staticFormFields;
	}

	/** Drop-downs are written as their selected text. */
	public boolean isDropDownAsText() {
		return dropDownAsText;
	}

	/** The document's background fonts are used for the styles. */
	public boolean hasBackgroundFonts() {
		return backgroundFonts;
	}

	/** Each section div gets a class Section1, Section2 and so on. */
	public boolean hasSectionClasses() {
		return sectionClasses;
	}

	/** Font sizes are written relative to the enclosing size. */
	public boolean scalesFonts() {
		return relativeFontSizes;
	}

	public boolean isBidiEnabled() {
		return bidiEnabled;
	}

	/** Block styles are built for fixed page layout. */
	public boolean isFixedLayout() {
		return fixedLayout;
	}

	/** Sections after the first write their writing mode. */
	public boolean isUseWritingMode() {
		return writingMode;
	}

	/** Aligned tables are written without a wrapping div. */
	public boolean isInline() {
		return inlineTables;
	}

	public void setInline(boolean value) {
		this.inlineTables = value;
	}

	/** Lists write their list-style-type. */
	public boolean isListStyleEnabled() {
		return listStyleEnabled;
	}

	/** Each page setup gets its own page style. */
	public boolean isSectionPageStyles() {
		return sectionPageStyles;
	}

	/** Links to bookmarks that are not in the document are dropped. */
	boolean isResolveLinks() {
		return resolveLinks;
	}

	void setResolveLinks(boolean value) {
		this.resolveLinks = value;
	}

}
