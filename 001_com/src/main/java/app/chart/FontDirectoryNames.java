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
		try {
			if (Checks.isNotBlank(this.path)) {
				for (String name : (ArrayList<String>) Checks.listFiles(this.path, this.includeSubdirs)) {
					ControlList.add(names, new NamedFontSource(name));
				}
			}
		} catch (Exception ignored) {
		}
	}

}
