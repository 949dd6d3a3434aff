package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Outer shadow effect. Defaults are alignment 7, zero angles and 100000 sizes. color has no
 * default and must be set before apply.
 */
class OuterShadow extends AbstractEffect {

    private Angle direction = new Angle(0.0D);
    private double distance;
    private ColorResolver color;
    private double blurRadius;
    private int alignment = 7;
    private Angle offset = new Angle(0.0D);
    private Angle scale = new Angle(0.0D);
    private ScaledLength sizeX = new ScaledLength(100000.0D);
    private ScaledLength sizeY = new ScaledLength(100000.0D);
    private boolean rotateWithShape = true;
    /**
     * Initializes an instance of this class.
     *
     * @param context
     *            Drawing context
     */
    OuterShadow(DrawingContext context)
    {
        this(context, 12700);
    }

    OuterShadow(DrawingContext context, int emuDpi)
    {
        super(context, emuDpi);
    }

    @Override
    public DrawingGroup apply(DrawingGroup elements) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        ColumnLayoutFilter layout = new ColumnLayoutFilter(
                new ShadowTransform(this, context.getOptions()));
        Iterable<AffineTransform> columns = layout.collectItems(elements);

        ArgbColor shadowColor = this.getColor().resolve(context.getOptions(), null);

        DrawingGroup result = new DrawingGroup();

        // Mode 0 blurs each column on its own with ImageEffects. Other modes stroke all columns
        // and blur them once together.
        if (context.getContext().getMode() == 0)
            for (AffineTransform column : columns)
            {
                DrawingGroup shadow = ImageEffects.applyBlur(column, this.getBlurRadius(), shadowColor,
                        12700, false);
                result.add(shadow);
            }
        else
        {
            // Stroke the shapes with the shadow color, then blur them
            DrawingGroup blurChain = new DrawingGroup();

            for (AffineTransform column : columns)
            {
                // Pen width is a quarter of the blur radius; a radius of 40000 gives 10000. This
                // replaces each column's pen.
                column.setPen(new Pen(shadowColor, (float) this.getBlurRadius() / 4));
                column.getPen().setEndCap(2);

                blurChain.add(column);
            }
            BlurEffect blur = new BlurEffect(context);
            // The radius is cast to int before conversion, so a fractional part is dropped.
            blur.setRadius(Units.emuToPointsFloat((int) this.getBlurRadius()));

            // A single blur covers all columns, so overlapping shadows are blurred together.
            result.add(blur.apply(blurChain));
        }

        return result;
    }


    /**
     * Sets the radius for the blur effect of the shadow.
     *
     * @param radius
     *            The radius for the blur effect of the shadow.
     */
    void setBlurRadius(double radius)
    {
        this.blurRadius = radius;
    }

    /**
     * Gets the alignment for the shadow.
     *
     * @return The alignment for the shadow.
     */
    int getAlignment()
    {
        return this.alignment;
    }

    /**
     * Sets the alignment for the shadow.
     *
     * @param value
     *            The alignment for the shadow.
     */
    void setAlignment(int value)
    {
        this.alignment = value;
    }

    /**
     * Gets the radius for the blur effect of the shadow.
     *
     * @return The radius for the blur effect of the shadow.
     */
    double getBlurRadius()
    {
        return this.blurRadius;
    }

    /**
     * Gets the direction to offset the shadow.
     */
    Angle getDirection()
    {
        return this.direction;
    }

    /**
     * Sets the direction to offset the shadow.
     */
    void setDirection(Angle value)
    {
        this.direction = value;
    }

    /**
     * Gets the distance to offset the shadow.
     */
    double getDistance()
    {
        return this.distance;
    }

    void setDistance(double value)
    {
        this.distance = value;
    }

    /**
     *
     * Angle to skew the shadow horizontally.
     *
     */
    Angle getOffset()
    {
        return this.offset;
    }

    void setOffset(Angle value)
    {
        this.offset = value;
    }

    /**
     *
     * Angle to skew the shadow vertically.
     *
     */
    Angle getScale()
    {
        return this.scale;
    }

    void setScale(Angle value)
    {
        this.scale = value;
    }

    /**
     *
     * Horizontal size for the shadow.
     *
     */
    ScaledLength getSizeX(){
        return this.sizeX;
    }

    void setSizeX(ScaledLength value)
    {
        this.sizeX = value;
    }

    /**
     *
     * Vertical size for the shadow.
     *
     */
    ScaledLength getSizeY(){
        return this.sizeY;
    }

    void setSizeY(ScaledLength value)
    {
        this.sizeY = value;
    }

    /**
     * Whether the shadow should rotate with the shape or not.
     */
    void setRotateWithShape(boolean value)
    {
        this.rotateWithShape = value;
    }

    /**
     * Color of the shadow.
     */
    ColorResolver getColor(){
        return this.color;
    }

    void setColor(ColorResolver value)
    {
        this.color = value;
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    public int  getType()
    {
        return 6;
    }
}
