/*
 * A glyph filter built on one shared map that links each code from 32 to 255 with that code plus
 * 0xF000, in both directions.
 */
package app.chart;

class SymbolEncoding extends GlyphFilter {
    private static IntIntMap codeMap;
    static {
        codeMap = new IntIntMap();
        for (int ebcdicCode = 32; ebcdicCode <= 255; ebcdicCode++) {
            codeMap.put(ebcdicCode, (ebcdicCode + 0xf000));
            codeMap.put((ebcdicCode + 0xf000), ebcdicCode);
        }
        
    }
    public SymbolEncoding() {
        super(codeMap);
    }
}
