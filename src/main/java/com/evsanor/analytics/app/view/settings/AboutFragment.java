/*
 * Fills the shared settings list with two rows, the app's name from resources and the version name
 * read from the package manager for the app's own package.
 */
package com.evsanor.analytics.app.view.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends SettingsPage {

    @Override
    int getTitle() {
        // The page title that SettingsPage asks for.
        return R.string.settings_about;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        addItem(list, getString(R.string.settings_about_app), getString(R.string.app_name));
        try {
            // Flags 0 asks for the basic package info, which includes versionName.
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            addItem(list, getString(R.string.settings_about_version), version);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        return view;
    }
}
