package app.chart;

class Scene3D {
    private TransformSettings2 camera;
    private StyleBox lightRig;
    private ColorSlots backdrop;

    /**
     * The camera and the light rig are created on first access, so these getters never return
     * null. The backdrop stays null until it is set.
     */
    TransformSettings2 getCamera() {
        if (camera == null) {
            camera = new TransformSettings2();
        }

        return camera;
    }

    void setBackdrop(ColorSlots backdrop) {
        this.backdrop = backdrop;
    }

    StyleBox getLightRig() {
        if (lightRig == null) {
            lightRig = new StyleBox();
        }

        return lightRig;
    }
}
