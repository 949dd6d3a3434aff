/*
 * Shows the .dotx form files found in MainApp.formDir as a grid, and reloads that list only when
 * the fragment is both started and reported visible. Tapping an item opens it in
 * DocumentViewActivity. A long press offers three actions: delete after confirmation, show the
 * full path, or upload to Bulletin as a zip of the form plus a rendered thumbnail. The files array
 * is shared state: updateList fills it, and the item listeners and DocumentAdapter both index into
 * it by grid position.
 */
package com.ixlavik.easyprint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlavik.lib.Zip;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.modules.bulletin.Bulletin;
import com.ixlavik.printer.DocumentViewActivity;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.document.CupsWordRender;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FragmentFormsLocal extends Fragment {

    /**
     * Stays null until onCreateView runs, and updateList checks it so an early visibility callback
     * does not list the directory.
     */
    private DocumentAdapter adapter;
    private Context context;

    /**
     * Holds the current listing, and its order decides what each grid position means; it is null
     * until the first updateList.
     */
    private File[] files;

    /**
     * Together these gate updateList, because setUserVisibleHint and onStart can arrive in either
     * order and the list should load on whichever comes second.
     */
    private boolean isStarted = false, isVisible = false;

    /**
     * Accepts only non-hidden regular files whose text after the last '.' is exactly "dotx",
     * case-sensitive, so "a.dotx" passes and "a.DOTX" does not. With no dot, lastIndexOf gives -1
     * and the whole name is compared.
     */
    private FileFilter fileFilter = new FileFilter() {
        public boolean accept(File file) {
            return !file.isHidden() && !file.isDirectory() &&
                    (
                            file.getName().substring(file.getName().lastIndexOf(".") + 1).contentEquals("dotx")
                    );
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the listeners, dialogs and adapter created below all use it
        // later.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_forms_local, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new DocumentAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the first listing are ignored; position maps straight into files,
                // the same array getCount reports.
                if (files != null) {
                    File file = files[position];
                    // The file may have been removed since the directory was listed, so existence
                    // is rechecked before opening.
                    if (file.exists()) {
                        Intent intent = new Intent(context, DocumentViewActivity.class);
                        // The MIME type is left empty, so DocumentViewActivity works from the file
                        // URI alone.
                        intent.setDataAndType(Uri.fromFile(file), "");
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        startActivity(intent);
                    } else Toast.makeText(context, context.getString(R.string.file_not_exist), Toast
                            .LENGTH_SHORT).show
                            ();
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final String path = files[position].getPath();
                // Keeps the text after the last '/', so "/forms/a.dotx" becomes "a.dotx", which is
                // used as the dialog title.
                final String shortName = path.substring(path.lastIndexOf('/') + 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The order of these labels fixes the 'which' values below: 0 delete, 1 detail, 2
                // upload.
                String[] types = {PrinterApp.getContext().getResources().getString(R.string.forms_delete),
                        PrinterApp.getContext().getResources().getString(R.string.detail),
                        PrinterApp.getContext().getResources().getString(R.string.forms_upload)};

                builder.setTitle(shortName).setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            final SweetDialog confirmDialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
                            confirmDialog.setTitle(shortName);
                            confirmDialog.setMessage(context.getString(R.string.forms_delete_confirm));
                            confirmDialog.setNegativeButton(context.getString(android
                                    .R.string.cancel), new SweetDialog.OnClickListener() {
                                @Override
                                public void onClick(SweetDialog sDialog) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
                                @Override
                                public void onClick(SweetDialog sDialog) {
                                    // Deletes the file, then re-lists the directory so the grid
                                    // drops the entry.
                                    new File(path).delete();
                                    confirmDialog.dismiss();
                                    updateList();
                                }
                            });
                            confirmDialog.show();
                        }
                        if (which == 1) {
                            // The detail action only shows the full path under the file name.
                            new SweetDialog(context).setTitle(shortName).setMessage(path).show();
                        }

                        if (which == 2) {
                            String title = shortName;
                            // Fixed names in the cache dir, so each upload overwrites the
                            // temporary files of the previous one.
                            final String zipFilename = context.getCacheDir() + "/bulletin_upload_tmp.zip";
                            final String thumbnailFilename = context.getCacheDir() + "/thumbnail.png";
                            final String formFilename = context.getCacheDir() + "/form.dotx";
                            // Strips the extension only when a dot sits after the first character:
                            // "a.dotx" gives "a", while ".dotx" stays as it is.
                            if (title.lastIndexOf('.') > 0)
                                title = title.substring(0, title.lastIndexOf('.'));
                            // The zip is built inside onPrepare, which Bulletin.upload calls back,
                            // rather than before the upload call.
                            Bulletin.upload(context, context.getString(R.string.forms_upload_title), "form", title, null, zipFilename, new Bulletin.OnPrepareListener() {
                                @Override
                                public void onPrepare() {
                                    CupsWordRender word = new CupsWordRender();
                                    word.Open(path);
                                    // Renders page 0 into a 1024 by 1024 bitmap that becomes the
                                    // uploaded thumbnail.
                                    Bitmap bitmap = word.renderToScreen(0, 1024, 1024);
                                    File zipFile = new File(zipFilename);
                                    // Stale output from an earlier upload is removed before new
                                    // files are written.
                                    if (zipFile.exists()) zipFile.delete();

                                    File thumbnailFile = new File(thumbnailFilename);
                                    if (thumbnailFile.exists()) thumbnailFile.delete();

                                    // A copy under a fixed name is zipped, so the archive entry
                                    // does not carry the user's file name.
                                    MainApp.copyFile(path, formFilename);


                                    //将 bitmap 压缩
                                    try {
                                        FileOutputStream osThumbnail = new FileOutputStream(thumbnailFile);
                                        // Writes JPEG data at quality 10 into the file named
                                        // thumbnail.png, keeping the upload small.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, osThumbnail);

                                        // The archive holds exactly two entries: the form copy and
                                        // the thumbnail.
                                        Zip.compress(new String[]{formFilename, thumbnailFilename}, zipFilename);

                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        });
        return view;
    }

    void updateList() {
        if (adapter != null) {
            // Re-reads the directory on every call. If listFiles returns null, getCount treats
            // that as an empty grid.
            files = new File(MainApp.formDir).listFiles(fileFilter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // Covers the case where the page became visible before it started.
        if (this.isVisible && isStarted)
            updateList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored first so that a later onStart sees it; a hint that arrives after
        // start reloads at once.
        this.isVisible = isVisibleToUser;
        if (isStarted && this.isVisible) {
            updateList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reads the fragment's files array directly and has no data of its own, so
     * notifyDataSetChanged after updateList is all it needs.
     */
    private class DocumentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public DocumentAdapter(Context ctx) {
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // A null listing shows as an empty grid instead of failing.
            return files == null ? 0 : files.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the path string rather than the File.
            return files[position].getPath();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up child views only for new rows; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.form_view, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.pureName = (TextView) convertView.findViewById(R.id.pureName);
                holder.imageFavorite = (ImageView) convertView.findViewById(R.id.imgFavorite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final String path = files[position].getPath();
            final String shortName = path.substring(path.lastIndexOf('/') + 1);
            // Drops the last extension for display: "a.b.dotx" shows as "a.b".
            String pureName = shortName;
            if (pureName.indexOf('.') >= 0) pureName = pureName.substring(0, pureName
                    .lastIndexOf('.'));

            // The thumbnail key is the full path with '/' turned into '_': "/sdcard/forms/a.dotx"
            // maps to cacheDir + "/thumbnail/_sdcard_forms_a.dotx.png". No thumbnail is created
            // here, only read if present.
            String thumbnail_name = PrinterApp.getContext().getCacheDir() + "/thumbnail/" + path.replace(
                    '/',
                    '_'
            ) + ".png";
            // Every failure or empty case falls back to the blank form image, and decoded bitmaps
            // are cached in memory only.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.form_blank)          // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.form_blank)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.form_blank)       // 设置图片加载或解码过程中发生错误显示的图片
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            File file = new File(thumbnail_name);
            // A missing thumbnail file shows the blank image directly, without going through the
            // loader.
            if (file.exists()) {
                ImageLoader.getInstance().displayImage(
                        "file://" + thumbnail_name,
                        new ImageViewAware(holder.thumbnail, false),   // 包装ImageView
                        defaultOptions
                );
            } else holder.thumbnail.setImageResource(R.drawable.form_blank);

            holder.pureName.setText(pureName);
            // Uses the fragment's context, not mContext, to fetch the star drawables for the
            // stored favourite state.
            holder.imageFavorite.setImageDrawable(AppConfigIni.isFavorite(path) ? context
                    .getResources().getDrawable(R.drawable.favorite) : context
                    .getResources().getDrawable(R.drawable.favorite_none));
            holder.imageFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored flag and then reads it back, so the icon reflects what
                    // AppConfigIni actually holds.
                    AppConfigIni.setFavorite(path, !AppConfigIni.isFavorite(path));
                    ((ImageView) v).setImageDrawable(AppConfigIni.isFavorite(path) ? context
                            .getResources().getDrawable(R.drawable.favorite) : context
                            .getResources().getDrawable(R.drawable.favorite_none));
                }
            });
            return convertView;
        }

        /**
         * Caches the three child views per row so recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public ImageView thumbnail;
            public TextView pureName;
            public ImageView imageFavorite;
        }
    }
}
