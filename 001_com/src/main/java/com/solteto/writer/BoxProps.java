package com.solteto.writer;

class BoxProps extends PropertyBase2 {
    BoxProps() {}

    void setBackground(ClampedByte background) {
        // Background has no registered default, so the flag just records whether one is given.
        this.setOrRemove(PropertyBase2.PROP_BACKGROUND, background, background != null);
    }

    void setFrame(boolean frame) {
        this.setOrRemove(PropertyBase2.PROP_FRAME, frame, frame);
    }

    void setRounded(boolean rounded) {
        this.setOrRemove(PropertyBase2.PROP_ROUNDED, rounded, rounded);
    }

    void setStrike(boolean strike) {
        this.setOrRemove(PropertyBase2.PROP_STRIKE, strike, strike);
    }

    void setBorder(boolean border) {
        this.setOrRemove(PropertyBase2.PROP_BORDER, border, border);

        // Clearing the border also clears the frame. Setting it leaves the frame as it was.
        if (!border)
            setFrame(false);
    }

    @Override
    int getKind() {
        return 5;
    }
}
