/*
 * Downloads a URL into a local file by HTTP POST on a new thread, reading in 32 KB chunks. The
 * worker reports to a Handler by putting each event into the message code. A byte count means
 * progress, Integer.MAX_VALUE means success and Integer.MIN_VALUE + 1 means failure, and the
 * Handler turns these into the listener calls. The total size and the canceled flag are fields
 * shared between the worker and its callers.
 */
package com.ixlavik.modules.bulletin;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BulletinFileDownloader {
  private String                       fileUrl;
  private String                       saveFile;
  private OnProgressUpdateListener     mOnProgressUpdateListener;
  private OnFinishListener             mOnFinishListener;
  private int                          timeout;
  /**
   * Written by the worker when the response arrives and read by the Handler for each progress
   * call; negative when the server sends no length.
   */
  private int                          totalsize;
  /**
   * Set by cancel and polled by the worker around each read. Cancellation therefore takes effect
   * at the next check and does not interrupt a connect or a blocked read.
   */
  private boolean                      canceled;

  public BulletinFileDownloader(OnProgressUpdateListener onProgressUpdateListener,
      OnFinishListener onFinishListener) {
    mOnProgressUpdateListener = onProgressUpdateListener;
    mOnFinishListener = onFinishListener;
  }

  public interface OnProgressUpdateListener {
    void onUpdate(int totalsize, int downloadsize);
  }

  public interface OnFinishListener {
    void onFinish(boolean success);
  }

  /**
   * Built with the no-argument constructor, so it is bound to the Looper of the thread that
   * constructs the downloader, and the listeners run there. Constructing the downloader on a
   * thread without a Looper throws.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == Integer.MAX_VALUE) {
        if (mOnFinishListener != null) { mOnFinishListener.onFinish(true); }
      } else if (msg.what == Integer.MIN_VALUE + 1) {
        if (mOnFinishListener != null) { mOnFinishListener.onFinish(false); }
      } else {
        if (mOnProgressUpdateListener != null) { mOnProgressUpdateListener.onUpdate(totalsize, msg.what); }
      }
    }
  };

  private Runnable download = new Runnable() {
    public void run() {
      FileOutputStream fout = null;
      try {
        HttpParams httpParameters = new BasicHttpParams();
        // The same timeout, in milliseconds, limits both connecting and waiting for data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(fileUrl);
        httpClient.getParams().setParameter(
            CoreProtocolPNames.PROTOCOL_VERSION,
            HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(
            "http.protocol.content-charset",
            "utf-8");
        // The request body is a multipart form with one UTF-8 text part.
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        multipartEntity.addPart("username", new StringBody("username", Charset.forName("UTF-8")));
        httpPost.setEntity(multipartEntity);
        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
          // The file is opened only after a 200 response, so any other status reports failure
          // without creating or truncating it.
          fout = new FileOutputStream(saveFile);
          HttpEntity entity = response.getEntity();
          // Reads exactly Content-Length bytes. A length of zero skips the loop and reports
          // success; an unknown length (negative) reads until the stream ends.
          totalsize = (int) entity.getContentLength();
          InputStream is = entity.getContent();
          byte[] data = new byte[1024 * 32];
          int downloadsize = 0;
          while (totalsize < 0 || downloadsize < totalsize) {
            // Each read asks for at most the bytes still expected: with a total of 100,000 and
            // 98,304 already read, readsize is 1,696 instead of 32,768.
            int readsize = totalsize - downloadsize;
            if (totalsize < 0 || readsize > data.length) {
              readsize = data.length;
            }
            if (canceled) {
              downloadFinish(false);
              return;
            }
            int len = is.read(data, 0, readsize);
            // 因为InputStream.read是在等待下载时堵塞的,因此要检查 canceled
            if (canceled) {
              downloadFinish(false);
              return;
            }
            // The stream ended: complete for an unknown length, else before Content-Length.
            if (len < 0) {
              if (totalsize < 0) {
                break;
              }
              is.close();
              downloadFinish(false);
              return;
            }
            // Progress is posted after every chunk, so a 1 MB file gives at least 32 progress
            // messages, and more when a read returns less than a full chunk.
            fout.write(data, 0, len);
            downloadsize += len;
            downloadProgress(downloadsize);
          }
          downloadFinish(true);
          return;
        } else {
          // download failed
          downloadFinish(false);
        }
      } catch (MalformedURLException e) {
        // The file is closed if it was opened, and failure is reported, so I/O errors still reach
        // the finish listener.
        e.printStackTrace();
        if (fout != null) {
          try {
            fout.close();
          } catch (IOException closeException) {
            closeException.printStackTrace();
          }
        }
        downloadFinish(false);
      } catch (IOException e) {
        e.printStackTrace();
        if (fout != null) {
          try {
            fout.close();
          } catch (IOException closeException) {
            closeException.printStackTrace();
          }
        }
        downloadFinish(false);
      }
    }
  };

  /**
   * Sets the fields the worker reads and starts a new thread on each call.
   */
  public void download(String fileUrl, String saveFile, int timeout) {
    this.fileUrl = fileUrl;
    this.saveFile = saveFile;
    this.timeout = timeout;
    new Thread(download).start();
  }

  private void downloadProgress(int downloadsize) {
    // The byte count itself is the message code, which the Handler reads as progress.
    handler.sendEmptyMessage(downloadsize);
  }

  private void downloadFinish(boolean success) {
    handler.sendEmptyMessage(success ? Integer.MAX_VALUE : (Integer.MIN_VALUE + 1));
  }

  /**
   * Only raises the flag; the failure report comes from the worker the next time it checks.
   */
  public void cancel() {
    canceled = true;
  }

  public boolean isCanceled() {
    return canceled;
  }
}
