/*
 * Exposes a document component, loaded from the words.apk asset, through reflective calls. One
 * DexLoader is shared by every instance and is created only on first construction, while each
 * instance keeps its own document handle. Each method looks up the component's method by name and
 * parameter types on every call and passes the handle as the first argument, so Open must succeed
 * before the page, list and save methods are useful.
 */
package com.ixlavik.printer.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.ixlavik.printer.PrinterApp;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Words {
	private Object document = null;
	/**
	 * Static, so the asset is copied and loaded once per process rather than once per document.
	 */
	private static DexLoader dexLoader = null; 
	private static boolean initialized;

	public Words() {		
		init();
	}

	private boolean init() {
		if(!initialized)
		{
			dexLoader = new DexLoader(PrinterApp.getContext(), "words.apk");
			if (dexLoader == null) {
				return false;
			}
			else {
				new Thread(new Runnable(){
					@Override
					public void run() {
						setLicense();
					}}
				);
			    initialized = true;
			}
		}
		return true;
	}

	/**
	 * The license file is looked up beside this class in its package. The method reports true only
	 * when both the method and the resource are found, whatever the call itself returns.
	 */
	private boolean setLicense() {
		Method mdh = dexLoader.getMethod("setLicense", new Class<?>[] { InputStream.class });
		if(mdh != null)
		{
			InputStream is = this.getClass().getResourceAsStream("license_word.xml");
			if(is != null)
			{
				dexLoader.exec(mdh, new Object[] { is });
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return false;
	}

	public void setFontsFolders(String[] folders) {
		Method method = dexLoader.getMethod("setFontsFolders", new Class<?>[]{String[].class});
		// The call's result replaces document, so this must come before Open, which replaces it
		// again.
		document = dexLoader.exec(method, new Object[] { folders });
	}

	public boolean Open(String filename) {
		Method method = dexLoader.getMethod("Open", new Class<?>[]{String.class});
		document = dexLoader.exec(method, new Object[] { filename });
		// A null result, whether from a missing method or a failed open, reports failure.
		return document != null;
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getListFontnames() {
		// The component fills the list passed in, here and in the other list getters; if the
		// method is not found, the empty list comes back.
		List<String> list = new ArrayList<String>();	
		Method method = dexLoader.getMethod("getListFontnames", new Class<?>[]{Object.class, List.class});
		dexLoader.exec(method, new Object[] { document, list });
		return  list;
	}

	public int getPageCount() {
		Method method = dexLoader.getMethod("getPageCount", new Class<?>[]{Object.class});
		// The result is unboxed, so a null from a missing method or a failed call throws
		// NullPointerException.
		return (Integer) dexLoader.exec(method, new Object[] { document });
	}

	public Point getPageSize(int page, float dpi) {
		Method method = dexLoader.getMethod("getPageSize", new Class<?>[]{Object.class, int.class, float.class});
		// Returns null when the lookup or the call fails; CupsWordRender reads its x and y
		// directly.
		return (Point) dexLoader.exec(method, new Object[] { document, page, dpi });
	}
	
	public void render(int page, Canvas canvas, float scale) {
		Method method = dexLoader.getMethod("render", new Class<?>[]{Object.class, int.class, Canvas.class, float.class});
		dexLoader.exec(method, new Object[] { document, page, canvas, scale });
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getListProperties()	{
		List<String> list = new ArrayList<String>();
	    Method method = dexLoader.getMethod("getListProperties", new Class<?>[]{Object.class, List.class});
		dexLoader.exec(method, new Object[] { document, list });
		return  list;
	}
	
	public void setPropertyValue(int index, Object value) {
	    Method method = dexLoader.getMethod("setPropertyValue", new Class<?>[]{Object.class, int.class, Object.class});
		dexLoader.exec(method, new Object[] { document, index, value });
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getListImages()	{
		List<String> list = new ArrayList<String>();
	    Method method = dexLoader.getMethod("getListImages", new Class<?>[]{Object.class, List.class});
		dexLoader.exec(method, new Object[] { document, list });
		return  list;
	}
	
	public void setImageData(int index, Bitmap value) {
	    Method method = dexLoader.getMethod("setImageData", new Class<?>[]{Object.class, int.class, Bitmap.class});
		dexLoader.exec(method, new Object[] { document, index, value });
	}
	
	public void updateDocument() {
	    Method method = dexLoader.getMethod("updateDocument", new Class<?>[]{Object.class});
		dexLoader.exec(method, new Object[] { document });
	}
	
	public void saveToWordFile(String filename) {
	    Method method = dexLoader.getMethod("saveToWordFile", new Class<?>[]{Object.class, String.class});
		dexLoader.exec(method, new Object[] { document, filename });
	}
	
	public void saveToPdfFile(String filename) {
	    Method method = dexLoader.getMethod("saveToPdfFile", new Class<?>[]{Object.class, String.class});
		dexLoader.exec(method, new Object[] { document, filename });
	}
}
