/*
 * Bundles an affine matrix with x and y scale factors and a rotation, with no setters. The
 * no-argument constructor gives a new matrix, scales of 1 and rotation 0.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;

class GroupTransform {
   private AffineMatrix matrix;
   private float scaleX;
   private float scaleY;
   private float rotation;

   GroupTransform() {
      this(new AffineMatrix(), 1.0F, 1.0F, 0.0F);
   }

   GroupTransform(AffineMatrix matrix, float scaleX, float scaleY, float rotation) {
      this.matrix = matrix;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.rotation = rotation;
   }

   AffineMatrix getMatrix() {
      return this.matrix;
   }

   float getScaleX() {
      return this.scaleX;
   }

   float getScaleY() {
      return this.scaleY;
   }

   float getRotation() {
      return this.rotation;
   }

   /**
    * Builds a new instance, and so a new matrix, on every call, so separate callers never share
    * one identity matrix.
    */
   static GroupTransform identity() {
      return new GroupTransform();
   }
}
