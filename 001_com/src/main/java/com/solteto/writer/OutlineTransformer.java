/*
 * Turns a stroked path into a filled outline. createOutline visits the source with a fresh
 * transformer. Each group visit starts a new GroupElement carrying the group's closed flag. Each
 * ElementC inside the group adds offset polylines computed from the pen width, and the end of the
 * group appends the collected group to the output. visit(GroupElement) must come before
 * visit(ElementC), because the element visit reads segmentState; the result has no pen and is
 * filled with the source pen's brush.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.GroupElement;
import app.chart.ListUtils;
import app.chart.Pen;
import app.chart.SwfVisitor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class OutlineTransformer extends SwfVisitor {

	private AffineTransform outputPath;
	private GroupElement segmentState;
	private float strokeWidth;

	/**
	 * Returns -1 when point1 has the larger x, or the same x and a smaller y, and 1 otherwise,
	 * including for equal points; this sign decides the side of each offset.
	 */
	private static int comparePoints(Point2 point1, Point2 point2) {
		return ( point1.getX() > point2.getX() ) || ( point1.getX() == point2.getX() && point1.getY() < point2.getY() ) ? -1 : 1;
	}

	/**
	 * For every point, the line to the next point is offset by half the width on each side and
	 * intersected with the matching offset of the line from the previous point, giving one corner
	 * per side. When zero is true, the neighbours wrap around and the width is fixed at 0.01
	 * instead of strokeWidth.
	 */
	private ArrayList computeOutline(ElementC original, boolean zero) {
		float delta = ( ( zero ) ? 0.01F : strokeWidth );
		ElementC segment = new ElementC();
		ElementC segmentB = new ElementC();
		Point2 lastPos = new Point2();
		new Point2();
		Point2 delPos = new Point2();
		float previous = 0.0F;
		for ( int i = 0; i < original.getPoints().size(); i++ ) {
			Point2 currPos;
			float next;

			if ( i == 0 ) {
				// An open path uses point 1 as the previous point at the start and point i-1 as
				// the next point at the end, so the forward and backward lines lie along the same
				// segment there.
				lastPos = zero ? original.getPoints().get( original.getPoints().size() - 1 ) : original.getPoints().get( 1 );
				currPos = original.getPoints().get( 0 );
			} else {
				currPos = delPos;
			}
			if ( i == original.getPoints().size() - 1 ) {
				delPos = zero ? original.getPoints().get( 0 ) : original.getPoints().get( i - 1 );
			} else {
				delPos = original.getPoints().get( i + 1 );
			}
			if ( i == original.getPoints().size() - 1 ) {
				next = comparePoints( lastPos, currPos ) * delta / 2.0F;
			} else {
				next = comparePoints( currPos, delPos ) * delta / 2.0F;
			}
			if ( i == 0 ) {
				previous = next;
			}
			Line fwd = new Line( currPos, delPos );
			Line backward = new Line( lastPos, currPos );
			Line thisMarg = fwd.shifted( next );
			Line otherMarg = fwd.shifted( -next );
			Point2[] thisPt = new Point2[1];
			Point2[] otherPt = new Point2[1];
			// Coincident lines have no corner to intersect, so the offsets are cut by the
			// perpendicular through the current point instead.
			if ( Line.isCoincident( fwd, backward ) ) {
				fwd = fwd.perpendicularAt( currPos );
				Line.intersect( fwd, thisMarg, thisPt );
				Line.intersect( fwd, otherMarg, otherPt );
			} else {
				Line previousMFwd = backward.shifted( previous );
				Line previousMBwd = backward.shifted( -previous );
				Line.intersect( previousMFwd, thisMarg, thisPt );
				Line.intersect( previousMBwd, otherMarg, otherPt );
			}
			segment.getPoints().add( thisPt[0] );
			segmentB.getPoints().add( otherPt[0] );
			previous = next;
			lastPos = currPos;
		}
		ArrayList path = new ArrayList();
		if ( zero ) {
			ListUtils.addPath( path, segment );
			segmentB.getPoints().clearAll();
			ListUtils.addPath( path, segmentB );
		} else {
			segmentB.getPoints().clearAll();
			segment.getPoints().addAll( segmentB.getPoints() );
			ListUtils.addPath( path, segment );
		}
		return path;
	}

	static AffineTransform createOutline(AffineTransform origin) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		OutlineTransformer outliner = new OutlineTransformer();
		outliner.outputPath = new AffineTransform( origin.getPen() );
		// The width is read before traversal because computeOutline uses it during the visits; the
		// pen is cleared and the brush copied only after the traversal.
		outliner.strokeWidth = origin.getPen().getWidth();
		origin.accept( outliner );
		outliner.outputPath.setPen( (Pen) null );
		outliner.outputPath.setBrush( origin.getPen().getBrush() );
		return outliner.outputPath;
	}

	@Override
	public void visit(ElementC element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		for ( Object outline : computeOutline( element, segmentState.isClosed() ) ) {
			segmentState.add( (ElementC) outline );
		}
		super.visit( element );
	}

	@Override
	public void visit(GroupElement element) {
		segmentState = new GroupElement();
		segmentState.setClosed( element.isClosed() );
		super.visit( element );
	}

	@Override
	public void endVisit(GroupElement element) throws IOException {
		outputPath.add( segmentState );
		super.endVisit( element );
	}
}
