/*
 * Keeps every added row in items and the visible subset in shown, which the adapter and both click
 * listeners read. Clicks and long clicks go to the row item's own listeners; a recycled row view
 * is refilled rather than inflated again.
 */
package com.ixlavik.easyprint;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ListViewIconItem rows (icon, title, subtitle, info) shown in a ListView of the
 * activity. Indexes returned by add() count every item; items whose visible flag is cleared are
 * not shown. Changes to items show after update().
 */
public class ListViewIcon
{
	private final Activity activity;
	private final int itemLayout;
	/**
	 * All added items in add order; the indexes of add, get and remove refer to this list.
	 */
	private final List<ListViewIconItem> items = new ArrayList<ListViewIconItem>();
	/**
	 * Rebuilt only by update(); list positions index this list, not items.
	 */
	private final List<ListViewIconItem> shown = new ArrayList<ListViewIconItem>();
	private final BaseAdapter adapter;

	/**
	 * The activity's layout must already hold the ListView with listViewId, since it is looked up
	 * here.
	 */
	public ListViewIcon(Activity activity, int listViewId, int itemLayout)
	{
		this.activity = activity;
		this.itemLayout = itemLayout;
		ListView listView = (ListView) activity.findViewById(listViewId);
		adapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return shown.size();
			}

			@Override
			public Object getItem(int position)
			{
				return shown.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				return bindRow(shown.get(position), convertView, parent);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// With hidden items a row position differs from the add() index, e.g. items A,
				// hidden B, C put C at row 1.
				ListViewIconItem item = shown.get(position);
				if (item.onClickListener != null)
					item.onClickListener.onClick(view);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				ListViewIconItem item = shown.get(position);
				// Without a long-click listener the press is not consumed.
				return item.onLongClickListener != null && item.onLongClickListener.onLongClick(view);
			}
		});
	}

	private View bindRow(ListViewIconItem item, View row, ViewGroup parent)
	{
		// The item layout must hold icon, title, subtitle and detail views.
		if (row == null)
			row = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
		((ImageView) row.findViewById(R.id.icon)).setImageBitmap(item.icon);
		((TextView) row.findViewById(R.id.title)).setText(item.title);
		setOptionalText((TextView) row.findViewById(R.id.subtitle), item.subtitle);
		setOptionalText((TextView) row.findViewById(R.id.detail), item.info);
		return row;
	}

	private static void setOptionalText(TextView view, String text)
	{
		view.setText(text);
		// Null or empty text hides the view entirely, so it takes no space.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** Appends the item and returns its index. */
	public int add(ListViewIconItem item)
	{
		items.add(item);
		return items.size() - 1;
	}

	public ListViewIconItem get(int index)
	{
		return items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	public void remove(int index)
	{
		// Later items move down one index, so indexes returned by earlier add() calls shift.
		items.remove(index);
	}

	/** Shows the visible items as they are now. */
	public void update()
	{
		shown.clear();
		for (ListViewIconItem item : items)
		{
			if (item.visible)
				shown.add(item);
		}
		adapter.notifyDataSetChanged();
	}
}
