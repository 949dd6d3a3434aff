package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ViewBadger library (not served by any registry): a small red badge at the top
 * right corner of a target view. The target is moved into a FrameLayout that takes its place in
 * its parent and also holds the badge. The badge starts hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setMinWidth(pad * 3);
		setMinHeight(pad * 3);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(pad * 3);
		setBackground(background);
		setVisibility(GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		parent.addView(container, index, params);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Whether the badge is shown (by show()), attached to a window or not. */
	@Override
	public boolean isShown() {
		return getVisibility() == VISIBLE;
	}
}
