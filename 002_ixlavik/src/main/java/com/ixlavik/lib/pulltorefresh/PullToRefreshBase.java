package com.ixlavik.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical LinearLayout around a refreshable view. Pulling the view down past its top
 * (PULL_FROM_START) or up past its end (PULL_FROM_END) starts a refresh: the indicator at that
 * end shows and the OnRefreshListener is called, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START,
		PULL_FROM_END,
		DISABLED,
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int INDICATOR_DP = 48;

	private final T refreshableView;
	private final LinearLayout headerIndicator;
	private final LinearLayout footerIndicator;
	private final int touchSlop;
	private final int pullDistance;

	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean pulling;
	private float startY;
	private OnRefreshListener<T> onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = dpToPx(INDICATOR_DP);

		headerIndicator = createIndicator(context);
		addView(headerIndicator);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerIndicator = createIndicator(context);
		addView(footerIndicator);
	}

	/** Creates the view that is refreshed; attrs are those of this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private LinearLayout createIndicator(Context context) {
		LinearLayout indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
		int size = dpToPx(INDICATOR_DP * 2 / 3);
		indicator.addView(new ProgressBar(context), new LayoutParams(size, size));
		indicator.setVisibility(GONE);
		return indicator;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Starts a refresh at the end the mode names, as a pull would: the listener is called with
	 * isRefreshing() true. Nothing happens while refreshing or when the mode is DISABLED.
	 * showIndicator false refreshes without showing the indicator.
	 */
	public final void setRefreshing(boolean showIndicator) {
		if (refreshing || mode == Mode.DISABLED) return;
		refreshing = true;
		showIndicator(showIndicator ? mode : Mode.DISABLED);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
		showIndicator(Mode.DISABLED);
	}

	private void showIndicator(Mode end) {
		headerIndicator.setVisibility(end == Mode.PULL_FROM_START ? VISIBLE : GONE);
		footerIndicator.setVisibility(end == Mode.PULL_FROM_END ? VISIBLE : GONE);
	}

	/** The refreshable view can be pulled in the direction of the mode only at that end. */
	private boolean isReadyForPull(float dy) {
		if (mode == Mode.PULL_FROM_START) return dy > touchSlop && !refreshableView.canScrollVertically(-1);
		if (mode == Mode.PULL_FROM_END) return dy < -touchSlop && !refreshableView.canScrollVertically(1);
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				pulling = isReadyForPull(ev.getY() - startY);
				break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) return super.onTouchEvent(ev);
		float dy = Math.abs(ev.getY() - startY);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				showIndicator(mode);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= pullDistance) {
					setRefreshing(true);
				} else {
					showIndicator(Mode.DISABLED);
				}
				break;
		}
		return true;
	}
}
