/*
 * Groups consecutive spans into underline runs: update takes each span in order, extends one
 * pending LineBuilder while spans stay compatible, and hands it to the canvas when a span breaks
 * it. flush hands over the last open run, so it must follow the final update.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArgbColor;

class UnderlineDecorator {

	/**
	 * The run being collected; null while none is open.
	 */
	private LineBuilder pending;

	/**
	 * The last span given to update; flush closes the run with it.
	 */
	private TextBase currentSpan;

	private PathRenderer canvas;

	UnderlineDecorator(PathRenderer builder) {
		pending = null;
		canvas = builder;
	}

	private ArgbColor resolveColor(Run props) throws IOException {
		ArgbColor color = props.getColor();
		// A transparent (auto) underline color takes the text's color, resolved as the text's is.
		return color.isTransparent() ? canvas.mapColor(props.getColorValue()) : color;
	}

	static boolean isDashedType(int spacing) {
		return spacing == 3 || spacing == 43;
	}

	static boolean isWideType(int spacing) {
		boolean isWideType;
		switch (spacing) {
			case 11:
			case 27:
			case 43:
				isWideType = true;
				break;
			default:
				isWideType = false;
		}
		return isWideType;
	}

	void flush() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (pending != null) {
			// Closing here passes true when the last span is selectable or small caps; the
			// mid-stream close in update passes false.
			pending.addAndApply(currentSpan, currentSpan.isSelectable() || currentSpan.getTextPaint().isSmallCaps(), canvas);
			pending = null;
		}
	}

	void update(TextBase span) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		currentSpan = span;
		if (pending == null) {
			// A run opens only for a span that starts right of x=0 and is selectable or small
			// caps.
			if (span.getStartX() > 0.0F && (span.isSelectable() || span.getTextPaint().isSmallCaps())) {
				pending = new LineBuilder(span, resolveColor(span.getTextPaint()));
			}
		} else {
			ArgbColor color = resolveColor(span.getTextPaint());
			if (!pending.needsRelayout(span) && (span.getTextPaint().isSmallCaps() || span.isSelectable())) {
				// A compatible span whose look differs is added as a holder, then the builder
				// restarts from it with its color.
				if (pending.differsFrom(span, color)) {
					pending.addHolder(span, false);
					pending.init(span, color);
				}
			} else {
				// The breaking span closes the run; a new run starts only if that span is
				// selectable, and small caps alone is not enough.
				pending.addAndApply(span, false, canvas);
				pending = span.isSelectable() ? new LineBuilder(span, color) : null;
			}
		}
		if (pending != null) {
			pending.append(span);
		}
	}
}
