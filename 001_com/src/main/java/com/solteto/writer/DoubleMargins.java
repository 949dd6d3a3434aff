/*
 * Holds four mutable double margins (left, top, right and bottom), each read and written through
 * its own package-private getter and setter, with no validation or links between the values.
 */
package com.solteto.writer;

class DoubleMargins
{
    private double left;

    double getLeft()
    {
        return this.left;
    }

    void setLeft(double left)
    {
        this.left = left;
    }

    private double top;

    double getTop()
    {
        return this.top;
    }

    void setTop(double top)
    {
        this.top = top;
    }

    private double right;

    double getRight()
    {
        return this.right;
    }

    void setRight(double right)
    {
        this.right = right;
    }

    private double bottom;

    double getBottom()
    {
        return this.bottom;
    }

    void setBottom(double bottom)
    {
        this.bottom = bottom;
    }
}
