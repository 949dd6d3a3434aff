package com.solteto.writer;

/**
 * Text style flags. Every key set here defaults to false in PropertyBase2.
 */
class BorderBoxProps extends PropertyBase2 {
    BorderBoxProps() {}

    void setItalic(boolean italic) {
        // Each setter passes the flag itself as the last argument, which is false exactly at that
        // default.
        this.setOrRemove(PropertyBase2.PROP_ITALIC, italic, italic);
    }

    void setBold(boolean bold) {
        this.setOrRemove(PropertyBase2.PROP_BOLD, bold, bold);
    }

    void setUnderline(boolean underline) {
        this.setOrRemove(PropertyBase2.PROP_UNDERLINE, underline, underline);
    }

    void setOverline(boolean overline) {
        this.setOrRemove(PropertyBase2.PROP_OVERLINE, overline, overline);
    }

    void setDoubleStruck(boolean doubleStruck) {
        this.setOrRemove(PropertyBase2.PROP_DBLSTRUCK, doubleStruck, doubleStruck);
    }

    void setFractur(boolean fractur) {
        this.setOrRemove(PropertyBase2.PROP_FRACTUR, fractur, fractur);
    }

    void setScriptFlag(boolean scriptFlag) {
        this.setOrRemove(PropertyBase2.PROP_SCRIPTFLAG, scriptFlag, scriptFlag);
    }

    @Override
    int getKind() {
        return 4;
    }

    void setSansSerif(boolean sansSerif) {
        this.setOrRemove(PropertyBase2.PROP_SANSSERIF, sansSerif, sansSerif);
    }
}
