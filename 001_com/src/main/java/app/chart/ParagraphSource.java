/*
 * Supplies a list of items and their PositionProvider.
 */
package app.chart;

import java.util.ArrayList;

interface ParagraphSource {
   ArrayList getItems();

   PositionProvider getPositionSource();
}
