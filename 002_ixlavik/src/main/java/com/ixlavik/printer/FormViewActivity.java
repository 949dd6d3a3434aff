/*
 * Displays a Word template (dot or dotx) that another app sends or opens here, and lets the user
 * share it, print it or copy it into the forms folder. onCreate resolves the file path and, for
 * those two extensions, opens the document on a worker thread with the shared DocumentRender.
 * handlerDocumentOpened then sizes listBitmapPages and starts threadRender. threadRender
 * re-renders every page whenever FormViewEditor.needUpdate is set, and the grid adapter reads its
 * bitmaps. renderAbort, set in onDestroy, ends that loop, and tapping a grid cell renders one page
 * large in a zoomable dialog.
 */
package com.ixlavik.printer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.MainApp;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.ExtendActionBar;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.document.DocumentRender;
import com.ixlavik.printer.lib.UtilUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FormViewActivity extends Activity {

	Activity activity;
	Context context;
	private DocumentAdapter adapter;
	private FormViewEditor formViewEditor;

	/**
	 * Shared renderer from PrinterApp; its currentPage field is written when a cell is tapped and
	 * read by the page-dialog worker.
	 */
	private DocumentRender documentRender = PrinterApp.documentRender;
	/**
	 * Starts empty so the adapter reports zero cells until the document opens; afterwards each
	 * slot stays null until its page is rendered.
	 */
	private Bitmap listBitmapPages[] = new Bitmap[0];
  /**
   * Cleared after the first page of the first pass, so the cache thumbnail is written once per
   * activity.
   */
  private boolean rendThumbnail = true;
	/**
	 * Volatile because onDestroy writes it on the UI thread while threadRender reads it.
	 */
	private volatile boolean renderAbort = false;	
	/**
	 * Full path of the opened file; shortFilename later holds the same name without directory or
	 * extension.
	 */
	String filename = "";
  String shortFilename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_activity_form_view);
    ExtendActionBar.extend(this);

		activity = this;
		context =this;
		Intent intent = getIntent();
		String action = intent.getAction();
    Uri uri = null;
    // ACTION_SEND carries the file as the EXTRA_STREAM parcelable, ACTION_VIEW as the intent data;
    // any other action leaves uri null.
    if (Intent.ACTION_SEND.equals(action)) {
        uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    } else if (Intent.ACTION_VIEW.equals(action)) {
        uri = intent.getData();
    }

    // handle parameters
    String contentType = intent.getType();
    filename = UtilUri.getRealPath(uri);
    // For JPEG or PNG content the path comes from the MediaStore DATA column of the first cursor
    // row, replacing the UtilUri result.
    if (intent.getType().contentEquals("image/jpeg") || intent.getType().contentEquals("image/png")) {
      String[] proj = { MediaStore.Images.Media.DATA };
      Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
      int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      actualimagecursor.moveToFirst();
      filename = actualimagecursor.getString(actual_image_column_index);
    }

    // Keeps the part after the last slash, e.g. "/x/Invoice.dotx" gives "Invoice.dotx"; with no
    // slash lastIndexOf is -1, so the whole string is kept.
    shortFilename = filename.substring(filename.lastIndexOf("/")+1);

    String ext = shortFilename;
    // Splits only when a dot exists past index 0, so "Invoice.dotx" gives ext "dotx" and
    // shortFilename "Invoice", while ".dotx" or "Invoice" leave ext equal to the whole name.
    if (shortFilename.lastIndexOf(".") >= 1) {
      ext = shortFilename.substring(shortFilename.lastIndexOf('.') + 1);
      shortFilename = shortFilename.substring(0, shortFilename.lastIndexOf('.'));
    }

    // Only these two extensions are viewed; anything else shows the unsupported toast and closes.
    if (ext.contentEquals("dotx") || ext.contentEquals("dot")) {

      getActionBar().setTitle(shortFilename);

      GridView gridView = (GridView) findViewById(R.id.gridView);
      adapter = new DocumentAdapter(this);
      gridView.setAdapter(adapter);
      gridView.setHorizontalScrollBarEnabled(false);
      gridView.setVerticalScrollBarEnabled(false);

      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Stored on the shared renderer so the worker below renders the tapped page.
          documentRender.currentPage = position;
          final Dialog dialog = new Dialog(context, R.style.printer_dialog_view_page_style);
          dialog.setContentView(R.layout.printer_dialog_view_page);
          dialog.setCancelable(true);
          final ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
          dialog.show();
          // One-element array so the anonymous Runnable can hand its bitmap to the Handler, which
          // reads it only after the message arrives.
          final Bitmap bitmap[] = {null};

          // Created on the UI thread, so handleMessage runs there: it hides the spinner, shows the
          // page, makes it zoomable and dismisses the dialog on a tap.
          final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.findViewById(R.id.waitProgress).setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(bitmap[0]);
                PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
                attacher.update();
                attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                      @Override
                      public void onViewTap(View view, float x, float y) {
                        dialog.dismiss();
                      }
                });
            }
          };
          new Thread(new Runnable() {
            public void run() {
              // Renders at 1024 by 1024 off the UI thread, larger than the 256 grid thumbnails.
              bitmap[0] = documentRender.renderToScreen(documentRender.currentPage, 1024, 1024);
              handler.sendEmptyMessage(0);
            }
          }).start();
        }
      });
      new Thread(new Runnable() {
        public void run() {
          // Open runs off the UI thread; its result reaches handlerDocumentOpened as what 1 for
          // success or 0 for failure.
          handlerDocumentOpened.sendEmptyMessage(documentRender.Open(filename) ? 1 : 0);
        }
      }).start();
    } else {
      String noFormat = activity.getString(R.string.printer_document_view_not_support);
      Toast.makeText(this, noFormat, Toast.LENGTH_LONG).show();
      finish();
    }
	}

	/**
	 * Runs on the UI thread once the open attempt finishes. A Thread object can only be started
	 * once, so a second success message would make threadRender.start throw.
	 */
	private Handler handlerDocumentOpened = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((ProgressBar) findViewById(R.id.waitOpen)).setVisibility(View.GONE);
			if (msg.what == 0) {
				String noFormat = activity.getString(R.string.printer_document_view_not_support);
				Toast.makeText(activity, noFormat, Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 1) {
				getActionBar().setSubtitle("Page: 1/" + documentRender.getPageCount());
				// Allocated before notifying the adapter so the grid shows one placeholder cell
				// per page straight away.
				listBitmapPages = new Bitmap[documentRender.getPageCount()];
				adapter.notifyDataSetChanged();
				formViewEditor = new FormViewEditor(activity, documentRender);
				// Set true so the render loop's first check starts a full pass at once.
				formViewEditor.needUpdate = true;
				threadRender.start();
			}

		}
	};

	/**
	 * Polls needUpdate every 100 ms. On each pass it snapshots the old bitmaps, renders every page
	 * at 256 by 256 into its slot and notifies the grid after each page. Finally it posts the
	 * recycling of the snapshot to the UI thread behind an adapter refresh, so the grid has
	 * switched to the new bitmaps first.
	 */
	private Thread threadRender = new Thread() {
		@Override
		public void run() {
			List<Bitmap> listBitmapLast = new ArrayList<Bitmap>();
			while (true) {
				if (renderAbort)
					return;
				if (!formViewEditor.needUpdate) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// Cleared before rendering, so a request that arrives mid-pass triggers another
				// pass instead of being lost.
				formViewEditor.needUpdate = false;
				listBitmapLast.clear();
				// Previous pass's bitmaps; each slot is overwritten below, so these references are
				// the only way to recycle them.
				for (int i = 0; i < listBitmapPages.length; i++)
					listBitmapLast.add(listBitmapPages[i]);
				for (int i = 0; i < documentRender.getPageCount(); i++) {
					listBitmapPages[i] = documentRender.renderToScreen(i, 256, 256);
          handlerPageUpdate.sendEmptyMessage(i);
          if (rendThumbnail && i==0) {
            rendThumbnail = false;
            // A separate render of page 0, so recycling it after writing does not touch the bitmap
            // the grid shows.
            Bitmap thumbnail = documentRender.renderToScreen(i, 256, 256);
            if (thumbnail != null) {
              FileOutputStream out = null;
              try {
                File cache = new File(PrinterApp.getContext().getCacheDir() + "/thumbnail");
                if (!cache.exists())
                  cache.mkdir();
                // Every '/' in the document filename becomes '_', so "a/b.dotx" is cached as
                // "a_b.dotx.png".
                String thumbnail_name = PrinterApp.getContext().getCacheDir() + "/thumbnail/" + documentRender.getFilename().replace('/', '_') + ".png";
                out = new FileOutputStream(thumbnail_name);
                thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                if (!thumbnail.isRecycled())
                  thumbnail.recycle();
              } catch (FileNotFoundException e) {
                e.printStackTrace();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
					// Checked after every page so a destroyed activity stops the loop within one
					// page render.
					if (renderAbort)
						return;
				}
				// clear old listBitmapPages
				final List<Bitmap> listBitmapOld = new ArrayList<Bitmap>(listBitmapLast);
				handlerPageUpdate.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
						for (int i = 0; i < listBitmapOld.size(); i++) {
							Bitmap bitmap = listBitmapOld.get(i);
							if (bitmap != null && !bitmap.isRecycled())
								bitmap.recycle();
						}
					}
				});
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Posted to once per rendered page; the page index in what is ignored and the whole grid
	 * refreshes.
	 */
	private Handler handlerPageUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Recycles each live bitmap and nulls its slot, so the adapter falls back to the placeholder
	 * for it.
	 */
	private void recycleListBitmaps() {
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled first, then the activity reports RESULT_OK with an empty intent and stops the
		// render thread.
		recycleListBitmaps();
    Intent intent = new Intent();
    this.setResult(Activity.RESULT_OK, intent);
    finish();
		// Set after the bitmaps are recycled; the render thread sees it at the top of its next
		// loop or at its next page boundary.
		renderAbort = true;
	}

	/**
	 * Reads listBitmapPages directly, so its cell count follows whichever array is current, and it
	 * inflates a fresh layout for each getView call.
	 */
	private class DocumentAdapter extends BaseAdapter {
		private Context mContext;

		public DocumentAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return listBitmapPages == null ? 0 : listBitmapPages.length;
		}

		public Object getItem(int position) {
			return listBitmapPages[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.edit_form_view, null);
			ImageView imageView = (ImageView) layout.findViewById(R.id.image);
			// Unrendered or recycled pages show the none drawable instead of a bitmap.
			if (listBitmapPages[position] == null)
				imageView.setImageResource(R.drawable.none);
			else
				imageView.setImageBitmap(listBitmapPages[position]);
			return layout;
		}
	}

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The save-to-forms item appears only when the path has a directory and that directory is not
    // MainApp.formDir; share and print always appear.
    if (filename.lastIndexOf('/') >= 0) {
      String dir = filename.substring(0, filename.lastIndexOf('/'));
      if (!dir.contentEquals(MainApp.formDir)) {
        getMenuInflater().inflate(R.menu.printer_menu_save_local, menu);
      }
    }
    getMenuInflater().inflate(R.menu.printer_menu_share, menu);
    getMenuInflater().inflate(R.menu.printer_menu_print, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        // Shares the file URI with the Word template MIME type through a chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
        share.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        startActivity(Intent.createChooser(share, getString(R.string.printer_form_share)));
        break;
      case R.id.save_local:
        saveFormToLocal(item);
        break;
      case R.id.print:
        // Print hands the renderer's filename to PrintToActivity as the "filename" extra.
        Intent intent = new Intent(activity, PrintToActivity.class);
        Bundle bundle = new Bundle();
        intent.setType("document");
        intent.putExtra("filename", documentRender.getFilename());
        startActivity(intent, bundle);
        break;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * Copies oldPath to newPath in 1444-byte chunks. A missing source copies nothing, and any
   * exception is only printed, so callers cannot tell success from failure.
   */
  private void  copyFile(String oldPath, String newPath) {
    final int BUF_CPY_SIZE = 1444;
    int bytesum = 0;
    int byteread = 0;
    try {
      File oldfile = new File(oldPath);
      if (oldfile.exists()) {
        InputStream inStream = new FileInputStream(oldPath);
        FileOutputStream fs = new FileOutputStream(newPath);
        byte[] buffer = new byte[BUF_CPY_SIZE];
        // read returns -1 at end of stream; only byteread bytes are written because the last chunk
        // is usually short, e.g. 3000 bytes copies as 1444, 1444, 112.
        while ((byteread = inStream.read(buffer)) != -1) {
          bytesum += byteread;
          System.out.println(bytesum);
          fs.write(buffer, 0, byteread);
        }
        inStream.close();
        fs.close();
      }
    } catch (Exception e) {
      System.out.println("复制单个文件操作出错");
      e.printStackTrace();
    }
  }

  /**
   * The target is always MainApp.formDir/shortFilename.dotx, whatever the source extension. An
   * existing target opens a dialog offering cancel, overwrite or rename; otherwise the copy runs
   * directly. After a save the menu item is hidden.
   */
  private void saveFormToLocal(final MenuItem item) {
    final File dstFile = new File(MainApp.formDir + "/" + shortFilename + ".dotx");
    if (dstFile.exists()) {
      final SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
      dialog.setTitle(getString(R.string.printer_form_save_local_exist));
      dialog.setMessage(String.format(getString(R.string.printer_form_save_local_exist_info), shortFilename));
      dialog.setNegativeButton(getString(android.R.string.cancel), null);
      dialog.setPositiveButton(getString(R.string.printer_form_save_local_overwrite), new SweetDialog.OnClickListener() {
        @Override
        public void onClick(SweetDialog sweetDialog) {
          // The old file is removed before copying over it.
          dstFile.delete();
          copyFile(filename, dstFile.getPath());
          Toast.makeText(context, String.format(getString(R.string.printer_form_save_local_success), shortFilename), Toast.LENGTH_SHORT).show();
          item.setVisible(false);
          sweetDialog.dismiss();
        }
      });
      dialog.setNeutralButton(getString(R.string.printer_form_save_local_rename), new SweetDialog.OnClickListener() {
        @Override
        public void onClick(final SweetDialog sweetDialog) {
          final SweetDialog dialogRename = new SweetDialog(context);
          dialogRename.setTitle(getString(R.string.printer_form_save_local_rename_form));
          dialogRename.setInput1(getString(R.string.printer_form_save_local_rename_newname), shortFilename);
          dialogRename.setNegativeButton(getString(android.R.string.cancel), null);
          dialogRename.show();
          // The validator rejects any new name whose .dotx already exists in the forms folder; it
          // runs only when OK is pressed.
          final DefaultEditTextValidator validator = new DefaultEditTextValidator(dialogRename.getEditTextInput1(), context);
          validator.addValidator(new Validator(getString(R.string.printer_form_save_local_exist)) {
            @Override
            public boolean isValid(EditText editText) {
              String newName = editText.getText().toString();
              File file = new File(MainApp.formDir + "/" + newName + ".dotx");
              return !file.exists();
            }
          });
          dialogRename.setPositiveButton(getString(android.R.string.ok), new SweetDialog.OnClickListener() {
            @Override
            public void onClick(SweetDialog dialogRename) {
              // On an invalid name both dialogs stay open so the user can edit it.
              if (validator.testValidity()) {
                String newName = dialogRename.getEditTextInput1().getText().toString();
                copyFile(filename, MainApp.formDir + "/" + newName + ".dotx");
                Toast.makeText(context, String.format(getString(R.string.printer_form_save_local_success), newName), Toast.LENGTH_SHORT).show();
                item.setVisible(false);
                dialogRename.dismiss();
                // Both the rename dialog and the warning dialog beneath it are closed.
                sweetDialog.dismiss();
              }
            }
          });
        }
      });
      dialog.show();
    } else {
      copyFile(filename, dstFile.getPath());
      Toast.makeText(context, String.format(getString(R.string.printer_form_save_local_success), shortFilename), Toast.LENGTH_SHORT).show();
      item.setVisible(false);
    }
  }
}
