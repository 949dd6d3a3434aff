/*
 * Shows the favorite file paths from AppConfigIni as a grid of named thumbnails. A tap opens the
 * file in DocumentViewActivity, and a long press offers removing the favorite or showing its full
 * path. The adapter re-reads AppConfigIni.getFavorites() on every count, item and view call, so
 * grid positions always index the current favorites, and notifyDataSetChanged is enough to refresh
 * after a change. The list is refreshed once the fragment is both started and visible to the user,
 * whichever of those arrives last.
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
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.DocumentViewActivity;
import com.ixlavik.printer.PrinterApp;
import com.ixlavik.printer.document.DocumentRender;

import java.io.File;

public class FragmentFavorites extends Fragment {
    private Context context;
    private DocumentAdapter adapter;
    private boolean isVisible = false;
    private boolean isStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hosting activity is kept as the context for the listeners, dialogs and adapter built
        // below.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new DocumentAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the same favorites list the adapter reads, so they match the
                // tapped cell.
                String path = AppConfigIni.getFavorites().get(position);
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent(context, DocumentViewActivity.class);
                    intent.setDataAndType(Uri.fromFile(file), "");
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    startActivityForResult(intent, 0);
                } else {
                    // A missing file only triggers a toast; the favorite itself stays in the list.
                    Toast.makeText(context, context.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String path = AppConfigIni.getFavorites().get(position);
                // Text after the last '/', e.g. "/sdcard/doc/report.pdf" gives "report.pdf"; a
                // path with no '/' gives lastIndexOf -1 + 1 = 0, the whole path.
                final String shortName = path.substring(path.lastIndexOf('/') + 1);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                // The order of this array fixes the indexes checked below: 0 removes, 1 shows
                // details.
                String[] items = {PrinterApp.getContext().getResources().getString(R.string.remove_favorite), PrinterApp.getContext().getResources().getString(R.string.detail)};
                builder.setTitle(shortName).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Removal is saved to the config file first; the adapter then re-reads
                            // the shorter list.
                            AppConfigIni.removeFavorite(path);
                            adapter.notifyDataSetChanged();
                        }
                        if (which == 1) {
                            new SweetDialog(context).setTitle(shortName).setMessage(path).show();
                        }
                    }
                });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateList() {
        // The visibility hint can arrive before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both flags are checked so a refresh happens whether start or visibility comes second.
        isStarted = true;
        if (isVisible && isStarted) {
            updateList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            updateList();
        }
        // The flag is stored before the refresh check so updateList sees the new visibility.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private class DocumentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public DocumentAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Each call builds a new copy of the favorites list, so the count is always current.
            return AppConfigIni.getFavorites().size();
        }

        @Override
        public Object getItem(int position) {
            return AppConfigIni.getFavorites().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View priView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells reuse the child views stored in the tag instead of looking them up
            // again.
            if (priView == null) {
                holder = new ViewHolder();
                priView = mInflater.inflate(R.layout.document_view, null);
                holder.pureName = (TextView) priView.findViewById(R.id.pureName);
                holder.imagePage = (ImageView) priView.findViewById(R.id.imagePage);
                holder.imageForm = (ImageView) priView.findViewById(R.id.imageForm);
                holder.thumbnailImage = (ImageView) priView.findViewById(R.id.thumbnailImage);
                holder.thumbnailFile = (ImageView) priView.findViewById(R.id.thumbnailFile);
                priView.setTag(holder);
            } else {
                holder = (ViewHolder) priView.getTag();
            }

            String path = AppConfigIni.getFavorites().get(position);
            String shortName = path.substring(path.lastIndexOf('/') + 1);
            String pureName = shortName;
            // Only the last extension is removed: "report.final.pdf" shows as "report.final"; a
            // name with no dot is unchanged.
            if (pureName.indexOf('.') >= 0) {
                pureName = pureName.substring(0, pureName.lastIndexOf('.'));
            }
            holder.pureName.setText(pureName);

            String type = DocumentRender.getType(path);
            // Images are cached in memory only, scaled exactly to the view and decoded as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            // A recycled cell may still hold images or a pending load from another file, and each
            // type below fills only some of the four slots, so all are cancelled and cleared
            // first.
            ImageView[] slots = {holder.imagePage, holder.imageForm, holder.thumbnailImage, holder.thumbnailFile};
            for (ImageView slot : slots) {
                ImageLoader.getInstance().cancelDisplayTask(slot);
                slot.setImageDrawable(null);
            }
            // For images the file itself is the thumbnail, drawn over the image background; a
            // missing file shows the "none" drawable.
            if (type.contentEquals("image")) {
                holder.imagePage.setImageResource(R.drawable.image_bg);

                File file = new File(path);
                if (file.exists()) {
                    ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(holder.thumbnailImage, false), options);
                } else {
                    holder.thumbnailImage.setImageResource(R.drawable.none);
                }
            } else {
                // Thumbnails are looked up in cache/thumbnail under the path with '/' replaced by
                // '_', e.g. "/sdcard/a.pdf" becomes "…/thumbnail/_sdcard_a.pdf.png".
                String thumbnail_name = PrinterApp.getContext().getCacheDir() + "/thumbnail/" + path.replace('/', '_') + ".png";
                File thumbnail_file = new File(thumbnail_name);
                if (thumbnail_file.exists()) {
                    ImageView imageThumbnail = null;
                    // pdf, word and html thumbnails go in the file slot over the page background;
                    // form thumbnails go in the form slot; other types get no slot and show
                    // nothing.
                    if (type.contentEquals("pdf") || type.contentEquals("word") || type.contentEquals("html")) {
                        holder.imagePage.setImageResource(R.drawable.file_bg);
                        imageThumbnail = holder.thumbnailFile;
                    } else if (type.contentEquals("form")) {
                        imageThumbnail = holder.imageForm;
                    }
                    if (imageThumbnail != null) {
                        File file = new File(thumbnail_name);
                        if (file.exists()) {
                            ImageLoader.getInstance().displayImage("file://" + thumbnail_name, new ImageViewAware(imageThumbnail, false), options);
                        } else {
                            imageThumbnail.setImageResource(R.drawable.none);
                        }
                    }
                } else {
                    // Without a cached thumbnail a fixed icon per type is shown; types other than
                    // these four stay blank.
                    if (type.contentEquals("pdf")) {
                        holder.imagePage.setImageResource(R.drawable.file_pdf);
                    } else if (type.contentEquals("word")) {
                        holder.imagePage.setImageResource(R.drawable.file_word);
                    } else if (type.contentEquals("html")) {
                        holder.imagePage.setImageResource(R.drawable.file_html);
                    } else if (type.contentEquals("form")) {
                        holder.imageForm.setImageResource(R.drawable.form_blank);
                    }
                }
            }
            return priView;
        }

        /**
         * Holds the cell's child views so getView can reach them from the recycled view's tag.
         */
        public final class ViewHolder {
            public ImageView imagePage, imageForm, thumbnailImage, thumbnailFile;
            public TextView pureName;
        }
    }
}
