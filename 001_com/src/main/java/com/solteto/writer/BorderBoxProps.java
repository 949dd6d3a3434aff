/*
 * Sets boolean text style flags in properties of kind 4. Each setter passes its argument both as
 * the stored value and as the setOrRemove flag, so true is flagged and false, the default, is not.
 */
package com.solteto.writer;

/**
 * Text style flags. Every key set here defaults to false in MathProperties.
 */
class BorderBoxProps extends MathProperties {
    BorderBoxProps() {}

    void setItalic(boolean italic) {
        this.setOrRemove(MathProperties.PROP_ITALIC, italic, italic);
    }

    /**
     * No flag depends on another here, so setting bold leaves italic and the rest untouched.
     */
    void setBold(boolean bold) {
        this.setOrRemove(MathProperties.PROP_BOLD, bold, bold);
    }

    void setUnderline(boolean underline) {
        this.setOrRemove(MathProperties.PROP_UNDERLINE, underline, underline);
    }

    void setOverline(boolean overline) {
        this.setOrRemove(MathProperties.PROP_OVERLINE, overline, overline);
    }

    void setDoubleStruck(boolean doubleStruck) {
        this.setOrRemove(MathProperties.PROP_DBLSTRUCK, doubleStruck, doubleStruck);
    }

    void setFractur(boolean fractur) {
        this.setOrRemove(MathProperties.PROP_FRACTUR, fractur, fractur);
    }

    void setScriptFlag(boolean scriptFlag) {
        this.setOrRemove(MathProperties.PROP_SCRIPTFLAG, scriptFlag, scriptFlag);
    }

    @Override
    int getKind() {
        return 4;
    }

    void setSansSerif(boolean sansSerif) {
        this.setOrRemove(MathProperties.PROP_SANSSERIF, sansSerif, sansSerif);
    }
}
