/*
 * Stack of saved clip and transform states. findState pops entries until it meets the given id,
 * discarding any newer ones: with ids 1, 2 and 3 pushed, finding 2 drops 3 and leaves 1.
 */
package app.chart;

class StateStack
{
    private NodeStack states = new NodeStack();

    public ClipTransformState findState( int id )
    {
        ClipTransformState state;
        while( this.states.size() > 0 )
        {
            state = ( ClipTransformState )this.states.pop();
            if( state.getStateId() == id )
            {
                return state;
            }
        }
        // Reached only after the stack has been emptied.
        return null;
    }

    public void pushState( ClipTransformState state )
    {
        this.states.push( state );
    }
}
