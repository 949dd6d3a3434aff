/*
 * Mutable data holder for one icon list row: icon, title, subtitle, info, a visibility flag and
 * optional click and long-click listeners. Every setter returns the same item, so calls can be
 * chained.
 */
package com.ixlavik.easyprint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;

public class ListViewIconItem {
	public Bitmap icon;
	public boolean visible = true; 					// 是否显示
	public String title;
	public String subtitle;
	public String info;
	public View.OnClickListener onClickListener = null;
	public View.OnLongClickListener onLongClickListener = null;
	
	public ListViewIconItem setIcon(Bitmap icon) {
		this.icon = icon;
		return this;
	}
	
	/**
	 * Decodes the drawable into a bitmap immediately. BitmapFactory returns null when the resource
	 * cannot be decoded, which leaves icon null.
	 */
	public ListViewIconItem setIcon(Resources res, @DrawableRes int resId) {
		this.icon = BitmapFactory.decodeResource(res, resId);
		return this;
	}
	public ListViewIconItem setTitle(String title) {
		this.title = title;
		return this;
	}
	public ListViewIconItem setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	public ListViewIconItem setInfo(String info) {
		this.info = info;
		return this;
	}
	public ListViewIconItem setOnClickListener(@Nullable View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	public ListViewIconItem setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		return this;
	}
}
