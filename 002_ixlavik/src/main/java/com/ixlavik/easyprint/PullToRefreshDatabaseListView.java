/*
 * Wraps a pull-to-refresh list so that it loads records page by page through a caller-supplied
 * query listener, and shows a loading, error or end-of-records footer. Query stores the search
 * text and starts a refresh. The refresh listener then calls QueryStart, which clears the rows and
 * bumps a generation counter, and QueryNext asks the query listener for the page that starts at
 * the current row count. Scrolling near or to the end calls QueryNext again, while the finish
 * callback appends rows, updates the footer and pull mode, and clears the in-flight flag.
 * setAdapter must be called before Query, and without a query listener no page is ever requested.
 */
package com.ixlavik.easyprint;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavik.lib.pulltorefresh.PullToRefreshBase;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PullToRefreshDatabaseListView {
	/**
	 * Search text passed unchanged to every page request until the next Query call.
	 */
	private String queryStr;

	/**
	 * Tracks whether footerMessage is attached, so that additions and removals stay paired.
	 */
	private boolean footerMessageEnabled;

	/**
	 * Three alternative rows inside the footer; QueryNext hides all of them, then at most one is
	 * shown at a time.
	 */
	private LinearLayout refreshingMessageView, errorMessageView,
			messageNoMoreRecords;
	private TextView errorMessageTextView;
	private LinearLayout footerMessage;

	/**
	 * Set when a page comes back shorter than the page size; it blocks QueryNext until QueryStart
	 * resets it.
	 */
	private boolean recordFinished;

	/**
	 * Rows requested per page, and also the end-of-records threshold: 7 rows returned with a limit
	 * of 10 ends the list.
	 */
	private  int pageLimit = 10;

	/**
	 * gettingRecords stops overlapping requests while one is in flight; getRecordsError stops
	 * automatic loading after a failure until a manual pull clears it.
	 */
	private boolean gettingRecords, getRecordsError;

	/**
	 * Incremented by each QueryStart; a callback whose captured value differs belongs to an older
	 * query and is dropped.
	 */
	private int queryGeneration;

	public PullToRefreshListView listView;
	public BaseAdapter adapter;
	/**
	 * Rows loaded so far, in arrival order; its size is the offset for the next page request.
	 */
	public List<Map<String, Object>> listData;



	public PullToRefreshDatabaseListView(PullToRefreshListView pullListView) {

		listView = pullListView;
		footerMessage = createFooterMessage(listView.getContext());
		listData = new ArrayList<Map<String, Object>>();

		
		// Acts only while the view reports refreshing, and the pull direction decides the action:
		// from the top restarts the whole query, from the bottom retries the next page after a
		// failure.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isRefreshing()) {
					// A manual pull is the only way out of the error state, so the flag is cleared
					// before either reload path.
					getRecordsError = false;
					if (listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						QueryStart();
					}
					if (listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						// The bottom pull indicator is closed first and the next page is requested
						// 100 ms after the pull.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								listView.onRefreshComplete();
								QueryNext();
							}
						}, 100);
					}
				}
			}
		});
		
		listView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Stopping at the top re-enables pull-from-start so the user can refresh;
						// stopping with the last item visible requests the next page.
						if (scrollState == SCROLL_STATE_IDLE) {
							if (view.getFirstVisiblePosition() == 0) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else if (view.getLastVisiblePosition() == view
									.getCount() - 1) {
								QueryNext();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// start loading the next page shortly before the end of the list
						if (view.getLastVisiblePosition() == view.getCount() - 4) {
							// Repeated calls while that row stays in view return early through
							// QueryNext's in-flight guard.
							QueryNext();
						}
					}

				});
		

	}

	/**
	 * Converts density-independent pixels to whole device pixels and truncates the fraction, e.g.
	 * 48 dp at density 1.5 gives 72.
	 */
	private static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				displayMetrics);
	}

	/**
	 * Builds the footer once and keeps its three message rows and the error text view in fields,
	 * so later code only toggles visibility and text.
	 */
	private LinearLayout createFooterMessage(Context context) {
		LinearLayout footerMessage = new LinearLayout(context);
		footerMessage.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, dpToPx(context, 48)));
		footerMessage.setGravity(Gravity.CENTER);

		refreshingMessageView = new LinearLayout(context);
		refreshingMessageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		refreshingMessageView.setOrientation(LinearLayout.HORIZONTAL);
		refreshingMessageView.setGravity(Gravity.CENTER);
		footerMessage.addView(refreshingMessageView);

		ProgressBar progressbar = new ProgressBar(context);
		progressbar.setLayoutParams(new AbsListView.LayoutParams(dpToPx(context,
				36), dpToPx(context, 36)));
		refreshingMessageView.addView(progressbar);

		TextView textViewloading = new TextView(context);
		textViewloading.setTextSize(16);
		textViewloading.setText(context.getString(R.string.online_record_loading));
		refreshingMessageView.addView(textViewloading);

		errorMessageView = new LinearLayout(context);
		errorMessageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		errorMessageView.setOrientation(LinearLayout.HORIZONTAL);
		errorMessageView.setGravity(Gravity.CENTER);
		footerMessage.addView(errorMessageView);

		ImageView warningImage = new ImageView(context);
		warningImage.setLayoutParams(new AbsListView.LayoutParams(dpToPx(
				context, 36), dpToPx(context, 36)));
		warningImage.setImageResource(R.drawable.warning);
		errorMessageView.addView(warningImage);

		errorMessageTextView = new TextView(context);
		errorMessageTextView.setTextSize(20);
		errorMessageView.addView(errorMessageTextView);

		messageNoMoreRecords = new LinearLayout(context);
		messageNoMoreRecords.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		messageNoMoreRecords.setOrientation(LinearLayout.HORIZONTAL);
		messageNoMoreRecords.setGravity(Gravity.CENTER);
		footerMessage.addView(messageNoMoreRecords);
		TextView textViewNoMore = new TextView(context);
		textViewNoMore.setTextSize(16);
		textViewNoMore.setText(context.getString(R.string.online_no_more_records));
		messageNoMoreRecords.addView(textViewNoMore);
		return footerMessage;
	}

	public void setPageLimit(int limit) {
		pageLimit = limit;
	}

	/**
	 * The adapter must be set before any query, because QueryStart and the finish callback both
	 * notify it.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.getRefreshableView().setAdapter(adapter);
	}

	/**
	 * A result of 1 means success with res holding the page; any other value is a failure, and
	 * result_str is shown as the error text.
	 */
	public interface OnQueryFinishListener {
		/*
		 * Query() returned result
		 */
		void onQeuryFinish(int result, String result_str, int from, int limit,
				List<Map<String, Object>> res);
	}

	/**
	 * Implemented by the caller to fetch up to limit rows starting at offset from, then report
	 * through the given callback.
	 */
	public interface OnQueryListener {
		void onQeury(String query_str, int from, int limit,
				OnQueryFinishListener onQueryFinishListener);
	}

	private OnQueryListener onQueryListener;

	public void setOnQueryListener(OnQueryListener onQueryListener) {
		this.onQueryListener = onQueryListener;
	}

	/**
	 * Starts a new search; pull-from-start mode makes the refresh listener above route the refresh
	 * to QueryStart.
	 */
	public void Query(String _queryStr) {
		queryStr = _queryStr;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setRefreshing(true);
	}

	/**
	 * Resets all paging state for a fresh first page. gettingRecords is cleared because a request
	 * from the previous generation may still be pending, and its reply will now be dropped.
	 */
	private void QueryStart() {
		listData.clear();
		adapter.notifyDataSetChanged();
		recordFinished = false;
		queryGeneration++;
		gettingRecords = false;
		QueryNext();
	}

	private void setFooterMessageEnabled(boolean enable) {
		if (enable) {
			if (!footerMessageEnabled) {
				footerMessageEnabled = true;
				listView.getRefreshableView().addFooterView(footerMessage);
			}
		} else {
			if (footerMessageEnabled) {
				footerMessageEnabled = false;
				listView.getRefreshableView().removeFooterView(footerMessage);
			}
		}
	}

	/**
	 * Requests the next page unless the list is finished, a request is in flight or a failure is
	 * pending. The footer stays hidden while the first page loads and shows the loading row for
	 * later pages. Example: with 20 rows loaded and pageLimit 10, the listener is asked for from
	 * 20, limit 10.
	 */
	private void QueryNext() {
		if (recordFinished)
			return;

		if (gettingRecords)
			return;

		if (getRecordsError)
			return;

		gettingRecords = true;
		refreshingMessageView.setVisibility(View.GONE);
		errorMessageView.setVisibility(View.GONE);
		messageNoMoreRecords.setVisibility(View.GONE);

		if (listData.size() == 0) {
			setFooterMessageEnabled(false);
		} else {
			refreshingMessageView.setVisibility(View.VISIBLE);
			setFooterMessageEnabled(true);
		}

		if (onQueryListener != null) {
			// Captures the current generation so that a reply to a superseded query is ignored
			// instead of mixing old rows into the new list.
			final int generation = queryGeneration;
			onQueryListener.onQeury(queryStr, listData.size(), pageLimit, new OnQueryFinishListener() {
				@Override
				public void onQeuryFinish(int result, String result_str, int from,
						int limit, List<Map<String, Object>> res) {
					if (generation == queryGeneration) {
						onQueryFinishListener.onQeuryFinish(result, result_str, from, limit, res);
					}
				}
			});
		}
	}

	/**
	 * Handles a reply for the current generation. It changes views and notifies the adapter, so
	 * the query listener should invoke it on the main thread.
	 */
	private OnQueryFinishListener onQueryFinishListener = new OnQueryFinishListener() {

		@Override
		public void onQeuryFinish(int result, String result_str, int from,
				int limit, List<Map<String, Object>> res) {
			refreshingMessageView.setVisibility(View.GONE);

			// Rows are appended and pulling is disabled while more pages may exist. A short page,
			// e.g. 3 rows for limit 10, marks the end, re-enables pull-to-refresh and shows the
			// no-more-records row.
			if (result == 1) {
				for (int i = 0; i < res.size(); i++) {
					listData.add(res.get(i));
				}

				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				if (res.size() < limit) {
					recordFinished = true;
					
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					messageNoMoreRecords.setVisibility(View.VISIBLE);
					setFooterMessageEnabled(true);
				}
			} else {
				// The error text appears in the footer and automatic loading stops. With rows
				// already loaded, the user can pull from the bottom to retry; otherwise the mode
				// is left as it was.
				getRecordsError = true;
				errorMessageTextView.setText(result_str);
				errorMessageView.setVisibility(View.VISIBLE);
				setFooterMessageEnabled(true);

				// can still pull and retry
				if (listData.size() > 0) {
					// 从列表底部向上拉来重试
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}

			listView.onRefreshComplete();

			adapter.notifyDataSetChanged();

			// Cleared only after the rows and footer are updated, which reopens QueryNext for the
			// next page.
			gettingRecords = false;
		}
	};
	

}
