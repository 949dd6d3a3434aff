/*
 * Holds a mutable pair of float coordinates; the constructor sets both through the setters.
 */
package com.solteto.writer;

class FloatPair {
	private float x;
	private float y;

	FloatPair(float x, float y) {
		setX( x );
		setY( y );
	}

	float getX() {
		return x;
	}

	void setX(float loc) {
		x = loc;
	}

	float getY() {
		return y;
	}

	void setY(float loc) {
		y = loc;
	}
}
