/*
 * Abstract source that appends names to a list the caller supplies.
 */
package app.chart;

import java.util.ArrayList;

public abstract class NameListSource {

	abstract void addNames(ArrayList names);

}
