/*
 * Fills a layout node with its host's background shape. The shape is rendered once at tile size,
 * and a moved copy of that drawing is then added to the PathRenderer for every tile position. The
 * fill type from the shape's style helper sets both the tile size and whether neighbouring tiles
 * are flipped. Types 0 to 9 are accepted; any other type makes both helpers throw
 * IllegalArgumentException.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineMatrix;
import app.chart.ChartElement;
import app.chart.FloatSize;
import app.chart.DrawingGroup;
import app.chart.Units;

class PatternFillRenderer {

  // Tiles the node area with copies of the background shape, if the node has one.
  static void applyPatternFill(LineLayoutNode node, PathRenderer writer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Shape shape = node.host.getBackgroundShape();
    if (shape != null) {
      ErrorLogAdapter warningHandler = new ErrorLogAdapter(writer.getDocument());
      ShapeRenderer shapeRenderer = new ShapeRenderer(null, warningHandler, node.host.getAttributeCache(), writer.getDocument().isMirrorMargins());
      FloatSize fillTileSize = fillTileSize(shape.getStyleHelper().getIdValue());
      float num2 = fillTileSize.getWidth();
      float num4 = fillTileSize.getHeight();
      // Half the tile is the flip pivot, so a flipped tile stays inside its own cell.
      float num5 = num2 * 0.5f;
      float num6 = num4 * 0.5f;
      DrawingGroup DrawingGroup = shapeRenderer.renderInternal(new ShapeContext(shape, fillTileSize, 1.0F), false);
      DrawingGroup.setResources((AffineMatrix)null);
      boolean flag = isMirrored(shape.getStyleHelper().getIdValue());
      float num7 = 1.0f;
      float num8 = 0.0f;
      // Tiles start at 0,0 and go on while their start lies inside the node, so the last row and
      // column may run past its edge.
      while (num8 < node.getHeight()) {
        // Each row starts unflipped horizontally; for mirrored types num9 alternates between
        // columns and num7 between rows.
        float num9 = 1.0f;
        float num10 = 0.0f;
        while (num10 < node.getWidth()) {
          DrawingGroup shape2 = DrawingGroup.duplicate();
          // Each copy gets a new matrix, so transforms never build up from one tile to the next.
          shape2.setResources(new AffineMatrix());
          // Flip around the tile centre, then move the tile into place.
          shape2.getResources().translate(-num5, -num6, 1);
          shape2.getResources().scale(num9, num7, 1);
          shape2.getResources().translate(num5, num6, 1);
          shape2.getResources().translate(num10, num8, 1);
          writer.addShape((ChartElement) shape2);
          num10 += num2;
          if (flag) {
            num9 = -num9;
          }
        }
        num8 += num4;
        if (flag) {
          num7 = -num7;
        }
      }
    }
  }

  // Tells whether neighbouring tiles of the given fill type are mirrored.
  private static boolean isMirrored(int fillType) {
    switch (fillType) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 9:
        return false;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return true;
      default:
        throw new IllegalArgumentException();
    }

  }

  // Returns the size of the tile for the given fill type.
  private static FloatSize fillTileSize(int fillType) {
    float num;
    switch (fillType) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 6:
      case 8:
      case 9:
        num = 1.0f;
        break;
      case 5:
      case 7:
        num = 0.5f;
        break;
      default:
        throw new IllegalArgumentException("Parameter name: fillType");
    }
    // The tile is 800 by 600 pixels converted to points; types 5 and 7 scale both sides by 0.5.
    float width = (float)Units.pixelsToPoints(800.0) * num;
    float height = num * (float)Units.pixelsToPoints(600.0);
    return new FloatSize(width, height);
  }

}
