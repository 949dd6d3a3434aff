/*
 * Turns shape type numbers into definition strings, read line by line from a bundled text
 * resource, and into PropertySets built from those definitions. The definition table is loaded
 * once, lazily, by double-checked locking on a volatile field. Built property sets are cached per
 * type under a separate lock, so each type's definition is parsed at most once per process.
 */
package com.solteto.writer;

import app.chart.IntObjectMap;
import app.chart.MathWriter;
import app.chart.PlatformUtil;
import app.chart.DataStream;
import app.chart.Strings;
import java.io.IOException;

class ShapeTypeRegistry {
    private static volatile IntObjectMap shapeTypes;
    private static Object shapeTypesLock = new Object();
    private static IntObjectMap shapeTypeCache = new IntObjectMap();
    private static Object shapeCacheLock = new Object();

    private static IntObjectMap loadShapeTypes() throws IOException {
        DataStream stream = PlatformUtil.loadResource("Aspose.Words.Resources.ShapeTypes.txt");
        try {
            MathWriter reader = new MathWriter(stream);
            try {
                IntObjectMap result = new IntObjectMap(220);
                String shape;
                // One definition per line, keyed by shape type starting at -2
                int shapeType = -2;

                // Line n (counting from 0) gets key n - 2, so the first three lines become -2, -1
                // and 0. An empty resource yields an empty map.
                while ((shape = reader.readLine()) != null) {
                    result.put(shapeType++, shape);
                }

                return result;
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    static String getShapeTypeName(int shapeType) throws IOException {
        IntObjectMap shapeTypes = getShapeTypes();
        return (String)shapeTypes.get(shapeType);
    }

    private static IntObjectMap getShapeTypes() throws IOException {
        // The volatile read lets the unlocked fast path see a fully loaded map. The second null
        // check under the lock stops two threads from loading the resource twice. If loading
        // throws, the field stays null and the next call retries.
        if (ShapeTypeRegistry.shapeTypes == null) {
            synchronized (ShapeTypeRegistry.shapeTypesLock) {
                if (ShapeTypeRegistry.shapeTypes == null) {
                    ShapeTypeRegistry.shapeTypes = loadShapeTypes();
                }
            }
        }

        return ShapeTypeRegistry.shapeTypes;
    }

    static PropertySet getShapeProperties(int shapeType) {
        // Exceptions from loading or building are rethrown wrapped in RuntimeException, so callers
        // need no IOException handling.
        try {
            PropertySet props;
            synchronized (ShapeTypeRegistry.shapeCacheLock) {
                props = (PropertySet)ShapeTypeRegistry.shapeTypeCache.get(shapeType);
            }

            // A first locked lookup returns cached sets. The second block re-checks with
            // containsKey because a null value can mean either "not yet built" or "built as
            // nothing".
            if (props == null) {
                synchronized (ShapeTypeRegistry.shapeCacheLock) {
                    if (ShapeTypeRegistry.shapeTypeCache.containsKey(shapeType)) {
                        props = (PropertySet)ShapeTypeRegistry.shapeTypeCache.get(shapeType);
                    } else {
                        // The null placeholder goes in before building. A type with no definition,
                        // or whose build throws, therefore stays cached as null, and later calls
                        // return null without retrying.
                        ShapeTypeRegistry.shapeTypeCache.add(shapeType, null);

                        String shape = getShapeTypeName(shapeType);
                        if (Strings.isNotEmpty(shape)) {
                            props = VmlImporter.buildShapeStyle(new VmlPartContext(shape));
                            ShapeTypeRegistry.shapeTypeCache.add(shapeType, props);
                        }
                    }
                }
            }

            return props;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
