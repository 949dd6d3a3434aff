/*
 * Looks up a preset shape's definition line by shape name. The definitions come from a resource
 * that is parsed once into a shared map keyed by element name.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;

/*package*/ class PresetShapeLoader implements NameMapper {
  private static Object cacheLock = new Object();
  private volatile static HashMap cache;

  /**
   * After two header lines, each line up to the end of the stream or the root closing tag is
   * stored under its element name. A later line with the same name replaces an earlier one.
   */
  private static HashMap loadDefinitions() throws IOException {
    DataStream resource = PlatformUtil.loadResource("Aspose.Resources.PresetShapeDefinitions.xml");
    try {
      MathWriter reader = new MathWriter(resource);
      try {
        HashMap result = new HashMap(190);

        skipHeader(reader);

        String line;

        while ((line = reader.readLine()) != null && !line.startsWith("</presetShapeDefinitons>")) {
          result.put(extractName(line), line);
        }

        return result;

      } finally {
        if (reader != null) {
          reader.close();
        }
      }
    } finally {
      if (resource != null) {
        resource.close();
      }
    }
  }

  private static void skipHeader(MathWriter reader) {
    reader.readLine();
    reader.readLine();
  }

  private static String extractName(String nodeBody) {
    int tagBegin = nodeBody.indexOf("<");
    // The end index reduces to the position of the first '>', so a line starting "<rect>" yields
    // "rect"; any attributes before '>' would stay in the name.
    String result = nodeBody.substring(tagBegin + 1, tagBegin + 1 + (tagBegin + 1) + nodeBody.indexOf(">") - tagBegin - 1 - tagBegin - 1);
    return result;
  }

  /**
   * Double-checked loading: the volatile field lets callers skip the lock once the map is set, and
   * the second check stops two threads from loading it twice.
   */
  private static HashMap getDefinitions() throws IOException {
    if (cache == null) {
      synchronized (cacheLock) {
        if (cache == null) {
          cache = loadDefinitions();
        }
      }
    }
    return cache;
  }

  /**
   * Returns null for an unknown name; any exception from loading is rethrown wrapped in
   * RuntimeException.
   */
  @Override
  public String map(String shapeType) {
    String result;
    try {
      result = (String) getDefinitions().get(shapeType);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result;
  }
}
