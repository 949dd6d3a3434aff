package com.solteto.writer;

class SpacingProps extends MathProperties {
    SpacingProps() {}

    void setLeadingSpace(boolean leadingSpace) {
        this.setOrRemove(MathProperties.PROP_LEADING_SPACE, leadingSpace, leadingSpace);
    }

    void setTrailingSpace(boolean trailingSpace) {
        this.setOrRemove(MathProperties.PROP_TRAILING_SPACE, trailingSpace, trailingSpace);
    }

    @Override
    int getKind() {
        return 9;
    }

    int getLeftSpace() {
        // For kind 9, MathGridLayout reads left space as the spacing rule and right space as its
        // value.
        return (Integer) this.getValueOrDefault(MathProperties.PROP_LEFT_SPACE);
    }

    int getRightSpace() {
        return (Integer) this.getValueOrDefault(MathProperties.PROP_RIGHT_SPACE);
    }

    void setAlignment(int alignment) {
        // The default is 2. MathGridLayout.applyAlignment reads this key for kind 9 and acts only on
        // 0 and 1.
        this.setOrRemove(MathProperties.PROP_ALIGNMENT, alignment, alignment != 2);
    }

    void setLeftSpace(int leftSpace) {
        this.setOrRemove(MathProperties.PROP_LEFT_SPACE, leftSpace, leftSpace != 0);
    }

    void setRightSpace(int rightSpace) {
        this.setOrRemove(MathProperties.PROP_RIGHT_SPACE, rightSpace, rightSpace != 0);
    }
}
