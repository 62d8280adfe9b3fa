package com.evsanor.analytics.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of pages in a pager, the newest last. Each page gets an id of its own, so a page added
 * where a dropped one stood is never mistaken for it.
 */
public abstract class PageStackAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    protected final List<PageFragment> fragments = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private long nextId;

    protected PageStackAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(PageFragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
        notifyDataSetChanged();
    }

    /**
     * Drops the pages after the given one, so stepping back pops them.
     */
    protected void dropAfter(int page) {
        if (fragments.size() > page + 1) {
            fragments.subList(page + 1, fragments.size()).clear();
            ids.subList(page + 1, ids.size()).clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * A dropped page leaves the fragment manager; a page that is only out of view is detached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
