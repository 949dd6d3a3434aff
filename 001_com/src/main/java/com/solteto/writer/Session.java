/*
 * Holds at most one active session, marked active by a non-null primaryName. start records the
 * callback and the transformed, escaped names and calls open, but only when no session is active,
 * the primary text is non-empty and canOpen agrees. reopen repeats open with the stored values,
 * and reset releases the session and clears them so that start can succeed again.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Strings;
import app.chart.UriUtils;

abstract class Session
{
  private Run callback;
  private String primaryName;
  private String secondaryName;

  private String decode(String path)
  {
    // The subclass transform runs first, then UriUtils escapes the result where it deems that
    // needed.
    return UriUtils.escapeIfNeeded(transform(path));
  }

  protected abstract String transform(String p0);

  protected abstract void release();

  protected abstract void open(String p0, String p1, Run p2) throws IOException;

  boolean start(String primary, String secondary, boolean flag, Run callback) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    boolean started = false;
    if (!(isActive())) {
      if (Strings.isNotEmpty(primary)) {
        if (canOpen(primary, flag)) {
          this.callback = callback;
          primaryName = decode(primary);
          // An empty secondary leaves secondaryName unchanged, so a first start, or one after
          // reset, passes null as the second name.
          if (secondary.length() != 0) {
            secondaryName = decode(secondary);
          }
          open(primaryName, secondaryName, callback);
          started = true;
        }
      }
    }
    return started;
  }

  protected abstract boolean canOpen(String p0, boolean p1) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  void reopen() throws IOException
  {
    if (isActive()) {
      open(primaryName, secondaryName, callback);
    }
    return;
  }

  /**
   * Unlike reset, close keeps the names, so the session still counts as active and reopen can open
   * it again.
   */
  void close()
  {
    if (isActive()) {
      release();
    }
    return;
  }

  void reset()
  {
    if (isActive()) {
      release();
      primaryName = null;
      secondaryName = null;
      callback = null;
    }
    return;
  }

  boolean isActive()
  {
    return primaryName != null;
  }
}
