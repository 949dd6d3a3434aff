package app.chart;

class RenderState
{
    private NodeStack stack = new NodeStack();

    private ObjectTable fontState;
    private RenderContext renderer;
    private PathRecorder fontMap;

    /**
     * Font state is built first because RenderContext takes it, and PathRecorder is built last
     * because it reads the context's page and world transforms. Rasterizing resets the font state
     * instead of applying the header flags.
     */
    public RenderState(Metafile metafile, boolean rasterize)
    {
        fontState = new ObjectTable(rasterize);
        if (rasterize)
            fontState.reset();
        else
            fontState.applyHeaderFlags(metafile.getHeaderFlags());

        renderer = new RenderContext(getFontState(), metafile, rasterize);

        fontMap = new PathRecorder(metafile.getBounds(), renderer.getPageTransform(), renderer.getWorldTransform());
    }

    public void push()
    {
        GraphicsState3 state = renderer.saveState();
        stack.push(state);
    }

    public void pop()
    {
        // Popping an empty stack does nothing, so an extra pop leaves the context unchanged.
        if (stack.getCount() != 0)
        {
            GraphicsState3 save = (GraphicsState3)stack.pop();
            renderer.restoreState(save);
        }
    }

    public RenderContext getRenderer()
    {
        return renderer;
    }

    public ObjectTable getFontState()
    {
        return fontState;
    }

    public PathRecorder getFontMap()
    {
        return fontMap;
    }
}
