/*
 * Names an image by name or by path and loads its bytes through a FontFactory, caching them. A
 * name takes precedence over a path. Changing either one clears the cache, and any load failure
 * makes loadBytes return null instead of throwing.
 */
package app.chart;

import java.util.ArrayList;

class ImageSource {
    private int kind;
    private String name = "";
    private String path = "";
    private ArrayList entries;
    private byte[] cachedBytes;

    /**
     * Returns the format code ImageProbe detects in the loaded bytes, which may be null.
     */
    public int computeSize(FontFactory factory) {
        byte[] bytes = loadBytes(factory);
        return ImageProbe.detectFormatOfBytes(bytes);
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        // Clearing the cache makes the next load use the new name.
        this.cachedBytes = null;
    }

    public String getPath() {
        if (this.path == null) {
            this.path = "";
        }
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
        this.cachedBytes = null;
    }

    public byte[] loadBytes(FontFactory factory) {
        byte[] results = null;
        try {
            if (this.cachedBytes != null) {
                results = this.cachedBytes;
            } else {
                // When both name and path are empty nothing is cached, so each call tries again
                // and returns null.
                if (Strings.isNotEmpty(getName())) {
                    this.cachedBytes = factory.getByteArray(getName());
                } else if (Strings.isNotEmpty(getPath())) {
                    this.cachedBytes = factory.getImage(getPath());
                }
                results = this.cachedBytes;
            }
        } catch (Exception ignored) {
        }
        return results;
    }

    /**
     * The copy carries kind, name and path but neither entries nor cached bytes, so it loads its
     * bytes again.
     */
    public ImageSource copy() {
        ImageSource clone = new ImageSource();
        clone.setKind(getKind());
        clone.setName(getName());
        clone.setPath(getPath());
        return clone;
    }

    public ArrayList getEntries() {
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        return this.entries;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }
}
