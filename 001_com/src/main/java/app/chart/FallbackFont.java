/*
 * Pairs a face name with a size factor. scaled returns new entries with the same names whose
 * factor is replaced by the given one, not multiplied with it: 0.95 scaled by 1.14 becomes 1.14.
 */
package app.chart;

public class FallbackFont {

    private float scale = 1F;
    private String name;

    public FallbackFont(String str, float factor) {
        this.name = str;
        this.scale = factor;
    }

    public static FallbackFont[] scaled(FallbackFont[] array, float factor) {
        FallbackFont[] result = new FallbackFont[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = new FallbackFont(array[i].getName(), factor);
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public float getScale() {
        return scale;
    }

}
