/*
 * Lets swipe paging be switched off. While pagingEnabled is false, both touch methods return false
 * without reaching the superclass, so swipes never move the pager; setCurrentItem is not
 * overridden, and the tab layout reads getPagingEnabled to ignore tab clicks too.
 */
package com.dalrimex.appmanager.core.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * {@link androidx.viewpager.widget.ViewPager} extends to allow disabling paging.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean pagingEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getPagingEnabled()
    {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(
            final MotionEvent ev)
    {
        // The && short-circuits, so a disabled pager never passes the event on and never starts a
        // drag.
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(
            final MotionEvent ev)
    {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(
            final boolean pagingEnabled)
    {
        this.pagingEnabled = pagingEnabled;
    }
}
