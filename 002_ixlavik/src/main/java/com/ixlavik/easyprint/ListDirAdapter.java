/*
 * Spinner adapter for folder paths that shows each entry as its last path segment above the full
 * path. One special rescan entry shows an explanatory line instead of a path. The closed spinner
 * and its dropdown both use the same row builder.
 */
package com.ixlavik.easyprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListDirAdapter extends ArrayAdapter<String> {
	private List<String> listItems;

	LayoutInflater inflater;

	public ListDirAdapter(Context context, int textViewResourceId, List<String> listItems) {
		super(context, textViewResourceId, listItems);
		this.listItems = listItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Inflates a new row on every call without reusing convertView. The rescan entry is recognised
	 * by equality with the rescan_dir string. A path with no slash is shown whole as its name.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.spinner_list_dir, parent,	false);
		String path = listItems.get(position);
		if (path.contentEquals(this.getContext().getString(R.string.rescan_dir))) {
			((TextView) row.findViewById(R.id.dirName)).setText(path);
			((TextView) row.findViewById(R.id.path)).setText(this.getContext().getString(R.string.rescan_dir_intro));
		} else {
			((TextView) row.findViewById(R.id.dirName)).setText(path.substring(path.lastIndexOf("/")+1));
			((TextView) row.findViewById(R.id.path)).setText(path);
		}
		return row;
	}
}
