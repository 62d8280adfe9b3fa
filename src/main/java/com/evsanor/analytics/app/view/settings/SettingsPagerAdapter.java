package com.evsanor.analytics.app.view.settings;

import android.support.v4.app.FragmentManager;

import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.view.PageStackAdapter;

/**
 * The settings screen's stack of pages, the newest last.
 */
public class SettingsPagerAdapter extends PageStackAdapter {

    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The pages after the settled one are dropped, so stepping back pops them.
     */
    public void onPageSettled(int page) {
        dropAfter(page);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.app.getString(((SettingsPage) fragments.get(position)).getTitle());
    }
}
