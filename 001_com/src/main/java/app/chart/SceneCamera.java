package app.chart;

class SceneCamera
{
    private int index;

    private CameraRotation paint;

    private Angle rotation;

    private ScaledLength scale;

    /**
     * Rotation defaults to Angle.fromDegrees(180) and scale to a fraction of 1. Index stays 0 and
     * paint stays null until they are set.
     */
    public SceneCamera()
    {
        rotation = Angle.fromDegrees(180D);
        scale = ScaledLength.ofFraction(1.0D);
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    void setRotation(Angle rotation)
    {
        this.rotation = rotation;
    }

    void setPaint(CameraRotation paint)
    {
        this.paint = paint;
    }

    void setScale(ScaledLength scale)
    {
        this.scale = scale;
    }
}
