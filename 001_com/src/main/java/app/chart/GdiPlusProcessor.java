package app.chart;

/**
 * The bitmap fallback of MetafileDecoder: the metafile is rasterized at its pixel size, with all
 * the records that can be drawn, and the picture covers the metafile's logical bounds.
 */
class GdiPlusProcessor {
	private Metafile metafile;
	private FlagResourceProvider options;

	GdiPlusProcessor(Metafile metafile, FlagResourceProvider options) {
		this.metafile = metafile;
		this.options = options;
	}

	/**
	 * Gives null, after logging, when the metafile cannot be rasterized. The picture is a PNG, which
	 * keeps transparency, or with flat a BMP.
	 */
	DrawingGroup process(boolean flat) {
		PixelImage image = null;
		try {
			image = new PixelImage(this.metafile.getStream());
			ByteArrayBuffer out = new ByteArrayBuffer();
			image.writeFormat(out, flat ? 7 : 6);
			FloatRect bounds = this.metafile.getBounds();
			DrawingGroup result = new DrawingGroup();
			result.add(new ElementFilter(new Point2(bounds.getX(), bounds.getY()),
					new FloatSize(bounds.getWidth(), bounds.getHeight()), out.toByteArray()));
			return result;
		} catch (Exception e) {
			this.options.getLogger().log(0, 3, "Metafile cannot be rendered as a bitmap: {0}", e.getMessage());
			return null;
		} finally {
			if (image != null) {
				image.recycleBitmap();
			}
		}
	}
}
