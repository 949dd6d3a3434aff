package app.chart;

/**
 * Fonts on Linux and Android often lack the no-break and soft forms of the space and hyphen; they
 * are looked up as the plain space and hyphen-minus.
 */
class PlatformSubstitution extends GlyphFilter {
    private static IntIntMap charMap = new IntIntMap();
    static {
        charMap.put(0x00A0, 0x20);
        charMap.put(0x202F, 0x20);
        charMap.put(0x00AD, 0x2D);
        charMap.put(0x2010, 0x2D);
        charMap.put(0x2011, 0x2D);
    }

    PlatformSubstitution() {
        super(charMap);
    }
}
