/*
 * Shows the fixed privacy text from a string resource, under the settings privacy title; nothing
 * is loaded.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * The privacy text.
 */
public class PrivacyFragment extends SettingsPage {

    @Override
    int getTitle() {
        return R.string.settings_privacy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the returned view is added by the
        // fragment framework.
        View view = inflater.inflate(R.layout.settings_text, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.settings_privacy_text);
        return view;
    }
}
