package com.solteto.writer;

import app.chart.DictionaryEnumerator;
import app.chart.StringKeyMap;
import app.chart.StringUtils;

/**
 * Collects pairs of bookmark start and bookmark end nodes. Ensures that both
 * nodes are in the document and removes the node if its counterpart is not
 * present in the document. Reports a warning in this case to the listener.
 */
class BookmarkTracker {
	/**
	 * Maps a bookmark name to its start/end pair.
	 */
	private StringKeyMap bookmarks = new StringKeyMap(false);
	private ElementHandler listener;

	BookmarkTracker(ElementHandler listener) {
		this.listener = listener;
	}

	/**
	 * Handles bookmark end nodes. It pairs them with the bookmark start nodes.
	 * Returns 1 if a bookmark counterpart was not found and 0 otherwise.
	 */
	int addBookmarkEnd(NamedNode end, int depth) {
		// Names are cut to 40 characters before the lookup, so a start and an end truncated the
		// same way still match.
		if (end.getName().length() > 40) {
			report(1,
					"Bookmark name exceeded maximum allowed length was truncated.");
			end.setName(end.getName().substring(0, 40));
		}

		ContentPair bookmark = (ContentPair) bookmarks.get(end.getName());

		// An end is kept only if a start with this name exists, is still source-only and sits at
		// the same depth; otherwise the end node is removed.
		if (bookmark == null || !bookmark.isSourceOnly() || bookmark.depth != depth) {
			end.remove();
			report(1,
					StringUtils.format(
							"Bookmark '{0}' without corresponding BookmarkStart was removed.",
							new Object[] { end.getName() }));
			return 1;
		}

		bookmark.target = end;
		return 0;
	}

	/**
	 * Handles bookmark start nodes. Returns 1 if a bookmark with the same name
	 * already exists and 0 otherwise.
	 */
	int addBookmarkStart(BookmarkStartNode start, int depth) {
		if (start.getName().length() > 40) {
			ReportLogger.addGenericMessage(listener,
					"Bookmark name exceeded maximum allowed length was truncated.");
			start.setName(start.getName().substring(0, 40));
		}

		// If a bookmark with the same name as the current one exists, remove
		// current bookmark.
		if ((ContentPair) bookmarks.get(start.getName()) == null) {
			bookmarks.add(start.getName(), new ContentPair(start, null, depth));
		} else {
			start.remove();
			report(1, StringUtils.format(
					"Bookmark with duplicated name '{0}' was removed.",
					new Object[] { start.getName() }));
			return 1;
		}

		return 0;
	}

	/**
	 * Checks the bookmarks for the ones without an end pair. If an unclosed
	 * bookmark is found, removes it and reports a warning to the listener.
	 */
	void checkUnclosed() {
		// Removes the nodes of unpaired starts, but their entries stay in the map.
		DictionaryEnumerator bookmarkEn = bookmarks.getEnumerator();

		while (bookmarkEn.moveNext()) {
			ContentPair bookmark = (ContentPair) bookmarkEn.getValue();

			if (bookmark.isSourceOnly()) {
				report(1,
						StringUtils.format(
								"Bookmark '{0}' without corresponding BookmarkEnd was removed.",
								new Object[] { bookmark.source.getName() }));
				bookmark.source.remove();
			}
		}
	}

	/**
	 * Reports the warning with given severity and message onto the listener.
	 * 
	 * @param severity
	 *            The severity of the message.
	 * @param message
	 *            The warning text.
	 */
	void report(int severity, String message) {
		// With no listener, warnings are dropped.
		if (listener != null)
			listener.handle(new WarningSource(severity, 18, message));
	}

	StringKeyMap getBookmarks() {
		return bookmarks;
	}
}
