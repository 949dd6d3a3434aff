package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FancyButton library (not served by any registry): a clickable LinearLayout
 * with an icon (an image, or an icon-font code point shown as text) and a label, a rounded
 * background and a pressed colour. In XML it reads android:src (icon) and android:text.
 */
public class FancyButton extends LinearLayout {
	private final ImageView iconView;
	private final TextView fontIconView;
	private final TextView textView;
	private int backgroundColor;
	private int focusBackgroundColor;
	private int radius;

	public FancyButton(Context context) {
		this(context, null);
	}

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		iconView = new ImageView(context);
		iconView.setAdjustViewBounds(true);
		iconView.setVisibility(GONE);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		fontIconView = new TextView(context);
		fontIconView.setVisibility(GONE);
		addView(fontIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setVisibility(GONE);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// android:src (0x01010119) before android:text (0x0101014f): the ids must be sorted
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src, android.R.attr.text});
		Drawable icon = a.getDrawable(0);
		CharSequence text = a.getText(1);
		a.recycle();
		if (icon != null) {
			iconView.setImageDrawable(icon);
			iconView.setVisibility(VISIBLE);
		}
		if (text != null) setText(text.toString());
	}

	public void setText(String text) {
		textView.setText(text);
		textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
		iconView.setVisibility(VISIBLE);
		fontIconView.setVisibility(GONE);
	}

	/** Shows an icon-font code point (such as "\uf067") as the icon. */
	public void setIconResource(String icon) {
		fontIconView.setText(icon);
		fontIconView.setVisibility(VISIBLE);
		iconView.setVisibility(GONE);
	}

	public void setFontIconSize(int size) {
		fontIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setIconPadding(int left, int top, int right, int bottom) {
		iconView.setPadding(left, top, right, bottom);
		fontIconView.setPadding(left, top, right, bottom);
	}

	/** The icon's ImageView, shown, for callers that load an image into it. */
	public ImageView getIconImageObject() {
		iconView.setVisibility(VISIBLE);
		return iconView;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		if (focusBackgroundColor == 0) focusBackgroundColor = color;
		updateBackground();
	}

	/** Colour while pressed or focused. */
	public void setFocusBackgroundColor(int color) {
		focusBackgroundColor = color;
		updateBackground();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		updateBackground();
	}

	private Drawable shape(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, shape(focusBackgroundColor));
		states.addState(new int[] {android.R.attr.state_focused}, shape(focusBackgroundColor));
		states.addState(new int[] {}, shape(backgroundColor));
		setBackground(states);
	}
}
