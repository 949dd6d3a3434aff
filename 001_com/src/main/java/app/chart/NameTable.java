/*
 * Keeps font name strings by language id for name ids 1, 2, 4 and 6, each in its own map. Any
 * other id is ignored on write and gives null or an empty array on read. findName prefers language
 * 1033 and otherwise takes the first stored value; requireName turns a missing name into an
 * exception.
 */
package app.chart;

import java.util.Iterator;

public class NameTable {
	private IntObjectMap familyNames;
	private IntObjectMap subfamilyNames;
	private IntObjectMap fullNames;
	private IntObjectMap postScriptNames;

	public NameTable() {
		familyNames = new IntObjectMap();
		subfamilyNames = new IntObjectMap();
		fullNames = new IntObjectMap();
		postScriptNames = new IntObjectMap();
	}

	private static Object firstValue(IntObjectMap m) {
		Iterator iterator = m.iterable().iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	private IntObjectMap recordsForNameId(int nameId) {
		switch (nameId) {
		case 1:
			return familyNames;
		case 2:
			return subfamilyNames;
		case 4:
			return fullNames;
		case 6:
			return postScriptNames;
		}
		return null;
	}

	String requireName(int nameId) {
		String name = findName(nameId);
		if (name == null) {
			throw new IllegalStateException("Requested a name string that is not present in the font.");
		}
		return name;
	}

	void setName(int nameId, int nameLang, String value) {
		// Empty values are never stored, so a found name is always non-empty.
		if (!Strings.isNotEmpty(value)) {
			return;
		}
		IntObjectMap map = recordsForNameId(nameId);
		if (map != null) {
			// Whether a second value for the same language replaces or adds to the first depends
			// on IntObjectMap.add.
			map.add(nameLang, value);
		}
	}

	String findName(int nameId) {
		String name = null;
		IntObjectMap map = recordsForNameId(nameId);
		if (map != null && map.size() > 0) {
			// Falls back to whichever value the map yields first when 1033 is absent.
			name = (String) map.get(1033);
			if (name == null) {
				name = (String) firstValue(map);
			}
		}
		return name;
	}

	/**
	 * The result follows the map's iteration order, and an unknown id gives an empty array rather
	 * than null.
	 */
	String[] getAllNames(int nameId) {
		IntObjectMap map = recordsForNameId(nameId);
		if (map == null) {
			return new String[0];
		}
		String[] result = new String[map.size()];
		Iterator iterator = map.iterable().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			result[i] = (String) iterator.next();
			i = i + 1;
		}
		return result;
	}
}
