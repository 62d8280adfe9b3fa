/*
 * A FrameLayout that lays a row of equal-width text tabs, one per ViewPager page, over a 3 dp
 * UnderlinePageIndicator at the bottom. Page callbacks and current-item changes are forwarded to
 * the underline indicator, which moves the pager. Clicking a tab sets the current item to that
 * tab's index. setViewPager has to come before updateTabs or notifyDataSetChanged, because
 * building tabs reads the pager's adapter.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class TabIndicator extends FrameLayout implements View.OnClickListener, PageIndicator {
    /**
     * Evaluated when the view is constructed; used to turn dp sizes into pixels.
     */
    final private float density = getResources().getDisplayMetrics().density;
    private LinearLayout tabContainer;
    private UnderlinePageIndicator indicator;
    private ViewPager viewPager;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Tabs fill the whole view; the indicator added next draws over their bottom edge.
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        indicator = new UnderlinePageIndicator(context);
        indicator.setSelectedColor(getResources().getColor(R.color.colorAccent));
        indicator.setFades(false);
        // The underline is 3 dp tall. Example: at density 2 it is 6 px.
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density));

        indicatorParams.gravity = Gravity.BOTTOM;
        addView(indicator, indicatorParams);



    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Tabs are built from the adapter before the indicator is bound to the pager.
        this.updateTabs();
        indicator.setViewPager(viewPager);
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        updateTabs();
    }

    public void setCurrentItem(int item) {
        indicator.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        indicator.setOnPageChangeListener(listener);
    }

    /**
     * Rebuilds every tab from scratch, one per adapter page; a page with a null title gets a blank
     * tab.
     */
    public void updateTabs() {
        indicator.notifyDataSetChanged();
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tabView = new TabView(tabContainer.getContext());
            tabView.setTabIndex(i);
            CharSequence title = adapter.getPageTitle(i);
            if (title != null)
                tabView.setText(title);
            tabView.setTextColor(Color.WHITE);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(this);
            // Zero width with weight 1 gives each tab an equal share of the row.
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            tabLayoutParams.weight = 1f;
            tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            tabContainer.addView(tabView, tabLayoutParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        // Only tabs are registered for clicks; the check guards the cast.
        if (v instanceof TabView) {
            this.setCurrentItem(((TabView) v).getTabIndex());
        }
    }

    /**
     * A single-line TextView with 5 dp horizontal padding that remembers the page index it
     * selects.
     */
    private static class TabView extends TextView {
        private int tabIndex;

        public TabView(Context context) {
            super(context);
            final float density = context.getResources().getDisplayMetrics().density;
            setPadding((int) (5 * density), 0, (int) (5 * density), 0);
            setSingleLine(true);
        }

        public void setTabIndex(int i) {
            tabIndex = i;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }
}
