/*
 * Opens a file passed in by a send or view intent and shows its pages in a swipeable, zoomable
 * pager. The file path comes from the intent's URI, or from the media store for JPEG and PNG.
 * Template extensions are handed to FormViewActivity, and other files are opened through the
 * shared DocumentRender, either on the main thread or on a worker thread. Once
 * handlerDocumentOpened has the page count, it sizes the bitmap array and starts one render
 * thread. That thread takes page numbers from the front of listRenderPage, renders them and posts
 * each finished page to handlerPageUpdate, while the adapter queues pages as the pager creates
 * them and recycles the bitmaps of pages it discards.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.ExtendActionBar;
import com.ixlavik.printer.FileIcon.FileIcon;
import com.ixlavik.printer.document.DocumentRender;
import com.ixlavik.printer.lib.UtilUri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class DocumentViewActivity extends Activity {

	/**
	 * The renderer is shared through PrinterApp, so its currentPage, page count and filename are
	 * state seen outside this activity as well.
	 */
	private DocumentRender documentRender = PrinterApp.documentRender;
	private DocumentViewAdapter adapter;
	/**
	 * Holds one slot per page, which is null until that page is rendered or after its bitmap is
	 * recycled; it starts empty so getCount returns 0 until the document opens.
	 */
	private Bitmap[] listBitmapPages = new Bitmap[0];
	/**
	 * Page views are keyed by page position, filled in instantiateItem and cleared in destroyItem,
	 * so only pages the pager currently holds can be found here.
	 */
	SparseArray<View> viewPages = new SparseArray<View>();
	SparseArray<View> viewProgresss = new SparseArray<View>();
	/**
	 * The main thread and the render thread both change this queue, hence the synchronized list.
	 * Pages are inserted at index 0, so the newest request is rendered first, and a page may be
	 * queued more than once.
	 */
	List<Integer> listRenderPage = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Set in onDestroy and checked once per pass of the render loop, which then exits.
	 */
	private boolean renderAbort = false;
	String filename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_activity_document_view);

		ExtendActionBar.extend(this);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri uri = null;
		// ACTION_SEND carries the content in EXTRA_STREAM and ACTION_VIEW in the data URI; any
		// other action leaves uri null.
		if (Intent.ACTION_SEND.equals(action)) {
			uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		} else if (Intent.ACTION_VIEW.equals(action)) {
			uri = intent.getData();
		}
		intent.getType();

		filename = UtilUri.getRealPath(uri);

		// For JPEG and PNG, the media store DATA column replaces the path from getRealPath when
		// the query returns a row.
		if ("image/jpeg".equals(intent.getType()) || "image/png".equals(intent.getType())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filename = actualimagecursor.getString(actual_image_column_index);
			}
		}

		// For example, "/sdcard/docs/report.final.pdf" gives the title "report.final" and ext
		// "pdf". A name with no dot, or only a leading one such as ".txt", keeps the whole name as
		// both ext and title.
		String shortFilename = filename.substring(filename.lastIndexOf("/") + 1);
		String ext = shortFilename;
		if (shortFilename.lastIndexOf(".") >= 1) {
			ext = shortFilename.substring(shortFilename.lastIndexOf('.') + 1);
			shortFilename = shortFilename.substring(0, shortFilename.lastIndexOf('.'));
		}

		// Templates are shown by FormViewActivity instead, and the return skips setting up the
		// pager of an activity that is finishing.
		if (ext.contentEquals("dotx") || ext.contentEquals("dot")) {
			Intent intentForm = new Intent(this, FormViewActivity.class);
			intentForm.setDataAndType(Uri.fromFile(new File(filename)), "");
			intentForm.setAction(Intent.ACTION_VIEW);
			startActivity(intentForm);
			finish();
			return;
		}

		getActionBar().setTitle(shortFilename);

		Bitmap bitmap = Bitmap.createBitmap(new FileIcon().getBitmap(ext));
		bitmap.setDensity(80);
		getActionBar().setLogo(new BitmapDrawable(bitmap));

		adapter = new DocumentViewAdapter();

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit of 1 keeps one neighbour on each side instantiated, so those pages are queued
		// for rendering before the user swipes to them.
		viewPager.setOffscreenPageLimit(1);

		// HTML and text (a WebView, which needs a Looper thread) are opened on the calling thread
		// and other types on a worker thread. Either way, the result reaches handlerDocumentOpened
		// as a queued message.
		if (ext.contentEquals("html") || ext.contentEquals("htm") || ext.contentEquals("txt")) {
			handlerDocumentOpened.sendEmptyMessage((documentRender.Open(filename)) ? 1 : 0);
		} else {
			new Thread(new Runnable() {

				public void run() {
					handlerDocumentOpened.sendEmptyMessage((documentRender.Open(filename)) ? 1 : 0);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every rendered page to release bitmap memory; null or already recycled slots
		// are skipped.
		if (listBitmapPages != null) {
			for (int i = 0; i < listBitmapPages.length; i++) {
				if (listBitmapPages[i] != null && !listBitmapPages[i].isRecycled()) {
					listBitmapPages[i].recycle();
					listBitmapPages[i] = null;
					System.gc();
				}
			}
			System.gc();
		}

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		// The render loop stops only at the end of its current pass, so a render already in
		// progress still completes.
		renderAbort = true;
	}

	/**
	 * A message with what 1 means the open succeeded and 0 means it failed; on failure a toast is
	 * shown and the activity closes.
	 */
	private Handler handlerDocumentOpened = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((ProgressBar) findViewById(R.id.waitOpen)).setVisibility(View.GONE);
			if (msg.what == 0) {
				String toast = getString(R.string.printer_document_view_not_support);
				Toast.makeText(DocumentViewActivity.this, toast, Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 1) {
				getActionBar().setSubtitle("Page: 1/" + documentRender.getPageCount());
				// The array is sized to the page count, and notifyDataSetChanged lets the pager
				// build pages now that getCount is no longer 0.
				listBitmapPages = new Bitmap[documentRender.getPageCount()];
				adapter.notifyDataSetChanged();
				// Page 0 is queued before the thread starts so that it is the first page rendered.
				listRenderPage.add(0, 0);
				// The thread is started only here, after listBitmapPages is sized, because the
				// loop indexes into it.
				threadRender.start();
			}
		}
	};

	/**
	 * Polls every 10 ms. For each queued page whose slot is empty, it renders the page within 2048
	 * by 2048 and posts the page number as the message's what value.
	 */
	private Thread threadRender = new Thread() {

		@Override
		public void run() {
			while (true) {
				if (listRenderPage.size() > 0) {
					int page = listRenderPage.remove(0);
					// Skips duplicate requests and pages that are already rendered.
					if (listBitmapPages[page] == null) {
						listBitmapPages[page] = documentRender.renderToScreen(page, 2048, 2048);

						handlerPageUpdate.sendEmptyMessage(page);

						// The first page of a non-image document is also cached as a thumbnail
						if (page == 0 && !documentRender.type.contentEquals("image")) {
							Bitmap thumbnail = documentRender.renderToScreen(page, 256, 256);
							if (thumbnail != null) {
								try {
									File file = new File(PrinterApp.getContext().getCacheDir() + "/thumbnail");
									if (!file.exists()) {
										file.mkdir();
									}
									// Slashes become underscores so the path is one file name; for
									// example, "/sdcard/a/b.doc" becomes "_sdcard_a_b.doc.png".
									String thumbnail_name = PrinterApp.getContext().getCacheDir() + "/thumbnail/" + documentRender.getFilename().replace('/', '_') + ".png";
									FileOutputStream out = new FileOutputStream(thumbnail_name);
									// PNG is lossless, so the quality value of 90 has no effect.
									thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
									out.flush();
	                                out.close();
	                                if (thumbnail != null && !thumbnail.isRecycled()) {
	                                	thumbnail.recycle();
	                				};
	                                System.gc();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// The check comes after each pass, so pages may still be left in the queue when
				// the loop exits.
				if (renderAbort) {
					break;
				}
				try {
					sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
	};

	public class DocumentViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listBitmapPages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// Discarding a page also drops its view lookups and recycles its bitmap; if the page
			// is instantiated again, it is queued for rendering again.
			viewPages.remove(position);
			viewProgresss.remove(position);
			if (listBitmapPages[position] != null && !listBitmapPages[position].isRecycled()) {
				listBitmapPages[position].recycle();
				listBitmapPages[position] = null;
				System.gc();
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setMaximumScale(4);
			photoView.setPadding(20, 20, 20, 20);
			viewPages.put(position, photoView);
			ProgressBar progress = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleLarge);
			viewProgresss.put(position, progress);

			// A missing page is shown with a grey background and queued at the front.
			if (listBitmapPages[position] == null) {
				photoView.setBackgroundColor(Color.LTGRAY);
				listRenderPage.add(0, position);
			} else {
				photoView.setImageBitmap(listBitmapPages[position]);
			}

			// The current page is pushed in front of the position queued just above, so it renders
			// first. For example, instantiating page 3 while on page 2 queues [2, 3].
			if (listBitmapPages[documentRender.currentPage] == null) {
				listRenderPage.add(0, documentRender.currentPage);
			}

			LinearLayout layout = new LinearLayout(container.getContext());
			layout.addView(photoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.addView(progress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);

			((ViewPager) container).addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// The spinner shows while the bitmap is missing; handlerPageUpdate later swaps it for
			// the image.
			boolean isNull = (listBitmapPages[position] == null) ? true : false;
			progress.setVisibility((isNull) ? ProgressBar.VISIBLE : ProgressBar.GONE);
			photoView.setVisibility((!isNull) ? PhotoView.VISIBLE : PhotoView.GONE);
			return layout;
		}

	}

	/**
	 * Runs on the main thread. If the pager has already discarded the page's view, nothing is
	 * shown, and the bitmap stays cached to be used directly when the page returns.
	 */
	private Handler handlerPageUpdate = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PhotoView photoView = (PhotoView) viewPages.get(msg.what);
			if (photoView != null) {
				photoView.setImageBitmap(listBitmapPages[msg.what]);
				photoView.setVisibility(PhotoView.VISIBLE);
				ProgressBar progressBar = (ProgressBar) viewProgresss.get(msg.what);
				if (progressBar != null) {
					progressBar.setVisibility(ProgressBar.GONE);
				}
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Storing the selected page lets instantiateItem give it priority; the subtitle is
			// 1-based, so position 0 shows "Page: 1/n".
			documentRender.currentPage = position;
			getActionBar().setSubtitle("Page: " + (position + 1) + "/" + documentRender.getPageCount());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.printer_menu_print, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.print:
			// Passes the renderer's filename under the "filename" extra with the type "document".
			Intent intent = new Intent(DocumentViewActivity.this, PrintToActivity.class);
			Bundle bundle = new Bundle();
			intent.setType("document");
			intent.putExtra("filename", documentRender.getFilename());
			startActivity(intent, bundle);
			break;

		}
		return super.onContextItemSelected(item);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 500 closes this activity as well.
		if (resultCode == 500) {
			finish();
		}
	}

}
