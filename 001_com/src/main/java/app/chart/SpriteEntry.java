/*
 * Holds one placement in a sprite's display list: the character id, an optional matrix, the depth,
 * a name, and a flag that PlaceObjectWriter turns into a clip depth.
 */
package app.chart;

class SpriteEntry {
    private short id;
    private AffineMatrix matrix;
    private short depth;
    private String name;
    private boolean visible;

    /**
     * The visible flag defaults to false, so entries built this way never clip.
     */
    public SpriteEntry(short id, AffineMatrix matrix, short depth, String name) {
        this(id, matrix, depth, name, false);
    }

    public SpriteEntry(short id, AffineMatrix matrix, short depth, String name, boolean visible) {
        this.id = id;
        this.matrix = matrix;
        this.depth = depth;
        this.name = name;
        this.visible = visible;
    }

    public short getId() {
        return id;
    }

    public AffineMatrix getMatrix() {
        return matrix;
    }

    public short getDepth() {
        return depth;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

}
