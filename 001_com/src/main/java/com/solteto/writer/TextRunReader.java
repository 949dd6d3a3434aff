/*
 * Fills a MailMergeSettings from binary structures located by the FileInformationBlock. decode
 * stores the reader and targets in fields, which every helper uses. It then reads one fixed-layout
 * block from sectionRange, or from documentWidth when that is empty, and finally the tagged
 * records in headerRange. Each range is used with left as the stream offset and top as the byte
 * length. Records carry a code and a size; two codes hold nested lists of code/argument pairs
 * ending at code 0, which become groups and entries on the object getShading returns.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.Strings;
import app.chart.TextEncoding;
import java.util.ArrayList;

class TextRunReader {
	
	private BinaryReader reader;
	private FileInformationBlock fib;
	private EntryTable entryTable;
	private MailMergeSettings builder;

	/**
	 * Reads records back to back until the stream reaches the range's end; a zero length reads
	 * none.
	 */
	private void readEntries() {
		if( this.fib.reviewInfo.headerRange.top != 0 ) {
			this.reader.getStream().seek(this.fib.reviewInfo.headerRange.left);
			int end = this.fib.reviewInfo.headerRange.left + this.fib.reviewInfo.headerRange.top;
			while( (this.reader.getStream().getPosition() < end) ) {
				this.readRecord();
			}
		}
	}

	private void readSection(int size) {
		int end = (int)this.reader.getStream().getPosition()+size;
		this.reader.readShort();
		this.reader.readShort();
		int count = this.reader.readInt();
		this.reader.readShort();
		if( this.reader.readShort() == -1 )this.reader.readInt();
		for( int i = 0;i < count; ++i ) {
			this.readProperties();
		}
	}

	/**
	 * Layout: a flag short, two index bytes, an int level, two shape headers, a second flag short,
	 * a list flag, a string length with the tooltip text, an optional string list and an optional
	 * trailing count.
	 */
	private void readStyleRun( RowColPair run ) {
		int left = run.left;
		int top = run.top;
		if( top != 0 ) {
			this.reader.getStream().seek(left);
			int end = left + top;
			short flags = this.reader.readShort();
			// Example: flags 0x0412 gives flag1 true, flag2 false, count 2, visible false and
			// height 0.
			boolean flag1 = (flags & 2) != 0;
			boolean flag2 = (flags & 4) != 0;
			this.builder.setCount((flags & 120) >> 3);
			this.builder.setVisible( (flags & 1024) == 0 );
			this.builder.setHeight((flags & 57344) >> 13);
			int index1 = this.reader.readByte() & 255;
			int index2 = this.reader.readByte() & 255;
			this.builder.setLevel(this.reader.readInt());
			// two shape headers follow; the indices read above select which one applies
			ShapeHeader[] shapes = { new ShapeHeader(this.reader), new ShapeHeader(this.reader) };
			// Both headers are always read, so the stream is past them either way; an index of 2
			// or more applies neither header.
			if( flag1 && (index2 < shapes.length) ) {
				ShapeHeader shape = shapes[index2];
				this.builder.setWidth(shape.kind);
				this.builder.setSubject(this.entryTable.nameOf(shape.third));
				this.builder.setReadOnly(shape.flagOne);
				// Spacing comes from the chosen header only when the width just set reads back 0.
				if( this.builder.getWidth() == 0 ) {
					this.builder.setLineSpacing(shape.first);
					this.builder.setCellSpacing(shape.second);
				}
			}
			if( flag2 && (index1 < shapes.length) ) {
				ShapeHeader shape = shapes[index1];
				this.builder.setHint(this.entryTable.nameOf(shape.third));
				if( this.builder.getWidth() == 0 ) {
					this.builder.setLeftMargin(shape.first);
					this.builder.setRightMargin(shape.second);
				}
			}
			short flags2 = this.reader.readShort();
			this.builder.setHidden((flags2 & 1) != 0);
			// Two bits give a sort order from 1 to 4; the run is locked only when bits 16 and 128
			// are both clear.
			this.builder.setSortOrder(((flags2 & 6) >> 1) + 1);
			boolean bit10 = (flags2 & 16) != 0;
			boolean bit80 = (flags2 & 128) != 0;
			this.builder.setLocked( (!bit10) && (!bit80) );
			short hasList = this.reader.readShort();
			short stringLength = this.reader.readShort();
			this.builder.setTooltip(TextCodec.readUnicodeStringOf(this.reader, stringLength));
			if( hasList != 0 ) {
				ArrayList list = new ArrayList();
				int remaining = end - (int)this.reader.getStream().getPosition();
				// The list must supply at least four strings; entries 0, 2 and 3 give the author,
				// label and title.
				StringListTable.readRange(this.reader, (int)this.reader.getStream().getPosition(), remaining, list);
				this.builder.setAuthor((String)list.get(0));
				String second = (String)list.get(1);
				this.builder.setLabel((String)list.get(2));
				this.builder.setTitle((String)list.get(3));
			}
			// A trailing count, when bytes remain before end, replaces the count taken from the
			// flag bits.
			if( this.reader.getStream().getPosition() < end ) {
				int count = this.reader.readInt();
				this.builder.setCount(count);
			}
		}
	}

	private void readRecord() {
		short code = this.reader.readShort();
		int size = this.reader.readShort();
		// A size of -1 means the real size follows as a 32-bit int.
		if( size == -1 )size = this.reader.readInt();
		int end = (int)this.reader.getStream().getPosition() + size;
		OdsoSettings options = this.builder.getShading();
		switch( code ) {
			case 0:{
				options.setLabel(this.readString(size));
				break;
			}
			case 1:{
				options.setSuffix(this.readString(size));
				break;
			}
			case 2:{
				options.setPrefix(this.readString(size));
				break;
			}
			case 16:{
				options.setMaxDigits(this.reader.readInt());
				break;
			}
			case 17:{
				options.setSeparator((char)this.reader.readShort());
				break;
			}
			case 18:{
				options.setStrict(this.reader.readInt() != 0);
				break;
			}
			case 21:{
				this.readSection(size);
				break;
			}
			case 22:{
				this.readTable(size);
				break;
			}
			default : {
				// unknown record: skip its payload
				this.reader.readBytes(size);
				break;
			}
		}
	}

	private void readTable(int size) {
		int end = (int)this.reader.getStream().getPosition()+size;
		this.reader.readShort();
		this.reader.readShort();
		int count = this.reader.readInt();
		this.reader.readShort();
		if( this.reader.readShort() == -1 )this.reader.readInt();
		for( int i = 0;i < count; ++i ) {
			this.readRules(i);
		}
	}

	/**
	 * Reads code/argument pairs until code 0. The argument is the payload size, except for code 3,
	 * which always reads 4 bytes. A group is added only if it got a nonzero offset or data.
	 */
	private void readProperties() {
		ImageOptions options = new ImageOptions();
		while( true ) {
			short code = this.reader.readShort();
			short arg = this.reader.readShort();
			switch( code ) {
				case 0:{
					if( (options.getOffset() != 0) || (options.getData() != null) ) {
						this.builder.getShading().getGroups().add(options);
					}return;
				}
				case 1:{
					options.setEnabled((this.readSizedInt(arg) != 0));
					break;
				}
				case 2:{
					options.setLevel(this.readSizedInt(arg));
					break;
				}
				case 3:{
					options.setOffset(this.reader.readInt());
					break;
				}
				case 4:{
					options.setData(this.reader.readBytes(arg));
					break;
				}
				default : {
					this.reader.readBytes(arg);
					break;
				}
			}
		}
	}

	/**
	 * Works like readProperties but builds an entry. Code 1 must hold 1 or the read fails. Codes 3
	 * and 4 both set the index, so the later one wins, and an entry with an empty symbol gets
	 * weight 0. Every entry that reaches code 0 is added.
	 */
	private void readRules(int index) {
		LocaleSettings locale = new LocaleSettings();
		while( true ) {
			short code = this.reader.readShort();
			short arg = this.reader.readShort();
			switch( code ) {
				case 0:{
					if( Strings.isEmpty(locale.getSymbol()) ) {
						locale.setWeight(0);
					}
					this.builder.getShading().getEntries().add(locale);
					return;
				}
				case 1:{
					if( this.readSizedInt(arg) != 1 ) {
						throw new IllegalStateException("xxx");
					}break;
				}
				case 2:{
					locale.setSymbol(this.readString(arg));
					break;
				}
				case 3:{
					locale.setIndex(MailMergeValues.getAddressFieldIndex(this.readString(arg)));
					break;
				}
				case 4:{
					locale.setIndex(this.readSizedInt(arg));
					break;
				}
				default : {
					this.reader.readBytes(arg);
					break;
				}
			}
		}
	}

	/**
	 * length counts bytes, not characters.
	 */
	private String readString(int length) {
		return TextEncoding.getUnicodeEncoding().getString(this.reader.readBytes(length));
	}

	/**
	 * One byte reads as unsigned, while two or four bytes read as signed, so 0xFF gives 255 but
	 * 0xFFFF gives -1; any other size throws.
	 */
	private int readSizedInt(int size) {
		int value;
		switch( size ) {
			case 1:{
				value = this.reader.readByte() & 255;
				break;
			}
			case 2:{
				value = this.reader.readShort();
				break;
			}
			case 4:{
				value = this.reader.readInt();
				break;
			}
			default : {
				throw new IllegalStateException("Unexpected integer size.");
			}
		}
		return value;
	}

	/**
	 * Stores its arguments first, because every reader method works through these fields.
	 */
	void decode(BinaryReader reader, FileInformationBlock fib, EntryTable entryTable, MailMergeSettings builder) {
		this.reader = reader;
		this.fib = fib;
		this.entryTable = entryTable;
		this.builder = builder;
		if( this.fib.reviewInfo.sectionRange.top > 0 ) {
			this.readStyleRun(this.fib.reviewInfo.sectionRange);
		}
		else if( this.fib.mainInfo.documentWidth.top > 0 ) {
			this.readStyleRun(this.fib.mainInfo.documentWidth);
		}
		this.readEntries();
	}

}
