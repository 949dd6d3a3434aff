package app.chart;

/**
 * Base of the record loops that turn a metafile into vector graphics. The options carry the
 * logger and the error flag: a record that cannot be drawn correctly sets the flag, and with the
 * render flag set the loop stops at that point, because the caller then falls back anyway.
 */
abstract class MetafileHandler {
	private Metafile metafile;
	private FlagResourceProvider options;
	private boolean renderFlag;

	protected MetafileHandler(Metafile metafile, FlagResourceProvider options) {
		this.metafile = metafile;
		this.options = options;
	}

	/**
	 * Plays all records. A failure while reading is logged and flags the options, and gives null.
	 */
	public DrawingGroup render(boolean stopOnError) {
		this.renderFlag = stopOnError;
		try {
			return this.buildResult();
		} catch (Exception e) {
			this.options.getLogger().log(0, 3, "Metafile cannot be rendered: {0}", e.getMessage());
			this.options.setEnabled(true);
			return null;
		}
	}

	protected abstract DrawingGroup buildResult() throws Exception;

	public Metafile getMetafile() {
		return metafile;
	}

	public FlagResourceProvider getOptions() {
		return options;
	}

	public boolean isRenderFlag() {
		return renderFlag;
	}
}
