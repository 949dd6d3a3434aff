/*
 * Turns image data into polygons that outline its filled pixels, scaled to given bounds.
 * createRegion is the entry point: WMF data gets the bounds rectangle, and other data is decoded
 * and traced. Tracing scans each row of the block's extra data, indexed row * width + col, for the
 * first and last nonzero entry, and traceOutline joins those ends into polygons. parseRegion
 * records the image size in fields so that createRegion can compute the scale afterwards.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class RegionTracer {
	private float imageWidth;
	private float imageHeight;

	/**
	 * Returns the lowest column with a nonzero entry, or -1 for an empty row.
	 */
	private static int findFirstFilledColumn(int row, int width,
			app.chart.PayloadBlock block) {
		int col = 0;
		for (; col < width; col++) {
			if (block.getExtraData()[row * width + col] != 0) {
				return col;
			}
		}
		col = -1;
		return col;
	}

	// Walks the rows bottom-up and joins the last and first filled column of each row into polygons.
	private static ContourSet traceOutline(app.chart.PayloadBlock block, int width, int height) {
		ContourSet result;
		// Without the primary flag, the whole image rectangle is the outline.
		if (!block.isPrimaryFlag()) {
			result = new ContourSet(
					new Polygon(new app.chart.Point2[] {
							new app.chart.Point2(0, 0),
							new app.chart.Point2(width, 0),
							new app.chart.Point2(width, height),
							new app.chart.Point2(0, height) }));
		} else {
			int[] starts = new int[height];
			int[] ends = new int[height];
			scanRows(block, width, height, starts, ends);
			result = new ContourSet();
			Polygon current = new Polygon();
			boolean outside = true;
			// Right ends are appended while filled rows continue. At an empty row, or at row 0,
			// the starts from there down to the block's bottom row are appended in rising order,
			// which closes the polygon. E.g. height 5 with rows 4, 3, 1 and 0 filled gives two
			// polygons: ends of 4 and 3, then starts of 3 and 4; and ends of 1 and 0, then starts
			// of 0 and 1.
			for (int row = height - 1; row >= 0; row--) {
				if (ends[row] != -1) {
					appendPoint(current, new app.chart.Point2(ends[row], row));
					if (!outside) {
						// After a gap, height is cut to this row + 1 so the next appendRange
						// covers only the current block.
						height = row + 1;
					}
					if (row == 0) {
						appendRange(current, starts, row, height);
					}
					outside = true;
				} else if (outside) {
					appendRange(current, starts, row, height);
					result.add(current);
					current = new Polygon();
					outside = false;
				}
			}
			// A block that reaches row 0 is added here.
			if (current.size() > 0) {
				result.add(current);
			}
		}
		return result;
	}

	private ContourSet parseRegion(byte[] data)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		app.chart.PixelImage image = new app.chart.PixelImage(data);
		ContourSet result;
		// The bitmap is recycled even when tracing throws, and the size fields are set only on
		// success.
		try {
			result = traceOutline(image.toRasterCopy(), image.getWidth(),
					image.getHeight());
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		} finally {
			if (image != null) {
				image.recycleBitmap();
			}
		}
		return result;
	}

	static ContourSet createRegion(byte[] data, app.chart.FloatRect bounds)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		ContourSet region;
		if (app.chart.ImageProbe.isWmf(data)) {
			region = new ContourSet(new Polygon(bounds));
		} else {
			RegionTracer tracer = new RegionTracer();
			region = tracer.parseRegion(data);
			if (region.size() == 0) {
				region = new ContourSet();
			} else {
				float srcWidth = tracer.imageWidth;
				float srcHeight = tracer.imageHeight;
				// Scales only when the bounds size differs from the image size, both image sides
				// are nonzero and the bounds are not empty; e.g. a 100 by 50 image and 200 by 100
				// bounds at (10, 20) give scale factors 2 and 2, then a move by (10, 20).
				if ((bounds.getWidth() != srcWidth
						|| bounds.getHeight() != srcHeight) && srcWidth != 0.0F
						&& srcHeight != 0.0F
						&& !app.chart.FloatRect.sameRect(bounds,
								app.chart.FloatRect.EMPTY)) {
					app.chart.AffineMatrix matrix = new app.chart.AffineMatrix();
					matrix.scale(bounds.getWidth() / srcWidth,
							bounds.getHeight() / srcHeight);
					matrix.translate(bounds.getX(), bounds.getY());
					for (int i = 0; i < region.size(); i++) {
						region.getContour(i).transform(matrix);
					}

				}
			}
		}
		return region;
	}

	/**
	 * The last column is searched only when a first one exists, so both are -1 for an empty row.
	 */
	private static void scanRows(app.chart.PayloadBlock block, int width,
			int height, int[] starts, int[] ends) {
		for (int row = 0; row < height; row++) {
			starts[row] = findFirstFilledColumn(row, width, block);
			if (starts[row] != -1) {
				ends[row] = findLastFilledColumn(row, width, block);
			} else {
				ends[row] = -1;
			}
		}
	}

	/**
	 * When the new point and the last two points share one x, the last point is replaced instead
	 * of added, so a vertical run keeps only its ends; e.g. (5,4), (5,3) and then (5,2) leave
	 * (5,4), (5,2).
	 */
	private static void appendPoint(Polygon polygon, app.chart.Point2 point) {
		int count = polygon.size();
		if (count < 2) {
			polygon.add(point);
		} else {
			app.chart.Point2 prev2 = polygon
					.getPoint(count - 2).getPoint();
			app.chart.Point2 prev1 = polygon
					.getPoint(count - 1).getPoint();
			if (prev2.getX() == prev1.getX()
					&& prev1.getX() == point.getX()) {
				count--;
				polygon.setPoint(count, new WeightedPoint(point));
			} else {
				polygon.add(point);
			}
		}
	}

	/**
	 * Adds the start of each filled row from from up to, but not including, to.
	 */
	private static void appendRange(Polygon polygon, int[] starts,
			int from, int to) {
		for (; from < to; from++) {
			if (starts[from] != -1) {
				appendPoint(polygon, new app.chart.Point2(starts[from], from));
			}
		}
	}

	/**
	 * Scans from the right and returns -1 when no entry is nonzero.
	 */
	private static int findLastFilledColumn(int row, int width,
			app.chart.PayloadBlock block) {
		int col = width - 1;
		for (; col > -1; col--) {
			if (block.getExtraData()[row * width + col] != 0) {
				return col;
			}
		}
		col = -1;
		return col;
	}
}
