/*
 * Lists the device's image folders as groups in an expandable, pull-to-refresh list, with each
 * folder's png/jpg/jpeg/bmp files shown four to a row as thumbnail buttons. Folders come from a
 * saved list, read once the fragment is both started and visible, or from a background MediaStore
 * scan that runs on pull-to-refresh. The scan thread posts each image's parent folder to a
 * handler. The handler adds new folders with their file lists, and at the end it stops the refresh
 * and saves the folder list. listDirs and listDirFiles are parallel lists shared by reference with
 * the adapter, so index i of the second holds the files of folder i of the first. Tapping a
 * thumbnail opens it in DocumentViewActivity, and the star beside it toggles a favorite flag kept
 * by AppConfigIni.
 */
package com.ixlavik.easyprint;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase;
import com.ixlavik.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixlavik.lib.pulltorefresh.PullToRefreshExpandableListView;
import com.ixlavik.printer.DocumentViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentImages extends Fragment {
	private Context context;
	private FileFilter fileFilter;
	private ExpandableAdapter adapter;
	private PullToRefreshExpandableListView listView;
	
	/**
	 * Underscore-separated extension list, also used as the key for saving and reading the folder
	 * list.
	 */
	private String file_ext;						// 支持的文件后缀
	
    /**
     * isStarted and isVisible gate loadDirs so it runs only once the fragment has started and is
     * visible to the user, whichever of the two happens last.
     */
    private boolean isStarted = false;
    private boolean isVisible = false;
    /**
     * Checked by the scan thread on each cursor row; when true the thread returns without sending
     * its final message.
     */
    private boolean updateAbort = false;
    
    /**
     * Parallel to listDirFiles: both must grow and shrink together, since the adapter indexes one
     * by the other's group position.
     */
    private List<String> listDirs = new ArrayList<String>();				// 含有制定类型文件的目录记录
    private List<List<String>> listDirFiles = new ArrayList<List<String>>();// 每个目录中的文件列表
    
    /**
     * Ensures the automatic first scan is scheduled at most once per fragment instance.
     */
    private boolean runOnce = false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	context = getActivity();
        return(inflater.inflate(R.layout.fragment_filelist, container, false));
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		file_ext = "png_jpg_jpeg_bmp";
		// Accepts visible regular files whose text after the last dot equals one of the
		// extensions. Matching is case-sensitive, so photo.JPG is rejected. A name with no dot is
		// compared whole, because lastIndexOf gives -1 and substring(0) keeps every character.
		fileFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isHidden() || pathname.isDirectory()) return false; // 过滤掉隐藏和目录
				String ext = pathname.getName().substring(pathname.getName().lastIndexOf(".")+1);
				String[] types = file_ext.split("_");
				for (int i=0; i<types.length; i++) {
					if (ext.contentEquals(types[i])) { // 判断是否匹配文件类型
						return true;
					}
				}
				return false;
			}
		};
		// getView() is valid here because onCreateView has already returned the inflated layout.
		listView = (PullToRefreshExpandableListView)getView().findViewById(R.id.listfiles);
		adapter = new ExpandableAdapter(context, listDirs, listDirFiles);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setGroupIndicator(null);
		// Pulling the list down clears it and rescans the media store.
		listView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				updateFileList();
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
				// When the group is still collapsed and about to expand, the folder is re-read
				// from disk so its rows reflect files added or removed since the last load.
				// Returning false lets the list perform the default expand or collapse.
				boolean isExpand = listView.getRefreshableView().isGroupExpanded(groupPosition);
				if (!isExpand) { // 展开时更新子项目列表
					listDirFiles.set(groupPosition, getDirFiles(listDirs.get(groupPosition)));
				}
				return false;
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		isStarted = true;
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
	 * Empties both lists and notifies the adapter before starting the thread, so the list shows
	 * empty while the handler refills it one folder at a time.
	 */
	private void updateFileList() {
		updateAbort = false;
		listDirs.clear();
		listDirFiles.clear();
		adapter.notifyDataSetChanged();
		new threadUpdateDirs().start();  // 启动更新线程
	}
	
	private void saveDirs() {
		AppConfigIni.saveList(file_ext, listDirs);
	}
	
	/**
	 * Acts only while the folder list is empty, so returning to a populated tab keeps the current
	 * list. It reads the saved folders. On the first call with nothing saved, it schedules
	 * setRefreshing(true) after 500 ms to put the list into its refreshing state. It then rebuilds
	 * listDirFiles from disk in the same order as listDirs.
	 */
	private void loadDirs() {
		if (listDirs.size() <= 0) 	{
			AppConfigIni.readList(file_ext, listDirs);
			if (listDirs.size() == 0) { // 第一次自动扫描
				if (!runOnce) {
					runOnce = true;
					new Handler().postDelayed(new Runnable() {
						public void run() {
					 		listView.setRefreshing(true);
						}
					},500);
				}
			}
			listDirFiles.clear();
			for (int i=0; i<listDirs.size(); i++) {
				listDirFiles.add(getDirFiles(listDirs.get(i))); // 加入到文件列表中
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns the full paths of the filtered files directly inside path, in listFiles order. A
	 * missing or unreadable directory makes listFiles return null, which gives an empty list.
	 */
	private List<String> getDirFiles(String path) {
		List<String> result = new ArrayList<String>();
		File dir = new File(path);
		File[] files = dir.listFiles(fileFilter);
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				result.add(files[i].getPath());
			}
		}
		return result;
	}
	
	/**
	 * Queries external MediaStore images whose MIME type is image/jpeg or image/png, ordered by
	 * modification date. It sends each image's parent folder as a what=1 message, and what=0 marks
	 * the end, which is also sent when the query returns no cursor. Duplicates are removed by the
	 * handler, since many images share a folder.
	 */
	private class threadUpdateDirs extends Thread { // 更新文件目录信息线程,通过查找媒体数据库得到
		public void run() {
			final Uri mImageUri = Images.Media.EXTERNAL_CONTENT_URI;
			final ContentResolver mContentResolver = getActivity().getContentResolver();
			final Cursor mCursor=mContentResolver.query(mImageUri, null,Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
					new String[] {"image/jpeg", "image/png" }, Media.DATE_MODIFIED);
			if (mCursor!=null) {
				String path;
				while (mCursor.moveToNext()) {
					if (updateAbort) return;
					path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
					String pname = new File(path).getParentFile().getName();
					Message msg = Message.obtain(); 
					msg.what = 1; 
					// For /sdcard/DCIM/Camera/a.jpg this yields /sdcard/DCIM/Camera.
					msg.obj = path.substring(0, path.lastIndexOf('/'));// 只取父目录路径
					handlerUpdateListDir.sendMessage(msg);
				}
				mCursor.close();
				handlerUpdateListDir.sendEmptyMessage(0);
			} else {
				handlerUpdateListDir.sendEmptyMessage(0);
			}
		}   
	 }
	
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs the fragment. List and adapter changes from the scan therefore happen there
	 * rather than on the worker thread.
	 */
	private Handler handlerUpdateListDir = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 0) {
				listView.onRefreshComplete();
				saveDirs();
			} else if (message.what == 1) {
				String path;
				path = (String)message.obj;
				// indexOf keeps each folder only once. A folder is added together with its file
				// list in the same step, which keeps the two lists aligned.
				if (listDirs.indexOf(path) < 0) { 
					listDirs.add(path);
					listDirFiles.add(getDirFiles(path)); // 加入到文件列表中
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	
	/**
	 * Adapter over the fragment's own lists rather than copies, so changes appear after
	 * notifyDataSetChanged. Each group is a folder and each child is a row of up to four files.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> group;
		private List<List<String>> child;
		public ExpandableAdapter(Context mContext, List<String> group, List<List<String>> child) {
			this.mContext = mContext;
			this.mInflater = LayoutInflater.from(mContext);
			this.group = group; // 传入的group的list
			this.child = child; // 传入的Child的list的list
		}
		 /* 自定义View持有者 */
		public final class ViewHolderGroup {
			public TextView name;
			public TextView path;
			public ImageView imagePreview;
		}
		public final class ViewHolderChild {
			FancyButton[] buttons = new FancyButton[4];
			ImageView[] favorites = new ImageView[4];
		}

		// 返回父列表个数
		@Override
		public int getGroupCount() {
			return group.size();
		}

		// 返回子列表行数，每行4个文件
		@Override
		public int getChildrenCount(int groupPosition) {
			// Rounds up: 9 files give (9+3)/4 = 3 rows, 8 files give 2, and 0 files give 0.
			return (child.get(groupPosition).size()+3) / 4;
		}
		// 取得指定分组的数据Object
		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		// 取得指定分组的子元素数据Object
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 注意这个位置一定是：groupPosition
			return child.get(groupPosition).get(childPosition);
		}

		// 取得指定分组的ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 取得给定分组中给定子视图的ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 指示在稳定的ID每个组ID和儿童特定的对象ID。
		@Override
		public boolean hasStableIds() {
			return true;
		}

		// 取得显示给定分组的视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Reuses convertView through its ViewHolderGroup tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolderGroup holder = null;
			if (convertView == null)  {
				holder = new ViewHolderGroup();
				convertView = mInflater.inflate(R.layout.expandlistview_image_group, null);
				holder.imagePreview = (ImageView) convertView.findViewById(R.id.imagePreview);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.path = (TextView) convertView.findViewById(R.id.path);
				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolderGroup) convertView.getTag(); // 取出ViewHolder对象
			}
			// group数据添加到holder中
			String path = getGroup(groupPosition).toString();
			// A group for /sdcard/DCIM/Camera with 12 files reads Camera(12).
			holder.name.setText(path.substring(path.lastIndexOf('/') + 1)+"("+child.get(groupPosition).size()+")");
			holder.path.setText(path);
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.none)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			
			// The preview is the first file that listFiles returns for the folder, read from disk
			// again at each bind. An empty or unreadable folder leaves the stub image.
			File[] files = new File(path).listFiles(fileFilter);
			if (files!=null && files.length>0) {
				ImageLoader.getInstance().displayImage("file:///./"+files[0].getPath(), new ImageViewAware(holder.imagePreview, false), options);
			}
			// 返回已经定义好的View
			return convertView;
		}
		// 取得显示给定分组给定子位置的数据用的视图
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder = null;
			if (convertView == null)  {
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
				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolderChild) convertView.getTag(); // 取出ViewHolder对象
			}
			// Each row fills four slots starting at index childPosition*4. With 9 files, row 2
			// puts index 8 in slot 0 and hides slots 1 to 3; INVISIBLE keeps their space, so the
			// grid stays aligned.
			for (int i=0; i<4; i++) {
				int n = childPosition*4+i;
				if (n >= child.get(groupPosition).size()) {
					holder.buttons[i].setVisibility(View.INVISIBLE);
					holder.favorites[i].setVisibility(View.INVISIBLE);
				} else {
					holder.buttons[i].setVisibility(View.VISIBLE);
					holder.favorites[i].setVisibility(View.VISIBLE);
					
					final String path = child.get(groupPosition).get(n).toString();
					// resetViewBeforeLoading clears a recycled button's icon, so a previous row's
					// thumbnail does not linger while this one loads.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisc(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
					ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(holder.buttons[i].getIconImageObject(), false), options);
					
					// Listeners are set again at each bind, so a recycled view opens and toggles
					// the path now shown in that slot.
					holder.buttons[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						Intent intent = new Intent(context, DocumentViewActivity.class);
						intent.setDataAndType(Uri.fromFile(new File(path)), "");
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
						}
					});
					// The star's drawable reflects the favorite flag at bind time.
					holder.favorites[i].setImageDrawable(AppConfigIni.isFavorite(path)?context.getResources().getDrawable(R.drawable.favorite):context.getResources().getDrawable(R.drawable.favorite_none));
					holder.favorites[i].setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The icon is then redrawn from the value read back after setFavorite
							// rather than from the assumed toggle.
							AppConfigIni.setFavorite(path, !AppConfigIni.isFavorite(path));
							((ImageView)v).setImageDrawable(AppConfigIni.isFavorite(path)?context.getResources().getDrawable(R.drawable.favorite):context.getResources().getDrawable(R.drawable.favorite_none));
						}
					});
					
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Runs the mount command. For each output line containing extSdCard, it takes the second
	 * space-separated field as the mount point and keeps it if it is an existing directory. Any
	 * exception ends the scan and returns the paths collected so far.
	 */
	private List<String> getExtSDCardPath() {
		List<String> lResult = new ArrayList<String>();
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine())!= null) {
				if (line.contains("extSdCard")) {
					String [] fields = line.split(" ");
					String path = fields[1];
					File file = new File(path);
					if (file.isDirectory()) lResult.add(path);
				}
			}
			isr.close();		
		} catch (Exception e) {
		}
		return lResult;
	}
	
	/**
	 * Picks the largest unit the size reaches in steps of 1024 and formats with two decimals: 1536
	 * gives 1.50KB, 512 gives 512.00B, and 0 gives just 0.
	 */
	private String FormatFileSize(long fileSize) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString="";
		if (fileSize==0) {
			fileSizeString = "0";
		} else
		if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}
		return fileSizeString;
	}
		
}
