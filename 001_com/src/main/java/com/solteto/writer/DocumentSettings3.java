/*
 * Holds document-wide view, compatibility, layout, printing and binary round-trip settings as
 * package-visible fields with their defaults. copy starts from a shallow field-by-field clone made
 * by cloneObject, then replaces each mutable member object with its own copy, so the two settings
 * objects share no nested state. setAllFlags and hasAnyFlag work on the same five show flags, and
 * the two layout queries read printMode and gutterAtTop.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Cloneable lets cloneObject call Object.clone, which copies every primitive and String field; the
 * object-valued fields stay shared until copy replaces them.
 */
class DocumentSettings3 implements Cloneable
{
	/**
	 * Fields from mirrorIndents through useAutoSpace have no initializer, so they start as false,
	 * 0 or null, except noLineBreaksAfter and noLineBreaksBefore, which start as empty strings.
	 */
	boolean mirrorIndents;
	boolean keepLines;
	int lineBreakStyle;
	boolean noTabHangIndent;
	boolean noSpaceRaiseLower;
	boolean noPunctuationKerning;
	String noLineBreaksAfter = "";
	String noLineBreaksBefore = "";
	boolean useFELayout;
	int trailingSpace;
	boolean hyphenationEnabled;
	boolean showZoomPreview;
	int trailingFormatCount;
	boolean shadeFormFields;
	boolean useHtmlLayout;
	boolean allowSpaceBetween;
	String compatibleMode;
	boolean doNotExpandShift;
	boolean doNotAutoCompress;
	boolean showBreaksInFrames;
	int pageColorIndex;
	int extendedColorIndex;
	boolean uiCompat;
	boolean keepFormattingOnPaste;
	boolean noExtraLineSpacing;
	boolean useWord2002Table;
	boolean displayBackground;
	boolean applyBreakingRules;
	boolean doNotSnapToGrid;
	boolean doNotUseIndent;
	boolean dontUseEastAsian;
	boolean adjustLineHeight;
	boolean hidePaginated;
	boolean displayPageBorders;
	boolean printPageBreaks;
	boolean allowFontSubstitution;
	int fontSubstitutionMode;
	String fontTableHeader;
	String encodingName;
	String tabHeaderAlt;
	boolean hideMarks;
	boolean layoutMode;
	boolean useDrawingGrid;
	boolean saveAsHtml;
	boolean trimAutoSpace;
	boolean preserveHyperlinks;
	boolean legacyLayout;
	boolean tableStyleCompat;
	boolean lineWrapping;
	boolean showAdvanced;
	boolean useWord97Layout;
	boolean useLayoutPreview;
	boolean padUnderline;
	boolean pastePreserve;
	boolean usePrintColors;
	boolean useFontScaling;
	boolean allowUnderlineSpaces;
	boolean suppressTopLines;
	boolean reverseFootnotes;
	boolean doubleStrikeCompat;
	boolean showTextBoundaries;
	boolean useAutoSpace;
	boolean autoFormatting = true;
	/**
	 * These five show flags start true; setAllFlags sets them together and hasAnyFlag tests them
	 * together.
	 */
	boolean showObjects = true;
	boolean showHiddenText = true;
	boolean showTables = true;
	boolean showHeadersFooters = true;
	boolean showBookmarks = true;
	int printCopies = 0;
	int fontIndex = 0;
	String defaultCharset = "";
	int languageId = 20516;
	NodeFlags nodeFlags = new NodeFlags();
	int wordCompatLevel = 2;
	int viewMode = 0;
	boolean useBrowserSettings = false;
	int formStorage = 0;
	MailMergeSettings summaryInfo = new MailMergeSettings();
	CloneableState revisionSettings = new CloneableState();
	int defaultTabStop = 720;
	int tabStopStep = 360;
	int revisionMode = 0;
	int maxRevisionId = 4095;
	int hyphenationZone = 180;
	int hyphenationBand = 180;
	int nextFootnote = 1;
	int nextEndnote = 1;
	boolean autoSpacing = true;
	int defaultPageWidth = 1800;
	int defaultPageHeight = 1440;
	int defaultFontTheme = 0;
	int hyphenationCount = 0;
	int dpi = 96;
	int outlineLevel = 3;
	boolean snapToGrid = true;
	SectionProperties sectionDefaults = new SectionProperties();
	CompatSettings compatSettings = new CompatSettings();
	RenderOptions renderOptions = new RenderOptions();
	ThemeFontLanguages dimensions = new ThemeFontLanguages();
	LayoutAttributes layoutAttributes = new LayoutAttributes();
	NamespaceList namespaces = new NamespaceList();
	SchemaSet schemas = new SchemaSet();
	int docVersion = 9;
	boolean autoFormatsEnabled = true;
	BorderSettings borderSettings = new BorderSettings();
	ProtectionSettings protection = new ProtectionSettings();
	// Settings read from and written to the settings part, under the names of its elements.
	boolean removePersonalInformation, printPostScriptOverText, printFractionalCharacterWidth, printFormsData;
	boolean embedTrueTypeFonts, doNotEmbedSystemFonts, saveSubsetFonts, saveFormsData, alignBordersAndEdges;
	boolean bordersDoNotSurroundHeader, bordersDoNotSurroundFooter, gutterAtTop, linkStyles, trackRevisions;
	boolean doNotTrackMoves, styleLockTheme, styleLockQFSet, autoHyphenation, doNotHyphenateCaps, showEnvelope;
	boolean evenAndOddHeaders, useMarginsForDrawingGridOrigin = true, doNotShadeFormData, strictFirstAndLastChars;
	boolean doNotEmbedSmartTags, saveInvalidXml, ignoreMixedContent, alwaysShowPlaceholderText;
	boolean doNotDemarcateInvalidXml, saveXmlDataOnly, useXSLTWhenSaving, showXMLTags, alwaysMergeEmptyNamespace;
	boolean doNotIncludeSubdocsInStats, validateAgainstSchema = true;
	boolean revComments = true, revFormatting = true, revInkAnnotations = true, revInsDel = true, revMarkup = true;
	boolean relyOnVml, allowPng, doNotRelyOnCss, doNotSaveWebPagesAsSingleFile, doNotOrganizeInFolder;
	boolean doNotUseLongFileNames, optimizeForBrowser, widowControl, fromHtml;
	/** 1 mirror margins, 2 two on one, 3 book fold, 4 reverse book fold; any other value none. */
	int printMode;
	int stylePaneFormatFilter = 20516;
	int stylePaneSortMethod = 2;
	int documentType, bookFoldPrintingSheets, consecutiveHyphenLimit, characterSpacingControl, language;
	int drawingGridHorizontalSpacing = 180, drawingGridVerticalSpacing = 180;
	int displayHorizontalDrawingGridEvery = 1, displayVerticalDrawingGridEvery = 1;
	int drawingGridHorizontalOrigin = 1800, drawingGridVerticalOrigin = 1440;
	int targetScreenSize = 3;
	int targetMode;
	int spellingState, grammarState;
	String attachedTemplate = "", saveThroughXslt;
	// Binary document-property bits that no other format carries; kept so a binary file is written
	// back as it was read.
	boolean flags4Bit2, flags4Bit3, flags4Bit10, flags4Bit11, flags4Bit12, asianBit7, autoVersion, versionsBit0;
	boolean bidiBit3, compat2Bit8, levelBit4, levelBit11, modifyBit0, modifyBit1, modifyBit2;
	boolean pagelessBit23, pagelessBit28, pagelessBit29, pagelessBit30, pagelessBit31;
	int compat2Level, levelWord1, moreHeaderWord, firstMeasure, lastMeasure, storedCount;
	/** Macro string table of a binary file, written back to the table stream as read. */
	String macroStrings;
	/** Code page of the binary sheet settings strings; 0 is the default code page. */
	int sheetCodepage;
	/** Number of strings in the binary international field keyword table. */
	int textCount;
	/**
	 * Because the clone first copies every field by reference, any mutable member object added to
	 * this class must also be copied here, or the original and the copy will share it. nodeFlags
	 * is rebuilt from its flag value instead of being copied.
	 */
	DocumentSettings3 copy() throws IOException
	{
		final DocumentSettings3 r = (DocumentSettings3)cloneObject();
		r.revisionSettings = revisionSettings.copy();
		r.summaryInfo = summaryInfo.duplicate();
		r.borderSettings = borderSettings.copy();
		r.protection = protection.copy();
		r.sectionDefaults = (SectionProperties)sectionDefaults.deepClone();
		r.compatSettings = compatSettings.copy();
		r.renderOptions = renderOptions.copy();
		r.nodeFlags = new NodeFlags(nodeFlags.getFlags());
		r.dimensions = dimensions.copy();
		r.layoutAttributes = layoutAttributes.copy();
		r.namespaces = namespaces.copy();
		r.schemas = schemas.copy();
		return r;
	}
	/**
	 * Sets the five show flags to the same value, so a following hasAnyFlag returns exactly that
	 * value.
	 */
	void setAllFlags(final boolean value)
	{
		showObjects = value;
		showHiddenText = value;
		showTables = value;
		showHeadersFooters = value;
		showBookmarks = value;
	}
	/**
	 * For example, gutterAtTop with printMode 0 gives false, while printMode 3 gives true whatever
	 * gutterAtTop holds.
	 */
	boolean isTextLayoutEnabled()
	{
		// The gutter sits on the side unless gutterAtTop is set; print modes 1 to 4 keep it on the side.
		return !gutterAtTop || printMode == 1 || printMode == 3 || printMode == 4 || printMode == 2;
	}
	/**
	 * True only for print modes 3 and 4, book fold and reverse book fold in the printMode legend;
	 * modes 1 and 2 and any other value give false.
	 */
	boolean isPrintLayout()
	{
		return printMode == 3 || printMode == 4;
	}
	/**
	 * A new run property set per call that a math run starts from: the math font
	 * (layoutAttributes label: RTF mmathFont, DOCX m:mathFont, .doc ftcMath), when one is set.
	 */
	TextStyle getMathDefaults()
	{
		TextStyle result = new TextStyle();
		result.applyFont(layoutAttributes.getLabel());
		return result;
	}
	/**
	 * True when at least one of the five show flags is set; after setAllFlags(false) it returns
	 * false.
	 */
	boolean hasAnyFlag()
	{
		return showObjects || showHiddenText || showTables || showHeadersFooters || showBookmarks;
	}
	/**
	 * Wraps Object.clone. CloneNotSupportedException cannot occur while the class implements
	 * Cloneable, so it is rethrown unchecked to spare callers the checked exception.
	 */
	protected Object cloneObject()
	{
		Object result;
		try
		{
			// Object.clone copies fields by value, so reference fields of the result still point
			// at this object's members.
			result = clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
		return result;
	}
}
