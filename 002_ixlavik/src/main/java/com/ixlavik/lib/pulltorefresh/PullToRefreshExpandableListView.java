/*
 * Supplies PullToRefreshBase with a plain ExpandableListView as the view it wraps; this class
 * offers only the constructor that takes an attribute set.
 */
package com.ixlavik.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh around an ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are not passed on, so the list keeps its default settings.
		return new ExpandableListView(context);
	}
}
