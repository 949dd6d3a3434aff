/*
 * Serves font data from a file path, whose stream opens that file and whose size is the file's
 * length, or zero if no file exists.
 */
package app.chart;

public class NamedFontSource extends FontProgram {

	private String text;

	public NamedFontSource(String text) { this.text = text; }

	public String getText() { return this.text; }

	@Override
	public DataStream getStream() { return FileUtils.openFileTyped(getText()); }

	@Override
	public int getSize() { return (isCompressed() == false) ? 0 : (int)(new FileSize(getText()).getLength()); }

	/**
	 * A null path gives false without querying the file system.
	 */
	@Override
	public boolean isCompressed() { return (getText() == null) ? false : FileUtils.fileExists(getText()); }
}
