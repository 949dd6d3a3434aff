/*
 * Holds two integer type codes, both 0 by default, an enabled flag, true by default, and tests for
 * whether each code is 0 or 1.
 */
package app.chart;

/*
Defines configurable options for handling fallback behavior in rendering or drawing operations.
 */
public class RenderOptions2 {
    private int primaryType = 0;
    private int secondaryType = 0;
    private boolean enabled = true;

    public int getSecondaryType() {
        return this.secondaryType;
    }

    public void setSecondaryType(int value) {
        this.secondaryType = value;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getPrimaryType() {
        return this.primaryType;
    }

    public void setPrimaryType(int value) {
        this.primaryType = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    // Returns true if the secondary type is 0 or 1.
    boolean isSecondaryBasic() {
        return this.getSecondaryType() == 0 || this.getSecondaryType() == 1;
    }

    /**
     * MetafileDecoder.renderTo renders vector output for secondary 0 or 1; for 0 with the
     * decoder's context enabled, it logs a warning and replaces that output with GdiPlusProcessor
     * output.
     */
    boolean isSecondaryZero() {
        return this.getSecondaryType() == 0;
    }

    boolean isPrimaryBasic() {
        return this.getPrimaryType() == 0 || this.getPrimaryType() == 1;
    }

    boolean isPrimaryZero() {
        return this.getPrimaryType() == 0;
    }
}
