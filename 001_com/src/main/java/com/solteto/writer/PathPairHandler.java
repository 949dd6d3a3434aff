/*
 * Creates two empty ElementC paths in the second and fourth inherited slots, which applyFill then
 * extends with points taken from another element.
 */
package com.solteto.writer;

import app.chart.ElementC;

class PathPairHandler extends ShapeStructure {
	private ElementC firstPath;
	private ElementC secondPath;
	
	public PathPairHandler() {
		initGeometry();
	}
	
	private void initGeometry() {
        firstPath = new ElementC();
        getSecondSlot().add(firstPath);
        
		secondPath = new ElementC();
        getFourthSlot().add(secondPath);
	}
	
	@Override
	void applyFill(int action, ElementC element) {
		switch (action) {
		case 0:
			secondPath.getPoints().add(element.getPoints().get(5));
			secondPath.getPoints().add(element.getPoints().get(0));
			secondPath.getPoints().add(element.getPoints().get(1));
			firstPath.getPoints().add(element.getPoints().get(3));
			firstPath.getPoints().add(element.getPoints().get(4));
			firstPath.getPoints().add(element.getPoints().get(5));
			break;
		case 1:
			secondPath.getPoints().add(element.getPoints().get(1));
			firstPath.getPoints().add(element.getPoints().get(1));
			break;
		}
	}
}
