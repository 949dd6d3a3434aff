/*
 * Cuts stroked paths into dash pieces: applyDash stores the dash array, two cap codes and the pen,
 * then lets the AffineTransform visit this generator. A GroupElement visit records whether the
 * group is closed; each ElementC visit measures its polyline, steps through the dash array, and
 * appends one new AffineTransform per drawn dash to the output list. The per-element point and
 * length state is cleared by reset after every element.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ArcGeometry;
import app.chart.ArgbColor;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.PointArray;
import app.chart.BezierPath;
import app.chart.Pen;
import app.chart.SwfVisitor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class DashPathGenerator extends SwfVisitor {
	private ArrayList outputList;
	private double totalLength;
	private float[] dashLengths;
	private double[] cumulativeLengths;
	private Point2[] points;
	private boolean closed;
	private int startCap;
	private int endCap;
	private Pen pathCursor;
	
	/**
	 * Builds a 360-degree arc with the given radii, centered at the position shifted back by half
	 * the width and height, as a closed group of cubic curves, one per path segment.
	 */
	private GroupElement createEllipsePath(FloatSize size, Point2 pos) {
		ArcGeometry arc = new ArcGeometry();
		arc.setStartAngle(0.0);
		arc.setSweepAngle(360.0);
		arc.setRadii(size);
		arc.setCenter(new Point2(pos.getX() - size.getWidth() / 2.0F, pos.getY() - size.getHeight() / 2.0F));
		BezierPath path = arc.toPath();
		GroupElement element = new GroupElement();
		element.setClosed(true);
		for (int i = 0; i < path.size(); i++) {
			element.add(new CubicCurve(path, i));
		}
		return element;
	}
	
	/**
	 * Scans to the first vertex whose cumulative length is at least len and, unless len hits it
	 * exactly, moves it by the shortfall along the line to the previous vertex, with the sign
	 * taken from the x difference or, on vertical edges, the y difference. With lengths 0, 10, 20
	 * and len 15, vertex 2 is moved 5 units. A len past the last length returns the first vertex.
	 */
	private Point2 pointAtLength(float len) {
		int i = 0;
		Point2 point1 = points[0];
		Point2 point2 = points[0];
		double length = 0;
		while (i < points.length) {
			if (len > cumulativeLengths[i]) {
				i++;
				continue;
			}
			
			if (len == cumulativeLengths[i]) {
				point1 = points[i];
				point2 = points[i];
				length = cumulativeLengths[i];
			}
			else {
				point1 = points[i];
				point2 = points[i - 1];
				length = cumulativeLengths[i];
			}
			break;
		}
		
		if (!GeometryUtils.coincident(point1, point2)) {
			Line line = new Line(point2, point1);
			Point2[] points2 = new Point2[1];
			int sign = (int) Math.signum(point1.getX() - point2.getX());
			if (sign == 0) {
				sign = (int) Math.signum(point1.getY() - point2.getY());
			}
			line.offsetPoint(point1, -sign * (float) (-length + len), points2);
			point1 = points2[0];
		}
		
		return point1;
	}
	
	/**
	 * Runs the same search twice: the first pass emits the point at start, the second adds every
	 * vertex lying strictly between start and end, then the point at end.
	 */
	private PointArray subPathBetween(float start, float end) {
		PointArray result = new PointArray();
		int count = 0;
		Point2 point1 = points[0];
		Point2 point2 = points[0];
		double length = 0;
		while (count < 2) {
			float len = count != 0 ? end : start;
			int i = 0;
			while (i < points.length) {
				if (len > cumulativeLengths[i]) {
					if (count != 0) {
						if (start < cumulativeLengths[i]) {
							result.add(points[i]);
						}
					}
					
					i++;
					continue;
				}
				
				if (len == cumulativeLengths[i]) {
					point1 = points[i];
					point2 = points[i];
					length = cumulativeLengths[i];
				}
				else {
					point1 = points[i];
					point2 = points[i - 1];
					length = cumulativeLengths[i];
				}
				break;
			}
			
			if (GeometryUtils.coincident(point1, point2)) {
				result.add(point1);
			}
			else {
				Line line = new Line(point2, point1);
				Point2[] points2 = new Point2[1];
				int sign = (int) Math.signum(point1.getX() - point2.getX());
				if (sign == 0) {
					sign = (int) Math.signum(point1.getY() - point2.getY());
				}
				line.offsetPoint(point1, sign * (float) (length - len), points2);
				result.add(points2[0]);
			}
			
			count++;
		}
		
		return result;
	}
	
	private void reset() {
		points = null;
		cumulativeLengths = null;
		totalLength = 0;
	}
	
	/**
	 * Appends the first point again when closed so the closing edge is measured. An open square of
	 * side 10 gives lengths 0, 10, 20, 30; closed, it gets a fifth entry of 40. totalLength is
	 * added to, not assigned, so reset must run between elements.
	 */
	private void setPath(PointArray path) {
		points = closed ? new Point2[path.getSize() + 1] : new Point2[path.getSize()];
		path.copyTo(points, 0);
		if (closed && path.getSize() > 0) {
			points[path.getSize()] = path.get(0);
		}
		cumulativeLengths = new double[points.length];
		cumulativeLengths[0] = 0;
		int i = 1;
		while (i <= path.getSize() && (closed || i != path.getSize())) {
			int j = i == path.getSize() ? 0 : i;
			totalLength += GeometryUtils.distance(path.get(i - 1), path.get(j));
			cumulativeLengths[i] = totalLength;
			i++;
		}
	}
	
	static void applyDash(ArrayList list, AffineTransform context, int cornerCount, int segmentCount, float[] dashPattern) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		new DashPathGenerator().dashAlong(list, context, cornerCount, segmentCount, dashPattern);
	}
	
	private void dashAlong(ArrayList list, AffineTransform context, int cornerCount, int segmentCount, float[] dashPattern) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		this.startCap = cornerCount;
		this.endCap = segmentCount;
		this.dashLengths = dashPattern;
		this.pathCursor = context.getPen() != null ? context.getPen() : new Pen(ArgbColor.WHITE_TRANSPARENT);
		outputList = list;
		context.accept(this);
	}
	
	@Override
	public void visit(ElementC element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		setPath(element.getPoints());
		float start = 0;
		float end = 0;
		float lengthSum = 0;
		int i = 0;
		while (start < totalLength) {
			start = (float) (end + pathCursor.getWidth() * dashLengths[i]);
			
			if (start > totalLength) {
				start = (float) totalLength;
			}
			
			if (i % 2 == 0) {
				GroupElement pat = new GroupElement();
				// Both codes equal to 2 give a circle sized by the pen width; endCap 0 cuts a
				// polyline; any other combination stops dashing this element, though reset and
				// super.visit still run.
				if (endCap == 2 && startCap == 2) {
					pat = createEllipsePath(new FloatSize(pathCursor.getWidth(), pathCursor.getWidth()), pointAtLength(end + pathCursor.getWidth()));
				}
				else if (endCap == 0) {
					PointArray points = subPathBetween(end, start);
					pat.add(new ElementC(points.toArray(), false));
				}
				else {
					break;
				}
				
				AffineTransform transformer = new AffineTransform(pathCursor);
				transformer.setElement(pat);
				transformer = PathSimplifier.simplifyAll(transformer);
				transformer.setBrush(pathCursor.getBrush());
				if (endCap == 0) {
					transformer = OutlineTransformer.createOutline(transformer);
				}
				ListUtils.add(outputList, transformer);
			}
			
			lengthSum = start;
			if (i == dashLengths.length - 1) {
				i = 0;
			}
			else {
				i++;
			}
			end = lengthSum;
		}
		
		reset();
		super.visit(element);
	}
	
	@Override
	public void visit(GroupElement element) {
		closed = element.isClosed();
		super.visit(element);
	}
}
