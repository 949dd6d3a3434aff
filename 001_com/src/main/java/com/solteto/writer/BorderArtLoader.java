/*
 * Loads every border art definition from a bundled XML resource once, keeps them in a map keyed by
 * id and hands them out through getBorderArt. The first lookup builds the map under a lock with
 * double-checked locking, and later lookups read the cached map without locking. Each definition's
 * eight images are separate resources, converted to embedded TIFF bytes. An image that fails to
 * load becomes an empty array instead of stopping the whole load.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ValueCodec;
import app.chart.ImageProbe;
import app.chart.IntObjectMap;
import app.chart.PlatformUtil;
import app.chart.DataStream;
import app.chart.ResizeSpec;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.XmlStreamReader;

class BorderArtLoader {
    /**
     * Volatile so that a thread seeing a non-null map also sees it fully built.
     */
    private static volatile IntObjectMap borderArtCache;
    private static Object cacheLock = new Object();

    BorderArtLoader() {
    }

    /**
     * Each element matched by findElement becomes one definition stored under its id. A missing id
     * attribute falls back to -1 and the other numbers fall back to 0. The stream is closed in the
     * finally block even when parsing throws.
     */
    private static IntObjectMap loadBorderArts() throws IOException {
        IntObjectMap arts = new IntObjectMap();
        DataStream stream = PlatformUtil.loadResource("Aspose.Words.Resources.PageBorderArt.Definitions.xml");

        try {
            XmlStreamReader reader = new XmlStreamReader(stream);

            while (reader.findElement("BorderArtDefinitions")) {
                BorderArtDefinition definition = new BorderArtDefinition(ValueCodec.toInt((Object) reader.getAttribute("id", "-1")), ValueCodec.toInt((Object) reader.getAttribute("contraction", "0")), ValueCodec.toInt((Object) reader.getAttribute("hexpansion", "0")), ValueCodec.toInt((Object) reader.getAttribute("vexpansion", "0")));
                // Each attribute value names an image resource. The tl, t and tr images go to side
                // 3, l to side 1, r to side 2, and bl, b and br to side 0, matching the codes
                // getImage reads.
                definition.setImage(3, 0, readBorderArtBytes(reader.getAttribute("tl", "")));
                definition.setImage(3, 1, readBorderArtBytes(reader.getAttribute("t", "")));
                definition.setImage(3, 2, readBorderArtBytes(reader.getAttribute("tr", "")));
                definition.setImage(1, 1, readBorderArtBytes(reader.getAttribute("l", "")));
                definition.setImage(2, 1, readBorderArtBytes(reader.getAttribute("r", "")));
                definition.setImage(0, 0, readBorderArtBytes(reader.getAttribute("bl", "")));
                definition.setImage(0, 1, readBorderArtBytes(reader.getAttribute("b", "")));
                definition.setImage(0, 2, readBorderArtBytes(reader.getAttribute("br", "")));
                arts.put(definition.getId(), definition);
            }
        } finally {
            if (stream != null) {
                stream.close();
            }

        }

        return arts;
    }

    /**
     * Every failure, including the unknown-id IllegalStateException and any IOException from the
     * first load, reaches callers wrapped in an unchecked RuntimeException.
     */
    static BorderArtDefinition getBorderArt(int id) {
        try {
            BorderArtDefinition definition = (BorderArtDefinition) getBorderArtCache().get(id);
            if (definition != null) {
                return definition;
            } else {
                throw new IllegalStateException("Unknown border art.");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The name is placed into the resource path template. Any exception while loading or
     * converting returns an empty array, so one bad image leaves only its own slot empty.
     */
    static byte[] readBorderArtBytes(String name) {
        try {
            DataStream stream = PlatformUtil.loadResource(StringUtils.format("Aspose.Words.Resources.PageBorderArt.{0}", new Object[]{name}));

            byte[] bytes;
            try {
                ResizeSpec spec = ResizeSpec.of(1, 1, 96.0, 96.0);
                bytes = ImageProbe.createEmbeddedTiff(Strings.readAllBytes(stream), spec);
            } finally {
                if (stream != null) {
                    stream.close();
                }

            }

            return bytes;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from loading the
     * map twice.
     */
    private static IntObjectMap getBorderArtCache() throws IOException {
        if (borderArtCache == null) {
            synchronized (cacheLock) {
                if (borderArtCache == null) {
                    borderArtCache = loadBorderArts();
                }
            }
        }

        return borderArtCache;
    }
}
