/*
 * Three-part specificity used when StyleCascader adds declarations to the cascade. ZERO is used
 * for tag-derived defaults and INLINE for style attributes.
 */
package com.solteto.writer;

class Version extends Specificity
{
	Version(int major, int minor, int patch)
	{
		super(major, minor, patch);
	}

	static Version INLINE = new Version(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	static Version ZERO = new Version(0, 0, 0);

	/**
	 * An int overflow wraps to a negative sum, which is clamped to Integer.MAX_VALUE. For example,
	 * Integer.MAX_VALUE + 1 gives Integer.MAX_VALUE instead of a negative number.
	 */
	private static int addSaturated(int a, int b)
	{
		int x = a + b;
		if (x < 0)
			return Integer.MAX_VALUE;
		else
			return x;
	}

	/**
	 * Adds part by part with saturation, so adding anything to INLINE leaves every part at
	 * Integer.MAX_VALUE.
	 */
	Version plus(Version other)
	{
		return new Version(addSaturated(getMajor(), other.getMajor()), addSaturated(getMinor(), other.getMinor()), addSaturated(getPatch(), other.getPatch()));
	}

	@Override
	public String toString()
	{
        String str;
        // Any version with all three parts at Integer.MAX_VALUE prints "inline", including sums
        // that saturated. Other versions print as, for example, "0.1.2".
        if (getMajor() == Integer.MAX_VALUE && getMinor() == Integer.MAX_VALUE && getPatch() == Integer.MAX_VALUE)
            str = "inline";
        else
        {
            str = new StringBuilder().append(getMajor()).append(".").append(getMinor()).append(".").append(getPatch()).toString();
        }
        return str;
	}
}
