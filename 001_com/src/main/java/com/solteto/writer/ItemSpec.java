/*
 * Holds a kind limited to 1, 2 or 3, and copy uses Object.clone, so each copy carries the same
 * kind.
 */
package com.solteto.writer;

class ItemSpec implements Cloneable {
    private int kind = 2;

    ItemSpec copy() {
        return (ItemSpec) cloneItem();
    }

    void setKind(int kind) {
        switch (kind) {
            case 1:
            case 2:
            case 3:
                this.kind = kind;
                break;
            default:
                // Any other value falls back to 2, the initial kind, so 7 becomes 2.
                this.kind = 2;
                break;
        }
    }

    int getKind() {
        return kind;
    }

    protected Object cloneItem() {
        try {
            return clone();
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }
}
