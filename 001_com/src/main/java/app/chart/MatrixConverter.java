/*
 * Copies an affine transform into an Android 3x3 Matrix in row-major order: scaleX, shearX and
 * translateX, then shearY, scaleY and translateY, then the fixed row 0, 0, 1.
 */
package app.chart;

import android.graphics.Matrix;

public class MatrixConverter
{
   public static Matrix toMatrix(AffineMatrix xForm)
   {
      Matrix androidMatrix = new Matrix();
      androidMatrix.setValues(new
            float[]{xForm.getScaleX(), xForm.getShearX(),xForm.getTranslateX(),
               xForm.getShearY(), xForm.getScaleY(), xForm.getTranslateY(),
               0.0f, 0.0f, 1.0f});
      return androidMatrix;
   }   
}
