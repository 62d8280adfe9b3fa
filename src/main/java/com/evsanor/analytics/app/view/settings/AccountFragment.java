/*
 * Shows the signed-in user's name and email at once from the app's current user, then adds an
 * organization row when the repository's organization request delivers through load.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.domain.model.Organization;
import com.evsanor.analytics.domain.model.User;

import rx.functions.Action1;

/**
 * The account's name and email, and its organization from the backend.
 */
public class AccountFragment extends SettingsPage {

    @Override
    int getTitle() {
        return R.string.settings_account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        // The current user must be set, since its fields are read without a check.
        User user = App.app.getCurrentUser();
        addItem(list, getString(R.string.settings_account_name), user.name);
        addItem(list, getString(R.string.settings_account_email), user.email);
        // The row is appended in the callback, so it lands below the email whenever the answer
        // arrives; list is final so the callback can reach it.
        load(presenter().repository.organization(), new Action1<Organization>() {
            @Override
            public void call(Organization organization) {
                addItem(list, getString(R.string.settings_account_organization), organization.name);
            }
        });
        return view;
    }
}
