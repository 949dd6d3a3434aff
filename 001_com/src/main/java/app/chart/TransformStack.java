package app.chart;

//=====================================================
// Stack of shape transformations
//=====================================================

class TransformStack
{
    // The shape transform stack.
    private NodeStack stack = new NodeStack();

    //=====================================================
    // Public methods
    //=====================================================

    // Computes the size and position of the current transformation.
    public RectPair computeTransform(
        float pixRatioX, float pixRatioY) 
    {
        ShapeTransform midway = current();
        AffineMatrix mtx = midway.computeMatrix(pixRatioX, pixRatioY);
        AffineMatrix bounds = midway.getBounds();
        return new RectPair(mtx, bounds);
    }

    // Removes the current transformation from this stack.
    public void pop() {
        // Popping an empty stack is a no-op.
        if (this.stack.size() > 0) this.stack.pop();
    }

    // Combines the current transformation with a child transformation.
    public void push(Transform2D child) {
        // Each pushed transform is derived from the one below it, so a child inherits every
        // ancestor's offset, scale and flips.
        ShapeTransform midway = current().derive(child);
        this.stack.push(midway);
    }

    // Gets the topmost transformation on this stack.
    public ShapeTransform current() {
        // With an empty stack this returns a new default transform, which is not stored.
        return (this.stack.size() == 0) ?
            new ShapeTransform() : (ShapeTransform)this.stack.peek();
    }
}
