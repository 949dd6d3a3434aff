/*
 * Holds a 3D scene's camera, light rig and backdrop. The camera and light rig are created on first
 * access, so their getters never return null.
 */
package app.chart;

class Scene3D {
    private SceneCamera camera;
    private StyleBox lightRig;
    private ColorSlots backdrop;

    SceneCamera getCamera() {
        if (camera == null) {
            camera = new SceneCamera();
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
