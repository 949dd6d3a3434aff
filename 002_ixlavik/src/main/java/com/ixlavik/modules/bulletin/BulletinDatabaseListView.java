/*
 * Drives paged loading for a pull-to-refresh list. A pull from the start clears listData and asks
 * the OnQueryListener for the first page. Scrolling near the end switches to PULL_FROM_END and
 * asks for the next page at offset listData.size(). The query listener is handed
 * onQueryFinishListener and calls it back. That callback merges the records into listData and
 * refreshes the adapter, or shows an error row. After 100 ms it ends the refresh and, once a short
 * page has arrived, shows the no-more-records footer.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BulletinDatabaseListView {
  public BaseAdapter                            adapter;
  public PullToRefreshListView                  listView;
  /**
   * Rows in display order. Its size is the offset passed to the next query, so rows added anywhere
   * else shift where the next page is requested from.
   */
  public List<Map<String, Object>>              listData;
  private String                                queryStr;
  private int                                   pageLimit      = 10;
  /**
   * Set once a page returns fewer rows than its limit. While it is set, QueryNext sends nothing
   * and scrolling keeps the list in PULL_FROM_START; only QueryStart clears it.
   */
  private boolean                               recordFinished = false;
  private OnQueryListener                       onQueryListener;
  private OnQueryFinishListener                 onQueryFinishListener;
  private LinearLayout                          errorMessageView;
  private TextView                              errorMessageTextView;
  private LinearLayout                          messageNoMoreRecords;

  public interface OnQueryListener {
    /**
     * Implementations load up to limit rows for queryString starting at offSet, then report
     * through the given listener. A pull from the start always passes offset 0.
     */
    void onQeury (String queryString, int offSet, int limit, OnQueryFinishListener onQueryFinishListener);
  }

  public interface OnQueryFinishListener {
    /**
     * A result of 1 means success and the list holds the page; any other value puts message into
     * the error row. from and limit echo the request so the rows land at the right positions.
     */
    void onQeuryFinish(int result, String message, int from, int limit, List<Map<String, Object>> listData);
  }

  public BulletinDatabaseListView(PullToRefreshListView pullListView) {
    onQueryFinishListener = new OnQueryFinishListener() {
      @Override
      public void onQeuryFinish(int result, String message, int from, int limit, List<Map<String, Object>> records) {
        if(result == 1) {
          // A short page marks the end. With pageLimit 10, a reply of 7 rows sets recordFinished.
          // A reply of exactly 10 leaves it clear, so one more query is made, which may return 0
          // rows.
          if(records.size() < limit) {
            recordFinished = true;
          }
          // Rows are written by absolute position: from 10 with 10 records fills positions 10 to
          // 19. Positions past the end are appended and existing ones are overwritten, so a
          // repeated page does not duplicate rows.
          for(int i=0; i<records.size(); i++) {
            int position = from+i;
            if(listData.size() <= position) {
              listData.add(records.get(i));
            } else {
              listData.set(position, records.get(i));
            }
          }
          adapter.notifyDataSetChanged();
        } else {
          // The error row goes above the list for a pull from the start and below it for a pull
          // from the end. onRefresh removes it again before the next query.
          errorMessageTextView.setText(message);
          if(listView.getMode() == Mode.PULL_FROM_START) {
            listView.getRefreshableView().addHeaderView(errorMessageView);
          }
          if(listView.getMode() == Mode.PULL_FROM_END) {
            listView.getRefreshableView().addFooterView(errorMessageView);
          }
        }
        // After 100 ms the refresh indicator is closed, for both success and failure. If the end
        // was reached, the list is also held in PULL_FROM_START and the no-more footer is added.
        listView.postDelayed(new Runnable() {
          @Override
          public void run() {
            listView.onRefreshComplete();
            if(recordFinished) {
              listView.setMode(Mode.PULL_FROM_START);
              listView.getRefreshableView().addFooterView(messageNoMoreRecords);
            }
          }
        }, 100);
      }
    };
    listView = pullListView;
    errorMessageView = createViewErrorMessage(listView.getContext());
    messageNoMoreRecords = createViewNoMore(listView.getContext());

    listData = new ArrayList<Map<String, Object>>();
    listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // All three status rows are removed first, so a new refresh never stacks a second copy of
        // the error or end row. The current mode then chooses between a fresh first page and the
        // next page.
        listView.getRefreshableView().removeHeaderView(errorMessageView);
        listView.getRefreshableView().removeFooterView(errorMessageView);
        listView.getRefreshableView().removeFooterView(messageNoMoreRecords);
        if(listView.getMode() == Mode.PULL_FROM_START) {
          QueryStart();
        }
        if(listView.getMode() == Mode.PULL_FROM_END) {
          QueryNext();
        }
      }
    });
    listView.getRefreshableView().setOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops at the top, the mode goes back to PULL_FROM_START, so the next pull
        // reloads from offset 0.
        if(scrollState == SCROLL_STATE_IDLE) {
          if(view.getFirstVisiblePosition() == 0) {
            listView.setMode(Mode.PULL_FROM_START);
          } else if(view.getLastVisiblePosition() == view.getCount() - 1) {
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 接近列表底部时自动加载下一页
        if(view.getLastVisiblePosition() == view.getCount() - 3) {
          // The trigger is an exact match: with a view count of 20, the page loads when position
          // 17 is the last visible one, and a count below 3 never matches. isRefreshing keeps a
          // second query from starting while one runs.
          if(!recordFinished) {
            listView.setMode(Mode.PULL_FROM_END);
            if(!listView.isRefreshing()) {
              listView.setRefreshing(true);
            }
          } else {
            listView.setMode(Mode.PULL_FROM_START);
          }
        }
      }
    });
  }

  /**
   * Converts dp to pixels with the screen density and truncates; 36 dp at density 2.0 gives 72 px.
   */
  private static int dpToPx(Context context, float valueInDp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
  }

  /**
   * Builds the 36 dp warning row and, as a side effect, assigns errorMessageTextView, which the
   * finish callback writes into. The constructor calls it before any refresh can run.
   */
  private LinearLayout createViewErrorMessage(Context context) {
    LinearLayout mainView = new LinearLayout(context);
    mainView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 36)));
    mainView.setGravity(Gravity.CENTER);
    {
      LinearLayout inView = new LinearLayout(context);
      inView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      inView.setOrientation(LinearLayout.HORIZONTAL);
      inView.setGravity(Gravity.CENTER_VERTICAL);
      mainView.addView(inView);
      ImageView image = new ImageView(context);
      image.setLayoutParams(new AbsListView.LayoutParams(dpToPx(context, 36), dpToPx(context, 36)));
      image.setImageResource(R.drawable.bulletin_warning);
      inView.addView(image);
      errorMessageTextView = new TextView(context);
      errorMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      inView.addView(errorMessageTextView);
    }
    return mainView;
  }

  /**
   * Builds the 36 dp end-of-list row. The same instance is added and removed as a footer on each
   * cycle.
   */
  private LinearLayout createViewNoMore(Context context) {
    LinearLayout mainView = new LinearLayout(context);
    mainView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 36)));
    mainView.setGravity(Gravity.CENTER);
    {
      LinearLayout inView = new LinearLayout(context);
      inView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      inView.setOrientation(LinearLayout.HORIZONTAL);
      inView.setGravity(Gravity.CENTER_VERTICAL);
      mainView.addView(inView);
      TextView tip = new TextView(context);
      tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      tip.setText(context.getString(R.string.online_no_more_records));
      inView.addView(tip);
    }
    return mainView;
  }

  public void setPageLimit(int limit) {
    pageLimit = limit;
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
    listView.getRefreshableView().setAdapter(adapter);
  }

  public void setOnQueryListener(OnQueryListener onQueryListener) {
    this.onQueryListener = onQueryListener;
  }

  /**
   * Only stores the query and starts the refresh in PULL_FROM_START mode; the query itself is sent
   * from the onRefresh listener. setAdapter must be called first, because QueryStart and the
   * finish callback call adapter.notifyDataSetChanged.
   */
  public void Query(String queryStr) {
    this.queryStr = queryStr;
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    listView.setRefreshing(true);
  }

  /**
   * Empties the list and clears recordFinished before asking for data, so QueryNext sends offset
   * 0.
   */
  private void QueryStart() {
    listData.clear();
    adapter.notifyDataSetChanged();
    recordFinished = false;
    QueryNext();
  }

  private void QueryNext() {
    // Does nothing when the end was reached or no query listener is set. The offset is the number
    // of rows already held.
    if(!recordFinished && onQueryListener != null) {
      onQueryListener.onQeury(queryStr, listData.size(), pageLimit, onQueryFinishListener);
    }
  }
}
