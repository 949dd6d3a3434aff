/*
 * Supplies PullToRefreshBase with a plain ListView as the view it wraps, and can be built from
 * code or from XML.
 */
package com.ixlavik.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed to the ListView, so the list keeps its default settings.
		return new ListView(context);
	}
}
