package app.chart;

/**
 * A color packed into one int, with alpha in the top byte and red, green and blue below it. Every
 * opaque constant is negative because alpha 255 sets the sign bit.
 */
public class ArgbColor
{
	public static ArgbColor ALICE_BLUE = new ArgbColor(-984833); // AliceBlue
	public static ArgbColor ANTIQUE_WHITE = new ArgbColor(-332841); // AntiqueWhite
	/**
	 * CYAN and AQUA hold the same value, so equals() treats them as one color and they hash alike.
	 */
	public static ArgbColor CYAN = new ArgbColor(-16711681); // Aqua
	public static ArgbColor AQUAMARINE = new ArgbColor(-8388652); // Aquamarine
	public static ArgbColor AZURE = new ArgbColor(-983041); // Azure
	public static ArgbColor BEIGE = new ArgbColor(-657956); // Beige
	public static ArgbColor BISQUE = new ArgbColor(-6972); // Bisque
	public static ArgbColor BLACK = new ArgbColor(-16777216); // Black
	public static ArgbColor BLANCHED_ALMOND = new ArgbColor(-5171); // BlanchedAlmond
	public static ArgbColor BLUE = new ArgbColor(-16776961); // Blue
	public static ArgbColor BLUE_VIOLET = new ArgbColor(-7722014); // BlueViolet
	public static ArgbColor BROWN = new ArgbColor(-5952982); // Brown
	public static ArgbColor BURLY_WOOD = new ArgbColor(-2180985); // BurlyWood
	public static ArgbColor CADET_BLUE = new ArgbColor(-10510688); // CadetBlue
	public static ArgbColor CHARTREUSE = new ArgbColor(-8388864); // Chartreuse
	public static ArgbColor CHOCOLATE = new ArgbColor(-2987746); // Chocolate
	public static ArgbColor CORAL = new ArgbColor(-32944); // Coral
	public static ArgbColor CORNFLOWER_BLUE = new ArgbColor(-10185235); // CornflowerBlue
	public static ArgbColor CORNSILK = new ArgbColor(-1828); // Cornsilk
	public static ArgbColor CRIMSON = new ArgbColor(-2354116); // Crimson
	public static ArgbColor AQUA = new ArgbColor(-16711681); // Cyan
	public static ArgbColor DARK_BLUE = new ArgbColor(-16777077); // DarkBlue
	public static ArgbColor DARK_CYAN = new ArgbColor(-16741493); // DarkCyan
	public static ArgbColor DARK_GOLDENROD = new ArgbColor(-4684277); // DarkGoldenrod
	public static ArgbColor DARK_GRAY = new ArgbColor(-5658199); // DarkGray
	public static ArgbColor DARK_GREEN = new ArgbColor(-16751616); // DarkGreen
	public static ArgbColor DARK_KHAKI = new ArgbColor(-4343957); // DarkKhaki
	public static ArgbColor DARK_MAGENTA = new ArgbColor(-7667573); // DarkMagenta
	public static ArgbColor DARK_OLIVE_GREEN = new ArgbColor(-11179217); // DarkOliveGreen
	public static ArgbColor DARK_ORANGE = new ArgbColor(-29696); // DarkOrange
	public static ArgbColor DARK_ORCHID = new ArgbColor(-6737204); // DarkOrchid
	public static ArgbColor DARK_RED = new ArgbColor(-7667712); // DarkRed
	public static ArgbColor DARK_SALMON = new ArgbColor(-1468806); // DarkSalmon
	public static ArgbColor DARK_SEA_GREEN = new ArgbColor(-7357297); // DarkSeaGreen
	public static ArgbColor DARK_SLATE_BLUE = new ArgbColor(-12042869); // DarkSlateBlue
	public static ArgbColor DARK_SLATE_GRAY = new ArgbColor(-13676721); // DarkSlateGray
	public static ArgbColor DARK_TURQUOISE = new ArgbColor(-16724271); // DarkTurquoise
	public static ArgbColor DARK_VIOLET = new ArgbColor(-7077677); // DarkViolet
	public static ArgbColor DEEP_PINK = new ArgbColor(-60269); // DeepPink
	public static ArgbColor DEEP_SKY_BLUE = new ArgbColor(-16728065); // DeepSkyBlue
	public static ArgbColor DIM_GRAY = new ArgbColor(-9868951); // DimGray
	public static ArgbColor DODGER_BLUE = new ArgbColor(-14774017); // DodgerBlue
	public static ArgbColor FIREBRICK = new ArgbColor(-5103070); // Firebrick
	public static ArgbColor FLORAL_WHITE = new ArgbColor(-1296); // FloralWhite
	public static ArgbColor FOREST_GREEN = new ArgbColor(-14513374); // ForestGreen
	/**
	 * Same value as FUCHSIA, so these two are equal.
	 */
	public static ArgbColor MAGENTA = new ArgbColor(-65281); // Fuchsia
	public static ArgbColor GAINSBORO = new ArgbColor(-2302756); // Gainsboro
	public static ArgbColor GHOST_WHITE = new ArgbColor(-460545); // GhostWhite
	public static ArgbColor GOLD = new ArgbColor(-10496); // Gold
	public static ArgbColor GRAY = new ArgbColor(-8355712); // Gray
	public static ArgbColor GREEN = new ArgbColor(-16744448); // Green
	public static ArgbColor GREEN_YELLOW = new ArgbColor(-5374161); // GreenYellow
	public static ArgbColor GOLDENROD = new ArgbColor(-2448096); // Goldenrod
	public static ArgbColor HONEYDEW = new ArgbColor(-983056); // Honeydew
	public static ArgbColor HOT_PINK = new ArgbColor(-38476); // HotPink
	public static ArgbColor INDIAN_RED = new ArgbColor(-3318692); // IndianRed
	public static ArgbColor INDIGO = new ArgbColor(-11861886); // Indigo
	public static ArgbColor IVORY = new ArgbColor(-16); // Ivory
	public static ArgbColor KHAKI = new ArgbColor(-989556); // Khaki
	public static ArgbColor LAVENDER = new ArgbColor(-1644806); // Lavender
	public static ArgbColor LAVENDER_BLUSH = new ArgbColor(-3851); // LavenderBlush
	public static ArgbColor LAWN_GREEN = new ArgbColor(-8586240); // LawnGreen
	public static ArgbColor LEMON_CHIFFON = new ArgbColor(-1331); // LemonChiffon
	public static ArgbColor LIGHT_BLUE = new ArgbColor(-5383962); // LightBlue
	public static ArgbColor LIGHT_CORAL = new ArgbColor(-1015680); // LightCoral
	public static ArgbColor LIGHT_CYAN = new ArgbColor(-2031617); // LightCyan
	public static ArgbColor LIGHT_GOLDENROD_YELLOW = new ArgbColor(-329006); // LightGoldenrodYellow
	public static ArgbColor LIGHT_GRAY = new ArgbColor(-2894893); // LightGray
	public static ArgbColor LIGHT_GREEN = new ArgbColor(-7278960); // LightGreen
	public static ArgbColor LIGHT_PINK = new ArgbColor(-18751); // LightPink
	public static ArgbColor LIGHT_SALMON = new ArgbColor(-24454); // LightSalmon
	public static ArgbColor LIGHT_SEA_GREEN = new ArgbColor(-14634326); // LightSeaGreen
	public static ArgbColor LIGHT_SKY_BLUE = new ArgbColor(-7876870); // LightSkyBlue
	public static ArgbColor LIGHT_SLATE_GRAY = new ArgbColor(-8943463); // LightSlateGray
	public static ArgbColor LIGHT_STEEL_BLUE = new ArgbColor(-5192482); // LightSteelBlue
	public static ArgbColor LIGHT_YELLOW = new ArgbColor(-32); // LightYellow
	public static ArgbColor LIME = new ArgbColor(-16711936); // Lime
	public static ArgbColor LIME_GREEN = new ArgbColor(-13447886); // LimeGreen
	public static ArgbColor LINEN = new ArgbColor(-331546); // Linen
	public static ArgbColor FUCHSIA = new ArgbColor(-65281); // Magenta
	public static ArgbColor MAROON = new ArgbColor(-8388608); // Maroon
	public static ArgbColor MEDIUM_AQUAMARINE = new ArgbColor(-10039894); // MediumAquamarine
	public static ArgbColor MEDIUM_BLUE = new ArgbColor(-16777011); // MediumBlue
	public static ArgbColor MEDIUM_ORCHID = new ArgbColor(-4565549); // MediumOrchid
	public static ArgbColor MEDIUM_PURPLE = new ArgbColor(-7114533); // MediumPurple
	public static ArgbColor MEDIUM_SEA_GREEN = new ArgbColor(-12799119); // MediumSeaGreen
	public static ArgbColor MEDIUM_SLATE_BLUE = new ArgbColor(-8689426); // MediumSlateBlue
	public static ArgbColor MEDIUM_SPRING_GREEN = new ArgbColor(-16713062); // MediumSpringGreen
	public static ArgbColor MEDIUM_TURQUOISE = new ArgbColor(-12004916); // MediumTurquoise
	public static ArgbColor MEDIUM_VIOLET_RED = new ArgbColor(-3730043); // MediumVioletRed
	public static ArgbColor MIDNIGHT_BLUE = new ArgbColor(-15132304); // MidnightBlue
	public static ArgbColor MINT_CREAM = new ArgbColor(-655366); // MintCream
	public static ArgbColor MISTY_ROSE = new ArgbColor(-6943); // MistyRose
	public static ArgbColor MOCCASIN = new ArgbColor(-6987); // Moccasin
	public static ArgbColor NAVAJO_WHITE = new ArgbColor(-8531); // NavajoWhite
	public static ArgbColor NAVY = new ArgbColor(-16777088); // Navy
	public static ArgbColor OLD_LACE = new ArgbColor(-133658); // OldLace
	public static ArgbColor OLIVE = new ArgbColor(-8355840); // Olive
	public static ArgbColor OLIVE_DRAB = new ArgbColor(-9728477); // OliveDrab
	public static ArgbColor MAGENTA_2 = new ArgbColor(-65281); // Magenta
	public static ArgbColor OLIVE_2 = new ArgbColor(-8355840); // Olive
	public static ArgbColor ORANGE = new ArgbColor(-23296); // Orange
	public static ArgbColor ORANGE_RED = new ArgbColor(-47872); // OrangeRed
	public static ArgbColor ORCHID = new ArgbColor(-2461482); // Orchid
	public static ArgbColor PALE_GOLDENROD = new ArgbColor(-1120086); // PaleGoldenrod
	public static ArgbColor PALE_GREEN = new ArgbColor(-6751336); // PaleGreen
	public static ArgbColor PALE_TURQUOISE = new ArgbColor(-5247250); // PaleTurquoise
	public static ArgbColor PALE_VIOLET_RED = new ArgbColor(-2396013); // PaleVioletRed
	public static ArgbColor PAPAYA_WHIP = new ArgbColor(-4139); // PapayaWhip
	public static ArgbColor PEACH_PUFF = new ArgbColor(-9543); // PeachPuff
	public static ArgbColor PERU = new ArgbColor(-3308225); // Peru
	public static ArgbColor PINK = new ArgbColor(-16181); // Pink
	public static ArgbColor PLUM = new ArgbColor(-2252579); // Plum
	public static ArgbColor POWDER_BLUE = new ArgbColor(-5185306); // PowderBlue
	public static ArgbColor PURPLE = new ArgbColor(-8388480); // Purple
	public static ArgbColor RED = new ArgbColor(-65536); // Red
	public static ArgbColor ROSY_BROWN = new ArgbColor(-4419697); // RosyBrown
	public static ArgbColor ROYAL_BLUE = new ArgbColor(-12490271); // RoyalBlue
	public static ArgbColor SADDLE_BROWN = new ArgbColor(-7650029); // SaddleBrown
	public static ArgbColor SALMON = new ArgbColor(-360334); // Salmon
	public static ArgbColor SANDY_BROWN = new ArgbColor(-744352); // SandyBrown
	public static ArgbColor SEA_GREEN = new ArgbColor(-13726889); // SeaGreen
	public static ArgbColor SEA_SHELL = new ArgbColor(-2578); // SeaShell
	public static ArgbColor SIENNA = new ArgbColor(-6270419); // Sienna
	public static ArgbColor SILVER = new ArgbColor(-4144960); // Silver
	public static ArgbColor SKY_BLUE = new ArgbColor(-7876885); // SkyBlue
	public static ArgbColor SLATE_BLUE = new ArgbColor(-9807155); // SlateBlue
	public static ArgbColor SLATE_GRAY = new ArgbColor(-9404272); // SlateGray
	public static ArgbColor SNOW = new ArgbColor(-1286); // Snow
	public static ArgbColor SPRING_GREEN = new ArgbColor(-16711809); // SpringGreen
	public static ArgbColor STEEL_BLUE = new ArgbColor(-12156236); // SteelBlue
	public static ArgbColor TAN = new ArgbColor(-2968436); // Tan
	public static ArgbColor TEAL = new ArgbColor(-16744320); // Teal
	public static ArgbColor THISTLE = new ArgbColor(-2572328); // Thistle
	public static ArgbColor TOMATO = new ArgbColor(-40121); // Tomato
	public static ArgbColor TURQUOISE = new ArgbColor(-12525360); // Turquoise
	public static ArgbColor VIOLET = new ArgbColor(-1146130); // Violet
	public static ArgbColor WHEAT = new ArgbColor(-663885); // Wheat
	public static ArgbColor WHITE = new ArgbColor(-1); // White
	public static ArgbColor WHITE_SMOKE = new ArgbColor(-657931); // WhiteSmoke
	public static ArgbColor YELLOW = new ArgbColor(-256); // Yellow
	public static ArgbColor YELLOW_GREEN = new ArgbColor(-6632142); // YellowGreen
	/**
	 * Alpha is zero but the color bits are set, so isTransparent() returns false for this
	 * constant; only TRANSPARENT reports true.
	 */
	public static ArgbColor WHITE_TRANSPARENT = new ArgbColor(16777215); // White, fully transparent
	public static ArgbColor TRANSPARENT = new ArgbColor(0); // Transparent

	private int argb;

	public ArgbColor( int argb )
	{
		// Any int is accepted as is, with no clamping.
		this.argb = argb;
	}

	public ArgbColor( int a, int r, int g, int b )
	{
		// Each channel is clamped into 0-255 before packing, so new ArgbColor(300, -5, 128, 0) has
		// alpha 255, red 0, green 128 and blue 0.
		this.argb = (clamp(a) & 0xff) << 24
				| (clamp(r) & 0xff) << 16
				| (clamp(g) & 0xff) << 8
				| (clamp(b) & 0xff) << 0;
	}

	public ArgbColor( int r, int g, int b )
	{
		// Always fully opaque.
		this(255, r, g, b);
	}

	public ArgbColor( int newAlpha, ArgbColor color )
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

	public static ArgbColor of( int blend )
	{
		return ColorFactory.wrapArgb(blend);
	}

	public static ArgbColor rgb( int r, int g, int b )
	{
		return new ArgbColor(r, g, b);
	}

	public static ArgbColor argb( int a, int r, int g, int b )
	{
		return new ArgbColor(a, r, g, b);
	}

	public static ArgbColor blend( ArgbColor src, ArgbColor dst )
	{
		// The source's alpha is the blend weight: 255 keeps src, 0 keeps dst.
		float t = src.getAlpha() / 255.f;

		int r = lerpChannel(dst.getRed(), src.getRed(), t);
		int g = lerpChannel(dst.getGreen(), src.getGreen(), t);
		int b = lerpChannel(dst.getBlue(), src.getBlue(), t);

		// The result is always opaque and the alpha of dst is ignored.
		return new ArgbColor(255, r, g, b);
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

	public static boolean sameColor( ArgbColor a, ArgbColor b )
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
		return object instanceof ArgbColor && ArgbColor.sameColor(this, (ArgbColor)object);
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
