/*
 * Splits a path string with Strings.splitList and appends a NamedFontSource for each part to the
 * caller's list.
 */
package app.chart;

import java.util.ArrayList;

public class FontDirectoryNames extends NameListSource {
	private String path;
	private boolean includeSubdirs;

	public FontDirectoryNames(String path, boolean includeSubdirs) {
		this.path = path;
		this.includeSubdirs = includeSubdirs;
	}

	@Override
	void addNames(ArrayList names) {
		// Any exception is swallowed, so the list may be left partly filled. A null or blank path
		// adds nothing.
		try {
			if (this.path != null && !Strings.isBlank(this.path)) {
				for (String name : (ArrayList<String>) Strings.splitList(this.path, this.includeSubdirs)) {
					ListUtils.add(names, new NamedFontSource(name));
				}
			}
		} catch (Exception ignored) {
		}
	}

}
