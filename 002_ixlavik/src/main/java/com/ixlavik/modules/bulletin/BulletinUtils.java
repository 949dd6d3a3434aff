/*
 * Static helpers for the bulletin module that compute MD5 hex strings, resize bitmaps, encode them
 * as JPEG, and convert between byte arrays and lowercase hex text.
 */
package com.ixlavik.modules.bulletin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BulletinUtils {
	/**
	 * MD5
	 */
	protected static String encrypt(String msg) {
		// Hashes the bytes of msg in the platform default charset and appends Integer.toHexString
		// of each unsigned digest byte; returns an empty string if MD5 is unavailable.
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] srcBytes = msg.getBytes();
			// 使用srcBytes更新摘要
			md5.update(srcBytes);
			// 完成哈希计算，得到result
			byte[] resultBytes = md5.digest();

			String result = "";
			for(int i = 0; i < resultBytes.length; i++) {
				result += Integer.toHexString(resultBytes[i] & 0xff);
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Computes the same digest string as encrypt, by the same steps.
	 */
	protected static String md5(String msg) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] srcBytes = msg.getBytes();
			// 使用srcBytes更新摘要
			md5.update(srcBytes);
			// 完成哈希计算，得到result
			byte[] resultBytes = md5.digest();

			String result = "";
			for(int i = 0; i < resultBytes.length; i++) {
				result += Integer.toHexString(resultBytes[i] & 0xff);
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Stretches the whole source to exactly widthPx by heightPx, ignoring aspect ratio; the
	 * RGB_565 output has no alpha channel.
	 */
	protected static Bitmap resizeBitmap(Bitmap bitmap, int widthPx, int heightPx) {
		Bitmap outBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(outBitmap);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight()), null);
		return outBitmap;
	}
	protected static byte[] getBitmapData(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG quality is 70 on the 0 to 100 scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream); // 减小JPEG压缩比例，根据需求调节
		return stream.toByteArray();
	}
	protected static String bin2hex(byte[] data) {
		// Each byte yields exactly two lowercase hex digits, zero-padded below 16, so {0x0A, 0xFF}
		// gives "0aff"; out is oversized and only the first len bytes become the string.
		byte[] out = new byte[data.length*3];
		int len = 0;
		for (int i=0; i<data.length; i++) {
			byte[] bdata;
			if ((data[i]&0xFF) < 16) {
				bdata = ("0" + Integer.toHexString(data[i]&0xFF)).getBytes();
			} else {
				bdata = Integer.toHexString(data[i]&0xFF).getBytes();
			}
			System.arraycopy(bdata, 0, out, len, bdata.length);
			len += bdata.length;
		}
		return (new String(out, 0, len));
	}
	protected static byte[] hex2bin(String hex) {
		byte[] buffer;

		// Null or one-character input yields an empty array.
		if (hex == null) {
			buffer = new byte[0];
		} else if (hex.length() < 2) {
			buffer = new byte[0];
		} else {
			// Odd lengths drop the last digit, so "abc" gives the single byte 0xab; non-hex pairs
			// make parseInt throw NumberFormatException.
			int len = hex.length()/2;
			buffer = new byte[len];

			for (int i=0; i<len; i++) {
				buffer[i] = (byte)Integer.parseInt(hex.substring(i*2, i*2+2), 16);
			}
		}
		return buffer;
	}
}
