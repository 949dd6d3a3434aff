package app.chart;

class RenderState
{
    private NodeStack stack = new NodeStack();

    private ObjectTable fontState;
    private DeviceContext renderer;
    private PathRecorder fontMap;

    /**
     * Font state is built first because DeviceContext takes it, and PathRecorder is built last
     * because it reads the context's clip and mapping. Rasterizing resets the font state
     * instead of applying the header flags.
     */
    public RenderState(Metafile metafile, boolean rasterize)
    {
        fontState = new ObjectTable(rasterize);
        if (rasterize)
            fontState.reset();
        else
            fontState.applyHeaderFlags(metafile.getHeaderFlags());

        renderer = new DeviceContext(getFontState(), metafile);

        fontMap = new PathRecorder(metafile.getBounds(), renderer.getClip(), renderer.getTransformState());
    }

    public void push()
    {
        DeviceContextState state = renderer.saveState();
        stack.push(state);
    }

    public void pop()
    {
        // Popping an empty stack does nothing, so an extra pop leaves the context unchanged.
        if (stack.getCount() != 0)
        {
            DeviceContextState save = (DeviceContextState)stack.pop();
            renderer.restoreState(save);
        }
    }

    public DeviceContext getRenderer()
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
