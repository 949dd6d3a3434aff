/*
 * Converts between 8-bit sRGB channel values and linear-light values from 0 to 1 using the sRGB
 * transfer curve, and packs or unpacks colors as ARGB integers.
 */
package app.chart;

class SrgbConverter
{
    /**
     * Equals 1 / 2.4, the exponent used in the linear-to-sRGB direction.
     */
    private static final double INVERSE_GAMMA = 0.4166666666666667;

    public static double toLinear(int component)
    {
        // Inputs are clamped: values below 0 map to 0 and values above 255 map to 1. For example,
        // 128 gives d = 0.502 and about 0.216 linear.
        double d = (double)component / 255.0;
        return d < 0 ? 0 :
            d <= 0.04045 ? d / 12.92 :
            d <= 1 ? Math.pow((d + 0.055) / 1.055, 2.4) :
            1;
    }

    public static int toSrgbByte(double component)
    {
        double d = component < 0 ? 0 :
            component <= 0.0031308 ? 12.92 * component :
            component < 1 ? 1.055 * Math.pow(component, SrgbConverter.INVERSE_GAMMA) - 0.055 :
            1;
        return MathUtil.roundToInt(d * 255.0);
    }

    public static ArgbColor toColor(double[] components)
    {
        // Starting from 255 and shifting each byte in gives 0xFFRRGGBB for three components. With
        // more than three, the leading bytes shift out.
        int argb = 255;
        for (double component : components)
        {
            argb = argb << 8 | toSrgbByte(component);
        }

        return new ArgbColor(argb);
    }

    public static double[] toChannels(ArgbColor color)
    {
        int argb = color.getArgb();
        double[] result = new double[3];
        // Works from blue to red by taking the low byte and shifting right, so alpha is ignored
        // and the result is red, green, blue.
        for (int i = 2; i >= 0; --i)
        {
            result[i] = toLinear(argb & 255);
            argb >>= 8;
        }

        return result;
    }
}
