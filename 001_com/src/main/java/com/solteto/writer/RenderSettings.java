/*
 * Reads a shape's lighting and extrusion properties once and exposes them through plain getters.
 * Lengths are converted with emuToPoints, and angles and ratios with fixedPointToDouble. Each
 * field holds whatever shape property the constructor reads into it, whatever its name.
 * LightingEffect uses spread as ambient intensity, sizeRatio as reflectivity and scaleRatio as
 * diffuse falloff. It also uses mirrored to skip gradient transforms and flipped for multiplied
 * highlights.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.Point3;
import app.chart.Units;

class RenderSettings {
	private Point2 center;

	private float bevelDepth;

	private float glowRadius;

	private float sizeRatio;

	private float rotation;

	private Point2 position;

	private float softness;

	private Point3 highlight;

	private boolean visible;

	private float strokeWidth;

	private float spread;

	private ArgbColor fillColor;

	private Point3 shadowDirection;

	private float scaleRatio;

	private float opacity;

	private float blurRadius;

	private boolean mirrored;

	private Point3 shadowOffset;

	private boolean flipped;

	private ArgbColor outlineColor;

	private boolean locked;

	RenderSettings(Shape shape, FloatSize size) {
		strokeWidth = (float) Units.emuToPoints(shape.getForeDepth());
		opacity = (float) Units.emuToPoints(shape.getBackDepth());
		rotation = (float) Units.fixedPointToDouble(shape.getSkewAngle());
		// The viewpoint origin is a fraction of the size added to the centre: width 200 and origin
		// X 0.5 give x = 100 + 200 * 0.5 = 200.
		position = new Point2(size.getWidth() / 2
				+ size.getWidth()
				* (float) Units.fixedPointToDouble(shape.getViewpointOriginX()),
				size.getHeight()
						/ 2
						+ size.getHeight()
						* (float) Units.fixedPointToDouble(shape
								.getViewpointOriginY()));
		shadowOffset = new Point3((float) Units.emuToPoints(shape
				.getViewpointX()), (float) Units.emuToPoints(shape
				.getViewpointY()), (float) Units.emuToPoints(shape
				.getViewpointZ()));
		glowRadius = (float) Units.fixedPointToDouble(shape
				.getRotationAngleX());
		// The Y rotation angle is negated before conversion, so its sign is reversed relative to
		// the shape.
		bevelDepth = (float) Units.fixedPointToDouble((-shape.getRotationAngleY()));
		center = new Point2(size.getWidth() / 2, size.getHeight() / 2);
		fillColor = shape.getStyleHelper().getColor();
		// highlight and shadowDirection hold the first and second light positions, and softness
		// and blurRadius their light levels.
		highlight = new Point3((float) Units.fixedPointToDouble(shape
				.getLightPositionX()), (float) Units
				.fixedPointToDouble(shape.getLightPositionY()),
				(float) Units.fixedPointToDouble(shape.getLightPositionZ()));
		shadowDirection = new Point3((float) Units.fixedPointToDouble(shape
				.getLightPosition2X()), (float) Units
				.fixedPointToDouble(shape.getLightPosition2Y()), (float) Units
				.fixedPointToDouble(shape.getLightPosition2Z()));
		softness = (float) Units.fixedPointToDouble(shape.getLightLevel());
		blurRadius = (float) Units.fixedPointToDouble(shape
				.getLightLevel2());
		// visible and locked take the harsh flags of the two lights.
		visible = shape.isLightHarsh();
		locked = shape.isLightHarsh2();
		spread = (float) Units.fixedPointToDouble(shape.getBrightness());
		mirrored = shape.isLightFace();
		outlineColor = shape.getExtrusionColor();
		sizeRatio = (float) Units.fixedPointToDouble(shape.getSpecularity());
		scaleRatio = (float) Units.fixedPointToDouble(shape
				.getDiffusity());
		flipped = shape.isMetal();
	}

	float getStrokeWidth() {
		return strokeWidth;
	}

	float getOpacity() {
		return opacity;
	}

	/**
	 * LightingEffect tilts its light direction by this value; 0 leaves the light along z.
	 */
	float getRotation() {
		return rotation;
	}

	Point2 getPosition() {
		return position;
	}

	Point3 getShadowOffset() {
		return shadowOffset;
	}

	float getGlowRadius() {
		return glowRadius;
	}

	float getBevelDepth() {
		return bevelDepth;
	}

	Point2 getCenter() {
		return center;
	}

	ArgbColor getFillColor() {
		return fillColor;
	}

	Point3 getHighlight() {
		return highlight;
	}

	Point3 getShadowDirection() {
		return shadowDirection;
	}

	float getSoftness() {
		return softness;
	}

	float getBlurRadius() {
		return blurRadius;
	}

	boolean isVisible() {
		return visible;
	}

	boolean isLocked() {
		return locked;
	}

	float getSpread() {
		return spread;
	}

	boolean isMirrored() {
		return mirrored;
	}

	ArgbColor getOutlineColor() {
		return outlineColor;
	}

	float getSizeRatio() {
		return sizeRatio;
	}

	float getScaleRatio() {
		return scaleRatio;
	}

	boolean isFlipped() {
		return flipped;
	}
}
