/*
 * Draws a section's note lines onto the render context's canvas as vector shapes. paint lays out
 * the section and draws a flat grey background over it. For each fragment it then draws the shaded
 * segment rectangles and a rounded box, and lays the fragment out. paintOverlay adds bracket marks
 * at each fragment's first and last segment and a dashed leader toward the fragment bounds, then
 * rescales the section's transform to fit its width. Every shape is an AffineTransform carrying a
 * Pen, an optional brush and a GroupElement of points, rectangles or curves.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ArcGeometry;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.CubicCurve;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GroupElement;
import app.chart.ItemList;
import app.chart.BezierPath;
import app.chart.Pen;
import app.chart.SolidColorBrush;

class ConnectorPainter {
	
	/**
	 * Light grey used as both pen and fill by drawOutline, so the background rectangle shows no
	 * separate border colour.
	 */
	private ArgbColor fillColor = new ArgbColor(242,242,242);
	/**
	 * Source of the canvas that every draw method appends to; paint also passes it to the section
	 * and fragment layout calls.
	 */
	private RenderVisitor context;
	
	ConnectorPainter(RenderVisitor renderContext) {
		context = renderContext;
	}
	
	/**
	 * Builds a "[" shaped open polyline on the left edge of rect, with corners cut by one eighth
	 * of its height. Example: left 100, top 0, height 40 gives indent 5 and points (105,0),
	 * (100,5), (100,35), (105,40).
	 */
	private AffineTransform buildBorderPath(ArgbColor border, FloatRect rect) {
		float indent = rect.getHeight() * 0.125f;
		return buildPolyline(border, new Point2[] { new Point2(rect.getLeft() + indent, rect.getTop()), new Point2(rect.getLeft(), rect.getTop() + indent), new Point2(rect.getLeft(), rect.getBottom() - indent), new Point2(rect.getLeft() + indent, rect.getBottom()) } );
	}
	
	/**
	 * Dashed three-point leader from block's bottom-right corner. It runs horizontally for length
	 * = cont.x - block.right - 30, then goes diagonally to 5 below cont's top-left. Example: block
	 * right 100 and bottom 50, cont at (200,20): length 70, points (100,50), (170,50), (200,25).
	 */
	private AffineTransform buildBracketPath(ArgbColor border, FloatRect block, FloatRect cont) {
		float length = cont.getX() - block.getRight() - 30;
		Pen pen = new Pen(border);
		pen.setDashStyle(1);
		AffineTransform path = new AffineTransform(pen);
		GroupElement group = new GroupElement();
		path.setGroup(group);
		group.addPoints(new Point2[] { 
			new Point2(block.getRight(), block.getBottom()),
			new Point2(block.getRight() + length, block.getBottom()), 
			new Point2(cont.getX(), cont.getY() + 5) }, false);
		return path;
	}
	
	/**
	 * Shared helper for both bracket shapes: an open, stroke-only path through vertices in the
	 * given order, with no brush set.
	 */
	private AffineTransform buildPolyline(ArgbColor border, Point2[] vertices) {
		AffineTransform path = new AffineTransform(new Pen(border));
		GroupElement group = new GroupElement();
		path.setGroup(group);
		group.addPoints(vertices, false);
		return path;
	}
	
	/**
	 * Converts a circular arc (equal radii) into a BezierPath and appends each of its segments to
	 * group as a CubicCurve. Successive calls therefore chain into one outline in call order.
	 */
	private void addArc(GroupElement group, Point2 center, float radius, float startAngle, float sweepAngle) {
		ArcGeometry arc = new ArcGeometry();
		arc.setRadii(new FloatSize(radius, radius));
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweepAngle);
		arc.setCenter(center);
		BezierPath path = arc.toPath();
		for(int i = 0;i < path.size();i++) {
			group.add(new CubicCurve(path, i));
		}
	}
	
	/**
	 * One closed rectangle per segment returned by computeSegments, stroked and filled in the
	 * line's shade. Each rectangle is added to the canvas as its own shape.
	 */
	private void drawNoteMarkers(LayoutLine line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ItemList list = line.computeSegments();
		for(int i = 0;i < list.size();i++) {
			FloatRect bounds = list.getAt(i);
			AffineTransform path = new AffineTransform(new Pen(line.getShade()));
			path.setBrush(new SolidColorBrush(line.getShade()));
			GroupElement group = new GroupElement();
			path.setGroup(group);
			group.setClosed(true);
			group.addRect(bounds);
			context.getCanvas().addShape((ChartElement)path);
		}
	}
	
	/**
	 * Rounded box of four chained 90-degree arcs of radius 10, starting at 180, 270, 0 and 90
	 * degrees. The group is closed, stroked in the line's colour and filled with its shade.
	 */
	private void drawBox(LayoutLine line) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FloatRect bounds = line.getBounds();
		AffineTransform path = new AffineTransform(new Pen(line.getColor()));
		path.setBrush(new SolidColorBrush(line.getShade()));
		GroupElement group = new GroupElement();
		path.setGroup(group);
		group.setClosed(true);
		addArc(group, bounds.getOrigin(), 10, 180.0f, 90.0f);
		addArc(group, new Point2(bounds.getRight() - 10, bounds.getTop()), 10, 270.0f, 90.0f);
		addArc(group, new Point2(bounds.getRight() - 10, bounds.getBottom() - 10), 10, 0.0f, 90.0f);
		addArc(group, new Point2(bounds.getLeft(), bounds.getBottom() - 10), 10, 90.0f, 90.0f);
		context.getCanvas().addShape((ChartElement)path);
	}
	
	/**
	 * Background rectangle over note.createBounds(); paint adds it before any fragment shape.
	 */
	private void drawOutline(LineLayoutNode note) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		AffineTransform path = new AffineTransform(new Pen(fillColor));
		path.setBrush(new SolidColorBrush(fillColor));
		GroupElement group = new GroupElement();
		path.setGroup(group);
		group.setClosed(true);
		group.addRect(note.createBounds());
		context.getCanvas().addShape((ChartElement)path);
	}
	
	/**
	 * Reads the first and last entries of computeSegments, so the list needs at least one segment;
	 * with exactly one, both brackets frame the same rectangle. Adds three shapes: an opening
	 * bracket on the first segment, a closing bracket on the last, and the dashed leader from the
	 * last segment to the block bounds.
	 */
	private void drawEndMarkers(LayoutLine block) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ItemList list = block.computeSegments();
		FloatRect start = list.getAt(0);
		FloatRect end = list.getAt(list.size() - 1);
		AffineTransform path = buildBorderPath(block.getColor(), start);
		context.getCanvas().addShape((ChartElement)path);
		path = buildEdgePath(block.getColor(), end);
		context.getCanvas().addShape((ChartElement)path);
		path = buildBracketPath(block.getColor(), end, block.getBounds());
		context.getCanvas().addShape((ChartElement)path);
	}

	/**
	 * Uniform scale so the content's right edge plus a 10-unit margin fits the section width,
	 * followed by a vertical shift that centres the scaled height. Example: width 300 and bounds
	 * right 590 give scale 0.5; height 200 scales to 100, so margin is 50. A new AffineMatrix is
	 * created only when the section has none; otherwise the existing transform is scaled and
	 * translated.
	 */
	private void applyScale(LineLayoutNode section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FloatRect bounds = section.createBounds();
		float scale = section.getWidth() / (bounds.getRight() + 10);
		float height = section.getHeight() * scale;
		float margin = (section.getHeight() - height) / 2;
		if(section.getTransform() == null) {
			section.setTransform(new AffineMatrix());
		}
		section.getTransform().scale(scale, scale, 1);
		section.getTransform().translate(0, margin, 1);
	}
	
	/**
	 * Mirror of buildBorderPath on the right edge, giving a "]" shape.
	 */
	private AffineTransform buildEdgePath(ArgbColor border, FloatRect rect) {
		float indent = rect.getHeight() * 0.125f;
		return buildPolyline(border, new Point2[] { new Point2(rect.getRight() - indent, rect.getTop()), new Point2(rect.getRight(), rect.getTop() + indent), new Point2(rect.getRight(), rect.getBottom() - indent), new Point2(rect.getRight() - indent, rect.getBottom()) } );
	}

	/**
	 * Does nothing when the section has no lines. Per fragment, the order is segment fills, then
	 * the rounded box, then the fragment's own layout.
	 */
	void paint(LineLayoutNode section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if(section.hasLines()) {
			section.layoutLines(context);
			drawOutline(section);
			ArrayList fragments = section.createFragments();
			for(int i = 0;i < fragments.size();i++) {
				LayoutLine block = (LayoutLine)fragments.get(i);
				drawNoteMarkers(block);
				drawBox(block);
				block.layout(context);
			}
		}
	}

	/**
	 * Also does nothing without lines. End markers are drawn for every fragment before applyScale
	 * runs once for the whole section.
	 */
	void paintOverlay(LineLayoutNode section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if(section.hasLines()) {
			ArrayList list = section.createFragments();
			for(int i = 0;i < list.size();i++) {
				drawEndMarkers((LayoutLine)list.get(i));
			}
			applyScale(section);
		}
	}
	
}
