/*
 * Serves a fixed list of pages, each object being both a View and a TitledPage. Each page is added
 * to the pager's container when needed and removed when dropped, with the page object itself
 * serving as the pager's key.
 */
package com.evsanor.analytics.app.view.main.data;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.app.view.main.data.page.DataPage;
import com.evsanor.analytics.app.view.main.data.page.TitledPage;

import java.util.List;

/**
 * The data pages, each a View with a title.
 */
public class DataPagerAdapter extends PagerAdapter {

    private final List<DataPage> pages;

    public DataPagerAdapter(List<DataPage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page object is cast to a View, added to the container, and returned as the key.
        View page = (View) pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page is its own key, so identity comparison suffices.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The cast requires every page to be a TitledPage.
        return ((TitledPage) pages.get(position)).getTitle();
    }
}
