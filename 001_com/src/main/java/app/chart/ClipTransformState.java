/*
 * Holds a saved clip state, a transform pair and the state id they belong to; all three are set
 * once in the constructor and afterwards only read.
 */
package app.chart;

class ClipTransformState
{
    private PathState clip;
    private TransformPair transform;
    private int stateId;

    public ClipTransformState( PathState clip, TransformPair transform, int stateId )
    {
        this.clip = clip;
        this.transform = transform;
        this.stateId = stateId;
    }


    public int getStateId()
    {
        return stateId;
    }

    public TransformPair getTransform()
    {
        return this.transform;
    }

    public PathState getClip()
    {
        return this.clip;
    }
}
