/*
 * Parses a single-font CFF block and rewrites it. parse reads the header and indexes in stream
 * order, seeks to the charstrings, encoding and charset by top-dict offsets, then builds a CID or
 * non-CID subclass. Subclasses write the font through writeTo, and applySubset can blank unused
 * glyphs before writing; toBytes runs writeTo into memory.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

abstract class CffFont
{
	private static byte[] ENDCHAR = new byte[] { 14 };
	protected CffData header;
	protected CffIndex nameIndex;
	protected CffTopDict topDict;
	protected CffIndex stringIndex;
	protected CffIndex globalSubrIndex;
	protected CffIndex charStrings;
	protected CffCharset charset;
	protected CffFont(CffData header, CffIndex nameIndex, CffTopDict topDict, CffIndex stringIndex, CffIndex globalSubrIndex, CffIndex charStrings, CffCharset charset)
	{
		this.header = header;
		this.nameIndex = nameIndex;
		this.topDict = topDict;
		this.stringIndex = stringIndex;
		this.globalSubrIndex = globalSubrIndex;
		this.charStrings = charStrings;
		this.charset = charset;
	}
	public static CffFont parse(StreamReader stream)
	{
		CffFont font;
		CffReader reader = new CffReader(stream);
		CffData header = CffData.read(reader);
		// The name, top dict, string and global subr indexes are read back to back, so this order
		// must match the data layout.
		CffIndex nameIndex = reader.readIndex();
		if (nameIndex.getCount() != 1)
			throw new IllegalStateException("CFF data with multiple fonts is not supported.");
		CffIndex topDictIndex = reader.readIndex();
		if (topDictIndex.getCount() != 1)
			throw new IllegalStateException("CFF data with multiple fonts is not supported.");
		CffTopDict topDict = CffDictCodec.parse(topDictIndex.getItem(0));
		CffIndex stringIndex = reader.readIndex();
		CffIndex globalSubrIndex = reader.readIndex();
		// Offset 0 means no CharStrings entry, since getCharStrings defaults to 0.
		if (topDict.getCharStrings() == 0)
			throw new IllegalStateException("Invalid CFF data.");
		reader.seek(topDict.getCharStrings());
		CffIndex charStrings = reader.readIndex();
		CffEncoding encoding = CffEncoding.read(reader, topDict.getEncoding());
		CffCharset charset = null;
		// A charset offset of 0 leaves charset null for the subclass.
		if (topDict.getCharset() != 0)
		{
			reader.seek(topDict.getCharset());
			charset = CffCharset.read(reader, charStrings.getCount());
		}
		// CID fonts are detected by the presence of operator 1230 in the top dict.
		if (topDict.isCid())
			font = new CffTable(reader, header, nameIndex, topDict, stringIndex, globalSubrIndex, charStrings, charset);
		else
			font = new CffFontWriter(reader, header, nameIndex, topDict, stringIndex, globalSubrIndex, charStrings, charset, encoding);
		return font;
	}
	protected void writeIndexes(CffWriter writer) throws IOException
	{
		// Re-encodes the current top dict, so changed offsets appear in the written index.
		ArrayList encodedDicts = new ArrayList();
		ListUtils.add(encodedDicts, this.topDict.toBytes());
		CffIndex topDictIndex = new CffIndex(encodedDicts);
		topDictIndex.write(writer);
	}
	public abstract void writeTo(StreamWriter stream) throws IOException;
	public void writeTo(DataStream stream) throws IOException
	{
		writeTo(new StreamWriter(stream));
	}
	// Glyphs not in the subset are replaced by an empty endchar charstring.
	public void applySubset(IndexMap indexMap) throws IOException
	{
		ArrayList items = new ArrayList();
		// The item count stays the same, so glyph indexes keep their positions.
		for (int i = 0; i < this.charStrings.getCount(); ++i)
			ListUtils.add(items, indexMap.contains(i) ? this.charStrings.getItem(i) : ENDCHAR);
		this.charStrings = new CffIndex(items);
	}
	public abstract boolean isCid();
	public byte[] toBytes() throws IOException
	{
		ByteArrayBuffer ms = new ByteArrayBuffer();
		try
		{
			writeTo(ms);
			return ms.toByteArray();
		}
		finally
		{
			// The buffer is closed even when writeTo throws.
			ms.close();
		}
	}
}
