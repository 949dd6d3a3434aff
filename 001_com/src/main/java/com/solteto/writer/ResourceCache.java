/*
 * Loads resource bytes by URL and caches them in two maps. cache holds entries keyed by name and
 * filled through put; byNameCache holds loaded results keyed by resolved URL. getBytes and getText
 * both go through load, which resolves the name against the base URL. When a SizeCalculator is
 * set, its measure result chooses between the cache, the data it supplies, or nothing, and getText
 * decodes the bytes through MathWriter.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.MathWriter;
import app.chart.PlatformUtil;
import app.chart.Strings;
import app.chart.UriUtils;
import java.io.IOException;
import java.util.HashMap;

class ResourceCache
{
    private HashMap byNameCache;

    private HashMap cache;

    private SizeCalculator resolver;

    ResourceCache()
    {
        this.byNameCache = new HashMap();
        this.cache = new HashMap();
        resolver = null;
    }

    ResourceCache(SizeCalculator resolver)
    {
        this.byNameCache = new HashMap();
        this.cache = new HashMap();
        this.resolver = resolver;
    }

    /**
     * Null data gives null. Reader and stream are both closed whether or not readText throws.
     */
    private static String readText(byte[] data)
    {
        if (data == null)
            return null;

        DataStream source = new ByteArrayBuffer(data);

        try
        {
            MathWriter reader = new MathWriter(source);

            try
            {
                return reader.readText();
            }
            finally
            {
                if (reader != null)
                    reader.close();
            }
        }
        finally
        {
            if (source != null)
                source.close();
        }
    }

    /**
     * An empty source and any exception both give null, so callers cannot tell a missing file from
     * an empty one.
     */
    private static byte[] loadBytes(String filename)
    {
        byte[] value;

        try
        {
            DataStream source = PlatformUtil.loadFromUri(filename);
            
            try
            {
                value = source.length() == 0 ? null : Strings.readAll(source);
            }
            finally
            {
                if (source != null)
                    source.close();
            }
        }
        catch (Exception ex)
        {
            value = null;
        }

        return value;
    }

    /**
     * Mode 1 returns whatever loadBytes gives, including null, and any mode other than 0 or 1
     * returns null.
     */
    private static byte[] loadByMode(String name, int mode) throws IOException
    {
        switch(mode)
        {
            case 0:
            {
                // Mode 0 tries a data URI first, then loads any non-cid URI, then falls back to
                // Strings.getMissingImageBytes().
                byte[] data = CssUtils.decodeDataUri(name);

                if (data == null && !UriUtils.isCidUri(name))
                    data = loadBytes(name);

                if (data == null)
                    data = Strings.getMissingImageBytes();

                return data;
            }
            case 1:
            {
                return loadBytes(name);
            }
        }

        return null;
    }

    private byte[] load(String url, String name, int mode) throws IOException
    {
        String resolvedUrl = UriUtils.resolveAndDecode(url, name);

        if (resolver == null)
        {
            return loadCached(name, resolvedUrl, mode);
        }

        // The FontFile carries the resolved URL, name and mode. A measure result of 0 loads
        // through the cache under file.getName(), 2 returns the bytes held in the file, and any
        // other result gives null.
        FontFile file = new FontFile(resolvedUrl, name, mode);

        switch(resolver.measure(file))
        {
            case 0:
            {
                return loadCached(name, file.getName(), mode);
            }
            case 2:
            {
                return file.getData();
            }
        }

        return null;
    }

    private byte[] loadCached(String name, String resolvedUrl, int mode) throws IOException
    {
        byte[] value;

        // An entry put under name wins over one loaded for the URL. A loaded result is stored even
        // when it is null, and containsKey then finds it, so that URL is not loaded again.
        if (cache.containsKey(name))
            value = (byte[]) cache.get(name);
        else if (byNameCache.containsKey(resolvedUrl))
            value = (byte[]) byNameCache.get(resolvedUrl);
        else
        {
            value = loadByMode(resolvedUrl, mode);
            byNameCache.put(resolvedUrl, value);
        }

        return value;
    }

    void put(String key, byte[] data)
    {
        cache.put(key, data);
    }

    byte[] getBytes(String url, String name) throws IOException
    {
        return load(url, name, 0);
    }

    byte[] getBytesFresh(String url, String name) throws IOException
    {
        // Only the name-keyed entry is dropped; a result already stored for the resolved URL in
        // byNameCache is still returned.
        cache.remove(name);
        return getBytes(url, name);
    }

    String getText(String url, String name) throws IOException
    {
        // Mode 1 skips data-URI decoding and the missing-image fallback in loadByMode, so a failed
        // load gives null text.
        return readText(load(url, name, 1));
    }
}
