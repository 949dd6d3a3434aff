/*
 * Checks a JSON endpoint for a newer app version and, on the dialog path, downloads and installs
 * the new APK. A worker thread runs the check runnable, which fetches and parses the JSON and then
 * posts either a failure or a Bundle of code, name, description and url to a Handler. The handler
 * calls whatever listener is stored in mOnFinishListener at that moment. checkUpdate passes the
 * raw result to the caller's listener, while showCheckUpdateDialog installs its own listener that
 * takes a dialog through checking, result, download progress and install.
 */
package com.ixlavik.lib.appupdater;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//----------------------android app upadate------------------------
//update interface api, it return version info in json format
//   {"code":"7","version":"1.6","description":"","url":
//	"http://updates.example/easyprint.apk"}
//   note version code number is large then latest

public class AppUpdater {

	/**
	 * Save path is the external storage root plus the package name and .apk, so it is fixed per
	 * app.
	 */
	private String saveFilename;
	/**
	 * Passed to the JSON parser and to the downloader, which uses it for both connect and read
	 * timeouts.
	 */
	private int timeout;
	private String urlJson;

	/**
	 * Removes any existing file at the save path before anything is downloaded.
	 */
	public AppUpdater(Context context, String urlJson, int timeout) {
		// /storage/sdcard/com.ixlavik.easyprint.apk
		this.saveFilename = Environment.getExternalStorageDirectory() + "/"
				+ context.getApplicationInfo().packageName + ".apk";

		File dfile = new File(saveFilename);
		if (dfile.exists()) {
			// file exist
			dfile.delete();
		}

		this.urlJson = urlJson;
		this.timeout = timeout;
	}

	/**
	 * Shared by checkUpdate and showCheckUpdateDialog; whichever set it last receives the
	 * handler's result, so a dialog check replaces a listener given to checkUpdate.
	 */
	private OnFinishListener mOnFinishListener;

	/**
	 * Without a network the listener gets a failure at once, synchronously, and no thread is
	 * started.
	 */
	public void checkUpdate(Context context,
			OnFinishListener onFinishListener) {
		mOnFinishListener = onFinishListener;
		if (!isNetworkAvailable(context)) {
			if (mOnFinishListener != null)
				mOnFinishListener.onFinish(false, 0, "", "", "");
			return;
		}
		new Thread(check).start();
	}

	public void showCheckUpdateDialog(final Context context) {
		// With no network, the previously stored listener, if any, is told of the failure, a toast
		// is shown, and no dialog opens.
		if (!isNetworkAvailable(context)) {
			if (mOnFinishListener != null)
				mOnFinishListener.onFinish(false, 0, "", "", "");

			Toast.makeText(context,
					context.getString(R.string.appupdater_error_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		final SweetDialog dialog = new SweetDialog(context);
		
		dialog.setIcon(R.drawable.appupdater_update);
		dialog.setTitle(context
				.getString(R.string.appupdater_check_update));
		dialog.showProgressCircle(true);
		dialog.show();

		// Replaced before the check thread starts, so the handler delivers the result to this
		// dialog.
		mOnFinishListener = new OnFinishListener() {

			@Override
			public void onFinish(boolean success_json, final int versionCode,
					final String versionName, final String description, final String u) {
				if (!success_json) {
					dialog.setProgressResult(
							SweetDialog.ERROR_TYPE,
							context.getString(R.string.appupdater_error_get_json),
							new SweetDialog.OnClickListener() {
								@Override
								public void onClick(SweetDialog sweetDialog) {
									sweetDialog.dismiss();
								}
							});
				} else {
					// Only integer version codes are compared; an equal or lower remote code, e.g.
					// remote 7 against installed 7, means no update.
					if (versionCode <= getCurrentVersionCode(context)) {
						dialog.setProgressResult(
								SweetDialog.SUCCESS_TYPE,
								context.getString(R.string.appupdater_no_new_version),
								new SweetDialog.OnClickListener() {
									@Override
									public void onClick(SweetDialog sweetDialog) {
										sweetDialog.dismiss();
									}
								});

					} else {
						// One-element array, so the button listeners created before the downloader
						// exists can share the same reference and read it later.
						final AppUpdaterFileDownloader[] downloader = new AppUpdaterFileDownloader[1];
												
						dialog.showProgressCircle(false);
						dialog.setIcon(R.drawable.appupdater_update);
						dialog.setTitle(context.getString(R.string.appupdater_has_new) + ": " + versionName);
						dialog.setMessage(description);
						dialog.setProgressBar(0, 0);
						dialog.setNegativeButton(context.getString(android.R.string.cancel),
								new SweetDialog.OnClickListener() {
									@Override
									public void onClick(SweetDialog sweetDialog) {
										// Before a download starts, Cancel just closes the dialog.
										// During a download it only flags the downloader, and the
										// dialog closes when the canceled finish arrives.
										if (downloader[0] != null) {
											downloader[0].cancel();
										} else {
											dialog.dismiss();
										}
									}
								});
						dialog.setPositiveButton(context.getString(R.string.appupdater_update),
								new SweetDialog.OnClickListener() {
									@Override
									public void onClick(SweetDialog sweetDialog) {
										// Hiding the button prevents a second download while one
										// runs. It reappears as a retry button after a failure,
										// and each press creates a fresh downloader.
										dialog.getPositiveButtonView().setVisibility(View.GONE);
										downloader[0] = new AppUpdaterFileDownloader(
												new AppUpdaterFileDownloader.OnProgressUpdateListener() {
													@Override
													public void onUpdate(int totalsize, int downloaded) {
														// Percent uses long arithmetic so large files cannot
														// overflow, e.g. 1,536,000 of 3,072,000 bytes gives
														// 50; a zero total gives 0.
														dialog.setProgressBar((totalsize == 0 ? 0 : (int) ((downloaded * 100L) / totalsize)), 0);
														dialog.setProgressBarText(context.getString(R.string.appupdater_downloading) + ": " + downloaded / 1024 + "k/" + totalsize / 1024 + "k");
													}
											},
											new AppUpdaterFileDownloader.OnFinishListener() {
												@Override
												public void onFinish(boolean success_download) {
													if (!success_download){
														if (downloader[0].isCanceled()){
															dialog.dismiss();
														} else {
															dialog.setProgressBar(0, dialog.getmProgressBarView().getProgress());
															dialog.getPositiveButtonView().setText(context.getString(R.string.appupdater_retry));
															dialog.getPositiveButtonView().setVisibility(View.VISIBLE);
														}
													} else {
														dialog.dismiss();
														installApk(context, saveFilename);
													}
												}
										});
										downloader[0].download(u, saveFilename, timeout);
									}
							});
						dialog.show();

					}
				}

			}

		};

		new Thread(check).start();
	}

	public interface OnFinishListener {
		void onFinish(boolean success_json, int versionCode, String versionName, String description, String apkUrl);
	}

	/**
	 * Bound to the looper of the thread that constructs this object, so results from the check
	 * thread are delivered there. A what of 0 means failure and 1 carries the Bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// get json data fail
				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(false, 0, "", "", "");

			} else if (msg.what == 1) {
				// get json data success
				int versionCode = msg.getData().getInt("code");
				String versionName = msg.getData().getString("name");
				String description = msg.getData().getString("description");
				String apkUrl = msg.getData().getString("url");

				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(true, versionCode, versionName, description, apkUrl);
			}
		}
	};

	/**
	 * Packs the parsed values into a Bundle under the same keys the handler reads back.
	 */
	private void updateCheckSuccess(int versionCode, String versionName, String description, String apkUrl) {
		Bundle data = new Bundle();

		data.putInt("code", versionCode);
		data.putString("name", versionName);
		data.putString("description", description);
		data.putString("url", apkUrl);

		Message msg = new Message();
		msg.what = 1;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void updateCheckFail() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Runs on a worker thread. A null JSON object, or any missing or mistyped field raising
	 * JSONException, is reported as a failure.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			try {
				AppUpdaterJSONParser jParser = new AppUpdaterJSONParser(timeout);
				JSONObject json = jParser.makeHttpRequest(urlJson, "GET",
						null);
				if (json == null) {
					updateCheckFail();
				} else {
					int code = json.getInt("code");
					String version_name = json.getString("version");

					String description = json.getString("description");
					final String url = json.getString("url");

					updateCheckSuccess(code, version_name, description, url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				updateCheckFail();
			}
		}
	};

	private void installApk(Context context, String fileAPK) {
		File apkfile = new File(fileAPK);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
			
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	/**
	 * Returns the installed version name, or an empty string if the package lookup fails.
	 */
	public static String getCurrentVersion(Context context) {
		String version_name = "";
		try {
			version_name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version_name;
	}

	/**
	 * Returns the installed version code, or 0 if the lookup fails, in which case any positive
	 * remote code counts as newer.
	 */
	public static int getCurrentVersionCode(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * Returns false for a null context, for no active network, or for an active network that
	 * reports itself unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}

		return false;

	}
}
