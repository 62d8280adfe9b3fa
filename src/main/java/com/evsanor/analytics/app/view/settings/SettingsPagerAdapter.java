package com.evsanor.analytics.app.view.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.view.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's stack of pages, the newest last. Each page gets an id of its own, so a
 * page added where a dropped one stood is never mistaken for it.
 */
public class SettingsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<PageFragment> fragments = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private long nextId;

    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(PageFragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
        notifyDataSetChanged();
    }

    /**
     * The pages after the settled one are dropped, so stepping back pops them.
     */
    public void onPageSettled(int page) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return App.app.getString(((SettingsPage) fragments.get(position)).getTitle());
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
