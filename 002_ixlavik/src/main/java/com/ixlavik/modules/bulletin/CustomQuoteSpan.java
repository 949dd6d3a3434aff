/*
 * Gives quotes their own look in place of the framework's QuoteSpan drawing. replaceQuoteSpans
 * swaps each QuoteSpan for one of these over the same range. The text layout then calls
 * getLeadingMargin and drawLeadingMargin to indent the text and paint the stripe, and
 * drawBackground to fill each line.
 */
package com.ixlavik.modules.bulletin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.QuoteSpan;

/**
 * A quote drawn as a background behind its lines and a stripe at their start, with a gap between
 * the stripe and the text.
 */
public class CustomQuoteSpan implements LeadingMarginSpan, LineBackgroundSpan {
	private final int backgroundColor;
	private final int stripeColor;
	private final float stripeWidth;
	private final float gap;

	public CustomQuoteSpan(int backgroundColor, int stripeColor, float stripeWidth, float gap) {
		this.backgroundColor = backgroundColor;
		this.stripeColor = stripeColor;
		this.stripeWidth = stripeWidth;
		this.gap = gap;
	}

	/**
	 * Puts a CustomQuoteSpan in place of each QuoteSpan (from a blockquote), over the same range.
	 */
	public static void replaceQuoteSpans(Spannable spannable, int backgroundColor, int stripeColor, float stripeWidth, float gap) {
		for (QuoteSpan quoteSpan : spannable.getSpans(0, spannable.length(), QuoteSpan.class)) {
			int start = spannable.getSpanStart(quoteSpan);
			int end = spannable.getSpanEnd(quoteSpan);
			int flags = spannable.getSpanFlags(quoteSpan);
			// Removing the old span first and reusing its start, end and flags keeps the new span
			// on exactly the quoted text.
			spannable.removeSpan(quoteSpan);
			spannable.setSpan(new CustomQuoteSpan(backgroundColor, stripeColor, stripeWidth, gap), start, end, flags);
		}
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// The indent holds the stripe plus the gap, cut to whole pixels; for example, 4.5 + 8
		// gives 12.
		return (int) (stripeWidth + gap);
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
								  CharSequence text, int start, int end, boolean first, Layout layout) {
		Paint.Style style = p.getStyle();
		int color = p.getColor();
		p.setStyle(Paint.Style.FILL);
		p.setColor(stripeColor);
		// dir is -1 for right-to-left text, so in that case the stripe extends to the left of x.
		c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
		// The paint is shared with the text, so its style and colour are put back afterwards.
		p.setStyle(style);
		p.setColor(color);
	}

	@Override
	public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
							   CharSequence text, int start, int end, int lineNumber) {
		int color = p.getColor();
		p.setColor(backgroundColor);
		// left and right are the line's full edges, so the background also runs under the stripe.
		c.drawRect(left, top, right, bottom, p);
		p.setColor(color);
	}
}
