/*
 * Plain holder for gradient-style settings: a type code, start and end angles with an angle step,
 * two ScaleParams and two ColorResolver stops. Each is written through its own package-private
 * setter with no checks, so nulls and any numeric value are stored as given.
 */
package app.chart;

class RenderParams {

    private int gradientType;

    private double angleStep;

    private ScaleParams fillFirst;

    private ScaleParams fillSecond;

    private ColorResolver startStop;

    private ColorResolver endStop;

    private double startAngle;

    private double endAngle;

    void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    void setFillFirst(ScaleParams fillFirst) {
        this.fillFirst = fillFirst;
    }

    void setStartStop(ColorResolver startStop) {
        this.startStop = startStop;
    }

    void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    void setFillSecond(ScaleParams fillSecond) {
        this.fillSecond = fillSecond;
    }

    void setEndStop(ColorResolver endStop) {
        this.endStop = endStop;
    }

    void setAngleStep(double angle) {
        this.angleStep = angle;
    }
}
