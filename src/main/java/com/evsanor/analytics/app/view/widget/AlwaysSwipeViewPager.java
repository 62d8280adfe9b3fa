/*
 * ViewPager whose canScroll always answers false, so horizontal drags over scrollable children are
 * never handed to them and always page the pager.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class AlwaysSwipeViewPager extends ViewPager {
    public AlwaysSwipeViewPager(Context context) {
        super(context, null);
    }

    public AlwaysSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }
}
