/*
 * Builds the settings start page: the current user's name, email and avatar from App.app, and a
 * list of rows. A tap on any row is passed to the presenter as that row's view id, which picks the
 * page to open.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.dependency.img.NetImageView;
import com.evsanor.analytics.domain.model.User;

/**
 * The first page: the signed-in user, and a row for each other page.
 */
public class ProfileFragment extends SettingsPage implements View.OnClickListener {

    /**
     * Each id has to exist in settings_profile, since onCreateView looks up every one to set its
     * listener.
     */
    private static final int[] ROWS = {R.id.notifications, R.id.currency, R.id.account, R.id.language,
            R.id.theme, R.id.data_source, R.id.help, R.id.about, R.id.privacy};

    @Override
    int getTitle() {
        return R.string.settings_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_profile, container, false);
        User user = App.app.getCurrentUser();
        ((TextView) view.findViewById(R.id.name)).setText(user.name);
        ((TextView) view.findViewById(R.id.email)).setText(user.email);
        // An empty or null avatar sends no image request, so the view keeps what the layout gives
        // it.
        if (!TextUtils.isEmpty(user.avatar)) {
            ((NetImageView) view.findViewById(R.id.avatar)).setImageURI(user.avatar);
        }
        for (int row : ROWS) {
            view.findViewById(row).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View row) {
        // One listener serves every row, and the clicked view's id is what tells them apart.
        presenter().open(row.getId());
    }
}
