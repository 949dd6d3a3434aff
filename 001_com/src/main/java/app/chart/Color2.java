package app.chart;

/**
 * A color packed into one int, with alpha in the top byte and red, green and blue below it. Every
 * opaque constant is negative because alpha 255 sets the sign bit.
 */
public class Color2
{
	public static Color2 ALICE_BLUE = new Color2(-984833); // AliceBlue
	public static Color2 ANTIQUE_WHITE = new Color2(-332841); // AntiqueWhite
	/**
	 * CYAN and AQUA hold the same value, so equals() treats them as one color and they hash alike.
	 */
	public static Color2 CYAN = new Color2(-16711681); // Aqua
	public static Color2 AQUAMARINE = new Color2(-8388652); // Aquamarine
	public static Color2 AZURE = new Color2(-983041); // Azure
	public static Color2 BEIGE = new Color2(-657956); // Beige
	public static Color2 BISQUE = new Color2(-6972); // Bisque
	public static Color2 BLACK = new Color2(-16777216); // Black
	public static Color2 BLANCHED_ALMOND = new Color2(-5171); // BlanchedAlmond
	public static Color2 BLUE = new Color2(-16776961); // Blue
	public static Color2 BLUE_VIOLET = new Color2(-7722014); // BlueViolet
	public static Color2 BROWN = new Color2(-5952982); // Brown
	public static Color2 BURLY_WOOD = new Color2(-2180985); // BurlyWood
	public static Color2 CADET_BLUE = new Color2(-10510688); // CadetBlue
	public static Color2 CHARTREUSE = new Color2(-8388864); // Chartreuse
	public static Color2 CHOCOLATE = new Color2(-2987746); // Chocolate
	public static Color2 CORAL = new Color2(-32944); // Coral
	public static Color2 CORNFLOWER_BLUE = new Color2(-10185235); // CornflowerBlue
	public static Color2 CORNSILK = new Color2(-1828); // Cornsilk
	public static Color2 CRIMSON = new Color2(-2354116); // Crimson
	public static Color2 AQUA = new Color2(-16711681); // Cyan
	public static Color2 DARK_BLUE = new Color2(-16777077); // DarkBlue
	public static Color2 DARK_CYAN = new Color2(-16741493); // DarkCyan
	public static Color2 DARK_GOLDENROD = new Color2(-4684277); // DarkGoldenrod
	public static Color2 DARK_GRAY = new Color2(-5658199); // DarkGray
	public static Color2 DARK_GREEN = new Color2(-16751616); // DarkGreen
	public static Color2 DARK_KHAKI = new Color2(-4343957); // DarkKhaki
	public static Color2 DARK_MAGENTA = new Color2(-7667573); // DarkMagenta
	public static Color2 DARK_OLIVE_GREEN = new Color2(-11179217); // DarkOliveGreen
	public static Color2 DARK_ORANGE = new Color2(-29696); // DarkOrange
	public static Color2 DARK_ORCHID = new Color2(-6737204); // DarkOrchid
	public static Color2 DARK_RED = new Color2(-7667712); // DarkRed
	public static Color2 DARK_SALMON = new Color2(-1468806); // DarkSalmon
	public static Color2 DARK_SEA_GREEN = new Color2(-7357297); // DarkSeaGreen
	public static Color2 DARK_SLATE_BLUE = new Color2(-12042869); // DarkSlateBlue
	public static Color2 DARK_SLATE_GRAY = new Color2(-13676721); // DarkSlateGray
	public static Color2 DARK_TURQUOISE = new Color2(-16724271); // DarkTurquoise
	public static Color2 DARK_VIOLET = new Color2(-7077677); // DarkViolet
	public static Color2 DEEP_PINK = new Color2(-60269); // DeepPink
	public static Color2 DEEP_SKY_BLUE = new Color2(-16728065); // DeepSkyBlue
	public static Color2 DIM_GRAY = new Color2(-9868951); // DimGray
	public static Color2 DODGER_BLUE = new Color2(-14774017); // DodgerBlue
	public static Color2 FIREBRICK = new Color2(-5103070); // Firebrick
	public static Color2 FLORAL_WHITE = new Color2(-1296); // FloralWhite
	public static Color2 FOREST_GREEN = new Color2(-14513374); // ForestGreen
	/**
	 * Same value as FUCHSIA, so these two are equal.
	 */
	public static Color2 MAGENTA = new Color2(-65281); // Fuchsia
	public static Color2 GAINSBORO = new Color2(-2302756); // Gainsboro
	public static Color2 GHOST_WHITE = new Color2(-460545); // GhostWhite
	public static Color2 GOLD = new Color2(-10496); // Gold
	public static Color2 GRAY = new Color2(-8355712); // Gray
	public static Color2 GREEN = new Color2(-16744448); // Green
	public static Color2 GREEN_YELLOW = new Color2(-5374161); // GreenYellow
	public static Color2 GOLDENROD = new Color2(-2448096); // Goldenrod
	public static Color2 HONEYDEW = new Color2(-983056); // Honeydew
	public static Color2 HOT_PINK = new Color2(-38476); // HotPink
	public static Color2 INDIAN_RED = new Color2(-3318692); // IndianRed
	public static Color2 INDIGO = new Color2(-11861886); // Indigo
	public static Color2 IVORY = new Color2(-16); // Ivory
	public static Color2 KHAKI = new Color2(-989556); // Khaki
	public static Color2 LAVENDER = new Color2(-1644806); // Lavender
	public static Color2 LAVENDER_BLUSH = new Color2(-3851); // LavenderBlush
	public static Color2 LAWN_GREEN = new Color2(-8586240); // LawnGreen
	public static Color2 LEMON_CHIFFON = new Color2(-1331); // LemonChiffon
	public static Color2 LIGHT_BLUE = new Color2(-5383962); // LightBlue
	public static Color2 LIGHT_CORAL = new Color2(-1015680); // LightCoral
	public static Color2 LIGHT_CYAN = new Color2(-2031617); // LightCyan
	public static Color2 LIGHT_GOLDENROD_YELLOW = new Color2(-329006); // LightGoldenrodYellow
	public static Color2 LIGHT_GRAY = new Color2(-2894893); // LightGray
	public static Color2 LIGHT_GREEN = new Color2(-7278960); // LightGreen
	public static Color2 LIGHT_PINK = new Color2(-18751); // LightPink
	public static Color2 LIGHT_SALMON = new Color2(-24454); // LightSalmon
	public static Color2 LIGHT_SEA_GREEN = new Color2(-14634326); // LightSeaGreen
	public static Color2 LIGHT_SKY_BLUE = new Color2(-7876870); // LightSkyBlue
	public static Color2 LIGHT_SLATE_GRAY = new Color2(-8943463); // LightSlateGray
	public static Color2 LIGHT_STEEL_BLUE = new Color2(-5192482); // LightSteelBlue
	public static Color2 LIGHT_YELLOW = new Color2(-32); // LightYellow
	public static Color2 LIME = new Color2(-16711936); // Lime
	public static Color2 LIME_GREEN = new Color2(-13447886); // LimeGreen
	public static Color2 LINEN = new Color2(-331546); // Linen
	public static Color2 FUCHSIA = new Color2(-65281); // Magenta
	public static Color2 MAROON = new Color2(-8388608); // Maroon
	public static Color2 MEDIUM_AQUAMARINE = new Color2(-10039894); // MediumAquamarine
	public static Color2 MEDIUM_BLUE = new Color2(-16777011); // MediumBlue
	public static Color2 MEDIUM_ORCHID = new Color2(-4565549); // MediumOrchid
	public static Color2 MEDIUM_PURPLE = new Color2(-7114533); // MediumPurple
	public static Color2 MEDIUM_SEA_GREEN = new Color2(-12799119); // MediumSeaGreen
	public static Color2 MEDIUM_SLATE_BLUE = new Color2(-8689426); // MediumSlateBlue
	public static Color2 MEDIUM_SPRING_GREEN = new Color2(-16713062); // MediumSpringGreen
	public static Color2 MEDIUM_TURQUOISE = new Color2(-12004916); // MediumTurquoise
	public static Color2 MEDIUM_VIOLET_RED = new Color2(-3730043); // MediumVioletRed
	public static Color2 MIDNIGHT_BLUE = new Color2(-15132304); // MidnightBlue
	public static Color2 MINT_CREAM = new Color2(-655366); // MintCream
	public static Color2 MISTY_ROSE = new Color2(-6943); // MistyRose
	public static Color2 MOCCASIN = new Color2(-6987); // Moccasin
	public static Color2 NAVAJO_WHITE = new Color2(-8531); // NavajoWhite
	public static Color2 NAVY = new Color2(-16777088); // Navy
	public static Color2 OLD_LACE = new Color2(-133658); // OldLace
	public static Color2 OLIVE = new Color2(-8355840); // Olive
	public static Color2 OLIVE_DRAB = new Color2(-9728477); // OliveDrab
	public static Color2 MAGENTA_2 = new Color2(-65281); // Magenta
	public static Color2 OLIVE_2 = new Color2(-8355840); // Olive
	public static Color2 ORANGE = new Color2(-23296); // Orange
	public static Color2 ORANGE_RED = new Color2(-47872); // OrangeRed
	public static Color2 ORCHID = new Color2(-2461482); // Orchid
	public static Color2 PALE_GOLDENROD = new Color2(-1120086); // PaleGoldenrod
	public static Color2 PALE_GREEN = new Color2(-6751336); // PaleGreen
	public static Color2 PALE_TURQUOISE = new Color2(-5247250); // PaleTurquoise
	public static Color2 PALE_VIOLET_RED = new Color2(-2396013); // PaleVioletRed
	public static Color2 PAPAYA_WHIP = new Color2(-4139); // PapayaWhip
	public static Color2 PEACH_PUFF = new Color2(-9543); // PeachPuff
	public static Color2 PERU = new Color2(-3308225); // Peru
	public static Color2 PINK = new Color2(-16181); // Pink
	public static Color2 PLUM = new Color2(-2252579); // Plum
	public static Color2 POWDER_BLUE = new Color2(-5185306); // PowderBlue
	public static Color2 PURPLE = new Color2(-8388480); // Purple
	public static Color2 RED = new Color2(-65536); // Red
	public static Color2 ROSY_BROWN = new Color2(-4419697); // RosyBrown
	public static Color2 ROYAL_BLUE = new Color2(-12490271); // RoyalBlue
	public static Color2 SADDLE_BROWN = new Color2(-7650029); // SaddleBrown
	public static Color2 SALMON = new Color2(-360334); // Salmon
	public static Color2 SANDY_BROWN = new Color2(-744352); // SandyBrown
	public static Color2 SEA_GREEN = new Color2(-13726889); // SeaGreen
	public static Color2 SEA_SHELL = new Color2(-2578); // SeaShell
	public static Color2 SIENNA = new Color2(-6270419); // Sienna
	public static Color2 SILVER = new Color2(-4144960); // Silver
	public static Color2 SKY_BLUE = new Color2(-7876885); // SkyBlue
	public static Color2 SLATE_BLUE = new Color2(-9807155); // SlateBlue
	public static Color2 SLATE_GRAY = new Color2(-9404272); // SlateGray
	public static Color2 SNOW = new Color2(-1286); // Snow
	public static Color2 SPRING_GREEN = new Color2(-16711809); // SpringGreen
	public static Color2 STEEL_BLUE = new Color2(-12156236); // SteelBlue
	public static Color2 TAN = new Color2(-2968436); // Tan
	public static Color2 TEAL = new Color2(-16744320); // Teal
	public static Color2 THISTLE = new Color2(-2572328); // Thistle
	public static Color2 TOMATO = new Color2(-40121); // Tomato
	public static Color2 TURQUOISE = new Color2(-12525360); // Turquoise
	public static Color2 VIOLET = new Color2(-1146130); // Violet
	public static Color2 WHEAT = new Color2(-663885); // Wheat
	public static Color2 WHITE = new Color2(-1); // White
	public static Color2 WHITE_SMOKE = new Color2(-657931); // WhiteSmoke
	public static Color2 YELLOW = new Color2(-256); // Yellow
	public static Color2 YELLOW_GREEN = new Color2(-6632142); // YellowGreen
	/**
	 * Alpha is zero but the color bits are set, so isTransparent() returns false for this
	 * constant; only TRANSPARENT reports true.
	 */
	public static Color2 WHITE_TRANSPARENT = new Color2(16777215); // White, fully transparent
	public static Color2 TRANSPARENT = new Color2(0); // Transparent

	private int argb;

	public Color2( int argb )
	{
		// Any int is accepted as is, with no clamping.
		this.argb = argb;
	}

	public Color2( int a, int r, int g, int b )
	{
		// Each channel is clamped into 0-255 before packing, so new Color2(300, -5, 128, 0) has
		// alpha 255, red 0, green 128 and blue 0.
		this.argb = (clamp(a) & 0xff) << 24
				| (clamp(r) & 0xff) << 16
				| (clamp(g) & 0xff) << 8
				| (clamp(b) & 0xff) << 0;
	}

	public Color2( int r, int g, int b )
	{
		// Always fully opaque.
		this(255, r, g, b);
	}

	public Color2( int newAlpha, Color2 color )
	{
		// Keeps the red, green and blue of color and replaces only its alpha; a null color throws
		// NullPointerException.
		this(newAlpha, color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Linearly interpolates a single color channel value from c1 towards c2
	 * by the fraction t.
	 */
	static int lerpChannel( int c1, int c2, float t )
	{
		// Computes c1 + (c2 - c1) * t. From 100 to 200 at t = 0.25 this gives 125; t = 0 returns
		// c1 and t = 1 returns c2.
		return MathUtil.roundToInt(c1 + (c2 - c1) * t);
	}

	public static Color2 of( int blend )
	{
		return ColorFactory.wrapArgb(blend);
	}

	public static Color2 rgb( int r, int g, int b )
	{
		return new Color2(r, g, b);
	}

	public static Color2 argb( int a, int r, int g, int b )
	{
		return new Color2(a, r, g, b);
	}

	public static Color2 blend( Color2 src, Color2 dst )
	{
		// The source's alpha is the blend weight: 255 keeps src, 0 keeps dst.
		float t = src.getAlpha() / 255.f;

		int r = lerpChannel(dst.getRed(), src.getRed(), t);
		int g = lerpChannel(dst.getGreen(), src.getGreen(), t);
		int b = lerpChannel(dst.getBlue(), src.getBlue(), t);

		// The result is always opaque and the alpha of dst is ignored.
		return new Color2(255, r, g, b);
	}

	private static int clamp( int value )
	{
		if( value > 255 )
		{
			value = 255;
		}
		else if( value < 0 )
		{
			value = 0;
		}
		return value;
	}

	public static boolean sameColor( Color2 a, Color2 b )
	{
		if( ObjectUtils.isSameRef(a, b) )
		{
			return true;
		}
		else if( ObjectUtils.isSameRef(null, a) )
		{
			return false;
		}
		else if( ObjectUtils.isSameRef(null, b) )
		{
			return false;
		}
		// Compares packed values, so distinct instances with the same channels match.
		return a.argb == b.argb;
	}

	public int getBlue()
	{
		// The mask keeps one byte after the shift.
		return (argb >> 0) & 0xff;
	}

	public int toIndex()
	{
		return ColorFactory.toArgb(this);
	}

	public float luminance()
	{
		// The weights sum to 1, so the result ranges from 0 for black to 1 for white. Alpha is
		// ignored.
		return 0.3f * getRed() / 255.f + 0.59f * getGreen() / 255.f + 0.11f * getBlue() / 255.f;
	}

	public int getAlpha()
	{
		// >> is an arithmetic shift, so a negative argb fills the upper bits with ones; the mask
		// drops them and leaves 0-255.
		return (argb >> 24) & 0xff;
	}

	public int getRed()
	{
		return (argb >> 16) & 0xff;
	}

	public int getGreen()
	{
		return (argb >> 8) & 0xff;
	}

	@Override
	public boolean equals( Object object )
	{
		// Agrees with hashCode, since both rest only on argb.
		return object instanceof Color2 && Color2.sameColor(this, (Color2)object);
	}

	public boolean isTransparent()
	{
		// True only when all 32 bits are zero; alpha 0 with any channel set counts as not
		// transparent.
		return argb == 0;
	}

	public int getArgb()
	{
		return argb;
	}

	public int getRgb()
	{
		return argb;
	}

	public int getValue()
	{
		return argb;
	}

	public boolean isEmpty()
	{
		return isTransparent();
	}

	@Override
	public int hashCode()
	{
		return argb;
	}

	public boolean isGray()
	{
		// Alpha is ignored, and black and white both count as gray.
		return getRed() == getGreen() && getGreen() == getBlue();
	}

	@Override
	public String toString()
	{
		return StringUtils.format("DrColor [{0}]", new Object[]{ Formats.formatIntEightDigits(argb) });
	}
}
