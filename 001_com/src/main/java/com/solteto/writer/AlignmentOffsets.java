/*
 * Computes a shape's horizontal offset from its fill-style code, and returns its pin Y unchanged
 * as the vertical offset.
 */
package com.solteto.writer;

class AlignmentOffsets
{
    static double alignOffset(ShapeElement shape)
    {
        double result;

        switch (shape.getFillStyle())
        {
            case 1:
            case 4:
                result = 0;
                break;
            // Codes 3 and 5 push the shape to the far edge of the cached width of the group two
            // ancestors up, and code 2 centres it. A group width of 100 and a shape width of 40
            // give 60 here and 30 below.
            case 3:
            case 5:
                result = ((Group)shape.getAncestor(2)).getCache().getWidth() -
                    shape.getWidth();
                break;
            case 2:
                result = (((Group)shape.getAncestor(2)).getCache().getWidth() -
                    shape.getWidth()) / 2.0;
                break;
            default:
                result = shape.getPinX();
                break;
        }

        return result;
    }

    static double getOffset(ShapeElement shape)
    {
        return shape.getPinY();
    }
}
