/*
 * Stores a mode and a focus position whose coordinates are clamped to 0 through 1. The default is
 * mode 0 with the focus at 0.5 by 0.5. Out-of-range inputs are not rejected; for example, a focusX
 * of 1.7 is stored as 1.
 */
package app.chart;

public class FocusPoint {
   private int mode;
   private float focusX;
   private float focusY;

   public FocusPoint() {
      this(0, 0.5f, 0.5f);
   }

   public FocusPoint(int mode, float focusX, float focusY) {
      this.mode = mode;
      if (focusX > 1.0f) {
         focusX = 1.0f;
      } else if (focusX < 0.0f) {
         focusX = 0.0f;
      }

      this.focusX = focusX;
      if (focusY > 1.0f) {
         focusY = 1.0f;
      } else if (focusY < 0.0f) {
         focusY = 0.0f;
      }

      this.focusY = focusY;
   }

   /**
    * True only strictly within 0.01 of 0.5; the Y check works the same way.
    */
   public static boolean isNearCenterX(float focusX) {
      return focusX > 0.5f - 0.01f && focusX < 0.01f + 0.5f;
   }

   public static boolean isNearCenterY(float focusY) {
      return focusY > 0.5f - 0.01f && focusY < 0.01f + 0.5f;
   }

   public int getMode() {
      return this.mode;
   }

   public float getFocusX() {
      return this.focusX;
   }

   public float getFocusY() {
      return this.focusY;
   }
}
