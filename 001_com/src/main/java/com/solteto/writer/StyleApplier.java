/*
 * Initialises a style's name and indexes before it joins a collection. With preserve set, the
 * index is forced to 4094 and the name kept as is. Otherwise the name is parsed for a known id,
 * and for such an id the name is converted.
 */
package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

class StyleApplier
{
	static void initStyle(String name,
		StyleCollection styleList, boolean preserve, DocumentStyle style) throws IOException
	{
		Strings.requireNonNull(name, "name");
		Strings.requireNonNull(styleList, "styles");
		Strings.requireNonNull(style, "style");
		int index = preserve ? 4094 :
			WordValueMapper.parseStyleId(name);
		if (index != 4094)
			name = WordValueMapper.toStyleName(name);
		// A taken identifier also falls back to 4094. A mapped position of 4095 is then replaced
		// by the collection's next free identifier.
		if (styleList.containsIdentifier(index))
			index = 4094;
		int position = PresentationAttributes.mapCode(index);
		if (position == 4095)
			position = styleList.nextStyleIdentifier();
		style.setIndexAlias(index);
		style.setName(name);
		style.setTypeIndex(position);
		style.setLinkedIndex(position);
	}
}
