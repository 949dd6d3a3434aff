package app.chart;

/**
 * A colour given by its index in a palette, with the colour it stands for.
 */
public interface IndexedColor {
    int getIndex();

    Logger getColor();
}
