/*
 * Shows a download dialog and runs a BulletinFileDownloader, whose progress callbacks move the bar
 * and show the downloaded and total sizes. On success the dialog closes and the caller's listener
 * receives 1. On failure the bar is reset and the hidden retry button appears, which restarts the
 * same downloader. Cancel stops the downloader and closes the dialog.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.view.View;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.text.DecimalFormat;

public class BulletinDownload {
  public BulletinDownload(Context context, String fileUrl, String localFilename,
                          Bulletin.OnFinishListener onFinishListener) {
    final SweetDialog dialog = new SweetDialog(context);
    dialog.setIcon(R.drawable.bulletin_download);
    dialog.setTitle(context.getString(R.string.bulletin_download));
    dialog.setProgressBar(0, 0);
    dialog.show();
    // One-element array, so the anonymous callbacks can share and update the last percentage.
    final int[] last_percent = new int[1];
    final BulletinFileDownloader downloader =
        new BulletinFileDownloader(new BulletinFileDownloader.OnProgressUpdateListener() {
      @Override
      public void onUpdate(int totalsize, int downloadsize) {
        // A zero total becomes 1 to avoid dividing by zero. The 100L makes the product a long,
        // since 30,000,000 bytes times 100 would overflow an int.
        if (totalsize == 0) { totalsize = 1; }
        last_percent[0] = (int) (100L * downloadsize / totalsize);
        dialog.setProgressBar(last_percent[0], 0);
        dialog.setProgressBarText(formatFileSize(downloadsize) + "/"
            + formatFileSize(totalsize));
      }
    }, new BulletinFileDownloader.OnFinishListener() {
      @Override
      public void onFinish(boolean success) {
        if (success) {
          dialog.dismiss();
          if (onFinishListener != null) {
            onFinishListener.onFinish(1);
          }
        } else {
          dialog.setProgressBar(0, last_percent[0]);
          dialog.getPositiveButtonView().setVisibility(View.VISIBLE);
        }
      }
    });
    dialog.setPositiveButton(context.getString(R.string.bulletin_download_retry),
        new SweetDialog.OnClickListener() {
          @Override
          public void onClick(SweetDialog sweetDialog) {
            dialog.getPositiveButtonView().setVisibility(View.GONE);
            downloader.download(fileUrl, localFilename, 8000);
          }
        });
    dialog.setNegativeButton(context.getString(android.R.string.cancel),
        new SweetDialog.OnClickListener() {
          @Override
          public void onClick(SweetDialog sweetDialog) {
            downloader.cancel();
            dialog.dismiss();
          }
        });
    // Retry starts hidden and is shown only after a failure. Each attempt uses an 8000 ms timeout.
    dialog.getPositiveButtonView().setVisibility(View.GONE);
    downloader.download(fileUrl, localFilename, 8000);
  }

  /**
   * Scales by powers of 1024 with two decimals: 1536 gives 1.50K and 5,242,880 gives 5.00M.
   */
  protected String formatFileSize(long fileSize) {
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString;
    if (fileSize < 1024) {
      fileSizeString = df.format ((double) fileSize) + "B";
    } else if (fileSize < 1048576) {
      fileSizeString = df.format ((double) fileSize / 1024) + "K";
    } else if (fileSize < 1073741824) {
      fileSizeString = df.format ((double) fileSize / 1048576) + "M";
    } else {
      fileSizeString = df.format ((double) fileSize / 1073741824) + "G";
    }
    return fileSizeString;
  }
}
