/*
 * Downloads one URL to a file on a worker thread and reports progress and the result through a
 * Handler. The worker posts each running byte count as the message's what value, and
 * Integer.MAX_VALUE and its negation are reserved to mean success and failure. The handler turns
 * these messages into listener calls. cancel only sets a flag that the worker checks around each
 * blocking step, so a canceled download ends with a failure report.
 */
package com.ixlavik.lib.appupdater;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdaterFileDownloader {
	private String fileUrl;
	private String saveFile;
	private int timeout;
	/**
	 * Written by cancel on the caller's thread and read by the worker between steps.
	 */
	private boolean canceled;
	/**
	 * Content length from the response, negative when unknown; set by the worker and read by the
	 * handler for each progress callback.
	 */
	private int totalsize;

	public AppUpdaterFileDownloader (OnProgressUpdateListener onProgressUpdateListener,
			OnFinishListener onFinishListener) {
		mOnProgressUpdateListener = onProgressUpdateListener;
		mOnFinishListener = onFinishListener;
	}
	
	public void download(String fileUrl, String saveFile, int timeout){
		this.fileUrl = fileUrl;
		this.saveFile = saveFile;
		this.timeout = timeout;
		
		new Thread(download).start();
	}
	
	public void cancel(){
		canceled = true;
	}
	
	public boolean isCanceled(){
		return canceled;
	}
	
	private OnProgressUpdateListener mOnProgressUpdateListener;
	private OnFinishListener mOnFinishListener;
	public interface OnProgressUpdateListener {
		void onUpdate(int totalsize,int downloaded);
	}
	public interface OnFinishListener {
		void onFinish(boolean success_download);
	}
	
	/**
	 * Bound to the looper of the thread that constructs the downloader, which receives all
	 * callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Integer.MAX_VALUE) {
				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(true);	
			} else if (msg.what == -Integer.MAX_VALUE) {
				if (mOnFinishListener != null)
					mOnFinishListener.onFinish(false);
			} else {
				if (mOnProgressUpdateListener != null)
					mOnProgressUpdateListener.onUpdate(totalsize, msg.what);
			}
		}
	};
	
	/**
	 * The byte count travels as the message code; every value between the two markers is treated
	 * as progress.
	 */
	private void updateProgress(int downloaded) {
		handler.sendEmptyMessage(downloaded);
	}

	private void updateFinish(boolean success) {
		handler.sendEmptyMessage( success ? Integer.MAX_VALUE : -Integer.MAX_VALUE );
	}
	
	private Runnable download = new Runnable() {
		@Override
		public void run() {
			updateProgress(0);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(saveFile);
				URL url;
				url = new URL(fileUrl);
			
				URLConnection con = url.openConnection();
				con.setConnectTimeout(timeout);
				con.setReadTimeout(timeout);
				if (canceled) {
					updateFinish(false);
					return;
				}
				InputStream is = con.getInputStream(); 
				
				if (canceled) {
					updateFinish(false);
					return;
				}

				totalsize = con.getContentLength();

				int downloaded = 0;
				byte data[] = new byte[32768];

				// With a known length, the loop reads exactly the remaining bytes in chunks of at
				// most 32768, e.g. 40000 bytes as 32768 and then 7232. With an unknown length it
				// reads full chunks until end of stream.
				while (totalsize < 0 || downloaded < totalsize) {
					int readsize = totalsize < 0 ? data.length : totalsize - downloaded;
					if (readsize > data.length) {
						readsize = data.length;
					}
					
					if (canceled) {
						updateFinish(false);
						return;
					}
					
					int len = is.read(data, 0, readsize);
					
					if (canceled) {
						updateFinish(false);
						return;
					}
					
					// End of stream is normal only when the length is unknown; with a known length
					// it means the transfer stopped short and counts as a failure.
					if (len < 0) {
						if (totalsize < 0) {
							break;
						}
						is.close();
						updateFinish(false);
						return;
					}
					fout.write(data, 0, len);
					downloaded += len;
					updateProgress(downloaded);
				}
				
				if (canceled) {
					updateFinish(false);
					return;
				}
				
				fout.close();
				is.close();
				updateProgress(downloaded);
				updateFinish(true);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				updateFinish(false);
			} catch (IOException e) {
				e.printStackTrace();
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				updateFinish(false);
			}
		}
	};
}
