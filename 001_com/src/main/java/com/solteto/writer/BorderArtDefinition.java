/*
 * Holds one border art's images and its scaling numbers. BorderArtLoader fills it through
 * setImage, and getImage reads it back with the same side and index codes. Sides 0 and 3 are
 * three-slot arrays addressed by index. Sides 1 and 2 hold a single image each and ignore the
 * index.
 */
package com.solteto.writer;

class BorderArtDefinition {
    private byte[] topLeftImage;
    private byte[] centerImage;
    private int id;
    private int contraction;
    private int hexpansion;
    private int vexpansion;
    private byte[][] sideImages;
    private byte[][] cornerImages;

    BorderArtDefinition(int id, int contraction, int hexpansion, int vexpansion) {
        this.id = id;
        this.contraction = contraction;
        this.hexpansion = hexpansion;
        this.vexpansion = vexpansion;
        // Both arrays have three slots, so index must be 0 to 2 for sides 0 and 3.
        this.sideImages = new byte[3][];
        this.cornerImages = new byte[3][];
    }

    int getId() {
        return this.id;
    }

    /**
     * An index outside 0 to 2 on side 0 or 3 throws ArrayIndexOutOfBoundsException. Any side other
     * than 0 to 3 is ignored.
     */
    void setImage(int side, int index, byte[] image) {
        switch (side) {
            case 0:
                this.cornerImages[index] = image;
                break;
            case 1:
                this.centerImage = image;
                break;
            case 2:
                this.topLeftImage = image;
                break;
            case 3:
                this.sideImages[index] = image;
                break;
            default:
                break;
        }

    }

    /**
     * A slot that was never set returns null. An unknown side returns a new empty array instead.
     */
    byte[] getImage(int side, int index) {
        byte[] image;
        switch (side) {
            case 0:
                image = this.cornerImages[index];
                break;
            case 1:
                image = this.centerImage;
                break;
            case 2:
                image = this.topLeftImage;
                break;
            case 3:
                image = this.sideImages[index];
                break;
            default:
                image = new byte[0];
                break;
        }

        return image;
    }

    /**
     * Float division, so hexpansion 3 and contraction 2 give 1.5. A contraction of 0 gives an
     * infinite or NaN result rather than an exception.
     */
    float getHorizontalExpansion() {
        return (float) this.hexpansion / this.contraction;
    }

    float getVerticalExpansion() {
        return (float) this.vexpansion / this.contraction;
    }
}
