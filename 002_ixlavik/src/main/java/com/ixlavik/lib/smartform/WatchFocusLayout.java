/*
 * Clears focus from registered views when a touch lands outside them: addWatchFocus fills the
 * list, and each intercepted touch event checks every visible listed view against the raw screen
 * point through isViewTouched. The decision on whether to intercept stays with LinearLayout.
 */
package com.ixlavik.lib.smartform;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class WatchFocusLayout extends LinearLayout {

    private List<View> listFocusMonitor = new ArrayList<>();

    public WatchFocusLayout(Context context){
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (int i = 0; i < listFocusMonitor.size(); i ++){
            View view = listFocusMonitor.get(i);
            // Views that are not VISIBLE are skipped and keep their focus.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (!isViewTouched(view, ev)) {
                view.clearFocus();
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private boolean isViewTouched(View view, MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The rect is in window coordinates and the touch in screen coordinates: move the rect by
        // the window's place on screen.
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        rect.offset(window[0], window[1]);
        // Edges count as inside, so a touch exactly on rect.right or rect.bottom keeps the view
        // focused.
        if (x < rect.left || x > rect.right || y < rect.top || y > rect.bottom) {
            return false;
        }
        return true;
    }

    public void addWatchFocus(View view) {
        // Duplicates are not checked; a view added twice is simply tested twice.
        listFocusMonitor.add(view);
    }
}
