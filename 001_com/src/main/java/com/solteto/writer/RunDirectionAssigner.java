package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringBuilderUtil;

/**
 * Assignation of a run path direction.
 * 
 */
class RunDirectionAssigner {
	/**
	 * Sets a flag, that signals whether a run was assigned to the left-to-right
	 * path direction.
	 * 
	 * @param runs Collection of runs in the same line.
	 */
	static void assignRunDirections(ArrayList runs)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Bidi runs are computed over the concatenated text so that their lengths line up with run
		// character counts.
		BidiParagraph paragraph =
				new BidiParagraph(joinRunText(runs));
		ArrayList substrings = paragraph.getRuns();
		int substringIndex = 0;
		// Assumes at least one bidi substring is returned.
		int substringRemainder =
				((TaggedName)substrings.get(0)).getName().length();

		for (Iterator iterator = runs.iterator(); iterator.hasNext();) {
			InlineItem layout = (InlineItem)iterator.next();
			int runLength = layout.getText() == null
					? 0
					: layout.getText().length();
			// A run is flagged only when it is non-empty and fits within the rest of the current
			// substring. Empty runs and runs crossing a substring boundary keep their flag.
			if (runLength > 0 && runLength <= substringRemainder) {
				layout
						.setSpanEnd(((TaggedName)
						substrings.get(substringIndex))
						.isOdd() ? 1 : 0);
				substringRemainder -= runLength;
			}

			// Example: substrings "abc" and "de" with runs "ab", "c" and "de". "ab" leaves 1, "c"
			// leaves 0 and moves to "de" with 2, and "de" fits. After the last substring the
			// remainder stays at 0 or below, so later runs are not flagged.
			if (substringRemainder <= 0) {
				substringIndex++;
				if (substrings.size() > substringIndex) {
					substringRemainder = ((TaggedName)
							substrings.get(substringIndex))
							.getName().length();
				}
			}
		}
	}

	/**
	 * Returns a joined run text in the same logical order.
	 * 
	 * @param runs Collection of runs in the same line.
	 * @return Merged text of the runs.
	 */
	private static String joinRunText(ArrayList runs)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		StringBuilder builder = new StringBuilder();
		for (Iterator iterator = runs.iterator(); iterator.hasNext();) {
			InlineItem layout = (InlineItem)iterator.next();
			// A null text adds nothing, matching the zero runLength used above.
			StringBuilderUtil.appendNonNull(builder, layout.getText());
		}

		return (builder.toString());
	}
}
