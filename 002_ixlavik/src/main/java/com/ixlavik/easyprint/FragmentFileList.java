/*
 * Three sources fill the same listDirs and listDirFiles lists: the saved folder list read by
 * loadDirs, a background scan started by pull to refresh or the spinner's rescan entry, and a
 * reread of one folder's files whenever its group opens. The scan thread does not touch the lists
 * itself; it sends messages to handlerUpdateListDir, which adds each found folder and saves the
 * list once the walk ends. loadDirs runs once both onStart and a visible hint have arrived, in
 * either order. After each change notifyDirsChanged rebuilds the spinner entries and refreshes
 * both adapters.
 */
package com.ixlavik.easyprint;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlavik.lib.pulltorefresh.PullToRefreshBase;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixlavik.lib.pulltorefresh.PullToRefreshExpandableListView;
import com.ixlavik.printer.DocumentViewActivity;
import com.ixlavik.printer.document.DocumentRender;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Lists the folders of the external storage that hold files with the suffixes of the argument
 * "file_ext" (e.g. "pdf_doc_docx"), each as a group that expands into rows of four files, like
 * FragmentImages. The folders are kept in easyprint.conf under a section named by file_ext. A
 * spinner above the list opens a folder; its last entry rescans the storage, as pull to refresh
 * does.
 */
public class FragmentFileList extends Fragment {
	private Context context;
	private FileFilter fileFilter;
	private ExpandableAdapter adapter;
	private PullToRefreshExpandableListView listView;
	private ListDirAdapter spinnerAdapter;

	/**
	 * Read from the arguments in onActivityCreated; it is also the section name passed to
	 * AppConfigIni when folders are read and saved.
	 */
	private String file_ext;						// 支持的文件后缀

	/**
	 * isStarted and isVisible gate loadDirs: whichever of onStart and a true visible hint comes
	 * second triggers it.
	 */
	private boolean isStarted = false;
	private boolean isVisible = false;
	/**
	 * Set by the first automatic scan, so an empty saved list starts a scan only once per fragment
	 * instance.
	 */
	private boolean runOnce = false;

	/** Index-aligned like in FragmentImages; changed in place, never reassigned. */
	private List<String> listDirs = new ArrayList<String>();
	/**
	 * Entry i holds the sorted file paths of listDirs entry i; the adapter reads both lists by the
	 * same index, so they must stay the same length.
	 */
	private List<List<String>> listDirFiles = new ArrayList<List<String>>();
	/** The spinner's entries: listDirs followed by the rescan entry. */
	private List<String> listSpinner = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.fragment_filelist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getArguments() must carry "file_ext"; the filter below reads this field on every check.
		file_ext = getArguments().getString("file_ext");
		fileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isHidden() || pathname.isDirectory()) return false;
				// The extension is the text after the last dot, compared case-sensitively; a name
				// without a dot is compared whole, so with "pdf_doc" a file named "readme" is
				// rejected.
				String ext = pathname.getName().substring(pathname.getName().lastIndexOf(".")+1);
				return Arrays.asList(file_ext.split("_")).contains(ext);
			}
		};
		listView = (PullToRefreshExpandableListView)getView().findViewById(R.id.listfiles);
		final ExpandableListView expandableListView = listView.getRefreshableView();

		Spinner spinner = new Spinner(context);
		spinnerAdapter = new ListDirAdapter(context, R.layout.spinner_list_dir, listSpinner);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position >= listDirs.size()) { // the rescan entry; the pager lays out hidden tabs too
					if (isVisible) listView.setRefreshing(true);
				} else if (!expandableListView.isGroupExpanded(position)) {
					// The files are reread before expanding, as a group click does, so the rows
					// show the folder as it is now; an open group is left untouched.
					listDirFiles.set(position, getDirFiles(listDirs.get(position)));
					expandableListView.expandGroup(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The spinner is a header view, not a group, so group positions stay aligned with
		// listDirs.
		expandableListView.addHeaderView(spinner);
		// Runs before the adapter exists; notifyDirsChanged skips the null adapter and here only
		// fills the spinner.
		notifyDirsChanged();

		// The adapter holds these same list objects, so later clear, add and set calls show after
		// notifyDataSetChanged alone.
		adapter = new ExpandableAdapter(context, listDirs, listDirFiles);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
		listView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Reached both by a user pull and by setRefreshing(true) from loadDirs and the
				// spinner's rescan entry.
				updateFileList();
			}
		});
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (!parent.isGroupExpanded(groupPosition)) { // 展开时更新子项目列表
					listDirFiles.set(groupPosition, getDirFiles(listDirs.get(groupPosition)));
				}
				// Returning false lets the list expand or collapse the group itself, after its
				// files were refreshed above.
				return false;
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		isStarted = true;
		// Covers the case where the visible hint came before the fragment started.
		if (isVisible && isStarted) {
			loadDirs();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisible = isVisibleToUser;
		if (isStarted && isVisible) {
			loadDirs();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The spinner mirrors listDirs in order plus one rescan entry at the end, so a position equal
	 * to listDirs.size() means rescan.
	 */
	private void notifyDirsChanged() {
		listSpinner.clear();
		listSpinner.addAll(listDirs);
		listSpinner.add(context.getString(R.string.rescan_dir));
		spinnerAdapter.notifyDataSetChanged();
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	private void updateFileList() {
		// Both lists are emptied first, so the scan rebuilds them from nothing and folders that no
		// longer hold matching files disappear.
		listDirs.clear();
		listDirFiles.clear();
		notifyDirsChanged();
		// The walk covers the whole external storage root; its results arrive through
		// handlerUpdateListDir.
		new threadUpdateDirs(Environment.getExternalStorageDirectory()).start();  // 启动更新线程
	}

	/** As in FragmentImages: the saved folders, or one automatic scan when none are saved. */
	private void loadDirs() {
		// Only an empty list is loaded, so repeated visibility changes neither reload nor rescan.
		if (listDirs.size() <= 0) {
			AppConfigIni.readList(file_ext, listDirs);
			if (listDirs.size() == 0 && !runOnce) { // 第一次自动扫描
				runOnce = true;
				// Posted instead of run now, so the refresh starts 500 ms later through this
				// thread's message queue.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.setRefreshing(true);
					}
				}, 500);
			}
			// Rebuilt one to one with listDirs, reading each saved folder's current files.
			listDirFiles.clear();
			for (int i=0; i<listDirs.size(); i++) {
				listDirFiles.add(getDirFiles(listDirs.get(i)));
			}
			notifyDirsChanged();
		}
	}

	/** Not recursive; a missing or unreadable folder gives an empty list. */
	private List<String> getDirFiles(String path) {
		List<String> result = new ArrayList<String>();
		File[] files = new File(path).listFiles(fileFilter);
		if (files != null) {
			// File sorts by path name, so the files of a folder appear in name order.
			Arrays.sort(files);
			for (int i=0; i<files.length; i++) {
				result.add(files[i].getPath());
			}
		}
		return result;
	}

	/**
	 * Walks the folder tree below root, hidden folders left out, and posts each folder that holds a
	 * matching file as what=1, then what=0 at the end. The lists are changed on the main thread only.
	 */
	private class threadUpdateDirs extends Thread {
		private final File root;

		threadUpdateDirs(File root) {
			this.root = root;
		}

		public void run() {
			scan(root);
			handlerUpdateListDir.sendEmptyMessage(0);
		}

		private void scan(File dir) {
			File[] files = dir.listFiles();
			// A folder that cannot be listed is skipped together with everything below it.
			if (files == null) return;
			Arrays.sort(files);
			// found lets each folder post at most once, however many matching files it holds.
			boolean found = false;
			for (File f : files) {
				if (!found && fileFilter.accept(f)) {
					found = true;
					// what=1 marks a found folder; its path travels as the message object.
					handlerUpdateListDir.sendMessage(Message.obtain(handlerUpdateListDir, 1, dir.getPath()));
				}
			}
			// Subfolders are walked after their parent is posted, giving parents before children
			// in sorted depth-first order.
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden()) scan(f);
			}
		}
	}

	private Handler handlerUpdateListDir = new Handler() {
		public void handleMessage(Message message) {
			// what=0 is sent once after the whole walk, so the save holds every folder found.
			if (message.what == 0) {
				listView.onRefreshComplete();
				AppConfigIni.saveList(file_ext, listDirs);
			} else if (message.what == 1) {
				String path = (String)message.obj;
				// A path already listed is skipped, which keeps listDirs free of duplicates and
				// aligned with listDirFiles.
				if (listDirs.indexOf(path) < 0) {
					listDirs.add(path);
					// Each folder's files are read here as the folder arrives, on the handler's
					// thread.
					listDirFiles.add(getDirFiles(path));
					notifyDirsChanged();
				}
			}
		}
	};

	public class ExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private List<String> group;
		private List<List<String>> child;

		public ExpandableAdapter(Context mContext, List<String> group, List<List<String>> child) {
			this.mInflater = LayoutInflater.from(mContext);
			this.group = group;
			this.child = child;
		}

		public final class ViewHolderGroup {
			public TextView name;
			public TextView path;
			public ImageView imagePreview;
		}

		public final class ViewHolderChild {
			FancyButton[] buttons = new FancyButton[4];
			ImageView[] favorites = new ImageView[4];
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		// 返回子列表行数，每行4个文件
		@Override
		public int getChildrenCount(int groupPosition) {
			// Rounds up: 5 files give (5+3)/4 = 2 rows, 4 files give 1, and 0 give 0.
			return (child.get(groupPosition).size()+3) / 4;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup holder;
			if (convertView == null) {
				holder = new ViewHolderGroup();
				convertView = mInflater.inflate(R.layout.expandlistview_image_group, null);
				holder.imagePreview = (ImageView) convertView.findViewById(R.id.imagePreview);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.path = (TextView) convertView.findViewById(R.id.path);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}
			String path = getGroup(groupPosition).toString();
			// Shows the last path segment with the file count, e.g. /sdcard/Docs holding 3 files
			// gives "Docs(3)".
			holder.name.setText(path.substring(path.lastIndexOf('/') + 1)+"("+child.get(groupPosition).size()+")");
			holder.path.setText(path);
			// The group icon follows the type of the first file in sorted order.
			if (child.get(groupPosition).size() > 0) holder.imagePreview.setImageResource(iconOf(child.get(groupPosition).get(0)));
			return convertView;
		}

		private int iconOf(String path) {
			String type = DocumentRender.getType(path);
			// Any type other than "pdf" or "word" gets the html icon.
			return type.contentEquals("pdf") ? R.drawable.file_pdf : type.contentEquals("word") ? R.drawable.file_word : R.drawable.file_html;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder;
			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = mInflater.inflate(R.layout.expandlistview_image_child, null);
				holder.buttons[0] = (FancyButton) convertView.findViewById(R.id.button1);
				holder.buttons[1] = (FancyButton) convertView.findViewById(R.id.button2);
				holder.buttons[2] = (FancyButton) convertView.findViewById(R.id.button3);
				holder.buttons[3] = (FancyButton) convertView.findViewById(R.id.button4);
				holder.favorites[0] = (ImageView) convertView.findViewById(R.id.imgFavorite1);
				holder.favorites[1] = (ImageView) convertView.findViewById(R.id.imgFavorite2);
				holder.favorites[2] = (ImageView) convertView.findViewById(R.id.imgFavorite3);
				holder.favorites[3] = (ImageView) convertView.findViewById(R.id.imgFavorite4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			for (int i=0; i<4; i++) {
				// Row r shows files 4r to 4r+3; e.g. row 1 of a 6-file group shows files 4 and 5
				// and hides slots 2 and 3.
				int n = childPosition*4+i;
				if (n >= child.get(groupPosition).size()) {
					// INVISIBLE keeps the empty slots' space in the row.
					holder.buttons[i].setVisibility(View.INVISIBLE);
					holder.favorites[i].setVisibility(View.INVISIBLE);
					continue;
				}
				// Visibility is set back because the row view may be reused from a shorter row.
				holder.buttons[i].setVisibility(View.VISIBLE);
				holder.favorites[i].setVisibility(View.VISIBLE);

				final String path = child.get(groupPosition).get(n);
				holder.buttons[i].setIconResource(iconOf(path));
				holder.buttons[i].setText(path.substring(path.lastIndexOf('/') + 1));
				// Listeners are set on every bind, so a reused row opens the file it shows now.
				holder.buttons[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DocumentViewActivity.class);
						// The MIME type is left empty; the activity gets the file through the data
						// URI.
						intent.setDataAndType(Uri.fromFile(new File(path)), "");
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
					}
				});
				holder.favorites[i].setImageResource(AppConfigIni.isFavorite(path) ? R.drawable.favorite : R.drawable.favorite_none);
				holder.favorites[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Flips the stored flag, then reads it back to choose the icon.
						AppConfigIni.setFavorite(path, !AppConfigIni.isFavorite(path));
						((ImageView)v).setImageResource(AppConfigIni.isFavorite(path) ? R.drawable.favorite : R.drawable.favorite_none);
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
