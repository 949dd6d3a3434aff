/*
 * Supplies text, paragraph, borders and a line format for each index.
 */
package app.chart;

public interface TextSource {
   String getText(int index);

   ColorResolver getParagraph(int index);

   Fill getLeftBorder(int index);

   Fill getRightBorder(int index);

   LineFormat getElement(int index);
}
