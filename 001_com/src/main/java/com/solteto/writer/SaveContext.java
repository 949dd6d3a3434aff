/*
 * Carries per-save state for writing a Document2 to a DataStream: the target format, tables and
 * maps filled during a pre-pass, draw flags, and a map from document parts to integer indexes.
 * prepare runs a SavePreparer against this context; addItem collects nodes into primary or
 * secondary lists, and numberAll, indentAll or levelAll then sort those lists and give each part
 * an index that getIndex returns. serialize builds the document-properties XML once and caches it.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.CaseAwareTreeMap;
import app.chart.DocumentPropertiesWriter;
import app.chart.Encoding;
import app.chart.DataStream;
import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.ObjectCollection;
import app.chart.StorageDirectory;
import app.chart.XmlWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SaveContext
{
	boolean drawBackground;

	boolean drawForeground;

	ObjectCollection palette;

	boolean isPrinting;

	boolean isExporting;

	StorageDirectory leadingBuffer;

	StorageDirectory trailingBuffer;

	Document2 context;

	DataStream output;

	String name;

	SaveFormat pageInfo;

	CaseAwareTreeMap headerTable;

	CaseAwareTreeMap bodyTable;

	CaseAwareTreeMap footerTable;

	IntObjectMap headerMap;

	IntObjectMap footerMap;

	boolean drawMargins;

	// Set by the pre-save pass when a smart tag lies in a header or footer story.
	boolean skipLinksInHeaders;

	HashMap attributes;

	/**
	 * Properties XML from the first serialize call, returned unchanged afterwards.
	 */
	private byte[] cachedBytes;

	/**
	 * Part-to-index map written by numberItems, applyIndents and assignLevels; each pass
	 * overwrites entries a previous one set for the same part.
	 */
	private Encoding orderer;

	/**
	 * Top-level nodes gathered by addItem when secondary is false.
	 */
	private ArrayList primaryItems;

	private ArrayList secondaryItems;

	/** The pre-pass run by prepare; Document2 finishes it once the writer has returned. */
	SavePreparer validator;

	boolean isSpecialPage()
	{
		return getPageType() == 10 || getPageType() == 11 || getPageType() == 31 || getPageType() == 30;
	}

	SaveContext(Document2 ctx,
			DataStream out,
			String title,
			SaveFormat pagetype)
	{
		// Every table, map and list starts empty rather than null.
		this.leadingBuffer = new StorageDirectory();
		this.trailingBuffer = new StorageDirectory();
		this.headerTable = new CaseAwareTreeMap();
		this.bodyTable = new CaseAwareTreeMap();
		this.footerTable = new CaseAwareTreeMap();
		this.headerMap = new IntObjectMap();
		this.footerMap = new IntObjectMap();
		this.attributes = new HashMap();
		this.orderer = new Encoding();
		this.primaryItems = new ArrayList();
		this.secondaryItems = new ArrayList();
		this.context = ctx;
		this.output = out;
		this.name = title;
		this.pageInfo = pagetype;
	}

	private ArrayList itemsFor(boolean secondary)
	{
		return secondary ? secondaryItems : primaryItems;
	}

	private void numberItems(ArrayList list)
	{
		// Primary parts get 1, 2, 3... in sorted order, and secondary parts get negatives ending
		// at -1; for example, two secondaries get -2 and -1. Skipped parts get no entry, so
		// getIndex reports 0 for them.
		if(list.size() == 0)
			return;
		OrderComparator.sortByOrder(list);
		int primary = 1;
		int secondaryCount = 0;
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			DocPart part = (DocPart) iter.next();
			if(part.isSkipped())
				continue;
			if(!part.isSecondary())
			{
				orderer.put(part, primary);
				primary++;
			} else
			{
				secondaryCount++;
			}
		}
		iter = list.iterator();
		// Counting up from minus the secondary total makes the last secondary land on -1.
		int secondary = 0 - secondaryCount;
		while (iter.hasNext())
		{
			DocPart part = (DocPart) iter.next();
			if(part.isSkipped())
				continue;
			if(part.isSecondary())
			{
				orderer.put(part, secondary);
				secondary++;
			}
		}
	}

	private void applyIndents(ArrayList list)
	{
		if(list.size() == 0)
			return;
		OrderComparator.sortByOrder(list);
		// One counter runs across both kinds, so indexes stay sequential in sorted order while the
		// flag decides how VmlUtil offsets each one.
		int idx = 0;
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			DocPart part = (DocPart) iter.next();
			if(part.isSkipped())
				continue;
			boolean isSecondary;

			if(part.isSecondary())
			{
				// A secondary GraphicFrame is offset as if it were primary.
				isSecondary = !(part instanceof GraphicFrame);
			} else
			{
				isSecondary = false;
			}

			orderer.put(part, VmlUtil.addOffset(idx, isSecondary));
			idx++;
		}
	}

	private void assignLevels(ArrayList list)
	{
		if(list.size() == 0)
			return;
		OrderComparator.sortByOrder(list);
		int level = 0;
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			DocPart part = (DocPart) iter.next();
			// Unlike the other passes, a skipped part still takes a level when isKeepInList is
			// true.
			if(part.isSkipped() && !part.isKeepInList())
			{
				continue;
			} else
			{
				orderer.put(part, level);
				level++;
			}
		}
	}

	/**
	 * Runs the document pre-pass that fills the per-save tables and flags read by the writers.
	 */
	void prepare() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		validator = new SavePreparer();
		validator.beginWrite(this);
	}

	int getPageType()
	{
		return pageInfo.getFormatCode();
	}

	int getIndex(DocPart part)
	{
		int idx = orderer.get(part);
		// Parts that were never numbered give 0 instead of the map's no-value marker.
		return !Encoding.isNoValue(idx) ? idx : 0;
	}

	void addItem(AbstractNode node,
			boolean secondary)
	{
		// Nodes whose parent has node type 17 are never collected; parentless nodes are.
		if(node.getParentNode() == null || node.getParentNode().getNodeType() != 17)
		{
			ListUtils.add(itemsFor(secondary), node);
		}
	}

	boolean hasEntries()
	{
		// Only the trailing buffer is consulted; the leading buffer does not count.
		return trailingBuffer.size() > 0;
	}

	byte[] serialize() throws IOException
	{
		// Built once; property changes made after the first call are not reflected.
		if(cachedBytes == null)
		{
			ByteArrayBuffer tempStream = new ByteArrayBuffer();
			XmlWriter xmlWriter = new XmlWriter(
					tempStream,
					true);
			DocumentProperties properties = context.getDocumentProperties();
			DocumentPropertiesWriter.write(xmlWriter,
					properties.getTitle(),
					properties.getSubject(),
					properties.getAuthor(),
					properties.getKeywords(),
					properties.getComments(),
					properties.getCategory(),
					Integer.toString(properties.getRevisionNumber()),
					properties.getCompany(),
					properties.getManager(),
					properties.getCreatedTime(),
					properties.getLastSavedTime(),
					properties.getLastSavedBy());

			cachedBytes = tempStream.toByteArray();
		}

		return cachedBytes;
	}

	/**
	 * Primary and secondary lists are numbered independently, each starting fresh.
	 */
	void numberAll()
	{
		numberItems(primaryItems);
		numberItems(secondaryItems);
	}

	void indentAll()
	{
		applyIndents(primaryItems);
		applyIndents(secondaryItems);
	}

	void levelAll()
	{
		assignLevels(primaryItems);
		assignLevels(secondaryItems);
	}

	boolean isSectionPage()
	{
		return getPageType() == 20 || getPageType() == 21 || getPageType() == 22 || getPageType() == 23 || getPageType() == 24 || getPageType() == 25 || getPageType() == 26 || getPageType() == 27;
	}
}
