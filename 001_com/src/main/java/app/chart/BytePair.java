/*
 * Reads two consecutive bytes from a StreamReader into a pair, keeping the order they were read
 * in.
 */
package app.chart;

class BytePair {
  public byte firstByte;
  public byte secondByte;

  public static BytePair read(StreamReader reader) {
    BytePair pair = new BytePair();

    pair.firstByte = (byte) reader.readByte();
    pair.secondByte = (byte) reader.readByte();
    return pair;
  }
}
