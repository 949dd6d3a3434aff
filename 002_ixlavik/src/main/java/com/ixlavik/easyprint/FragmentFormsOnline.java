/*
 * Shows a searchable, pull-to-refresh list of online "form" records and lets the user download
 * each one as a .dotx file into MainApp.formDir. Queries go from the SearchView or the visibility
 * hooks to PullToRefreshDatabaseListView, whose query listener fetches records through
 * Bulletin.recordGet and hands them back to fill the shared listData, which OnlineAdapter draws. A
 * row's download button leads to saveFromOnline, which asks what to do if the target file exists
 * and then runs downloadFile; downloadFile shows a toast and reloads that one record into the
 * list. A long press lets users with Bulletin.Priority of at least 10 delete a record and drop its
 * row.
 */
package com.ixlavik.easyprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.modules.bulletin.Bulletin;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FragmentFormsOnline extends Fragment {

    /**
     * Set from getActivity() in onCreateView and used by every dialog, toast and Bulletin call, so
     * none of them can run before the view is created.
     */
    private Context context;
    /**
     * isStarted and isVisible are set separately by onStart and setUserVisibleHint; the first
     * query runs only once both are true, whichever hook comes last.
     */
    private boolean isStarted = false;
    private boolean isVisible = false;
    /**
     * Wraps the pull-to-refresh view and owns listData, the same list instance the adapter reads,
     * so changes to listData show after notifyDataSetChanged.
     */
    private PullToRefreshDatabaseListView listView;
    private SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_forms_online, container, false);

        setHasOptionsMenu(true);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        // Looks up the SearchView's internal text field by its framework id name so its text size
        // can be set to 16 (scaled pixels, the unit setTextSize(float) uses).
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(16);

        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting runs a new query with the typed text, and listView's query listener
                // sends it to the server; returning false keeps the SearchView's default submit
                // handling.
                listView.Query(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not query; a search only starts on submit.
                return false;
            }
        });

        listView = new PullToRefreshDatabaseListView((PullToRefreshListView) view.findViewById(R.id.listView));
        // The adapter gets listView.listData itself, not a copy, so later removals and
        // replacements in that list are what the adapter shows.
        listView.setAdapter(new OnlineAdapter(context, listView.listData));

        listView.setOnQueryListener(new PullToRefreshDatabaseListView.OnQueryListener() {
            @Override
            public void onQeury(String queryStr, final int from, final int limit, final PullToRefreshDatabaseListView.OnQueryFinishListener onQueryFinishListener) {
                // Asks the server for "form" records matching queryStr in the window
                // from..from+limit and passes the result code, its server error message and the
                // rows back to the list, which uses them to fill listData.
                Bulletin.recordGet(context, "form", queryStr, from, limit, new Bulletin.OnGetRecordsListener() {
                    @Override
                    public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> records) {
                        onQueryFinishListener.onQeuryFinish(result, Bulletin.ServerErrorMessage(result), from, limit, records);
                    }
                });
            }
        });
        listView.listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long rowId) {
                // Deleting is offered only when Bulletin.Priority is 10 or more; for lower values
                // the long press does nothing here.
                if (Bulletin.Priority >= 10) {
                    // The adapter item is the record map itself, so "id" and "title" are read
                    // straight from it.
                    Map<String, Object> item = (Map<String, Object>)adapterView.getAdapter().getItem(index);
                    final String record_id = (String)item.get("id");
                    final String record_title = (String)item.get("title");

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    String[] items = {
                        context.getString(R.string.forms_delete)
                    };
                    builder
                            .setTitle(record_title)
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // The dialog has a single entry, so index 0 is the delete
                                    // action.
                                    if (which == 0) {
                                        Bulletin.recordDelete(context, "form", record_title, record_id, new Bulletin.OnFinishListener() {
                                            @Override
                                            public void onFinish(int result) {
                                                // Only a result of 1 changes the list: the row whose
                                                // "id" matches record_id is removed, the adapter is
                                                // told, and the loop stops at the first match.
                                                if (result == 1) {
                                                    for (int i = 0; i < listView.listData.size(); i ++ ) {
                                                        String id = (String)listView.listData.get(i).get("id");
                                                        if (record_id.contentEquals(id)) {
                                                            listView.listData.remove(i);
                                                            listView.adapter.notifyDataSetChanged();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        return view;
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
            // startSearch makes the initial empty query run once; after that, becoming started or
            // visible again only redraws the rows, for example to refresh the local-file marks.
            if (!startSearch) {
                startSearch = true;
                listView.Query("");
            }
            if (listView != null)
                listView.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Mirrors onStart: if the fragment is already started, becoming visible triggers the
        // one-time empty query and a redraw.
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            if (!startSearch) {
                startSearch = true;
                listView.Query("");
            }
            if (listView != null)
                listView.adapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private boolean startSearch;

    /**
     * Shared by every row's download button; the button's tag holds the row position set in
     * getView, which picks the record whose title and id are used.
     */
    private View.OnClickListener onClickDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            final String title = (String) listView.listData.get(position).get("title");
            final String record_id = (String) listView.listData.get(position).get("id");

            // The file URL is the server base plus record_download.php with table=form, the record
            // id and file=form.dotx.
            String fileUrl = Bulletin.getBaseUrl() + "record_download.php?table=form&record=" + record_id + "&file=form.dotx";

            saveFromOnline(record_id, fileUrl, title);
        }
    };

    /**
     * Downloads fileUrl to localFile, then reloads that record from the server so the row shows
     * its fresh fields.
     */
    private void downloadFile(final String record_id, final String fileUrl, final String localFile) {
        Bulletin.downloadFile(context, fileUrl, localFile, new Bulletin.OnFinishListener() {
            @Override
            public void onFinish(int result) {
                // Takes the bare file name for the toast: "/x/forms/Invoice.dotx" becomes
                // "Invoice.dotx" and then "Invoice". Because both checks need index > 0, a slash
                // or dot at index 0 is left in place.
                String title = localFile;
                if (title.lastIndexOf('/') > 0)
                    title = title.substring(title.lastIndexOf('/')+1);
                if (title.lastIndexOf('.') > 0)
                    title = title.substring(0, title.lastIndexOf('.'));
                Toast.makeText(context, String.format(getString(R.string.printer_form_save_local_success), title), Toast.LENGTH_SHORT).show();

                listView.adapter.notifyDataSetChanged();

                Bulletin.recordGetOneRecord(context, "form", record_id, new Bulletin.OnGetRecordsListener() {
                    @Override
                    public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> records) {
                        // Only a successful result with exactly one record is applied; it replaces
                        // the row with the same id in place, then the loop returns at the first
                        // match.
                        if (result == 1 && records.size() == 1) {
                            Map<String, Object> result_item = records.get(0);
                            for (int i = 0; i < listView.listData.size(); i ++ ) {
                                if (((String) listView.listData.get(i).get("id")).contentEquals((String) result_item.get("id"))) {
                                    listView.listData.set(i, result_item);
                                    listView.adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the record as formDir/shortFilename.dotx. The path is first checked to stay inside
     * formDir; if the file is new it downloads at once, and if it exists a dialog offers cancel,
     * overwrite or rename.
     */
    private void saveFromOnline(final String record_id, final String fileUrl, final String shortFilename) {
        final File dstFile = new File(MainApp.formDir + "/" + shortFilename + ".dotx");
        // A title that resolves outside formDir (for example one containing "../") makes the
        // method return without downloading or showing anything.
        if (!isInFormDir(dstFile)) {
            return;
        }
        if (dstFile.exists()) {
            final SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
            dialog.setTitle(getString(R.string.printer_form_save_local_exist));
            dialog.setMessage(String.format(getString(R.string.printer_form_save_local_exist_info), shortFilename));
            dialog.setNegativeButton(getString(android.R.string.cancel), null);
            dialog.setPositiveButton(getString(R.string.printer_form_save_local_overwrite), new SweetDialog.OnClickListener() {
                @Override
                public void onClick(SweetDialog sweetDialog) {
                    // The old file is deleted before the download to the same path starts.
                    dstFile.delete();
                    sweetDialog.dismiss();
                    downloadFile(record_id, fileUrl, dstFile.getPath());
                }
            });
            dialog.setNeutralButton(getString(R.string.printer_form_save_local_rename), new SweetDialog.OnClickListener() {
                @Override
                public void onClick(SweetDialog sweetDialog) {
                    final SweetDialog dialogRename = new SweetDialog(context);
                    dialogRename.setTitle(getString(R.string.printer_form_save_local_rename_form));
                    dialogRename.setInput1(getString(R.string.printer_form_save_local_rename_newname), shortFilename);
                    dialogRename.setNegativeButton(getString(android.R.string.cancel), null);
                    dialogRename.show();
                    // The rename field gets one extra rule: the new name must stay inside formDir
                    // and must not name an existing file, otherwise the "exists" message is shown.
                    final DefaultEditTextValidator validator = new DefaultEditTextValidator(dialogRename.getEditTextInput1(), context);
                    validator.addValidator(new Validator(getString(R.string.printer_form_save_local_exist)) {
                        @Override
                        public boolean isValid(EditText editText) {
                            String newName = editText.getText().toString();
                            File file = new File(MainApp.formDir + "/" + newName + ".dotx");
                            return isInFormDir(file) && !file.exists();
                        }
                    });
                    dialogRename.setPositiveButton(getString(android.R.string.ok), new SweetDialog.OnClickListener() {
                        @Override
                        public void onClick(SweetDialog dialogRename) {
                            // OK does nothing until the name passes the validator; then both
                            // dialogs close and the download goes to formDir/newName.dotx.
                            if (validator.testValidity()) {
                                String newName = dialogRename.getEditTextInput1().getText().toString();
                                dialogRename.dismiss();
                                sweetDialog.dismiss();
                                downloadFile(record_id, fileUrl, MainApp.formDir + "/" + newName + ".dotx");
                            }
                        }
                    });
                }
            });
            dialog.show();
            // The buttons are restyled after show(): padding is cleared on all three, and the
            // positive and negative ones get a fixed width of 72 dp.
            dialog.getPositiveButtonView().setPadding(0, 0, 0, 0);
            dialog.getNegativeButtonView().setPadding(0, 0, 0, 0);
            dialog.getNeutralButtonView().setPadding(0, 0, 0, 0);
            dialog.getPositiveButtonView().getLayoutParams().width = dpToPx(context, 72);
            dialog.getNegativeButtonView().getLayoutParams().width = dpToPx(context, 72);
        } else {
            downloadFile(record_id, fileUrl, dstFile.getPath());
        }
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." parts, and checks that the file
     * lies under formDir. The trailing separator keeps a sibling such as "/x/forms2/a.dotx" from
     * matching a base of "/x/forms". Returns false if either path cannot be resolved.
     */
    private static boolean isInFormDir(File file) {
        try {
            String base = new File(MainApp.formDir + "/").getCanonicalPath();
            if (!base.endsWith(File.separator))
                base += File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels with the display's metrics; at a density
     * of 2.0, 72 dp gives 144 px.
     */
    private static int dpToPx(Context c, float dp) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // The search menu item toggles the SearchView: if hidden it is shown and focused;
                // if shown it is hidden and an empty query reloads the full list.
                if (searchView.getVisibility() != View.VISIBLE) {
                    searchView.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                } else {
                    listView.Query("");
                    searchView.setVisibility(View.GONE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the rows straight from the listData it was given, so the row positions match the
     * indexes used by the download button and long press.
     */
    private class OnlineAdapter extends BaseAdapter {
        private List<Map<String, Object>> listData;
        private LayoutInflater mInflater;

        private Context mContext;

        public OnlineAdapter(Context mContext, List<Map<String, Object>> listData) {
            this.mContext = mContext;
            this.listData = listData;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, so ids are not stable across list changes.
            return position;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public RoundedImageView thumbnail;
            public ImageView hasLocal;
            public TextView title;
            public TextView detail;
            public RoundedImageView creatorImage;
            public TextView creator;
            public TextView createtime;
            public FancyButton downloaded;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and its holder and thumbnail touch handler are set up only
            // when no recycled view is passed in; recycled rows reuse both.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.list_form_online, null);
                holder.thumbnail = (RoundedImageView) view.findViewById(R.id.thumbnail);
                holder.hasLocal = (ImageView) view.findViewById(R.id.has_local);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.detail = (TextView) view.findViewById(R.id.detail);
                holder.creatorImage = (RoundedImageView) view.findViewById(R.id.creatorImage);
                holder.creator = (TextView) view.findViewById(R.id.creator);
                holder.createtime = (TextView) view.findViewById(R.id.createtime);
                holder.downloaded = (FancyButton) view.findViewById(R.id.download);
                view.setTag(holder);

                final ViewHolder finalHolder = holder;
                holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The touch handler consumes every event by returning true, so the click
                        // must be fired by hand: the thumbnail turns gray on press, ACTION_UP
                        // calls performClick, then falls through into ACTION_CANCEL to clear the
                        // highlight.
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // Highlight while pressed
                                view.setBackgroundColor(Color.GRAY);
                                break;
                            case MotionEvent.ACTION_UP:
                                finalHolder.thumbnail.performClick();
                            case MotionEvent.ACTION_CANCEL:
                                view.setBackgroundColor(0);
                                break;
                        }
                        return true;
                    }
                });
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The local-file mark uses the same formDir/title.dotx path that saveFromOnline writes
            // by default, so a file saved under a new name does not mark the row.
            File localFile = new File(MainApp.formDir + '/' + listData.get(position).get("title").toString() + ".dotx");
            holder.hasLocal.setVisibility(localFile.exists() ? View.VISIBLE : View.GONE);
            holder.title.setText(listData.get(position).get("title").toString());
            holder.detail.setText(listData.get(position).get("detail").toString());
            holder.creator.setText(listData.get(position).get("nickname").toString());
            holder.createtime.setText(listData.get(position).get("createtime").toString());

            holder.downloaded.setText(listData.get(position).get("downloaded").toString());
            // Stores this row's position on the button for onClickDownloadListener; it is reset on
            // every bind because recycled rows change position.
            holder.downloaded.setTag(position);
            holder.downloaded.setOnClickListener(onClickDownloadListener);

            // The thumbnail URL is the server base, then the record's "files" value, then
            // "thumbnail.png".
            String thumbnailUrl = Bulletin.getBaseUrl() + listData.get(position).get("files").toString() + "thumbnail.png";
            // The row thumbnail is cached in memory only, scaled to the view, and uses form_blank
            // while loading, for an empty URL and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.form_blank)
                    .showImageForEmptyUri(R.drawable.form_blank)
                    .showImageOnFail(R.drawable.form_blank)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(thumbnailUrl, new ImageViewAware(holder.thumbnail, false), options);

            // The creator picture uses the same settings with the default user image as
            // placeholder, loaded from user_image.php for the record's username.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.bulletin_user_image)
                    .showImageForEmptyUri(R.drawable.bulletin_user_image)
                    .showImageOnFail(R.drawable.bulletin_user_image)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            String userImageUrl = Bulletin.getBaseUrl() + "user_image.php?user=" + listData.get(position).get("username").toString();
            ImageLoader.getInstance().displayImage(userImageUrl, new ImageViewAware(holder.creatorImage, false), options);

            // Tapping the thumbnail opens a dialog that loads the same URL unscaled
            // (ImageScaleType.NONE) for a full-size view.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(context, R.style.printer_dialog_view_page_style);
                    dialog.setContentView(R.layout.printer_dialog_view_page);
                    dialog.setCancelable(true);

                    ImageView image = (ImageView)dialog.findViewById(R.id.image);

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.form_blank)
                            .showImageForEmptyUri(R.drawable.form_blank)
                            .showImageOnFail(R.drawable.form_blank)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisc(false)
                            .imageScaleType(ImageScaleType.NONE)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    ImageLoader.getInstance().displayImage(thumbnailUrl, new ImageViewAware(image, false), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Once loaded, the progress indicator is hidden and PhotoViewAttacher
                            // adds zoom and pan to the image; a single tap on it closes the
                            // dialog.
                            dialog.findViewById(R.id.waitProgress).setVisibility(View.INVISIBLE);

                            PhotoViewAttacher attacher = new PhotoViewAttacher(image);
                            attacher.update();
                            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                                @Override
                                public void onViewTap(View view, float x, float y) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });

                    dialog.show();
                }
            });

            return view;
        }
    }

}
