/*
 * Holds a dash phase number and, on write, sets the matching dash style or dash array on a pen;
 * copy carries over only the phase.
 */
package app.chart;

class DashEffect extends PathItem {

    /**
     * Each pattern is one static array, shared by every instance and passed as it is to
     * setDashArray.
     */
    private static float[] dashDot = new float[] {4F, 3F, 1F, 3F};
    private static float[] dashGap = new float[] {4F, 3F};
    private static float[] dotGap = new float[] {1F, 3F};
    private static float[] dashDotDot = new float[] {8F, 3F, 1F, 3F, 1F, 3F};
    private static float[] dashDotGap = new float[] {8F, 3F, 1F, 3F};
    private static float[] dashLongGap = new float[] {8F, 3F};
    private int phase = 0;

    @Override
    public PathItem copy() {
        DashEffect r = new DashEffect();
        r.setPhase(getPhase());
        return r;
    }

    public void setPhase(int value) {
        phase = value;
    }

    @Override
    public void write(Pen origin) {
        // Phases map as follows: 0 to style 0; 1 to dashGap, 2 to dashDot, 3 to dotGap, 4 to
        // dashLongGap, 5 to dashDotGap, 6 to dashDotDot; 7 to style 1, 8 to style 3, 9 to style 4,
        // 10 to style 2. Neither group follows declaration or numeric order.
        switch (getPhase()) {
            case 0:
                origin.setDashStyle(0);
                break;
            case 1:
                origin.setDashArray(dashGap);
                break;
            case 2:
                origin.setDashArray(dashDot);
                break;
            case 3:
                origin.setDashArray(dotGap);
                break;
            case 4:
                origin.setDashArray(dashLongGap);
                break;
            case 5:
                origin.setDashArray(dashDotGap);
                break;
            case 6:
                origin.setDashArray(dashDotDot);
                break;
            case 7:
                origin.setDashStyle(1);
                break;
            case 8:
                origin.setDashStyle(3);
                break;
            case 9:
                origin.setDashStyle(4);
                break;
            case 10:
                origin.setDashStyle(2);
                break;
            default:
                // setPhase accepts any int, so a phase outside 0..10 fails only here, when it is
                // written.
                throw new IllegalArgumentException();
        }
    }

    public int getPhase() {
        return phase;
    }
}
