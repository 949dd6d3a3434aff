/*
 * Holds one nesting level's attributes and whether they were already collected.
 */
package app.chart;

import java.util.ArrayList;
import java.util.List;

class AttributeGroup
{

	int level;
	boolean collected = false;
	List attributes = new ArrayList();

}
