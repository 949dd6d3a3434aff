/*
 * Builds a trendline's label entirely inside the constructor. It adjusts the given bounds for the
 * label layout, renders the text when settings exist and the element is not skipped, measures the
 * text and translates the group into place. Afterwards moveLabel shifts the group further.
 * labelWidth and labelHeight stay 0 when nothing is rendered.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Renders and places one trendline's label as a DrawingGroup; attachLabel adds it to the current
 * render state.
 */
class TrendlineLabel {
    private RenderContext context;
    private Renderable trendlineElement;
    private FloatRect labelBounds;
    private DrawingGroup result;
    private float labelWidth;
    private float labelHeight;

    /**
     * context and trendlineElement are stored first because getLabelLayout reads the settings
     * through trendlineElement. result must exist before createLabel adds to it.
     */
    TrendlineLabel(Renderable trendlineElement, RenderContext context, FloatRect bounds) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.context = context;
        this.trendlineElement = trendlineElement;
        this.labelBounds = ChartHelper.adjustBounds(bounds, this.getLabelLayout(), this.context);
        this.result = new DrawingGroup();
        this.createLabel();
    }

    private void createLabel() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Without settings, or for a skipped element, the group stays empty and prepare is not
        // called.
        if (this.getTrendlineSettings() != null && !this.trendlineElement.isSkipped()) {
            this.trendlineElement.prepare();
            if (this.getTrendlineSettings().getLabelStyle() != null) {
                // Positions 0 and 1 wrap at the bounds width; the others wrap at a fifth of the
                // context width plus two default scales, so width 500 with scale 1 gives 102.
                float wrapWidth = this.isHorizontalAnchor() ? this.labelBounds.getWidth() : this.context.getBounds().getWidth() / 5.0F + this.context.getPainter().defaultScale * 2.0F;
                double angle = this.getAngle();
                // Vertical text is limited by the height of the bounds instead.
                if (MathUtil.approximatelyEquals(angle, 90.0D) || MathUtil.approximatelyEquals(angle, -90.0D) || MathUtil.approximatelyEquals(angle, 270.0D) || MathUtil.approximatelyEquals(angle, -270.0D)) {
                    wrapWidth = this.labelBounds.getHeight();
                }

                RenderedLabel label = RenderedLabel.render(this.getTrendlineSettings().getLabelStyle(), this.getTrendlineSettings().getStatsOptions(), this.getTrendlineSettings().getLabelFormat(), this.buildTextFormat(), this.context.getPainter().getSeriesFactory().getTitleLine(), wrapWidth, this.context, this.context.getPainter().getAreaFactory(), true);
                this.labelWidth = label.getBounds().getSize().getWidth();
                // Height gets two default scales of padding; width gets none.
                this.labelHeight = label.getBounds().getSize().getHeight() + this.context.getPainter().defaultScale * 2.0F;
                this.result.add((ChartElement)label.getNode());
                // Placement runs after measuring because it centres and aligns the group using
                // labelWidth and labelHeight.
                this.positionLabel();
            }

        }
    }

    /**
     * Returns 0 without settings. Otherwise it returns getCosine of the label's rich text options
     * when the label style kind is non-zero, and of the stats text properties when it is not.
     * createLabel compares the result with ±90 and ±270.
     */
    private double getAngle() {
        double angle;
        if (this.getTrendlineSettings() == null) {
            angle = 0.0D;
        } else if (this.getTrendlineSettings().getLabelStyle() != null && this.getTrendlineSettings().getLabelStyle().getKind() != 0) {
            // Side effect: the label body inherits the stats format's body properties before its angle is read.
            this.getTrendlineSettings().getLabelStyle().getRichText().getOptions().copyFrom(this.getTrendlineSettings().getStatsOptions().getTextProperties());
            angle = this.getTrendlineSettings().getLabelStyle().getRichText().getOptions().getStyle().getCosine();
        } else {
            angle = this.getTrendlineSettings().getStatsOptions().getTextProperties().getStyle().getCosine();
        }

        return angle;
    }

    private ShapeProperties buildTextFormat() {
        ShapeProperties format = new ShapeProperties();
        format.setFill(this.context.getPainter().getSeriesFactory().getTitleStyle().getFill());
        // A locked element gets the 1800 offset only when the series factory has the default size,
        // and no offset otherwise. An unlocked element copies the title style's offset.
        if (this.trendlineElement.isLocked()) {
            if (this.context.getPainter().getSeriesFactory().hasDefaultSize()) {
                format.setOffset(new Percentage(1800));
            }
        } else {
            format.setOffset(this.context.getPainter().getSeriesFactory().getTitleStyle().getOffset());
        }

        return format;
    }

    private void positionLabel() {
        // A fresh AffineMatrix drops any earlier translation. With a layout set, the label goes to
        // the bounds origin.
        this.result.setResources(new AffineMatrix());
        if (this.getLabelLayout() != null) {
            this.result.getResources().translate(this.labelBounds.getX(), this.labelBounds.getY());
        } else {
            // For case 0, bounds x 10 and width 200 with a label 50 wide give x = 10 + 75 = 85,
            // centred horizontally at the top. Positions outside 0 to 7 leave the identity
            // transform.
            switch(this.getLabelPosition()) {
                case 0:
                    this.result.getResources().translate(this.labelBounds.getX() + (this.labelBounds.getWidth() - this.getLabelWidth()) / 2.0F, this.labelBounds.getY());
                    break;
                case 1:
                    this.result.getResources().translate(this.labelBounds.getX() + (this.labelBounds.getWidth() - this.getLabelWidth()) / 2.0F, this.labelBounds.getY() + this.labelBounds.getHeight() - this.getLabelHeight());
                    break;
                case 2:
                    this.result.getResources().translate(this.labelBounds.getX(), this.labelBounds.getY() + (this.labelBounds.getHeight() - this.getLabelHeight()) / 2.0F);
                    break;
                case 3:
                    this.result.getResources().translate(this.labelBounds.getX() + this.labelBounds.getWidth() - this.getLabelWidth(), this.labelBounds.getY() + (this.labelBounds.getHeight() - this.getLabelHeight()) / 2.0F);
                    break;
                case 4:
                    this.result.getResources().translate(this.labelBounds.getX() + (this.labelBounds.getWidth() - this.getLabelWidth()), this.labelBounds.getY());
                    break;
                case 5:
                    this.result.getResources().translate(this.labelBounds.getX() + (this.labelBounds.getWidth() - this.getLabelWidth()), this.labelBounds.getY() + this.labelBounds.getHeight() - this.getLabelHeight());
                    break;
                case 6:
                    this.result.getResources().translate(this.labelBounds.getX(), this.labelBounds.getY());
                    break;
                case 7:
                    this.result.getResources().translate(this.labelBounds.getX() + this.labelBounds.getWidth() - this.getLabelWidth(), this.labelBounds.getY());
            }

        }
    }

    private TransformState getLabelLayout() {
        return this.getTrendlineSettings() != null ? this.getTrendlineSettings().getLabelLayout() : null;
    }

    private TrendlineSettings getTrendlineSettings() {
        return this.trendlineElement.getTitle();
    }

    private boolean isHorizontalAnchor() {
        // Positions 0 and 1 centre the label horizontally, which is why createLabel wraps them at
        // the bounds width.
        return this.getLabelPosition() == 0 || this.getLabelPosition() == 1;
    }

    void attachLabel() {
        this.context.currentState().add((ChartElement)this.result);
    }

    void moveLabel(float x, float y) {
        // Translations add to the existing matrix, so this shifts the group from where
        // positionLabel put it.
        if (this.result.getResources() == null) {
            this.result.setResources(new AffineMatrix());
        }

        this.result.getResources().translate(x, y);
    }

    float getLabelWidth() {
        return this.labelWidth;
    }

    float getLabelHeight() {
        return this.labelHeight;
    }

    boolean isDisplayed() {
        // True only when settings exist and are marked visible. The label is built whether or not
        // this is true.
        return this.getTrendlineSettings() != null && this.getTrendlineSettings().isVisible();
    }

    int getLabelPosition() {
        return this.trendlineElement.getLayoutType();
    }
}
