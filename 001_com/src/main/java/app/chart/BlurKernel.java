/*
 * Pairs one radius's weight array and weight table with the BoxBlur that built them.
 */
package app.chart;

class BlurKernel {
   final BoxBlur owner;
   int[] weights;
   int[][] weightTable;

   public BlurKernel(BoxBlur owner, int[] weights, int[][] weightTable) {
      this.owner = owner;
      this.weights = weights;
      this.weightTable = weightTable;
   }
}
