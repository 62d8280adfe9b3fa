/*
 * A Robolectric test that TabIndicator builds its tabs from a ViewPager's adapter and that a tab
 * click moves the pager.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorTest {

    @Test
    public void showsATabAPageAndSelectsThePageOfAClickedTab() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(activity);
        // The adapter has three titled pages. `instantiateItem` returns a plain position and
        // `isViewFromObject` always returns false, which is enough for the page count and titles
        // without real page views.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "page " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        });
        TabIndicator indicator = new TabIndicator(activity);
        indicator.setViewPager(pager);

        // The indicator's first child holds one tab per page, in order, each showing the page
        // title.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("page 1", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the third tab must make page 2 the pager's current item.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
