package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.DateTimeValue;
import app.chart.EntryList;
import app.chart.EntryTable;
import app.chart.Formats;
import app.chart.IntObjectMap;
import app.chart.IntObjectMapEnumerator;
import app.chart.Item;
import app.chart.ListUtils;
import app.chart.PropertySection;
import app.chart.StorageDirectory;
import app.chart.StringIntBiMap;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.UtcOffset;

class DocPropertyWriter
{
	private static DateTimeValue baseDate = new DateTimeValue(1601, 1, 1);
	private static StringIntBiMap builtInNames;
	private static StringIntBiMap propertyNames;
	private static final AttributeIndex builtInNameList;
	private DocumentProperties propertySet;
	private EmptyPart customProperties;
	private PropertySection summarySection;
	private PropertySection docSection;
	private PropertySection linksSection;
	private int nextPid;
	private ElementHandler context;
	static
	{
		DocPropertyWriter.builtInNames = new StringIntBiMap();
		DocPropertyWriter.propertyNames = new StringIntBiMap();
		DocPropertyWriter.builtInNames.putReversed(23, "Version");
		DocPropertyWriter.builtInNames.putReversed(17, "CharactersWithSpaces");
		DocPropertyWriter.builtInNames.putReversed(2, "Category");
		DocPropertyWriter.builtInNames.putReversed(4, "Bytes");
		DocPropertyWriter.builtInNames.putReversed(5, "Lines");
		DocPropertyWriter.builtInNames.putReversed(6, "Paragraphs");
		DocPropertyWriter.builtInNames.putReversed(12, "HeadingPairs");
		DocPropertyWriter.builtInNames.putReversed(13, "TitlesOfParts");
		DocPropertyWriter.builtInNames.putReversed(14, "Manager");
		DocPropertyWriter.builtInNames.putReversed(15, "Company");
		DocPropertyWriter.builtInNames.putReversed(16, "LinksUpToDate");
		DocPropertyWriter.builtInNames.putReversed(27, "ContentStatus");
		DocPropertyWriter.builtInNames.putReversed(26, "ContentType");
		DocPropertyWriter.propertyNames.putReversed(2, "Title");
		DocPropertyWriter.propertyNames.putReversed(3, "Subject");
		DocPropertyWriter.propertyNames.putReversed(4, "Author");
		DocPropertyWriter.propertyNames.putReversed(5, "Keywords");
		DocPropertyWriter.propertyNames.putReversed(6, "Comments");
		DocPropertyWriter.propertyNames.putReversed(7, "Template");
		DocPropertyWriter.propertyNames.putReversed(8, "LastSavedBy");
		DocPropertyWriter.propertyNames.putReversed(11, "LastPrinted");
		DocPropertyWriter.propertyNames.putReversed(12, "CreateTime");
		DocPropertyWriter.propertyNames.putReversed(13, "LastSavedTime");
		DocPropertyWriter.propertyNames.putReversed(14, "Pages");
		DocPropertyWriter.propertyNames.putReversed(15, "Words");
		DocPropertyWriter.propertyNames.putReversed(16, "Characters");
		DocPropertyWriter.propertyNames.putReversed(19, "Security");
		DocPropertyWriter.propertyNames.putReversed(18, "NameOfApplication");
		builtInNameList = new AttributeIndex( "Title", "Subject", "Author", "Keywords", "Comments", "Template", "LastSavedBy", "LastPrinted", "CreateTime", "LastSavedTime", "Pages", "Words", "Characters", "Security", "NameOfApplication", "RevisionNumber", "TotalEditingTime", "Category", "Bytes", "Lines", "Paragraphs", "HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "Version", "ContentStatus", "ContentType", "HyperlinkBase", "Thumbnail" );
	}
	DocPropertyWriter()
	{
	}
	DocPropertyWriter(final ElementHandler context)
	{
		this.context = context;
	}
	private static int toMinutes(final DateTimeValue value)
	{
		int result = 0;
		if (!DateTimeValue.isSet(value, DateTimeValue.ZERO))
		{
			final double totalMinutes = DateTimeValue.difference(value, DocPropertyWriter.baseDate).getTicks() / 600000000.0;
			if (totalMinutes > 0.0 && totalMinutes < 2.147483647E9)
			{
				result = (int)totalMinutes;
			}
		}
		return result;
	}
	private static int builtInIdOf(final String name)
	{
		return DocPropertyWriter.propertyNames.getValue(name);
	}
	private int addProperty(final String name, final Object value)
	{
		final int id = nextPid++;
		linksSection.getEntryList().add(new Item(id, name, value));
		return id;
	}
	private static String nameOf(final int id)
	{
		return DocPropertyWriter.propertyNames.getKey(id);
	}
	private void writeProperties()
	{
		for (final DocumentProperty prop : (Iterable<DocumentProperty>)propertySet)
		{
			switch (DocPropertyWriter.builtInNameList.indexOf(prop.getName()))
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				{
					addSummaryProperty(builtInIdOf(prop.getName()), prop.getRawValue());
					continue;
				}
				case 15:
				{
					addSummaryProperty(9, prop.getRawValue().toString());
					continue;
				}
				case 16:
				{
					addSummaryProperty(10, dateFromCode((int)prop.getRawValue()));
					continue;
				}
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				{
					addDocProperty(propertyIdByName(prop.getName()), prop.getRawValue());
					continue;
				}
				case 30:
				{
					final String hyperlinkBase = prop.getRawValue().toString();
					if (Strings.isNotEmpty(hyperlinkBase))
					{
						// UTF-16 text followed by a two-byte terminator
						final byte[] buf = new byte[hyperlinkBase.length() * 2 + 2];
						TextEncoding.getUnicodeEncoding().encodeString(hyperlinkBase, 0, hyperlinkBase.length(), buf, 0);
						addProperty("_PID_LINKBASE", buf);
					}
					continue;
				}
				case 31:
				{
					ReportLogger.addWarningMessage(context, 11, "Thumbnail property is not supported in DOC format by Aspose.Words.");
					continue;
				}
				default:
				{
					throw new IllegalStateException("Unknown built-in property encountered.");
				}
			}
		}
	}
	private void addSummaryProperty(final int id, final Object value)
	{
		summarySection.getEntryList().add(new Item(id, null, value));
	}
	private void readSummaryInformation(final StorageDirectory storage) throws IOException
	{
		final ByteArrayBuffer stream = storage.getStream("\u0005SummaryInformation");
		if (stream == null)
		{
			return;
		}
		final EntryTable info = new EntryTable(stream, 1);
		if (info.getEntries().size() == 0)
		{
			return;
		}
		final PropertySection section = (PropertySection)info.getEntries().get(0);
		final EntryList tag = section.getEntryList();
		for (int i = 0; i < tag.size(); ++i)
		{
			final Item item = tag.get(i);
			switch (item.id)
			{
				case 18:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				{
					this.addSummaryIfType(nameOf(item.id), item.value, 4);
					continue;
				}
				case 9:
				{
					if (item.value instanceof String)
					{
						final int ms = Formats.parseIntSafe((String)item.value);
						if (ms != Integer.MIN_VALUE)
						{
							this.addSummaryIfType("RevisionNumber", ms, 3);
							continue;
						}
						this.reportWarning("Invalid revision number.", new Object[0]);
						continue;
					}
					else
					{
						continue;
					}
				}
				case 10:
				{
					if (item.value instanceof DateTimeValue)
					{
						this.addSummaryIfType("TotalEditingTime", toMinutes((DateTimeValue)item.value), 3);
						continue;
					}
					this.reportWarning("Invalid DateTime property, ignored.", new Object[0]);
					continue;
				}
				case 11:
				case 12:
				case 13:
				{
					this.addSummaryIfType(nameOf(item.id), item.value, 1);
					continue;
				}
				case 14:
				case 15:
				case 16:
				case 19:
				{
					this.addSummaryIfType(nameOf(item.id), item.value, 3);
					continue;
				}
				case 17:
				{
					this.reportWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
				case 1:
				{
					continue;
				}
				default:
				{
					this.reportWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
			}
		}
	}
	private void readPowerPointProperties(final EntryList items)
	{
		for (int i = 0; i < items.size(); ++i)
		{
			final Item item = items.get(i);
			switch (item.id)
			{
				case 2:
				case 14:
				case 15:
				case 26:
				case 27:
				{
					this.addSummaryIfType(propertyNameOf(item.id), item.value, 4);
					continue;
				}
				case 17:
				case 4:
				case 5:
				case 6:
				case 23:
				{
					this.addSummaryIfType(propertyNameOf(item.id), item.value, 3);
					continue;
				}
				case 16:
				{
					this.addSummaryIfType("LinksUpToDate", item.value, 0);
					continue;
				}
				case 12:
				{
					this.addSummaryIfType("HeadingPairs", item.value, 6);
					continue;
				}
				case 13:
				{
					this.addSummaryIfType("TitlesOfParts", item.value, 5);
					continue;
				}
				case 1:
				case 20:
				{
					continue;
				}
				case 3:
				case 7:
				case 8:
				case 9:
				case 11:
				{
					this.reportWarning("Unsupported PowerPoint property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
				case 19:
				{
					this.reportWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
				case 21:
				case 22:
				{
					this.reportWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
				default:
				{
					this.reportWarning("Unsupported document property 0x{0:x4}, ignored.", new Object[] { item.id });
					continue;
				}
			}
		}
	}
	private void addSummaryIfType(final String name, final Object value, final int type)
	{
		if (DocumentProperty.typeOf(value) == type)
		{
			propertySet.setProperty(name, value);
		}
	}
	private void reportWarning(final String msg, final Object... parameters)
	{
		ReportLogger.addMessageWithCode(context, 11, msg, parameters);
	}
	private static int propertyIdByName(final String name)
	{
		return DocPropertyWriter.builtInNames.getValue(name);
	}
	private static String propertyNameOf(final int id)
	{
		return DocPropertyWriter.builtInNames.getKey(id);
	}
	private void writeCustomProperties()
	{
		for (final DocumentProperty prop : (Iterable<DocumentProperty>)customProperties)
		{
			final int id = addProperty(prop.getName(), prop.getRawValue());
			if (Strings.isNotEmpty(prop.getStringValue()))
			{
				// the linked text is stored under the property id with bit 24 set
				linksSection.getEntryList().add(new Item(0x1000000 | id, null, prop.getStringValue()));
			}
		}
	}
	private void addDocProperty(final int id, final Object value)
	{
		docSection.getEntryList().add(new Item(id, null, value));
	}
	private void readDocumentSummaryInformation(final StorageDirectory storage) throws IOException
	{
		final ByteArrayBuffer stream = storage.getStream("\u0005DocumentSummaryInformation");
		if (stream == null)
		{
			return;
		}
		final EntryTable info = new EntryTable(stream, 2);
		for (final PropertySection section : (ArrayList<PropertySection>)info.getEntries())
		{
			if (section.getFormatId().equals(PropertySection.DOC_SUMMARY_FORMAT_ID))
			{
				readPowerPointProperties(section.getEntryList());
			}
			else
			{
				readCustomProperties(section.getEntryList());
			}
		}
	}
	private void readCustomProperties(final EntryList props)
	{
		final IntObjectMap namedProps = new IntObjectMap();
		final IntObjectMap textProps = new IntObjectMap();
		for (int i = 0; i < props.size(); ++i)
		{
			final Item item = props.get(i);
			if ("_PID_LINKBASE".equals(item.name))
			{
				if (item.value instanceof byte[])
				{
					final byte[] b = (byte[])item.value;
					propertySet.setHyperlinkBase(TextEncoding.getUnicodeEncoding().getString(b, 0, b.length - 2));
				}
				else if (item.value instanceof String)
				{
					propertySet.setHyperlinkBase((String)item.value);
				}
			}
			else if ((item.id & 0x1000000) != 0x0)
			{
				// linked text of the property whose id has bit 24 cleared
				textProps.add(item.id & 0xFEFFFFFF, item.value);
			}
			else if (Strings.isNotEmpty(item.name))
			{
				if ("_PID_HLINKS".equals(item.name))
				{
					propertySet.hyperlinkTable = new HyperlinkTable((byte[])item.value);
				}
				else
				{
					final DocumentProperty value = customProperties.addProperty(item.name, item.value);
					namedProps.add(item.id, value);
				}
			}
			else
			{
				this.reportWarning("Document property without name found, ignored.", new Object[0]);
			}
		}
		final IntObjectMapEnumerator enumerator = textProps.enumerator();
		while (enumerator.moveNext())
		{
			final DocumentProperty value = (DocumentProperty)namedProps.get(enumerator.currentKey());
			if (value != null)
			{
				value.setText((String)enumerator.currentValue());
			}
		}
	}
	private static DateTimeValue dateFromCode(int code)
	{
		final DateTimeValue result;
		if (code == 0)
		{
			result = DateTimeValue.ZERO;
		}
		else
		{
			final UtcOffset offset = new UtcOffset(0, code, 0);
			result = DateTimeValue.applyOffset(baseDate, offset);
		}
		return result;
	}
	void read(final StorageDirectory storage, final DocumentProperties propertySet, final EmptyPart customProperties) throws IOException
	{
		this.propertySet = propertySet;
		this.customProperties = customProperties;
		readSummaryInformation(storage);
		readDocumentSummaryInformation(storage);
	}
	void write(final DocumentProperties props, final EmptyPart custom, final StorageDirectory storage) throws IOException
	{
		this.propertySet = props;
		this.customProperties = custom;
		final EntryTable summary = new EntryTable();
		summarySection = new PropertySection(PropertySection.SUMMARY_FORMAT_ID, 1200);
		ListUtils.<PropertySection>add(summary.getEntries(), summarySection);
		final EntryTable doc = new EntryTable();
		docSection = new PropertySection(PropertySection.DOC_SUMMARY_FORMAT_ID, 1200);
		ListUtils.<PropertySection>add(doc.getEntries(), docSection);
		linksSection = new PropertySection(PropertySection.USER_FORMAT_ID, 1200);
		ListUtils.<PropertySection>add(doc.getEntries(), linksSection);
		nextPid = 2;
		writeProperties();
		writeCustomProperties();
		if (linksSection.getEntryList().size() == 0)
		{
			doc.getEntries().remove(linksSection);
		}
		final ByteArrayBuffer summaryStream = new ByteArrayBuffer();
		summary.write(summaryStream);
		storage.addStream("\u0005SummaryInformation", summaryStream);
		final ByteArrayBuffer docStream = new ByteArrayBuffer();
		doc.write(docStream);
		storage.addStream("\u0005DocumentSummaryInformation", docStream);
	}
}
