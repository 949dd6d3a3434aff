/*
 * Turns a series title into a drawable group plus its size. render merges the title's own format
 * with inherited shape and line properties, lays the rich text out in a box of the given width and
 * the context's height, and measures it. It then draws a padded frame behind the text and shifts
 * the group so the measured text starts at the origin. empty pairs an empty group with
 * FloatRect.EMPTY.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class RenderedLabel {
	private DrawingGroup node;
	private FloatRect bounds;

	private RenderedLabel(DrawingGroup node, FloatRect bounds) {
		this.node = node;
		this.bounds = bounds;
	}

	static RenderedLabel empty() {
		return new RenderedLabel(
				new DrawingGroup(), FloatRect.EMPTY);
	}

	static RenderedLabel render(SeriesTitle seriesTitle,
					  SeriesFormat ownFormat,
					  ChartRelations ownProperties,
					  ShapeProperties shapeProperties,
					  ShapeProperties2 lineProperties, float width, RenderContext context, AbstractSeriesPainter painter, boolean applyProperties)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		RenderedLabel render;
		// With a format, the inheritFrom and copyFrom calls below act on that format's own
		// first-series objects; without one, fresh objects are used.
		ShapeProperties shapeProps = ownFormat != null ?
				ownFormat.getLayout() : new ShapeProperties();
		shapeProps.inheritFrom(shapeProperties);
		ShapeProperties2 lineProps = ownFormat != null ?
				ownFormat.getFirstSeries().getProperties() : new ShapeProperties2();
		lineProps.copyFrom(lineProperties);
		if (seriesTitle.getKind() == 0) {
			// plain text titles are converted and rendered again
			render = render(
					ChartHelper.fromText(seriesTitle.getPlainText()), ownFormat,
					ownProperties, shapeProperties, lineProperties, width, context,
					painter,
					applyProperties);
		} else {
			FloatRect area = new FloatRect(
					0.0f, 0.0f, width, context.getBounds().getHeight());
			ShapeTextHolder textHolder = new ShapeTextHolder();
			textHolder.setBodyProperties(seriesTitle.getRichText());
			if (ownFormat != null) {
				textHolder.getBodyProperties().getOptions().copyFrom(
						ownFormat.getTextProperties());
			}
			for (Object o : textHolder.getBodyProperties()
					.getItemList()) {
				ChartParagraph shape = (ChartParagraph)o;
				shape.getProperties().copyFrom(lineProps);
				shape.getProperties().getExtras()
						.inheritFrom(shapeProps);
			}
			ChartElement measureLayout =
					textHolder.buildText(
							new ShapeBuildContext(context.getConfig()),
							area, new ShapeGeometry(0.0, 0.0, null, null,
									painter.getPainter(), new GuideRegistry()));
			FloatRect measuredBounds =
					new StyleVisitor().evaluate(measureLayout);
			// Half the painter's defaultScale is the padding: with a scale of 8, the frame starts
			// 4 left of the text, ends 4 right of it and extends 8 below it, while its top keeps
			// the measured Y.
			float size = context.getPainter().defaultScale / 2.0f;

			// frame around the text, padded by half of the painter's value
			AffineTransform isGroup = AffineTransform.fromRect(
					new FloatRect(measuredBounds.getX() - size,
							measuredBounds.getY(),
							measuredBounds.getWidth() + 2 * size,
							measuredBounds.getHeight() + 2 * size));

			isGroup.add(ChartHelper.renderWithFrame(ownProperties,
					painter, 0, isGroup));
			// The frame always uses ownProperties, but this element only gets them when
			// applyProperties is set; otherwise it gets a fresh ChartRelations.
			isGroup.add(ChartHelper.renderAt(applyProperties ? ownProperties : new ChartRelations(),
					painter, 0));

			DrawingGroup node = new DrawingGroup();
			node.add((ChartElement) isGroup);
			node.add(measureLayout);
			// The translation moves the measured top-left to the origin, matching the returned
			// bounds that start at 0, 0; text measured at (12, 5) is drawn from (0, 0).
			node.setResources(new AffineMatrix());
			node.getResources().translate(
					-measuredBounds.getX(), -measuredBounds.getY());

			render = new RenderedLabel(node,
					new FloatRect(0.0f, 0.0f,
							measuredBounds.getWidth(),
							measuredBounds.getHeight()));
		}
		return render;
	}

	boolean isVisible() {
		return !bounds.isEmpty();
	}

	DrawingGroup getNode() {
		return node;
	}

	FloatRect getBounds() {
		return bounds;
	}


}
