/*
 * Abstract receiver for a metafile's drawing calls. It keeps the metafile and the rasterize flag
 * given to its constructor, and init() builds a RenderState from both; subclasses reach that state
 * through getPipeline. init() must run before getPipeline is used, because the pipeline is null
 * until then. Subclasses supply every callback, from begin/end and save/restore to shapes, bitmaps
 * and text.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Receives the drawing calls of a metafile's records, in logical coordinates, with the drawing
 * state kept in the pipeline that init() creates.
 */
abstract class MetafileRenderer {
	private Metafile metafile;
	/**
	 * Read only by init(), which passes it to RenderState together with the metafile.
	 */
	private boolean rasterize;
	private RenderState pipeline;

	MetafileRenderer(Metafile metafile, boolean rasterize) {
		this.metafile = metafile;
		this.rasterize = rasterize;
	}

	/**
	 * Each call replaces the pipeline with a fresh RenderState, so any state held by the previous
	 * one is dropped.
	 */
	void init() {
		this.pipeline = new RenderState(this.metafile, this.rasterize);
	}

	RenderState getPipeline() {
		return this.pipeline;
	}

	abstract void begin();

	abstract void end();

	abstract void flush();

	abstract void close();

	abstract void save();

	abstract void restore();

	abstract void reset();

	/**
	 * Declared to throw I/O and reflection exceptions, so callers must handle them or pass them
	 * on; onBitmapWithRop does the same.
	 */
	abstract void onError(int errorCode) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

	abstract void onRop(int rop);

	public abstract void setActive(boolean active);

	abstract void onBounds(FloatRect bounds);

	abstract void onFrame(FloatRect rect);

	abstract void onFillRect(FloatRect rect);

	abstract void onClipRect(FloatRect rect);

	abstract void onSize(FloatRect rect, FloatSize corners);

	abstract void onRect(FloatRect rect, Point2 start, Point2 end);

	abstract void onEllipse(FloatRect rect, Point2 start, Point2 end);

	abstract void onArc(FloatRect rect, Point2 start, Point2 end);

	abstract void onPoint(Point2 point);

	abstract void onColor(Point2 point, ArgbColor color);

	abstract void onPolyline(Point2[] points);

	abstract void onPolygon(Point2[] points);

	abstract void onPolyBezier(Point2[] points);

	abstract void onPolyPolyline(Point2[][] polyPoints);

	abstract void onPolyPolygon(Point2[][] polyPoints);

	abstract void onPath(PathRecord record, Pen pen, Brush brush);

	abstract void onBitmap(FloatRect destRect, FloatRect srcRect, byte[] imageData);

	abstract void onBitmapWithPattern(FloatRect destRect, FloatRect srcRect, AffineMatrix matrix, byte[] imageData);

	/**
	 * The raster operation code comes with the bitmap here, whereas onRop receives a code on its
	 * own.
	 */
	abstract void onBitmapWithRop(FloatRect destRect, FloatRect srcRect, byte[] imageData, int rop) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

	abstract void onText(Point2 point, String text, PointArray advances, int flags, float xScale, float yScale, AffineTransform worldTransform);
}
