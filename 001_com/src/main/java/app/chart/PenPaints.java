/*
 * Builds a stroking Android Paint from a Pen. Brush id 0 gives a new Paint that carries only the
 * brush color, ids 1 to 4 use the PaintFactory paint itself, and any other id or a missing brush
 * gives a default Paint. Width, join, miter limit, stroke style and dash are then set on whichever
 * Paint was chosen.
 */
package app.chart;

import android.graphics.Paint;

class PenPaints
{
   private static Paint.Join toStrokeJoin(int nStyle)
   {
      Paint.Join linJoin;
      switch (nStyle)
      {
         case 0:
            linJoin = Paint.Join.MITER;
            break;
         case 1:
            linJoin = Paint.Join.BEVEL;
            break;
         case 2:
            linJoin = Paint.Join.ROUND;
            break;
         default:
            // Unknown styles fall back to ROUND, the same as style 2.
            linJoin = Paint.Join.ROUND;
            break;
      }
      return linJoin;
   }
   
   static Paint createPaint(Pen pen)
   {
      if (pen == null)
         throw new IllegalArgumentException("Pen cannot be null");
      Paint paint = null;
      Brush brush = pen.getBrush();
      if (brush != null)
      {
         switch (brush.getId())
         {
            case 0:
               // solid brush: only the color is taken
               Paint paint3 = new Paint();
               paint3.setColor(PaintFactory.createPaint(brush).getColor());
               paint = paint3;
               break;
            case 1:
            case 2:
            case 3:
            case 4:
               Paint paint1 = PaintFactory.createPaint(brush);
               paint = paint1;
               break;
            default: 
               break;
         }
      }
      if (paint == null)
         paint = new Paint();
      
      float width = pen.getWidth();
      // Widths below 0.9 become 0, which Android draws as a hairline one pixel wide at any scale.
      if (width < 0.9f)
         width = 0.0f;
      paint.setStrokeWidth(width);
      paint.setStrokeJoin(toStrokeJoin(pen.getEndCap()));
      paint.setStrokeMiter(pen.getMiterLimit());
      paint.setStyle(Paint.Style.STROKE);
      DashStyle.applyStyle(pen, paint);
      
      return paint;
   }
   
}
