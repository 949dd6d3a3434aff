package com.ixlavik.modules.bulletin;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

/**
 * The logged-in user's screen: avatar, nickname and username, and logout. The fragment is added
 * without a view and removed again when the screen closes. No server request saves a nickname or
 * an avatar, so neither is edited here.
 */
public class BulletinUserConfig extends Fragment {

	/**
	 * Logout goes through Bulletin.logout, which reports to the shared login/logout listener
	 * (the one handed in here).
	 */
	public void config(final Activity activity, Bulletin.OnFinishListener onFinishListener) {
		int size = dpToPx(activity, 64);
		final SweetDialog dialog = new SweetDialog(activity);
		dialog.setIcon(new BitmapDrawable(activity.getResources(),
				Bulletin.circleBitmap(BulletinUtils.resizeBitmap(Bulletin.image, size, size))));
		dialog.setTitle(Bulletin.Nickname);
		dialog.setMessage(BulletinConfig.getUsername());
		dialog.setNegativeButton(activity.getString(android.R.string.cancel), null);
		dialog.setPositiveButton(activity.getString(R.string.bulletin_logout), new SweetDialog.OnClickListener() {
			@Override
			public void onClick(SweetDialog sweetDialog) {
				sweetDialog.dismiss();
				Bulletin.logout();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				activity.getFragmentManager().beginTransaction().remove(BulletinUserConfig.this).commitAllowingStateLoss();
			}
		});
		dialog.show();
	}

	private static int dpToPx(Activity activity, float valueInDp) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
	}
}
