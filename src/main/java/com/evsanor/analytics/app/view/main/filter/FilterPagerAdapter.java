package com.evsanor.analytics.app.view.main.filter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsanor.analytics.app.view.PageFragment;
import com.evsanor.analytics.domain.model.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter editor's pages: the list of fields first, then each field page opened from it. The
 * project reaches the pages through the editor's FilterChoice.
 */
public class FilterPagerAdapter extends FragmentPagerAdapter {

    private final List<PageFragment> fragments = new ArrayList<>();
    /** Each page's own id, so a page added where an earlier one was dropped is a new fragment. */
    private final List<Long> ids = new ArrayList<>();
    private long nextId;

    public FilterPagerAdapter(FragmentManager fragmentManager, String page, Project project, String name, String id) {
        super(fragmentManager);
        addFragment(FilterListFragment.newInstance(page, name, id));
    }

    public void addFragment(PageFragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
        notifyDataSetChanged();
    }

    /**
     * Drops the pages right of the settled one; the list shows the choice again when it is back.
     */
    public void onPageSelected(int position) {
        while (fragments.size() > position + 1) {
            fragments.remove(fragments.size() - 1);
            ids.remove(ids.size() - 1);
        }
        notifyDataSetChanged();
        if (position == 0) {
            ((FilterListFragment) fragments.get(0)).showFilters();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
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
    public int getCount() {
        return fragments.size();
    }
}
