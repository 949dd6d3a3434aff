/*
 * Tracks attributes by nesting level. addAttribute puts each attribute in a group for the current
 * level, and popToLevel drops the groups that are no longer in scope. collectAttributes fills a
 * bucket with the attributes in effect at the current level. When an inner group has the same name
 * as an outer one, the inner attribute wins: with [level 0: a=1, b=2] and [level 1: a=3], the
 * bucket gets a=3 and b=2.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;

class AttributeStack
{

	int groupLevel = 0;
	int level = 0;
	AttributeGroup currentGroup;
	List groups = new ArrayList();

	/**
	 * A size of -1 only records the level. It keeps the current group and all groups.
	 */
	void popToLevel(int size)
	{
		level = size;

		if (level == -1)
		{
			return;
		}

		currentGroup = null;

		// drop every group at or above the new level
		while (groupLevel >= level)
		{
			groups.remove(groups.size() - 1);
			int count = groups.size();

			if (count == 0)
			{
				groupLevel = 0;
				break;
			}

			groupLevel = ((AttributeGroup)groups.get(count - 1)).level;
		}
	}

	void collectAttributes(Collection attrBucket)
	{
		// The index is taken before a new group is added, so it points at the group that was last
		// before this call.
		int index = groups.size() - 1;

		if (currentGroup == null)
		{
			currentGroup = new AttributeGroup();
			currentGroup.level = level;
			groupLevel = level;
			groups.add(currentGroup);
		}

		boolean meansConcat;

		if (index == -1)
		{
			meansConcat = true;
		}
		else
		{	
			AttributeGroup prevGroup = ((AttributeGroup)groups.get(index));
			// Concatenation applies only when the previous group was already collected and sits
			// exactly one level below the current one.
			meansConcat = (prevGroup.collected) && ((prevGroup.level + 1) == level);
		}

		if (meansConcat)
		{
			attrBucket.addAll(currentGroup.attributes);
			currentGroup.collected = true;
			return;
		}

		// walk from the innermost group outwards; the first attribute seen for a name wins
		Map map = new HashMap();

		for (; index >= 0; index--)
		{
			AttributeGroup group = (AttributeGroup)groups.get(index);
			Iterator iterator = group.attributes.iterator();

			while (iterator.hasNext())
			{
				Attr attr = (Attr)iterator.next();

				if (!(map.containsKey(attr.getName())))
				{
					map.put(attr.getName(), attr);
				}
			}  
		}

		currentGroup.collected = true;
		attrBucket.addAll(map.values());
	}

	void addAttribute(Attr attr)
	{
		if (currentGroup == null)
		{
			currentGroup = new AttributeGroup();
			currentGroup.level = level;
			groups.add(currentGroup);
			groupLevel = level;
		}

		currentGroup.attributes.add(attr);
	}

}
