/*
 * Turns a StyleEntry's data, value and secondary styles into pens and brushes for the series at a
 * given index. A subclass must call setConfig before rendering, because every path reads
 * getConfig. renderItem builds a line format from the data style and renders it with selectPaint's
 * color. createSeries does the same for the value style, using selectOutline and a shape's
 * evaluated bounds. Both draw through one lazily built RenderContext2, whose style chain is taken
 * from the config on first use and then cached.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class AbstractSeriesPainter implements RendererSource {

	private RenderContext context;
	private StyleVisitor cache;
	private RenderContext2 painter;
	private StyleProperties chain;
	private StyleEntry config;

	/**
	 * Fetches the line format named by the data style's index and overrides its width when the
	 * data style offset is positive. It then applies the per-index format, and returns null when
	 * there is no data style.
	 */
	private LineFormat createMarker( int index ) {

		LineFormat lp = null;

		if ( getConfig().getDataStyle() != null ) {

			lp = context.getConfig().getOptions().getElement( getConfig().getDataStyle().getIndex() );
			if ( getConfig().getDataStyle().getOffset() > 0 ) {
				lp.setWidth( getConfig().getDataStyle().getOffset() );
			}
			lp.applyTo( getFormat( index ) );
		}

		return lp;
	}

	private StyleProperties getChain() {
		if ( chain == null ) {
			chain = buildChain();
		}
		return chain;
	}

	private StyleProperties buildChain() {
		StyleProperties style = new StyleProperties();

		if ( getConfig().getDataStyle() != null ) {
			style.setColorRef( new IndexedStage() );
			style.getColorRef().setIndex( getConfig().getDataStyle().getIndex() );
		}
		if ( getConfig().getValueStyle() != null ) {
			style.setFillStyle( new ThemeColorRef() );
			style.getFillStyle().setIndex( getConfig().getValueStyle().getIndex() );
		}
		if ( getConfig().getSecondaryStyle() != null ) {
			style.setLineStyle( new Offset() );
			style.getLineStyle().setValue( getConfig().getSecondaryStyle().getIndex() );
		}

		return style;
	}

	private StyleVisitor getCache() {
		if ( cache == null ) {
			cache = new StyleVisitor();
		}
		return cache;
	}

	AbstractSeriesPainter( RenderContext context ) {
		this.context = context;
	}

	@Override
	public Fill getRenderer() {
		return null;
	}

	/**
	 * Picks a data-style spec by wrapping the index; for example, three specs and index 7 give
	 * spec 1. The data style must be non-null, so callers check it first; the result is null when
	 * there are no specs.
	 */
	ColorScheme selectPaint( int index ) {

		ColorScheme p = null;

		if ( getConfig().getDataStyle().getSpecs() != null ) {
			final int j = index % getConfig().getDataStyle().getSpecs().length;
			p = getConfig().getDataStyle().getSpecs()[j];
		}
		return p;
	}

	/**
	 * With at least as many paints as the context's max index, it just cycles through them.
	 * Otherwise it maps the index to a lightness shift between -70 and +70 and chains that shift
	 * after the cycled paint.
	 */
	ColorScheme blendPaint( int index, ColorScheme[] paints ) {

		ColorScheme result;
		if ( paints != null && paints.length >= context.getMaxIndex() ) {

			int j = index % paints.length;
			result = paints[j];

		}
		else {
			ColorScheme p1 = null;
			if ( paints != null ) {
				p1 = paints[index % paints.length];
			}
			// Example: a max index of 6 with two paints gives max (6+1)/2 = 3 and i = index/2, so
			// index 4 uses paints[0], i 2 and max 5, and m = 3/5 becomes +14 and percentStyle(86).
			// With no paints and max 6, index 0 gives m = 1/8, which becomes -52.5 and
			// fractionStyle(47.5).
			int max = context.getMaxIndex();
			int i = index;
			if ( paints != null && paints.length < max ) {
				max = ( max + 1 ) / paints.length;
				i = i / paints.length;
			}
			max = max + 2;
			double m = (double) ( i + 1 ) / max;
			m = -70 + 140 * m; // convert from 0-1 range to -70 - +70

			AbstractLengthSpec mod = null;

			// When m is exactly 0, as for index 3 of a max of 6 with no paints, neither branch
			// runs and the result is null even if a base paint exists.
			if ( m > 0 ) {
				mod = DefaultValues.percentStyle( Math.abs( 100 - m ) );
			}
			if ( m < 0 ) {
				mod = DefaultValues.fractionStyle( Math.abs( 100 + m ) );
			}

			if ( mod != null && p1 != null ) {
				ColorTransformChain mp = new ColorTransformChain();
				mp.addTransform( p1 );
				mp.addTransform( mod );
				result = mp;
			}
			else {
				result = mod;
			}
		}
		return result;
	}

	/**
	 * Returns null without a value style. Otherwise it applies the per-index text format to the
	 * border fill, points the shared painter at the shape's bounds and outline color, and renders;
	 * the bounds and color stay set on the painter after the call.
	 */
	Brush createSeries( int index, ChartElement shape ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Brush result;
		if ( getConfig().getValueStyle() == null ) {
			result = null;
		}
		else {
			Fill fs = context.getConfig().getOptions().getLeftBorder( getConfig().getValueStyle().getIndex() );
			fs.applyTo( getTextFormat( index ) );
			getPainter().setBounds( getCache().evaluate( shape ) );
			getPainter().setColorFunction( selectOutline( index ) );
			result = fs.render( getPainter() );
		}
		return result;
	}

	void setConfig( StyleEntry config ) {
		this.config = config;
	}

	/**
	 * Only fills gaps in a LineFormat: it takes the marker's fill when the element has none and
	 * the marker's width when the element's width is zero; other element types are left alone.
	 */
	void applyMarker( Copyable element, int order ) {
		if ( element instanceof LineFormat ) {
			LineFormat col = (LineFormat) element;
			LineFormat marker = createMarker( order );
			if ( col.getFill() == null && marker != null ) {
				col.setFill( marker.getFill() );
			}
			if ( marker != null && MathUtil.isZero( col.getWidth() ) ) {
				col.setWidth( marker.getWidth() );
			}
		}
	}

	/**
	 * Created once, with y offset and zoom set to 1.0 only here at creation; renderItem and
	 * createSeries share this instance.
	 */
	RenderContext2 getPainter() {
		if ( painter == null ) {
			painter = new RenderContext2( this, context.getConfig(), getChain() );
			painter.setYOffset( 1.0D );
			painter.setZoom( 1.0D );
		}
		return painter;
	}

	/**
	 * Needs a value style with specs, and wraps the index the same way selectPaint does.
	 */
	ColorScheme selectOutline( int index ) {
		final int i = index % getConfig().getValueStyle().getSpecs().length;
		ColorScheme c = getConfig().getValueStyle().getSpecs()[i];
		return c;
	}

	StyleEntry getConfig() {
		return config;
	}

	/**
	 * Sets the shared painter's color for this index before rendering, since createSeries leaves
	 * its own outline color on the painter.
	 */
	Pen renderItem( int index ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Pen pen = null;
		if ( getConfig().getDataStyle() != null ) {
			LineFormat lp = createMarker( index );
			if ( lp != null ) {
				getPainter().setColorFunction( selectPaint( index ) );
				pen = lp.render( getPainter() );
			}
		}
		return pen;
	}

	/**
	 * Maps the index onto the data style's value list and looks up that paragraph format; returns
	 * null when there are no values.
	 */
	ColorResolver getFormat( int index ) {
		ColorResolver f;
		if ( getConfig().getDataStyle().getValues() == null ) {
			f = null;
		}
		else {
			final int j = index % getConfig().getDataStyle().getValues().length;
			f = context.getConfig().getOptions().getParagraph( getConfig().getDataStyle().getValues()[j] );
		}
		return f;
	}

	ColorResolver getTextFormat( int index ) {
		final int j = index % getConfig().getValueStyle().getValues().length;
		return context.getConfig().getOptions().getParagraph( getConfig().getValueStyle().getValues()[j] );
	}
}
