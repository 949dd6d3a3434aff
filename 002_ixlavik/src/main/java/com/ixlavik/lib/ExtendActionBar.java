/*
 * On KitKat and later, makes the given activity's status bar translucent and, through a tint
 * manager, colors it with the activity background color resource; on older versions it does
 * nothing.
 */
package com.ixlavik.lib;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ixlavik.easyprint.R;

//in Activity.onCreate() call ExtendActionBar.extend(this)
public class ExtendActionBar {
	public static void extend(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.acitivity_background_color);
		}	
	}
	

}
