package app.chart;

class StateStack
{
    private NodeStack states = new NodeStack();

    public GraphicsState4 findState( int id )
    {
        GraphicsState4 state;
        while( this.states.size() > 0 )
        {
            state = ( GraphicsState4 )this.states.pop();
            if( state.getStateId() == id )
            {
                return state;
            }
        }
        return null;
    }

    public void pushState( GraphicsState4 state )
    {
        this.states.push( state );
    }
}
