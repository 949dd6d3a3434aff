/*
 * Paints with id 0 are cast to solid brushes and replaced with transparent white when their color
 * is in the range. The same range is added to the pipeline's filters when a document starts.
 */
package app.chart;

public class CertificateFilter extends ElementTransformer {

	private ColorRange filter;
	
	public CertificateFilter(ColorRange filter) {
		this.filter = filter;
	}

	@Override
	protected Brush transformPaint(Brush paint) {
		if(paint.getId() == 0) {
			SolidColorBrush scBrush = (SolidColorBrush) paint;
			if(filter.contains(scBrush.getColor()))
				paint = new SolidColorBrush(ArgbColor.WHITE_TRANSPARENT); 
		}
		return paint;
	}

	@Override
	void onDocumentStart(Pipeline processor) {
		processor.getFilters().add(filter);
	}

}
