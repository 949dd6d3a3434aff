/*
 * Declares the setters an implementing view must provide so callers can change its pull,
 * refreshing, release and last-updated labels, loading drawable and text typeface.
 */
package com.ixlavik.lib.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	
	public void setPullLabel(CharSequence label);
	
	
	public void setRefreshingLabel(CharSequence label);
	
	
	public void setReleaseLabel(CharSequence label);

	/**
	 * 最后更新时间
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	
	public void setLoadingDrawable(Drawable drawable);
	
	
	public void setTextTypeface(Typeface tf);

}
