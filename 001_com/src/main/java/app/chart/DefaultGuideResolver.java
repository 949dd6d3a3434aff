/*
 * resolveGuides turns the GUIDES table, read two strings at a time, into one entry per guide, in
 * table order.
 */
package app.chart;

import java.util.ArrayList;

/**
 * The built-in guides of DrawingML shapes: edges, centers, fractions of the size and the common
 * angles.
 */
class DefaultGuideResolver extends GuideResolver {
	/**
	 * Names and formulas alternate, so the length must stay even: index i + 1 is read for each
	 * even i. Some formulas refer to guides listed earlier, as ssd2 does to ss.
	 */
	private static final String[] GUIDES = {
		"l", "val 0", "t", "val 0", "r", "val w", "b", "val h",
		"hc", "*/ w 1 2", "vc", "*/ h 1 2",
		"ls", "max w h", "ss", "min w h",
		"wd2", "*/ w 1 2", "wd3", "*/ w 1 3", "wd4", "*/ w 1 4", "wd5", "*/ w 1 5", "wd6", "*/ w 1 6",
		"wd8", "*/ w 1 8", "wd10", "*/ w 1 10", "wd12", "*/ w 1 12", "wd32", "*/ w 1 32",
		"hd2", "*/ h 1 2", "hd3", "*/ h 1 3", "hd4", "*/ h 1 4", "hd5", "*/ h 1 5", "hd6", "*/ h 1 6",
		"hd8", "*/ h 1 8", "hd10", "*/ h 1 10", "hd12", "*/ h 1 12", "hd32", "*/ h 1 32",
		"ssd2", "*/ ss 1 2", "ssd4", "*/ ss 1 4", "ssd6", "*/ ss 1 6", "ssd8", "*/ ss 1 8",
		"ssd16", "*/ ss 1 16", "ssd32", "*/ ss 1 32",
		"cd2", "val 10800000", "cd4", "val 5400000", "cd8", "val 2700000",
		"3cd4", "val 16200000", "3cd8", "val 8100000", "5cd8", "val 13500000", "7cd8", "val 18900000",
	};

	@Override
	ArrayList resolveGuides() {
		ArrayList list = new ArrayList(GUIDES.length / 2);
		for (int i = 0; i < GUIDES.length; i += 2) {
			// createEntry takes the formula first and the name second.
			list.add(createEntry(GUIDES[i + 1], GUIDES[i]));
		}
		return list;
	}
}
