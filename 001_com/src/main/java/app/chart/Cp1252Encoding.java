/*
 * Supplies GlyphFilter with one lookup table, built once in a static initializer and shared by
 * every instance.
 */
package app.chart;

class Cp1252Encoding extends GlyphFilter
 {
  /**
   * Holds 27 pairs; each key is above 255 and each value lies in 128 to 159, with 129, 141, 143,
   * 144 and 157 not used as values.
   */
  private static IntIntMap charMap = new IntIntMap();
  static {
    charMap.put(8364, 128);
    charMap.put(8218, 130);
    charMap.put(402, 131);
    charMap.put(8222, 132);
    charMap.put(8230, 133);
    charMap.put(8224, 134);
    charMap.put(8225, 135);
    charMap.put(710, 136);
    charMap.put(8240, 137);
    charMap.put(352, 138);
    charMap.put(8249, 139);
    charMap.put(338, 140);
    charMap.put(381, 142);
    charMap.put(8216, 145);
    charMap.put(8217, 146);
    charMap.put(8220, 147);
    charMap.put(8221, 148);
    charMap.put(8226, 149);
    charMap.put(8211, 150);
    charMap.put(8212, 151);
    charMap.put(732, 152);
    charMap.put(8482, 153);
    charMap.put(353, 154);
    charMap.put(8250, 155);
    charMap.put(339, 156);
    charMap.put(382, 158);
    charMap.put(376, 159);
  }

  public Cp1252Encoding()
  {
    super(charMap);
  }
}
