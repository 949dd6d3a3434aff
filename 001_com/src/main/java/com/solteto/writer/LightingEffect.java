/*
 * Colours one face of an extruded shape from its normal vector and layer. transformNode picks a
 * pen for layers 3 and 4 and a brush for the rest, using either the fill brush as given or a
 * colour shaded by every light source. Shading starts from an ambient level of spread times the
 * HSV brightness and adds diffuse light per source. Specular highlights then either scale the RGB
 * channels or are added to them, and light vectors are cached per RayHit.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.ArgbColor;
import app.chart.FloatRect;
import app.chart.GradientBrush;
import app.chart.HsvColor;
import app.chart.ImageBrush;
import app.chart.ImageProbe;
import app.chart.MathUtil;
import app.chart.Pen;
import app.chart.RayHit;
import app.chart.ResizeSpec;
import app.chart.SolidColorBrush;
import app.chart.StyleVisitor;
import app.chart.Vector3;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class LightingEffect implements Transformer {
	private RenderSettings settings;

	private HashMap shadingCache = new HashMap();

	private float falloffSquared;

	private HsvColor baseColor;

	private HsvColor altColor;

	private float intensity;

	private float reflectivity;

	private Brush fillSource;

	private RayHit lightSources[];

	private boolean flatShading;

	private boolean hasFillSource;

	private boolean outlined;

	private Vector3 lightDirection;

	LightingEffect(RayHit rays[], RenderSettings settings, Brush brush) {
		lightSources = new RayHit[rays.length];
		System.arraycopy(rays, 0, lightSources, 0, rays.length);

		baseColor = new HsvColor((brush instanceof SolidColorBrush) ? ((SolidColorBrush) brush)
				.getColor()
				: settings.getFillColor());
		// This first altColor only feeds the fallback brush below: the outline colour when it is
		// not transparent, otherwise the fill colour.
		altColor = new HsvColor((!ArgbColor.sameColor(settings.getOutlineColor(),
				ArgbColor.TRANSPARENT)) ? settings.getOutlineColor() : settings
				.getFillColor());
		fillSource = (brush != null) ? brush : new SolidColorBrush(altColor
				.toRgb());

		baseColor = new HsvColor((brush instanceof SolidColorBrush) ? ((SolidColorBrush) brush)
				.getColor()
				: settings.getFillColor());
		// altColor is then reset to baseColor when the outline is transparent, and this value is
		// what shadeColor uses for layers other than 0 and 1.
		altColor = (ArgbColor.sameColor(settings.getOutlineColor(),
				ArgbColor.TRANSPARENT)) ? baseColor : new HsvColor(settings
				.getOutlineColor());
		hasFillSource = (brush != null);

		intensity = settings.getSpread();
		reflectivity = settings.getSizeRatio();
		falloffSquared = (float) Math.pow(settings.getScaleRatio(), 2.0);
		outlined = settings.isMirrored();
		flatShading = settings.isFlipped();
		this.settings = settings;
		lightDirection = computeLightDirection();
	}

	private Vector3 computeLightDirection() {
		float x = 0;
		float y = 0;
		if (settings.getRotation() != 0) {
			// A zero rotation keeps the light straight along z. Otherwise, if toRadians gives π
			// for 180, the angle is 0 and (0.5, 0, 1) normalizes to about (0.447, 0, 0.894).
			float angle = (float) (Math.PI - MathUtil.toRadians(settings
					.getRotation()));
			x = (float) Math.cos(angle) / 2;
			y = (float) Math.sin(angle) / 2;
		}
		float z = 1;

		Vector3 direction = new Vector3(x, y, z);
		direction.normalize();
		return direction;
	}

	/**
	 * For a fully facing light (a = 1) this is r * b * falloffSquared; at a = -1 it falls to 0.
	 */
	private float diffuseTerm(float a, float r, float b) {
		return (r * b / 2 * (1 + a)) * falloffSquared;
	}

	private float specularTerm(float a, Vector3 ray) {
		float angle1 = (float) Math.acos(a);
		float angle2 = (float) Math.acos(ray.dot(lightDirection));
		// When both angles match, x is 1 and the term is reflectivity / 2. A gap of π/9 makes the
		// argument π/2 and the term 0, and a dot outside [-1, 1] gives NaN, which fails x > 0 and
		// yields 0.
		double x = Math.cos((Math.abs(angle1) - Math.abs(angle2)) * 4.5f);
		float power = 0;
		if (x > 0) {
			power = (float) x * reflectivity;
			power /= 2f;
		}
		return power;
	}

	private float shadowAttenuation(float value, float intensity2, float depth) {
		// The negated test turns NaN into 0 as well as negatives.
		if (!(value > 0)) {
			value = 0;
		}
		return (1 - this.intensity) * intensity2 * (this.intensity + depth)
				* value * falloffSquared;
	}

	// Adds the diffuse and specular light of all sources to the face colour.
	private ArgbColor shadeColor(Vector3 ray, int mode) {
		HsvColor hsv = (mode == 0 || mode == 1) ? baseColor
				: altColor;
		float diffuse = 0;
		float specular = 0;
		float base = intensity * hsv.getBrightness();
		for (int i = 0; i < lightSources.length; i++) {
			float dot = ray.dot(vectorFor(lightSources[i]));

			if (lightSources[i].isVisible()) {
				diffuse += shadowAttenuation(dot, hsv.getBrightness(),
						lightSources[i].getDepth());
				specular += specularTerm(dot, ray);
			} else {
				diffuse += diffuseTerm(dot, hsv.getBrightness(), lightSources[i]
						.getDepth());
			}
		}

		// Clamping at base means the lights can only brighten the ambient level, never darken it.
		float brightness = MathUtil.clamp(base + diffuse, base, 255);
		ArgbColor color = new HsvColor(hsv.getAlpha(), hsv.getHue(), hsv
				.getSaturation(), brightness).toRgb();
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		if (flatShading) {
			// With specular 0.25, a channel of 100 becomes 130 here and 163 in the other branch
			// (100 + 63.75).
			float factor = 1.0f + specular * 1.2f;
			r = (int) MathUtil.clamp(r * factor, 0, 255);
			g = (int) MathUtil.clamp(g * factor, 0, 255);
			b = (int) MathUtil.clamp(b * factor, 0, 255);
		} else {
			r = (int) MathUtil.clamp(r + (specular * 255), 0, 255);
			g = (int) MathUtil.clamp(g + (specular * 255), 0, 255);
			b = (int) MathUtil.clamp(b + (specular * 255), 0, 255);
		}

		return new ArgbColor(color.getAlpha(), r, g, b);
	}

	private Vector3 vectorFor(RayHit ray) {
		// Keyed by the RayHit's own equals and hashCode; the cached vector is the raw point, not
		// normalized.
		if (!shadingCache.containsKey(ray)) {
			shadingCache.put(ray, new Vector3(ray.getPoint().getX(), ray
					.getPoint().getY(), ray.getPoint().getZ()));
		}
		return (Vector3) shadingCache.get(ray);
	}

	private Brush resolveSource(AffineTransform transform, Vector3 ray, int mode)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// On layers 0 and 1 only an opaque solid fill is shaded; gradient, image and translucent
		// fills are drawn as given.
		if ((mode == 0 || mode == 1)
				&& !((fillSource instanceof SolidColorBrush) && ((SolidColorBrush) fillSource)
						.getColor().getAlpha() == 255)) {
			applyFillSource(transform);
			return fillSource;
		}

		return new SolidColorBrush(shadeColor(ray, mode));
	}

	private void applyFillSource(AffineTransform transform) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (fillSource instanceof GradientBrush) {
			if (!outlined) {
				((GradientBrush) fillSource).setTransform(transform);
			}
		}

		if (fillSource instanceof ImageBrush) {
			if (!((ImageBrush) fillSource).isFlipped()) {
				FloatRect floatRect = new StyleVisitor().evaluate(transform);

				ImageBrush image = (ImageBrush) fillSource;
				ResizeSpec size = ImageProbe.readImageSize(image.getData());

				image.getTransform().reset();
				// Fits the image to the face bounds: a 100 x 50 image in a 200 x 100 box gets
				// factors 2 and 2, then it is moved to the box corner.
				image.getTransform().scale(
						floatRect.getWidth() / size.getWidth(),
						floatRect.getHeight() / size.getHeight(),
						1);
				image.getTransform().translate(floatRect.getLeft(),
						floatRect.getTop(), 1);
			}
		}
	}

	@Override
    public AffineTransform transformNode(AffineTransform transform, Vector3 ray,
			int mode) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Layers 3 and 4 get only a pen; layers 0 and 1 with no brush get a solid brush of
		// ArgbColor(0).
		if (mode == 3 || mode == 4) {
			if (fillSource instanceof SolidColorBrush
					&& ((SolidColorBrush) fillSource).getColor().getAlpha() == 255) {
				transform
						.setPen(new Pen(shadeColor(ray, mode)));
			} else {
				transform.setPen(new Pen(ArgbColor.WHITE_TRANSPARENT));
			}
		} else if (hasFillSource
				|| (mode != 0 && mode != 1)) {
			transform.setBrush(resolveSource(transform, ray, mode));
		} else {
			transform.setBrush(new SolidColorBrush(new ArgbColor(0)));
		}

		return transform;
	}

}
