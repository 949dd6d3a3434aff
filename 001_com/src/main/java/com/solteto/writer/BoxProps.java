/*
 * Stores box properties of kind 5 through setOrRemove: a background value and the frame, rounded,
 * strike and border flags.
 */
package com.solteto.writer;

class BoxProps extends MathProperties {
    BoxProps() {}

    void setBackground(ClampedByte background) {
        this.setOrRemove(MathProperties.PROP_BACKGROUND, background, background != null);
    }

    void setFrame(boolean frame) {
        this.setOrRemove(MathProperties.PROP_FRAME, frame, frame);
    }

    void setRounded(boolean rounded) {
        this.setOrRemove(MathProperties.PROP_ROUNDED, rounded, rounded);
    }

    void setStrike(boolean strike) {
        this.setOrRemove(MathProperties.PROP_STRIKE, strike, strike);
    }

    void setBorder(boolean border) {
        this.setOrRemove(MathProperties.PROP_BORDER, border, border);

        // Turning the border off also turns the frame off, while turning it on leaves the frame as
        // it was.
        if (!border)
            setFrame(false);
    }

    @Override
    int getKind() {
        return 5;
    }
}
