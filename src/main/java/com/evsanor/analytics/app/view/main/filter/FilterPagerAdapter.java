package com.evsanor.analytics.app.view.main.filter;

import android.support.v4.app.FragmentManager;

import com.evsanor.analytics.app.view.PageStackAdapter;
import com.evsanor.analytics.domain.model.Project;

/**
 * The filter editor's pages: the list of fields first, then each field page opened from it. The
 * project reaches the pages through the editor's FilterChoice.
 */
public class FilterPagerAdapter extends PageStackAdapter {

    public FilterPagerAdapter(FragmentManager fragmentManager, String page, Project project, String name, String id) {
        super(fragmentManager);
        addFragment(FilterListFragment.newInstance(page, name, id));
    }

    /**
     * Drops the pages right of the settled one; the list shows the choice again when it is back.
     */
    public void onPageSelected(int position) {
        dropAfter(position);
        if (position == 0) {
            ((FilterListFragment) fragments.get(0)).showFilters();
        }
    }
}
