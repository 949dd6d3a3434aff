/*
 * Builds style ids at construction, for every style in the collection and for each of its aliases,
 * and stores them under the style's index. Each id comes from the name with disallowed characters
 * removed, falls back to a tag when nothing is left, and is probed against previously used ids
 * with a numeric suffix.
 */
package com.solteto.writer;

import app.chart.IntObjectMap;
import app.chart.NullSafeSet;
import app.chart.ObjectCollection;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;

class StyleIdAssigner
{
	/**
	 * Removes every run of characters other than letters, digits and hyphens, e.g. "Heading 1"
	 * becomes "Heading1".
	 */
	private static RegexPattern NON_ID_CHARS = new RegexPattern("[^-a-zA-Z0-9]*", 0);

	private IntObjectMap idsByIndex, namesByIndex;
	private ObjectCollection usedIds;

	StyleIdAssigner(StyleCollection styleList)
	{
		int length = styleList.getCount();
		this.idsByIndex = new IntObjectMap(length);
		this.namesByIndex = new IntObjectMap();
		this.usedIds = new NullSafeSet();
		for (int index = 0; index < length; index++)
			registerStyle(styleList.getByPosition(index));
	}

	/**
	 * Probes base, then base0, base1 and so on against usedIds, e.g. "Title" when present gives
	 * "Title0".
	 */
	private String uniqueId(String base)
	{
		Strings.requireNonNull(base, "styleId");
		int probe = 0;
		String agreed = base;
		while (this.usedIds.remove(agreed))
			agreed = base + (probe++);
		return agreed;
	}

	private String makeStyleId(String tag, String name)
	{
		String id = NON_ID_CHARS.replaceAll(name, "");
		// The fallback tag is "a" for a style name and the style's own id for its aliases.
		id = StringUtils.equal(id, "") ? tag : id;
		id = uniqueId(id);
		this.usedIds.add(id);
		return id;
	}

	private void registerStyle(DocumentStyle style)
	{
		// Defined styles take their name from the id mapping, and others use their stored name.
		String name = style.isDefined()
			? WordValueMapper.toStyleName(WordValueMapper.styleIdName(
				style.getIndex(), style.getName())) : style.getName();
		int index = style.getStyleIndex();
		String id = makeStyleId("a", name);
		this.idsByIndex.put(index, id);
		// Aliases come back as one comma-separated string; each is split off and given its own id
		// in the same array.
		name = style.getStyleSheet().buildAliasList(style, false);
		if (Strings.isNotEmpty(name))
		{
			String[] aliases = StringUtils.split(name, ',');
			for (int i = aliases.length; --i >= 0; )
				aliases[i] = makeStyleId(id, aliases[i]);
			this.namesByIndex.put(index, aliases);
		}
	}

	String getStyleId(int index)
		{ return (String)this.idsByIndex.get(index); }

	String[] getAliases(int index)
		{ return (String[])(String[])this.namesByIndex.get(index); }
}
