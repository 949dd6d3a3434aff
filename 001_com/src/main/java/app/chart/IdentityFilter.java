/*
 * Color transform with no apply override; duplicate returns a fresh instance.
 */
package app.chart;

class IdentityFilter extends ColorTransform
{
	public ColorScheme duplicate()
	{
		return new IdentityFilter();
	}

}
