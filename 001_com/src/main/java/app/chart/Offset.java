/*
 * Content holder that carries one integer set through setValue.
 */
package app.chart;

public class Offset extends ContentHolder {
    private int value;

    public void setValue(int value2) {
        this.value = value2;
    }
}
