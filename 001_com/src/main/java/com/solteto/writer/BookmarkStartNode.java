package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BookmarkStartNode extends AbstractNode
{
	///#region Construction

	public BookmarkStartNode(DocumentBase doc, String name)
	{
		// Flags start at 0, so isSet stays false until a level or high bits are set.
		this(doc, name, 0);
	}

	BookmarkStartNode(DocumentBase doc, String name, int flags)
	{
		super(doc);
		// A null name is rejected, and setName applies the same check.
		Strings.checkNotNull((Object)name, "name");
		this.name = name;
		this.flags = flags;
	}

	///#endregion

	///#region Name

	public String getName()
	{
		return name;
	}

	void setName(String name)
	{
		Strings.checkNotNull((Object)name, "name");
		this.name = name;
	}

	private String name = "";

	///#endregion

	///#region Hierarchy properties

	/// <summary>
	/// Returns true once the level or the high bits have been set.
	/// </summary>
	boolean isSet()
	{
		return (flags & MASK_DECODED) == MASK_DECODED;
	}

	/// <summary>
	/// Returns the level stored in the low seven bits.
	/// </summary>
	int getLevel()
	{
		return flags & MASK_LEVEL;
	}

	void setLevel(int level)
	{
		// Also sets bit 15, so isSet becomes true. Level 200 is stored as 200 & 0x7F = 72.
		flags = (flags & ~MASK_LEVEL) | (level & MASK_LEVEL) | MASK_DECODED;
	}

	/// <summary>
	/// Returns the seven bits stored at bits 8 to 14.
	/// </summary>
	int getHighBits()
	{
		// Bit 15 is masked out, so the result is 0 to 127.
		return (flags & MASK_HIGH) >> 8;
	}

	void setHighBits(int highBits)
	{
		// The value is cut to seven bits before shifting into bits 8 to 14. Example: 3 stores
		// 0x300, plus 0x8000.
		flags = ((flags & ~MASK_HIGH) | ((highBits & MASK_LEVEL) << 8)) | MASK_DECODED;
	}

	/// <summary>
	/// Returns the raw encoded flags.
	/// </summary>
	int getFlags()
	{
		return flags;
	}

	///#endregion

	///#region Implementation

	private int flags;

	BookmarkStartNode(DocumentBase doc)
	{
		super(doc);
	}

	///#endregion

	@Override
	public boolean accept(DrawingVisitor visitor)
		throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		return isVisitorContinue(visitor.visit(this));
	}

	///#region Builder

	public Bookmark createBuilder()
	{
		return new Bookmark(this);
	}

	///#endregion

	///#region OpenXmlNode

	@Override
	public int getNodeType()
	{
		return 9;
	}

	@Override
	public String getText()
	{
		return "";
	}

	///#endregion

	///#region Hierarchy encoding

	// Bits 0-6 hold the level, bits 8-14 the high bits, bit 15 marks the value as set.

	private static final int MASK_DECODED = 0x1 << 15;
	private static final int MASK_LEVEL   = 0x7F;
	private static final int MASK_HIGH    = 0x7F << 8;

	///#endregion
}
