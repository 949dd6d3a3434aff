/*
 * Computes list-number text for fields paragraph by paragraph and stores it in the document
 * against each field's start marker. A caller runs begin for each paragraph, then processField for
 * every field start and endRun for every field end or separator. depth counts open fields, so only
 * outermost fields outside tables of the four types from FieldResultBuilder.isFieldCodeType get
 * text. The writer tracks the paragraph's outline level, a counter array bumped once per
 * paragraph, a buffer mapping formats to level keys, and a per-style FieldState that carries level
 * and format across paragraphs. Generated formats are cached and chained through one shared node.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.HashMap;

class FieldResultWriter
{
	/**
	 * Property keys copied from a level's run properties into the result style when the level's
	 * tab position value is 23; see toFieldText.
	 */
	private static int[] tabStops;	
	/**
	 * Nine distinct marker objects, one for each level 0 to 8. buffer stores a marker, and
	 * findIndex recovers the level from the marker's position in this array.
	 */
	private static Object[] levelKeys;

	/**
	 * Node shared by every generated format. It is null until the first format is built, then
	 * replaced by each new format's cell data.
	 */
	private CellNode document;
	/**
	 * Number of open fields outside tables; processField builds text only when it was 0.
	 */
	private int depth;
	private CursorCache style;
	private FieldState currentState;
	private boolean mainDocOnly;
	private boolean countersUpdated;
	private boolean hasSectionBreak;
	private AbstractNode stopNode;
	private DataStyle defaultFormat;
	private app.chart.StringKeyMap formatCache;
	private HashMap formatMap;
	/**
	 * Ten counters, allocated on first use: slot 0 for paragraphs without a level, slot n+1 for
	 * level n.
	 */
	private int[] counters;
	/**
	 * Zero-based outline level of the current paragraph, or -1 when it has none.
	 */
	private int currentLevel = -1;
	/**
	 * Maps a format's offset value to its level key for the current paragraph only; begin clears
	 * it.
	 */
	private app.chart.IndexMap buffer = new app.chart.IndexMap();
	private HashMap styleStates = new HashMap();
	/**
	 * Level of the last levelled paragraph that was counted in main-doc-only mode; buildCounters
	 * falls back on it.
	 */
	private int lastLevel = -1;
	private Document2 context;

	/**
	 * Only the identity of each key object matters.
	 */
	static
	{
		tabStops = new int[]{230, 235, 240, 270};
		
		levelKeys = new Object[9];
		int i = 0;
		while (i < levelKeys.length)
		{
			levelKeys[i] = new Object();
			i++;
		}	
		
	}
	
	FieldResultWriter(Document2 context)
	{
		this.context = context;
		this.context.clearNodeCache();
	}

	/**
	 * Current level if set; otherwise one past the given level, or 0 when that is -1 as well. For
	 * example, currentLevel -1 and level 2 give 3.
	 */
	private int levelOrNext(int level)
	{
		return this.currentLevel != -1 ? this.currentLevel : level != -1 ? level + 1 : 0;
	}

	/**
	 * Returns the level stored for this format in the current paragraph, or -1 when none is
	 * stored.
	 */
	private int findIndex(DataStyle pattern)
	{
		Object key = this.buffer.get(pattern.getOffsetValue());
		return key == null ? -1 : app.chart.ArrayUtils.indexOf(this.levelKeys, key, 0, this.levelKeys.length);
	}

	/**
	 * Positions a cursor for the format at a level and returns it. An explicit start index on the
	 * field wins. Otherwise a level already stored for the format is reused. A format with no
	 * stored level takes the cursor's committed value, except that one whose offset value is -1
	 * takes levelOrNext of the style's last level when the field has its flag or no format is
	 * remembered.
	 */
	private ElementCursor buildValue(RowSpanField field, DataStyle pattern) throws IOException
	{
		ElementCursor cursor = this.style.getCursor(pattern);
		int index = findIndex(pattern);
		boolean isClosed = index == -1;
		int startIndex = field.getStartIndex();
		if (startIndex < 0)
		{
			if(isClosed)
			{
				if(pattern.getOffsetValue() == -1)
				{
					if(field.hasFlag())
					{
						index = levelOrNext(currentState.getLevel());
					}
					else if(currentState.getFormat() == null)
					{
						index = levelOrNext(currentState.getLevel());
					}
					else
					{
						index = cursor.getCommitted();
					}
				}
				else
				{
					index = cursor.getCommitted();
				}
			}
		}
		else
		{
			index = startIndex;
		}
		// Before a section break the stored level is bumped by one. A first field at level 0
		// stores 1, so the next field with this format in the paragraph lands on level 1. After a
		// break, only a format with no stored level stores its level, and stores it unchanged.
		if(!hasSectionBreak || isClosed)
		{
			storeWithLevel(pattern, !hasSectionBreak ? index + 1 : index);
		}
		cursor.moveTo(pattern, index, !hasSectionBreak);
		// A non-negative truncated value moves the cursor forward by that amount; a negative one
		// leaves it in place.
		int offset = field.getTruncatedValue();
		if (offset >= 0)
		{
			cursor.advance(offset);
		}
		return cursor;
	}

	/**
	 * Outside main-doc-only mode the result is the fixed literal. Otherwise the format for (id,
	 * separator, flag) is resolved and the counters are rendered through it.
	 */
	private FieldText buildNumbered(int id, char separator, boolean flag) throws IOException
	{
		FieldText result;
		if(!this.mainDocOnly)
		{
			result = buildLiteral("Main Document Only.");
		}
		else
		{
			result = toFieldText(buildCounters(resolveFormat(id, separator, flag)));
		}
		return result;
	}

	/**
	 * Takes the cursor's full text. Only when the current level's tab position value is 23 does
	 * the result also carry a style, holding the tabStops keys copied from that level's run
	 * properties.
	 */
	private FieldText toFieldText(ElementCursor cursor) throws IOException
	{
		TextStyle prop = null;
		String text = FieldTextExtractor.getFieldTextAll(cursor, false);
		ListLevelFormat props = cursor.currentElement();
		if (props.getTextTabPosition() == 23)
		{
			prop = new TextStyle();
			props.getRunProps().applyKeysTo(tabStops, prop);
		}
		return new FieldText(text, prop);
	}

	/**
	 * Order matters: the section scan must run first because resolving the default and building
	 * the value both read hasSectionBreak. setCurrent then makes this field's end the stop for the
	 * next scan.
	 */
	private FieldText buildFromField(RowSpanField field) throws IOException
	{
		scanForSection(field.getStart());
		DataStyle pattern = resolveDefault(field.getText());
		ElementCursor cursor = buildValue(field, pattern);
		setCurrent(field.getEnd(), pattern);
		return toFieldText(cursor);
	}

	/**
	 * The literal's style has its value set true, and also its lead value when the document's
	 * resource cache is enabled.
	 */
	private FieldText buildLiteral(String text)
	{
		TextStyle props = new TextStyle();
		props.setValue(BoolExpr.TRUE);
		if (this.context.getResourceCache().isEnabled())
		{
			props.setLeadValue(BoolExpr.TRUE);
		}
		return new FieldText(text, props);
	}

	private void flushBuffer()
	{
		if(this.buffer.size() != 0)
		{
			this.buffer.clear();
		}
	}

	/**
	 * Runs before setStyle in begin, so the previous paragraph's level is saved to the previous
	 * style's state, and to lastLevel when that paragraph was counted in main-doc-only mode.
	 * Levels 1 to 9 from the new paragraph map to 0 to 8; anything else maps to -1.
	 */
	private void updateLevel(ContentBlock input)
	{
		int id = -1;
		if (this.currentLevel != -1)
		{
			this.currentState.setLevel(this.currentLevel);
			if (this.mainDocOnly && this.countersUpdated)
			{
				this.lastLevel = this.currentLevel;
			}
		}
		id = input.getPropertyMap().getLevel();
		this.currentLevel = PresentationAttributes.isOneToNine(id) ? id - 1 : -1;
	}

	/**
	 * Switches to the state kept for this style key, creating it on first sight. States are never
	 * dropped, so levels and formats carry across paragraphs of the same style.
	 */
	private void setStyle(CursorCache id)
	{
		FieldState state;
		if (this.style != id)
		{
			state = (FieldState) this.styleStates.get(id);
			if (state == null)
			{
				state = new FieldState(this);
				this.styleStates.put(id, state);
			}
			this.currentState = state;
			this.style = id;
		}
	}

	/**
	 * The format becomes the default unless a break was seen and a default already exists. It is
	 * saved to the style state only before a break.
	 */
	private void setCurrent(FieldEndMarker marker, DataStyle row)
	{
		this.stopNode = marker;
		if (!this.hasSectionBreak || this.defaultFormat == null)
		{
			this.defaultFormat = row;
		}
		if (!this.hasSectionBreak)
		{
			this.currentState.setFormat(row);
		}
	}

	/**
	 * Levels above 8 clamp to the last key, so 12 stores the key for level 8.
	 */
	private void storeWithLevel(DataStyle pattern, int level)
	{
		this.buffer.put(pattern.getOffsetValue(), this.levelKeys[Math.min(level, this.levelKeys.length - 1)]);
	}

	/**
	 * Every node counts as a break except node types 9 and 10, and type 21 with blank text.
	 */
	private static boolean isSeparator(AbstractNode input)
	{
		boolean z = true;
		
		switch (input.getNodeType())
		{
		case 9:
		case 10:
			z = false;
			break;
		case 21:
			if(app.chart.Strings.isBlank(input.getText()))
			{
				z = false;
			}
			break;
		}
		return z;
	}

	/**
	 * Builds a nine-slot array shifted down by one, because slot 0 of this.counters belongs to
	 * paragraphs without a level. With currentLevel 2, the target is level 2: slots 0 and 1 come
	 * from counters[1] and counters[2], and slot 2 from counters[3]. With currentLevel -1 and
	 * lastLevel 1, the target is level 2 and slot 2 takes counters[0].
	 */
	private ElementCursor buildCounters(DataStyle pattern) throws IOException
	{
		int level = Math.min(levelOrNext(this.lastLevel), 8);
		int[] counters = new int[9];
		counters[level] = this.counters[this.currentLevel + 1];
		for (int i = 0; i < level; i++)
		{
			counters[i] = this.counters[i + 1];
		}
		return new ElementCursor(pattern, level, counters);
	}

	/**
	 * Counters are bumped before the type switch, and only once per paragraph. Types 53 and 54
	 * read the separator from the created field object, and type 53 turns the label off when that
	 * object has an escape. Any other type throws; processField passes only the four checked
	 * types.
	 */
	private FieldText buildFor(FieldStartMarker bookmark) throws IOException
	{
		FieldText result;
		RowSpanField vanillaField;
		RtfShapeControl shapeControl;
		
		updateCounters();
		switch (bookmark.getIndex3())
		{
		case 52:
			result = buildNumbered(2, '.', true);
			break;
		case 53:
			shapeControl = (RtfShapeControl) bookmark.createField();
			result = buildNumbered(3, shapeControl.readSpaceChar(), !shapeControl.hasEscape());
			break;
		case 54:
			result = buildNumbered(1, ((RtfSpaceControl) bookmark.createField()).readSpaceCharValue(), true);
			break;
		case 90:
			vanillaField = (RowSpanField) bookmark.createField();
			result = buildFromField(vanillaField);
			break;
		default:
			throw new IllegalStateException();
		}
		return result;
	}

	/**
	 * Mode 2 falls back to mode 1 when the paragraph has no level. Formats are cached per (mode,
	 * separator, flag), so the shared node only grows on a cache miss.
	 */
	private DataStyle resolveFormat(int id, char input, boolean flag) throws IOException
	{
		DataStyle result = null;
		if (id == 2 && this.currentLevel == -1)
		{
			id = 1;
		}
		FieldCacheKey key = new FieldCacheKey(this, id, input, flag);
		if (this.formatMap != null)
		{
			result = (DataStyle) this.formatMap.get(key);
		}
		if (result == null)
		{
			result = FieldStyleBuilder.createFieldWithSep(this.context, this.document, id, input, flag);
			this.document = result.getCellData();
			if (this.formatMap == null)
			{
				this.formatMap = new HashMap();
			}
			this.formatMap.put(key, result);
		}
		return result;
	}

	/**
	 * A non-empty name wins. With no name, the order is the paragraph default, then the style
	 * state's format, then the built-in "NumberDefault".
	 */
	private DataStyle resolveDefault(String sheetIndex) throws IOException
	{
		DataStyle pattern;
		if(app.chart.Strings.isNotEmpty(sheetIndex))
		{
			pattern = getDefaultFormat(sheetIndex);
		}
		else if(this.defaultFormat != null)
		{
			pattern = this.defaultFormat;
		}
		else
		{
			pattern = this.currentState.getFormat();
			if(pattern == null)
			{
				pattern = getDefaultFormat("NumberDefault");
			}
		}
		return pattern;
	}

	/**
	 * Runs at most once per paragraph because begin clears the flag. In main-doc-only mode it
	 * bumps the current level's slot, and for a levelled paragraph it also resets slot 0 and every
	 * deeper slot. With currentLevel 1, counters[2] is incremented and counters[0] and
	 * counters[3..9] become 0.
	 */
	private void updateCounters()
	{
		if (this.countersUpdated)
		{
			return;
		}
		if (this.mainDocOnly)
		{
			if (this.counters == null)
			{
				this.counters = new int[10];
			}
			int[] iArr = this.counters;
			int i = this.currentLevel + 1;
			iArr[i] = iArr[i] + 1;
			if (this.currentLevel != -1)
			{
				this.counters[0] = 0;
				int level = this.currentLevel + 1;
				while (level < 9)
				{
					this.counters[level + 1] = 0;
					level++;
				}
			}
		}
		this.countersUpdated = true;
	}

	/**
	 * The three built-in names create a generated format. Any other name is searched in the
	 * document's list styles and falls back to "NumberDefault" when not found. The result is
	 * cached under the requested name, so each name resolves only once.
	 */
	private DataStyle getDefaultFormat(String id) throws IOException
	{
		DataStyle result = null;
		if (this.formatCache != null)
		{
			result = (DataStyle) this.formatCache.get(id);
		}
		if (result == null)
		{
			int type = defaultFormatId(id);
			if (type == 0)
			{
				result = this.context.getStyles().findListByName(id);
				if(result == null)
				{
					result = getDefaultFormat("NumberDefault");
				}
			}
			else
			{
				result = FieldStyleBuilder.createField(this.context, this.document, type);
				this.document = result.getCellData();
			}
			if (this.formatCache == null)
			{
				this.formatCache = new app.chart.StringKeyMap(false);
			}
			this.formatCache.put(id, result);
		}
		return result;
	}

	private void decrementDepth()
	{
		this.depth--;
	}

	/**
	 * Walks backward from the field start until it reaches stopNode, which is null for the first
	 * field of a paragraph. It sets hasSectionBreak if any node in between counts as a separator.
	 * Once set, the flag stays for the rest of the paragraph.
	 */
	private void scanForSection(FieldStartMarker bookmark)
	{
		AbstractNode node;
		
		if (!this.hasSectionBreak)
		{
			node = bookmark.getPreviousNode();
			while(true)
			{
				if (node == this.stopNode)
				{
					break;
				}
				if (isSeparator(node))
				{
					this.hasSectionBreak = true;
					break;
				}
				node = node.getPreviousNode();
			}
		}
	}

	/**
	 * Maps the three built-in names to generated format modes 1 to 3; any other name gives 0,
	 * meaning a document list style.
	 */
	private static int defaultFormatId(String fieldText)
	{
		int result;
		
		if (app.chart.Strings.equalsValue(fieldText, "NumberDefault"))
		{
			result = 1;
		}
		else if (app.chart.Strings.equalsValue(fieldText, "OutlineDefault"))
		{
			result = 2;
		}
		else if (app.chart.Strings.equalsValue(fieldText, "LegalDefault"))
		{
			result = 3;
		}
		else
		{
			result = 0;
		}
		return result;
	}

	/**
	 * Per-paragraph reset that must run before the paragraph's fields. With insertStyles, the
	 * paragraph's own list format becomes both the default and the style state's format, and it is
	 * stored at its list id plus one.
	 */
	void begin(ContentBlock paragraph, boolean insertStyles, boolean mainDocOnly, CursorCache style) throws IOException
	{
		updateLevel(paragraph);
		setStyle(style);
		this.mainDocOnly = mainDocOnly;
		this.countersUpdated = false;
		this.hasSectionBreak = false;
		this.stopNode = null;
		this.defaultFormat = null;
		flushBuffer();
		if (insertStyles)
		{
			this.defaultFormat = paragraph.getCharFormat().getList();
			this.currentState.setFormat(this.defaultFormat);
			if (this.defaultFormat != null)
			{
				storeWithLevel(this.defaultFormat, paragraph.getCharFormat().getListIdValue() + 1);
			}
		}
	}
	/**
	 * Undoes processField's depth increment, except for ends that are in tables or flagged.
	 */
	void endRun(FieldEndMarker marker)
	{
		if (!marker.isInTable() && !marker.isFlag())
		{
			decrementDepth();
		}
	}

	/**
	 * Separators outside tables lower depth as well.
	 */
	void endRun(FieldSeparatorMarker marker)
	{
		if (!marker.isInTable())
		{
			decrementDepth();
		}
	}

	/**
	 * depth is raised for every field outside a table, including fields that get no text, and the
	 * endRun calls bring it back down. Short-circuit order keeps table fields from touching depth
	 * at all.
	 */
	void processField(FieldStartMarker bookmark) throws IOException
	{
		if (!bookmark.isInTable() && this.depth++ == 0 && FieldResultBuilder.isFieldCodeType(bookmark.getIndex3()))
		{
			this.context.putFieldText(bookmark, buildFor(bookmark));
		}
	}
}
