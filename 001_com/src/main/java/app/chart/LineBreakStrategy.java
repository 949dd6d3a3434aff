package app.chart;

import java.util.ArrayList;

/**
 * Breaks a paragraph's segments into lines no wider than the measure's weight.
 */
interface LineBreakStrategy {
    ArrayList breakLines(ArrayList segments, Measurable width);
}
