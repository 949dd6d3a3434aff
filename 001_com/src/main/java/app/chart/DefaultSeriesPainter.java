/*
 * Takes its style config from a static registry keyed by chart count; key 1 holds an entry whose
 * styles are all null.
 */
package app.chart;

class DefaultSeriesPainter extends AbstractSeriesPainter {

	static StyleRegistry styles = new StyleRegistry();

	static {

		styles.setStyle( 1, new StyleEntry( null, null, null ) );

	}

	public DefaultSeriesPainter( RenderContext context ) {
		super( context );
		setConfig( styles.getStyle( context.getChartCount() ) );
	}
}
