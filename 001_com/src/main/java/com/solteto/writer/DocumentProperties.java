/*
 * Keeps the built-in document properties as named entries in the inherited property collection,
 * and gives each one a typed default in the constructor. The typed getters read entries by name
 * through small helpers that return a fallback when an entry is missing. The setters store values
 * under the same names, so any code that walks the collection sees what the getters return.
 * deepCopy carries the hyperlink table along with the copied entries, and refresh fills the two
 * title-derived arrays from the title.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * The built-in document properties. Each value is held as a DocumentProperty under its built-in
 * name (the names DocPropertyWriter maps to property ids), so the readers and writers that iterate
 * the collection see the same values as the typed getters.
 */
public class DocumentProperties extends PropertyCollection {
	/**
	 * Hyperlink list read from "_PID_HLINKS" of the binary property set.
	 */
	HyperlinkTable hyperlinkTable;

	/**
	 * Each name is added once, so a fresh instance already holds every typed default and the
	 * scalar getters never need their fallbacks until an entry is removed or replaced.
	 */
	DocumentProperties() {
		for (String name : new String[] { "Title", "Subject", "Author", "Keywords", "Comments", "Template",
				"LastSavedBy", "NameOfApplication", "Category", "Manager", "Company", "HyperlinkBase", "ContentStatus" })
			addProperty(name, "");
		for (String name : new String[] { "LastPrinted", "CreateTime", "LastSavedTime" })
			addProperty(name, DateTimeValue.EMPTY);
		// The zero defaults are boxed as Integer, which satisfies the Number cast in getInt.
		for (String name : new String[] { "Pages", "Words", "Characters", "Security", "RevisionNumber",
				"TotalEditingTime", "Bytes", "Lines", "Paragraphs", "CharactersWithSpaces", "Version" })
			addProperty(name, 0);
		// HeadingPairs and TitlesOfParts start as empty arrays of the types their getters cast to.
		addProperty("HeadingPairs", new Object[0]);
		addProperty("TitlesOfParts", new String[0]);
	}

	/**
	 * This returns a DocumentProperties rather than a plain collection, so an empty instance made
	 * through this method also gets the built-in defaults from the constructor.
	 */
	@Override
	PropertyCollection createEmpty() {
		return new DocumentProperties();
	}

	DocumentProperties deepCopy() {
		// The cast holds only because copy produces an instance of this class, which the
		// createEmpty override makes possible.
		DocumentProperties copy = (DocumentProperties) copy();
		// The field is assigned by reference, so the copy and the source share one HyperlinkTable
		// object.
		copy.hyperlinkTable = hyperlinkTable;
		return copy;
	}

	/**
	 * The named property, added with an empty string value when the collection has none.
	 */
	DocumentProperty getOrCreate(String name) {
		DocumentProperty property = getProperty(name);
		return property != null ? property : addProperty(name, "");
	}

	private String getString(String name) {
		DocumentProperty property = getProperty(name);
		// The raw value is converted with toString, so a non-string entry still yields text; for
		// example, getString("Pages") on a fresh instance gives "0".
		return property == null ? "" : property.getRawValue().toString();
	}

	private int getInt(String name) {
		DocumentProperty property = getProperty(name);
		// A missing entry gives 0, but a stored value that is not a Number makes the cast throw
		// ClassCastException.
		return property == null ? 0 : ((Number) property.getRawValue()).intValue();
	}

	private DateTimeValue getDate(String name) {
		DocumentProperty property = getProperty(name);
		// This reads getDocumentValue instead of the raw value, and a missing entry gives
		// DateTimeValue.EMPTY.
		return property == null ? DateTimeValue.EMPTY : property.getDocumentValue();
	}

	public String getTitle() { return getString("Title"); }
	public void setTitle(String value) { setProperty("Title", value); }
	public String getSubject() { return getString("Subject"); }
	public void setSubject(String value) { setProperty("Subject", value); }
	public String getAuthor() { return getString("Author"); }
	public void setAuthor(String value) { setProperty("Author", value); }
	public String getKeywords() { return getString("Keywords"); }
	public void setKeywords(String value) { setProperty("Keywords", value); }
	public String getComments() { return getString("Comments"); }
	public void setComments(String value) { setProperty("Comments", value); }
	public String getTemplate() { return getString("Template"); }
	public void setTemplate(String value) { setProperty("Template", value); }
	public String getLastSavedBy() { return getString("LastSavedBy"); }
	public void setLastSavedBy(String value) { setProperty("LastSavedBy", value); }
	/**
	 * The accessor name differs from the stored key here and in CreatedTime, DocSecurity and
	 * TotalTime below. The key string is what the collection and its readers use.
	 */
	public String getApplicationName() { return getString("NameOfApplication"); }
	public void setApplicationName(String value) { setProperty("NameOfApplication", value); }
	public String getCategory() { return getString("Category"); }
	public void setCategory(String value) { setProperty("Category", value); }
	public String getManager() { return getString("Manager"); }
	public void setManager(String value) { setProperty("Manager", value); }
	public String getCompany() { return getString("Company"); }
	public void setCompany(String value) { setProperty("Company", value); }
	public String getHyperlinkBase() { return getString("HyperlinkBase"); }
	public void setHyperlinkBase(String value) { setProperty("HyperlinkBase", value); }
	public String getContentStatus() { return getString("ContentStatus"); }
	public void setContentStatus(String value) { setProperty("ContentStatus", value); }

	public DateTimeValue getLastPrinted() { return getDate("LastPrinted"); }
	public void setLastPrinted(DateTimeValue value) { setProperty("LastPrinted", value); }
	public DateTimeValue getCreatedTime() { return getDate("CreateTime"); }
	public void setCreatedTime(DateTimeValue value) { setProperty("CreateTime", value); }
	public DateTimeValue getLastSavedTime() { return getDate("LastSavedTime"); }
	public void setLastSavedTime(DateTimeValue value) { setProperty("LastSavedTime", value); }

	public int getPages() { return getInt("Pages"); }
	public void setPages(int value) { setProperty("Pages", value); }
	public int getWords() { return getInt("Words"); }
	public void setWords(int value) { setProperty("Words", value); }
	public int getCharacters() { return getInt("Characters"); }
	public void setCharacters(int value) { setProperty("Characters", value); }
	public int getCharactersWithSpaces() { return getInt("CharactersWithSpaces"); }
	public void setCharactersWithSpaces(int value) { setProperty("CharactersWithSpaces", value); }
	public int getLines() { return getInt("Lines"); }
	public void setLines(int value) { setProperty("Lines", value); }
	public int getParagraphs() { return getInt("Paragraphs"); }
	public void setParagraphs(int value) { setProperty("Paragraphs", value); }
	public int getBytes() { return getInt("Bytes"); }
	public void setBytes(int value) { setProperty("Bytes", value); }
	public int getDocSecurity() { return getInt("Security"); }
	public void setDocSecurity(int value) { setProperty("Security", value); }
	public int getRevisionNumber() { return getInt("RevisionNumber"); }
	public void setRevisionNumber(int value) { setProperty("RevisionNumber", value); }
	/** Total editing time in minutes. */
	public int getTotalTime() { return getInt("TotalEditingTime"); }
	public void setTotalTime(int value) { setProperty("TotalEditingTime", value); }
	/** Application version, major in the high 16 bits. */
	public int getVersion() { return getInt("Version"); }
	public void setVersion(int value) { setProperty("Version", value); }

	/**
	 * Unlike the scalar getters, these two read the entry directly and cast it to the array type
	 * that the constructor stores. They have no fallback for a missing entry.
	 */
	public Object[] getHeadingPairs() { return (Object[]) getProperty("HeadingPairs").getRawValue(); }
	public void setHeadingPairs(Object[] value) { setProperty("HeadingPairs", value); }
	public String[] getTitlesOfParts() { return (String[]) getProperty("TitlesOfParts").getRawValue(); }
	public void setTitlesOfParts(String[] value) { setProperty("TitlesOfParts", value); }

	/**
	 * Brings the values derived from others up to date before a save: a titled document has one
	 * part, its title, so TitlesOfParts holds the title and HeadingPairs one "Title" group of
	 * one. An untitled document keeps what it has.
	 */
	void refresh() {
		String title = getTitle();
		// An empty title skips both writes, so arrays that were loaded or set earlier stay as they
		// are.
		if (title.length() > 0) {
			// The pair lists the group name and then its count: one "Title" group that holds one
			// part.
			setHeadingPairs(new Object[] { "Title", Integer.valueOf(1) });
			setTitlesOfParts(new String[] { title });
		}
	}
	/** The "Thumbnail" property's image bytes, or null when the document has none. */
	public byte[] getThumbnail() {
		DocumentProperty property = getProperty("Thumbnail");
		return property == null ? null : (byte[]) property.getRawValue();
	}
}
