/*
 * Exposes a group's children and its Layer.
 */
package app.chart;

import java.util.ArrayList;

interface Group {
   ArrayList getChildren();

   Layer getLayout();
}
