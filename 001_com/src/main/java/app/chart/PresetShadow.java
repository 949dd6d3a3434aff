/*
 * Expands a preset number into one or two OuterShadow effects and renders each of them on the same
 * input. buildChain creates a first shadow from this object's color, direction and distance.
 * Depending on the preset, it then adjusts that shadow's alignment, skew offset and sizes, or adds
 * a second shadow. apply pops the resulting stack and collects every shadow's output into one
 * group. Color must be set before apply, because every built shadow resolves it.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class PresetShadow extends AbstractEffect {

	private ColorResolver color;
	/**
	 * Unlike OuterShadow, this field has no default angle, so an unset direction is passed on to
	 * the built shadows as null.
	 */
	private Angle direction;
	private double distance;
	private int preset;

	/**
	 * Initializes an instance of this class.
	 * 
	 * @param context Drawing context
	 */
	PresetShadow(DrawingContext context) {
		this(context, 12700);
	}

	PresetShadow(DrawingContext context, int emuDpi) {
		super(context, emuDpi);
	}

	private ObjectStack buildChain() {
		OuterShadow outerShadow = new OuterShadow(context, dpi);
		outerShadow.setColor(this.getColor());
		outerShadow.setDirection(this.getDirection());
		outerShadow.setDistance(this.getDistance());

		ObjectStack stack = new ObjectStack();
		// The first shadow is pushed first, so when a second shadow is pushed it sits on top and
		// apply renders it first.
		stack.push(outerShadow);

		OuterShadow outerShadow2;

		// Presets not listed here, such as 5, 11, 15 or 16, keep the first shadow at OuterShadow's
		// defaults and add no second shadow.
		switch (this.getPreset()) {
		case 1:
			outerShadow.setAlignment(8);
			outerShadow.setSizeX(ScaledLength.ofFraction(1.25d));
			outerShadow.setSizeY(ScaledLength.ofFraction(1.25d));
			break;
		case 2:
		case 13:
			outerShadow.setAlignment(7);
			// Presets 2/13 and 3/14 differ only in the sign of the 40.89-degree skew; both halve
			// the vertical size.
			outerShadow.setOffset(Angle.fromDegrees(40.89d));
			outerShadow.setSizeY(ScaledLength.ofFraction(0.5d));
			break;
		case 3:
		case 14:
			outerShadow.setAlignment(7);
			outerShadow.setOffset(Angle.fromDegrees(-40.89d));
			outerShadow.setSizeY(ScaledLength.ofFraction(0.5d));
			break;
		case 4:
			outerShadow2 = new OuterShadow(context, dpi);
			stack.push(outerShadow2);
			// Preset 4 adds a second shadow in a lightened color at twice the distance; for
			// example, distance 5 gives 10.
			outerShadow2.setColor(this.buildShadowColor());
			outerShadow2.setDirection(this.getDirection());
			outerShadow2.setDistance(2 * this.getDistance());
			break;
		case 19:
			outerShadow.setAlignment(0);
			outerShadow.setSizeX(ScaledLength.ofFraction(0.75d));
			outerShadow.setSizeY(ScaledLength.ofFraction(0.75d));
			break;
		case 6:
		case 17:
			outerShadow.setAlignment(7);
			outerShadow.setOffset(Angle.fromDegrees(40.89d));
			// These match presets 2 and 3 but use a negative vertical size.
			outerShadow.setSizeY(ScaledLength.ofFraction(-0.5d));
			break;
		case 7:
		case 18:
			outerShadow.setAlignment(7);
			outerShadow.setOffset(Angle.fromDegrees(-40.89d));
			outerShadow.setSizeY(ScaledLength.ofFraction(-0.5d));
			break;
		case 8:
		case 9:
			// Second shadow in the opposite direction
			outerShadow2 = new OuterShadow(context, dpi);
			stack.push(outerShadow2);
			outerShadow2.setColor(this.buildShadowColor());
			// Passes the first direction's cosine value plus 180 to fromDegrees; for example, 45
			// gives Angle.fromDegrees(225).
			outerShadow2.setDirection(Angle.fromDegrees(this.getDirection().getCosine() + 180));
			outerShadow2.setDistance(this.getDistance());
			break;
		case 10:
			outerShadow.setAlignment(7);
			outerShadow.setSizeY(ScaledLength.ofFraction(0.5d));
			break;
		case 12:
			outerShadow.setAlignment(7);
			// Preset 12 uses a vertical size of -1 with alignment 7 and no skew.
			outerShadow.setSizeY(ScaledLength.ofFraction(-1d));
			break;
		}

		return stack;
	}

	private ColorResolver buildShadowColor() {
		// Lighten color
		ArgbColor baseColor = this.getColor().resolve(context.getOptions(), null);

		// Each channel is raised by 0x66 and clamped at 0xFF; for example, red 200 becomes 255 and
		// 50 becomes 152. Only RGB and the transforms are copied into the new color.
		int r = Math.min(0xFF, baseColor.getRed() + 0x66);
		int g = Math.min(0xFF, baseColor.getGreen() + 0x66);
		int b = Math.min(0xFF, baseColor.getBlue() + 0x66);
		RgbColorSpec rgb = new RgbColorSpec();
		// Channels are stored as fractions of 255; for example, 152 becomes about 0.596.
		rgb.setRed(new TextPercentage(r / 255d));
		rgb.setGreen(new TextPercentage(g / 255d));
		rgb.setBlue(new TextPercentage(b / 255d));

		// Propagate all transformations
		for (ColorScheme transform : (ArrayList<ColorScheme>) this.getColor().getTransforms())
			ListUtils.add(rgb.getTransforms(), transform);

		return rgb;
	}

	@Override
	public DrawingGroup apply(DrawingGroup g) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {

		ObjectStack stack = this.buildChain();

		DrawingGroup groupAction = new DrawingGroup();
		// Popping reverses push order, so a second shadow's output enters the group before the
		// first one's.
		while (stack.size() > 0) {
			// Every shadow is applied to the same input group g rather than to the previous
			// shadow's output.
			DrawingGroup shadowOfChain = ((OuterShadow) stack.pop()).apply(g);
			groupAction.add(shadowOfChain);
		}

		return groupAction;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public int getType() {
		return 2;
	}

	void setDistance(double dist) {
		this.distance = dist;
	}

	/**
	 * Gets the preset for the shadow.
	 * 
	 * @return The preset for the shadow.
	 */
	int getPreset() {
		return this.preset;
	}

	void setPreset(int value) {
		this.preset = value;
	}

	/**
	 * Gets the direction to offset the shadow.
	 */
	Angle getDirection() {
		return this.direction;
	}

	void setDirection(Angle value) {
		this.direction = value;
	}

	/**
	 * Color of the shadow.
	 */
	ColorResolver getColor() {
		return this.color;
	}

	void setColor(ColorResolver value) {
		this.color = value;
	}

	/**
	 * Gets the distance to offset the shadow.
	 */
	double getDistance() {
		return this.distance;
	}
	
}
