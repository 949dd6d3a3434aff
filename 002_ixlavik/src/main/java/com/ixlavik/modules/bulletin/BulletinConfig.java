/*
 * Holds bulletin settings as static state: the server base URL, the file bulletin.conf in the
 * app's files directory, and the avatar bytes in BulletinUserImage.data. init must run first,
 * because every other method uses the context and ini it sets. Login credentials live in the
 * "Login" section and the avatar hash in "UserInfo". The image helpers fill Bulletin.image and
 * Bulletin.image_md5 and fall back to the bulletin_user_image drawable.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ixlavik.easyprint.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ini4j.Ini;

public class BulletinConfig {
	private static Context context;
	private static Ini ini;

	protected static String baseUrl = "http://192.168.199.141:8080/easyprint/";

	protected static int ConnectTimeout = 8000, ResponseTimeout = 8000;

	protected static void init(Context ctx, String bulletinBaseUrl) {
		context = ctx;
		baseUrl = bulletinBaseUrl;

		try {
			ini = new Ini();

			/*
			 * Load saved config
			 */
			String filePath = context.getFilesDir().getPath().toString() + "/bulletin.conf";
			File file = new File(filePath);
			// createNewFile does nothing if the file already exists; on first run it creates an
			// empty file so that load() has something to read.
			file.createNewFile();
			ini.setFile(file);
			ini.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected static void saveUserPassword(String username, String password) {
		// The section is removed first so that it ends up holding just these two keys.
		ini.remove("Login");
		ini.put("Login", "username", username);
		ini.put("Login", "password", password);
		try {
			ini.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected static String getUsername() {
		String val = ini.get("Login", "username");

		// A missing key is returned as an empty string, never as null.
		if (val == null) {
			val = "";
		}

		return val;
	}

	protected static String getPassword() {
		String val = ini.get("Login", "password");

		if (val == null) {
			val = "";
		}

		return val;
	}

	protected static void saveUserImage(byte[] data) {
		String userImageFileName = context.getFilesDir() + "/BulletinUserImage.data";

		Bulletin.image = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (Bulletin.image == null) {
			Bulletin.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.bulletin_user_image);
		}

		// The hash is taken over the hex text of the bytes, not over the raw bytes; loadUserImage
		// hashes the same way, so the two values match for the same file.
		Bulletin.image_md5 = BulletinUtils.md5(BulletinUtils.bin2hex(data));

		try {
			File file = new File(userImageFileName);
			FileOutputStream fos = new FileOutputStream(file);

			fos.write(data);
			fos.close();

			ini.put("UserInfo", "image_md5", Bulletin.image_md5);

			try {
				ini.store();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected static void loadUserImage() {
		String userImageFileName = context.getFilesDir() + "/BulletinUserImage.data";

		File file = new File(userImageFileName);
		if (!file.exists()) {
			Bulletin.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.bulletin_user_image);
			Bulletin.image_md5 = "";
		} else {
			// The buffer is sized from the file length cast to int.
			byte[] data = new byte[(int) file.length()];
			try {
				FileInputStream is = new FileInputStream(file);
				is.read(data);
				is.close();

				Bulletin.image = BitmapFactory.decodeByteArray(data, 0, data.length);

				Bulletin.image_md5 = BulletinUtils.md5(BulletinUtils.bin2hex(data));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If decoding failed, or reading threw, the default drawable is used, while image_md5
			// keeps whatever value it already had.
			if (Bulletin.image == null) {
				Bulletin.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.bulletin_user_image);
			}
		}
	}
}
