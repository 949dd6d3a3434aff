/*
 * Keeps one document's lists, the list definitions they point to and the picture bullets that list
 * levels refer to. Each list is linked to its definition by storing the definition's id as its
 * offset, and listIdMap turns a list id into the list's 1-based position in lists. Importing from
 * another document goes through three ConversionContext caches: source list id to new list id,
 * source definition id to new definition id, and source picture index to new picture index. With
 * these caches, each source item is copied at most once per context. New ids come from two
 * counters, which are seeded from the highest id already present the first time they are used.
 */
package com.solteto.writer;

import app.chart.IntIntMap;
import app.chart.IntIntMapEnumerator;
import app.chart.ListUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ListCollection implements Cloneable,Iterable
{
	
	/**
	 * Lists in the order they were registered. The values in listIdMap point into this list as
	 * 1-based positions, so removing a list here also means renumbering the map.
	 */
	private ArrayList lists;
	
	private ArrayList definitions;
	
	private ArrayList pictureBullets;
	
	/**
	 * Zero means "not seeded yet". The first nextListId call replaces it with the highest index
	 * among the existing lists.
	 */
	private int listIdCounter;
	
	private int definitionIdCounter;
	
	private DocumentBase document;
	
	/**
	 * List id to 1-based position in lists. Only registerList, removeList and copyForDocument
	 * change it, so it stays in step with lists.
	 */
	private IntIntMap listIdMap;
	
	ListCollection(DocumentBase document)
	{
		this.lists = new ArrayList();
		this.definitions = new ArrayList();
		this.pictureBullets = new ArrayList();
		this.listIdMap = new IntIntMap();
		this.document = document;
	}
	
	private CellNode newDefinition(int levels,int id)
	{
		CellNode node = new CellNode(document,id,levels,id);
		addDefinition(node);
		return node;
	}
	
	/**
	 * Copies a level's style only when the source level has one. A paragraph style (type 1) is
	 * imported into the target document, and any other style type clears the destination level's
	 * style.
	 */
	private static void copyLevelStyle(ConversionContext context,ListLevelFormat srcFormat,ListLevelFormat dstFormat) throws IOException
	{
		DocumentStyle srcStyle = srcFormat.getStyle();
		if(srcStyle!=null)
		{
			dstFormat.setStyle(srcStyle.getStyleType()==1 ? context.getTarget().getSections().importStyleFor(context,srcStyle) : null);
		}
	}
	
	/**
	 * Only runs when the properties carry 1140. It first collects copies of all type-7 tab stops.
	 * It then finds the first type-6 stop whose position is not among them and adds a type-7 stop
	 * at that stop's points. The loop stops after one addition.
	 */
	private static void markNumberingProperty(ParagraphProperties props)
	{
		if(props.hasProperty(1140))
		{
			TabStops deletedTabs = new TabStops();
			for(int i=0;i<props.getHandler().size();i++)
			{
				if(props.getHandler().getTabStop(i).getType()==7)
				{
					deletedTabs.addTabStop(props.getHandler().getTabStop(i).copy());
				}
			}
			for(int i=0;i<props.getHandler().size();i++)
			{
				if(props.getHandler().getTabStop(i).getType()==6 && deletedTabs.findTabStop(props.getHandler().getTabStop(i).getPosition())==null)
				{
					props.getHandler().addTabStop(new TabStop(props.getHandler().getTabStop(i).getPoints(),7,0));
					break;
				}
			}
		}
	}
	
	/**
	 * The quaternary cache makes each source picture bullet be copied into the target settings
	 * only once. Levels that share a source picture index then reuse the index from the first
	 * copy.
	 */
	private static void copyLevelPicture(ConversionContext context,ListLevelFormat srcFormat,ListLevelFormat dstFormat) throws IOException
	{
		if(srcFormat.hasPicture())
		{
			int index = context.getQuaternaryCache().get(srcFormat.getPictureIndex());
			if(!IntIntMap.isMissing(index))
			{
				dstFormat.setPictureIndex(index);
			}
			else
			{
				Shape shape = srcFormat.getPictureBullet();
				Shape clone = (Shape)context.getTarget().copyNode(shape,true);
				dstFormat.setPictureIndex(context.getTargetSettings().addPictureBullet(clone));
				context.getQuaternaryCache().put(srcFormat.getPictureIndex(),dstFormat.getPictureIndex());
			}
		}
	}
	
	/**
	 * Example: lists with indexes 3 and 7 and an unseeded counter give 8, and the next call gives
	 * 9. With no lists, or only index 0, the first id is 1.
	 */
	private int nextListId()
	{
		if(listIdCounter==0)
		{
			for(Iterator it = lists.iterator();it.hasNext();)
			{
				DataStyle list = (DataStyle)it.next();
				listIdCounter = Math.max(listIdCounter,list.getIndex());
			}
		}
		return ++listIdCounter;
	}
	
	/**
	 * Same seeding scheme as nextListId, using the definitions' indexes.
	 */
	int nextDefinitionId()
	{
		if(definitionIdCounter==0)
		{
			for(Iterator it = definitions.iterator();it.hasNext();)
			{
				CellNode node = (CellNode)it.next();
				definitionIdCounter = Math.max(definitionIdCounter,node.getIndex());
			}
		}
		return ++definitionIdCounter;
	}
	
	/**
	 * The shape must be non-null, have no parent and belong to this document. If any of these
	 * fails, IllegalArgumentException is thrown before the list is changed. The shape is marked
	 * hidden before it is stored.
	 */
	int addPictureBullet(Shape shape)
	{
		if(shape==null)
		{
			throw new IllegalArgumentException("shape");
		}
		if(shape.getParentNode()!=null)
		{
			throw new IllegalArgumentException("The picture bullet shape must have no parent node.");
		}
		if(shape.getDocument()!=document)
		{
			throw new IllegalArgumentException("The picture bullet shape must belong to this document.");
		}
		shape.setHiddenFlag(true);
		return ListUtils.add(pictureBullets,shape);
	}
	
	/**
	 * Returns the target list id for a source list id, or 0 when the source document has no list
	 * with that id. A list already imported in this context is returned from the secondary cache
	 * without copying anything.
	 */
	private int importList(ConversionContext context,int id,boolean importStyles) throws IOException
	{
		int retval = 0;
		int dstListIndex = context.getSecondaryCache().get(id);
		if(!IntIntMap.isMissing(dstListIndex))
		{
			retval = dstListIndex;
		}
		else
		{
			DataStyle srcList = context.getSourceSettings().listById(id);
			if(srcList!=null)
			{
				DataStyle dstList = srcList.copyWith(document,nextListId());
				registerList(dstList);
				context.getSecondaryCache().put(id,dstList.getIndex());
				// The tertiary cache is keyed by the source definition id. When another source
				// list with the same definition was imported earlier, the new list is linked to
				// that copy and the level import below is skipped.
				int linkedNumbering = context.getTertiaryCache().get(srcList.getOffsetValue());
				if(!IntIntMap.isMissing(linkedNumbering))
				{
					dstList.setOffset(linkedNumbering);
				}
				else
				{
					CellNode dstDefinition = srcList.getCellData().copyWith(document,nextDefinitionId());
					addDefinition(dstDefinition);
					dstList.setOffset(dstDefinition.getIndex());
					// dstList's offset was set on the line above, so the cache receives the new
					// definition id. Later lists sharing this source definition link to it through
					// the branch above.
					context.getTertiaryCache().put(srcList.getOffsetValue(),dstList.getOffsetValue());
					// importStyles is false when called from addListInternal, so in that path the
					// definition keeps the xf index it was copied with.
					if(importStyles && srcList.getStyle()!=null)
					{
						DocumentStyle dstStyle = context.getTargetMetrics().importStyleFor(context,srcList.getStyle());
						dstDefinition.setXfIndex(dstStyle.getStyleIndex());
					}
					ListLevels srcLevels = srcList.getCellData().getBorder();
					ListLevels dstLevels = dstList.getCellData().getBorder();
					// The level count comes from the source. Each destination level at the same
					// position receives the source level's style and picture bullet.
					for(int i=0;i<srcLevels.getLevelCount();i++)
					{
						ListLevelFormat srcLevel = srcLevels.levelAt(i);
						ListLevelFormat dstLevel = dstLevels.levelAt(i);
						copyLevelStyle(context,srcLevel,dstLevel);
						copyLevelPicture(context,srcLevel,dstLevel);
					}
				}
				retval = dstList.getIndex();
			}
		}
		return retval;
	}
	
	/**
	 * Linear search by definition id. Returns the position in definitions, or -1 when no
	 * definition has that id.
	 */
	int indexOfDefinition(int index)
	{
		for(int i=0;i<getDefinitionCount();i++)
		{
			CellNode definition = getDefinition(i);
			if(definition.getIndex()==index)
			{
				return i;
			}
		}
		return -1;
	}
	
	int importListId(ConversionContext context,int id) throws IOException
	{
		return importList(context,id,true);
	}
	
	public DataStyle listForIndex(int list) throws IOException
	{
		return ListTemplates.createTemplate(this,list);
	}
	
	public DataStyle addList(DataStyle srcList) throws IOException
	{
		return addListInternal(srcList,true);
	}
	
	/**
	 * Across documents with styles, the list goes through the cached import. Otherwise the list
	 * and its definition are always copied, so two calls give two lists. Both paths reset the xf
	 * index to 4095, the value ListLevelFormat also uses for no style.
	 */
	DataStyle addListInternal(DataStyle srcList,boolean styles) throws IOException
	{
		if(srcList==null)
		{
			throw new IllegalArgumentException("srcList");
		}
		DataStyle dstList;
		if(getDocument()!=srcList.getSource() && styles)
		{
			ConversionContext context = new ConversionContext(srcList.getSource(),getDocument(),0);
			int id = importList(context,srcList.getIndex(),false);
			dstList = listBeforeId(id);
		}
		else
		{
			dstList = srcList.copyWith(document,nextListId());
			registerList(dstList);
			CellNode definition = srcList.getCellData().copyWith(getDocument(),nextDefinitionId());
			addDefinition(definition);
			dstList.setOffset(definition.getIndex());
		}
		dstList.getCellData().setXfIndex(4095);
		return dstList;
	}
	
	/**
	 * A null or empty name gives null. Otherwise the first definition whose label equals the name
	 * is taken, and the list whose offset equals that definition's id is returned.
	 */
	DataStyle findListByName(String name)
	{
		DataStyle result = null;
		if(Strings.isNotEmpty(name))
		{
			for(Iterator it = definitions.iterator();it.hasNext();)
			{
				CellNode definition = (CellNode)it.next();
				if(Strings.equalsValue(definition.getLabel(),name))
				{
					for(Iterator it2 = lists.iterator();it2.hasNext();)
					{
						result = (DataStyle)it2.next();
						if(result.getOffsetValue()==definition.getIndex())
						{
							return result;
						}
					}
					// Reached when a definition has the name but no list points to it.
					throw new IllegalStateException("ListCollection has invalid state.");
				}
			}
		}
		return result;
	}
	
	/**
	 * Removes the list and closes the gap in the 1-based positions. Example: for the map {5→1,
	 * 8→2, 9→3}, removeList(8) gives {5→1, 9→2} and removes lists[1]. An unknown id throws before
	 * anything changes. The list's definition stays in definitions.
	 */
	void removeList(int listId)
	{
		IntIntMap dictionary = new IntIntMap(listIdMap.size()-1);
		int index = listIdMap.get(listId);
		if(IntIntMap.isMissing(index))
		{
			throw new IllegalArgumentException("Parameter name: listId");
		}
		listIdMap.remove(listId);
		// Positions after the removed list move down by one.
		IntIntMapEnumerator enumerator = listIdMap.enumerator();
		while(enumerator.moveNext())
		{
			int key = enumerator.currentKey();
			int lcid = enumerator.currentValue();
			if(lcid<index)
			{
				dictionary.add(key,lcid);
			}
			else if(lcid>index)
			{
				dictionary.add(key,lcid-1);
			}
		}
		// Map values are 1-based, so the list's position in the ArrayList is index-1.
		lists.remove(index-1);
		listIdMap = dictionary;
	}
	
	/**
	 * Starts from a shallow clone, which keeps both id counters. It then gives the copy its own
	 * map and collections, filling them with copies that keep the same ids. Because the ids do not
	 * change, links from lists to definitions and level picture indexes stay valid in the copy.
	 */
	ListCollection copyForDocument(DocumentBase document,Codec context) throws IOException
	{
		ListCollection listCollection2 = (ListCollection)copyObject();
		listCollection2.document = document;
		listCollection2.listIdMap = new IntIntMap();
		listCollection2.lists = new ArrayList();
		for(Iterator it = lists.iterator();it.hasNext();)
		{
			DataStyle srcList = (DataStyle)it.next();
			DataStyle dstList = srcList.copyWith(document,srcList.getIndex());
			listCollection2.registerList(dstList);
		}
		listCollection2.definitions = new ArrayList();
		for(Iterator it = this.definitions.iterator();it.hasNext();)
		{
			CellNode srcDefinition = (CellNode)it.next();
			CellNode dstDefinition = srcDefinition.copyWith(document,srcDefinition.getIndex());
			listCollection2.addDefinition(dstDefinition);
		}
		listCollection2.pictureBullets = new ArrayList();
		for(Iterator it = pictureBullets.iterator();it.hasNext();)
		{
			Shape srcBullet = (Shape)it.next();
			Shape dstBullet = (Shape)srcBullet.cloneWithVisitor(true,context);
			// addPictureBullet rejects shapes from another document, so the clone is moved to the
			// target document first.
			dstBullet.setDocument(document);
			listCollection2.addPictureBullet(dstBullet);
		}
		return listCollection2;
	}
	
	/**
	 * The paragraph's mode is read as a list id, and 0 means no list. Otherwise the level is
	 * looked up by the paragraph flags in the list that resolveList returns.
	 */
	ListLevelFormat levelForParagraph(ParagraphProperties props) throws IOException
	{
		int listId = props.getMode();
		ListLevelFormat format = listId==0 ? null : resolveList(listId).getCell(props.getFlags());
		return format;
	}
	
	/**
	 * With a list level, the destination's tabs are adjusted first. The level's paragraph
	 * properties are then copied over the destination.
	 */
	void applyListToParagraph(ParagraphProperties srcProps,ParagraphProperties destProps) throws IOException
	{
		ListLevelFormat format = levelForParagraph(srcProps);
		if(format!=null)
		{
			markNumberingProperty(destProps);
			format.getParagraphProps().copyTo(destProps);
		}
		else if(srcProps.isModeZero())
		{
			// When the source is in mode zero, both values are reset to 0. Any type-6 tab stops
			// are turned into type 7, and then redundant tabs are removed.
			destProps.setAnchor(0);
			destProps.setAlign(0);
			if(destProps.hasProperty(1140))
			{
				for(int i=0;i<destProps.getHandler().size();i++)
				{
					TabStop tab = destProps.getHandler().getTabStop(i);
					if(tab.getType()==6)
					{
						tab.setType(7);
					}
				}
				destProps.getHandler().removeRedundantTabs();
			}
		}
	}
	
	void addDefinition(CellNode definition)
	{
		ListUtils.add(definitions,definition);
	}
	
	public int getListCount()
	{
		return lists.size();
	}
	
	public DataStyle listById(int listId)
	{
		int index = listIdMap.get(listId);
		// Unlike listBeforeId, this does not clamp. An unknown id, or a position outside lists,
		// gives null. The stored position is 1-based, so it is decremented before lists is read.
		return IntIntMap.isMissing(index) || --index<0 || index>=getListCount() ? null : getListAt(index);
	}
	
	/**
	 * A duplicate id is ignored, so the first list registered with an id keeps it. The stored
	 * position is the list size right after adding, which is the new list's 1-based position.
	 */
	void registerList(DataStyle list)
	{
		if(!listIdMap.containsKey(list.getIndex()))
		{
			ListUtils.add(lists,list);
			listIdMap.put(list.getIndex(),lists.size());
		}
	}
	
	public DocumentBase getDocument()
	{
		return document;
	}
	
	/**
	 * Always returns a list. An empty collection first gets a new list created with 2 as its level
	 * type. An id missing from the map is itself treated as a 1-based position, and the result is
	 * clamped into range. Example: with 3 lists, unknown id 10 gives 9, which is clamped to 2, so
	 * the last list is returned. Unknown id 0 gives -1, which is clamped to 0.
	 */
	DataStyle listBeforeId(int listId)
	{
		if(getListCount()==0)
		{
			createList(2);
		}
		int index = listIdMap.get(listId);
		index = IntIntMap.isMissing(index) ? (listId-1) : (index-1);
		if(index<0)
		{
			index = 0;
		}
		else if(index>=getListCount())
		{
			index = getListCount() - 1;
		}
		return getListAt(index);
	}
	
	int getDefinitionCount()
	{
		return definitions.size();
	}
	
	/**
	 * A hidden list is replaced by the table style of its own style.
	 */
	DataStyle resolveList(int listId) throws IOException
	{
		DataStyle list = listBeforeId(listId);
		return list.isHidden() ? list.getStyle().getTableStyle() : list;
	}
	
	int getPictureBulletCount()
	{
		return pictureBullets.size();
	}
	
	/**
	 * The definition is created first so that its id can be stored as the new list's offset before
	 * the list is registered.
	 */
	DataStyle createList(int levels)
	{
		CellNode definition = newDefinition(levels,nextDefinitionId());
		DataStyle list = new DataStyle(document,nextListId());
		list.setOffset(definition.getIndex());
		registerList(list);
		return list;
	}
	
	IntIntMap getListIdMap()
	{
		return listIdMap;
	}
	
	CellNode getDefinition(int index)
	{
		return (CellNode)definitions.get(index);
	}
	
	/**
	 * Falls back in order: the definition with this id, then the first definition, then a new
	 * definition with two levels and the requested id.
	 */
	CellNode findOrCreateDefinition(int index)
	{
		int existingIndex = indexOfDefinition(index);
		return existingIndex>=0 ? getDefinition(existingIndex) : getDefinitionCount()>0 ? getDefinition(0) : newDefinition(2,index);
	}
	
	/**
	 * Returns the live list, so changes made by a caller affect this collection directly.
	 */
	ArrayList getDefinitions()
	{
		return definitions;
	}
	
	/**
	 * The clone is shallow, with the same ArrayList and map instances. copyForDocument replaces
	 * each of them before changing anything.
	 */
	protected Object copyObject()
	{
		Object clone;
		try
		{
			clone = clone();
		}
		catch(CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
		return clone;
	}
	
	public DataStyle getListAt(int index)
	{
		return (DataStyle)lists.get(index);
	}
	
	@Override
	public Iterator iterator()
	{
		return lists.iterator();
	}
	
	Shape getPictureBullet(int index)
	{
		return (Shape)pictureBullets.get(index);
	}
}
