/*
 * Sets up the application at startup. It computes shared static paths for app folders on external
 * storage and a fonts folder in internal storage, and creates those folders. It then initializes
 * the app config and the bulletin module, copies the bundled fonts into the internal folder,
 * copies a sample template into the form folder on first run, and configures the global image
 * loader. The static path fields are set in onCreate and read by other classes through MainApp.
 */
package com.ixlavik.easyprint;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixlavik.modules.bulletin.Bulletin;
import com.ixlavik.printer.PrinterApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainApp extends PrinterApp
{
	/**
	 * Set in onCreate; null until the application has been created.
	 */
	static public String appDir;
	static public String formDir;
	static public String formDataDir;

	static public String fontDir;
	static public String internalFontDir;

	@Override
	public void onCreate()
	{
		super.onCreate();


		// Global Objects
		appDir = Environment.getExternalStorageDirectory().getPath() + "/EasyPrint";
		formDir = appDir + "/Form";
		formDataDir = appDir + "/FormData";
		fontDir = appDir + "/Fonts";
		internalFontDir = getFilesDir().getPath() + "/Fonts";


		// mkdir creates only the last path element, so appDir must exist before the three folders
		// inside it are created.
		checkMkdir(appDir);
		checkMkdir(formDir);
		checkMkdir(formDataDir);
		checkMkdir(fontDir);
		checkMkdir(internalFontDir);

		// Config is initialized before CheckFirstRun reads the first-run flag below.
		AppConfigIni.init(this);
		Bulletin.init(this, System.getProperty("easyprint.bulletin_url", "http://printer-app.example/bulletin/"));

		// Each font is copied only when it is missing or its size differs from the bundled asset.
		checkCopyAssetsToFile(getContext(), "fonts/Arial.ttf", internalFontDir + "/Arial.ttf");
		checkCopyAssetsToFile(getContext(), "fonts/Times_New_Roman.ttf", internalFontDir + "/Times_New_Roman.ttf");
		checkCopyAssetsToFile(getContext(), "fonts/Courier_New.ttf", internalFontDir + "/Courier_New.ttf");

		checkCopyAssetsToFile(getContext(), "fonts/simsun.ttf", internalFontDir + "/simsun.ttf");

		// 首次运行时拷贝范例模板
		if (CheckFirstRun() == true)
			checkCopyAssetsToFile(getContext(), "dotx/Sample.dotx", formDir + "/Sample.dotx");


		initImageLoader();
	}

	private void initImageLoader()
	{
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");
		// Uses 3 loader threads, an LRU memory cache of 5 × 1024 × 1024 = 5,242,880 bytes and an
		// unlimited disk cache in its own cache folder. LIFO order makes the most recently
		// requested image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(256, 256).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (8 s), readTimeout (15 s)
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 8*1000, 15*1000))
				.build();

		ImageLoader.getInstance().init(config);
	}


	/**
	 * Returns true only once: the first call that sees the stored flag set clears it, so later
	 * launches skip the sample copy even if the sample was deleted.
	 */
	boolean CheckFirstRun()
	{

		boolean firstRun = false;

		if (AppConfigIni.getIsFirstRun())
		{
			AppConfigIni.setIsFirstRunFalse();
			firstRun = true;
		}
		else
		{
			firstRun = false;

		}

		return firstRun;
	}

	private void checkMkdir(String dir)
	{
		File file = new File(dir);
		// Existing folders are left as they are; a failed mkdir is not reported.
		if (!file.exists())
		{
			file.mkdir();
			file.setReadable(true);
		}

	}

	/**
	 * Returns true when the destination already matches or the copy finishes, and false when
	 * opening, reading or writing throws IOException.
	 */
	private boolean checkCopyAssetsToFile(Context context, String assets_file, String dest_file)
	{
		boolean copied = false;

		File file;

		try
		{
			InputStream is = context.getAssets().open(assets_file);

			file = new File(dest_file);

			Log.e("", "is:" + is);

			if (file.exists())
			{
				// Compares the file length with the asset stream's available() count; a different
				// length deletes the file and copies it again.
				if (file.length() == is.available())
					return true;
				else
					file.delete();
			}

			FileOutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, count);
				os.flush();
			}
			os.close();
			is.close();
			copied = true;

		}
		catch (IOException e)
		{
			e.printStackTrace();
			copied = false;

		}


		return copied;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath)
	{
		try
		{
			// bytesum is a running total of bytes copied, printed after each chunk.
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			File newFile = new File(newPath);
			// A missing source does nothing, while an existing destination is deleted and
			// rewritten. Errors are printed rather than thrown.
			if (oldfile.exists())
			{ // 文件存在时
				if (newFile.exists())
				{
					// 文件如果存在就删除掉
					newFile.delete();
				}
				// 不存在则新建文件并打开
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newFile);
				byte[] buffer = new byte[1444];

				while ((byteread = inStream.read(buffer)) != -1)
				{
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				fs.close();
				inStream.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



}
