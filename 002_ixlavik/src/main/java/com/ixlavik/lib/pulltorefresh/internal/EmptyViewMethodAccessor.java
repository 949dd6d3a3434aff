/*
 * Contract for classes that take an empty-state View through either of two setters.
 */
package com.ixlavik.lib.pulltorefresh.internal;

import android.view.View;

/**
 * 提供setEmptyView和setEmptyViewInternal方法
 * 
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
