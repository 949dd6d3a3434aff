/*
 * Loads a class from a package shipped in the app's assets and calls its methods by reflection.
 * The constructor copies the asset into the cache directory, opens it with a DexClassLoader, takes
 * the class named by the package's first activity and creates one instance with its no-argument
 * constructor. getMethod looks up methods on that class and exec invokes them on that instance. If
 * loading fails at any step the class stays null, so lookups return null and exec returns null.
 */
package com.ixlavik.printer.document;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DexLoader {

	private Object instanceDex = null;
	private Class classDex = null;	

	public DexLoader(Context context, String assets_file) {
		String sFile = context.getCacheDir().getPath() + "/" + assets_file;
		String sPath = context.getCacheDir().getPath();
		if (copyAssetsToFile(context, assets_file, sFile)) {
				ClassLoader classLoader = ClassLoader.getSystemClassLoader();
				// The cache directory also serves as the optimized-output directory, no native
				// library path is given, and the system class loader is the parent.
				DexClassLoader dcl = new DexClassLoader(sFile, sPath, null, classLoader);
				try	{
					PackageManager pm = context.getPackageManager();
					PackageInfo info = pm.getPackageArchiveInfo(sFile, PackageManager.GET_ACTIVITIES);
					// the first activity names the class to load
					if (info.activities != null && info.activities.length > 0) {						
						String activity = info.activities[0].name;
						classDex = dcl.loadClass(activity);
				        Constructor<?> constructor = classDex.getConstructor();
						instanceDex = constructor.newInstance();   		
					}
					
				} catch (Exception e) {
					// Catches every exception, including the one raised when getPackageArchiveInfo
					// returns null for an unreadable archive, and leaves classDex or instanceDex
					// unset.
					e.printStackTrace();
					Log.e("DexLoader", "Exception = " + e);
				}
		}
	}

	public Method getMethod(String name) {
		Method method = null;
		if (classDex != null) {
			try	{
				// Finds public methods only, inherited ones included, and only those with no
				// parameters.
				method = classDex.getMethod(name);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Log.e("DexLoader", "NoSuchMethodException=" + e);
			}
		}
		return method;
	}

	public Method getMethod(String name, Class<?>[] arg) {
		Method method = null;
		if (classDex == null)
			return method;
		try {
			// Searches only the methods declared on the loaded class itself, of any access, and
			// setAccessible then makes them callable.
			method = classDex.getDeclaredMethod(name, arg);
			method.setAccessible(true);			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DexLoader", "NoSuchMethodException=" + e);
		}
		return method;
	}

	/**
	 * Invokes on the loaded instance. Returns null when method is null or the call throws.
	 */
	public Object exec(Method method, Object[] arg) {
		Object result = null;
		if (method == null)
			return result;
		try {
			// A wrong argument count or type throws IllegalArgumentException, which is not caught
			// here and reaches the caller.
			result = method.invoke(instanceDex, arg);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean copyAssetsToFile(Context context, String assets_file,
			String dest_file) {
		boolean result = true;
		File file = new File(dest_file);
		try {
			AssetManager assets = context.getAssets();
			InputStream in = assets.open(assets_file);
			// if the file exist, check file size. If file size is different
			// from assets file, remove and copy over
			if (file.exists()) {
				long tempSize = file.length();
				// Only the size is compared: an equal size reuses the cached file, and any other
				// size deletes it and copies it again.
				long realSize = in.available();
				if (tempSize != realSize) {
					file.delete();
				} else {
					return result;
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buff = new byte[4096];
			int len = 0;
			while ((len = in.read(buff)) != -1) {
				fos.write(buff, 0, len);
				fos.flush();
			}
			fos.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
}
