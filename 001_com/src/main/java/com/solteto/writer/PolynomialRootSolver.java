/*
 * Finds the real roots of a polynomial of degree at most four. The constructors take coefficients
 * from the highest power down and store them lowest first in a. roots trims near-zero leading
 * terms through effectiveDegree, then solves directly for degrees 1 and 2, uses Cardano's or the
 * trigonometric formula for degree 3, and reduces degree 4 through a resolvent cubic. A repeated
 * root may be returned once.
 */
package com.solteto.writer;

class PolynomialRootSolver {

	// Float 1e-6 widened to double.
	private static final double EPSILON = 1.0E-6f;

	private double[] a;

	PolynomialRootSolver(double a2, double a1, double a0) {
		a = new double[3];
		a[0] = a0;
		a[1] = a1;
		a[2] = a2;
	}

	PolynomialRootSolver(double a3, double a2, double a1, double a0) {
		a = new double[4];
		a[0] = a0;
		a[1] = a1;
		a[2] = a2;
		a[3] = a3;
	}

	PolynomialRootSolver(double a4, double a3, double a2, double a1, double a0) {
		a = new double[5];
		a[0] = a0;
		a[1] = a1;
		a[2] = a2;
		a[3] = a3;
		a[4] = a4;
	}

	private static double[] solveQuarticPair(double p, double q, double r, double pi) {
		double[] x = new double[0];
		// The pi parameter receives the resolvent root y1 and r receives c0, so D is y1² - 4c0;
		// slightly negative values within EPSILON count as zero.
		double D = pi * pi - 4 * r;
		if (D < -EPSILON) {
			return x;
		}
		D = 2 * Math.sqrt(D < 0 ? 0 : D);
		double A = 3 * p * p / 4 - 2 * q;
		int k = 0;
		if (A - D >= EPSILON)
			k = 2;
		if (A + D >= EPSILON)
			k += 2;
		x = new double[k];
		int i = 0;
		if (A + D >= EPSILON) {
			double z = Math.sqrt(A + D);
			x[i++] = -p / 4 + z / 2;
			x[i++] = -p / 4 - z / 2;
		}
		if (A - D >= EPSILON) {
			double z = Math.sqrt(A - D);
			x[i++] = -p / 4 + z / 2;
			x[i++] = -p / 4 - z / 2;
		}
		return x;
	}

	private static double[] solveQuarticAlt(double p, double q, double r, double pi) {
		// Splits the quartic into two quadratics using m = √pi; a discriminant within EPSILON of
		// zero is treated as zero, so each pair of roots appears only when its discriminant is
		// non-negative.
		double m = Math.sqrt(pi);
		double A = 3 * p * p / 4 - m * m - 2 * q;
		double B = (4 * p * q - 8 * r - p * p * p) / (4 * m);

		double y1 = A + B;
		double y2 = A - B;

		if (Math.abs(y1) <= EPSILON) {
			y1 = 0;
		}
		if (Math.abs(y2) <= EPSILON) {
			y2 = 0;
		}

		int k = 0;
		if (y1 >= 0)
			k = 2;
		if (y2 >= 0)
			k += 2;

		double[] x = new double[k];

		int i = 0;
		if (y1 >= 0) {
			y1 = Math.sqrt(y1);

			x[i++] = -p / 4 + (m + y1) / 2;
			x[i++] = -p / 4 + (m - y1) / 2;
		}
		if (y2 >= 0) {
			y2 = Math.sqrt(y2);
			x[i++] = -p / 4 + (-m - y2) / 2;
			x[i++] = -p / 4 + (y2 - m) / 2;
		}
		return x;
	}

	private double[] solveQuadratic() {
		double[] x = new double[0];
		double c2 = a[2];
		double c1 = a[1] / c2;
		// c0 already holds 4·a0/a2, so D is (b² - 4ac)/a²: for x² - 3x + 2 this gives c1 = -3 and
		// D = 1, and the roots are 2 and 1.
		double c0 = a[0] / c2 * 4;
		double D = c1 * c1 - c0;
		if (D > 0) {
			D = Math.sqrt(D);
			x = new double[]{0.5f * (-c1 + D), 0.5f * (-c1 - D)};
		} else if (D == 0) {
			x = new double[]{0.5f * -c1};
		}
		return x;
	}

	private double[] solveCubic() {
		double k = a[3];
		double c2 = a[2] / k;
		double c1 = a[1] / k;
		double c0 = a[0] / k;
		// Q and R are the coefficients of the depressed cubic t³ + Qt + R with x = t - c2/3, and
		// the sign of D picks one real root, three distinct roots or a repeated one.
		double Q = (3 * c1 - c2 * c2) / 3;
		double R = (c0 * 27 + (2 * c2 * c2 * c2 - c1 * 9 * c2)) / 27;
		double Q3 = Q * Q * Q;
		double R2 = R * R;
		double X = c2 / 3;
		double D = R2 / 4 + Q3 / 27;
		double _X = R / 2;
		if (Math.abs(D) <= EPSILON) {
			D = 0;
		}
		double[] x;
		if (D > 0) {
			double sqrt_D = Math.sqrt(D);
			double u;
			double _u = -_X + sqrt_D;
			if (_u >= 0) {
				u = Math.pow(_u, 1.0f / 3.0f);
			} else {
				u = -Math.pow(-_u, 1.0f / 3.0f);
			}
			double v;
			double _v = -_X - sqrt_D;
			if (_v >= 0) {
				v = Math.pow(_v, 1.0f / 3.0f);
			} else {
				v = -Math.pow(-_v, 1.0f / 3.0f);
			}
			double t = u + v;
			x = new double[]{t - X};
		} else if (D < 0) {
			double sqrt_Q = Math.sqrt(-Q / 3);
			double th = Math.atan2(Math.sqrt(-D), -_X) / 3;
			double cosTh = Math.cos(th);
			double sinTh = Math.sin(th);
			double sqrt_3 = Math.sqrt(3);
			double x1 = 2 * sqrt_Q * cosTh - X;
			double x2 = -sqrt_Q * (sqrt_3 * sinTh + cosTh) - X;
			double x3 = (cosTh - sqrt_3 * sinTh) * -sqrt_Q - X;
			x = new double[]{x1, x2, x3};
		} else {
			double m;
			if (_X >= 0) {
				m = -Math.pow(_X, 1.0f / 3.0f);
			} else {
				m = Math.pow(-_X, 1.0f / 3.0f);
			}
			x = new double[]{2 * m - X, -m - X};
		}
		return x;
	}

	private double[] solveQuartic() {
		double[] x = new double[0];
		double k = a[4];
		double c3 = a[3] / k;
		double c2 = a[2] / k;
		double c1 = a[1] / k;
		double c0 = a[0] / k;
		// Builds the monic resolvent cubic and uses only its first root y1; pi < 0 means no real
		// roots.
		PolynomialRootSolver cubic = new PolynomialRootSolver(1, -c2, c3 * c1 - 4 * c0, -c3 * c3 * c0 + 4 * c2 * c0 - c1 * c1);
		double y1 = cubic.solveCubic()[0];
		double pi = c3 * c3 / 4 - c2 + y1;
		if (Math.abs(pi) <= EPSILON) {
			pi = 0;
		}
		if (pi > 0) {
			x = solveQuarticAlt(c3, c2, c1, pi);
		} else if (pi < 0) {
			return x;
		} else {
			// pi == 0
			x = solveQuarticPair(c3, c2, c0, y1);
		}
		return x;
	}

	double[] roots() {
		double[] x;
		// A degree of 0 returns no roots, even when the constant term is nonzero.
		switch (effectiveDegree()) {
			case 0 :
				x = new double[0];
				break;
			case 1 :
				x = new double[]{-a[0] / a[1]};
				break;
			case 2 :
				x = solveQuadratic();
				break;
			case 3 :
				x = solveCubic();
				break;
			case 4 :
				x = solveQuartic();
				break;
			default :
				throw new UnsupportedOperationException("Evaluating roots of that degree is not supported");
		}

		return x;
	}

	int effectiveDegree() {
		// Zeroes near-zero leading coefficients in place, so the stored coefficients change: {1,
		// 2, 1e-8} becomes degree 1.
		int i = a.length - 1;
		while (i > -1) {
			if (Math.abs(a[i]) < EPSILON) {
				a[i] = 0;
			} else {
				break;
			}
			i--;
		}
		return i < 0 ? 0 : i;
	}

}
