package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.DrawingGroup;
import app.chart.Logger;
import app.chart.SwfVisitor;

class ShapeStructureVisitor extends SwfVisitor
{
    ///  Creates the shape structure for the given shape type.
    private ShapeStructure createShape(int algorithmId)
    {
        ShapeStructure shape;
        switch (algorithmId)
        {
            case 84:
                shape = new ShapeStructureKind84();
                break;
            case 22:
                shape = new OperandWriter();
                break;
            case 16:
                shape = new PathPairHandler();
                break;
            default:
                shape = null;
                break;
        }

        return shape;
    }

    ///  Initializes a new instance of the visitor class.
    ShapeStructureVisitor(Logger context)
    {
        mIndex = 0;
        mContext = context;
    }

    ///  Builds the shape structure for the given type and attaches its slots to the graphics state.
    DrawingGroup visitShape(DrawingGroup graphicsState, int shapeType)
    {
        mShape = createShape(shapeType);
        if (mShape != null)
        {
            try
            {
                graphicsState.accept(this);
            }
            catch (Exception exception)
            {
                mContext.log(4, 1, "Unsupported shape structure encountered.");
                return graphicsState;
            }

            graphicsState.addAll(mShape.collectSlots());
        }

        return graphicsState;
    }

    @Override
    ///  Populates the current slot with a fill node.
    public void visit(ElementC node)
    {
        mShape.applyFill(mIndex, node);
    }

    @Override
    public void visit(CubicCurve element)
    {
        mShape.applyLine(mIndex, element);
    }

    @Override
    public void endVisit(AffineTransform element)
    {
        mIndex++;
    }

    // Receives warnings about unsupported structures.
    private Logger mContext;
    // Shape structure being built.
    private ShapeStructure mShape;
    // Index of the current slot.
    private int mIndex;
}
